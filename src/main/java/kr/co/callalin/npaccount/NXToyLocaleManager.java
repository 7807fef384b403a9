/*
 * One shared instance reads the device's default Locale on each call, so a changed default shows
 * up in the next getLocale or getCountry result.
 */
package kr.co.callalin.npaccount;

import java.util.Locale;

import kr.co.callalin.mdev.locale.NXLocale;

/**
 * The SDK's locale, which follows the device's default.
 */
public class NXToyLocaleManager {
	private static final NXToyLocaleManager instance = new NXToyLocaleManager();

	public static NXToyLocaleManager getInstance() {
		return instance;
	}

	public NXLocale getLocale() {
		return NXLocale.getLocaleCode(Locale.getDefault().toString());
	}

	public NXLocale getCountry() {
		return NXLocale.getCountryCode(Locale.getDefault().getCountry());
	}
}
