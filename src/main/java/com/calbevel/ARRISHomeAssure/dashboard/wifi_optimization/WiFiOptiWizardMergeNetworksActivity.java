/*
 * Lets the user choose one SSID and passphrase for both radios, then passes them to
 * WiFiOptiApplyChangesActivity. onCreate copies the radio list, prefills the fields from the first
 * radio and attaches text watchers. Each SSID edit reruns validateSsid. Each password edit
 * rebuilds the device list and then reruns validatePassword. The validators write the ssidValid
 * and passwordValid flags, which OnClickContinue reads, and refreshConnectedDevices refills the
 * list that the adapter shares with this class.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;
import com.calbevel.ARRISHomeAssure.utils.ActivityUtils;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceEventListener;
import com.calbevel.ARRISHomeAssure.utils.ListUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.model.RadioInfo;
import com.calbevel.ARRISHomeAssure.model.WifiSecurity;

import java.util.ArrayList;

/**
 * Wizard step that merges both bands under one SSID and passphrase. The first radio's SSID and
 * passphrase are prefilled for editing, and the second radio's SSID is shown as the one to be
 * removed. Continue is allowed only while both ssidValid and passwordValid hold and a radio gave
 * the security mode.
 */
public class WiFiOptiWizardMergeNetworksActivity extends BaseActivity implements DeviceEventListener {

    /**
     * Taken from the first radio in onCreate. It stays null when no radio is listed, and then
     * Continue only shows the fix-settings message.
     */
    private WifiSecurity.SecurityMode securityMode;
    /**
     * These views are set by the binding class when ButterKnife.bind runs in onCreate. They are
     * null before that call.
     */
    TextView tc5GSSIDToBeRemoved;
    EditText etNewSSID;
    EditText etNewPassword;
    ListView connectedDevicesList;
    ScrollView parentScroll;
    TextView tvConnectedDevices_Title;
    TextView newPasswordTitle;

    /**
     * The same list object is held by the adapter, so refreshConnectedDevices clears and refills
     * it instead of replacing it.
     */
    private ArrayList<ConnectedDevice> connectedDevices;
    private ConnectedDevicesAdapter adapter;
    /**
     * A copy of the radio list. Index 0 supplies the prefilled values, the security mode and the
     * password rules, and index 1 supplies the SSID shown as the one to be removed.
     */
    private ArrayList<RadioInfo> networks;
    /**
     * Both flags start true because the prefilled values are set before the watchers are attached,
     * so they are not checked until the user edits a field.
     */
    private boolean ssidValid = true;
    private boolean passwordValid = true;

