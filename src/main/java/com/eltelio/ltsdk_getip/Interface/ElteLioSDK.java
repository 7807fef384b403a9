/*
 * Looks up the device's public IP address and country and reports the outcome through an
 * IListener. getIpAddress picks a pair of lookup URLs from the locale country and, if a network is
 * up, registers a connectivity receiver. That receiver starts the lookup when a mobile or Wi-Fi
 * network is reported and ignores further reports for one second. doHomePlatform queries the first
 * URL and falls back to doAuthPlatform on an I/O error or a nonzero error code. The singleton
 * keeps the listener, activity and receiver between calls, so the listener must be set first and
 * onDestory called to unregister.
 */
package com.eltelio.ltsdk_getip.Interface;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.eltelio.ltsdk_getip.ICallbackCode;
import com.eltelio.ltsdk_getip.listener.IListener;
import com.eltelio.ltsdk_getip.listener.IRequestListener;
import com.eltelio.ltsdk_getip.network.LongtuRequest;
import com.tools.util.data.JJJson;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ElteLioSDK {
    public static final String TAG = "LongtuGetIPSDKLog";
    /**
     * Lazily created in getInstance and shared by all callers, so the listener, activity and
     * receiver state persist across lookups.
     */
    private static ElteLioSDK instance = null;
    public static String IPADDRESS;
    public static String HOME_URL = "http://ip.taobao.com/service/getIpInfo.php?ip=myip";
    public static String PL_HOME_URL = "http://ipinfo.gamepub.example/ipcountry/";
    public static String INT_URL = "https://www.trackip.net/ip?json";
    public static String PL_INT_URL = "http://ipinfo.gamepub-intl.example/ipcountry/";
    /**
     * Chosen by getIpAddress from the locale country; both stay null until it runs, so
     * doHomePlatform and doAuthPlatform must come after it.
     */
    public static String GETIP_PL_URL = null;
    public static String GETIP_INT_URL = null;
    private IListener listener = null;
    private NetworkChangeReceiver networkChangeReceiver = null;
    private IntentFilter intentFilter = null;
    private Activity context = null;
    /**
     * Guard set by the receiver when it starts a lookup and cleared one second later by timer, so
     * a burst of connectivity broadcasts triggers only one lookup.
     */
    public boolean mReceiver = false;

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            // No active or available network leaves the guard untouched, and other network types,
            // such as Ethernet, fall to the default branch and are ignored.
            if (networkInfo != null && networkInfo.isAvailable()) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        Log.d(ElteLioSDK.TAG, "TYPE_MOBILE");
                        if (!ElteLioSDK.this.mReceiver) {
                            ElteLioSDK.this.mReceiver = true;
                            ElteLioSDK.this.doHomePlatform();
                            ElteLioSDK.this.timer();
                            return;
                        }
                        return;
                    case ConnectivityManager.TYPE_WIFI:
                        Log.d(ElteLioSDK.TAG, "TYPE_WIFI");
                        if (!ElteLioSDK.this.mReceiver) {
                            ElteLioSDK.this.mReceiver = true;
                            ElteLioSDK.this.doHomePlatform();
                            ElteLioSDK.this.timer();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public static ElteLioSDK getInstance() {
        if (instance == null) {
            instance = new ElteLioSDK();
        }
        return instance;
    }

    /**
     * Must be called before getIpAddress; every outcome is delivered through this listener, and a
     * null one makes the callbacks throw.
     */
    public void elteLioSDKGetIpCallBack(IListener lsn) {
        this.listener = lsn;
    }

    public void CreateReceiver() {
        Log.d(TAG, "CreateReceiver");
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.networkChangeReceiver = new NetworkChangeReceiver();
        // Uses the activity stored by getIpAddress, so this cannot run before it; a second call
        // registers another receiver and replaces the field, and onDestory then unregisters only
        // the newest.
        this.context.registerReceiver(this.networkChangeReceiver, this.intentFilter);
    }

    public void getIpAddress(Activity context) {
        this.context = context;
        Log.d(TAG, "version:1.1.1");
        String country = GetCountry(context);
        // The locale country, not the network, picks the endpoints: CN selects the first pair, and
        // anything else, including an empty country, selects the second.
        if ("CN".equals(country)) {
            GETIP_PL_URL = PL_HOME_URL;
            GETIP_INT_URL = HOME_URL;
        } else {
            GETIP_PL_URL = PL_INT_URL;
            GETIP_INT_URL = INT_URL;
        }
        // The receiver is registered only when a network looks usable, and the lookup itself
        // starts from its onReceive; otherwise the listener gets CODE_NO_NETWORK at once.
        if (isNetworkAvailable(this.context)) {
            CreateReceiver();
            return;
        }
        Log.d(TAG, "请检查网络");
        this.listener.elteLioSDKGetIpCallBack(ICallbackCode.CODE_NO_NETWORK, "", "", "", "FAIL");
    }

    public boolean isNetworkAvailable(Context context) {
        return isConnected(context) && isAvailable(context);
    }

    private boolean isConnected(Context context) {
        ConnectivityManager mgrConn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager mgrTel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Counts as connected when the active network reports CONNECTED, or when the telephony
        // network type is UMTS regardless of the active network.
        return (mgrConn.getActiveNetworkInfo() != null && mgrConn.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) || mgrTel.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS;
    }

    private boolean isAvailable(Context context) {
        boolean available = false;
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null) {
            available = networkInfo.isAvailable();
        }
        return available;
    }

    public void doHomePlatform() {
        Bundle params = new Bundle();
        // Appends the signed hour offset from getTime, e.g. +8, directly to the URL.
        String sendUrl = GETIP_PL_URL + getTime();
        Log.d(TAG, "url=" + sendUrl);
        LongtuRequest.asyncRequest(sendUrl, params, "POST", 6000, new IRequestListener() {
            @Override
            public void onIOException(IOException e) {
                Log.d(ElteLioSDK.TAG, "获取IP失败");
                ElteLioSDK.this.doAuthPlatform();
            }

            @Override
            public void onComplete(int code, String message) {
                Log.d(ElteLioSDK.TAG, "message=" + message);
                JJJson getipJson = new JJJson(message);
                Log.d(ElteLioSDK.TAG, "errorcode=" + getipJson.JsonString("error"));
                int ERRORCODE = 654;
                // An absent or empty error field keeps the default 654, which falls to the default
                // branch and retries through doAuthPlatform.
                if (!TextUtils.isEmpty(getipJson.JsonString("error"))) {
                    ERRORCODE = Integer.parseInt(getipJson.JsonString("error"));
                }
                String IPADDRESS = getipJson.JsonString("ip");
                String COUNTRY = getipJson.JsonString("country");
                String CODE = getipJson.JsonString("code");
                Log.d(ElteLioSDK.TAG, "IPADDRESS=" + IPADDRESS);
                Log.d(ElteLioSDK.TAG, "COUNTRY=" + COUNTRY);
                Log.d(ElteLioSDK.TAG, "CODE=" + CODE);
                // Error 0 reports the server's ip, country and code. Error 200 reports the ip with
                // a fixed country name, the code SG and the status IPMISMATCHCOUNTRY. Errors 100,
                // 300 and any other value fall back to doAuthPlatform.
                switch (ERRORCODE) {
                    case 0:
                        ElteLioSDK.this.listener.elteLioSDKGetIpCallBack(ICallbackCode.CODE_GETIP_SUCCESS, IPADDRESS, COUNTRY, CODE, "SUCCESS");
                        return;
                    case 100:
                        ElteLioSDK.this.doAuthPlatform();
                        return;
                    case 200:
                        ElteLioSDK.this.listener.elteLioSDKGetIpCallBack(ICallbackCode.CODE_GETIP_SUCCESS, IPADDRESS, "新加坡", "SG", "IPMISMATCHCOUNTRY");
                        return;
                    case 300:
                        ElteLioSDK.this.doAuthPlatform();
                        return;
                    default:
                        Log.d(ElteLioSDK.TAG, "======doAuthPlatform======");
                        ElteLioSDK.this.doAuthPlatform();
                        return;
                }
            }
        });
    }

    public void doAuthPlatform() {
        Bundle bundle = new Bundle();
        String sendUrl = GETIP_INT_URL;
        Log.d(TAG, "url=" + sendUrl);
        LongtuRequest.asyncRequest(sendUrl, bundle, "POST", 12000, new IRequestListener() {
            @Override
            public void onIOException(IOException e) {
                Log.d(ElteLioSDK.TAG, "三方平台请求失败");
                ElteLioSDK.this.listener.elteLioSDKGetIpCallBack(ICallbackCode.CODE_GETIP_FAIL, "", "", "", "FAIL");
            }

            @Override
            public void onComplete(int code, String message) {
                Log.d(ElteLioSDK.TAG, message);
                String codeString = null;
                JJJson getipJson = null;
                // The locale country is read again here rather than stored, so the expected
                // response format depends on the current locale: CN expects a code field and a
                // nested data object, and other locales expect a flat object with IP and Country.
                String country = ElteLioSDK.this.GetCountry(ElteLioSDK.this.context);
                if ("CN".equals(country)) {
                    getipJson = new JJJson(message);
                    codeString = getipJson.JsonString("code");
                    Log.d(ElteLioSDK.TAG, "#codeString=" + codeString);
                }
                if ("CN".equals(country)) {
                    if ("0".equals(codeString)) {
                        // Success requires code to be exactly the string 0; ip, country and
                        // country_id are then taken from the nested data object.
                        String dataString = getipJson.JsonString("data");
                        JJJson dataJson = new JJJson(dataString);
                        String IPADDRESS = dataJson.JsonString("ip");
                        String COUNTRY = dataJson.JsonString("country");
                        String CODE = dataJson.JsonString("country_id");
                        Log.d(ElteLioSDK.TAG, "#IPADDRESS=" + IPADDRESS);
                        Log.d(ElteLioSDK.TAG, "#COUNTRY=" + COUNTRY);
                        Log.d(ElteLioSDK.TAG, "#CODE=" + CODE);
                        ElteLioSDK.this.listener.elteLioSDKGetIpCallBack(ICallbackCode.CODE_GETIP_SUCCESS, IPADDRESS, COUNTRY, CODE, "SUCCESS");
                        return;
                    }
                    ElteLioSDK.this.listener.elteLioSDKGetIpCallBack(ICallbackCode.CODE_GETIP_FAIL, "", "", "", "FAIL");
                    return;
                }
                JJJson intJson = new JJJson(message);
                String INTIPADDRESS = intJson.JsonString("IP");
                // An empty or absent IP means failure even though the request completed.
                if (TextUtils.isEmpty(INTIPADDRESS)) {
                    ElteLioSDK.this.listener.elteLioSDKGetIpCallBack(ICallbackCode.CODE_GETIP_FAIL, "", "", "", "FAIL");
                    return;
                }
                String INTCODE = intJson.JsonString("Country");
                Log.d(ElteLioSDK.TAG, "#IPADDRESS=" + INTIPADDRESS);
                Log.d(ElteLioSDK.TAG, "#CODE=" + INTCODE);
                // Country from the response is only logged; success here always reports the fixed
                // country name and SG.
                ElteLioSDK.this.listener.elteLioSDKGetIpCallBack(ICallbackCode.CODE_GETIP_SUCCESS, INTIPADDRESS, "新加坡", "SG", "SUCCESS");
            }
        });
    }

    public String GetCountry(Activity context) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        Log.d(TAG, "country=" + country);
        return country;
    }

    // Local time zone offset in whole hours, signed, e.g. "+8"
    public String getTime() {
        long now = Calendar.getInstance().getTimeInMillis();
        // The subtraction cancels out, so the result is the zone's raw offset without any
        // daylight-saving shift; integer division truncates, so a +5:30 zone gives +5 and a -3:30
        // zone gives -3.
        long nowGmt = now - TimeZone.getDefault().getRawOffset();
        long offsetHours = (now - nowGmt) / 3600000;
        String offset = offsetHours + "";
        Log.d(TAG, "时区=" + offsetHours);
        // Zero counts as non-negative, so UTC yields +0.
        if (offsetHours >= 0) {
            offset = "+" + offset;
        }
        return offset;
    }

    public void onDestory() {
        Log.d(TAG, "onDestory");
        // Nulling the field after unregistering makes a repeated call a no-op instead of
        // unregistering twice.
        if (this.networkChangeReceiver != null) {
            this.context.unregisterReceiver(this.networkChangeReceiver);
            this.networkChangeReceiver = null;
        }
    }

    public void timer() {
        // Each call starts a new Timer whose single task clears the guard after 1000 ms, on the
        // timer's own thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ElteLioSDK.this.mReceiver = false;
            }
        }, 1000);
    }
}
