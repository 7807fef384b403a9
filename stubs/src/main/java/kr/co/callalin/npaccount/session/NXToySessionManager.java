// Stand-in for the account SDK's session manager (a sign-in service, not rebuilt): nobody is signed in.
package kr.co.callalin.npaccount.session;

import android.content.Context;

import kr.co.callalin.toy.session.NXToySession;

public class NXToySessionManager {
	private static final NXToySessionManager instance = new NXToySessionManager();

	public static NXToySessionManager getInstance(Context context) {
		return instance;
	}

	/**
	 * @return null: there is no signed-in session.
	 */
	public NXToySession getSession() {
		return null;
	}
}
