/*
 * Runs a splash screen for splashDuration milliseconds with a progress bar, then routes the user
 * onward. onCreate starts an accelerating animator and a CountDownTimer that both drive the same
 * bar, and records the installed app version code when it is newer than the stored one. The
 * timer's onFinish opens the login screen when the stored EULA flag reads "1", or the EULA screen
 * otherwise.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.wizard.EULAActivity;

public class SplashScreenActivity extends Activity {
    private ProgressBar progressBar;
    private AppPreferences preferences;
    /**
     * Total splash time in milliseconds, shared by the animator, the timer and the tick progress
     * math.
     */
    private int splashDuration;
    private CountDownTimer countDownTimer;

    public SplashScreenActivity() {
        this.splashDuration = 5000;
    }

    /**
     * Called from the timer's onFinish on the thread that created the timer; the next screen is
     * started before the bar is set to 50.
     */
    private void onTimerFinished() {
        openNextScreen();
        this.progressBar.setProgress(50);
    }

    // Opens the login screen once the EULA was accepted, the EULA screen otherwise
    private void openNextScreen() {
        Intent intent;
        // findRouterPlatform stays true only when the stored router type resolves to NONE; any
        // other type sets it false.
        boolean showFindPlatform = true;
        if (this.preferences.getAcceptEulaDone().equals("1")) {
            intent = new Intent(new Intent(this, LoginActivity.class));
            intent.putExtra("isFromSplashScreen", true);
            switch (DeviceTypeResolver.resolve(new AppPreferences(AppStatusApplication.getInstance()).getRouterType())) {
                case NONE:
                    break;
                default:
                    showFindPlatform = false;
                    break;
            }
            intent.putExtra("findRouterPlatform", showFindPlatform);
        } else {
            intent = new Intent(new Intent(this, EULAActivity.class));
        }
        startActivity(intent);
        finish();
    }

    private void startProgressTimer() {
        this.progressBar.setProgress(0);
        this.countDownTimer = new CountDownTimer((long) this.splashDuration, 1000) {
            public void onTick(long millisUntilFinished) {
                // Elapsed milliseconds divided by 30: with 4000 ms left this gives 1000 / 30 = 33,
                // and with 2000 ms left it gives 100; ProgressBar clamps any value above its
                // maximum.
                int progress = (int) ((((long) SplashScreenActivity.this.splashDuration) - millisUntilFinished) / 30);
                AppLogger.logDebug("SURFboardManager: ", millisUntilFinished + " : " + progress);
                SplashScreenActivity.this.progressBar.setProgress(progress);
            }

            public void onFinish() {
                SplashScreenActivity.this.onTimerFinished();
            }
        }.start();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558567);
        this.preferences = new AppPreferences(this);
        this.progressBar = findViewById(2131362378);
        // The animator and the timer both write the progress, so the bar shows whichever set it
        // last.
        ObjectAnimator animation = ObjectAnimator.ofInt(this.progressBar, "progress", new int[]{0, 100});
        animation.setDuration((long) this.splashDuration);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.start();
        // The stored version code only moves up; an equal or lower installed code leaves it
        // unchanged.
        if (AppUtils.getVersionCode(this) > this.preferences.getAppVersionCode()) {
            this.preferences.setAppVersionCode(AppUtils.getVersionCode(this));
        }
        startProgressTimer();
    }

    protected void onDestroy() {
        // A splash screen that was left or rotated away opens nothing.
        this.countDownTimer.cancel();
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog((Activity) this, "Splash Screen", (String) null);
    }
}
