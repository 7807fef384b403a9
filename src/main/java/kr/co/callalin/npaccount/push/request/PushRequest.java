package kr.co.callalin.npaccount.push.request;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the parameters as a JSON body (POST) or as the URL's query (GET) with the given headers,
 * and delivers the response body parsed as JSON.
 */
public class PushRequest extends JsonObjectRequest {

	private final Map<String, String> headers;

	public PushRequest(int method, String url, Map<String, String> headers, Map<String, Object> parameters,
					   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, method == Method.GET ? withQuery(url, parameters) : url,
				method == Method.GET ? null : new JSONObject(parameters), listener, errorListener);
		this.headers = headers;
	}

	private static String withQuery(String url, Map<String, Object> parameters) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
			builder.appendQueryParameter(parameter.getKey(), String.valueOf(parameter.getValue()));
		}
		return builder.build().toString();
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}
}
