/*
 * Carries a push-policy query's status code, message and optional detail, plus the returned
 * policies.
 */
package kr.co.callalin.toy.api.result;

import kr.co.callalin.mdev.reflect.NXClassInfo;
import kr.co.callalin.npaccount.push.NXPPushPolicies;

public class NXToyGetPolicyResult extends NXToyResult {
	/**
	 * The field initializer runs for every constructor, so result starts non-null even when an
	 * error code is passed.
	 */
	public ResultSet result = new ResultSet();
	
	public NXToyGetPolicyResult() {}
	public NXToyGetPolicyResult(int _resultCode, String _resultMsg) { super(_resultCode, _resultMsg); }
	public NXToyGetPolicyResult(int _resultCode, String _resultMsg, String _detail) { super(_resultCode, _resultMsg, _detail);  }
	
	
	public class ResultSet extends NXClassInfo {
		public NXPPushPolicies policies;
	}
}
