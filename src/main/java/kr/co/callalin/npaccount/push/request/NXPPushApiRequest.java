/*
 * Sends one JSON request to the push server and reports its outcome to a NXPPushApiCallback at
 * most once. The static overloads fill in empty headers and the sdk/push directory. The
 * constructor then builds the URL from NXPPushBackend's current scheme and domain, passes it to a
 * PushRequest with this object as both listeners, and adds it to a shared, lazily created Volley
 * queue. Volley later calls onResponse or onErrorResponse, and failures during setup become an
 * UnKnownError callback.
 */
package kr.co.callalin.npaccount.push.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.push.NXPPushErrorCode;
import kr.co.callalin.npaccount.push.NXPPushLog;
import kr.co.callalin.npaccount.push.request.callback.NXPPushApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPPushApiRequest implements Response.ErrorListener, Response.Listener<JSONObject> {

	// One queue for every request, so its dispatcher threads are started once per process.
	private static RequestQueue queue;
	/**
	 * Both listeners share this field and clear it after delivering, so only the first outcome
	 * reaches the caller.
	 */
	private NXPPushApiCallback callback;
	private String url;

	/**
	 * @param context
	 * @param method
	 * @param page          : 각 request 별 path.
	 * @param parameters
	 * @param directoryName : 요청 경로의 디렉토리. 기본값은 sdk/push 이다.
	 * @param headers       : 요청에 추가할 헤더.
	 * @param pushApiCallback
	 */
	public NXPPushApiRequest(final Context context, int method, final String page, Map<String, Object> parameters,
							 String directoryName, Map<String, String> headers, NXPPushApiCallback
									 pushApiCallback) {
		this.callback = pushApiCallback;

		NXPPushBackend pushBackend = NXPPushBackend.getInstance(context);
		url = pushBackend.getServerScheme() + "://" + pushBackend.getServerDomain() + "/" + directoryName + "/" +
				page;

		// HTTP 요청 객체를 생성한다.
		Request<JSONObject> request = new PushRequest(method, url, headers, parameters, this,
				this);

		// The class lock makes concurrent first calls create a single queue, and the application
		// context keeps the queue from holding on to an activity.
		synchronized (NXPPushApiRequest.class) {
			if (queue == null)
				queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		queue.add(request);
	}

	static void request(final Context context, final int method, final String page, final Map<String, Object>
			parameters, final NXPPushApiCallback pushApiCallback) {
		request(context, method, page, parameters, new HashMap<String, String>(), pushApiCallback);
	}


	static void request(final Context context, final int method, final String page, final Map<String, Object>
			parameters, final Map<String, String> headers, final NXPPushApiCallback pushApiCallback) {
		request(context, method, page, parameters, "sdk/push", headers, pushApiCallback);
	}


	static void request(final Context context, final int method, final String page, final Map<String, Object>
			parameters, String directory, final Map<String, String> headers, final NXPPushApiCallback pushApiCallback) {

		// Catches both Exception and Error thrown while building or queueing the request. An
		// example is NXPPushBackend.getInstance throwing IllegalArgumentException when it must
		// first create the instance and the service id check fails. The caller then gets onError
		// with UnKnownError and the exception text instead of a throw.
		try {
			new NXPPushApiRequest(context, method, page, parameters, directory, headers, pushApiCallback);
		} catch (Exception e) {
			NXPPushLog.d("PushApi exception:" + e.toString());
			if (pushApiCallback != null)
				pushApiCallback.onError(NXPPushErrorCode.UnKnownError.getValue(), NXPPushErrorCode
						.UnKnownError.getMessage(), e.toString());
		} catch (Error e) {
			NXPPushLog.d("PushApi error:" + e.toString());
			if (pushApiCallback != null)
				pushApiCallback.onError(NXPPushErrorCode.UnKnownError.getValue(), NXPPushErrorCode
						.UnKnownError.getMessage(), e.toString());
		}
	}


	@Override
	public void onResponse(JSONObject response) {
		NXPPushLog.d(url + ", *** [ response ]:" + response.toString());

		if (callback != null) {
			callback.onResponse(response);
			callback = null;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		NXPPushLog.d("volley Error :" + error);

		// Placeholders; both branches and both catches below replace all three before the callback
		// is told.
		int errorCode = 0;
		String message = "NULL";
		String errorDescription = "";

		// volley 자체 error 처리.
		String jsonData_error = null;
		try {

			// A missing network response, as with no connection or a timeout, is reported as
			// NetworkError. So is a 200 status reaching the error path. Any other status is
			// expected to carry a JSON error body.
			if (error.networkResponse == null || error.networkResponse.statusCode == HttpURLConnection
					.HTTP_OK) {
				NXPPushLog.d("NXPPushApiRequest network response:" + error.networkResponse);
				if (error.networkResponse != null)
					NXPPushLog.d("statusCode:" + error.networkResponse.statusCode);

				errorCode = NXPPushErrorCode.NetworkError.getValue();
				message = NXPPushErrorCode.NetworkError.getMessage();
				errorDescription = NXPPushErrorCode.NetworkError.getMessage();
			} else {
				// The body is decoded as UTF-8 and must hold errorCode, error and
				// errorDescription. For example, a body lacking errorDescription makes getString
				// throw JSONException, and the result becomes InternalParseError with the
				// exception text.
				jsonData_error = new String(error.networkResponse.data, "utf-8");
				JSONObject errResult = new JSONObject(jsonData_error);
				NXPPushLog.d("errorResult raw:" + errResult);

				errorCode = errResult.getInt("errorCode");
				message = errResult.getString("error");
				errorDescription = errResult.getString("errorDescription");
			}
		} catch (JSONException je) {
			// jsonData_error is declared before the try so this log can show the raw body; it is
			// still null if decoding failed.
			NXPPushLog.d("server response string:" + jsonData_error + "  exception:" + je.toString());
			errorCode = NXPPushErrorCode.InternalParseError.getValue();
			message = NXPPushErrorCode.InternalParseError.getMessage();
			errorDescription = je.toString();
		} catch (UnsupportedEncodingException e) {
			NXPPushLog.d("server response string:" + jsonData_error + "  exception:" + e.toString());
			errorCode = NXPPushErrorCode.InternalParseError.getValue();
			message = NXPPushErrorCode.InternalParseError.getMessage();
			errorDescription = e.toString();
		}

		NXPPushLog.d(url + ", *** [ error response ]: code:" + errorCode + "  , message:" + message + "  ," +
				" description:" + errorDescription);

		// Same one-shot rule as onResponse.
		if (callback != null) {
			callback.onError(errorCode, message, errorDescription);
			callback = null;
		}
	}
}