    private void showKeyboard(View view) {
        // The keyboard is requested only if the view actually took focus. SHOW_IMPLICIT lets the
        // system decline to show it.
        if (view.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Checks the passphrase against rules chosen by the first radio's security mode, then sets
     * passwordValid and the field's error text. With no radio listed it does nothing, and
     * passwordValid keeps its last value.
     */
    private void validatePassword(String newPass) {
        if (networks != null && networks.size() > 0) {
            String password = newPass;
            // WEP 64 accepts exactly 5 allowed characters, or 10 characters that pass isHex. For
            // example, "abcde" passes, a 10-character key containing "g" fails isHex, and a
            // 7-character key fails the length check.
            if (networks.get(0).getSecurityMode() == WifiSecurity.SecurityMode.WEP_64) {
                if (ValidationUtils.hasValidCharacters(password)) {
                    if (password.length() != 5 && password.length() != 10) {
                        passwordValid = false;
                        etNewPassword.setError(getResources().getString(R.string.error_incorrect_password_wep_64));
                    } else {
                        // Leading and trailing spaces are checked only after the length is
                        // accepted, so a key of the wrong length gets the length error first.
                        if (password.startsWith(" ")) {
                            passwordValid = false;
                            etNewPassword.setError(getResources().getString(R.string.error_password_cannot_begin_with_space));
                        } else if (password.endsWith(" ")) {
                            passwordValid = false;
                            etNewPassword.setError(getResources().getString(R.string.error_password_cannot_end_with_space));
                        } else {
                            if (password.length() == 5) {
                                if (!ValidationUtils.hasValidCharacters(password)) {
                                    passwordValid = false;
                                    etNewPassword.setError(getResources().getString(R.string.error_incorrect_password_5_digit_wep_64));
                                } else {
                                    passwordValid = true;
                                    etNewPassword.setError(null);
                                }
                            } else if (password.length() == 10) {
                                if (!ValidationUtils.isHex(password)) {
                                    passwordValid = false;
                                    etNewPassword.setError(getResources().getString(R.string.error_incorrect_password_10_digit_wep_64));
                                } else {
                                    passwordValid = true;
                                    etNewPassword.setError(null);
                                }
                            }
                        }
                    }
                } else {
                    passwordValid = false;
                    etNewPassword.setError(getResources().getString(R.string.error_incorrect_password));
                }
            } else if (networks.get(0).getSecurityMode() == WifiSecurity.SecurityMode.WEP_128) {
                if (ValidationUtils.hasValidCharacters(password)) {
                    if (password.length() != 13 && password.length() != 26) {
                        passwordValid = false;
                        etNewPassword.setError(getResources().getString(R.string.error_incorrect_password_wep_128));
                    } else {
                        if (password.startsWith(" ")) {
                            passwordValid = false;
                            etNewPassword.setError(getResources().getString(R.string.error_password_cannot_begin_with_space));
                        } else if (password.endsWith(" ")) {
                            passwordValid = false;
                            etNewPassword.setError(getResources().getString(R.string.error_password_cannot_end_with_space));
                        } else {
                            if (password.length() == 13) {
                                if (!ValidationUtils.hasValidCharacters(password)) {
                                    passwordValid = false;
                                    etNewPassword.setError(getResources().getString(R.string.error_incorrect_password_13_digit_wep_128));
                                } else {
                                    passwordValid = true;
                                    etNewPassword.setError(null);
                                }
                            } else if (password.length() == 26) {
                                if (!ValidationUtils.isHex(password)) {
                                    passwordValid = false;
                                    etNewPassword.setError(getResources().getString(R.string.error_incorrect_password_26_digit_wep_128));
                                } else {
                                    passwordValid = true;
                                    etNewPassword.setError(null);
                                }
                            }
                        }
                    }
                } else {
                    passwordValid = false;
                    etNewPassword.setError(getResources().getString(R.string.error_incorrect_password));
                }
            } else {
                // Open and unencrypted modes need no passphrase. The method returns at once and
                // does not clear any error already on the field.
                if (networks.get(0).getSecurityMode() == WifiSecurity.SecurityMode.Unencrypted ||
                        networks.get(0).getSecurityMode() == WifiSecurity.SecurityMode.Open) {
                    passwordValid = true;
                    return;
                }
                // Other modes accept 8 to 63 allowed characters, or exactly 64 hex digits. A
                // 20-character phrase passes. Sixty-four hex digits pass. Sixty-four characters
                // that include a non-hex one fail isHex. Sixty-five hex digits pass isHex and then
                // fail the check for more than 64.
                if (ValidationUtils.hasValidCharacters(password)) {

                    if (password.length() < 8) {
                        passwordValid = false;
                        etNewPassword.setError(getResources().getString(R.string.error_incorrect_password_min_8_digit));
                    } else {
                        if (password.startsWith(" ")) {
                            passwordValid = false;
                            etNewPassword.setError(getResources().getString(R.string.error_password_cannot_begin_with_space));
                        } else if (password.endsWith(" ")) {
                            passwordValid = false;
                            etNewPassword.setError(getResources().getString(R.string.error_password_cannot_end_with_space));
                        } else {
                            if (password.length() > 63) {
                                if (!ValidationUtils.isHex(password)) {
                                    passwordValid = false;
                                    etNewPassword.setError(getResources().getString(R.string.error_incorrect_password_begin_with_64_items));
                                } else {
                                    if (password.length() > 64) {
                                        passwordValid = false;
                                        etNewPassword.setError(getResources().getString(R.string.error_incorrect_password_64_characters));
                                    } else {
                                        passwordValid = true;
                                        etNewPassword.setError(null);
                                    }
                                }
                            } else {
                                passwordValid = true;
                                etNewPassword.setError(null);
                            }
                        }
                    }


                } else {
                    passwordValid = false;
                    etNewPassword.setError(getResources().getString(R.string.error_incorrect_password));
                }
            }
        }
    }

    /**
     * Accepts 1 to 32 allowed characters with no leading or trailing space, then sets ssidValid
     * and the field's error. The device list is rebuilt only on success, so while the SSID is
     * invalid the list from the last valid state stays on screen.
     */
    private void validateSsid(String newSsidName) {
        String ssidName = newSsidName;

        // Character validity is checked before length, so an over-long name with a bad character
        // shows the character error.
        if (!ValidationUtils.hasValidCharacters(ssidName)) {
            ssidValid = false;
            etNewSSID.setError(getResources().getString(R.string.wifi_optimisation_ssid_allowed_characters));
        } else {
            if (ssidName.length() > 32) {
                ssidValid = false;
                etNewSSID.setError(getResources().getString(R.string.error_ssid_length_exceeded));
            } else if (ssidName.length() < 1) {
                ssidValid = false;
                etNewSSID.setError(getResources().getString(R.string.error_change_ssid_name));
            } else {
                if (ssidName.toString().startsWith(" ")) {
                    ssidValid = false;
                    etNewSSID.setError(getResources().getString(R.string.error_ssid_cannot_begin_with_space));
                } else if (ssidName.toString().endsWith(" ")) {
                    ssidValid = false;
                    etNewSSID.setError(getResources().getString(R.string.error_ssid_cannot_end_with_space));
                } else {
                    ssidValid = true;
                    etNewSSID.setError(null);
                    refreshConnectedDevices();
                    adapter.notifyDataSetChanged();
                    ListUtils.adjustListHeight(connectedDevicesList);
                }
            }
        }
    }

    /**
     * Back does nothing. Only the Cancel and Continue handlers in this class start another screen
     * and finish this one.
     */
    @Override
    public void onBackPressed() {
        // disable back
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.initActivity(this);
        setContentView(R.layout.activity_wi_fi_opti_wizard_merge_networks);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        // Must run before any view field is used, because the binding class fills those fields
        // here.
        ButterKnife.bind(this);
        new AppPreferences(this);
        new RequestBuilder(this);

        etNewSSID.setTypeface(AppStatusApplication.getRegularTypeface(this));
        etNewPassword.setTypeface(AppStatusApplication.getRegularTypeface(this));

        // The copy keeps this screen's radios fixed even if the list behind DeviceListUtils later
        // gains or loses entries.
        networks = new ArrayList<>();
        networks.addAll(DeviceListUtils.getRadioList());

        // With no radios the fields stay empty and securityMode stays null. With exactly one radio
        // the removal label keeps its layout text.
        if (networks.size() > 0) {
            etNewSSID.setText(networks.get(0).getSsid());
            etNewPassword.setText(networks.get(0).getPassword());
            if (networks.size() > 1) {
                tc5GSSIDToBeRemoved.setText(networks.get(1).getSsid());
            }
            securityMode = networks.get(0).getSecurityMode();
        }

        // The list must exist before refreshConnectedDevices fills it and before the adapter wraps
        // it.
        connectedDevices = new ArrayList<>();
        // Runs while both fields still hold the first radio's values, so the first fill usually
        // takes the unchanged path in refreshConnectedDevices.
        refreshConnectedDevices();
        parentScroll.setFillViewport(true);
        adapter = new ConnectedDevicesAdapter(WiFiOptiWizardMergeNetworksActivity.this, connectedDevices);
        connectedDevicesList.setFocusable(false);
        connectedDevicesList.setAdapter(adapter);
        // This is repeated after every later refresh so the list's layout follows its new row
        // count.
        ListUtils.adjustListHeight(connectedDevicesList);

        // Added after the prefilling setText calls, so prefilling triggers no validation.
        etNewSSID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                log("From: ssidField - afterTextChanged --> WiFiOptiWizardMergeNetworksActivity");
                validateSsid(etNewSSID.getText().toString());
            }
        });


