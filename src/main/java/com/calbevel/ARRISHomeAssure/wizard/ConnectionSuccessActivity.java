/*
 * Runs a Wi-Fi connection attempt through WifiConnectionHelper and shows its outcome. onCreate
 * reads the network type and two flags from the launching intent, starts a spinning status icon
 * and calls startProgress. startProgress marks the screen busy and schedules the connection with
 * this activity as the listener. When onResult arrives, the spinner stops and the screen switches
 * to a success or failure state. The action button then opens LoginActivity after success or
 * closes the screen after failure, and while the attempt runs both back paths show a toast instead
 * of leaving.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.listeners.ActivationListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

public class ConnectionSuccessActivity extends Activity implements View.OnClickListener, ActivationListener {
    private ImageButton backButton;
    private RelativeLayout actionButton;
    private ImageView statusIcon;
    private ImageView successIcon;
    private ImageView failureIcon;

    private WifiConnectionHelper progressAnimator;
    /**
     * True from startProgress until onResult; while it is set, the back key and the back button
     * are refused.
     */
    private boolean activating;
    private boolean findRouterPlatform;
    private int networkType = 0;
    private AppPreferences networkUtils;
    /**
     * Read from the isManualActivation extra and forwarded to LoginActivity.
     */
    private boolean manualActivation;

    private TextView headlineText;
    private TextView subtitleText;
    private TextView actionText;

    /**
     * Package-private so ConnectionSuccessActivity_ViewBinding can set it when ButterKnife.bind
     * runs in onCreate.
     */
    LinearLayout helpLayout;

    private void startProgress(TextView subTitleTextField) {
        activating = true;
        progressAnimator = new WifiConnectionHelper(this, networkType, subTitleTextField);
        // Assigned through a static field before scheduleConnect, so a result the helper reports
        // goes to this activity.
        WifiConnectionHelper.resultListener = this;
        progressAnimator.scheduleConnect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_success);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        ButterKnife.bind(this);
        networkUtils = new AppPreferences(this);
        // Missing extras default to 0 and false.
        networkType = getIntent().getIntExtra("networkType", 0);
        manualActivation = getIntent().getBooleanExtra("isManualActivation", false);
        findRouterPlatform = getIntent().getBooleanExtra("findRouterPlatform", false);
        if (!manualActivation) {
            networkUtils.getDefLoginUsername();
            networkUtils.getDefLoginPasswd();
        }
        backButton = findViewById(R.id.imageButton);
        // One half turn about the icon's centre every 3 seconds at constant speed, restarting
        // until onResult calls clearAnimation.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        statusIcon = findViewById(R.id.statusImageGif);
        statusIcon.startAnimation(rotateAnimation);
        TextView titleText = findViewById(2131362000);
        headlineText = findViewById(R.id.headlineText);
        subtitleText = findViewById(R.id.subtitleText);
        actionButton = findViewById(R.id.rl_connectSuccess_next);
        actionText = findViewById(R.id.contextText);
        failureIcon = findViewById(R.id.failureImage);
        successIcon = findViewById(R.id.successImage);
        // Starts the attempt only after all views are found, since onResult writes to them.
        startProgress(subtitleText);
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog(this,"Connecting To Wireless Gateway Success Screen",null);
    }

    @Override
    public void onResult(boolean success, String message) {
        AppLogger.log("SURFboardManager", "isWiFiActivationSuccessful");
        // Cleared first so both back paths work again whichever way the attempt ended.
        activating = false;
        if (success) {
            // Only success records completion in AppPreferences.
            networkUtils.setComplete(true);
            statusIcon.clearAnimation();
            statusIcon.setImageResource(R.drawable.styled_ok);
            headlineText.setText(R.string.connection_successfull);
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(R.string.host_name_messsage);
            actionButton.setVisibility(View.VISIBLE);
            successIcon.setVisibility(View.VISIBLE);
            failureIcon.setVisibility(View.GONE);
            actionText.setText(getResources().getString(R.string.activate));
            // The tag is 1 on success and 0 on failure, but onClick branches on the action text,
            // not on the tag.
            actionButton.setTag(1);
        } else {
            statusIcon.clearAnimation();
            statusIcon.setImageResource(R.drawable.styled_unok);
            subtitleText.setVisibility(View.VISIBLE);
            headlineText.setText(R.string.connection_failure);
            // Failure shows the helper's message as the subtitle.
            subtitleText.setText(message);
            actionButton.setVisibility(View.VISIBLE);
            successIcon.setVisibility(View.GONE);
            failureIcon.setVisibility(View.VISIBLE);
            actionText.setText(getResources().getString(R.string.done));
            actionButton.setTag(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button in onClick.
        if (activating == false) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.progress_wifiActivat), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view == backButton) {
            if (activating) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.progress_wifiActivat), Toast.LENGTH_SHORT).show();
                return;
            }
            finish();
        } else if (view == actionButton) {
            // Any action text other than the done string leads to LoginActivity with isFirstTime
            // and showBackButton set to true; this includes the activate text set on success. The
            // done text closes this screen.
            if (!actionText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.done))) {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("isManualActivation", manualActivation);
                intent.putExtra("isFirstTime", true);
                intent.putExtra("findRouterPlatform", findRouterPlatform);
                intent.putExtra("showBackButton",true);
                startActivity(intent);
            } else {
                finish();
            }
        }else if (view == helpLayout) {
            // No FLAG_ACTIVITY_NEW_TASK is set here, unlike on the connectivity-check screens.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.HELP_URL));
            startActivity(intent);
        }
    }
}
