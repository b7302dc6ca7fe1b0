/*
 * start registers a receiver for connectivity broadcasts and reports the current state at once.
 * Each broadcast then asks the WifiConnectivityMonitor for the status and passes it on, or passes
 * on the failure when the check throws. stop unregisters. The listener field doubles as the record
 * of whether the receiver is registered.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells its listener about every change of the phone's Wi-Fi connection.
 */
public class WifiConnectionManager {

    public interface WifiEventListener {
        void onConnectivityUnknown(WifiConnectivityMonitor.ConnectivityFailure failure);

        void onWifiStateChanged(WifiConnectivityMonitor.WifiConnectionData wifiData);
    }

    private final Context context;
    private final WifiConnectivityMonitor monitor;
    private WifiEventListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListener();
        }
    };

    private WifiConnectionManager(Context context, WifiConnectivityMonitor monitor) {
        this.context = context.getApplicationContext();
        this.monitor = monitor;
    }

    public static WifiConnectionManager getInstance(Context context, WifiConnectivityMonitor monitor) {
        // Each call makes a new manager, so start and stop must be called on the same instance.
        return new WifiConnectionManager(context, monitor);
    }

    /** Reports the current state at once, then each change. */
    public void start(WifiEventListener listener) {
        // Calling stop first lets start be repeated without registering the receiver twice.
        stop();
        this.listener = listener;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        notifyListener();
    }

    public void stop() {
        // A null listener means nothing to unregister, so repeated stop calls do nothing.
        if (listener != null) {
            listener = null;
            context.unregisterReceiver(receiver);
        }
    }

    private void notifyListener() {
        // Broadcasts arriving while no listener is set are ignored.
        if (listener == null) {
            return;
        }
        try {
            listener.onWifiStateChanged(monitor.getStatus());
        } catch (WifiConnectivityMonitor.WifiCheckException e) {
            listener.onConnectivityUnknown(e.getFailure());
        }
    }
}
