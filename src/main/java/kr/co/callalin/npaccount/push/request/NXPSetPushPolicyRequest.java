/*
 * Updates a service's push policy for one np token and device. It POSTs svcID, npToken, udid and a
 * fixed platform value, plus the optional push and kind maps, as JSON to the policy page, which
 * the policy lookup reads with GET.
 */
package kr.co.callalin.npaccount.push.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.android.volley.Request;

import java.util.Map;

import kr.co.callalin.npaccount.push.request.callback.NXPPushApiCallback;

public class NXPSetPushPolicyRequest {
	static public void request(Context context, String serviceId, String npToken, String udid, Map toySdkPush, Map
			gameSdkPush, NXPPushApiCallback
									   pushApiCallback) {
		Map<String, Object> parameters = new ArrayMap<>();
		parameters.put("svcID", serviceId);
		parameters.put("npToken", npToken);
		parameters.put("udid", udid);
		parameters.put("platform", "1"); // fix 1 value for Android

		// Null maps are left out of the body rather than sent as null values.
		if (toySdkPush != null) {
			parameters.put("push", toySdkPush);
		}
		if (gameSdkPush != null) {
			parameters.put("kind", gameSdkPush);
		}

		Map<String, String> headers = new ArrayMap<>();
		headers.put("Content-Type", "application/json");
		NXPPushApiRequest.request(context, Request.Method.POST, "policy", parameters, headers, pushApiCallback);
	}
}
