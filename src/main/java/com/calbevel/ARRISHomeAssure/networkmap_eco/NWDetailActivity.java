/*
 * Shows the details of one connected network device and lets the user rename it, mark it trusted,
 * pause its internet access or manage its parental rules. The device arrives as a ConnectedDevice
 * in the launching intent. Which controls appear depends on the router type resolved from
 * preferences and on the "subscription" preference. onCreate fills the views and onResume starts a
 * fetch for the router type. Every network call goes through ApiRequest with a string tag, and
 * onResult dispatches on that tag to update the shared maps in AppDataStore and the views. User
 * actions pass through confirmation dialogs that share one AlertDialog field, and the pending
 * fields carry the MAC and slot values from each dialog to the response that follows.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRule;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRuleSBR;
import com.calbevel.ARRISHomeAssure.parental.ParentalControlRule;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceEventListener;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver.DeviceType;
import com.calbevel.ARRISHomeAssure.utils.DialogResultListener;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;
import com.calbevel.ARRISHomeAssure.wifi.DeviceList;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRule;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRuleManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Acts as its own listener for API responses (onResult with a tag), the trust switch, view clicks,
 * the rename dialog result and the device-event confirm, so most control flow comes back here
 * through those callbacks.
 */
public class NWDetailActivity extends BaseActivity implements ResponseListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, DialogResultListener, DeviceEventListener {

    @BindView(R.id.toolbar_title)
    TextView tvToolBarTitle;
    @BindView(R.id.iv_edit_name)
    ImageView ivEditName;
    @BindView(R.id.device_name_NH)
    TextView tvDeviceName;
    @BindView(R.id.tv_host_name_nh)
    TextView tvHostName;
    @BindView(R.id.tv_icon_NH)
    ImageView ivDeviceIcon;
    @BindView(R.id.tv_connected_device_value_NH)
    TextView tvConnectedDevice;
    @BindView(R.id.tv_channel_value_NH)
    TextView tvChannel;
    @BindView(R.id.tv_mac_value_NH)
    TextView tvMacAddress;
    @BindView(R.id.tv_ip_value_NH)
    TextView tvIpAddress;
    @BindView(R.id.iv_signal_NH)
    ImageView ivSignalLevel;
    @BindView(R.id.tv_signal_value_NH)
    TextView tvSignalDetails;
    @BindView(R.id.tv_wifi_channel_value_NH)
    TextView tvWifiChannel;
    @BindView(R.id.rl_trusted_Mac_device)
    RelativeLayout rlTrustedMacDevice;
    @BindView(R.id.tv_ParentalControl_status)
    TextView tvBlockedStatus;
    @BindView(R.id.rl_parental_status)
    RelativeLayout rlParentalControl;
    @BindView(R.id.tv_parental_control)
    TextView tvTitleParental;
    @BindView(R.id.rl_parent_panel)
    RelativeLayout parentPanel;
    @BindView(R.id.tv_edit_parental_control)
    TextView tvEdit;
    @BindView(R.id.tv_time_rules)
    TextView tvBlockedDetail;
    /**
     * Code that changes this switch detaches the listener first and reattaches it afterwards, so a
     * revert or a confirmed change does not open another confirmation dialog.
     */
    @BindView(R.id.sc_trusted_mac_device)
    SwitchCompat scTrustedMacDevice;
    /**
     * Its Integer tag records the pause state: 0 while the device is paused, 1 otherwise;
     * onClick(View) reads the tag to choose between removing and adding the block rule.
     */
    @BindView(R.id.secondary_btn_1_house)
    Button btnPauseInternet;
    @BindView(R.id.iv_status)
    ImageView ivBlockedStatus;
    @BindView(R.id.iv_is_trusted_nh)
    ImageView ivIsTrusted;
    @BindView(R.id.ll_status_nh)
    LinearLayout lvBlockedStatus;
    /**
     * The name and slot value chosen in the trust-type dialog are kept until the
     * TRUSTED_DEVICE_DELETE response, which uses them to free that slot in
     * AppDataStore.trustedDevices.
     */
    private String selectedTypeName = "";
    private String selectedTypeValue = "";
    /**
     * Replaced in onCreate by the "keyNwObject" intent extra when it is present; this default
     * instance is used only when that extra is absent.
     */
    ConnectedDevice networkEntry = new ConnectedDevice();
    /**
     * The MAC of the shown device, taken from networkEntry in onCreate; it stays empty when the
     * entry has no device info, and that hides the rename icon.
     */
    private String macAddress = "";
    /**
     * On the RDK_DEVICE path this is true when the device has an entry in
     * AppDataStore.blockedDevices, and it decides whether tapping ivIsTrusted offers removal or
     * starts a new rule.
     */
    private boolean isTrusted = false;
    /**
     * Receives the gateway id, host name, friendly name and MAC in saveDeviceInfo, then saves them
     * for this device.
     */
    private DeviceInfoSaver deviceInfoSaver = new DeviceInfoSaver();
    /**
     * The device's reported name, restored when the rename dialog returns a false result.
     */
    private String originalDeviceName = "";
    /**
     * The user-chosen friendly name; it starts as networkEntry's friendly name when that name is
     * not blank.
     */
    private String customDeviceName = "";
    /**
     * One dialog slot is shared by the trust-confirm, block-confirm and trust-type dialogs; each
     * show method dismisses the previous dialog before replacing it, and onDestroy dismisses
     * whatever is left.
     */
    private AlertDialog alertDialog;
    private Button dialogOkButton;
    private Button dialogCancelButton;
    private TextView dialogMessage;
    private View dialogView;
    private RadioButton rbType1;
    private RadioButton rbType2;
    /**
     * The pending fields carry values from a dialog's OK handler to the later onResult call for
     * the same request, because the request finishes asynchronously.
     */
    private String pendingMacAddress;
    private String pendingTrustValue;
    private String pendingTrustKey;
    /**
     * True only while a delete started from the trust-type dialog is outstanding; onResult reads
     * it to choose which map entries to swap, then resets it.
     */
    private boolean pendingTrustRemoval;
    /**
     * The rule id of the device's blocked entry on the RDK_DEVICE path, passed to
     * showBlockConfirmDialog when the user asks to remove the rule.
     */
    private String parentalRuleId;
    /**
     * The entry from AppDataStore.blockedDevices for this device; it is null when the device has
     * none, and then removeBlockedDevice sends nothing.
     */
    private ParentalControlRule blockedRule;
    private AppPreferences preferences;

