/*
 * Drives the IP look-up of ElteLioSDK.getInstance against a StandInServer. Before each test, all
 * four static service URLs are pointed at the server. One listener is installed that turns every
 * callback into a space-joined string in results. Tests then break one URL at a time to see which
 * service answers, change the locale or network state, and check the connectivity receiver's
 * registration.
 */
package com.eltelio.ltsdk_getip.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.eltelio.ltsdk_getip.ICallbackCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ElteLioSDKTest {
    private StandInServer server;
    private Activity activity;
    private final ElteLioSDK sdk = ElteLioSDK.getInstance();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Before
    public void pointAtTheStandInServer() throws Exception {
        server = StandInServer.start();
        // These fields are static, so each test sets all four again rather than relying on what an
        // earlier test left.
        ElteLioSDK.PL_HOME_URL = server.url() + "/ipcountry/";
        ElteLioSDK.PL_INT_URL = server.url() + "/ipcountry/";
        ElteLioSDK.HOME_URL = server.url() + "/service/getIpInfo.php?ip=myip";
        ElteLioSDK.INT_URL = server.url() + "/ip?json";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.elteLioSDKGetIpCallBack((code, ip, country, countryCode, result) ->
                results.add(code + " " + ip + " " + country + " " + countryCode + " " + result));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Asks for the IP as the game does, then lets the connectivity broadcast arrive
    private String lookUp() throws InterruptedException {
        // Cleared before every look-up so that a value left by an earlier one on the same instance
        // does not carry over.
        sdk.mReceiver = false;
        sdk.getIpAddress(activity);
        // Idling the main looper delivers this broadcast. The answer may arrive from another
        // thread, hence the timed poll.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // poll gives null after 10 s without a callback, so a missing answer fails the comparison
        // instead of hanging.
        String result = results.poll(10, TimeUnit.SECONDS);
        // Unregisters the connectivity receiver so the next look-up starts from nothing.
        sdk.onDestory();
        return result;
    }

    @Test
    public void thePublishersAnswerReachesTheListener() throws Exception {
        server.setCountry("Korea", "KR");
        assertEquals(ICallbackCode.CODE_GETIP_SUCCESS + " 127.0.0.1 Korea KR SUCCESS", lookUp());
    }

    @Test
    public void fallsBackToTheInternationalService() throws Exception {
        // The same expected answer serves both cases below.
        String international = ICallbackCode.CODE_GETIP_SUCCESS + " 127.0.0.1 新加坡 SG SUCCESS";
        // With no country set on the server, the result is still the international answer. The
        // assertion message names the case.
        assertEquals("error 100", international, lookUp());

        server.setCountry("Korea", "KR");
        // The server would now answer Korea, but PL_INT_URL points at an unknown path. The failed
        // request still ends in the international answer.
        ElteLioSDK.PL_INT_URL = server.url() + "/unknown/";
        assertEquals("failed request", international, lookUp());
    }

    @Test
    public void noNetworkIsReported() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means the look-up cannot start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sdk.getIpAddress(activity);
        // The answer arrives within getIpAddress itself, so poll needs no wait. ip, country and
        // countryCode are empty, which leaves four spaces before FAIL.
        assertEquals(ICallbackCode.CODE_NO_NETWORK + "    FAIL", results.poll());
        sdk.onDestory();
    }

    /**
     * zh-rCN makes the default locale Chinese (China) for this test.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aChineseLocaleAsksTheHomeServices() throws Exception {
        server.setCountry("China", "CN");
        // PL_INT_URL is broken, so the China answer shows that a Chinese locale asks PL_HOME_URL.
        ElteLioSDK.PL_INT_URL = server.url() + "/unknown/";
        String china = ICallbackCode.CODE_GETIP_SUCCESS + " 127.0.0.1 China CN SUCCESS";
        assertEquals("PL_HOME_URL", china, lookUp());

        // With PL_HOME_URL broken too, HOME_URL gives the same answer.
        ElteLioSDK.PL_HOME_URL = server.url() + "/unknown/";
        assertEquals("HOME_URL", china, lookUp());
    }

    @Test
    public void onDestoryUnregistersTheReceiver() {
        sdk.getIpAddress(activity);
        assertTrue(connectivityReceiverRegistered());
        sdk.onDestory();
        assertFalse(connectivityReceiverRegistered());
    }

    private boolean connectivityReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Any receiver with this action counts, not only the SDK's.
            if (wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return true;
            }
        }
        return false;
    }
}
