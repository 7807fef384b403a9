/*
 * Registers a device's push token by POSTing the service id, np token, both device ids, locale,
 * country and a fixed platform value as JSON to the token page.
 */
package kr.co.callalin.npaccount.push.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.android.volley.Request;

import java.util.Map;

import kr.co.callalin.npaccount.push.request.callback.NXPPushApiCallback;

public class NXPSetPushTokenRequest {

	static public void request (Context context, String serviceId, String npToken, String udid, String ldid,
								String pushToken, String loc, String country, NXPPushApiCallback pushApiCallback){
		// Every argument is put as given, so a null argument becomes a null map entry;
		// NXPPushBackend passes an empty np token rather than null.
		Map<String, Object> parameters = new ArrayMap<>();
		parameters.put("svcID", serviceId);
		parameters.put("npToken", npToken);
		parameters.put("udid", udid);
		parameters.put("ldid", ldid);
		parameters.put("pushToken", pushToken);
		parameters.put("loc", loc);
		parameters.put("platform", "1"); // fix 1 value for Android
		parameters.put("country", country);

		Map<String, String> headers = new ArrayMap<>();
		headers.put("Content-Type", "application/json");
		NXPPushApiRequest.request(context, Request.Method.POST, "token", parameters, headers, pushApiCallback);
	}
}
