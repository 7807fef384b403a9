/*
 * Shows a dialog where the player types a CD key. On OK, the key, serverId and roleId go into a
 * JSON object, which is encrypted with the bean's key and POSTed on a worker thread. The dialog is
 * its own request listener. A response whose JSON code is 0 is passed on and closes the dialog,
 * any other code is passed on and leaves it open, and failures are only logged. The outer listener
 * runs only on the main thread, through mainHandler.
 */
package com.eltelio.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltelio.bean.ElteLioCDKeyBean;
import com.eltelio.cdkey.ElteLioCDKey;
import com.eltelio.encrypt.ElteLioCDKEnDeCrypt;
import com.eltelio.ltsdk_getip.network.LongtuRequest;
import com.eltelio.utils.other.ElteLioLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// The CD-key dialog: a field for the key and a button that redeems it for the bean's player
public class ElteLioCDKeyDialog extends Dialog implements ElteLioCDKey.ICDKeyRequestListener {
    private static final String Tag = "LongtuCDKey";
    /**
     * In milliseconds: 10 s each for connecting and for reading.
     */
    private static final int TIMEOUT = 10000;
    private final ElteLioCDKeyBean bean;
    private final ElteLioCDKey.ElteLioCDKeyListener listener;
    /**
     * Bound to the main looper explicitly, so posts reach the UI thread even though onComplete
     * runs on the request thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Private, so dialogs are created and shown only through LongtuCDKeyShow.
     */
    private ElteLioCDKeyDialog(Context c, ElteLioCDKeyBean bean, ElteLioCDKey.ElteLioCDKeyListener lsn) {
        super(c);
        this.bean = bean;
        this.listener = lsn;
        setTitle("CD key");
        final EditText cdkeyText = new EditText(c);
        cdkeyText.setHint("CD key");
        Button sendButton = new Button(c);
        sendButton.setText("OK");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeem(cdkeyText.getText().toString());
            }
        });
        LinearLayout layout = new LinearLayout(c);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cdkeyText);
        layout.addView(sendButton);
        setContentView(layout);
    }

    public static void LongtuCDKeyShow(Context c, ElteLioCDKeyBean bean, ElteLioCDKey.ElteLioCDKeyListener lsn) {
        new ElteLioCDKeyDialog(c, bean, lsn).show();
    }

    private void redeem(String cdkey) {
        final String body;
        try {
            // If building the JSON fails, nothing is sent and the listener is never told.
            body = ElteLioCDKEnDeCrypt.encrypt(new JSONObject().put("cdkey", cdkey).put("serverId", bean.getServerId())
                    .put("roleId", bean.getRoleId()).toString(), bean.getKey());
        } catch (JSONException e) {
            ElteLioLog.i(Tag, e.toString());
            return;
        }
        // Android does not allow network I/O on the main thread, where the click arrives, so the
        // request runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(bean.getUrl(), body, ElteLioCDKeyDialog.this);
            }
        }).start();
    }

    /**
     * Static and given its listener, so it reads no dialog state. The outcome goes either to
     * onComplete or to one of the three exception handlers.
     */
    private static void request(String url, String body, ElteLioCDKey.ICDKeyRequestListener lsn) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // A 404 makes getInputStream throw FileNotFoundException, and other error statuses
            // throw IOException. onComplete therefore gets only the bodies of successful
            // responses.
            lsn.onComplete(code, connection.getResponseMessage(), LongtuRequest.read(connection.getInputStream()));
        } catch (MalformedURLException e) {
            lsn.onMalformedURLException(e);
        } catch (FileNotFoundException e) {
            // Caught ahead of the IOException clause because FileNotFoundException is its
            // subclass; in the other order the code would not compile.
            lsn.onFileNotFoundException(e);
        } catch (IOException e) {
            lsn.onIOException(e);
        }
    }

    @Override
    public void onComplete(int code, String message, String result) {
        // Runs on the request thread, so parsing happens here and only the callback and dismiss
        // are posted to the main thread.
        ElteLioLog.i(Tag, "code=" + code + " result=" + result);
        final int resultCode;
        final String resultMessage;
        try {
            JSONObject json = new JSONObject(result);
            // A body that is not JSON or has no integer code is only logged, and the listener is
            // not called. A missing message becomes an empty string.
            resultCode = json.getInt("code");
            resultMessage = json.optString("message");
        } catch (JSONException e) {
            ElteLioLog.i(Tag, e.toString());
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(resultCode, resultMessage);
                // Only code 0 closes the dialog. Any other code, such as a key already used,
                // leaves it open for another try.
                if (resultCode == 0) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        ElteLioLog.i(Tag, e.toString());
    }

    @Override
    public void onIOException(IOException e) {
        ElteLioLog.i(Tag, e.toString());
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        ElteLioLog.i(Tag, e.toString());
    }
}
