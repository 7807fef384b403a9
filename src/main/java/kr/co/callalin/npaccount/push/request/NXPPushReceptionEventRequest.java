/*
 * Acknowledges that a push message arrived by POSTing svcID, messageId, udid and pushId as JSON to
 * the ack page through NXPPushApiRequest.
 */
package kr.co.callalin.npaccount.push.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.android.volley.Request;

import java.util.Map;

import kr.co.callalin.npaccount.push.request.callback.NXPPushApiCallback;

public class NXPPushReceptionEventRequest {

	static public void request(Context context, String serviceId, String pushId, String messageId, String udid, NXPPushApiCallback pushApiCallback) {
		Map<String, Object> parameters = new ArrayMap<>();
		parameters.put("svcID", serviceId);
		parameters.put("messageId", messageId);
		parameters.put("udid", udid);
		parameters.put("pushId", pushId);

		// Apart from the pushId spelling, these are the same fields the click event sends; only
		// the page differs, ack instead of click.
		Map<String, String> headers = new ArrayMap<>();
		headers.put("Content-Type", "application/json");
		NXPPushApiRequest.request(context, Request.Method.POST, "ack", parameters, headers, pushApiCallback);
	}

}
