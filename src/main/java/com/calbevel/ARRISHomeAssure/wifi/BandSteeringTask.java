/*
 * reconnect arms the task: it subscribes to the ConnectivityObserver, tells the listener the
 * change has started and posts a timeout. onWifiChanged counts a reconnection only after it has
 * first seen Wi-Fi drop, so a "connected" report from the old link is ignored. That reconnection,
 * resume finding the phone back on Wi-Fi, or the timeout each end the task through finish.
 * reconnectTo first adds and selects a new saved network on the phone, then waits the same way.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.model.WifiSecurity;

/**
 * Follows the phone's Wi-Fi while the gateway applies a change that drops it, and brings the
 * phone back: onDisconnected when the change starts, onReconnecting while the phone is off
 * Wi-Fi, onReconnected once it is back, onReconnectFailed when it is not back within
 * RECONNECT_TIMEOUT_MS, then onFinished. Callbacks arrive on the given handler.
 */
public class BandSteeringTask implements ConnectivityObserver.Callback {
    static final long RECONNECT_TIMEOUT_MS = 90000;

    /** What the screen shows while the phone follows the change. */
    public interface BandSteeringListener {
        void onDisconnected();

        void onReconnecting();

        void onReconnected();

        void onReconnectFailed();

        void onFinished();
    }

    private final int networkId;
    private final Handler handler;
    private final ConnectivityObserver observer;
    private final BandSteeringListener listener;
    private boolean running;
    /**
     * Set once a disconnect is seen after reconnect; until then a "connected" event does not
     * finish the task.
     */
    private boolean lostWifi;
    /**
     * Runs on the handler RECONNECT_TIMEOUT_MS after reconnect unless stop removed it, and reports
     * failure.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(false);
        }
    };

    public BandSteeringTask(int networkId, Handler handler, ConnectivityManager connectivityManager,
                            ConnectivityObserver observer, BandSteeringListener listener) {
        this.networkId = networkId;
        this.handler = handler;
        this.observer = observer;
        this.listener = listener;
    }

    /** The gateway keeps the network's name and password: wait for the phone to come back. */
    public void reconnect() {
        running = true;
        // Reset so that a reused task must see a fresh drop before it counts a return.
        lostWifi = false;
        observer.addCallback(this);
        listener.onDisconnected();
        handler.postDelayed(timeout, RECONNECT_TIMEOUT_MS);
    }

    /** The network gets a new name or password: the phone is given them, then waits to come back. */
    public void reconnectTo(String ssid, String password, WifiSecurity.SecurityMode mode) {
        WifiManager wifiManager = (WifiManager) AppStatusApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        // Android expects the SSID and passphrases wrapped in double quotes; the user's text is
        // wrapped as it is.
        config.SSID = "\"" + ssid + "\"";
        // Open and unencrypted use no key management. WEP modes also use NONE, with the password
        // as key 0. Every other mode is set up as WPA PSK.
        if (mode == WifiSecurity.SecurityMode.Open || mode == WifiSecurity.SecurityMode.Unencrypted) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (mode == WifiSecurity.SecurityMode.WEP_64 || mode == WifiSecurity.SecurityMode.WEP_128
                || mode == WifiSecurity.SecurityMode.WEP_64_128) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
        }
        int id = wifiManager.addNetwork(config);
        // addNetwork returns -1 when the configuration is refused. The phone then keeps its
        // current network, and the task still waits below.
        if (id != -1) {
            wifiManager.disableNetwork(networkId);
            // Passing true disables the other saved networks so the phone connects to the new one.
            wifiManager.enableNetwork(id, true);
        }
        reconnect();
    }

    @Override
    public void onWifiChanged(boolean connected) {
        if (!running) {
            return;
        }
        if (!connected) {
            lostWifi = true;
            listener.onReconnecting();
        } else if (lostWifi) {
            finish(true);
        }
    }

    private void finish(boolean reconnected) {
        // stop runs before the listener is told, so the pending timeout is removed and further
        // Wi-Fi events are ignored.
        stop();
        if (reconnected) {
            listener.onReconnected();
        } else {
            listener.onReconnectFailed();
        }
        listener.onFinished();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(timeout);
        observer.removeCallback(this);
    }

    /** Back in front: a phone already on Wi-Fi again counts as reconnected. */
    public void resume() {
        // Finishes only when a drop was already seen; a phone that never left Wi-Fi keeps waiting.
        if (running && lostWifi && observer.isWifiConnected()) {
            finish(true);
        }
    }
}
