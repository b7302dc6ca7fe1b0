/*
 * Sends a client-steering request built from the Wi-Fi settings passed in the intent and reports
 * the outcome on a status screen. When the intent's merge flag is set, onCreate starts a spinner,
 * prepares a BandSteeringTask for the current network and posts an HNC_CLIENT_STEERING request.
 * onResult then updates the status text and, for one reply, has the task reconnect with the new
 * settings, whose disconnect and reconnect events arrive through SteeringCallback. The
 * connectivity observer and dialog helper follow onResume and onPause, and Back is ignored, so
 * leaving goes through the done view.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.model.WifiSecurity.SecurityMode;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DialogHelper;
import com.calbevel.ARRISHomeAssure.wifi.BandSteeringTask;
import com.calbevel.ARRISHomeAssure.wifi.ConnectivityObserver;

public class WiFiOptiApplyChangesActivity extends BaseActivity implements ResponseListener {
    /**
     * Static, so it is shared across instances; in this class it is set true when steering drops
     * the connection and set false when the user taps either result dialog.
     */
    public static boolean steeringInProgress;
    /**
     * These five values come from the intent extras; they stay null or false when the intent has
     * no extras, which skips the request path.
     */
    String ssidName;
    String passphrase;
    SecurityMode securityMode;
    String networkType;
    boolean mergeSsid;
    RelativeLayout wifiOptiDone;
    ImageView refreshIcn;
    TextView wifi_opti_status_title;
    TextView wifi_opti_status_sub_title;
    TextView tvDone;
    private AppPreferences preferences;
    private RotateAnimation rotateAnimation;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private ConnectivityObserver connectivityObserver;
    private ProgressDialog progressDialog;
    private BandSteeringTask steeringTask;
    private DialogHelper dialogHelper;
    /**
     * Built once in the constructor and handed to every BandSteeringTask this activity creates.
     */
    private final BandSteeringTask.BandSteeringListener steeringListener;
    /**
     * Null until the first auto-logout prompt; each newer prompt dismisses and replaces the
     * previous one.
     */
    private AlertDialog autoLogoutDialog;

    /**
     * Relays BandSteeringTask events to the screen: it locks the screen and shows a non-cancelable
     * progress dialog while the connection is down, and in this class the screen is unlocked only
     * from the button of the final error or info dialog.
     */
    class SteeringCallback implements BandSteeringTask.BandSteeringListener {
        final WiFiOptiApplyChangesActivity activity;

        SteeringCallback(WiFiOptiApplyChangesActivity activity) {
            this.activity = activity;
        }

        public void onDisconnected() {
            this.activity.lockScreen();
            WiFiOptiApplyChangesActivity.steeringInProgress = true;
            this.activity.progressDialog.show();
        }

        public void onReconnecting() {
            this.activity.progressDialog.show();
        }

        public void onReconnectFailed() {
            this.activity.progressDialog.cancel();
            this.activity.dialogHelper.showErrorDialog(this.activity, 2131756028, new View.OnClickListener() {
                public void onClick(View v) {
                    SteeringCallback.this.activity.unlockScreen();
                    WiFiOptiApplyChangesActivity.steeringInProgress = false;
                }
            });
        }

        public void onReconnected() {
            this.activity.progressDialog.cancel();
            this.activity.dialogHelper.showInfoDialog(this.activity, 2131755167, new View.OnClickListener() {
                public void onClick(View v) {
                    SteeringCallback.this.activity.unlockScreen();
                    WiFiOptiApplyChangesActivity.steeringInProgress = false;
                }
            });
        }

        /**
         * Only hides the progress dialog; the screen lock and steeringInProgress are left as they
         * are.
         */
        public void onFinished() {
            this.activity.progressDialog.cancel();
        }
    }

    public WiFiOptiApplyChangesActivity() {
        this.dialogHelper = new DialogHelper();
        this.steeringListener = new SteeringCallback(this);
        this.autoLogoutDialog = null;
    }

    // Stops a running steering task and creates a new one for the currently connected network
    private void restartSteeringTask() {
        if (this.steeringTask != null) {
            this.steeringTask.stop();
        }
        // A new task is built only when both system services were obtained; it targets the network
        // ID the device is connected to right now, with callbacks posted to the main thread.
        if (!(this.wifiManager == null || this.connectivityManager == null)) {
            this.steeringTask = new BandSteeringTask(this.wifiManager.getConnectionInfo().getNetworkId(), new Handler(Looper.getMainLooper()), this.connectivityManager, this.connectivityObserver, this.steeringListener);
        }
    }

    /**
     * Replaces any open auto-logout prompt with a new one showing wifiError; exceptions from
     * dismiss and show are swallowed, so a failure to show just leaves no prompt.
     */
    public void showAutoLogoutDialog(final Activity activity, String wifiError) {
        try {
            if (this.autoLogoutDialog != null && this.autoLogoutDialog.isShowing()) {
                this.autoLogoutDialog.dismiss();
            }
        } catch (Exception e) {
        }
        View dialogView = LayoutInflater.from(activity).inflate(2131558441, null);
        this.autoLogoutDialog = new AlertDialog.Builder(activity).create();
        this.autoLogoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.autoLogoutDialog.setView(dialogView);
        TextView message = dialogView.findViewById(2131362271);
        Button logout = dialogView.findViewById(2131362321);
        logout.setText(activity.getString(2131755825));
        logout.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        logout.setOnClickListener(new View.OnClickListener() {
            // Saved serial and BSSID are reset to "NA" and the user is marked logged out with "0".
            // After a 500 ms pause, Wi-Fi settings open in a new task.
            public void onClick(View view) {
                WiFiOptiApplyChangesActivity.this.autoLogoutDialog.dismiss();
                WiFiOptiApplyChangesActivity.this.logInfo("Auto Logout Pop - BaseActivty");
                WiFiOptiApplyChangesActivity.this.preferences.setDeviceInfoSerialAtLoginTime("NA");
                WiFiOptiApplyChangesActivity.this.preferences.setLastKnownCorrectBssid("NA");
                WiFiOptiApplyChangesActivity.this.logout(activity);
                WiFiOptiApplyChangesActivity.this.preferences.setUserLogin("0");
                try {
                    Thread.sleep(500);
                    Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    wifiSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(wifiSettingsIntent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        message.setText(wifiError);
        // Not cancelable, so Back or an outside tap cannot close it; the logout button is its only
        // exit.
        this.autoLogoutDialog.setCancelable(false);
        try {
            if (!this.autoLogoutDialog.isShowing()) {
                this.autoLogoutDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles only the HNC_CLIENT_STEERING reply and ignores replies for other actions; whatever
     * the reply, the home-screen optimization flag is cleared first.
     */
    public void onResult(String action, String responseData) {
        if (action.equalsIgnoreCase("HNC_CLIENT_STEERING")) {
            logDebug("From: processFinish --> WiFiOptiApplyChangesActivity");
            this.preferences.setShowWifiOptimizationInHome(false);
            // A reply matching this first string resource stops the spinner, shows the done view
            // and asks the task to reconnect with the new name, passphrase and security mode; when
            // no task was created, no reconnect happens.
            if (responseData.equals(getString(2131755167))) {
                this.rotateAnimation.cancel();
                this.refreshIcn.setVisibility(View.GONE);
                this.wifi_opti_status_title.setText(getString(2131755887));
                this.wifi_opti_status_sub_title.setText(Html.fromHtml(getResources().getString(2131756033)));
                this.wifiOptiDone.setVisibility(View.VISIBLE);
                this.tvDone.setText(getString(2131755276));
                if (this.steeringTask != null) {
                    this.steeringTask.reconnectTo(this.ssidName, this.passphrase, this.securityMode);
                }
            } else if (responseData.equals(getResources().getString(2131755118)) || responseData.equals(getResources().getString(2131755455)) || responseData.equals(getResources().getString(2131755521)) || responseData.equals(getResources().getString(2131755816))) {
                this.rotateAnimation.cancel();
                this.refreshIcn.setVisibility(View.GONE);
                this.wifi_opti_status_title.setText(getString(2131755364));
                this.wifi_opti_status_sub_title.setText(responseData);
                this.wifiOptiDone.setVisibility(View.VISIBLE);
            } else if (responseData.equalsIgnoreCase(getResources().getString(2131755972))) {
                showAutoLogoutDialog(this, String.format(getString(2131756032), new Object[]{this.ssidName}));
            } else {
                this.rotateAnimation.cancel();
                this.refreshIcn.setVisibility(View.GONE);
                this.wifi_opti_status_title.setText(getString(2131755364));
                this.wifi_opti_status_sub_title.setText(getString(2131755365));
                this.wifiOptiDone.setVisibility(View.VISIBLE);
                this.tvDone.setText(getString(2131755577));
            }
        }
    }

    /**
     * Left empty so Back does nothing; the done view's handler is what finishes this screen.
     */
    public void onBackPressed() {
    }

    public void onClickDone() {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558581);
        overridePendingTransition(2130772000, 2130771997);
        // bind must come after setContentView and before the status views are used below, since it
        // is what assigns them.
        ButterKnife.bind(this);
        this.preferences = new AppPreferences(this);
        RequestBuilder reqBuild = new RequestBuilder(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras every field keeps its default, so mergeSsid is false and the no-request
        // branch runs; a missing security-mode int reads as 0 for fromId.
        if (bundle != null) {
            this.mergeSsid = bundle.getBoolean("WIFI_OPTI_MERGE_SSID");
            this.ssidName = bundle.getString("WIFI_OPTI_SSID_NAME");
            this.passphrase = bundle.getString("WIFI_OPTI_PASSPHRASE");
            this.securityMode = SecurityMode.fromId(bundle.getInt("WIFI_OPTI_SECURITYMODE"));
            this.networkType = bundle.getString("WIFI_OPTI_NETWORK_TYPE");
        }
        // The icon turns 180 degrees about its own center over 2000 ms.
        this.rotateAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateAnimation.setDuration(2000);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Created here but registered only in onResume and unregistered in onPause.
        this.connectivityObserver = new ConnectivityObserver(this.wifiManager, this, new Handler(Looper.getMainLooper()));
        this.progressDialog = new ProgressDialog(this);
        // Non-cancelable, so it closes only when a steering callback cancels it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(getString(2131755894));
        if (this.mergeSsid) {
            this.wifiOptiDone.setVisibility(View.GONE);
            this.refreshIcn.setVisibility(View.VISIBLE);
            this.refreshIcn.startAnimation(this.rotateAnimation);
            this.wifi_opti_status_title.setText(getString(2131755707));
            this.wifi_opti_status_sub_title.setText(getResources().getString(2131755305));
            // The task is created before the request is sent, so onResult can call reconnectTo on
            // it.
            restartSteeringTask();
            logInfo("From: BandSteeringTask --> WiFiDetailsActivity");
            // The activity is passed as the listener, so the reply arrives in onResult tagged with
            // the action name HNC_CLIENT_STEERING.
            new ApiRequest(this, this, reqBuild.getBaseUrl(), "HNC_CLIENT_STEERING", getResources().getString(2131755894)).invokePostRequestWithOutParams(false, false, false, reqBuild.buildClientSteeringParams(this.ssidName, this.passphrase, this.securityMode, this.networkType));
        } else {
            // Nothing to apply: the flag is cleared and the done view shown straight away.
            this.preferences.setShowWifiOptimizationInHome(false);
            this.refreshIcn.setVisibility(View.GONE);
            this.wifi_opti_status_title.setText(getString(2131756031));
            this.wifi_opti_status_sub_title.setText(Html.fromHtml(getResources().getString(2131756030)));
            this.wifiOptiDone.setVisibility(View.VISIBLE);
            this.tvDone.setText(getString(2131755577));
        }
    }

    public void onPause() {
        super.onPause();
        // The steering task is stopped here and is not recreated on resume.
        if (this.steeringTask != null) {
            this.steeringTask.stop();
        }
        this.dialogHelper.pause();
        // Unregisters what onResume registered, keeping the pair balanced across pause and resume.
        this.connectivityObserver.unregister();
    }

    protected void onResume() {
        super.onResume();
        this.dialogHelper.resume();
        this.connectivityObserver.register();
    }
}
