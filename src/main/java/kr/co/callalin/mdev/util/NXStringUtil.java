/*
 * Treats null and the empty string alike: isNull is true for both, and isNotNull is the opposite.
 */
package kr.co.callalin.mdev.util;

public class NXStringUtil {
	public static boolean isNull(String string) {
		return string == null || string.isEmpty();
	}

	public static boolean isNotNull(String string) {
		return !isNull(string);
	}
}
