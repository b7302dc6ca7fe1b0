/*
 * Lets the user edit one guest Wi-Fi network that arrives as a string extra. onCreate parses the
 * extra into a GuestNetwork, copies its SSID, password, security mode and band into a WifiSecurity
 * baseline, and fills the form. Text watchers and the spinner selection keep the ssidValid,
 * passwordValid and enterpriseAllowed flags current. onDone reads those flags, compares the form
 * against the baseline and builds an update body only when something differs. submitGuestNetwork
 * starts a BandSteeringTask and posts the request, and onResult then hands control to that
 * monitor, whose listener drives the progress dialog, the screen lock and the closing of the
 * screen.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.model.BandInfo;
import com.calbevel.ARRISHomeAssure.model.GuestNetwork;
import com.calbevel.ARRISHomeAssure.model.GuestNetworkParser;
import com.calbevel.ARRISHomeAssure.model.WifiSecurity;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.DialogHelper;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordToggle;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own security spinner: onItemSelected re-runs password validation and recomputes
 * enterpriseAllowed whenever the selection changes.
 */
public class EditGuestNetwork extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Baseline of the values as loaded or as last accepted by onDone. onDone compares the form
     * against it and then overwrites it, and submitGuestNetwork rolls it back to guestNetworkData
     * when Wi-Fi is down.
     */
    private WifiSecurity wifiConfig;
    /**
     * Options in spinner order. A spinner position is used directly as an index into this list by
     * onItemSelected and onDone, so the two must stay in step.
     */
    private List<WifiSecurity.SecurityMode> securityTypes;
    private ConnectivityObserver connectivityObserver;

    /**
     * Both flags start true and are then set by the text watchers. setupSecurityOptions calls
     * setText after the watchers are attached, so the loaded values are validated before the user
     * types anything.
     */
    private boolean passwordValid = true;
    private boolean ssidValid = true;
    /**
     * False only while an Enterprise mode other than the network's original one is selected;
     * onDone refuses to save in that state.
     */
    private boolean enterpriseAllowed = true;
    /**
     * The network exactly as parsed. It is kept unchanged so it can restore wifiConfig after a
     * send that could not happen.
     */
    private GuestNetwork guestNetworkData;

    /**
     * Paused and resumed together with the activity in onPause and onResume.
     */
    private DialogHelper errorDialogs = new DialogHelper();
    private Button doneButton;
    private TextView cancelText;
    private Spinner securitySpinner;
    private EditText ssidField, passwordField;
    private RelativeLayout passwordLayout;
    private Button showPasswordButton;

    /**
     * Created anew in each onDone and then read by submitGuestNetwork, so a submit depends on an
     * onDone having run first on the same instance.
     */
    private RequestBuilder configBuilder;
    private String guestInfo;
    /**
     * Numeric id of the network in text form, passed with every request built in
     * submitGuestNetwork.
     */
    private String guestNetworkId;
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;
    private ProgressDialog progressDialog;

    /**
     * Replaced on every submit. It is held so onResult can call reconnect, and so onResume and
     * onPause can resume and stop it.
     */
    private BandSteeringTask connectionMonitor;
    /**
     * Set when the user dismisses the reconnect-failed dialog; after that, onResume runs
     * checkLanConnection.
     */
    private Boolean userDismissed = false;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private PasswordToggle showHideController;
    private AppPreferences session;
    /**
     * Mode the network had when loaded; onItemSelected uses it to decide whether an Enterprise
     * selection is allowed.
     */
    private WifiSecurity.SecurityMode originalSecurityType;

    @BindView(R.id.ly_security_mode) LinearLayout lySecurityMode;
    @BindView(R.id.ly_show_less) LinearLayout lyShowLess;
    @BindView(R.id.ly_show_more) LinearLayout lyShowMore;
    @BindView(R.id.ll_showPasst_hint) LinearLayout llGuestPasstHint;

    /**
     * A view with id ly_show_less hides the security mode section and shows the expand row. Any
     * other view shows the section and the collapse row, so the two rows swap each time.
     */
    public void onClickShow(View view) {
        if (view.getId() == R.id.ly_show_less) {
            lyShowLess.setVisibility(View.GONE);
            lySecurityMode.setVisibility(View.GONE);
            lyShowMore.setVisibility(View.VISIBLE);
        } else {
            lySecurityMode.setVisibility(View.VISIBLE);
            lyShowMore.setVisibility(View.GONE);
            lyShowLess.setVisibility(View.VISIBLE);
        }

    }

    /* Used to set up the list of security type options appropriate for this band */
    private void setupSecurityOptions() {
        // use the correct set of security options for the band (2.4 vs 5.0)
        securityTypes = new ArrayList<>();
        // The router type from preferences picks which option set is built. Devices other than the
        // Intel and RDK types share the last set in each band.
        DeviceTypeResolver.DeviceType deviceType = DeviceTypeResolver.resolve(session.getRouterType());
        // The band string is compared without regard to case, so 2.4GHz and 2.4ghz both select the
        // 2.4 list. Any other value takes the 5 GHz branch.
        if (guestNetworkData.getBand().equalsIgnoreCase("2.4Ghz")) { //2.4
            if (deviceType == DeviceTypeResolver.DeviceType.INTEL_DEVICE) {
                securityTypes.add(WifiSecurity.SecurityMode.Open);
                securityTypes.add(WifiSecurity.SecurityMode.WEP_64_128);
                securityTypes.add(WifiSecurity.SecurityMode.WPA_WPA2_PSK_AES);
                securityTypes.add(WifiSecurity.SecurityMode.WPA2_PSK_AES);
            } else if (deviceType == DeviceTypeResolver.DeviceType.RDK_DEVICE) {
                securityTypes.add(WifiSecurity.SecurityMode.Open);
                securityTypes.add(WifiSecurity.SecurityMode.WPA_WPA2_PSK_AES);
                securityTypes.add(WifiSecurity.SecurityMode.WPA2_PSK_AES);
            } else {
                securityTypes.add(WifiSecurity.SecurityMode.WPA2_PSK);
                securityTypes.add(WifiSecurity.SecurityMode.WPA2_PSK_WPA_PSK);
                securityTypes.add(WifiSecurity.SecurityMode.Unencrypted);
                securityTypes.add(WifiSecurity.SecurityMode.WPA_PSK);
                securityTypes.add(WifiSecurity.SecurityMode.WEP_64);
                securityTypes.add(WifiSecurity.SecurityMode.WEP_128);
                // Enterprise modes are not offered from scratch. Here one is appended only when
                // the loaded network already uses it, so the saved mode can still be shown and
                // reselected.
                if (deviceType == DeviceTypeResolver.DeviceType.SBR_DEVICE) {
                    if (wifiConfig != null) {
                        if (wifiConfig.getSecurityMode() == WifiSecurity.SecurityMode.WPA2_WPA_Enterprise)
                            securityTypes.add(WifiSecurity.SecurityMode.WPA2_WPA_Enterprise);
                        else if (wifiConfig.getSecurityMode() == WifiSecurity.SecurityMode.WPA2_Enterprise)
                            securityTypes.add(WifiSecurity.SecurityMode.WPA2_Enterprise);
                    }
                }
                if(deviceType == DeviceTypeResolver.DeviceType.SBG_DEVICE)
                {
                    if (wifiConfig != null) {
                        if (wifiConfig.getSecurityMode() == WifiSecurity.SecurityMode.WEP_64)
                            securityTypes.add(WifiSecurity.SecurityMode.WEP_64);
                        else if (wifiConfig.getSecurityMode() == WifiSecurity.SecurityMode.WEP_128)
                            securityTypes.add(WifiSecurity.SecurityMode.WEP_128);
                    }
                }
            }
        } else { //5.0
            // For Intel and RDK devices the 5 GHz lists are the same as the 2.4 GHz ones; for the
            // remaining devices WEP is left out.
            if (deviceType == DeviceTypeResolver.DeviceType.INTEL_DEVICE) {
                securityTypes.add(WifiSecurity.SecurityMode.Open);
                securityTypes.add(WifiSecurity.SecurityMode.WEP_64_128);
                securityTypes.add(WifiSecurity.SecurityMode.WPA_WPA2_PSK_AES);
                securityTypes.add(WifiSecurity.SecurityMode.WPA2_PSK_AES);
            } else if (deviceType == DeviceTypeResolver.DeviceType.RDK_DEVICE) {
                securityTypes.add(WifiSecurity.SecurityMode.Open);
                securityTypes.add(WifiSecurity.SecurityMode.WPA_WPA2_PSK_AES);
                securityTypes.add(WifiSecurity.SecurityMode.WPA2_PSK_AES);
            } else {
                securityTypes.add(WifiSecurity.SecurityMode.WPA2_PSK);
                securityTypes.add(WifiSecurity.SecurityMode.WPA2_PSK_WPA_PSK);
                securityTypes.add(WifiSecurity.SecurityMode.Unencrypted);
                securityTypes.add(WifiSecurity.SecurityMode.WPA_PSK);
                // Here the Enterprise entry is appended for any remaining device type whose
                // network already uses it, not only for SBR devices as on 2.4 GHz.
                if (wifiConfig != null) {
                    if (wifiConfig.getSecurityMode() == WifiSecurity.SecurityMode.WPA2_WPA_Enterprise)
                        securityTypes.add(WifiSecurity.SecurityMode.WPA2_WPA_Enterprise);
                    else if (wifiConfig.getSecurityMode() == WifiSecurity.SecurityMode.WPA2_Enterprise)
                        securityTypes.add(WifiSecurity.SecurityMode.WPA2_Enterprise);
                }
            }
        }

        // The spinner is looked up here, and the views used below (ssidField, passwordField,
        // showPasswordButton, passwordLayout, llGuestPasstHint) must already be set. That is why
        // onCreate calls this method only after binding and finding them.
        securitySpinner = findViewById(R.id.spinner_security);
        // The adapter keeps the list's order, so spinner positions equal securityTypes indexes.
        securitySpinner.setAdapter(new ArrayAdapter<WifiSecurity.SecurityMode>(this, R.layout.support_simple_spinner_dropdown_item, securityTypes));

        securitySpinner.setSelection(WifiSecurity.SecurityMode.WPA2_PSK.ordinal(), false);
        securitySpinner.setOnItemSelectedListener(this);

        // setText fires the text watchers attached in onCreate, so this step both fills the form
        // and validates the loaded SSID and password.
        if (wifiConfig != null) {
            ssidField.setText(wifiConfig.getSsid());
            // Selects the first list entry equal to the loaded mode. If that mode is not offered,
            // the earlier selection stays.
            for (int i = 0; i < securityTypes.size(); i++) {
                if (securityTypes.get(i) == wifiConfig.getSecurityMode()) {
                    securitySpinner.setSelection(i, false);
                    break;
                }
            }
            passwordField.setText(wifiConfig.getPassword());
        }
        // Sets visibility for the initial selection, matching what onItemSelected does on later
        // changes. Modes without a password hide the field, its button, its layout and the hint.
        if (securitySpinner.getSelectedItem() == WifiSecurity.SecurityMode.Unencrypted
                || securitySpinner.getSelectedItem() == WifiSecurity.SecurityMode.Open) {
            passwordField.setVisibility(View.GONE);
            showPasswordButton.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            llGuestPasstHint.setVisibility(View.GONE);
        } else {
            passwordField.setVisibility(View.VISIBLE);
            showPasswordButton.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            llGuestPasstHint.setVisibility(View.VISIBLE);
        }
    }

    /* Re-starts the connectivity monitor before a changed configuration is submitted */
    private void restartConnectionMonitor() {
        // The old task is stopped before being replaced, so only one monitor is held at a time.
        if (connectionMonitor != null) connectionMonitor.stop();
        // Both managers are set at the end of onCreate. Without them no new monitor is made, and
        // connectionMonitor keeps its last value.
        if (wifiManager != null && connectivityManager != null) {
            // The task gets the network id Wi-Fi is on right now, a main-thread handler, the
            // shared observer and connectionListener, whose callbacks report the outcome.
            connectionMonitor = new BandSteeringTask(wifiManager.getConnectionInfo().getNetworkId(),
                    new Handler(Looper.getMainLooper()),
                    connectivityManager,
                    connectivityObserver,
                    connectionListener);
        }
    }

    /**
     * Done hides the keyboard and then runs onDone; Cancel finishes without sending anything.
     */
    private void setupButtons() {
        doneButton = findViewById(R.id.btn_done);
        doneButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        cancelText = findViewById(R.id.cancel_text);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard((Activity)EditGuestNetwork.this);
                onDone(view);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The body built in onDone arrives as cmd, and the change mask (1 SSID, 2 password, 4 mode)
     * arrives as changed. buildGuestRequest receives the mask together with the baseline and the
     * network id.
     */
    private void submitGuestNetwork(String cmd, int changed) {
        // Sends only while Wi-Fi is connected. The monitor is restarted and the session timer
        // stopped first; onResult restarts the timer when the reply tagged WiFiGuestFiveGHz
        // arrives.
        if(AppStatusApplication.getInstance().isWifiConnected())
        {
            restartConnectionMonitor();
            stopSessionTimer("From: submitWifiGuestEditedData --> AddEditWiFiNetworkActivity");
            // WiFiGuestFiveGHz is the name onResult matches to route the reply. The request is
            // built from wifiConfig, which onDone has just overwritten with the form values.
            new ApiRequest(this, this, cmd, "WiFiGuestFiveGHz", getApplicationContext().getString(R.string.message_please_wait)).invokePostRequestWithOutParams(true, true, false, configBuilder.buildGuestRequest(wifiConfig, guestNetworkId, changed));
        }else{
            // Nothing was sent, so the baseline goes back to the network as loaded and the next
            // Done finds the edits again.
            wifiConfig.setSsid(guestNetworkData.getSsid());
            wifiConfig.setPassword(guestNetworkData.getPassword());
            wifiConfig.setSecurityMode(guestNetworkData.getSecurityMode());
            // Shows the app's Wi-Fi alert with wifiAlertCallback and leaves the form text as the
            // user typed it.
            AppStatusApplication.getInstance().showWifiAlert(this, wifiAlertCallback);
        }
    }

    /**
     * Sets passwordValid and the field's error for the mode now selected in the spinner, returning
     * at the first rule that decides. Each failing branch sets both the flag and the error text.
     * Open and Unencrypted skip all checks, WEP modes need an exact length, and every other mode
     * follows the WPA rules.
     */
    private void validatePassword(String password) {
        int errorMessageResourceID = -1;

        // WEP_64 needs length 5 or 10 with no leading or trailing space, and a 10-character key
        // must also be hex. Example: 0123456789 passes, 01234abcdz fails with the 10-digit hex
        // message, and abcd fails the length check.
        if (securitySpinner.getSelectedItem() == WifiSecurity.SecurityMode.WEP_64) {
            // 64-bit WEP must be 5 characters or 10 hex digits
            if (ValidationUtils.hasValidCharacters(password)) {
                if ( (password.length() == 5) || (password.length() == 10) ) {

                    //When space entered
                    if (password.startsWith(" ")) {
                        errorMessageResourceID = R.string.message_begin_space;
                        passwordValid = false;
                        passwordField.setError(getResources().getString(errorMessageResourceID));
                        return;
                    }
                    if (password.endsWith(" ")) {
                        errorMessageResourceID = R.string.message_end_space;
                        passwordValid = false;
                        passwordField.setError(getResources().getString(errorMessageResourceID));
                        return;
                    }
                }else{
                    errorMessageResourceID = R.string.message_password_64_bit_wep;
                    passwordValid = false;
                    passwordField.setError(getResources().getString(errorMessageResourceID));
                    return;
                }
                // Only lengths 5 and 10 reach this point, since any other length returned above.
                if (password.length() == 5) {
                    if (ValidationUtils.hasValidCharacters(password) == false) { // 5 characters
                        errorMessageResourceID = R.string.message_password_64bit_wep_5d_a_z;
                        passwordValid = false;
                        passwordField.setError(getResources().getString(errorMessageResourceID));
                        return;
                    }
                    else {
                        passwordValid = true;
                        passwordField.setError(null);
                        return;
                    }
                }
                else if (password.length() == 10) {
                    if (!ValidationUtils.isHex(password)) {
                        errorMessageResourceID = R.string.message_password_64bit_wep_10d_0_f;
                        passwordValid = false;
                        passwordField.setError(getResources().getString(errorMessageResourceID));
                        return;
                    }
                    else {
                        passwordValid = true;
                        passwordField.setError(null);
                        return;
                    }
                }
            }
            else {
                // Text rejected by hasValidCharacters gets the starting-character message whatever
                // its length.
                errorMessageResourceID = R.string.message_password_starting_character;
                passwordValid = false;
                passwordField.setError(getResources().getString(errorMessageResourceID));
                return;
            }
        }
        else
        if (securitySpinner.getSelectedItem() == WifiSecurity.SecurityMode.WEP_128) {
            // 128-bit WEP must be 13 characters or 26 hex digits
            if (ValidationUtils.hasValidCharacters(password)) {
                // The WEP_128 branch follows the same steps with lengths 13 and 26. Example: a
                // 26-character key of digits and a to f passes, while a 20-character key fails
                // with the 128-bit message.
                if ( (password.length() == 13) || (password.length() == 26) ) {
                    //When space entered
                    if (password.startsWith(" ")) {
                        errorMessageResourceID = R.string.message_begin_space;
                        passwordValid = false;
                        passwordField.setError(getResources().getString(errorMessageResourceID));
                        return;
                    }
                    if (password.endsWith(" ")) {
                        errorMessageResourceID = R.string.message_end_space;
                        passwordValid = false;
                        passwordField.setError(getResources().getString(errorMessageResourceID));
                        return;
                    }
                }else{
                    errorMessageResourceID = R.string.message_password_128_bit_wep;
                    passwordValid = false;
                    passwordField.setError(getResources().getString(errorMessageResourceID));
                    return;
                }
                if (password.length() == 13) {
                    if (ValidationUtils.hasValidCharacters(password) == false) { // 13 characters
                        errorMessageResourceID = R.string.message_password_128bit_wep_13d_a_z;
                        passwordValid = false;
                        passwordField.setError(getResources().getString(errorMessageResourceID));
                        return;
                    }
                    else {
                        passwordValid = true;
                        passwordField.setError(null);
                        return;
                    }
                }
                else if (password.length() == 26) {
                    if (!ValidationUtils.isHex(password)) {
                        errorMessageResourceID = R.string.message_password_128bit_wep_26d_0_f;
                        passwordValid = false;
                        passwordField.setError(getResources().getString(errorMessageResourceID));
                        return;
                    }
                    else {
                        passwordValid = true;
                        passwordField.setError(null);
                        return;
                    }
                }
            }
            else {
                errorMessageResourceID = R.string.message_password_starting_character;
                passwordValid = false;
                passwordField.setError(getResources().getString(errorMessageResourceID));
                return;
            }
        }
        else
        if ((securitySpinner.getSelectedItem() == WifiSecurity.SecurityMode.Unencrypted)
                || (securitySpinner.getSelectedItem() == WifiSecurity.SecurityMode.Open)) { // network is OPEN, no password required
            // Open modes need no key, so any text, even empty, counts as valid.
            passwordValid = true;
            return;
        }
        else { // must be WPA or WPA2

            // WPA rules: at least 8 characters, no leading or trailing space, and up to 63
            // characters of any valid text. A 64-character key must be all hex, and anything
            // longer fails.
            if (ValidationUtils.hasValidCharacters(password)) {
                // Example: a 7-character key stops here with the minimum-length message, before
                // the space checks run.
                if (password.length() < 8) {
                    errorMessageResourceID = R.string.message_password_min;
                    passwordValid = false;
                    passwordField.setError(getResources().getString(errorMessageResourceID));
                    return;
                }

                //When space entered
                if (password.startsWith(" ")) {
                    errorMessageResourceID = R.string.message_begin_space;
                    passwordValid = false;
                    passwordField.setError(getResources().getString(errorMessageResourceID));
                    return;
                }
                if (password.endsWith(" ")) {
                    errorMessageResourceID = R.string.message_end_space;
                    passwordValid = false;
                    passwordField.setError(getResources().getString(errorMessageResourceID));
                    return;
                }

                // Example: a 12-character passphrase with no edge spaces returns valid here.
                if (password.length() <= 63) { // up to 63 characters
                    passwordValid = true;
                    passwordField.setError(null);
                    return;
                }
                else { //If more than 63 characters
                    // Example: 64 characters containing a g fail here with the hex message, while
                    // 64 hex digits go on to the length test below.
                    if (!ValidationUtils.isHex(password)) { // longer keys must be hex digits only
                        errorMessageResourceID = R.string.message_password_64bit_hex;
                        passwordValid = false;
                        passwordField.setError(getResources().getString(errorMessageResourceID));
                        return;
                    }
                    else {
                        // Reached only by all-hex keys of 64 or more characters: 64 is valid, and
                        // 65 or more gets the length alert.
                        if (!(password.length() <= 64)) { // only up to 64 hex digits
                            errorMessageResourceID = R.string.message_password_64bit_hex_length_alert;
                            passwordValid = false;
                            passwordField.setError(getResources().getString(errorMessageResourceID));
                            return;
                        } else {
                            passwordValid = true;
                            passwordField.setError(null);
                            return;
                        }
                    }
                }
            }
            else {
                errorMessageResourceID = R.string.message_password_starting_character;
                passwordValid = false;
                passwordField.setError(getResources().getString(errorMessageResourceID));
                return;
            }
        }
    }

    /**
     * Callbacks from the BandSteeringTask created in restartConnectionMonitor. They share the one
     * progress dialog made in onCreate and lock the screen while the link is down.
     */
    private final BandSteeringTask.BandSteeringListener connectionListener = new BandSteeringTask.BandSteeringListener() {
        @Override
        public void onReconnected() {
            // After the reconnect, the dialog closes and an info dialog appears. Its button
            // unlocks the screen, clears WifiSettingFragment.reloadPending and closes this screen.
            progressDialog.cancel();
            errorDialogs.showInfoDialog(EditGuestNetwork.this, R.string.band_steering_lossom_message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unlockScreen();
                    WifiSettingFragment.reloadPending = false;
                    finish();
                }
            });
        }

        @Override
        public void onDisconnected() {
            // Locks input and shows the non-cancelable progress dialog while the link is down.
            lockScreen();
            progressDialog.show();
        }

        @Override
        public void onReconnecting() {
            progressDialog.show();
        }

        @Override
        public void onReconnectFailed() {
            // Unlike onReconnected, this dialog's button does not call finish. It marks
            // userDismissed, so later onResume calls check the LAN connection.
            progressDialog.cancel();
            errorDialogs.showErrorDialog(EditGuestNetwork.this, R.string.no_lan_connection_message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userDismissed = true;
                    unlockScreen();
                    WifiSettingFragment.reloadPending = false;
                }
            });
        }

        @Override
        public void onFinished() {
            // Only the progress dialog is closed here; the screen lock is left as it is.
            progressDialog.cancel();
        }


    };

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog((Activity) this, "Edit Guest Network Screen", (String) null);
        // Resumes the monitor stopped in onPause, if a submit has created one.
        if (connectionMonitor != null) connectionMonitor.resume();
        errorDialogs.resume();
        if(userDismissed){
            checkLanConnection(this);
        }
        // The observer is created in onCreate, which runs before the first onResume. It is
        // unregistered again in onPause, so register and unregister stay paired.
        connectivityObserver.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (connectionMonitor != null) connectionMonitor.stop();
        errorDialogs.pause();
        connectivityObserver.unregister();
    }


    @Override
    public void onResult(String methodName, String response) {

        // Replies to the two login tags go to the else branch below; all others are checked for
        // the guest update tag.
        if(!methodName.equals("LOGIN_HOSTNAME_7580TAG") && !methodName.equals("LOGIN_IP_ADDRESS_7580_TAG")) {


        if (methodName.equalsIgnoreCase("WiFiGuestFiveGHz")) {
            restartSessionTimer("From: processFinish --> AddEditWiFiNetworkActivity");
            // The two connectivity strings from resources go to the base class error handler
            // instead of to the monitor.
            if(response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.lan_lost_connectivity)) || response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.connection_restored))){
                super.handleErrorResponse(response, this);

            }else {
                // Any other reply starts the monitor's reconnect, whose listener then reports the
                // outcome. With no monitor, the reply text is shown directly.
                if (connectionMonitor != null) {
                    connectionMonitor.reconnect();
                } else {
                    showMessage(this, response, true);
                }
                // Set for any reply other than the two connectivity strings. The listener clears
                // it again when the user dismisses its dialogs.
                WifiSettingFragment.reloadPending = true;
            }

        }

    }
        else {

        // A login reply other than TRUE (ignoring case and outer spaces) sends the user to
        // LoginActivity. The flags clear the task, so back does not return here.
        if(!response.trim().equalsIgnoreCase("TRUE".trim())) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    }

    /**
     * Re-validates the password because its rules depend on the mode. Example: a stored
     * 8-character WPA key becomes invalid after switching to WEP_64, since that mode needs 5 or 10
     * characters.
     */
    @Override public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
        validatePassword(passwordField.getText().toString());
        // hide password field and show_pass_hint layout if SecurityMode is Unencrypted or Open.
        if (securityTypes.get(position) == WifiSecurity.SecurityMode.Unencrypted
                 || securityTypes.get(position) == WifiSecurity.SecurityMode.Open) {
            passwordField.setVisibility(View.GONE);
            showPasswordButton.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            llGuestPasstHint.setVisibility(View.GONE);
        } else {
            passwordField.setVisibility(View.VISIBLE);
            showPasswordButton.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            llGuestPasstHint.setVisibility(View.VISIBLE);
        }
        // saving is blocked if the user changes a network to WPA2-Enterprise or WPA/WPA2-Enterprise
        if (securityTypes.get(position) == WifiSecurity.SecurityMode.WPA2_Enterprise) {
            // An Enterprise mode is allowed only when the network was already in that same mode.
            // Example: if it was loaded as WPA2_Enterprise, choosing WPA2_WPA_Enterprise sets
            // false and onDone shows the advanced-pane message; switching back sets true.
            if (originalSecurityType != WifiSecurity.SecurityMode.WPA2_Enterprise) {
                enterpriseAllowed = false;
            } else {
                enterpriseAllowed = true;
            }
        } else if (securityTypes.get(position) == WifiSecurity.SecurityMode.WPA2_WPA_Enterprise) {
            if (originalSecurityType != WifiSecurity.SecurityMode.WPA2_WPA_Enterprise) {
                enterpriseAllowed = false;
            } else {
                enterpriseAllowed = true;
            }
        } else {
            enterpriseAllowed = true;
        }
    }

    @Override public void onNothingSelected(AdapterView<?> parentView) {
        // do nothing
    }

    /**
     * Order matters here. ButterKnife.bind must come before any use of the bound layouts. The
     * watchers must exist before setupSecurityOptions fills the fields. The managers and observer
     * are created last, before onResume registers the observer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_guest_network_record);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this);
        tvTitle.setText(getString(R.string.menu_guest_wifi));
        session = new AppPreferences(this);
        lyShowMore.setVisibility(View.VISIBLE);
        lySecurityMode.setVisibility(View.GONE);
        // The GUEST_INFO extra is parsed by GuestNetworkParser into guestNetworkData, the source
        // for every value set below.
        if (getIntent().getExtras() != null) {
            guestInfo = getIntent().getStringExtra("GUEST_INFO");
            guestNetworkData = GuestNetworkParser.parse(guestInfo);
        }
        // Concatenating with an empty string turns the id into text.
        guestNetworkId = ""+guestNetworkData.getId();
        wifiConfig = new WifiSecurity();
        wifiConfig.setSsid(guestNetworkData.getSsid());
        wifiConfig.setPassword(guestNetworkData.getPassword());
        wifiConfig.setSecurityMode(guestNetworkData.getSecurityMode());
        originalSecurityType = guestNetworkData.getSecurityMode();
        BandInfo bandInfo = new BandInfo();
        // Any band string containing 2.4 is stored as TwoFourGHz and every other one as FiveGHz;
        // onDone branches on this value.
        bandInfo.setBand(guestNetworkData.getBand().contains("2.4")?BandInfo.Band.TwoFourGHz:BandInfo.Band.FiveGHz);
        wifiConfig.setBandInfo(bandInfo);

        setupButtons();

        passwordLayout = findViewById(R.id.security_relativeLayout);

        ssidField = findViewById(R.id.text_ssid);
        ssidField.setTypeface(AppStatusApplication.getInstance().getBoldTypeface(this));
        passwordField = findViewById(R.id.text_password);
        passwordField.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        showPasswordButton = findViewById(R.id.show_password_button);
        showPasswordButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));

        showHideController = PasswordToggle.forActivity(this);
        showHideController.addToggle(passwordField, showPasswordButton);
        // Every password edit restarts the session timer, re-runs validatePassword for the
        // selected mode and updates the strength label.
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                restartSessionTimer("From: afterTextChanged --> AddEditWiFiNetworkActivity");
                validatePassword(passwordField.getText().toString());
                TextView passwordStrengthText = findViewById(R.id.password_strength);
                // The label is green for keys isStrongPassword accepts and orange otherwise. It is
                // independent of passwordValid, so a weak but valid key can still be saved.
                if (ValidationUtils.isStrongPassword(passwordField.getText().toString())) { // is the password strong?
                    passwordStrengthText.setText(R.string.message_password_strong);
                    passwordStrengthText.setTextColor(getResources().getColor(R.color.row_green));
                }
                else {
                    passwordStrengthText.setText(R.string.message_password_weak);
                    passwordStrengthText.setTextColor(getResources().getColor(R.color.row_orange));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}
        });
        // SSID checks run in order and the first failure wins: valid characters, at most 32
        // characters, non-empty, then no leading or trailing space. Example: a leading space in
        // front of Guest fails on the space rule, and a 33-character name fails on length.
        ssidField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                restartSessionTimer("From: ssidField - afterTextChanged --> AddEditWiFiNetworkActivity");
                int errorMessageResourceID = -1;

                if (!ValidationUtils.hasValidCharacters(ssidField.getText().toString())) {
                    errorMessageResourceID = R.string.message_ssid_starting_character;
                    ssidValid = false;
                    ssidField.setError(getResources().getString(errorMessageResourceID));
                } else
                if (ssidField.getText().length() > 32) {
                    errorMessageResourceID = R.string.message_ssid_max;
                    ssidValid = false;
                    ssidField.setError(getResources().getString(errorMessageResourceID));
                }
                else {
                    if (ssidField.getText().length() < 1) {
                        errorMessageResourceID = R.string.message_ssid_empty;
                        ssidValid = false;
                        ssidField.setError(getResources().getString(errorMessageResourceID));
                    }
                    else {
                        if (ssidField.getText().toString().startsWith(" ")) {
                            errorMessageResourceID = R.string.message_ssid_begin_space;
                            ssidValid = false;
                            ssidField.setError(getResources().getString(errorMessageResourceID));
                        }
                        else
                        if (ssidField.getText().toString().endsWith(" ")) {
                            errorMessageResourceID = R.string.message_ssid_end_space;
                            ssidValid = false;
                            ssidField.setError(getResources().getString(errorMessageResourceID));
                        }
                        else {
                            ssidValid = true;
                            ssidField.setError(null);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}
        });
        setupSecurityOptions();

        // Not cancelable, so the back key cannot close it while the monitor is waiting; only the
        // listener's callbacks cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.message_please_wait));
        // Both managers come from the application context. restartConnectionMonitor needs both
        // before it will create a monitor.
        wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityObserver = new ConnectivityObserver(wifiManager, this, new Handler(Looper.getMainLooper()));
    }

    public void goBack(View view) {
        finish();
    }

    /**
     * Compares the form with wifiConfig and encodes the differences as a mask: SSID 1, password 2,
     * mode 4. It copies the form into wifiConfig and submits when the mask is non-zero. Example: a
     * new SSID plus a new mode gives 1 + 4 = 5.
     */
    public void onDone(View view ) {
        int changedValue = 0;

        configBuilder = new RequestBuilder(this);
        String bodyData = null;

        int securityIndex = securitySpinner.getSelectedItemPosition();

        // Enterprise is checked before field validity, so a disallowed Enterprise selection shows
        // its own message even when the fields are invalid.
        if (enterpriseAllowed) {
            // Invalid fields return before wifiConfig is touched, so the baseline stays as it was.
            if (ssidValid && passwordValid) {
                // Both band branches run the same steps; the band itself is set only in onCreate.
                if (wifiConfig.getBandInfo().getBand() == BandInfo.Band.TwoFourGHz) {
                    // The form text is compared untrimmed against the stored SSID, while the value
                    // stored below is trimmed.
                    if (wifiConfig.getSsid().compareTo(((EditText) findViewById(R.id.text_ssid)).getText().toString()) != 0) {
                        changedValue++;
                    }
                    if (wifiConfig.getPassword().compareTo(((EditText) findViewById(R.id.text_password)).getText().toString()) != 0) {
                        changedValue = changedValue + 2;
                    }
                    if (securityTypes.get(securityIndex) != wifiConfig.getSecurityMode()) {
                        changedValue = changedValue + 4;
                    }
                    // After this, wifiConfig holds the new values, so once they are sent a second
                    // tap with no further edits gives a changedValue of 0. The SSID is stored
                    // trimmed; the password is stored as typed.
                    wifiConfig.setSsid(((EditText) findViewById(R.id.text_ssid)).getText().toString().trim());
                    wifiConfig.setPassword(((EditText) findViewById(R.id.text_password)).getText().toString());
                    wifiConfig.setSecurityMode(securityTypes.get(securityIndex));
                    // With a zero mask, bodyData stays null and the changes-not-saved message
                    // appears instead of a request.
                    if (changedValue != 0) {
                        bodyData = configBuilder.buildGuestUpdate(wifiConfig);
                    }
                } else if (wifiConfig.getBandInfo().getBand() == BandInfo.Band.FiveGHz) {
                    if (wifiConfig.getSsid().compareTo(((EditText) findViewById(R.id.text_ssid)).getText().toString()) != 0) {
                        changedValue++;
                    }
                    if (wifiConfig.getPassword().compareTo(((EditText) findViewById(R.id.text_password)).getText().toString()) != 0) {
                        changedValue = changedValue + 2;
                    }
                    if (securityTypes.get(securityIndex) != wifiConfig.getSecurityMode()) {
                        changedValue = changedValue + 4;
                    }
                    wifiConfig.setSsid(((EditText) findViewById(R.id.text_ssid)).getText().toString().trim());
                    wifiConfig.setPassword(((EditText) findViewById(R.id.text_password)).getText().toString());
                    wifiConfig.setSecurityMode(securityTypes.get(securityIndex));
                    if (changedValue != 0) {
                        bodyData = configBuilder.buildGuestUpdate(wifiConfig);
                    }
                }
            }
            else{
                showMessage(this, getResources().getString(R.string.message_ssid_password_invalid), false);
                return;
            }
        } else {
            showMessage(this, getResources().getString(R.string.message_use_advanced_pane), true);
            return;
        }

        // Reached only when both the Enterprise check and the field checks passed.
        if (bodyData != null) {
            submitGuestNetwork(bodyData, changedValue);
        } else {
            showMessage(this, getResources().getString(R.string.message_changes_not_saved), true);
        }
    }

}
