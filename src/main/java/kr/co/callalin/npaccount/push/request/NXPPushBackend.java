/*
 * Holds the process-wide push server scheme, domain and service id, and turns caller actions into
 * the request builders of this package. A single instance is built on the first getInstance, which
 * reads the service id from the app's manifest meta-data; later calls return that instance
 * whatever context they pass. Each public API method gathers the values its request needs at call
 * time, such as the np token, device ids, locale and country, and hands them with the cached
 * service id to a builder. That builder then reads the scheme and domain back from this instance
 * to form the URL.
 */
package kr.co.callalin.npaccount.push.request;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.util.Locale;
import java.util.Map;

import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.push.NXPPushLog;
import kr.co.callalin.npaccount.push.request.callback.NXPPushApiCallback;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.session.NXToySession;

public class NXPPushBackend {
	public static final String PUSH_SCHEME = "https";
	public static final String PUSH_DEV_SCHEME = "http";
	public static final String PUSH_DOMAIN = "sdk-push.mp.nexon.com";
	public static final String PUSH_DEV_DOMAIN = "alpha-sdk-push.mp.nexon.com:8080";

	// for singleton
	private static volatile NXPPushBackend instance;
	/**
	 * Scheme and domain start at the production pair and change only through the setters below.
	 */
	private String serverDomain = PUSH_DOMAIN;  // default production site
	private String serverScheme = PUSH_SCHEME;  // default production site
	private Context applicationContext;
	private String serviceId;

	private NXPPushBackend(@NonNull Context context) {
		this.applicationContext = context.getApplicationContext();
		// Runs in the constructor, so a missing or malformed manifest entry makes the first
		// getInstance throw IllegalArgumentException.
		serviceId = loadServiceId(context);
	}


	/**
	 * @return [for singleton] Singleton instance
	 */
	public static NXPPushBackend getInstance(@NonNull Context context) {
		// Double-checked locking: the volatile field publishes the fully built instance to other
		// threads, and the lock stops two threads from both constructing it.
		if (instance == null) {
			synchronized (NXPPushBackend.class) {
				if (instance == null)
					instance = new NXPPushBackend(context);
			}
		}
		return instance;
	}


	public void setServerDomain(String domain) {
		this.serverDomain = domain;
	}


	public void setServerScheme(String scheme) {
		this.serverScheme = scheme;
	}


	public String getServerDomain() {
		return serverDomain;
	}


	public String getServerScheme() {
		return serverScheme;
	}


	private String loadServiceId(Context context) {
		String toyKey = null, npaServiceId = null;
		// If the lookup fails, the exception is only printed and both values stay null, which
		// leads to the final throw below.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			toyKey = ai.metaData.getString("com.nexon.platform.ServiceKey");
			npaServiceId = ai.metaData.getString("NPAServiceID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		String serviceId = null;

		// ServiceKey wins when both entries are set. It is split on dots and needs at least three
		// parts, and the first part is the service id: "100.abc.x" gives "100", while "100.abc"
		// throws.
		if (NXStringUtil.isNotNull(toyKey)) {
			// parse serviceId
			String[] keyList = toyKey.split("\\.");
			if (keyList.length < 3) {
				throw new IllegalArgumentException("Check the 'com.nexon.platform.ServiceKey' meta-data in " +
						"AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
			} else {
				serviceId = keyList[0];
			}

			if (NXStringUtil.isNull(serviceId)) {
				throw new IllegalArgumentException("Check the 'com.nexon.platform.ServiceKey' meta-data in " +
						"AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
			}
		} else if (NXStringUtil.isNotNull(npaServiceId)) {
			// String.replace removes every "NPA_" occurrence, so "NPA_2003" gives "2003".
			serviceId = npaServiceId.replace("NPA_", "");
			if (NXStringUtil.isNull(serviceId)) {
				throw new IllegalArgumentException("Check the 'NPAServiceID' meta-data in AndroidManifest.xml. " +
						"format ex) NPA_2003 ");
			}
		} else {
			throw new IllegalArgumentException("Check the 'com.nexon.platform.ServiceKey' meta-data in " +
					"AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
		}

		return serviceId;
	}

	/**
	 * store ServiceID //ex)3001
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * load ServiceID //ex)3001
	 */
	public String getServiceId() {
		return this.serviceId;
	}

	@NonNull
	private String getNPToken() {
		NXToySession nxPlaySession = NXToySessionManager.getInstance(applicationContext).getSession();
		// Never returns null: a missing session or token becomes an empty string, so the request
		// maps get an empty npToken instead.
		String npToken = "";
		if (nxPlaySession == null) {
			NXPPushLog.d("NXToySession is null.");
		} else {
			npToken = nxPlaySession.getNptoken();
			NXPPushLog.d("NXToysession's npToken:" + npToken);
			if (npToken == null){
				npToken = "";
			}
		}
		return npToken;
	}


	/**
	 * Uses the locale manager when there is one, and otherwise maps the device default locale
	 * through NXLocale; getCountryCode follows the same fallback with the device country.
	 */
	private String getLocaleCode() {
		String locale;
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		if (localeManager == null) {
			NXPPushLog.d("LocaleManager is null.");
			locale = NXLocale.getLocaleCode(Locale.getDefault().toString()).getLocaleCode();
		} else {
			locale = localeManager.getLocale().getLocaleCode();
		}

		return locale;
	}

	private String getCountryCode() {
		String country;
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		if (localeManager == null) {
			NXPPushLog.d("LocaleManager is null.");
			country = NXLocale.getCountryCode(Locale.getDefault().getCountry()).getCountryCode();
		} else {
			country = localeManager.getCountry().getCountryCode();
		}
		return country;
	}

	/**
	 * get udid
	 */
	private String getUdid() {
		// Reads ANDROID_ID; any exception is swallowed and leaves the empty string.
		String udid = "";
		try {
			ContentResolver cr = applicationContext.getContentResolver();
			udid = Settings.Secure.getString(cr, android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return udid;
	}


	private String getLdid() {
		return NXToyPlatformInfo.getDefaultPlatformInfo().getUuid();
	}

	public void getPushPolicy(NXPPushApiCallback pushApiCallback) {
		NXPGetPushPolicyRequest.request(applicationContext, serviceId, getNPToken(), pushApiCallback);
	}


	public void setPushPolicy(Map toyMobilePush, Map pushKind, NXPPushApiCallback pushApiCallback) {
		// toyMobilePush and pushKind become the push and kind fields and are left out of the body
		// when null.
		NXPSetPushPolicyRequest.request(applicationContext, serviceId, getNPToken(), getUdid(), toyMobilePush,
				pushKind, pushApiCallback);
	}


	public void registerPush(String pushToken, NXPPushApiCallback pushApiCallback) {
		// Registration sends every identity value this class gathers along with the push token,
		// and it reads locale and country fresh on each call.
		NXPSetPushTokenRequest.request(applicationContext, serviceId, getNPToken(), getUdid(), getLdid(), pushToken,
				getLocaleCode(), getCountryCode(), pushApiCallback);
	}


	public void sendPushReceptionEvent(String pushId, String messageId, NXPPushApiCallback pushApiCallback) {
		// The reception and click events carry no np token, only the service id, the push and
		// message ids and the device id.
		NXPPushReceptionEventRequest.request(applicationContext, serviceId, pushId, messageId, getUdid(), pushApiCallback);
	}


	public void sendPushClickEvent(String pushId, String messageId, NXPPushApiCallback pushApiCallback) {
		NXPPushClickEventRequest.request(applicationContext, serviceId, pushId, messageId, getUdid(), pushApiCallback);
	}
}
