/*
 * Drives the settings screen from the stored router type and preferences. onCreateView binds the
 * views, then uses DeviceTypeResolver to pick the visible controls; only the SBR case shows the
 * remote-config row and the update button and relabels the credentials text. User actions arrive
 * through AppSettingsFragment_ViewBinding and open dialogs whose answers return to onErase,
 * onChoice, onDismiss or onResult. Those handlers either write AppPreferences or start an
 * ApiRequest with a string tag, and onResult branches on the same tags. The static remoteConfigOn
 * holds the last accepted remote-config state, so the switch can be put back when a change is
 * cancelled or not accepted.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.dashboard.SplashScreenActivity;
import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.wifi.DeviceCache;
import com.calbevel.ARRISHomeAssure.wifi.ConfigCache;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRuleManager;
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.wifi.DeviceList;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.ActionCallback;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.ActivityUtils;
import com.calbevel.ARRISHomeAssure.utils.DialogCallback;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.HncSteeringController;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.callback.TextInputCallback;
import com.calbevel.ARRISHomeAssure.log.AppLogger;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Settings screen covering app reconfiguration, credentials, remote config, firmware check and
 * install, auto-login, the web GUI and the HNC steering URL. Dialogs and API requests report back
 * through the ResponseListener and DialogCallback methods below.
 */
public class AppSettingsFragment extends Fragment implements ResponseListener, DialogCallback {

    /**
     * Static, so the value is shared by every instance and outlives view re-creation. It is seeded
     * from prefs in onCreateView for SBR routers and updated only when onResult receives Continue
     * for the remote-config tag.
     */
    private static boolean remoteConfigOn = false;
    Button eraseButton;
    Button btChangePassword;
    TextView tvSubTitle;
    TextView tvSubTitleHint;
    SwitchCompat autoLoginSwitch;
    RelativeLayout remoteConfigLayout;

    SwitchCompat swRemoteConfig;
    Button checkForUpdates;
    TextView currentFirmwareVersion;
    private AppPreferences prefs;
    TextView txtFUInstallAlert;
    Button openGUIBtn;
    Button hncSteeringButton;
    ImageView imgViewEdit;
    RelativeLayout hncControlRelativeLayout;
    TextView tvHNCControl;

    /**
     * Shows the reconfigure confirmation with this fragment as the callback; the answer arrives in
     * onErase.
     */
    public void onClickErase() {
        AppStatusApplication.getInstance().showEraseSettingsDialog(getActivity(), this, getActivity().getResources().getString(R.string.reconfigure_app_confirm), true);
    }

