/*
 * Carries an SMS-availability check's status code, message and optional detail, plus a single
 * enabled flag.
 */
package kr.co.callalin.toy.api.result;

import kr.co.callalin.mdev.reflect.NXClassInfo;

public class NXToyGetSmsEnabledResult extends NXToyResult {
	/**
	 * Built inline for all three constructors; isEnable keeps Java's default of false until it is
	 * assigned.
	 */
	public ResultSet result = new ResultSet();
	
	public NXToyGetSmsEnabledResult() {}
	public NXToyGetSmsEnabledResult(int _resultCode, String _resultMsg) { super(_resultCode, _resultMsg); }
	public NXToyGetSmsEnabledResult(int _resultCode, String _resultMsg, String _detail) { super(_resultCode, _resultMsg, _detail);  }
	
	
	public class ResultSet extends NXClassInfo {
		public boolean isEnable;
	}
}
