package kr.co.callalin.npaccount.push;

/**
 * Errors that the SDK reports itself, beside the error codes that the push server answers.
 */
public enum NXPPushErrorCode {
	UnKnownError(-1, "Unknown error"),
	NetworkError(-2, "Network error"),
	InternalParseError(-3, "Response parse error");

	private final int value;
	private final String message;

	NXPPushErrorCode(int value, String message) {
		this.value = value;
		this.message = message;
	}

	public int getValue() {
		return value;
	}

	public String getMessage() {
		return message;
	}
}
