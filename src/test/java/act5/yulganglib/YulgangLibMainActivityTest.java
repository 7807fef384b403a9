/*
 * Checks the activity's game-facing calls under Robolectric, one test per call. Each test gets a
 * freshly built and resumed activity. It then changes a shadow system service or setting and
 * compares the activity's answer with what the platform reports. Promo broadcasts are checked
 * through the receivers registered with the application and through messages logged under the
 * Unity tag.
 */
package act5.yulganglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class YulgangLibMainActivityTest {
    /**
     * The action the promo receiver listens for; the tests send it as a plain broadcast.
     */
    private static final String PROMO_ACTION = "com.android.vending.billing.PURCHASES_UPDATED";
    private ActivityController<YulgangLibMainActivity> controller;
    private YulgangLibMainActivity activity;

    @Before
    public void startActivity() {
        // setup runs create, start and resume, so the promo receiver is already registered when
        // each test begins.
        controller = Robolectric.buildActivity(YulgangLibMainActivity.class).setup();
        activity = controller.get();
    }

    private boolean promoReceiverRegistered() {
        // Receivers are looked up on the application's shadow. Both the activity's own receiver
        // object and the action must match, so another receiver for the same action does not
        // count.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == activity.promoBroadcastReceiver_ && wrapper.intentFilter.hasAction(PROMO_ACTION)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startsWithThePromoReceiverAndUnregistersItOnPause() {
        assertTrue(promoReceiverRegistered());
        // Pausing alone is enough to unregister it.
        controller.pause();
        assertFalse(promoReceiverRegistered());
    }

    @Test
    public void promoBroadcastReachesTheGameObjectOnceItIsNamed() {
        activity.sendBroadcast(new Intent(PROMO_ACTION));
        // Broadcasts are delivered through the main looper; idling it runs them before the log is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Before a game object name is set, the broadcast produces no Unity message.
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

        activity.initPromoEventReceiver("PromoReceiver");
        activity.sendBroadcast(new Intent(PROMO_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PromoReceiver.OnReceivedPromoEvent()", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void copyStringToClipboardPutsTheTextOnTheClipboard() {
        activity.copyStringToClipboard("copied text");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void givesTheDevicesIdAndPaths() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
        assertEquals("0123456789abcdef", activity.getAndroidId());
        // Checked on its own so that both sides being null cannot pass the next equality.
        assertNotNull(activity.getApkPath());
        assertEquals(info.publicSourceDir, activity.getApkPath());
        assertEquals(info.nativeLibraryDir, activity.getNativeLibPath());
    }

    @Test
    public void isEmulatorOnlyWithoutSensors() {
        // Robolectric's sensor manager starts with no sensors, so the activity reports an
        // emulator.
        assertTrue(activity.isEmulator());
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // One accelerometer is enough for it to report a real device.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertFalse(activity.isEmulator());
    }

    @Test
    public void givesTheMusicStreamsVolume() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The flags value 0 asks for no volume UI or sound on the change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        assertEquals(3, activity.getAndriodVolume());
    }

    @Test
    public void givesTheAdIdServicesId() throws Exception {
        String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // Rules out an empty id passing by matching an empty answer.
        assertFalse(id.isEmpty());
        assertEquals(id, activity.getAndroidAdid());
    }
}