    /**
     * Branches first on the tag used when the request or dialog was started, then on the button
     * text shown to the user; tags other than the three below are ignored.
     */
    @Override
    public void onResult(String tag, String buttonText) {
        if (tag.equalsIgnoreCase("REMOTE_CONFIG_7580_TAG")) {
            AppStatusApplication.getInstance().trackEvent("remote_config_management_changed", AppStatusApplication.getInstance().getBoxInfoBundle());
            if (buttonText.equals(getString(R.string.btnTitleContinue))) {
                // Continue is the only branch that accepts the new switch position. It copies the
                // switch into remoteConfigOn and stores it in prefs as "1" for on or "0" for off.
                remoteConfigOn = swRemoteConfig.isChecked();
                AppStatusApplication.getInstance().showDismissAlert(getActivity(), buttonText, false);
                prefs.setRemoteEnable(remoteConfigOn ? "1" : "0");

            } else if (buttonText.equals(getResources().getString(R.string.btnConfirmPasswordPin))
                    || (buttonText.equals(getResources().getString(R.string.btnPassworInputLabel)))) {
                AppStatusApplication.getInstance().showChangeCredentialsDialog(getActivity(), buttonText, true);
                // Reverting to remoteConfigOn fires onCheckChanged again through the bound
                // listener. Because the value now equals remoteConfigOn, no new dialog opens; the
                // same holds for the other reverts in this branch.
                swRemoteConfig.setChecked(remoteConfigOn);
            } else if ((buttonText.equals(getResources().getString(R.string.btn_Try_Again)))
                    || (buttonText.equals(getResources().getString(R.string.btn_Warning)))
                    || (buttonText.equals(getResources().getString(R.string.btnTitleYes)))
                    || (buttonText.equals(getResources().getString(R.string.alert_failed)))) {
                ((MainActivity) getActivity()).handleDialogResult(buttonText, getActivity());
                swRemoteConfig.setChecked(remoteConfigOn);
            } else {
                // Any other button text is shown as a plain alert after the switch is put back.
                swRemoteConfig.setChecked(remoteConfigOn);
                AppStatusApplication.getInstance().showDismissAlert(getActivity(), buttonText, false);
            }
        } else if (tag.equalsIgnoreCase("FirmwareUpdate")) {
            if (buttonText.equalsIgnoreCase(getResources().getString(R.string.btnTitleContinue))) {
                ((MainActivity) getActivity()).handleDialogResult(getResources().getString(R.string.btn_Reboot_Router), getActivity());
                prefs.setFirmwareInProgress(true);
            } else {
                AppStatusApplication.getInstance().showDismissAlert(getActivity(), buttonText, false);
            }
        } else if (tag.equalsIgnoreCase("FIRMWARE")) {
            // An upgrade counts as available only if the stored version differs from the latest,
            // the latest is neither empty nor "NA", and the firmware-update serial matches the
            // device serial, ignoring case. For example, version "1.0", latest "1.1" and equal
            // serials give true, while latest "NA" gives false.
            if (!prefs.getVersion().equals(prefs.getFirmwareLatestVersion()) && (prefs.getFirmwareLatestVersion().length() != 0)
                    && !(prefs.getFirmwareLatestVersion().equalsIgnoreCase("NA")) && prefs.getSerialNumberFu().equalsIgnoreCase(prefs.getDeviceInfoSerial())) {
                prefs.setFirmwareUpgradeAvailabale(true);
            } else {
                prefs.setFirmwareUpgradeAvailabale(false);
            }
            // The flag is read back from prefs right after it is written, so the offer or the
            // no-update alert follows the check above. onCreateView also reads this flag to label
            // the button as Install Now.
            if (prefs.isFirmwareUpgradeAvailable()) {
                try {
                    String msg = getResources().getString(R.string.popup_msg_update_version) +
                            " " + prefs.getFirmwareLatestVersion() + " " + getResources().getString(R.string.btnTitleDetailInformation);
                    AppStatusApplication.getInstance().showAlertWithChoice(getActivity(), msg, this, false);
                } catch (Exception e) {
                }
            } else {
                // Open dialogs are closed before the no-update alert so that it appears alone.
                AppUtils.dismissAllDialogs();
                AppStatusApplication.getInstance().showDismissAlert(getActivity(), getResources().getString(R.string.dialog_alert_no_firmware_update), false);
            }
            // The check time is recorded for every answer except "NA", including when no upgrade
            // was found.
            if (!prefs.getFirmwareLatestVersion().equalsIgnoreCase("NA")) {
                prefs.setFirmwareCalledDate(MainActivity.getCurrentTimestamp());
            }
        }
    }

    public void onPopupDismissed(boolean isPositiveBtn) {

    }

