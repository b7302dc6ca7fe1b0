/*
 * register installs one receiver for connectivity and Wi-Fi network-state broadcasts. Each
 * broadcast takes a snapshot from isWifiConnected and posts it to the handler, where every added
 * callback hears it. Callbacks may be added or removed at any time, but hear nothing while the
 * receiver is not registered.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the phone's Wi-Fi connection while registered and tells its callbacks, on the given
 * handler, whether Wi-Fi is connected after each change.
 */
public class ConnectivityObserver {

    interface Callback {
        void onWifiChanged(boolean connected);
    }

    private final WifiManager wifiManager;
    private final Context context;
    private final Handler handler;
    /**
     * Copy-on-write, so a callback that removes itself while being notified, as BandSteeringTask
     * does when it finishes, does not disturb the loop.
     */
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Lets register and unregister be repeated without registering the receiver twice or
     * unregistering one that is not registered, which Android rejects with an exception.
     */
    private boolean registered;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read when the broadcast arrives, not when the posted task runs.
            final boolean connected = isWifiConnected();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Callback callback : callbacks) {
                        callback.onWifiChanged(connected);
                    }
                }
            });
        }
    };

    public ConnectivityObserver(WifiManager wifiManager, Context context, Handler handler) {
        this.wifiManager = wifiManager;
        // The application context is kept, so the receiver is not tied to the screen that built
        // the observer.
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Connected requires Wi-Fi switched on and Wi-Fi network info that is present and
        // connected. Missing info counts as not connected.
        return wifiManager.isWifiEnabled() && wifi != null && wifi.isConnected();
    }

    void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }
}
