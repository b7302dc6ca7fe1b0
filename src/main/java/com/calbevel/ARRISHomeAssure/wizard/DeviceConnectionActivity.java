/*
 * Lets the user pick a Wi-Fi network from a scan and enter its password, then stores the choice in
 * AppPreferences and opens ConnectionSuccessActivity. onCreate builds the scan receiver and asks
 * AppUtils to check location services, passing this activity as the LocationCallback.
 * onLocationServiceStatus and onLocationPermissionGranted then lead to startWifiScan, which shows
 * a progress dialog, registers the receiver and starts a scan. The receiver indexes the results by
 * SSID, puts saved 2.4 and 5 GHz networks at the top, binds the spinner and calls cleanupScan. The
 * spinner listener and the receiver both write selectedSsid and networkType, and onClick reads
 * them when the user connects.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.adapter.DeviceAdapter;
import com.calbevel.ARRISHomeAssure.listeners.LocationCallback;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.model.DeviceInfo;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordToggle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceConnectionActivity extends Activity implements View.OnClickListener, LocationCallback {
    private static final String TAG = DeviceConnectionActivity.class.getName();
    /**
     * Static, so each call to showErrorDialog overwrites these with the views of the newest
     * dialog.
     */
    private static View dialogView;
    private static TextView dialogMessage;
    private static Button settingsButton;
    private static Button cancelButton;
    private ImageButton backButton;
    private Spinner networkSpinner;
    private EditText passwordInput;
    private TextView passwordHint;
    private RelativeLayout passwordLayout;
    private RelativeLayout connectLayout;
    private PasswordToggle passwordToggle;
    private WifiManager wifiManager;
    private BroadcastReceiver scanReceiver;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    /**
     * Taken from getLastNonConfigurationInstance when that returns a RetainedState, otherwise
     * created fresh; only dialogVisible is tracked.
     */
    private RetainedState retainedState;
    private AppPreferences preferences;
    /**
     * Latest scan list; the values in ssidIndexMap are indexes into it, so the map has to be
     * rebuilt whenever this list is replaced.
     */
    private List<ScanResult> scanResults;
    private DeviceAdapter networkAdapter;
    private ArrayList<DeviceInfo> networkItems = new ArrayList<>();
    /**
     * Keeps its previous value if getScanResults throws, because the catch in the receiver leaves
     * it untouched.
     */
    private int scanResultCount = 0;
    /**
     * savedNetworkName actually holds preferences.getWifiKey(), the stored password, which
     * initViews writes into the password box.
     */
    private String savedNetworkName, selectedSsid = null;
    /**
     * Security code from getSecurityType: 0 WEP, 1 WPA/WPA2, 2 open. The receiver loop, the
     * spinner listener and the saved-network branch all overwrite it, and onClick passes its last
     * value on.
     */
    private int networkType = 0;
    private boolean isManualActivation, findRouterPlatform;
    /**
     * Set as a side effect of getSecurityType to the band of the last result passed in.
     */
    String radioType = "";
    /**
     * SSID to index in scanResults, one entry per SSID. startWifiScan clears it before each scan.
     */
    HashMap<String, Integer> ssidIndexMap = new HashMap<String, Integer>();
    /**
     * Set by the receiver when a saved SSID shows up on its saved band; they decide whether saved
     * entries head the list.
     */
    private boolean savedNetwork24Found = false, savedNetwork5Found = false;

    /**
     * Reads capabilities case-insensitively, checking WEP first, then WPA, and treating anything
     * else as open. For example, "[WPA2-PSK-CCMP][ESS]" gives 1. It also sets radioType, so code
     * that reads radioType must call this first.
     */
    private int getSecurityType(ScanResult result) {
        String capabilities = result.capabilities;
        radioType = bandForFrequency(result.frequency);
        AppLogger.logDebug(TAG,"wifi_radioType IS " +  radioType);
        if (capabilities.toUpperCase().contains("WEP")) {
            return 0; // WEP
        } else if (capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WPA2")) {
            return 1; // WPA / WPA2
        } else {
            return 2; // Open
        }
    }

    /**
     * Maps a frequency in MHz to a band string that callers compare with equals. For example, 2437
     * gives "2.4", 5180 gives "5", and 5900 gives "0".
     */
    public static String bandForFrequency(int frequency) {
        if (frequency >= 2412 && frequency <= 2484) {
            return "2.4";
        } else if (frequency >= 5170 && frequency <= 5825) {
            return "5";
        } else {
            return "0"; //Unknown frequency
        }
    }

    /**
     * Needs wifiManager already set, because it is used below; onCreate assigns it before calling
     * this.
     */
    private void initViews() {
        preferences = new AppPreferences(DeviceConnectionActivity.this);
        networkSpinner = findViewById(R.id.choose_network_spinner);
        passwordInput = findViewById(R.id.edit_password);
        passwordHint = findViewById(R.id.tv_pwd_hint);
        backButton = findViewById(R.id.btn_back);
        passwordLayout = findViewById(R.id.password_layout);
        backButton.setOnClickListener(this);
        isManualActivation = getIntent().getBooleanExtra("isManualActivation", false);
        findRouterPlatform = getIntent().getBooleanExtra("findRouterPlatform", false);
        savedNetworkName = preferences.getWifiKey();
        connectLayout = findViewById(R.id.connect_layout);
        passwordInput.setTypeface(AppStatusApplication.getInstance().getBoldTypeface(DeviceConnectionActivity.this));
        passwordHint.setTypeface(AppStatusApplication.getInstance().getBoldTypeface(DeviceConnectionActivity.this));
        backButton.setOnClickListener(this);
        connectLayout.setOnClickListener(this);
        // Turns Wi-Fi on so the later scan can run.
        if(!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);
        }
        // For manual activation the password box starts empty instead of holding the stored key.
        if (!isManualActivation) {
            passwordInput.setText(savedNetworkName);
        }
        passwordToggle = PasswordToggle.forActivity(this);
        passwordToggle.addToggle(passwordInput, passwordHint);
    }

    /**
     * Reads the SSID and security code from the tv_ssid and tv_sec views found under the spinner.
     * The code is parsed as an int, and "2" (open) hides the password layout so onClick skips the
     * password check.
     */
    private void setSpinnerListener() {
        networkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                TextView ssidTextView = parent.findViewById(R.id.tv_ssid);
                TextView secTextView = parent.findViewById(R.id.tv_sec);
                if (ssidTextView != null) {
                    selectedSsid = ssidTextView.getText().toString();
                    ssidTextView.setTextColor(getResources().getColor(R.color.edittext_underline_color));
                    ssidTextView.setTextSize(15); //sets the selected item text size to 15 once it is selected
                }
                if (secTextView != null) {
                    networkType = Integer.parseInt(secTextView.getText().toString());
                    if (secTextView.getText().equals("2")) {
                        passwordLayout.setVisibility(View.INVISIBLE);
                    } else {
                        passwordLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Each step has its own catch, so calling this when the dialog is gone or the receiver is not
     * registered, where unregisterReceiver throws IllegalArgumentException, does not stop the
     * other step.
     */
    public void cleanupScan() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(scanReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses any dialog already shown, then builds a non-cancelable one, so the user must pick
     * Settings or Cancel. Both buttons clear dialogVisible, unregister the scan receiver and
     * finish the activity; Settings first opens location settings in a new task.
     */
    public void showErrorDialog(String message) {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
        }
        dialogView = LayoutInflater.from(DeviceConnectionActivity.this).inflate(R.layout.event_full_screenavailble_dialog, null);
        alertDialog = new AlertDialog.Builder(DeviceConnectionActivity.this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(dialogView);
        dialogMessage = dialogView.findViewById(R.id.tv_message);
        settingsButton = dialogView.findViewById(R.id.btn_yes);
        settingsButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(DeviceConnectionActivity.this));
        cancelButton = dialogView.findViewById(R.id.btn_no);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(DeviceConnectionActivity.this));
        settingsButton.setText(getResources().getString(R.string.button_txt_settings));
        cancelButton.setText(getResources().getString(R.string.button_txt_cancel));
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
                retainedState.dialogVisible = false;
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                try {
                    unregisterReceiver(scanReceiver);
                } catch (Exception e) {
                }
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
                retainedState.dialogVisible = false;
                try {
                    unregisterReceiver(scanReceiver);
                } catch (Exception e) {
                }
                finish();
            }
        });
        dialogMessage.setText(message);
        alertDialog.setCancelable(false);
        try {
            if (!alertDialog.isShowing() && alertDialog != null) {
                retainedState.dialogVisible = true;
                alertDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The receiver is registered before startScan so the results broadcast cannot arrive unheard.
     * ssidIndexMap is cleared just before scanning so old indexes never point into the new list.
     * The progress dialog stays up until the receiver's finally calls cleanupScan.
     */
    public void startWifiScan() {
        progressDialog = new ProgressDialog(DeviceConnectionActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.progress_dialog_scanning));
        progressDialog.setCancelable(false);
        progressDialog.show();
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        try {
            if (wifiManager != null && !wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            ssidIndexMap.clear();
            wifiManager.startScan();
        } catch (Exception e) {
        }
    }

    @Override
    public void onLocationServiceStatus(boolean enabled) {
        if (!enabled) {
            showErrorDialog(getResources().getString(R.string.request_location_message) +
                    "\n" + getResources().getString(R.string.request_txt_goto));
        } else {
            AppUtils.requestLocationPermission(DeviceConnectionActivity.this,DeviceConnectionActivity.this);
        }
    }

    @Override
    public void onLocationPermissionGranted(boolean granted) {
        if(granted){
            startWifiScan();
        }else{
            AppUtils.requestLocationPermission(DeviceConnectionActivity.this, DeviceConnectionActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == connectLayout) {
            if (selectedSsid == null || selectedSsid.isEmpty() || selectedSsid.equals(getResources().getString(R.string.select_network))) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_device_text), Toast.LENGTH_SHORT).show();
            } else {
                if (passwordLayout.getVisibility() == View.VISIBLE) {
                    if (passwordInput.getText().toString().isEmpty()) {
                        passwordInput.requestFocus();
                        passwordInput.setError(getResources().getString(R.string.invalid_password));
                        return;
                    }
                    preferences.setWifiKey(passwordInput.getText().toString());
                } else {
                    preferences.setWifiKey("");
                }
                // SSIDs indexed by the receiver are saved under their band, and the other band is
                // cleared. A saved SSID seen on its saved band is never put into ssidIndexMap, so
                // choosing it gives null here: both saved SSIDs are kept, except that the 5 GHz
                // one is cleared when the choice equals the saved 2.4 GHz SSID.
                Integer position = ssidIndexMap.get(selectedSsid);
                if (position != null) {
                    if (bandForFrequency(scanResults.get(position).frequency).equals("5")) {
                        preferences.setWifi24Ssid("");
                        preferences.setWifi5Ssid(selectedSsid);
                    }else if(bandForFrequency(scanResults.get(position).frequency).equals("2.4")){
                        preferences.setWifi24Ssid(selectedSsid);
                        preferences.setWifi5Ssid("");
                    }
                } else {
                    if (preferences.getWifi24Ssid().equals(selectedSsid)) {
                        preferences.setWifi5Ssid("");
                    }
                }
                Intent intent = new Intent(DeviceConnectionActivity.this, ConnectionSuccessActivity.class);
                intent.putExtra("networkType", networkType);
                intent.putExtra("isManualActivation", isManualActivation);
                intent.putExtra("findRouterPlatform", findRouterPlatform);
                startActivity(intent);
            }
        }
    }

    /**
     * wifiManager must be set before initViews, and the receiver must exist before any location
     * callback can start a scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connection);
        overridePendingTransition(R.anim.open_next, R.anim.close_main);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Object savedInstanceState_ = getLastNonConfigurationInstance();
        if (savedInstanceState_ != null && savedInstanceState_ instanceof RetainedState) {
            retainedState = (RetainedState) savedInstanceState_;
        } else {
            retainedState = new RetainedState();
        }
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    scanResults = wifiManager.getScanResults();
                    scanResultCount = scanResults.size();
                } catch (Exception e) {
                }

                // With no results the user sees a toast and the progress dialog is dismissed; this
                // branch builds no list.
                if (scanResultCount == -1 || scanResultCount == 0) {
                    Toast.makeText(getApplicationContext(), R.string.no_discoverable_routers, Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), scanResultCount + getString(R.string.discoverable_routers), Toast.LENGTH_SHORT).show();

                    try {
                        String tempSavedNetwork24 = preferences.getWifi24Ssid();
                        String tempSavedNetwork5 = preferences.getWifi5Ssid();
                        int result24 = 0, result5 = 0;
                        // Hidden networks with an empty SSID are skipped. Saved SSIDs on their
                        // band only record their index. Any other 5 GHz result always overwrites
                        // the map entry, while a 2.4 GHz result is added only when its SSID is
                        // new. For example, [0:"Cafe" 2437, 1:"Cafe" 5180, 2:"Cafe" 2462] ends as
                        // Cafe→1.
                        for (int i = 0; i < scanResultCount; i++) {
                            networkType = getSecurityType(scanResults.get(i));
                            if (!scanResults.get(i).SSID.isEmpty()) {
                                if(radioType.equals("5") && scanResults.get(i).SSID.equals(tempSavedNetwork5) && ! isManualActivation){
                                    savedNetwork5Found = true;
                                    result5 = i;
                                }else if (radioType.equals("2.4") && scanResults.get(i).SSID.equals(tempSavedNetwork24) && ! isManualActivation) {
                                    savedNetwork24Found = true;
                                    result24 = i;
                                }else {
                                    if(radioType.equals("5")|| ssidIndexMap.containsKey(scanResults.get(i).SSID) == false) {
                                        ssidIndexMap.put(scanResults.get(i).SSID, i);
                                    }
                                }
                            }
                        }
                        networkItems = new ArrayList<DeviceInfo>();
                        int signalStrengthLevel ;
                        String wifiSSID ;
                        for (Map.Entry<String, Integer> entry : ssidIndexMap.entrySet()) {
                            // Calling getSecurityType first also refreshes radioType, so each
                            // entry is tagged with its own band. calculateSignalLevel with 5
                            // levels gives 0 to 4.
                            networkType = getSecurityType(scanResults.get(entry.getValue()));
                            signalStrengthLevel = WifiManager.calculateSignalLevel(scanResults.get(entry.getValue()).level, 5);
                            wifiSSID = scanResults.get(entry.getValue()).SSID;
                            networkItems.add(new DeviceInfo(wifiSSID, networkType, signalStrengthLevel, radioType));
                            AppLogger.logDebug(TAG, "results.get(temp).SSID  is " + scanResults.get(entry.getValue()).SSID + ": " +radioType);
                        }
                        AppLogger.logDebug(TAG, " max final arraylist length is "+ networkItems.size());
                        // Uses DeviceInfo's natural ordering; the saved entries are inserted
                        // afterwards, so they stay on top.
                        Collections.sort(networkItems);
                        // The 5 GHz entry is inserted at index 0 after the 2.4 GHz one, so it ends
                        // up first and is preselected. Any saved band not found has its preference
                        // cleared.
                        if (savedNetwork24Found || savedNetwork5Found) {
                            if (savedNetwork24Found) {
                                networkItems.add(0, new DeviceInfo(tempSavedNetwork24, getSecurityType(scanResults.get(result24)), WifiManager.calculateSignalLevel(scanResults.get(result24).level, 5)));
                            }else {
                                preferences.setWifi24Ssid("");
                            }
                            if (savedNetwork5Found) {
                                networkItems.add(0, new DeviceInfo(tempSavedNetwork5, getSecurityType(scanResults.get(result5)), WifiManager.calculateSignalLevel(scanResults.get(result5).level, 5)));
                            }else {
                                preferences.setWifi5Ssid("");
                            }
                            selectedSsid = (savedNetwork5Found)?tempSavedNetwork5:tempSavedNetwork24;
                            networkType = getSecurityType(scanResults.get((savedNetwork5Found)?result5:result24));
                            if(networkType == 2){
                                passwordLayout.setVisibility(View.INVISIBLE);
                            }else{
                                passwordLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With no saved network found, a placeholder row with signal level 6
                            // heads the list, and both saved SSIDs are cleared.
                            selectedSsid = getResources().getString(R.string.select_network);
                            networkItems.add(0, new DeviceInfo(selectedSsid, networkType, 6));
                            preferences.setWifi24Ssid("");
                            preferences.setWifi5Ssid("");
                        }
                        Resources resources = AppStatusApplication.getInstance().getResources();
                        networkAdapter = new DeviceAdapter(DeviceConnectionActivity.this, R.layout.simple_wifi_list_item, networkItems, resources);
                        networkAdapter.setDropDownViewResource(R.layout.simple_wifi_list_item);
                        networkSpinner.setAdapter(networkAdapter);
                        // The listener is attached after the adapter is set, so it reads rows of
                        // the new list.
                        setSpinnerListener();
                        networkAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if building the list throws, so the progress dialog is
                        // dismissed and the receiver unregistered.
                        cleanupScan();
                    }
                }
            }
        };
        // Starts the location check, permission and scan chain through the LocationCallback
        // methods.
        AppUtils.checkLocationEnabled(DeviceConnectionActivity.this, DeviceConnectionActivity.this);
        // With Wi-Fi off the Wi-Fi alert is shown first; the views are initialised either way.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            AppStatusApplication.getInstance().showWifiAlert(DeviceConnectionActivity.this, getResources().getString(R.string.wifi_is_disabled));
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 12345) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                boolean permissionGranted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }
                }
                // a partial grant is left without a message
                if(permissionGranted) {
                    AppUtils.checkLocationEnabled(DeviceConnectionActivity.this, DeviceConnectionActivity.this);
                }
            } else {
                AppStatusApplication.getInstance().showLocationDialog(DeviceConnectionActivity.this, getString(R.string.location_permission_denied_text), true);
            }
        } else {
            AppStatusApplication.getInstance().showLocationDialog(DeviceConnectionActivity.this, getString(R.string.location_permission_denied_text), true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog(DeviceConnectionActivity.this, "Select Wifi Network Screen", null);
    }

    /**
     * Carried across configuration changes through getLastNonConfigurationInstance in onCreate.
     */
    private static class RetainedState {
        boolean dialogVisible = false;
    }
}
