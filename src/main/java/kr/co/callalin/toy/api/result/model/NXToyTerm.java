/*
 * Data model for one terms-of-service entry: identity, text, agreement state and one or more type
 * tags.
 */
package kr.co.callalin.toy.api.result.model;

import java.util.List;

import kr.co.callalin.mdev.reflect.NXClassInfo;

public class NXToyTerm extends NXClassInfo {
	public static final String TYPE_NIGHT_PUSH = "nightpush";
	public static final String TYPE_PUSH = "push";
	public static final String TYPE_TOAST = "toast";
	public static final String TYPE_OPTIONAL = "optional";

	public int isOptional = -1; // 선택적인 약관인지 여부 -1:초기값
	public int termID;
	public String title;
	public String contents;
	public int isAgree;
	/**
	 * Held as a list, so one term may carry several tags like the TYPE_ constants above.
	 */
	public List<String> type;
}
