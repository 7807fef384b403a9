/*
 * Asks the push server for the policy of one service and np token by sending svcID and npToken in
 * a GET to the policy page.
 */
package kr.co.callalin.npaccount.push.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.android.volley.Request;

import java.util.Map;

import kr.co.callalin.npaccount.push.request.callback.NXPPushApiCallback;

public class NXPGetPushPolicyRequest {

	static public void request(Context context, String serviceId, String npToken, NXPPushApiCallback
			pushApiCallback) {
		Map<String, Object> parameters = new ArrayMap<>();
		parameters.put("svcID", serviceId);
		parameters.put("npToken", npToken);
		// This overload sends no extra headers and uses the default sdk/push directory.
		NXPPushApiRequest.request(context, Request.Method.GET, "policy", parameters, pushApiCallback);
	}

}
