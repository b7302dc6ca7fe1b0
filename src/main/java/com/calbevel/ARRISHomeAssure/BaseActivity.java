/*
 * Common base of the gateway screens. It receives request results as a ResponseListener and sends
 * every log helper to one AppLogger tag. It also keeps an idle-session timer on the main thread
 * that sends the user back to login when it fires. Failed requests go through handleErrorResponse,
 * which either shows the message or, for the three session-failure texts, calls relogin. Both
 * logout and relogin clear the stored login flag before opening LoginActivity and finishing the
 * current screen. Screens call restartSessionTimer to start the idle count again, and onDestroy
 * drops any expiry still pending.
 */
package com.calbevel.ARRISHomeAssure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;

/**
 * Base of the screens that talk to the gateway: request tracing and the shared handling of
 * failed requests.
 */
public class BaseActivity extends AppCompatActivity implements ResponseListener {
    /**
     * Every log helper below writes under this tag, whatever logTag or traceName hold.
     */
    public static final String TAG = "BaseActivity";
    public static String LOG_TAG = TAG;
    protected String logTag = TAG;
    protected String traceName = TAG;
    /** Messages of the Wi-Fi alerts: no Wi-Fi for a change, and the network check before one. */
    protected String wifiAlertCallback;
    protected String networkStatusTarget;
    /** A session the user leaves untouched this long is taken as expired. */
    static final long SESSION_TIMEOUT_MS = 10 * 60 * 1000;
    /**
     * Bound to the main looper, so the expiry and the relogin it calls run on the UI thread; 10 *
     * 60 * 1000 gives 600000 ms, ten idle minutes.
     */
    private final Handler sessionHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks can find and drop exactly the posted
     * expiry.
     */
    private final Runnable sessionExpired = new Runnable() {
        @Override
        public void run() {
            relogin(BaseActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both messages are read once the activity has a context; a subclass that replaces them
        // must do so after calling super.onCreate.
        wifiAlertCallback = getString(R.string.msg_no_wifi);
        networkStatusTarget = getString(R.string.msg_no_wifi);
    }

    @Override
    public void onResult(String tag, String result) {
        // The default handling only logs the tag; screens that need the payload override this.
        AppLogger.debug(TAG, "onResult " + tag);
    }

    public void onRequestQueued(String message) {
        AppLogger.debug(TAG, message);
    }

    public void logInfo(String message) {
        AppLogger.info(TAG, message);
    }

    public void logDebug(String message) {
        AppLogger.debug(TAG, message);
    }

    public void log(String message) {
        AppLogger.debug(TAG, message);
    }

    public void logMessage(String message) {
        AppLogger.debug(TAG, message);
    }

    public void logRequest(String message) {
        AppLogger.debug(TAG, message);
    }

    public void logTrace(String message) {
        AppLogger.debug(TAG, message);
    }

    public void logRequestTrace(String message) {
        AppLogger.debug(TAG, message);
    }

    /** Drops the requests still queued under that tag, so a new one is not answered twice. */
    public void cancelPendingRequests(String tag) {
        // If no queue has been created there is nothing to cancel, and the call does nothing.
        if (AppStatusApplication.requestQueue != null) {
            AppStatusApplication.requestQueue.cancelAll(tag);
        }
    }

    /** A message with one OK button; finishAfterOk closes the screen with it. */
    public void showMessage(Activity activity, String message, boolean finishAfterOk) {
        AppStatusApplication.getInstance().showDismissAlert(activity, message, finishAfterOk);
    }

    /** Ignores touches while the phone follows a change of the gateway's Wi-Fi. */
    public void lockScreen() {
        // The window ignores every touch until unlockScreen clears the same flag, so each lock
        // needs a matching unlock on every path, failures included.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void unlockScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** Starts the session's idle timer again; when it runs out, the user logs in again. */
    public void restartSessionTimer(String reason) {
        AppLogger.debug(TAG, "session timer: " + reason);
        // Removing first keeps at most one expiry pending: two calls in a row still fire once,
        // 600000 ms after the last call.
        sessionHandler.removeCallbacks(sessionExpired);
        sessionHandler.postDelayed(sessionExpired, SESSION_TIMEOUT_MS);
    }

    public void stopSessionTimer(String reason) {
        AppLogger.debug(TAG, "session timer stopped: " + reason);
        sessionHandler.removeCallbacks(sessionExpired);
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending expiry here keeps a destroyed screen from calling relogin later.
        sessionHandler.removeCallbacks(sessionExpired);
        super.onDestroy();
    }

    /** After a lost connection: off the gateway's Wi-Fi, the user is sent to the Wi-Fi settings. */
    public void checkLanConnection(Activity activity) {
        // Nothing is shown while isWifiConnected reports true.
        if (!AppStatusApplication.getInstance().isWifiConnected()) {
            AppStatusApplication.getInstance().showWifiAlert(activity, wifiAlertCallback);
        }
    }

    /** Marks the start and the end of a request in the log. */
    protected void startTrace(String message) {
        AppLogger.debug(TAG, "start " + message);
    }

    protected void stopTrace(String message) {
        AppLogger.debug(TAG, "stop " + message);
    }

    /**
     * Shows why a request failed. An expired or refused session logs in again.
     */
    public void handleErrorResponse(String message, Activity activity) {
        // Open dialogs are closed first, so the alert or the login screen does not end up behind
        // them.
        AppUtils.dismissAllDialogs();
        // message must not be null, since equals is called on it; the match is on the exact
        // localized text, so any other wording only shows an alert.
        if (message.equals(getString(R.string.your_session_has_expired))
                || message.equals(getString(R.string.invalid_session))
                || message.equals(getString(R.string.unauthorised))) {
            relogin(activity);
        } else {
            AppStatusApplication.getInstance().showDismissAlert(activity, message, false);
        }
    }

    /** Logs out of the gateway and goes back to the login screen. */
    public void logout(Activity activity) {
        // The logout request is sent without waiting: its answer reaches this screen's onResult,
        // and the local session is cleared right after either way.
        new ApiRequest(activity, this, new RequestBuilder(activity).getLogoutUrl(), "LOGOUT_TAG",
                getString(R.string.key_msg_data_req)).invokeGetRequest(false, false);
        AppPreferences preferences = new AppPreferences(activity);
        preferences.setUserLogin("0");
        // With auto-login off, the login screen does not log in again by itself.
        preferences.setAutoLogin(false);
        startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    /**
     * Back to the login screen, which tells that the session expired and, when the user chose to
     * be remembered, logs in again by itself.
     */
    public void relogin(Activity activity) {
        AppPreferences preferences = new AppPreferences(activity);
        preferences.setUserLogin("0");
        preferences.setUserAutoLoginPost30sec("1");
        AppStatusApplication.getInstance().setDialogShowing(true);
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TOP closes the screens stacked above a LoginActivity already in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
