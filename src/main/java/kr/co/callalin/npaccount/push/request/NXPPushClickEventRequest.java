/*
 * Reports a click on a push message by POSTing svcID, pushID, udid and messageId as JSON to the
 * click page through NXPPushApiRequest.
 */
package kr.co.callalin.npaccount.push.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.android.volley.Request;

import java.util.Map;

import kr.co.callalin.npaccount.push.request.callback.NXPPushApiCallback;

public class NXPPushClickEventRequest {

	static public void request(Context context, String serviceId, String pushId, String messageId, String udid, NXPPushApiCallback pushApiCallback) {
		Map<String, Object> parameters = new ArrayMap<>();
		parameters.put("svcID", serviceId);
		// This key is spelled pushID, while the reception event sends pushId; the server receives
		// the exact spelling.
		parameters.put("pushID", pushId);
		parameters.put("udid", udid);
		parameters.put("messageId", messageId);

		Map<String, String> headers = new ArrayMap<>();
		headers.put("Content-Type", "application/json");
		NXPPushApiRequest.request(context, Request.Method.POST, "click", parameters, headers, pushApiCallback);
	}

}
