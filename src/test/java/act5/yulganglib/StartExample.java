/*
 * Uses one shared flag for every asynchronous step. Each step clears done and starts a call whose
 * callback prints and sets it. TestHost.runMainLooperUntil then pumps the main looper until the
 * flag is set, so steps never overlap. Every SDK is pointed at the StandInServer's URL before its
 * call, and the activity and server are shut down at the end.
 */
package act5.yulganglib;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.eltelio.bean.ElteLioCDKeyBean;
import com.eltelio.cdkey.ElteLioCDKey;
import com.eltelio.ltsdk_getip.Interface.ElteLioSDK;

import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.callalin.npaccount.push.request.NXPPushBackend;
import kr.co.callalin.npaccount.push.request.callback.NXPPushApiCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubs.StandInServer;
import testing.TestHost;

/**
 * The start: does the engine's part under Robolectric (starts the activity and makes the game's calls), then one
 * call of each SDK against the stand-in server, printing what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        // setup takes the activity through create, start and resume, which registers its promo
        // receiver.
        ActivityController<YulgangLibMainActivity> controller = Robolectric.buildActivity(YulgangLibMainActivity.class).setup();
        final YulgangLibMainActivity activity = controller.get();

        // The game object must be named first; a promo broadcast sent before this produces no
        // Unity message.
        activity.initPromoEventReceiver("PromoReceiver");
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // Idling the main looper delivers the broadcast now, before the Unity log is read below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getAndroidId: " + activity.getAndroidId());
        System.out.println("getApkPath: " + activity.getApkPath());
        System.out.println("getNativeLibPath: " + activity.getNativeLibPath());
        activity.copyStringToClipboard("copied by the game");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Read back from the clipboard service to show that the copy reached it.
        System.out.println("copyStringToClipboard, clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
        System.out.println("isEmulator: " + activity.isEmulator());
        System.out.println("getAndroidAdid: " + activity.getAndroidAdid());
        System.out.println("getAndriodVolume: " + activity.getAndriodVolume());
        // Messages the activity sends toward the game appear in Robolectric's log under the Unity
        // tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("UnitySendMessage: " + item.msg);
        }

        final AtomicBoolean done = new AtomicBoolean();
        NXPPushBackend pushBackend = NXPPushBackend.getInstance(activity);
        pushBackend.setServerScheme("http");
        pushBackend.setServerDomain(server.url().substring("http://".length()));
        pushBackend.registerPush("example-push-token", new NXPPushApiCallback() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("registerPush onResponse: " + response);
                done.set(true);
            }

            @Override
            public void onError(int errorCode, String message, String errorDescription) {
                System.out.println("registerPush onError: " + errorCode + " " + message + " " + errorDescription);
                done.set(true);
            }
        });
        TestHost.runMainLooperUntil(done::get);

        done.set(false);
        server.setCountry("Korea", "KR");
        // The chained assignment gives both PL URLs the same value. All four fields are static, so
        // they apply to every later look-up.
        ElteLioSDK.PL_HOME_URL = ElteLioSDK.PL_INT_URL = server.url() + "/ipcountry/";
        ElteLioSDK.HOME_URL = server.url() + "/service/getIpInfo.php?ip=myip";
        ElteLioSDK.INT_URL = server.url() + "/ip?json";
        ElteLioSDK.getInstance().elteLioSDKGetIpCallBack((code, ip, country, countryCode, result) -> {
            System.out.println("IP look-up: " + code + " " + ip + " " + country + " " + countryCode + " " + result);
            done.set(true);
        });
        ElteLioSDK.getInstance().getIpAddress(activity);
        // The look-up goes ahead on a connectivity broadcast, which the example sends itself.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.runMainLooperUntil(done::get);
        // Unregisters the SDK's connectivity receiver before the activity is torn down.
        ElteLioSDK.getInstance().onDestory();

        done.set(false);
        // The server gets the same secret as the bean below, whose key encrypts the request body.
        // The server accepts EXAMPLE-KEY a single time.
        server.setCdKeys("example-secret", "EXAMPLE-KEY");
        ElteLioCDKey.show(activity, new ElteLioCDKeyBean(server.url() + "/cdkey", "example-secret", "1", "example-role"),
                (code, message) -> {
                    System.out.println("CD key: " + code + " " + message);
                    done.set(true);
                });
        TestHost.submitCdKey("EXAMPLE-KEY");
        TestHost.runMainLooperUntil(done::get);

        // Runs the remaining lifecycle steps; pause is what unregisters the promo receiver.
        controller.pause().stop().destroy();
        server.stop();
    }
}
