/*
 * Relays every broadcast it receives, whatever the intent, to the one listener given at
 * construction; neither the context nor the intent is passed on.
 */
package act5.yulganglib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PromoBroadcastReceiver extends BroadcastReceiver {
    public interface PromoBroadcastListener {
        void receivedBroadcast();
    }

    private final PromoBroadcastListener listener;

    public PromoBroadcastReceiver(PromoBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.receivedBroadcast();
    }
}
