/*
 * A state machine that decides whether Wi-Fi reaches the gateway whose serial was stored at login.
 * start() checks that serial and the login, then subscribes wifiListener. Each Wi-Fi event goes,
 * under this object's lock, to the current MonitorState, which swaps in a new state and notifies
 * StatusListeners. A BSSID already confirmed counts as connected at once; a different one posts a
 * DEVICE_INFO request whose GatewayInfoListener compares serials. stop() drops any pending request
 * and returns to StartState, so start() must run again.
 */
package com.calbevel.ARRISHomeAssure.wifi.monitor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.wifi.WifiConnectionManager;
import com.calbevel.ARRISHomeAssure.wifi.WifiConnectivityMonitor;
import com.calbevel.ARRISHomeAssure.wifi.WifiConnectivityMonitor.ConnectivityFailure;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class WifiStatusChecker {

    private static final String TAG = "b";
    private final LoginStateMonitor connectivityHelper;
    /**
     * Copy-on-write, so each notify method loops over a snapshot. Its contains check skips a
     * listener removed during that loop.
     */
    private final List<StatusListener> listeners;
    private final Context appContext;
    /**
     * Held weakly so the checker does not keep the activity alive. requestGatewayInfo needs it and
     * throws if it is gone.
     */
    private final WeakReference<Activity> activityRef;
    private final WifiConnectionManager wifiManager;
    /**
     * Synchronizing on the checker makes these events take turns with start, stop and gateway
     * responses, so the state changes one event at a time. Listener callbacks fired by a
     * transition run while the lock is held.
     */
    private final WifiConnectionManager.WifiEventListener wifiListener = new WifiConnectionManager.WifiEventListener() {
        @Override
        public void onConnectivityUnknown(ConnectivityFailure failure) {
            synchronized (WifiStatusChecker.this) {
                state.onUnknownConnectivity(failure);
            }
        }

        @Override
        public void onWifiStateChanged(WifiConnectivityMonitor.WifiConnectionData wifiData) {
            synchronized (WifiStatusChecker.this) {
                if (wifiData.isConnected()) {
                    state.onWiFiConnected(wifiData);
                } else {
                    state.onWiFiDisconnected();
                }
            }
        }
    };
    private final AppPreferences preferences;
    /**
     * Bound to the main looper, so gateway requests are sent from the main thread.
     * SerialCheckState clears all posts here to drop a request not yet sent.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MonitorState state;
    /**
     * Set by startGatewayInfoCheck. SerialCheckState is entered just before a request is created
     * and the event lock is held in between, so any event reaching that state finds its request
     * here for clearPendingCheck.
     */
    private GatewayInfoListener gatewayRequest;

    public WifiStatusChecker(Activity activity) {
        appContext = activity.getApplicationContext();
        activityRef = new WeakReference<>(activity);
        wifiManager = WifiConnectionManager.getInstance(appContext, new WifiConnectivityMonitor(appContext));
        preferences = new AppPreferences(appContext);
        connectivityHelper = new LoginStateMonitor(preferences, appContext);
        listeners = new CopyOnWriteArrayList<>();
        state = new StartState();
    }

    private void checkSerialNumber() throws SerialUnavailableException {
        String serial = preferences.getDeviceInfoSerialAtLoginTime();
        // An empty serial, or "NA" in any letter case, counts as missing.
        if (TextUtils.isEmpty(serial) || "NA".equalsIgnoreCase(serial)) {
            AppLogger.debug(TAG, "Gateway's serial number from login time is unavailable, throwing");
            throw new SerialUnavailableException();
        }
    }

    public ConnectionStatus getStatus() throws WifiConnectivityMonitor.WifiCheckException, SerialUnavailableException {
        // The serial check runs before the state is asked. A missing login-time serial therefore
        // throws even when a status exists, and WifiFailureState throws WifiCheckException instead
        // of returning.
        checkSerialNumber();
        return state.getStatus();
    }

    private boolean isBssidChanged(final WifiConnectivityMonitor.WifiConnectionData wifiData) {
        boolean result;
        String lastKnownCorrectBssid = preferences.getLastKnownCorrectBssid();
        // Objects.equals treats two nulls as equal, but a stored "NA" never matches an empty or
        // null BSSID. For example, confirming a network with an empty BSSID stores "NA", and the
        // next event with that same empty BSSID counts as changed and rechecks the serial.
        if (Objects.equals(lastKnownCorrectBssid, wifiData.getBssid())) {
            AppLogger.debug(TAG, "The BSSID of checked WiFi is same as last known correct BSSID; no need to check serial number");
            result = false;
        } else {
            AppLogger.debug(TAG, "The BSSID of checked WiFi is NOT the same as last known correct BSSID; serial number MUST be checked");
            result = true;
        }

        return result;
    }

    private void handleDisconnected(boolean reachabilityCheck) {
        state = new DisconnectedState(reachabilityCheck);
        notifyDisconnected(reachabilityCheck);
    }

    private void handleSerialNumber(final String bssid) {
        // Storing the confirmed BSSID, or "NA" when it is empty or null, lets later events on the
        // same access point skip the gateway request.
        preferences.setLastKnownCorrectBssid(TextUtils.isEmpty(bssid) ? "NA" : bssid);
        state = new ConnectedState();
        notifyConnected();
    }

    private void handleUnknownConnectivity(final ConnectivityFailure failureReason) {
        state = new WifiFailureState(failureReason);
        notifyUnknownConnectivity(failureReason);
    }

    public void addListener(StatusListener listener) {
        // Duplicates are ignored, so a listener is called once per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyConnected() {
        for (StatusListener listener : listeners) {
            if (listeners.contains(listener)) {
                listener.onConnected();
            }
        }
    }

    private void notifyConnecting() {
        for (StatusListener listener : listeners) {
            if (listeners.contains(listener)) {
                listener.onConnecting();
            }
        }
    }

    private void notifyDisconnected(boolean afterReachabilityCheck) {
        for (StatusListener listener : listeners) {
            if (listeners.contains(listener)) {
                listener.onDisconnected(afterReachabilityCheck);
            }
        }
    }

    private void notifyUnknownConnectivity(ConnectivityFailure failure) {
        for (StatusListener listener : listeners) {
            if (listeners.contains(listener)) {
                listener.onConnectivityUnknown(failure);
            }
        }
    }

    public void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }

    private void requestGatewayInfo(final ResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug(TAG, "requestGatewayInfo");
                Activity activity = activityRef.get();
                // The activity may have been collected after the post. The runnable then throws on
                // the main thread instead of sending the request.
                if (activity == null) {
                    throw new RuntimeException("Activity is null, but " + TAG + " should be stopped if Activity is finishing");
                }
                // GatewayInfoListener.onResult checks for the "DEVICE_INFO" header before treating
                // the response as gateway info.
                new ApiRequest(activity, listener, new RequestBuilder(appContext).getDeviceInfoRequest(), "DEVICE_INFO", null).invokeStringGetRequest(false, false, true);
            }
        });
    }

    private void resetToIdle() {
        // Unsubscribes from Wi-Fi events and goes back to StartState, so events are ignored until
        // start() runs again.
        wifiManager.stop();
        state = new StartState();
    }

    private void startGatewayInfoCheck(WifiConnectivityMonitor.WifiConnectionData wifiData) {
        gatewayRequest = new GatewayInfoListener(wifiData);
        // Listeners hear onConnecting before the request is posted, ahead of whatever the response
        // leads to.
        notifyConnecting();
        requestGatewayInfo(gatewayRequest);
    }

    /**
     * Only StartState acts on this; other states just log, so a second start is ignored until
     * stop.
     */
    public synchronized void start() throws SerialUnavailableException, LoginStateMonitor.LoggedOutException {
        state.onStart();
    }

    /**
     * StartState only logs. Every other state unsubscribes and returns to StartState, and
     * SerialCheckState also drops its pending request.
     */
    public synchronized void stop() {
        state.onStop();
    }

    /**
     * STATUS_UNAVAILABLE covers the start, idle and serial-check states.
     * DISCONNECTED_AFTER_REACHIBILITY_CHECK means the gateway request ran but gave no matching
     * serial.
     */
    public enum ConnectionStatus {
        CONNECTED,
        DISCONNECTED,
        DISCONNECTED_AFTER_REACHIBILITY_CHECK,
        STATUS_UNAVAILABLE
    }

    /**
     * Called from inside state transitions while the checker's lock is held.
     */
    public interface StatusListener {
        void onConnecting();

        void onConnectivityUnknown(ConnectivityFailure failureReason);

        void onDisconnected(boolean afterReachabilityCheck);

        void onConnected();
    }

    private abstract class MonitorState {
        /**
         * Each base handler only logs, so a state that does not override an event ignores it. For
         * example, StartState ignores every Wi-Fi event, and WifiFailureState keeps its first
         * reason when another failure arrives.
         */
        void handleBssidNotChanged(WifiConnectivityMonitor.WifiConnectionData wifiData) {
            handleSerialNumber(wifiData.getBssid());
        }

        protected void handleBssidChanged(WifiConnectivityMonitor.WifiConnectionData wifiData) {
            // The state switches before the request starts, so the response and any Wi-Fi event
            // that follows are handled by SerialCheckState.
            state = new SerialCheckState();
            startGatewayInfoCheck(wifiData);
        }

        protected abstract ConnectionStatus getStatus() throws WifiConnectivityMonitor.WifiCheckException;

        private void log(String message) {
            AppLogger.debug(WifiStatusChecker.TAG, getClass().getSimpleName() + "#" + message);
        }

        void onNewGatewayInfo(String gwSerialNumber, WifiConnectivityMonitor.WifiConnectionData wifiData) {
            log("onNewGatewayInfo [serialNumber=" + gwSerialNumber + "][wiFiData=" + wifiData + "]");
        }

        void onGatewayInfoUnavailable() {
            log("onGatewayInfoUnavailable");
        }

        void onStart() throws SerialUnavailableException, LoginStateMonitor.LoggedOutException {
            log("onStart");
        }

        void onStop() {
            log("onStop");
        }

        void onUnknownConnectivity(ConnectivityFailure failure) {
            log("onWiFiConnectivityStateUnknown [failureReason=" + failure + "]");
        }

        void onWiFiConnected(WifiConnectivityMonitor.WifiConnectionData wifiData) {
            log("onWiFiConnected [wiFiData=" + wifiData + "]");
        }

        void onWiFiDisconnected() {
            log("onWiFiDisconnected");
        }
    }

    private final class StartState extends MonitorState {
        @Override
        protected ConnectionStatus getStatus() {
            return ConnectionStatus.STATUS_UNAVAILABLE;
        }

        @Override
        void onStart() throws SerialUnavailableException, LoginStateMonitor.LoggedOutException {
            super.onStart();
            // Both checks run before any change, so if either throws the checker stays in
            // StartState unsubscribed. IdleState is set before the manager starts, so events
            // reported from then on are handled there.
            checkSerialNumber();
            connectivityHelper.checkLoggedIn();
            state = new IdleState();
            wifiManager.start(wifiListener);
        }
    }

    private final class IdleState extends MonitorState {
        @Override
        protected ConnectionStatus getStatus() {
            return ConnectionStatus.STATUS_UNAVAILABLE;
        }

        @Override
        void onStop() {
            super.onStop();
            resetToIdle();
        }

        @Override
        void onUnknownConnectivity(ConnectivityFailure failureReason) {
            super.onUnknownConnectivity(failureReason);
            handleUnknownConnectivity(failureReason);
        }

        @Override
        void onWiFiConnected(WifiConnectivityMonitor.WifiConnectionData wifiData) {
            super.onWiFiConnected(wifiData);
            if (isBssidChanged(wifiData)) {
                handleBssidChanged(wifiData);
            } else {
                handleBssidNotChanged(wifiData);
            }
        }

        @Override
        void onWiFiDisconnected() {
            super.onWiFiDisconnected();
            handleDisconnected(false);
        }
    }

    private final class DisconnectedState extends MonitorState {
        private final boolean reachibilityCheck;

        DisconnectedState(boolean reachibilityCheck) {
            this.reachibilityCheck = reachibilityCheck;
        }

        @Override
        protected ConnectionStatus getStatus() {
            return reachibilityCheck ? ConnectionStatus.DISCONNECTED_AFTER_REACHIBILITY_CHECK : ConnectionStatus.DISCONNECTED;
        }

        @Override
        void onStop() {
            super.onStop();
            resetToIdle();
        }

        @Override
        void onUnknownConnectivity(ConnectivityFailure failureReason) {
            super.onUnknownConnectivity(failureReason);
            handleUnknownConnectivity(failureReason);
        }

        @Override
        void onWiFiConnected(WifiConnectivityMonitor.WifiConnectionData wifiData) {
            super.onWiFiConnected(wifiData);
            if (isBssidChanged(wifiData)) {
                handleBssidChanged(wifiData);
            } else {
                handleBssidNotChanged(wifiData);
            }
        }

        @Override
        void onWiFiDisconnected() {
            super.onWiFiDisconnected();
            // Only a disconnect after a failed reachability check moves to a plain disconnected
            // state and notifies again. A repeated plain disconnect is ignored.
            if (reachibilityCheck) {
                handleDisconnected(false);
            }
        }
    }

    public static final class SerialUnavailableException extends Exception {
    }

    private final class SerialCheckState extends MonitorState {

        private void clearPendingCheck() {
            // Removing every pending post drops a request not yet sent, and cancelling the
            // listener makes a response already in flight be ignored.
            handler.removeCallbacksAndMessages(null);
            gatewayRequest.cancel();
            gatewayRequest = null;
        }

        @Override
        protected ConnectionStatus getStatus() {
            return ConnectionStatus.STATUS_UNAVAILABLE;
        }

        @Override
        void onStop() {
            super.onStop();
            clearPendingCheck();
            resetToIdle();
        }

        @Override
        void onUnknownConnectivity(ConnectivityFailure failureReason) {
            super.onUnknownConnectivity(failureReason);
            clearPendingCheck();
            handleUnknownConnectivity(failureReason);
        }

        @Override
        void onWiFiConnected(WifiConnectivityMonitor.WifiConnectionData wifiData) {
            super.onWiFiConnected(wifiData);
            // The old check is cancelled first. If the BSSID still differs, a fresh request starts
            // for the new data, staying in this state and sending onConnecting again.
            clearPendingCheck();

            if (isBssidChanged(wifiData)) {
                startGatewayInfoCheck(wifiData);
            } else {
                handleBssidNotChanged(wifiData);
            }
        }

        @Override
        void onWiFiDisconnected() {
            super.onWiFiDisconnected();
            clearPendingCheck();
            handleDisconnected(false);
        }

        @Override
        void onNewGatewayInfo(String gwSerialNumber, WifiConnectivityMonitor.WifiConnectionData wifiData) {
            super.onNewGatewayInfo(gwSerialNumber, wifiData);
            // A match needs a non-empty serial equal to the login-time one. A mismatch or an empty
            // serial both end as disconnected with the reachability flag set.
            if (!TextUtils.isEmpty(gwSerialNumber) && gwSerialNumber.equals(preferences.getDeviceInfoSerialAtLoginTime())) {
                AppLogger.debug(TAG, "Serial number matches, Gateway is connected");
                handleSerialNumber(wifiData.getBssid());
            } else {
                AppLogger.debug(TAG, "Serial number doesn't match, Gateway is disconnected");
                handleDisconnected(true);
            }
        }

        @Override
        void onGatewayInfoUnavailable() {
            super.onGatewayInfoUnavailable();
            handleDisconnected(true);
        }
    }

    private final class ConnectedState extends MonitorState {
        @Override
        protected ConnectionStatus getStatus() {
            return ConnectionStatus.CONNECTED;
        }

        @Override
        void onStop() {
            super.onStop();
            resetToIdle();
        }

        @Override
        void onUnknownConnectivity(ConnectivityFailure failureReason) {
            super.onUnknownConnectivity(failureReason);
            handleUnknownConnectivity(failureReason);
        }

        @Override
        void onWiFiConnected(WifiConnectivityMonitor.WifiConnectionData wifiData) {
            super.onWiFiConnected(wifiData);
            if (isBssidChanged(wifiData)) {
                // Listeners hear onDisconnected(false) while the state is still ConnectedState,
                // then onConnecting as the check for the new BSSID begins.
                notifyDisconnected(false);
                handleBssidChanged(wifiData);
            } else {
                handleBssidNotChanged(wifiData);
            }
        }

        @Override
        void onWiFiDisconnected() {
            super.onWiFiDisconnected();
            handleDisconnected(false);
        }
    }

    private final class WifiFailureState extends MonitorState {
        private final ConnectivityFailure failureReason;

        WifiFailureState(ConnectivityFailure failure) {
            failureReason = failure;
        }

        @Override
        protected ConnectionStatus getStatus() throws WifiConnectivityMonitor.WifiCheckException {
            // getStatus throws with the stored reason until the next transition.
            throw new WifiConnectivityMonitor.WifiCheckException(failureReason);
        }

        @Override
        void onStop() {
            super.onStop();
            resetToIdle();
        }

        @Override
        void onWiFiConnected(WifiConnectivityMonitor.WifiConnectionData wifiData) {
            super.onWiFiConnected(wifiData);
            if (isBssidChanged(wifiData)) {
                handleBssidChanged(wifiData);
            } else {
                handleBssidNotChanged(wifiData);
            }
        }

        @Override
        void onWiFiDisconnected() {
            super.onWiFiDisconnected();
            handleDisconnected(false);
        }
    }

    private final class GatewayInfoListener implements ResponseListener {
        private final WifiConnectivityMonitor.WifiConnectionData wifiData;
        /**
         * Written and read under the checker's lock, so a cancel and a response cannot interleave.
         */
        private boolean cancelled;

        public GatewayInfoListener(WifiConnectivityMonitor.WifiConnectionData wifiData) {
            this.wifiData = wifiData;
        }

        public void cancel() {
            synchronized (WifiStatusChecker.this) {
                AppLogger.debug(TAG, "Cancelling " + this);
                cancelled = true;
            }
        }

        @Override
        public void onResult(String header, String xmlString) {
            synchronized (WifiStatusChecker.this) {
                if (cancelled) {
                    AppLogger.debug(TAG, this + " cancelled");
                } else {
                    // A response counts as gateway info only when the header is DEVICE_INFO and
                    // the body contains "serial" in any case. The serial passed on comes from
                    // preferences through getDeviceInfoSerial, not from xmlString here. Anything
                    // else, including a null body, counts as unavailable.
                    if ("DEVICE_INFO".equals(header) && xmlString != null && xmlString.toLowerCase().contains("serial")) {
                        state.onNewGatewayInfo(preferences.getDeviceInfoSerial(), wifiData);
                    } else {
                        state.onGatewayInfoUnavailable();
                    }
                }
            }
        }

    }
}
