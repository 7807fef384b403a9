/*
 * Makes one HTTP request per call on a new thread and reports the outcome to an IRequestListener,
 * always on that new thread and never on the caller's. asyncRequest sets the method and timeouts.
 * For any method but GET it writes the Bundle as a form-encoded body. read then collects the
 * response body as UTF-8 text.
 */
package com.eltelio.ltsdk_getip.network;

import android.os.Bundle;

import com.eltelio.ltsdk_getip.listener.IRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LongtuRequest {
    // Sends the request on a background thread; the Bundle's entries go form-encoded as the body
    public static void asyncRequest(final String url, final Bundle params, final String method, final int timeout,
                                    final IRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // The timeout is in milliseconds and bounds both connecting and each read.
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    // GET sends no body, so params are not read at all for GET.
                    if (!"GET".equals(method)) {
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(encode(params).getBytes("UTF-8"));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    // getInputStream throws for error statuses such as 404, so those responses end
                    // in onIOException rather than onComplete.
                    listener.onComplete(code, read(connection.getInputStream()));
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }).start();
    }

    private static String encode(Bundle params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (String key : params.keySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are URL-encoded, so key "a b" with value 1 becomes a+b=1. A null
            // value is written as the text null.
            body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        return body.toString();
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // All bytes are gathered before one decode at the end, so a multi-byte UTF-8 character
        // split across two 4096-byte reads still decodes correctly.
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
