/*
 * Hosts a Unity game and exposes helper methods the game can call: device identifiers, install
 * paths, clipboard copy, an emulator guess, the advertising ID and the media volume. Activity
 * lifecycle callbacks are forwarded to NPAccount. A receiver for billing purchase updates is
 * registered in onResume and removed in onPause, so it listens only while the activity is in the
 * foreground. When that receiver fires, receivedBroadcast relays a message to the Unity game
 * object named through initPromoEventReceiver.
 */
package act5.yulganglib;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;

public class YulgangLibMainActivity extends UnityPlayerActivity implements PromoBroadcastReceiver.PromoBroadcastListener {
    /**
     * Created in onCreate with this activity as its listener; the same instance is registered and
     * unregistered on every resume and pause cycle.
     */
    public PromoBroadcastReceiver promoBroadcastReceiver_;
    private AudioManager audioManager_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        promoBroadcastReceiver_ = new PromoBroadcastReceiver(this);

        audioManager_ = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        NPAccount.getInstance(this).onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removes the instance registered in onResume; since onResume always runs before onPause,
        // the receiver is registered at this point.
        unregisterReceiver(promoBroadcastReceiver_);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final IntentFilter promoFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        registerReceiver(promoBroadcastReceiver_, promoFilter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NPAccount.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        NPAccount.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        NPAccount.getInstance(this).onNewIntent(intent);
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getApkPath() {
        return getApplicationInfo().publicSourceDir;
    }

    public String getNativeLibPath() {
        return getApplicationInfo().nativeLibraryDir;
    }

    /**
     * Name of the Unity game object that receives promo events; null until initPromoEventReceiver
     * is called, and receivedBroadcast drops events while it is null.
     */
    private String promoReceiverGoName_;

    public void initPromoEventReceiver(String goName) {
        promoReceiverGoName_ = goName;
    }

    @Override
    public void receivedBroadcast() {
        if (promoReceiverGoName_ != null) {
            // Sends OnReceivedPromoEvent with an empty argument; nothing from the broadcast itself
            // is passed along.
            UnityPlayer.UnitySendMessage(promoReceiverGoName_, "OnReceivedPromoEvent", "");
        }
    }

    public void copyStringToClipboard(final String string) {
        // Posts the work to the UI thread, so the method returns before the clipboard is actually
        // set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clipData = ClipData.newPlainText("label", string);
                    clipboard.setPrimaryClip(clipData);
                }
            }
        });
    }

    // A device reporting no sensors at all is treated as an emulator
    public boolean isEmulator() {
        SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_ALL);
        return listSensor.isEmpty();
    }

    /**
     * Returns the advertising ID, or an empty string when the lookup throws any of the three
     * caught exceptions; the Play services call blocks and must not be made on the main thread.
     */
    public String getAndroidAdid() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
        } catch (IOException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        } catch (GooglePlayServicesRepairableException e) {
        }
        return adInfo != null ? adInfo.getId() : "";
    }

    public int getAndriodVolume() {
        // Current music-stream volume index, or 1 if no audio manager was obtained in onCreate.
        return audioManager_ != null ? audioManager_.getStreamVolume(AudioManager.STREAM_MUSIC) : 1;
    }
}