    /**
     * Opens the credentials screen that matches the router type: ChangeCredentialsActivitySBR for
     * SBR, ChangeCredentialsActivity for RDK and ChangeCredentialsActivitySBG for INTEL.
     */
    public void onClick() {
        Intent intent = new Intent(getActivity(), ChangeCredentialsActivity.class);

        switch (DeviceTypeResolver.resolve(prefs.getRouterType())) {
            case SBR_DEVICE:
                intent = new Intent(getActivity(), ChangeCredentialsActivitySBR.class);
                getActivity().startActivity(intent);
                break;
            case RDK_DEVICE:
                intent = new Intent(getActivity(), ChangeCredentialsActivity.class);
                getActivity().startActivity(intent);
                break;
            case INTEL_DEVICE:
                intent = new Intent(getActivity(), ChangeCredentialsActivitySBG.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onCancel() {

    }

    public void onPopupClosed() {

    }

    /**
     * Runs only when the erase dialog returns true. It sends a logout request, clears the
     * in-memory caches, three content-provider tables and all preferences, then restarts at the
     * splash screen.
     */
    @Override
    public void onErase(boolean lblLogOut) {
        if (lblLogOut) {
            RequestBuilder requestBuilder;
            switch (DeviceTypeResolver.resolve(prefs.getRouterType())) {
                // The default label is listed first but still matches only types other than RDK
                // and INTEL; those types log out with a POST instead of a GET.
                default:
                    requestBuilder = new RequestBuilder(getActivity());
                    new ApiRequest(getActivity(), this, requestBuilder.getLogoutUrl(), "LOGOUT_TAG", getActivity().getResources().getString(R.string.detecting_router)).invokePostRequestWithParams(false, false, false);
                    break;
                case RDK_DEVICE:
                case INTEL_DEVICE:
                    requestBuilder = new RequestBuilder(getActivity());
                    new ApiRequest(getActivity(), this, requestBuilder.getLogoutUrl(), "LOGOUT_TAG", getActivity().getResources().getString(R.string.detecting_router)).invokeGetRequest(false, false);
                    break;
            }
            // The clearing starts after the logout ApiRequest has been built and started with the
            // RequestBuilder logout URL.
            prefs.setComplete(false);
            ParentalRuleManager.clearRules();
            DeviceList.clear();
            DeviceCache.clear();
            DeviceListUtils.reset();
            ConfigCache.clear();
            getActivity().getApplicationContext().getContentResolver().delete(SURFboardDataBase.DEVICE_URI,
                    null, null);
            getActivity().getApplicationContext().getContentResolver().delete(SURFboardDataBase.CONFIG_URI,
                    null, null);
            getActivity().getApplicationContext().getContentResolver().delete(SURFboardDataBase.CACHE_URI,
                    null, null);

            prefs.clearAll();

            Intent newIntent = new Intent(getActivity(), SplashScreenActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the existing back stack, so Back cannot
            // return to screens that showed the erased data.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(newIntent);
            ((MainActivity) getActivity()).logEvent("From -- Reconfigure App Yes Button --> SettingsActivity");
        }
    }

    @Override
    public void onChoice(boolean confirmed) {
        // On confirm, builds the remote-config request for the switch's current position, sending
        // "1" for on and "0" for off. SBR sends only the flag, while RDK and INTEL also pass the
        // default login username and password.
        if (confirmed) {
            try {
                RequestBuilder requestBuilder = new RequestBuilder(getActivity());
                String url = "";
                String requestbody = null;
                if (swRemoteConfig.isChecked()) {
                    switch (DeviceTypeResolver.resolve(prefs.getRouterType())) {
                        case SBR_DEVICE:
                            url = requestBuilder.buildRemoteConfig("1");
                            break;
                        case RDK_DEVICE:
                        case INTEL_DEVICE:
                            url = requestBuilder.buildRemoteConfig(prefs.getDefLoginUsername(), prefs.getDefLoginPasswd(), "1");
                            break;
                    }
                } else {
                    switch (DeviceTypeResolver.resolve(prefs.getRouterType())) {
                        case SBR_DEVICE:
                            url = requestBuilder.buildRemoteConfig("0");
                            break;
                        case RDK_DEVICE:
                        case INTEL_DEVICE:
                            url = requestBuilder.buildRemoteConfig(prefs.getDefLoginUsername(), prefs.getDefLoginPasswd(), "0");
                            break;
                    }
                }

                StringEntity se = null;
                if (url != null) {
                    // The builder returns the URL and the request body joined by "<SE>"
                    String[] parts = url.split("<SE>");
                    // For a builder result "u<SE>b", the URL becomes "u" and the body becomes "b";
                    // the body is logged and then sent.
                    url = parts[0];
                    requestbody = parts[1];
                    AppLogger.debug("SURFboardManager", "REQEST IS " + requestbody);
                    try {
                        se = new StringEntity(requestbody, "application/json", "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                ApiRequest apiRequest;
                // Every branch builds the same ApiRequest with the REMOTE_CONFIG_7580_TAG tag, so
                // the result is handled by the first branch of onResult.
                switch (DeviceTypeResolver.resolve(prefs.getRouterType())) {
                    case SBR_DEVICE:
                        apiRequest = new ApiRequest(getActivity(), this, url, "REMOTE_CONFIG_7580_TAG", getResources().getString(R.string.detecting_router));
                        break;
                    case RDK_DEVICE:
                    case INTEL_DEVICE:
                        apiRequest = new ApiRequest(getActivity(), this, url, "REMOTE_CONFIG_7580_TAG", getResources().getString(R.string.detecting_router));
                        break;
                    default:
                        apiRequest = new ApiRequest(getActivity(), this, url, "REMOTE_CONFIG_7580_TAG", getResources().getString(R.string.detecting_router));
                        break;
                }
                apiRequest.invokePostRequestWithOutParams(true, true, false, requestbody);
            } catch (Exception e) {

            }
        } else {
            ((MainActivity) getActivity()).logCancelEvent("From: cancelButton - RemoteConfigPopUp --> SettingsActivity");
            // Cancelling flips the switch back. The re-entrant onCheckChanged call then finds the
            // value equal to remoteConfigOn and does nothing.
            swRemoteConfig.setChecked(!swRemoteConfig.isChecked());
        }
    }

    @Override
    public void onDismiss(boolean isConfirmed) {
        // On confirm, POSTs the firmware update URL and body with the FirmwareUpdate tag, whose
        // result onResult handles.
        if (isConfirmed) {
            RequestBuilder requestBuilder = new RequestBuilder(getActivity());
            new ApiRequest(getActivity(), this, requestBuilder.buildFirmwareUpdateUrl(), "FirmwareUpdate", getResources().getString(R.string.detecting_router)).invokePostRequestWithOutParams(true, true, false, requestBuilder.buildFirmwareUpdateBody());
        }
    }

    /**
     * Called for both user taps and programmatic setChecked. The remoteConfigOn comparison stops
     * repeat dialogs when the switch is only being put back to the accepted state.
     */
    public void onCheckChanged(boolean isChecked) {
        if (AppStatusApplication.getInstance().isWifiConnected()) {
            if (remoteConfigOn != isChecked) {
                if (isChecked) {
                    AppStatusApplication.getInstance().showChoiceDialog(getActivity(), getResources().getString(R.string.remote_Config_Enabling), isChecked, this);
                } else {
                    // A network type of "1" blocks turning remote config off. The switch is set
                    // back on, and since remoteConfigOn is still true that call is a no-op.
                    if (prefs.getNetworkType().equals("1")) {
                        swRemoteConfig.setChecked(!isChecked);
                        AppStatusApplication.getInstance().showDismissAlert(getActivity(), getString(R.string.remote_turnoff_alert), false);
                    } else {
                        AppStatusApplication.getInstance().showChoiceDialog(getActivity(), getResources().getString(R.string.remote_Config_Disabling), isChecked, this);
                    }
                }
            }
        } else {
            AppStatusApplication.getInstance().showDismissAlert(getActivity(), getResources().getString(R.string.remote_config_cannot_perform), false);
            // Without Wi-Fi the change is refused and the switch is flipped back to its previous
            // position.
            swRemoteConfig.setChecked(!isChecked);
        }
    }

    public void onCheckedChanged(boolean autoLoginSwitch) {
        // The switch position is written straight to prefs with no confirmation and no request.
        prefs.setAutoLogin(autoLoginSwitch ? true : false);
    }

    /**
     * Sends the steering request to the URL shown in the label. If the label still shows the
     * not-available text, the user is asked to enter a URL instead.
     */
    public void onClickOfSteer() {
        String url = tvHNCControl.getText().toString();
        if (url.equalsIgnoreCase(getString(R.string.report_not_available))) {
            AppStatusApplication.getInstance().showDismissAlert(getActivity(), getString(R.string.enter_hnc_url),
                    false);
        } else {
            new HncSteeringController().requestSteering(getActivity(), url, new ActionCallback() {
                @Override
                public void onSuccess() {
                    AppStatusApplication.getInstance().showDismissAlert(getActivity(), getString(R.string.HNC_url_success),
                            false);
                }

                @Override
                public void onFailure(String message) {
                    AppStatusApplication.getInstance().showDismissAlert(getActivity(), message, false);
                }
            });
        }
    }

    public void onClickOfEditIcon() {

        // The not-available placeholder becomes an empty field so it is not offered as editable
        // text.
        String existing = tvHNCControl.getText().toString();
        if(existing.equalsIgnoreCase(getString(R.string.report_not_available))) {
            existing = "";
        }
        AppStatusApplication.getInstance().showEditTextDialog(getActivity(), existing, new TextInputCallback() {
            @Override
            public void onTextEntered(String text) {
                // The entered text is saved and shown as is. An empty entry is stored as "", and
                // onCreateView then leaves the label with its layout text.
                prefs.setHncSteeringControlUrl(text);
                tvHNCControl.setText(text);
            }

            @Override
            public void onTextCancelled() {
            }
        });
    }

    /**
     * The button's current label chooses the mode. The check-for-updates label starts a GET with
     * the FIRMWARE tag, and any other label, such as Install Now from onCreateView, opens a dialog
     * whose confirm reaches onDismiss. Both modes need Wi-Fi and a network type other than "1".
     */
    public void onFVUpdateClick() {

        if (checkForUpdates.getText().toString().equalsIgnoreCase(getResources().getString(R.string.btn_check_for_updates))) {
            if (AppStatusApplication.getInstance().isWifiConnected()) {
                if (!prefs.getNetworkType().equalsIgnoreCase("1")) {
                    RequestBuilder requestBuilder = new RequestBuilder(getActivity());
                    new ApiRequest(getActivity(), this, requestBuilder.buildFirmwareCheckUrl(false), "FIRMWARE", getActivity().getResources().getString(R.string.detecting_router)).invokeGetRequest(true, false);
                } else {
                    AppStatusApplication.getInstance().showDismissAlert(getActivity(), getResources().getString(R.string.popup_msg_lte_diconnected), false);
                }
            } else {
                AppStatusApplication.getInstance().showWifiAlert(getActivity(), ((MainActivity) getActivity()).wifiAlertListener);
            }
        } else {
            if (AppStatusApplication.getInstance().isWifiConnected()) {
                if (!prefs.getNetworkType().equalsIgnoreCase("1")) {
                    AppStatusApplication.getInstance().showConnectionDialog(getActivity(), getResources().getString(R.string.firmware_option_dialog_msg), this);
                } else {
                    AppStatusApplication.getInstance().showDismissAlert(getActivity(), getResources().getString(R.string.popup_msg_lte_diconnected), false);
                }
            } else {
                AppStatusApplication.getInstance().showWifiAlert(getActivity(), ((MainActivity) getActivity()).wifiAlertListener);
            }
        }
    }

    public void onWebLoginClick() {
        // The URL is built from the application context, and the browser is started in a new task.
        RequestBuilder builder = new RequestBuilder(AppStatusApplication.getInstance());
        String webURL = builder.buildWebLoginUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(webURL));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public AppSettingsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityUtils.setupFragment(this);
        View view = inflater.inflate(R.layout.settings_layout, container, false);
        // Binding must come before the typeface and visibility calls below, because they use the
        // bound fields.
        ButterKnife.bind(this, view);
        prefs = new AppPreferences(getActivity());
        eraseButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(getActivity()));
        btChangePassword.setTypeface(AppStatusApplication.getInstance().getLightTypeface(getActivity()));
        openGUIBtn.setTypeface(AppStatusApplication.getInstance().getLightTypeface(getActivity()));
        switch (DeviceTypeResolver.resolve(prefs.getRouterType())) {
            case INTEL_DEVICE:
                checkForUpdates.setVisibility(View.GONE);
                remoteConfigLayout.setVisibility(View.GONE);
                break;
            case SBR_DEVICE:
                btChangePassword.setText(R.string.wifi_netwrok_credential);
                tvSubTitle.setText(R.string.settings_wifi_password_note);
                tvSubTitleHint.setText(getResources().getString(R.string.settings_gui_use));

                remoteConfigLayout.setVisibility(View.VISIBLE);
                checkForUpdates.setVisibility(View.VISIBLE);
                // Only the stored value "1" turns remoteConfigOn on; "0" and any other value, such
                // as "", leave it off.
                if (prefs.getRemoteEnable().equals("0") || !prefs.getRemoteEnable().equals("1")) {
                    remoteConfigOn = false;
                } else {
                    remoteConfigOn = true;
                }
                // The checked listener is already attached by bind, so this fires onCheckChanged.
                // With Wi-Fi connected, the matching remoteConfigOn makes that call a no-op.
                swRemoteConfig.setChecked(remoteConfigOn);
                break;
            default:
                checkForUpdates.setVisibility(View.GONE);
                remoteConfigLayout.setVisibility(View.GONE);
                break;
        }

        // The button label set here is what onFVUpdateClick later compares to choose between
        // checking and installing.
        if (prefs.isFirmwareUpgradeAvailable()) {
            txtFUInstallAlert.setVisibility(View.VISIBLE);
            checkForUpdates.setText(getResources().getString(R.string.btn_install_now));
        } else {
            txtFUInstallAlert.setVisibility(View.GONE);
            checkForUpdates.setText(getResources().getString(R.string.btn_check_for_updates));
        }
        currentFirmwareVersion.setText(prefs.getVersion());
        if (prefs.isAutoLogin()) {
            autoLoginSwitch.setChecked(true);
        } else {
            autoLoginSwitch.setChecked(false);
        }
        // The HNC row appears only when the application-wide isConnected flag is set. A stored URL
        // replaces the label text only when it is not empty.
        if(AppStatusApplication.isConnected) {
            hncControlRelativeLayout.setVisibility(View.VISIBLE);
            String url = prefs.getHncSteeringControlUrl();
            if(url.length() > 0) {
                tvHNCControl.setText(url);
            }
        }else{
            hncControlRelativeLayout.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // On each resume the application is handed this screen's name through showEmptyDialog.
        AppStatusApplication.getInstance().showEmptyDialog(getActivity(), "Setting Screen", null);
    }
}
