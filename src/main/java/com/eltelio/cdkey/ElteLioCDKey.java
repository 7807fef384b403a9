/*
 * Entry point for showing the CD-key dialog: show checks the context and hands the bean and
 * listener to the dialog class. The listener interfaces define how request results and network
 * failures are reported back.
 */
package com.eltelio.cdkey;

import android.content.Context;

import com.eltelio.bean.ElteLioCDKeyBean;
import com.eltelio.ui.ElteLioCDKeyDialog;
import com.eltelio.utils.other.ElteLioLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class ElteLioCDKey {
    private static final String Tag = "LongtuCDKey";

    public interface ICDKeyRequestListener {
        void onComplete(int code, String message, String result);

        void onMalformedURLException(MalformedURLException e);

        void onIOException(IOException e);

        void onFileNotFoundException(FileNotFoundException e);
    }

    public interface ElteLioCDKeyListener {
        void onComplete(int code, String message);
    }

    public static void show(Context c, ElteLioCDKeyBean bean, ElteLioCDKeyListener lsn) {
        // With a null context the call only logs; no dialog opens and the listener is never
        // called.
        if (c == null) {
            ElteLioLog.i(Tag, "context is null...");
        } else {
            ElteLioCDKeyDialog.LongtuCDKeyShow(c, bean, lsn);
        }
    }
}
