package kr.co.callalin.mdev.locale;

import java.util.Locale;

/**
 * A locale as the SDK sends it: the locale code ("en_US") and the country code ("US").
 */
public class NXLocale {
	private final Locale locale;

	private NXLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * @param localeCode language and country, e.g. "en_US"
	 */
	public static NXLocale getLocaleCode(String localeCode) {
		String[] parts = localeCode.split("_", 2);
		return new NXLocale(new Locale(parts[0], parts.length > 1 ? parts[1] : ""));
	}

	/**
	 * @param countryCode e.g. "US"
	 */
	public static NXLocale getCountryCode(String countryCode) {
		return new NXLocale(new Locale("", countryCode));
	}

	public String getLocaleCode() {
		return locale.toString();
	}

	public String getCountryCode() {
		return locale.getCountry();
	}
}
