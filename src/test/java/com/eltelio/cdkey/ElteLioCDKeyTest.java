/*
 * Redeems CD keys through the dialog against a StandInServer. The server knows one key, GIFT-2026,
 * under the secret that is also given to the bean. Each redeem shows a fresh dialog, submits the
 * text and runs the main looper until the listener adds one more entry to results. Because of
 * this, the index of each entry follows redeem order.
 */
package com.eltelio.cdkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.eltelio.bean.ElteLioCDKeyBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.StandInServer;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class ElteLioCDKeyTest {
    private StandInServer server;
    private Activity activity;
    private ElteLioCDKeyBean bean;
    private final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        server.setCdKeys("cdkey-secret", "GIFT-2026");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bean = new ElteLioCDKeyBean(server.url() + "/cdkey", "cdkey-secret", "server-1", "role-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Dialog redeem(String cdkey) throws InterruptedException {
        // The count before this call lets the wait below stop at this call's own result, whatever
        // came earlier in the test.
        int before = results.size();
        ElteLioCDKey.show(activity, bean, (code, message) -> results.add(code + " " + message));
        Dialog dialog = TestHost.submitCdKey(cdkey);
        TestHost.runMainLooperUntil(() -> results.size() > before);
        return dialog;
    }

    @Test
    public void aValidKeyIsRedeemedAndTheDialogCloses() throws Exception {
        Dialog dialog = redeem("GIFT-2026");
        assertEquals("0 success", results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void usedAndUnknownKeysAreRefused() throws Exception {
        redeem("GIFT-2026");
        // Using the same key a second time is refused, and the dialog stays open.
        assertTrue(redeem("GIFT-2026").isShowing());
        assertEquals(StandInServer.CDKEY_USED + " CD key already used", results.get(1));
        redeem("NO-SUCH-KEY");
        assertEquals(StandInServer.CDKEY_UNKNOWN + " unknown CD key", results.get(2));
    }

    @Test
    public void aNullContextOnlyLogs() {
        ElteLioCDKey.show(null, bean, (code, message) -> results.add(code + " " + message));
        // With no context nothing is shown or sent. Only this log line appears, and the listener
        // is never called.
        assertEquals("context is null...", ShadowLog.getLogsForTag("LongtuCDKey").get(0).msg);
        assertTrue(results.isEmpty());
    }
}
