package com.calbevel.ARRISHomeAssure;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;

/**
 * Base of the screens that talk to the gateway: request tracing and the shared handling of
 * failed requests.
 */
public class BaseActivity extends AppCompatActivity implements ResponseListener {
    public static final String TAG = "BaseActivity";
    public static String LOG_TAG = TAG;
    protected String logTag = TAG;
    protected String traceName = TAG;

    @Override
    public void onResult(String tag, String result) {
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
    public void handleRequestError(String message, Activity activity) {
        AppUtils.dismissAllDialogs();
        if (message.equals(getString(R.string.your_session_has_expired))
                || message.equals(getString(R.string.invalid_session))
                || message.equals(getString(R.string.unauthorised))) {
            relogin(activity);
        } else {
            AppStatusApplication.getInstance().showDismissAlert(activity, message, false);
        }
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
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