        // A null securityMode falls to the else branch and leaves the password field shown.
        if (securityMode == WifiSecurity.SecurityMode.Open || securityMode == WifiSecurity.SecurityMode.Unencrypted) {
            newPasswordTitle.setVisibility(View.GONE);
            etNewPassword.setVisibility(View.GONE);
        } else {
            newPasswordTitle.setVisibility(View.VISIBLE);
            etNewPassword.setVisibility(View.VISIBLE);
        }

        // Password edits rebuild the device list before validating, so the list reflects a changed
        // password even when the new one is invalid.
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                log("From: ssidField - afterTextChanged --> WiFiOptiWizardMergeNetworksActivity");
                refreshConnectedDevices();
                adapter.notifyDataSetChanged();
                ListUtils.adjustListHeight(connectedDevicesList);
                validatePassword(etNewPassword.getText().toString());
            }
        });
    }

    @Override
    public void onDeviceEvent(boolean networkUp, boolean isWifi) {

    }

    /**
     * Flattens every device collection in AppDataStore.connectedDevicesMap into connectedDevices,
     * then writes a count-based title. The list is empty when the map is null or empty.
     */
    private void refreshConnectedDevices() {

        connectedDevices.clear();
        if (AppDataStore.connectedDevicesMap != null && AppDataStore.connectedDevicesMap.size() > 0) {
            for (ConnectedDevice connectedDevice : AppDataStore.connectedDevicesMap.keySet()) {
                for (ConnectedDevice device : AppDataStore.connectedDevicesMap.get(connectedDevice)) {
                    // && binds tighter than ||, so this reads as "a radio exists and the password
                    // differs, or a radio exists and the SSID differs." With no radio it is false
                    // and only the 5 GHz path runs. Editing "Home" to "Home2" turns it true.
                    if (networks.size() > 0 && !etNewPassword.getText().toString().equals(networks.get(0).getPassword()) ||
                            networks.size() > 0 && !etNewSSID.getText().toString().equals(networks.get(0).getSsid())) {
                        // SSID or password changed: list the devices on both bands
                        if (device.getConnection().getBand().contains("2.4") || device.getConnection().getBand().contains("5")) {
                            connectedDevices.add(device);
                        }
                    } else {
                        // Unchanged: list only the 5 GHz devices
                        if (device.getConnection().getBand().contains("5")) {
                            connectedDevices.add(device);
                        }
                    }
                }
            }
        }
        // The plural format gets the count as text, so 3 devices format with "3". One device uses
        // the singular format with "1", and an empty list uses the plain title.
        String newText = "";
        if (connectedDevices.size() > 1) {
            newText = String.format(getString(R.string.wifi_tc5_cd_title_name), "" + connectedDevices.size());

        } else if (connectedDevices.size() == 1) {
            newText = String.format(getString(R.string.wifi_tc5_cd_title_name_one), "1");
        } else {
            newText = getResources().getString(R.string.wifi_tc5_cd_title);
        }
        tvConnectedDevices_Title.setText(newText);
    }

    /**
     * Enables both fields, moves the cursor past the last SSID character and opens the keyboard on
     * the SSID field.
     */
    public void onClickEditWiFi() {
        // This will enable the editfields so that user can edit them
        etNewSSID.setEnabled(true);
        etNewSSID.setSelection(etNewSSID.getText().toString().length());
        etNewPassword.setEnabled(true);
        showKeyboard(etNewSSID);
    }

    /**
     * Starts the start-up step again rather than going back, then finishes this screen.
     */
    public void onClickCancel() {
        startActivity(new Intent(this, WiFiOptiWizardStartUpActivity.class));
        finish();
    }

    /**
     * Continues only when both flags hold and a security mode was read. Otherwise it shows the
     * fix-settings message.
     */
    public void OnClickContinue() {
        if (ssidValid && passwordValid && securityMode != null) {
            // Without a Wi-Fi connection it shows the settings alert with the inherited
            // networkStatusTarget, and the screen stays open.
            if (AppStatusApplication.getInstance().isWifiConnected()) {
                Intent intent = new Intent(WiFiOptiWizardMergeNetworksActivity.this, WiFiOptiApplyChangesActivity.class);
                intent.putExtra("WIFI_OPTI_MERGE_SSID", true);
                intent.putExtra("WIFI_OPTI_SSID_NAME", etNewSSID.getText().toString());
                // The passphrase is sent even when the field is hidden for open modes, so it
                // carries whatever text was prefilled.
                intent.putExtra("WIFI_OPTI_PASSPHRASE", etNewPassword.getText().toString());
                // The mode travels as its enum ordinal, so the receiver depends on the declaration
                // order of WifiSecurity.SecurityMode.
                intent.putExtra("WIFI_OPTI_SECURITYMODE", securityMode.ordinal());
                intent.putExtra("WIFI_OPTI_NETWORK_TYPE", "1");
                startActivity(intent);
                finish();
            } else {
                AppStatusApplication.getInstance().showWifiSettingsAlert(WiFiOptiWizardMergeNetworksActivity.this, this, networkStatusTarget);
            }

        } else {
            showMessage(WiFiOptiWizardMergeNetworksActivity.this, getResources().getString(R.string.error_fix_network_settings), false);
        }
    }
}
