/*
 * Writes debug messages to Android's log under the fixed NXPPush tag.
 */
package kr.co.callalin.npaccount.push;

import android.util.Log;

public class NXPPushLog {
	private static final String TAG = "NXPPush";

	public static void d(String message) {
		Log.d(TAG, message);
	}
}
