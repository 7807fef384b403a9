// Stand-in for the account SDK's signed-in session (a sign-in service, not rebuilt); none is ever made.
package kr.co.callalin.toy.session;

public class NXToySession {
	public String getNptoken() {
		return null;
	}
}
