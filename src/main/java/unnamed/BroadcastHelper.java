package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Registers the receivers that wait for the device's system app. Its replies come from another
 * app, which a local broadcast manager never delivers, so they go through the application
 * context's receivers; a receiver is unregistered through the same context.
 */
public class BroadcastHelper {
    public final Context context;

    public BroadcastHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new helper around the application context, so a registration is not tied
     * to the calling component and stays until unregistered.
     */
    public static BroadcastHelper getInstance(Context context) {
        return new BroadcastHelper(context.getApplicationContext());
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
