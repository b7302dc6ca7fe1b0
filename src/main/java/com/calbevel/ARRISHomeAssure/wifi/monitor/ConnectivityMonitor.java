/*
 * Turns a WifiStatusChecker's events into on-screen feedback and passes each event on to an
 * optional second listener. start registers this object with the checker, whose callbacks then
 * drive WifiDialogHelper: progress while connecting, an info dialog when the state is unknown, a
 * confirm or error dialog on disconnect, and a clear screen once connected. The dialogs answer
 * back through DialogListener, so confirming opens the system Wi-Fi settings and retrying restarts
 * the checker. stop unregisters and dismisses everything shown.
 */
package com.calbevel.ARRISHomeAssure.wifi.monitor;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.calbevel.ARRISHomeAssure.wifi.WifiConnectivityMonitor;

/**
 * Shows the gateway connectivity that a WifiStatusChecker reports: progress while it checks, and
 * a dialog when the phone is off the gateway's network.
 */
public class ConnectivityMonitor implements WifiStatusChecker.StatusListener, WifiDialogHelper.DialogListener {
    private final Activity activity;
    private final WifiStatusChecker checker;
    private final WifiDialogHelper dialogs;
    private WifiStatusChecker.StatusListener listener;

    public ConnectivityMonitor(Activity activity, WifiStatusChecker checker) {
        this.activity = activity;
        this.checker = checker;
        this.dialogs = new WifiDialogHelper(activity);
        // The helper reports button presses to this object, which is how onConfirm, onRetry and
        // onDismiss get called.
        dialogs.setListener(this);
    }

    /** Follows the checker; listener, when given, hears the same events. */
    public void start(WifiStatusChecker.StatusListener listener) throws WifiStatusChecker.SerialUnavailableException {
        // Stored before registering, so it is in place for every event that follows.
        this.listener = listener;
        checker.addListener(this);
    }

    public void stop() {
        checker.removeListener(this);
        dialogs.dismissProgress();
        dialogs.dismissDialog();
    }

    @Override
    public void onConnecting() {
        dialogs.showProgress(activity);
        if (listener != null) listener.onConnecting();
    }

    @Override
    public void onConnectivityUnknown(WifiConnectivityMonitor.ConnectivityFailure failureReason) {
        dialogs.dismissProgress();
        dialogs.showInfoDialog(activity);
        if (listener != null) listener.onConnectivityUnknown(failureReason);
    }

    @Override
    public void onDisconnected(boolean afterReachabilityCheck) {
        dialogs.dismissProgress();
        // A failed reachability check gets the confirm dialog, whose confirm button opens Wi-Fi
        // settings; any other disconnect gets the plain error dialog.
        if (afterReachabilityCheck) {
            dialogs.showConfirmDialog(activity);
        } else {
            dialogs.showErrorDialog(activity);
        }
        if (listener != null) listener.onDisconnected(afterReachabilityCheck);
    }

    @Override
    public void onConnected() {
        dialogs.dismissProgress();
        dialogs.dismissDialog();
        if (listener != null) listener.onConnected();
    }

    @Override
    public void onConfirm() {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onDismiss() {
        dialogs.dismissDialog();
    }

    @Override
    public void onRetry() {
        // Stopped first so that start begins a fresh check; if start throws, the error dialog is
        // shown.
        checker.stop();
        try {
            checker.start();
        } catch (Exception e) {
            dialogs.showErrorDialog(activity);
        }
    }

    @Override
    public void onShown() {
    }
}