    /**
     * Shows a warning dialog that adds trust (setTrust true) or removes it (false) for macAddress.
     * trustValue goes to pendingTrustValue or pendingTrustKey so that onResult can update
     * AppDataStore.trustedDevices once the request returns.
     */
    public void showTrustConfirmDialog(String message, String trustValue, String macAddress, boolean setTrust) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Inflated with a null parent because the dialog supplies its own window; each call builds
        // fresh views, so the listeners below belong to this dialog only.
        dialogView = LayoutInflater.from(this).inflate(R.layout.d_with_warning, null);
        pendingMacAddress = macAddress;
        if (setTrust) {
            pendingTrustValue = trustValue;
        } else {
            pendingTrustKey = trustValue;
        }
        alertDialog = new AlertDialog.Builder(this).create();
        // The transparent window background lets the inflated layout's own background form the
        // visible shape of the dialog.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(dialogView);
        dialogMessage = dialogView.findViewById(R.id.message);
        dialogOkButton = dialogView.findViewById(R.id.ok_btn);
        dialogOkButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        dialogCancelButton = dialogView.findViewById(R.id.cancel_btn);
        dialogCancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        dialogOkButton.setText(getResources().getString(R.string.ok_text));
        dialogCancelButton.setVisibility(View.VISIBLE);
        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The router type decides whether a request is sent. INTEL_DEVICE falls through
                // into the RDK_DEVICE branch and shares it, and every other type only closes the
                // dialog.
                DeviceType deviceType = DeviceTypeResolver.resolve(preferences.getRouterType());

