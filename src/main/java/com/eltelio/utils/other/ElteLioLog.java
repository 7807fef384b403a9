/*
 * Writes an info-level message to Android's log under the given tag.
 */
package com.eltelio.utils.other;

import android.util.Log;

public class ElteLioLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
