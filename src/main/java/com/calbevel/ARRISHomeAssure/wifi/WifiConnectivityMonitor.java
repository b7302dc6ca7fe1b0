/*
 * Reports whether the phone is on Wi-Fi and which network it is on, as one WifiConnectionData
 * snapshot per getStatus call. getStatus looks up the Wi-Fi and connectivity system services on
 * every call. When either service is missing it throws WifiCheckException, and the exception's
 * ConnectivityFailure tells callers which one. Nothing is kept between calls, so each result
 * reflects the state at that moment.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the phone's Wi-Fi state: whether it is connected, and to which network.
 */
public class WifiConnectivityMonitor {

    /** Why the Wi-Fi state could not be read. */
    public enum ConnectivityFailure {NO_WIFI_SERVICE, NO_CONNECTIVITY_SERVICE}

    /**
     * Carries which service was missing; the message is the enum constant's name.
     */
    public static class WifiCheckException extends Exception {
        private final ConnectivityFailure failure;

        public WifiCheckException(ConnectivityFailure failure) {
            super(failure.toString());
            this.failure = failure;
        }

        public ConnectivityFailure getFailure() {
            return failure;
        }
    }

    /**
     * Immutable result of one check; ssid and bssid are null when the Wi-Fi manager gave no
     * connection info.
     */
    public static class WifiConnectionData {
        private final boolean connected;
        private final String ssid;
        private final String bssid;

        WifiConnectionData(boolean connected, String ssid, String bssid) {
            this.connected = connected;
            this.ssid = ssid;
            this.bssid = bssid;
        }

        public boolean isConnected() {
            return connected;
        }

        public String getSsid() {
            return ssid;
        }

        public String getBssid() {
            return bssid;
        }
    }

    private final Context context;

    public WifiConnectivityMonitor(Context context) {
        // The application context is kept instead of the one passed in, so a monitor made from an
        // activity does not hold on to that activity.
        this.context = context.getApplicationContext();
    }

    public WifiConnectionData getStatus() throws WifiCheckException {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            throw new WifiCheckException(ConnectivityFailure.NO_WIFI_SERVICE);
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            throw new WifiCheckException(ConnectivityFailure.NO_CONNECTIVITY_SERVICE);
        }
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The connected flag comes from the connectivity service and the names from the Wi-Fi
        // manager; a missing Wi-Fi NetworkInfo counts as not connected.
        boolean connected = network != null && network.isConnected();
        return new WifiConnectionData(connected, info == null ? null : info.getSSID(), info == null ? null : info.getBSSID());
    }
}
