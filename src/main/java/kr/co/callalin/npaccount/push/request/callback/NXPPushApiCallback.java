package kr.co.callalin.npaccount.push.request.callback;

import org.json.JSONObject;

/**
 * Receives the outcome of one push API request.
 */
public interface NXPPushApiCallback {
	void onResponse(JSONObject response);

	void onError(int errorCode, String message, String errorDescription);
}