                switch (deviceType) {

                    case INTEL_DEVICE:

                    case RDK_DEVICE:
                        ApiRequest request;
                        String body;
                        if (setTrust) {
                            request = new ApiRequest(NWDetailActivity.this, NWDetailActivity.this, new RequestBuilder(NWDetailActivity.this).getAddTrustedDeviceUrl(), "TRUSTED_DEVICE_ADD", getApplicationContext().getString(R.string.loader_msg));
                            body = new RequestBuilder(NWDetailActivity.this).buildAddTrustedDeviceBody(trustValue, pendingMacAddress);
                        } else {
                            request = new ApiRequest(NWDetailActivity.this, NWDetailActivity.this, new RequestBuilder(NWDetailActivity.this).getDeleteTrustedDeviceUrl(), "TRUSTED_DEVICE_DELETE", getApplicationContext().getString(R.string.loader_msg));
                            // Here macAddress is the method parameter, not the field, so the
                            // delete body targets the MAC the dialog was opened for.
                            body = new RequestBuilder(NWDetailActivity.this).buildDeleteTrustedDeviceBody(trustValue, macAddress);
                        }
                        // The response comes back to onResult under the tag given above,
                        // TRUSTED_DEVICE_ADD or TRUSTED_DEVICE_DELETE.
                        request.invokePostRequestWithOutParams(true, false, false, body);
                        break;
                    default:
                        break;
                }
            }
        });
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                logMessage("From -- cancelButton OnClick --> NewNetworkMapActivity");
                // Revert the switch without triggering onCheckedChanged again
                scTrustedMacDevice.setOnCheckedChangeListener(null);
                // Flipping whatever state the switch now has undoes the user's toggle; for
                // example, a switch just turned on goes back off.
                if (scTrustedMacDevice.isChecked()) {
                    scTrustedMacDevice.setChecked(false);
                } else {
                    scTrustedMacDevice.setChecked(true);
                }
                scTrustedMacDevice.setOnCheckedChangeListener(NWDetailActivity.this);
            }
        });
        dialogMessage.setText(message);
        // Not cancelable, so a back press or an outside tap cannot close it; only OK or Cancel
        // can, and Cancel is the path that restores the switch.
        alertDialog.setCancelable(false);

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void onResult(String tag, String jsonResponse) {
        if (jsonResponse.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_expired_alert)) || jsonResponse.equals(AppStatusApplication.getInstance().getResources().getString(R.string.internet_check))) {
            super.handleErrorResponse(jsonResponse, this);
        } else if (tag.equalsIgnoreCase("PARENT_BLOCK_DEVICES")) {
            switch (DeviceTypeResolver.resolve(preferences.getRouterType())) {

                case INTEL_DEVICE:
                    // Any response other than "Unsupported" (case ignored) updates the pause
                    // controls; "Unsupported" leaves them as onCreate set them.
                    if(!jsonResponse.equalsIgnoreCase("Unsupported")) {
                        // The status row and the pause button appear only when the subscription
                        // preference is "false", which matches onCreate hiding them when it is
                        // "true".
                        if (new AppPreferences(this).getString("subscription").equalsIgnoreCase("false")) {
                            btnPauseInternet.setVisibility(View.VISIBLE);
                            if (AppDataStore.blockedDevices.containsKey(networkEntry.getDeviceInfo().getMacAddress().toLowerCase().trim())) {
                                tvBlockedStatus.setText(getResources().getString(R.string.paused));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.orange));
                                ivBlockedStatus.setBackgroundResource(R.drawable.ic_paused_status);
                            } else {
                                tvBlockedStatus.setText(getResources().getString(R.string.no_time_limits));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.status_disabled_font));
                                ivBlockedStatus.setBackgroundResource(R.drawable.ic_dis_active_status);

                            }
                            lvBlockedStatus.setVisibility(View.VISIBLE);
                        }


                        // Lookups use the MAC lower-cased and trimmed, so " AA:BB:CC:DD:EE:FF "
                        // becomes "aa:bb:cc:dd:ee:ff". The result may be null, and
                        // removeBlockedDevice checks for that before sending a delete.
                        this.blockedRule = AppDataStore.blockedDevices.get(this.networkEntry.getDeviceInfo().getMacAddress().toLowerCase().trim());

                        if (AppDataStore.blockedDevices.containsKey(networkEntry.getDeviceInfo().getMacAddress().toLowerCase().trim())) {
                            // The button's tag and label follow whether a block entry exists: an
                            // entry means paused, which gives tag 0 and the unpause label.
                            updatePauseButton(true);
                        } else {
                            updatePauseButton(false);
                        }
                    }
                    break;


                case RDK_DEVICE:
                    // On RDK_DEVICE, an entry in blockedDevices is treated as the device having a
                    // parental rule, so the trust icon, the rule panel and the schedule text all
                    // come from that entry.
                    if (AppDataStore.blockedDevices.containsKey(networkEntry.getDeviceInfo().getMacAddress().toLowerCase().trim())) {
                        isTrusted = true;
                        ivIsTrusted.setBackgroundResource(R.drawable.ic_yes);

                        blockedRule = AppDataStore.blockedDevices.get(networkEntry.getDeviceInfo().getMacAddress().toLowerCase().trim());
                        String daysString = blockedRule.getDays();
                        // "allweek" (case ignored) is replaced by the localized all-week label;
                        // any other day string is shown as stored.
                        if (daysString.equalsIgnoreCase("allweek")) {
                            daysString = getResources().getString(R.string.all_week);
                        }
                        String parentStartTime = blockedRule.getStartTime();
                        // parentStopTime is the parse input and parentStoptime is the value shown.
                        // Both start as the raw end time, so a parse failure leaves the raw text
                        // on screen.
                        String parentStopTime = blockedRule.getEndTime(), parentStoptime = blockedRule.getEndTime();
                        SimpleDateFormat displayFormat = null, parseFormat = null;
                        try {
                            // Despite the names, displayFormat reads the stored 24-hour time and
                            // parseFormat writes the 12-hour form; for example, "18:30" becomes
                            // "06:30 PM" in an English locale.
                            displayFormat = new SimpleDateFormat("H:mm");
                            parseFormat = new SimpleDateFormat("hh:mm a");

                            Date date = displayFormat.parse(parentStartTime);
                            parentStartTime = parseFormat.format(date);

                            Date dateStop = displayFormat.parse(parentStopTime);
                            parentStoptime = parseFormat.format(dateStop);

                            System.out.println(parentStartTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Kept so that a later tap on ivIsTrusted can ask to delete this rule by
                        // its id.
                        parentalRuleId = blockedRule.getRuleId();

                        // networkEntry is updated here so that openParentalRuleEditor passes the
                        // current trust flag and rule in its intent extra.
                        networkEntry.getDeviceInfo().setTrusted(true);
                        networkEntry.getDeviceInfo().setParentalRule(blockedRule);

                        parentPanel.setVisibility(View.VISIBLE);
                        // The status text is updated only when the PARM_DEVICE_INFO_PARENT_ENABLE
                        // preference is true; otherwise the status row keeps its previous text.
                        if (preferences.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE")) {
                            // The raw stored strings, not the 12-hour text built above, go to
                            // AppUtils.isWithinSchedule, and a true result shows the status_on
                            // text.
                            if (AppUtils.isWithinSchedule(blockedRule.getStartTime(), blockedRule.getEndTime(), blockedRule.getDays())) {
                                tvBlockedStatus.setText(getResources().getString(R.string.status_on));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.status_enable_font));
                                ivBlockedStatus.setBackgroundResource(R.drawable.ic_active_status);
                            } else {
                                tvBlockedStatus.setText(getResources().getString(R.string.no_time_limits));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.status_disabled_font));
                                ivBlockedStatus.setBackgroundResource(R.drawable.ic_dis_active_status);

                            }
                        }

                        // The detail reads, for example, "06:30 PM - 07:30 AM" on the first line
                        // and the day text on the second.
                        tvBlockedDetail.setText(parentStartTime + " - " + parentStoptime + "\n" + daysString);
                    } else {
                        isTrusted = false;
                        ivIsTrusted.setBackgroundResource(R.drawable.ic_no_trust);
                        // The click listener is set again here so that tapping the no-trust icon
                        // can start a new rule.
                        ivIsTrusted.setOnClickListener(NWDetailActivity.this);
                        parentPanel.setVisibility(View.GONE);

                        tvBlockedStatus.setText(getResources().getString(R.string.no_time_limits));
                        tvBlockedStatus.setTextColor(getResources().getColor(R.color.status_disabled_font));
                        ivBlockedStatus.setBackgroundResource(R.drawable.ic_dis_active_status);

                    }
                    break;

                default:
                    break;
            }

            AppUtils.dismissAllDialogs();
            logMessage(TAG + "From onSuccesResponse " + "PARENT_BLOCK_DEVICE_DELETE_TAG");
        } else if (tag.equalsIgnoreCase("PARENT_BLOCK_DEVICE_DELETE_TAG")) {
            // On a delete response, the local state is cleared before the router-type switch, so
            // it is cleared for every router type, including those the switch leaves untouched.
            isTrusted = false;
            networkEntry.getDeviceInfo().setParentalRule((ParentalControlRule) null);

            networkEntry.getDeviceInfo().setBlocked(false);

            if (AppDataStore.blockedDevices != null && AppDataStore.blockedDevices.containsKey(macAddress)) {
                AppDataStore.blockedDevices.remove(macAddress);
            }


            switch (DeviceTypeResolver.resolve(preferences.getRouterType())) {

                // INTEL_DEVICE refetches the block list so that the PARENT_BLOCK_DEVICES branch
                // redraws the pause button, while RDK_DEVICE resets the views directly without a
                // refetch.
                case INTEL_DEVICE:
                    fetchBlockedDevices();
                    break;
                case RDK_DEVICE:
                    tvBlockedStatus.setText(getResources().getString(R.string.no_time_limits));
                    tvBlockedStatus.setTextColor(getResources().getColor(R.color.status_disabled_font));
                    ivBlockedStatus.setBackgroundResource(R.drawable.ic_dis_active_status);
                    AppUtils.dismissAllDialogs();
                    ivIsTrusted.setBackgroundResource(R.drawable.ic_no_trust);


                    parentPanel.setVisibility(View.GONE);
                    logMessage(TAG + "From onSuccesResponse " + "TRUSTED_DEVICE_ADD");
                    String responseData = getResources().getText(R.string.action_success).toString();
                    AppStatusApplication.getInstance().showDismissAlert(NWDetailActivity.this, responseData, false);
                    break;
                default:
                    break;
            }

            logMessage(TAG + "From onSuccesResponse " + "PARENT_BLOCK_DEVICE_DELETE_TAG");
        } else if (tag.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ADD_TAG")) {
            // A new block rule shows on screen only after this refetch, when the
            // PARENT_BLOCK_DEVICES branch sets the pause button to its paused state.
            fetchBlockedDevices();
        } else if (tag.equalsIgnoreCase("TRUSTED_DEVICE_ADD")) {

            switch (DeviceTypeResolver.resolve(preferences.getRouterType())) {

                case INTEL_DEVICE:
                    // The free-slot entry keyed by the slot value is dropped and the MAC takes
                    // that slot; for example, "1"→"1" becomes "aa:bb:cc:dd:ee:ff"→"1".
                    AppDataStore.trustedDevices.remove(this.pendingTrustValue);
                    AppDataStore.trustedDevices.put(this.pendingMacAddress.toLowerCase(), this.pendingTrustValue);
                    // Also flags the matching entry in the shared DeviceList, so that list agrees
                    // with the trusted-device map.
                    setDeviceTrusted(this.pendingMacAddress, true);

                    AppStatusApplication.getInstance().trackEvent("add_to_trusted_device", null);
                    // The switch is turned on without firing onCheckedChanged, so no second
                    // confirmation dialog opens.
                    scTrustedMacDevice.setOnCheckedChangeListener(null);
                    scTrustedMacDevice.setChecked(true);
                    scTrustedMacDevice.setOnCheckedChangeListener(this);
                    fetchTrustedDevices();
                    break;
                default:
                    // Other router types store the MAC with an empty value, so
                    // getTrustedDeviceValue returns "" for that device.
                    AppDataStore.trustedDevices.put(networkEntry.getDeviceInfo().getMacAddress().toLowerCase(), "");
                    parentPanel.setVisibility(View.VISIBLE);
                    networkEntry.getDeviceInfo().setTrusted(true);
                    isTrusted = true;
                    ivIsTrusted.setBackgroundResource(R.drawable.ic_yes);
                    break;
            }

            String responseData = getResources().getText(R.string.action_success).toString();
            AppStatusApplication.getInstance().showDismissAlert(NWDetailActivity.this, responseData, false);
            logMessage(TAG + "From onSuccesResponse " + "TRUSTED_DEVICE_ADD");

        } else if (tag.equalsIgnoreCase("TRUSTED_DEVICE")) {


            AppUtils.dismissAllDialogs();

        } else if (tag.equalsIgnoreCase("PARENT_CNTRL")) {


            // Rule names are joined with ", " in the manager's order, so rules "School" and
            // "Night" give "School, Night". Every rule is listed, not only the one that sets the
            // status.
            StringBuilder stringBuilder = new StringBuilder();
            if (ParentalRuleManager.hasRules(networkEntry.getDeviceInfo().getMacAddress())) {


                parentPanel.setVisibility(View.VISIBLE);
                // Only the first matching always-on rule decides the status
                boolean isOnOffrule = false;
                Iterator it = ParentalRuleManager.getRules(networkEntry.getDeviceInfo().getMacAddress()).iterator();
                while (it.hasNext()) {
                    ParentalRule parentalRule = (ParentalRule) it.next();
                    if (!isOnOffrule) {
                        // Only enabled rules with no keywords and a service id of "65535" can set
                        // the status; all other rules are only listed by name.
                        if (parentalRule.isEnabled() && parentalRule.getKeywords().length() <= 0 && parentalRule.getServiceId().equalsIgnoreCase("65535")) {

                            // Only the rule's first schedule is used, zero-padded; for example,
                            // hour 7 and minute 5 give "07:05".
                            String startTime = String.format("%02d", parentalRule.getSchedules().get(0).getStartHour()) + ":" + String.format("%02d", parentalRule.getSchedules().get(0).getStartMinute());
                            String endTime = String.format("%02d", parentalRule.getSchedules().get(0).getEndHour()) + ":" + String.format("%02d", parentalRule.getSchedules().get(0).getEndMinute());
                            // The days are turned into text by AppUtils.getDaysText before the
                            // schedule check.
                            String parent_days = AppUtils.getDaysText(parentalRule.getDays());
                            if (AppUtils.isWithinSchedule(startTime, endTime, parent_days)) {
                                tvBlockedStatus.setText(getResources().getString(R.string.status_on));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.status_enable));
                                ivBlockedStatus.setBackgroundResource(R.drawable.ic_active_status);
                                isOnOffrule = true;
                            } else {
                                // A matching rule outside its schedule resets the status, but
                                // because isOnOffrule stays false, a later matching rule can still
                                // turn it on.
                                tvBlockedStatus.setText(getResources().getString(R.string.no_time_limits));
                                tvBlockedStatus.setTextColor(getResources().getColor(R.color.status_disabled_font));
                                ivBlockedStatus.setBackgroundResource(R.drawable.ic_dis_active_status);

                            }

                        }
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(", ");
                    }
                    stringBuilder.append(parentalRule.getName());
                }
                tvBlockedDetail.setText(stringBuilder);
                parentPanel.setVisibility(View.VISIBLE);


            } else {
                // When there are no rules for this MAC, the panel is hidden and the no-limits
                // status is shown.
                parentPanel.setVisibility(View.GONE);
                tvBlockedStatus.setText(getResources().getString(R.string.no_time_limits));
                tvBlockedStatus.setTextColor(getResources().getColor(R.color.status_disabled_font));
                ivBlockedStatus.setBackgroundResource(R.drawable.ic_dis_active_status);



            }


            AppUtils.dismissAllDialogs();
        } else if (tag.equalsIgnoreCase("TRUSTED_DEVICE_DELETE")) {
            switch (DeviceTypeResolver.resolve(preferences.getRouterType())) {

                case INTEL_DEVICE:

                    // For a delete from the trust-type dialog, selectedTypeName is the key removed
                    // and selectedTypeValue is the slot freed; for example, a MAC→"2" entry
                    // becomes "2"→"2", which findTrustedTypeValue then returns as a free slot.
                    if (pendingTrustRemoval) {
                        AppDataStore.trustedDevices.remove(selectedTypeName);
                        AppDataStore.trustedDevices.put(selectedTypeValue, selectedTypeValue);
                        setDeviceTrusted(selectedTypeName, false);
                    } else {
                        AppDataStore.trustedDevices.remove(pendingMacAddress.toLowerCase());
                        AppDataStore.trustedDevices.put(pendingTrustKey, pendingTrustKey);
                        setDeviceTrusted(pendingMacAddress, false);                    }
                    fetchTrustedDevices();
                    break;
                default:
                    // Other router types only drop the MAC entry and reset the trust icon, the
                    // panel and the status.
                    AppDataStore.trustedDevices.remove(networkEntry.getDeviceInfo().getMacAddress().toLowerCase());
                    networkEntry.getDeviceInfo().setTrusted(false);
                    isTrusted = false;
                    ivIsTrusted.setBackgroundResource(R.drawable.ic_no_trust);
                    parentPanel.setVisibility(View.GONE);
                    tvBlockedStatus.setText(getResources().getString(R.string.no_time_limits));
                    tvBlockedStatus.setTextColor(getResources().getColor(R.color.status_disabled_font));
                    ivBlockedStatus.setBackgroundResource(R.drawable.ic_dis_active_status);

                }
            // Reset on every delete response so that a later delete started from the switch takes
            // the else branch.
            pendingTrustRemoval = false;
            String responseData = getResources().getText(R.string.action_success).toString();
            AppStatusApplication.getInstance().showDismissAlert(NWDetailActivity.this, responseData, false);


            logMessage(TAG + "From onSuccesResponse " + "TRUSTED_DEVICE_DELETE");

        }

    }

    /**
     * Asks before deleting a parental rule. The second argument carries the rule id from
     * onClick(View), and OK sends it together with the activity's macAddress field; macAddr only
     * sets pendingMacAddress.
     */
    public void showBlockConfirmDialog(String message, final String deviceName_UN, String macAddr) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        dialogView = LayoutInflater.from(this).inflate(R.layout.d_with_warning, null);
        pendingMacAddress = macAddr;
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(dialogView);
        dialogMessage = dialogView.findViewById(R.id.message);
        dialogOkButton = dialogView.findViewById(R.id.ok_btn);
        dialogOkButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        dialogCancelButton = dialogView.findViewById(R.id.cancel_btn);
        dialogCancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        dialogOkButton.setText(getResources().getString(R.string.ok_text));
        dialogCancelButton.setVisibility(View.VISIBLE);
        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                logRequest("PARENT_BLOCK_DEVICE_DELETE_TAG");
                // The response arrives at onResult under PARENT_BLOCK_DEVICE_DELETE_TAG, and that
                // branch clears the rule locally.
                String requestData = new RequestBuilder(NWDetailActivity.this).buildDeleteRuleBody(deviceName_UN, macAddress);
                sendDeleteRequest(new RequestBuilder(NWDetailActivity.this).getParentalRuleUrl(), "PARENT_BLOCK_DEVICE_DELETE_TAG", requestData);
            }
        });
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                logMessage("From -- cancelButton OnClick --> NewNetworkMapActivity");
                // Cancel reapplies the trust icon for the current isTrusted value, since nothing
                // was deleted.
                if (isTrusted) {
                    ivIsTrusted.setBackgroundResource(R.drawable.ic_yes);
                } else {
                    ivIsTrusted.setBackgroundResource(R.drawable.ic_no_trust);
                }

            }
        });
        dialogMessage.setText(message);
        alertDialog.setCancelable(false);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void onResult(boolean result, String newName) {
        if (result && newName.trim().length() > 0) {
            customDeviceName = newName;
            saveDeviceInfo();
            tvDeviceName.setText(customDeviceName);
        } else if (!result) {
            customDeviceName = originalDeviceName;
            saveDeviceInfo();
            tvDeviceName.setText(originalDeviceName);
        }

    }

    @Override
    public void onDeviceEvent(boolean result, boolean proceed) {
        // Only proceed is read; when it is true, the rule editor opens, and result is not used.
        if (proceed) {
            openParentalRuleEditor();
        }
    }

    /**
     * Passes the whole networkEntry under "parentalBlockedDevicesNew", so the editor receives the
     * trust flag and rule that onResult set on it.
     */
    private void openParentalRuleEditor() {
        Intent intent = new Intent(this, EditParentalRule.class);
        intent.putExtra("parentalBlockedDevicesNew", networkEntry);
        startActivity(intent);
    }

    /**
     * Saves under macAddress, with originalDeviceName as the host name and customDeviceName as the
     * friendly name, so both names are stored together.
     */
    private void saveDeviceInfo() {

        deviceInfoSaver.setGatewayId(AppUtils.getGatewayId());
        deviceInfoSaver.setHostName(originalDeviceName);
        deviceInfoSaver.setFriendlyName(customDeviceName);
        deviceInfoSaver.setMacAddress(macAddress);
        deviceInfoSaver.save(this, macAddress);
    }

    /**
     * A POST helper despite its name: addBlockedDevice also uses it to add a rule. The tag decides
     * which onResult branch handles the reply.
     */
    public void sendDeleteRequest(String url, String operationTag, String deleteData) {
        String responseLoaderMessage = AppStatusApplication.getInstance().getString(R.string.loader_msg);
        new ApiRequest(this, this, url, operationTag, responseLoaderMessage).invokePostRequestWithOutParams(true, false, false, deleteData);
    }

    /**
     * Returns the slot value stored for a MAC, matched by lower-casing, or "" when the map is
     * empty or has no entry for it.
     */
    public String getTrustedDeviceValue(String macAddress) {
        if (AppDataStore.trustedDevices.size() <= 0) {
            return "";
        }
        return AppDataStore.trustedDevices.containsKey(macAddress.toLowerCase()) ? AppDataStore.trustedDevices.get(macAddress.toLowerCase()) : "";
    }

    /**
     * Lets the user pick which trust slot to clear. Each radio button is labelled with a map key
     * whose value is "1" or "2", and OK sends a delete for the chosen key.
     */
    public void showTrustTypeDialog(String message) {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        this.dialogView = LayoutInflater.from(this).inflate(R.layout.d_with_radio, null);
        this.alertDialog = new AlertDialog.Builder(this).create();
        this.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.alertDialog.setView(this.dialogView);
        this.dialogMessage = this.dialogView.findViewById(R.id.message);
        this.dialogOkButton = this.dialogView.findViewById(R.id.ok_btn);
        this.dialogOkButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        this.dialogCancelButton = this.dialogView.findViewById(R.id.cancel_btn);
        this.dialogCancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        this.rbType1 = this.dialogView.findViewById(R.id.rb_type_1);
        this.rbType2 = this.dialogView.findViewById(R.id.rb_type_2);
        // The first option is preselected, so OK always has a selection.
        this.rbType1.setChecked(true);
        for (String key : AppDataStore.trustedDevices.keySet()) {
            // Any value other than "1" labels rbType2, and when several keys share a value, the
            // last one iterated sets the label.
            RadioButton radioButton = AppDataStore.trustedDevices.get(key).equalsIgnoreCase("1") ? this.rbType1 : this.rbType2;
            radioButton.setText(key);
        }
        this.dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NWDetailActivity.this.alertDialog.dismiss();
                if (NWDetailActivity.this.rbType1.isChecked()) {
                    NWDetailActivity.this.selectedTypeValue = "1";
                    NWDetailActivity.this.selectedTypeName = NWDetailActivity.this.rbType1.getText().toString();
                } else {
                    NWDetailActivity.this.selectedTypeValue = "2";
                    NWDetailActivity.this.selectedTypeName = NWDetailActivity.this.rbType2.getText().toString();
                }
                if (NWDetailActivity.this.selectedTypeValue.length() > 0) {
                    // Setting this flag makes the TRUSTED_DEVICE_DELETE branch use
                    // selectedTypeName and selectedTypeValue; the delete body pairs the slot value
                    // with the chosen key.
                    pendingTrustRemoval = true;
                    new ApiRequest(NWDetailActivity.this, NWDetailActivity.this, new RequestBuilder(NWDetailActivity.this).getDeleteTrustedDeviceUrl(), "TRUSTED_DEVICE_DELETE", NWDetailActivity.this.getApplicationContext().getString(R.string.loader_msg)).invokePostRequestWithOutParams(true, false, false, new RequestBuilder(NWDetailActivity.this).buildDeleteTrustedDeviceBody(selectedTypeValue, selectedTypeName));
                    return;
                }
                NWDetailActivity.this.alertDialog.dismiss();
            }
        });
        this.dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NWDetailActivity.this.alertDialog.dismiss();
                NWDetailActivity.this.logMessage("From -- cancelButton OnClick showMaxAlert7580 --> NewNetworkMapActivity");
            }
        });
        this.dialogMessage.setText(message);
        this.alertDialog.setCancelable(false);
        if (!this.alertDialog.isShowing()) {
            this.alertDialog.show();
        }
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made while the switch is not displayed are ignored.
        if (buttonView.isShown()) {
            // findTrustedTypeValue gives a free slot value, or "" when there is none;
            // trustedDeviceValue is this device's own slot, used when the switch is turned off.
            String findTrustedTypeValue = findTrustedTypeValue();
            String trustedDeviceValue = getTrustedDeviceValue(this.macAddress);
            if (isChecked) {
                // Turning the switch on acts only for INTEL_DEVICE; on any other type the switch
                // stays on and no request is sent.
                if (DeviceTypeResolver.resolve(new AppPreferences().getRouterType()).equals(DeviceType.INTEL_DEVICE)) {
                    // Both halves require a non-empty free slot, so the switch's own state does
                    // not matter; a free slot leads straight to the add confirmation using that
                    // slot.
                    if ((findTrustedTypeValue.length() > 0 && this.scTrustedMacDevice.isChecked()) || (findTrustedTypeValue.length() > 0 && !this.scTrustedMacDevice.isChecked())) {
                        showTrustConfirmDialog(getResources().getString(R.string.replace_trusted_dev_msg), findTrustedTypeValue, this.macAddress, true);
                    } else {
                        // With no free slot, the switch goes back off silently and the user first
                        // picks a slot to clear; trust is not added on this path.
                        this.scTrustedMacDevice.setOnCheckedChangeListener(null);
                        this.scTrustedMacDevice.setChecked(false);
                        this.scTrustedMacDevice.setOnCheckedChangeListener(this);
                        showTrustTypeDialog(getResources().getString(R.string.trusted_type_dialog));
                    }
                }
            } else {
                // Turning the switch off confirms removal of this device's trust, with its slot
                // value as the key to free.
                showTrustConfirmDialog(getResources().getString(R.string.trusted_dev_confirm), trustedDeviceValue, this.macAddress, false);
            }
        }
    }

    /**
     * Opens the rule editor with the current blockedRule under "parentalBlockedDevices";
     * blockedRule is null when no block entry was found.
     */
    public void onClick() {
        Intent intent = new Intent(this, EditParentalRule.class);
        intent.putExtra("parentalBlockedDevices", blockedRule);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view == ivIsTrusted) {

            switch (DeviceTypeResolver.resolve(preferences.getRouterType())) {

                // On RDK_DEVICE, an existing rule is offered for deletion; otherwise a new rule is
                // started, but when the MAC equals the stored CLIENT_MAC_ADDR, a confirm dialog
                // with this activity as listener comes first.
                case RDK_DEVICE:
                    if (isTrusted) {
                        showBlockConfirmDialog(getResources().getString(R.string.remove_parent_rule), parentalRuleId, networkEntry.getDeviceInfo().getMacAddress());
                    } else {
                        if (!TextUtils.isEmpty(preferences.getString("CLIENT_MAC_ADDR")) && preferences.getString("CLIENT_MAC_ADDR").equalsIgnoreCase(macAddress)) {
                            AppStatusApplication.getInstance().showConfirmDialog(NWDetailActivity.this, this, getString(R.string.client_device_limit),true);
                        } else {
                            openParentalRuleEditor();
                        }
                    }
                    break;

                // SBR_DEVICE opens its own editor with networkEntry whatever isTrusted holds.
                case SBR_DEVICE:
                    Intent intent = new Intent(this, EditParentalRuleSBR.class);
                    intent.putExtra("parentalBlockedDevices", networkEntry);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } else if (view == btnPauseInternet) {
            // Tag 0 is set by updatePauseButton(true), so a paused device is unpaused; any other
            // tag adds a block rule.
            if(btnPauseInternet.getTag().equals(0)){
                removeBlockedDevice();
            } else {
                addBlockedDevice();
            }
        }
    }
    /**
     * Builds an add-rule body for this device and posts it under PARENT_BLOCK_DEVICE_ADD_TAG;
     * onResult then refetches the block list to show the new state.
     */
    private void addBlockedDevice() {
        // fetchBlockedDevices clears blockRules before each refetch, so the new rule id covers only
        // what was loaded after that.
        int newRule = AppDataStore.nextBlockRuleId();
        String ruleid = "" + newRule;
        // Colons are stripped for the body, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
        String finalMac = macAddress.replace(":", "");
        // The rule runs from 00:00 to 23:59, the whole day.
        String addDeleteXml = new RequestBuilder(this).buildAddBlockRuleBody(ruleid, finalMac, "127", "00:00", "23:59");
        sendDeleteRequest(new RequestBuilder(this).getParentalRuleUrl(), "PARENT_BLOCK_DEVICE_ADD_TAG", addDeleteXml);
    }

    /**
     * Deletion needs the rule id from blockedRule, so this does nothing until a
     * PARENT_BLOCK_DEVICES response has found an entry for the device.
     */
    private void removeBlockedDevice() {
        if (this.blockedRule != null) {
            String deleteBlockedDevice = new RequestBuilder(this).buildDeleteBlockRuleBody(this.blockedRule.getRuleId());
            sendDeleteRequest(new RequestBuilder(this).getParentalRuleUrl(), "PARENT_BLOCK_DEVICE_DELETE_TAG", deleteBlockedDevice);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_nw_detail);
        overridePendingTransition(R.anim.slide_in, R.anim.hold);
        this.preferences = new AppPreferences(this);

        // getSerializableExtra is called twice; the second result is the one kept.
        if (getIntent().getSerializableExtra("keyNwObject") != null) {
            this.networkEntry = (ConnectedDevice) getIntent().getSerializableExtra("keyNwObject");
        }

        // Binding happens after setContentView; any bound view used before this line would still
        // be null.
        ButterKnife.bind(this);
        this.tvToolBarTitle.setText(getString(R.string.nw_settings_details));
        int deviceIcon = AppUtils.getDeviceIcon(networkEntry.getDeviceInfo().getDeviceCategory(), networkEntry.getDeviceInfo().getVendor());
        this.ivDeviceIcon.setImageResource(deviceIcon);
        // The name checks ignore case: a name containing "sbx" together with "1200p" or "1000p"
        // replaces the category icon with ic_ping.
        if (this.networkEntry.getName().toLowerCase().contains("sbx")) {
            if (this.networkEntry.getName().toLowerCase().contains("1200p") || this.networkEntry.getName().toLowerCase().contains("1000p")) {
                this.ivDeviceIcon.setImageResource(R.drawable.ic_ping);
            }
        }
        // The pause button starts hidden with tag 1 (not paused) until a PARENT_BLOCK_DEVICES
        // response decides.
        this.btnPauseInternet.setVisibility(View.GONE);
        this.btnPauseInternet.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        this.btnPauseInternet.setOnClickListener(this);
        this.btnPauseInternet.setTag(1);

        // The router type picks the visible section: INTEL_DEVICE shows the trust switch,
        // RDK_DEVICE and SBR_DEVICE show the parental section, and SBR_DEVICE also retitles it and
        // hides its edit link.
        switch (DeviceTypeResolver.resolve(this.preferences.getRouterType())) {

            case INTEL_DEVICE:
                this.rlTrustedMacDevice.setVisibility(View.VISIBLE);
                this.rlParentalControl.setVisibility(View.GONE);
                break;
            case RDK_DEVICE:
                this.rlTrustedMacDevice.setVisibility(View.GONE);
                this.btnPauseInternet.setVisibility(View.GONE);
                this.rlParentalControl.setVisibility(View.VISIBLE);
                lvBlockedStatus.setVisibility(View.VISIBLE);
                break;
            case SBR_DEVICE:
                this.rlTrustedMacDevice.setVisibility(View.GONE);
                this.btnPauseInternet.setVisibility(View.GONE);
                this.rlParentalControl.setVisibility(View.VISIBLE);
                lvBlockedStatus.setVisibility(View.VISIBLE);

                this.tvTitleParental.setText(R.string.devices);
                this.tvEdit.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Checked after the router switch, so a "true" subscription hides these sections for every
        // router type.
        if(new AppPreferences(this).getString("subscription").equalsIgnoreCase("true")){
            this.rlTrustedMacDevice.setVisibility(View.GONE);
            this.btnPauseInternet.setVisibility(View.GONE);
            this.rlParentalControl.setVisibility(View.GONE);
            lvBlockedStatus.setVisibility(View.GONE);
        }

        if (this.networkEntry != null && this.networkEntry.getDeviceInfo() != null) {
            this.networkEntry.getDeviceInfo().getNetworkName();
            this.originalDeviceName = this.networkEntry.getName();
            this.tvDeviceName.setText(this.networkEntry.getName());
            this.tvHostName.setText(this.networkEntry.getName());

            // A friendly name that is not blank replaces the reported name in the title, while the
            // host-name field keeps the reported name.
            if (this.networkEntry.getFriendlyName().trim().length() > 0) {
                this.customDeviceName = this.networkEntry.getFriendlyName();
                this.tvDeviceName.setText(this.customDeviceName);
            }

            this.tvConnectedDevice.setText(this.networkEntry.getDeviceInfo().getConnectedApName());
            // A channel of 0 or less shows "Auto"; a channel of 36 shows "36".
            String channel = this.networkEntry.getDeviceInfo().getChannel() > 0 ? "" + this.networkEntry.getDeviceInfo().getChannel() : "Auto";
            this.tvChannel.setText(channel);
            int rssi;
            int siglevel;
            if (this.networkEntry.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.WIRELESS)) {
                rssi = this.networkEntry.getDeviceInfo().getRssi();
                // calculateSignalLevel maps the RSSI into levels 0 to 4, and both the icon and the
                // text use the level together with the raw RSSI.
                siglevel = WifiManager.calculateSignalLevel(rssi, 5);
                this.ivSignalLevel.setImageResource(AppUtils.getSignalIcon(siglevel, rssi));
                this.tvSignalDetails.setText(AppUtils.getSignalDescription(siglevel, rssi));
                this.tvWifiChannel.setText("" + this.networkEntry.getDeviceInfo().getNetworkName());
            } else if (this.networkEntry.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.WIRED)) {
                this.ivSignalLevel.setImageDrawable(getResources().getDrawable(R.drawable.ic_lan));
                this.tvSignalDetails.setText("N/A");
                this.tvChannel.setText("N/A");
                this.tvConnectedDevice.setText(this.networkEntry.getDeviceInfo().getConnectedNodeName());
                this.tvWifiChannel.setText(getResources().getString(R.string.ethernet_network_name));
            } else if (this.networkEntry.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.GHN)) {
                this.ivSignalLevel.setImageDrawable(getResources().getDrawable(R.drawable.ic_ghn_devices));
                this.tvSignalDetails.setText("N/A");
                this.tvChannel.setText("N/A");
                this.tvConnectedDevice.setText(this.networkEntry.getDeviceInfo().getConnectedNodeName());
                this.tvWifiChannel.setText(getResources().getString(R.string.ghn_network_name));
            }
            this.macAddress = this.networkEntry.getDeviceInfo().getMacAddress();
            // The switch is set before its listener is attached at the end of this block, so this
            // initial state opens no dialog.
            if (AppDataStore.trustedDevices.get(this.macAddress.toLowerCase()) != null) {
                this.scTrustedMacDevice.setChecked(true);
            } else {
                this.scTrustedMacDevice.setChecked(false);
            }
            // The initial pause state comes from whatever blockedDevices held when the screen
            // opened; the refetch in onResume replaces it.
            if (AppDataStore.blockedDevices.containsKey(this.macAddress)) {
                updatePauseButton(true);
            } else {
                updatePauseButton(false);
            }

            this.tvMacAddress.setText(this.macAddress);
            this.tvIpAddress.setText(this.networkEntry.getDeviceInfo().getIpAddress());
            ivIsTrusted.setOnClickListener(this);
            this.scTrustedMacDevice.setOnCheckedChangeListener(this);
        }

        // macAddress is empty when the intent carried no device info, and renaming is hidden in
        // that case.
        if (this.macAddress.trim().length() > 0) {
            ivEditName.setVisibility(View.VISIBLE);
        } else {
            ivEditName.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        this.alertDialog = null;
    }

    @OnClick({R.id.iv_edit_name})
    public void onEditNameClick() {
        // The dialog returns its result through onResult(boolean, String).
        AppStatusApplication.getInstance().showFriendlyNameDialog(this, this.customDeviceName, this.originalDeviceName, this, false);
    }

    @Override
    protected void onResume() {

        // Each resume refetches the data for the router type, so changes made in the rule editors
        // appear on return.
        switch (DeviceTypeResolver.resolve(this.preferences.getRouterType())) {

            case RDK_DEVICE:
                fetchBlockedDevices();
                break;
            case SBR_DEVICE:
                // The PARENT_CNTRL branch of onResult reads ParentalRuleManager after this clear.
                ParentalRuleManager.clearRules();
                new ApiRequest(this, this, new RequestBuilder(this).getParentalControlUrl(), "PARENT_CNTRL", getApplicationContext().getString(R.string.loader_msg)).invokeGetRequest(true, false);
                break;
            case INTEL_DEVICE:
                if(new AppPreferences(this).getString("subscription").equalsIgnoreCase("false")) {
                    fetchBlockedDevices();
                }
                break;
            default:
                break;
        }

        super.onResume();

        AppStatusApplication.getInstance().showEmptyDialog(this, " Device Details Screen", null);
    }

    /**
     * Returns the value stored under slot key "1", or under "2" when "1" is absent, or "" when
     * neither key is present; onCheckedChanged treats a non-empty result as a free slot.
     */
    public String findTrustedTypeValue() {
        String slotKey = "1";
        if (AppDataStore.trustedDevices.size() <= 0) {
            return "";
        }
        if (!AppDataStore.trustedDevices.containsKey("1")) {
            slotKey = "2";
            if (!AppDataStore.trustedDevices.containsKey("2")) {
                return "";
            }
        }
        return AppDataStore.trustedDevices.get(slotKey);
    }

    private void fetchBlockedDevices() {
        // Both maps are emptied before the GET, and onResult's PARENT_BLOCK_DEVICES branch then
        // reads blockedDevices for this device.
        AppDataStore.blockRules.clear();
        AppDataStore.blockedDevices.clear();
        new ApiRequest(this, this, new RequestBuilder(this).getBlockedDevicesUrl(), "PARENT_BLOCK_DEVICES", getString(R.string.loader_msg)).invokeGetRequest(true, false);
    }

    private void fetchTrustedDevices() {
        // The reply arrives under TRUSTED_DEVICE, and after an add or a delete that branch of
        // onResult only calls AppUtils.dismissAllDialogs.
        new ApiRequest(this, this, new RequestBuilder(this).getTrustedDevicesUrl(), "TRUSTED_DEVICE", getApplicationContext().getString(R.string.loader_msg)).invokeGetRequest(true, false);
    }

    private void setDeviceTrusted(String macAddress, boolean isTrusted) {
        // Scans DeviceList in order and updates only the first entry whose MAC matches without
        // regard to case; with no match, the list is left unchanged.
        for (int i = 0; i < DeviceList.getCount(); i++) {
            ConnectedDevice.Info nwInfo = DeviceList.getDevice(i);
            if (nwInfo.getMacAddress().equalsIgnoreCase(macAddress)) {
                nwInfo.setTrusted(isTrusted);
                return;
            }
        }
    }

    /**
     * Tag 0 means paused, and the button then offers unpause; tag 1 means not paused, and it
     * offers pause.
     */
    private void updatePauseButton(final boolean isPaused) {
        if (isPaused) {
            btnPauseInternet.setTag(0);
            btnPauseInternet.setText(getResources().getString(R.string.sp_un_pause));
            btnPauseInternet.setBackgroundResource(R.drawable.unpause_button_bakground);
        } else {
            btnPauseInternet.setTag(1);
            btnPauseInternet.setText(getResources().getString(R.string.sp_pause));
            btnPauseInternet.setBackgroundResource(R.drawable.pause_button_bakground);
        }
    }

}
