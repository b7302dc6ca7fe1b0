/*
 * Lets the user edit the SSID, password and security mode of one router radio, passed in as a
 * RADIO_INFO JSON extra, and sends the changes to the router. onCreate parses the radio into a
 * WifiSecurity working copy and fills the form. It also attaches validators that keep the
 * ssidValid, passwordValid and securityValid flags current. onDone compares the form with that
 * copy and builds a change bitmask, then either asks for confirmation through showBandAlert or
 * calls submitWifiEdit. Replies come back through onResult; when the phone is on the edited
 * network, a BandSteeringTask follows the reconnect and reports through steeringCallback.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.model.RadioInfo;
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
 * Registers itself as the security spinner's listener, so each mode change goes through
 * onItemSelected, which re-validates the password and shows or hides the password views.
 */
public class EditHomeNetwork extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Radio id from the parsed RadioInfo, turned into a string. It is passed to buildEditParams
     * together with the network and the change mask.
     */
    private String radioId;
    /**
     * Working copy of the radio settings. It holds the loaded values until onDone compares the
     * form against it and then overwrites them with the form's values, so later requests and the
     * steering monitor see the new ones.
     */
    private WifiSecurity wifiNetwork;
    /**
     * Created anew in each onDone call; showBandAlert's Yes path and submitWifiEdit use it, so
     * they depend on onDone having run first.
     */
    private RequestBuilder wifiHelper;
    private Button saveButton;
    private TextView cancelButton;
    private PasswordToggle passwordWatcher;
    /**
     * Spinner entries in display order. Spinner positions index into this list, so onDone and
     * onItemSelected read modes by position.
     */
    private List<WifiSecurity.SecurityMode> securityModes;
    /**
     * Stays null until startSteeringMonitor finds the phone joined to the edited network. When
     * set, onResult hands it the new settings instead of showing the reply text.
     */
    private BandSteeringTask steeringMonitor;
    /**
     * Non-cancelable progress dialog that steeringCallback shows while the phone switches networks
     * and cancels when the switch ends.
     */
    private ProgressDialog progressDialog;
    private ConnectivityManager connectivityManager;
    /**
     * Passed into each BandSteeringTask; it is registered in onResume and unregistered in onPause.
     */
    private ConnectivityObserver wifiStateListener;
    private AppPreferences session;
    private RadioInfo radioInfo;
    private String radioInfoJson;
    @BindView(R.id.tv_title_1)
    TextView tvTitle;
    @BindView(R.id.ly_show_more)
    LinearLayout lyShowMore;
    @BindView(R.id.ly_show_less)
    LinearLayout lyShowLess;
    @BindView(R.id.ll_security_mode)
    LinearLayout lySecurityMode;
    /**
     * Static, so one band alert is shared by every instance of this screen; showBandAlert
     * dismisses any previous one before replacing it.
     */
    private static AlertDialog bandAlertDialog;
    @BindView(R.id.ll_pass_hint)
    LinearLayout llPassHint;
    /**
     * The validity flags start true, so an untouched form passes onDone's checks; the text
     * watchers and onItemSelected set or clear them.
     */
    private boolean passwordValid = true;
    private boolean ssidValid = true;
    private boolean securityValid = true;
    /**
     * Security mode the radio had when the screen opened. onItemSelected allows an enterprise mode
     * only when it equals this value.
     */
    private WifiSecurity.SecurityMode originalSecurity;
    private DialogHelper dialogHelper = new DialogHelper();
    private RelativeLayout passwordLayout;
    private EditText ssidField;
    private EditText passwordField;
    private Button passwordToggle;
    private Spinner securitySpinner;
    /**
     * Set after a failed reconnect so that the next onResume calls relogin.
     */
    private Boolean needsRelogin = false;
    private WifiManager wifiManager;

    /**
     * Shows a non-cancelable yes/no dialog with the given message. Yes dismisses it and calls
     * submitWifiEdit with url and changes; No only dismisses it, and nothing is sent. Exceptions
     * thrown while dismissing or showing are swallowed.
     */
    public void showBandAlert(Context mContext, String message, final String url, final int changes) {
        try {
            // Dismiss the dialog held in the static field first, so the one being replaced is not
            // left on screen.
            if (bandAlertDialog != null) {
                if (bandAlertDialog.isShowing()) {
                    bandAlertDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }

        final Context context = mContext;
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.band_alert_dialog, null);

        bandAlertDialog = new AlertDialog.Builder(context).create();
        // Transparent window background, so only the inflated band_alert_dialog layout is drawn as
        // the dialog's frame.
        bandAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bandAlertDialog.setView(promptsView);

        TextView alertMessage = promptsView.findViewById(R.id.band_alert_message);
        Button okButton = promptsView.findViewById(R.id.ok_button);
        okButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(context));
        Button cancelButton = promptsView.findViewById(R.id.cancel_button);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(context));

        okButton.setText(context.getResources().getString(R.string.YES));
        cancelButton.setText(context.getResources().getString(R.string.NO));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                logTrace("From: okButton - setOnClickListener --> AddEditWiFiNetworkActivity");

                bandAlertDialog.dismiss();
                // This Yes path is the only place where an edit routed through the band alert is
                // actually submitted.
                submitWifiEdit(url, changes);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bandAlertDialog.dismiss();

                logTrace("From: cancelButton - setOnClickListener --> AddEditWiFiNetworkActivity");

            }
        });
        alertMessage.setText(message);

        bandAlertDialog.setCancelable(false);

        try {
            if (!bandAlertDialog.isShowing() && context != null) {
                bandAlertDialog.show();
                logTrace("From: showBandAlert --> AddEditWiFiNetworkActivity");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Handles two kinds of replies: login checks, and the edit replies tagged WiFiFiveGHz or
     * HNC_CLIENT_STEERING that submitWifiEdit sends.
     */
    @Override
    public void onResult(String destParam, String output) {

        // For a login check, any output other than TRUE (trimmed, case-insensitive) sends the user
        // back to LoginActivity.
        if (destParam.equals("LOGIN_HOSTNAME_7580TAG") || destParam.equals("LOGIN_IP_ADDRESS_7580_TAG")) {
            if (!output.trim().equalsIgnoreCase("TRUE".trim())) {
                Intent intent = new Intent(EditHomeNetwork.this, LoginActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes this screen and everything under it
                // from the task, so Back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

        } else if (destParam.equalsIgnoreCase("WiFiFiveGHz") || destParam.equalsIgnoreCase("HNC_CLIENT_STEERING")) {
            Bundle bundle = AppStatusApplication.getInstance().getBoxInfoBundle();
            AppStatusApplication.getInstance().trackEvent("edit_wifi_network", bundle);

            logTrace("From: processFinish --> AddEditWiFiNetworkActivity");

            // The expired-session and server-not-responding strings are matched by exact text and
            // passed to the base class handler; any other output counts as a finished edit.
            if (output.equals(AppStatusApplication.getInstance().getResources().getString(R.string.your_session_has_expired))
                    || output.equals(AppStatusApplication.getInstance().getResources().getString(R.string.server_not_responding))) {
                super.handleErrorResponse(output, this);
            } else {
                // With a monitor present, the reply text is not shown; the user sees the outcome
                // later through steeringCallback's dialogs.
                if (steeringMonitor != null) {
                    // Hand the new settings to the running band steering monitor
                    steeringMonitor.reconnectTo(wifiNetwork.getSsid(), wifiNetwork.getPassword(), wifiNetwork.getSecurityMode());
                } else {
                    showMessage(EditHomeNetwork.this, output, true);
                }

                // Marks the Wi-Fi settings list for reload; steeringCallback clears the mark again
                // when the user dismisses its result dialog.
                WifiSettingFragment.reloadPending = true;
            }
        }

    }

    /**
     * Save hides the keyboard and runs onDone. Cancel hides the soft input for the focused view
     * and closes the screen without saving.
     */
    private void initViews() {
        saveButton = findViewById(R.id.save_button);
        saveButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        cancelButton = findViewById(R.id.cancel_button);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(EditHomeNetwork.this);
                onDone(view);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCurrentFocus returns null when no view holds focus, so the window token is
                // read only when a view does.
                if (EditHomeNetwork.this.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EditHomeNetwork.this.getCurrentFocus().getWindowToken(), 0);
                }
                EditHomeNetwork.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                EditHomeNetwork.this.finish();
            }
        });


    }

    /**
     * Builds the spinner list from the band and router type, selects the radio's current mode and
     * shows or hides the password views to match. It needs session, radioInfo, wifiNetwork and the
     * SSID and password views to be set first, which onCreate does before calling it.
     */
    private void setupSecurityModes() {
        securityModes = new ArrayList<>();

        final DeviceTypeResolver.DeviceType deviceType = DeviceTypeResolver.resolve(session.getRouterType());

        // 2.4 GHz radios on routers other than Intel and RDK get these six modes, followed by the
        // router-specific additions below.
        if (radioInfo.getBand().equalsIgnoreCase("2.4Ghz") &&
                deviceType != DeviceTypeResolver.DeviceType.INTEL_DEVICE &&
                deviceType != DeviceTypeResolver.DeviceType.RDK_DEVICE) {

            securityModes.add(WifiSecurity.SecurityMode.WPA2_PSK);
            securityModes.add(WifiSecurity.SecurityMode.WPA2_PSK_WPA_PSK);
            securityModes.add(WifiSecurity.SecurityMode.Unencrypted);
            securityModes.add(WifiSecurity.SecurityMode.WPA_PSK);
            securityModes.add(WifiSecurity.SecurityMode.WEP_64);
            securityModes.add(WifiSecurity.SecurityMode.WEP_128);
            // On SBR routers an enterprise mode is listed only when the radio already uses it, so
            // the current setting can be shown but not newly chosen.
            if (deviceType == DeviceTypeResolver.DeviceType.SBR_DEVICE) {
                if (wifiNetwork != null) {
                    if (wifiNetwork.getSecurityMode() == WifiSecurity.SecurityMode.WPA2_WPA_Enterprise) {
                        securityModes.add(WifiSecurity.SecurityMode.WPA2_WPA_Enterprise);
                    } else if (wifiNetwork.getSecurityMode() == WifiSecurity.SecurityMode.WPA2_Enterprise) {
                        securityModes.add(WifiSecurity.SecurityMode.WPA2_Enterprise);
                    }
                }
            }
            // On SBG routers the current WEP mode is appended after the WEP entries already
            // listed; the selection loop below stops at the first match.
            if (deviceType == DeviceTypeResolver.DeviceType.SBG_DEVICE) {
                if (wifiNetwork != null) {
                    if (wifiNetwork.getSecurityMode() == WifiSecurity.SecurityMode.WEP_64) {
                        securityModes.add(WifiSecurity.SecurityMode.WEP_64);
                    } else if (wifiNetwork.getSecurityMode() == WifiSecurity.SecurityMode.WEP_128) {
                        securityModes.add(WifiSecurity.SecurityMode.WEP_128);
                    }
                }

            }
        } else {
            // 5 GHz radios, plus every Intel and RDK radio: Intel offers Open and combined WEP,
            // RDK only Open, and other routers four PSK or unencrypted modes plus the current
            // enterprise mode, if any. Example: an RDK radio ends with Open, WPA_WPA2_PSK_AES and
            // WPA2_PSK_AES, three entries.
            if (deviceType == DeviceTypeResolver.DeviceType.INTEL_DEVICE) {
                securityModes.add(WifiSecurity.SecurityMode.Open);
                securityModes.add(WifiSecurity.SecurityMode.WEP_64_128);

            } else if (deviceType == DeviceTypeResolver.DeviceType.RDK_DEVICE) {
                securityModes.add(WifiSecurity.SecurityMode.Open);
            } else {

                securityModes.add(WifiSecurity.SecurityMode.WPA2_PSK);
                securityModes.add(WifiSecurity.SecurityMode.WPA2_PSK_WPA_PSK);
                securityModes.add(WifiSecurity.SecurityMode.Unencrypted);
                securityModes.add(WifiSecurity.SecurityMode.WPA_PSK);
                if (wifiNetwork != null) {
                    if (wifiNetwork.getSecurityMode() == WifiSecurity.SecurityMode.WPA2_WPA_Enterprise) {
                        securityModes.add(WifiSecurity.SecurityMode.WPA2_WPA_Enterprise);
                    } else if (wifiNetwork.getSecurityMode() == WifiSecurity.SecurityMode.WPA2_Enterprise) {
                        securityModes.add(WifiSecurity.SecurityMode.WPA2_Enterprise);
                    }
                }
            }
            // AES modes are only offered on Intel and RDK devices
            if (deviceType == DeviceTypeResolver.DeviceType.INTEL_DEVICE || deviceType == DeviceTypeResolver.DeviceType.RDK_DEVICE) {
                securityModes.add(WifiSecurity.SecurityMode.WPA_WPA2_PSK_AES);

                securityModes.add(WifiSecurity.SecurityMode.WPA2_PSK_AES);
            }
        }

        securitySpinner = findViewById(R.id.security_mode);
        securitySpinner.setAdapter(new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, securityModes));
        // The start position is the WPA2_PSK enum ordinal; the loop below replaces it when
        // wifiNetwork's mode is in the list.
        securitySpinner.setSelection(WifiSecurity.SecurityMode.WPA2_PSK.ordinal(), false);
        securitySpinner.setOnItemSelectedListener(this);

        if (wifiNetwork != null) {
            ssidField.setText(wifiNetwork.getSsid());
            // Linear search for the first entry equal to the current mode. Example: on a 5 GHz
            // radio of another router type, WPA_PSK is found at index 3. If nothing matches, the
            // earlier selection stays.
            for (int i = 0; i < securityModes.size(); i++) {
                if (securityModes.get(i) == wifiNetwork.getSecurityMode()) {
                    securitySpinner.setSelection(i, false);
                    break;
                }
            }
            passwordField.setText(wifiNetwork.getPassword());
        }

        // Only Unencrypted and Open hide the password views; every other mode needs a key.
        if (securitySpinner.getSelectedItem() != WifiSecurity.SecurityMode.Unencrypted && securitySpinner.getSelectedItem() != WifiSecurity.SecurityMode.Open) {
            passwordField.setVisibility(View.VISIBLE);
            passwordToggle.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            llPassHint.setVisibility(View.VISIBLE);
        } else {
            passwordField.setVisibility(View.GONE);
            passwordToggle.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            llPassHint.setVisibility(View.GONE);
        }
    }


    /**
     * Receives the steering task's progress. A disconnect locks the screen and shows the progress
     * dialog; success or failure cancels it and shows a result dialog whose button unlocks the
     * screen and clears WifiSettingFragment.reloadPending.
     */
    private final BandSteeringTask.BandSteeringListener steeringCallback =
            new BandSteeringTask.BandSteeringListener() {
                @Override
                public void onReconnected() {
                    progressDialog.cancel();

                    dialogHelper.showInfoDialog(EditHomeNetwork.this, R.string.wifi_switched_success, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // unlockScreen runs on both outcomes. On success the flag set
                            // in processFinish is cleared and the screen closes.
                            unlockScreen();
                            WifiSettingFragment.reloadPending = false;
                            finish();
                        }
                    });
                }

                @Override
                public void onDisconnected() {
                    // Runs lockScreen before showing progress when the switch begins.
                    lockScreen();

                    progressDialog.show();
                }

                @Override
                public void onReconnecting() {
                    progressDialog.show();
                }

                @Override
                public void onReconnectFailed() {
                    progressDialog.cancel();

                    dialogHelper.showErrorDialog(EditHomeNetwork.this, R.string.wifi_cannot_switch_to_5G, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unlockScreen();
                            WifiSettingFragment.reloadPending = false;
                            // Relogin is not run from the dialog; this flag makes the next
                            // onResume call it.
                            needsRelogin = true;
                        }
                    });

                }

                @Override
                public void onFinished() {
                    // Only cancels the progress dialog; no result dialog or unlock happens on this
                    // path.
                    progressDialog.cancel();
                }
            };

    /**
     * Stops any running monitor and creates a new one, but only when the configured network
     * matching the current connection's network id has the radio's SSID, meaning the phone is on
     * the network being edited.
     */
    private void startSteeringMonitor() {
        if (steeringMonitor != null) {
            // Stop any monitor that is already running
            steeringMonitor.stop();
        }

        // Both managers are set at the end of onCreate; no new monitor is created if either one is
        // missing.
        if (wifiManager != null && connectivityManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int networkConfigID = wifiInfo.getNetworkId();
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration configuredNetwork : configuredNetworks) {
                if (configuredNetwork.networkId == networkConfigID &&
                        configuredNetwork.SSID.replace("\"", "").equals(radioInfo.getSsid())) {
                    steeringMonitor = new BandSteeringTask(
                            wifiManager.getConnectionInfo().getNetworkId(),
                            new Handler(Looper.getMainLooper()),
                            connectivityManager,
                            wifiStateListener,
                            steeringCallback);
                    break;
                }
            }
        }
    }

    /**
     * Requires a Wi-Fi connection; without one it shows the app's Wi-Fi alert and sends nothing.
     * The monitor starts before the request goes out, so onResult can find it when the reply
     * arrives.
     */
    private void submitWifiEdit(String params, int changes) {

        if (AppStatusApplication.getInstance().isWifiConnected()) {
            startSteeringMonitor();
            boolean displaySteerMsg = false;
            // The steering path is allowed only when the stored getLcaVersion value is at least
            // 1790.
            if (session.getLcaVersion() >= 1790)
                displaySteerMsg = true;
            // Client steering is chosen when steering is on (through the HNC setting or the flag
            // "1"), HNC is enabled, the radio is 2.4 GHz and the version check passed. This path
            // sends the new SSID, password and mode with "1" and ignores params and changes.
            // Example: a 2.4 GHz radio with flag "1", HNC on and version 1800 goes here; the same
            // settings on 5 GHz take the plain edit.
            if (((session.isHncClientSteeringEnabled() || session.getClientSteeringFlag().equals("1")) && session.isHncEnabled()) && (wifiNetwork.getBandInfo().getBand() == BandInfo.Band.TwoFourGHz) && displaySteerMsg) {
                logRequestTrace("From: BandSteeringTask --> WiFiDetailsActivity");
                new ApiRequest(EditHomeNetwork.this, EditHomeNetwork.this, wifiHelper.getClientSteeringUrl(), "HNC_CLIENT_STEERING", getResources().getString(R.string.loading)).invokePostRequestWithOutParams(true, true, false, wifiHelper.buildClientSteeringParams(wifiNetwork.getSsid(), wifiNetwork.getPassword(), wifiNetwork.getSecurityMode(), "1"));
            } else {
                logRequestTrace("From: submitWifiEditedData --> AddEditWiFiNetworkActivity");
                // The plain edit posts to the URL that onDone built, with the change mask, under
                // the WiFiFiveGHz tag and a 60000 timeout argument.
                new ApiRequest(EditHomeNetwork.this, EditHomeNetwork.this, params, "WiFiFiveGHz", getApplicationContext().getString(R.string.loading),60000).invokePostRequestWithOutParams(true, true, false, wifiHelper.buildEditParams(wifiNetwork, radioId, changes));
            }
        } else {
            AppStatusApplication.getInstance().showWifiAlert(EditHomeNetwork.this, wifiAlertCallback);
        }
    }

    /**
     * Checks the password against the rules of the spinner's selected mode. It sets passwordValid,
     * and it either clears the field's error or sets a message describing the first rule broken.
     */
    private void validatePassword(String password) {
        String error = null;
        EditText textView ;
        // WEP_64 accepts 5 valid characters, or exactly 10 hex characters, with no leading or
        // trailing space. Example: "abcde" passes. "12345abcdz" has length 10, but z is not hex,
        // so the 10-character message is set. "abc" fails the length check.
        if (securitySpinner.getSelectedItem() == WifiSecurity.SecurityMode.WEP_64) {
            if (ValidationUtils.hasValidCharacters(password)) {

                if (password.length() != 5 && password.length() != 10) {
                    passwordValid = false;
                    textView = passwordField;
                    error = getResources().getString(R.string.must_be_5_digit_hexadecimal_characters);
                } else {

                    if (password.startsWith(" ")) {
                        passwordValid = false;
                        textView = passwordField;
                        error = getResources().getString(R.string.must_not_start_with_spaces);
                    } else if (password.endsWith(" ")) {
                        passwordValid = false;
                        textView = passwordField;
                        error = getResources().getString(R.string.must_not_end_with_spaces);
                    } else {
                        if (password.length() == 5) {
                            if (ValidationUtils.hasValidCharacters(password)) {
                                passwordValid = true;
                                passwordField.setError(null);
                                return;
                            } else {
                                passwordValid = false;
                                textView = passwordField;
                                error = getResources().getString(R.string.must_be_lowest_5_chars);
                            }
                        } else if (password.length() != 10) {
                            passwordValid = true;
                            passwordField.setError(null);
                            return;
                        } else if (ValidationUtils.isHex(password)) {
                            passwordValid = true;
                            passwordField.setError(null);
                            return;
                        } else {
                            passwordValid = false;
                            textView = passwordField;
                            error = getResources().getString(R.string.must_be_lowest_10_chars);
                        }
                    }
                }
            } else {
                passwordValid = false;
                textView = passwordField;
                error = getResources().getString(R.string.must_not_include_invalid_characters);
            }
        } else if (securitySpinner.getSelectedItem() == WifiSecurity.SecurityMode.WEP_128) {
            if (ValidationUtils.hasValidCharacters(password)) {

                if (password.length() != 13 && password.length() != 26) {
                    passwordValid = false;
                    textView = passwordField;
                    error = getResources().getString(R.string.must_be_13_digit_hexadecimal_characters);
                } else {
                    if (password.startsWith(" ")) {
                        passwordValid = false;
                        textView = passwordField;
                        error = getResources().getString(R.string.must_not_start_with_spaces);
                    } else if (password.endsWith(" ")) {
                        passwordValid = false;
                        textView = passwordField;
                        error = getResources().getString(R.string.must_not_end_with_spaces);
                    } else {
                        if (password.length() == 13) {
                            if (ValidationUtils.hasValidCharacters(password)) {
                                passwordValid = true;
                                passwordField.setError(null);
                                return;
                            } else {
                                passwordValid = false;
                                textView = passwordField;
                                error = getResources().getString(R.string.must_be_lowest_13_chars);
                            }
                        } else if (password.length() != 26) {
                            passwordValid = true;
                            passwordField.setError(null);
                            return;
                        } else if (ValidationUtils.isHex(password)) {
                            passwordValid = true;
                            passwordField.setError(null);
                            return;
                        } else {
                            passwordValid = false;
                            textView = passwordField;
                            error = getResources().getString(R.string.must_be_lowest_26_chars);
                        }
                    }
                }
            } else {
                passwordValid = false;
                textView = passwordField;
                error = getResources().getString(R.string.must_not_include_invalid_characters);
            }
        } else if (securitySpinner.getSelectedItem() == WifiSecurity.SecurityMode.Unencrypted || securitySpinner.getSelectedItem() == WifiSecurity.SecurityMode.Open) {
            passwordValid = true;
            return;
        } else {
            if (ValidationUtils.hasValidCharacters(password)) {

                if (password.length() < 8) {
                    passwordValid = false;
                    textView = passwordField;
                    error = getResources().getString(R.string.must_be_lowest_8_chars);
                } else {
                    if (password.startsWith(" ")) {
                        passwordValid = false;
                        textView = passwordField;
                        error = getResources().getString(R.string.must_not_start_with_spaces);
                    } else if (password.endsWith(" ")) {
                        passwordValid = false;
                        textView = passwordField;
                        error = getResources().getString(R.string.must_not_end_with_spaces);
                    } else {
                        if (password.length() <= 63) {
                            passwordValid = true;
                            passwordField.setError(null);
                            return;
                        } else if (ValidationUtils.isHex(password)) {
                            if (password.length() <= 64) {
                                passwordValid = true;
                                passwordField.setError(null);
                                return;
                            } else {
                                passwordValid = false;
                                textView = passwordField;
                                error = getResources().getString(R.string.must_be_lowest_64_chars);
                            }
                        } else {
                            passwordValid = false;
                            textView = passwordField;
                            error = getResources().getString(R.string.must_be_lowest_63_chars);
                        }

                    }
                }
            } else {
                passwordValid = false;
                textView = passwordField;
                error = getResources().getString(R.string.must_not_include_invalid_characters);
            }
        }
        // Every path that reaches here has set textView and error. Valid input returned earlier.
        textView.setError(error);
    }

    /**
     * Back action: hides the keyboard and closes the screen without saving.
     */
    public void goBack(View view) {
        AppUtils.hideKeyboard(EditHomeNetwork.this);
        finish();
    }

    /**
     * tv_show_more collapses the security section and any other view expands it; each branch shows
     * one of the more/less links and hides the other.
     */
    public void onClickShow(View view) {
        if (view.getId() == R.id.tv_show_more) {
            lyShowLess.setVisibility(View.GONE);
            lySecurityMode.setVisibility(View.GONE);
            lyShowMore.setVisibility(View.VISIBLE);
        } else {
            lySecurityMode.setVisibility(View.VISIBLE);
            lyShowMore.setVisibility(View.GONE);
            lyShowLess.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects the RADIO_INFO extra; the radio parsed from it seeds wifiNetwork, originalSecurity
     * and the band info before any view is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_layout_edit_wifi_network);
        // Keeps the keyboard closed when the screen opens, even though the SSID field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this);

        tvTitle.setText(R.string.edit_home_network);

        session = new AppPreferences(this);

        // The screen opens with the security section collapsed and the show-more link visible.
        lyShowMore.setVisibility(View.VISIBLE);
        lySecurityMode.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            radioInfoJson = getIntent().getStringExtra("RADIO_INFO");
            radioInfo = DeviceListUtils.parseRadioInfo(radioInfoJson);
        }

        // Concatenating with an empty string turns the numeric radio id into text for the request
        // parameters.
        radioId = radioInfo.getRadioId() + "";
        wifiNetwork = new WifiSecurity();
        wifiNetwork.setSsid(radioInfo.getSsid());
        wifiNetwork.setPassword(radioInfo.getPassword());
        wifiNetwork.setSecurityMode(radioInfo.getSecurityMode());
        originalSecurity = radioInfo.getSecurityMode();

        // Initial band info taken from the radio data
        BandInfo bandInfo = new BandInfo();
        bandInfo.setRadioMode((radioInfo.getRadioMode()));
        // Any band text containing 2.4 maps to TwoFourGHz; every other value is treated as 5 GHz.
        bandInfo.setBand((radioInfo.getBand().contains("2.4") ? BandInfo.Band.TwoFourGHz : BandInfo.Band.FiveGHz));
        bandInfo.setChannelWidth(radioInfo.getBandwidth());
        String channel = radioInfo.getChannel();
        // Channel "Auto" is stored as 0, and any other value must parse as an integer. Example:
        // "36" becomes 36.
        bandInfo.setChannel(Integer.parseInt(channel.equals("Auto") ? "0" : channel));
        wifiNetwork.setBandInfo(bandInfo);

        initViews();

        passwordLayout = findViewById(R.id.password_container);
        ssidField = findViewById(R.id.ssid);
        ssidField.setTypeface(AppStatusApplication.getInstance().getBoldTypeface(this));
        passwordField = findViewById(R.id.password);
        passwordField.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        passwordToggle = findViewById(R.id.password_visiblity_toggle);
        passwordToggle.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        // Links the password field to its visibility button through the activity-level toggle
        // helper.
        passwordWatcher = PasswordToggle.forActivity(this);
        passwordWatcher.addToggle(passwordField, passwordToggle);
        // Validates after every edit. The strength label is updated separately from validity, so a
        // key can be valid yet still be shown as weak.
        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                logTrace("From: afterTextChanged --> AddEditWiFiNetworkActivity");

                validatePassword(passwordField.getText().toString());
                // Update strength indicator
                TextView strengthText = findViewById(R.id.password_strength);
                if (!ValidationUtils.isStrongPassword(passwordField.getText().toString())) {
                    strengthText.setText(R.string.weak_password_text);
                    strengthText.setTextColor(getResources().getColor(R.color.appMediumRed));
                } else {
                    strengthText.setText(R.string.strong_password_text);
                    strengthText.setTextColor(getResources().getColor(R.color.appPrimaryColor));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        // Checks run in this order: invalid characters, longer than 32, empty, leading space,
        // trailing space. Only the first failing rule's message is shown; a null error clears the
        // field once all checks pass. Example: a 33-character name gets the 32-character message.
        ssidField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                logTrace("From: ssidField - afterTextChanged --> AddEditWiFiNetworkActivity");

                String error = null;
                if (!ValidationUtils.hasValidCharacters(ssidField.getText().toString())) {
                    ssidValid = false;
                    error = getResources().getString(R.string.ssid_must_not_include_invalid_characters);
                } else if (ssidField.getText().length() > 32) {
                    ssidValid = false;
                    error =  getResources().getString(R.string.must_be_lowest_32_chars);
                } else if (ssidField.getText().length() < 1) {
                    ssidValid = false;
                    error = getResources().getString(R.string.cannot_be_blank);
                } else if (ssidField.getText().toString().startsWith(" ")) {
                    ssidValid = false;
                    error = getResources().getString(R.string.ssid_must_not_start_with_spaces);
                } else if (ssidField.getText().toString().endsWith(" ")) {
                    ssidValid = false;
                    error = getResources().getString(R.string.ssid_must_not_end_with_spaces);
                } else {
                    ssidValid = true;
                }

                ssidField.setError(error);
            }
        });
        // Runs after both watchers are attached, so setting the loaded SSID and password text
        // inside it triggers their validation.
        setupSecurityModes();

        // Not cancelable, so the user cannot dismiss it while the steering monitor is switching
        // networks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The observer posts to the main looper; onResume registers it after onCreate finishes.
        wifiStateListener = new ConnectivityObserver(wifiManager, this, new Handler(Looper.getMainLooper()));
    }


    /**
     * Checks run in this order: a blocked security change shows its own message, SSID or password
     * errors show must_resolve_errors, and otherwise the form is compared with wifiNetwork.
     */
    public void onDone(View view) {
        wifiHelper = new RequestBuilder(this);

        // The spinner position is mapped back to a mode through securityModes below.
        int currentSecurityMode = ((Spinner) findViewById(R.id.security_mode)).getSelectedItemPosition();
        String messageString;
        if (!securityValid) {
            messageString = getResources().getString(R.string.cannot_change_home_network_security);
        } else if (!ssidValid || !passwordValid) {
            showMessage(this, getResources().getString(R.string.must_resolve_errors), false);
            return;
        } else {
            String params = null;
            messageString = null;
            // Bit flags: 1 = SSID, 2 = password, 4 = security mode changed
            int changes = 0;

            // Each differing field adds its bit before wifiNetwork is overwritten, so the
            // comparison sees the values loaded in onCreate or saved by the last onDone. Example:
            // a new SSID and new mode with the same password give 1 + 4 = 5.
            if (wifiNetwork.getBandInfo().getBand() == BandInfo.Band.TwoFourGHz) {
                if (wifiNetwork.getSsid().compareTo(((EditText) findViewById(R.id.ssid)).getText().toString()) != 0) {
                    changes += 0x01;
                }
                if (wifiNetwork.getPassword().compareTo(((EditText) findViewById(R.id.password)).getText().toString()) != 0) {
                    changes += 0x02;
                }
                if (securityModes.get(currentSecurityMode) != wifiNetwork.getSecurityMode()) {
                    changes += 0x04;
                }

                // The SSID is trimmed only when stored; the comparison above used the untrimmed
                // text.
                wifiNetwork.setSsid(((EditText) findViewById(R.id.ssid)).getText().toString().trim());
                wifiNetwork.setPassword(((EditText) findViewById(R.id.password)).getText().toString());
                wifiNetwork.setSecurityMode(securityModes.get(currentSecurityMode));

                if (changes != 0) {
                    // buildEditUrl receives the already updated wifiNetwork, so the URL carries
                    // the new values.
                    params = wifiHelper.buildEditUrl(wifiNetwork);
                }

            } else if (wifiNetwork.getBandInfo().getBand() == BandInfo.Band.FiveGHz) {

                if (wifiNetwork.getSsid().compareTo(((EditText) findViewById(R.id.ssid)).getText().toString()) != 0) {
                    changes += 0x01;
                }
                if (wifiNetwork.getPassword().compareTo(((EditText) findViewById(R.id.password)).getText().toString()) != 0) {
                    changes += 0x02;
                }
                if (securityModes.get(currentSecurityMode) != wifiNetwork.getSecurityMode()) {
                    changes += 0x04;
                }

                wifiNetwork.setSsid(((EditText) findViewById(R.id.ssid)).getText().toString().trim());
                wifiNetwork.setPassword(((EditText) findViewById(R.id.password)).getText().toString());
                wifiNetwork.setSecurityMode(securityModes.get(currentSecurityMode));

                if (changes != 0) {
                    params = wifiHelper.buildEditUrl(wifiNetwork);
                }
            }

            // When there are changes and the steering flag is "1", a band alert (SBR wording or
            // the other wording) asks for confirmation first; without the flag the edit is sent at
            // once.
            if (params != null && changes != 0) {
                if (session.getClientSteeringFlag().equals("1")) {
                    if (DeviceTypeResolver.resolve(session.getRouterType()).equals(DeviceTypeResolver.DeviceType.SBR_DEVICE))
                        showBandAlert(this, getResources().getString(R.string.band_alert_sbr_device_message), params, changes);
                    else
                        showBandAlert(this, getResources().getString(R.string.band_alert_sbg_device_message), params, changes);
                } else {
                    submitWifiEdit(params, changes);
                }
                return;
            } else {
                // A zero change mask means the form matches the stored settings, so nothing is
                // sent.
                messageString = getResources().getString(R.string.nothing_to_save);
            }
        }
        // Reached only for a blocked security change or for nothing to save.
        showMessage(this, messageString, true);
    }

    /**
     * Re-validates the current password for the newly chosen mode. Example: switching from
     * WPA2_PSK to WEP_64 with an 8-character key marks the key invalid at once.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        validatePassword(passwordField.getText().toString());
        if (securityModes.get(i) == WifiSecurity.SecurityMode.Unencrypted || securityModes.get(i) == WifiSecurity.SecurityMode.Open) {
            passwordField.setVisibility(View.GONE);
            passwordToggle.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            llPassHint.setVisibility(View.GONE);
        } else {
            passwordField.setVisibility(View.VISIBLE);
            passwordToggle.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            llPassHint.setVisibility(View.VISIBLE);
        }
        // An enterprise mode is valid only when it is the radio's original mode; choosing one
        // otherwise makes onDone show cannot_change_home_network_security.
        if (securityModes.get(i) == WifiSecurity.SecurityMode.WPA2_Enterprise) {
            if (originalSecurity != WifiSecurity.SecurityMode.WPA2_Enterprise) {
                securityValid = false;
            } else {
                securityValid = true;
            }
        } else if (securityModes.get(i) == WifiSecurity.SecurityMode.WPA2_WPA_Enterprise) {
            if (originalSecurity != WifiSecurity.SecurityMode.WPA2_WPA_Enterprise) {
                securityValid = false;
            } else {
                securityValid = true;
            }
        } else {
            securityValid = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Stops the monitor, pauses the dialog helper and unregisters the observer; onResume reverses
     * each of these steps.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (steeringMonitor != null) {
            steeringMonitor.stop();
        }
        dialogHelper.pause();
        wifiStateListener.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog(this, "Edit Home Network Screen", null);

        if (steeringMonitor != null) {
            steeringMonitor.resume();
        }

        dialogHelper.resume();

        // A failed reconnect sets this flag, so the relogin happens here once the screen is
        // resumed.
        if (needsRelogin) {
            relogin(this);
        }

        wifiStateListener.register();
    }
}
