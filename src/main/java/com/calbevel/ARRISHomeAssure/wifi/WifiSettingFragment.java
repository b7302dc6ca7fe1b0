/*
 * Shows the Wi-Fi settings screen: the gateway's home and guest radio lists, the Wi-Fi
 * optimization status, and a switch that turns band steering on or off on the gateway. Data
 * arrives through ApiRequest calls that report to onResult by tag; a WIFI_24G reply rebuilds both
 * lists from DeviceListUtils and a BandSteering reply goes to bandSteeringProcessFinish. A
 * confirmed switch change posts the new state and starts a BandSteeringTask whose listener follows
 * the phone losing and regaining Wi-Fi, locking the screen meanwhile and reloading details
 * afterwards. The static bandSteeringOn and reloadPending flags are shared by the switch listener,
 * the resume path and the result path.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization.WiFiOptiWizardStartUpActivity;
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.model.RadioInfo;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.DialogCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.DialogHelper;
import com.calbevel.ARRISHomeAssure.utils.ListUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordToggle;

import java.util.ArrayList;

import org.json.JSONObject;

public class WifiSettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, ResponseListener, DialogCallback {
    /**
     * Last band steering state the screen accepted; onCheckedChanged only prompts when the switch
     * differs from it, so code that sets this before calling setChecked moves the switch without
     * opening the confirmation dialog. Being static, it outlives a single fragment instance.
     */
    private static boolean bandSteeringOn = true;
    /**
     * Static so a new prompt can dismiss one still showing from an earlier call, keeping at most
     * one band steering dialog on screen.
     */
    private static AlertDialog bandSteeringDialog;
    /**
     * True while a Wi-Fi details reload is expected (set by onRetry and onDisconnected); it gates
     * the host-name error message in onResume and onResult, and is cleared once a WIFI_24G or
     * WIFI_5G reply is handled or a reconnect dialog is acknowledged.
     */
    public static boolean reloadPending = false;

    CardView cardView_wifiOptimization;

    CardView cvBandsteeringLayout;

    RelativeLayout rlGuestNetwork;

    RelativeLayout rlHomeNetworkController;

    RelativeLayout rlWiFiOptiTurnOnBtn;

    SwitchCompat swBandsteering;

    TextView tvBandSteeringTitle;

    TextView tvWifiOptiStatus;

    /**
     * Stays null until the first confirmed band steering change creates it in
     * restartBandSteeringTask; bandSteeringProcessFinish falls back to dialogs while it is null.
     */
    private BandSteeringTask bandSteeringTask;
    private AppPreferences appPreferences;
    private ProgressDialog progressDialog;

    private static final String WIFI_24G = "WIFI_24G";
    private static final String WIFI_5G = "WIFI_5G";
    private static final String BAND_STEERING_TAG = "BandSteering";
    private static final String LOGIN_7580_TAG = "LOGIN_HOSTNAME_7580TAG";
    private static final String LOGIN_IP_7580_TAG = "LOGIN_IP_ADDRESS_7580_TAG";
    /**
     * Resource id passed to showErrorDialog when reconnecting after a band steering change fails.
     */
    private static final int BAND_STEERING_NO_WIFI_CONNECTIVITY_RESOURCE_ID = 2131756028;

    private View rootView;
    private MainActivity mainActivity;
    private HomeNetworkAdapter networkAdapter;
    private RadioListAdapter radioAdapter;

    /**
     * Radio count handed to AppUtils.getRadioConfig; each list refresh overwrites it with the size
     * of DeviceListUtils.getRadioList().
     */
    private int deviceCount = 2;

    private PasswordToggle passwordToggle;

    private DialogHelper dialogHelper = new DialogHelper();

    @Override
    public void onPause() {

        super.onPause();
        // Pauses the reconnect watcher, the dialog helper and the connectivity observer; onResume
        // resumes and re-registers the same three.
        if (bandSteeringTask != null) bandSteeringTask.stop();

        dialogHelper.pause();

        connectivityObserver.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog(getActivity(), "Wifi Settings Screen", (String) null);
        // onCreate already requested Wi-Fi details, so the first resume skips a second fetch;
        // later resumes refetch only when Wi-Fi is connected.
        if (firstResume) {
            firstResume = false;
        } else if (AppStatusApplication.getInstance().isWifiConnected()) {
            fetchWifiDetails();
        } else if (reloadPending && mainActivity != null) {
            AppStatusApplication.getInstance().showMessageDialog(mainActivity, mainActivity.getResources().getString(R.string.host_name_error_msg), false, WIFI_24G);

        }

        // The band steering section is hidden on every resume; when the stored Wi-Fi optimization
        // status is enabled, the same title view is reused as the Wi-Fi optimization heading.
        tvBandSteeringTitle.setVisibility(View.GONE);
        cvBandsteeringLayout.setVisibility(View.GONE);
        if (appPreferences.getWifiOptimizationStatus()) {
            tvBandSteeringTitle.setVisibility(View.VISIBLE);
            tvBandSteeringTitle.setText(getString(R.string.wifi_optimization));
            cardView_wifiOptimization.setVisibility(View.VISIBLE);
            // With no MainActivity reference the check falls to the else branch and the status
            // reads on.
            if (mainActivity != null && !mainActivity.isWifiOptimizationOn()) {
                tvWifiOptiStatus.setText(getString(R.string.off));
                rlWiFiOptiTurnOnBtn.setVisibility(View.VISIBLE);
            } else {
                tvWifiOptiStatus.setText(getString(R.string.on));
                rlWiFiOptiTurnOnBtn.setVisibility(View.GONE);
            }

        } else {
            tvWifiOptiStatus.setText(getString(R.string.off));
            rlWiFiOptiTurnOnBtn.setVisibility(View.GONE);
        }

        if (bandSteeringTask != null) {
            bandSteeringTask.resume();
        }

        dialogHelper.resume();

        // Set when the reconnect-failed dialog is acknowledged; the logout runs on the next
        // resume.
        if (logoutRequested) {
            mainActivity.logout(getActivity());
        }

        connectivityObserver.register();
    }

    public void onWifiOptimizationChanged(boolean statusOn) {
    }

    public void onBandSteeringChanged(boolean statusOn) {
    }

    public void onConnectionStateChanged(boolean statusOn) {
    }

    @Override
    public void onRetry() {
        // Called back from the retry dialog shown by bandSteeringProcessFinish; marking the reload
        // pending lets a host-name validation error in the reply be shown as a message.
        reloadPending = true;
        fetchWifiDetails();
    }

    public void onGuestNetworkChanged(boolean isGuestNetworkEnabled) {
    }

    public void onRefreshRequested() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement DashboardListener or attaching fails with RuntimeException; a
        // MainActivity host is kept for locking, progress and error handling, and the field stays
        // null for any other host.
        if (!(activity instanceof DashboardListener)) {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        DashboardListener dashboardListener = (DashboardListener) activity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same check as the Activity overload, for the Context-based attach callback.
        if (!(context instanceof DashboardListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        DashboardListener dashboardListener = (DashboardListener) context;
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Without Wi-Fi the change cannot reach the gateway, so after the alert the switch is
        // flipped back.
        if (!AppStatusApplication.getInstance().isWifiConnected()) {
            AppStatusApplication.getInstance().showWifiAlert(getActivity(), getResources().getString(R.string.network_unavailable_band_steering));
            this.swBandsteering.setChecked(!isChecked);
        } else if (bandSteeringOn != isChecked) {
            showBandSteeringDialog(getString(isChecked ? R.string.band_steering_prompt_msg : R.string.band_steering_prompt_msg1), isChecked);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.passwordToggle = PasswordToggle.forActivity(getActivity());

        firstResume = true;

        // Device info and Wi-Fi details are requested before the view exists; replies go to
        // onResult, which ignores them unless the fragment is visible. Without Wi-Fi the alert
        // uses the host's noNetworkListener, which needs a MainActivity host for the cast.
        if (AppStatusApplication.getInstance().isWifiConnected()) {
            fetchDeviceInfo();
            fetchWifiDetails();
        } else {
            AppStatusApplication.getInstance().showWifiAlert(getActivity(), ((MainActivity) getActivity()).noNetworkListener);
        }

        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // The observer posts to the main looper and is shared with each BandSteeringTask; onResume
        // and onPause register and unregister it.
        connectivityObserver = new ConnectivityObserver(wifiManager, getActivity(), new Handler(Looper.getMainLooper()));

        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while the band steering listener waits for
        // Wi-Fi to return; only that listener shows and cancels it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.fragment_wifisetting, viewGroup, false);
        ButterKnife.bind(this, this.rootView);

        // Created here rather than in onCreate; onResume and the result handlers read it, so they
        // depend on the view having been created.
        appPreferences = new AppPreferences(getActivity());
        this.swBandsteering.setTypeface(AppStatusApplication.getRegularTypeface(getActivity()));
        // The listener is attached before the initial setChecked below, which is why
        // bandSteeringOn is assigned first: the listener then sees no change and shows no prompt.
        this.swBandsteering.setOnCheckedChangeListener(this);

        // SBG gateways get no band steering section; RDK, Intel and SBR gateways start the switch
        // from the stored flag, where only "1" means on; other types leave the switch as inflated.
        switch (DeviceTypeResolver.resolve(appPreferences.getRouterType())) {
            case SBG_DEVICE:
                this.tvBandSteeringTitle.setVisibility(View.GONE);
                this.cvBandsteeringLayout.setVisibility(View.GONE);
                break;

            case RDK_DEVICE:
            case INTEL_DEVICE:
            case SBR_DEVICE:
                if (appPreferences.getBandSteering().equals("1")) {
                    bandSteeringOn = true;
                } else {
                    appPreferences.getBandSteering().equals("0");
                    bandSteeringOn = false;
                }
                this.swBandsteering.setChecked(bandSteeringOn);
                break;

            default:
                break;
        }

        this.rlHomeNetworkController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WifiSettingFragment.this.getActivity(), HomeNetworkController.class);
                WifiSettingFragment.this.startActivity(intent);
            }
        });

        return this.rootView;
    }

    public void onClickTurnOnWiFiOptimize() {
        startActivity(new Intent((MainActivity) getActivity(), WiFiOptiWizardStartUpActivity.class));
    }

    private boolean firstResume;

    private WifiManager wifiManager;

    private ConnectivityManager connectivityManager;

    private ConnectivityObserver connectivityObserver;
    private Boolean logoutRequested = false;

    /**
     * Driven by BandSteeringTask while the gateway applies the change: a disconnect locks the
     * screen, marks a reload pending and shows the progress dialog, and the outcome is reported
     * through one of the dialogs below.
     */
    private final BandSteeringTask.BandSteeringListener bandSteeringListener = new BandSteeringTask.BandSteeringListener() {

        @Override
        public void onReconnected() {
            progressDialog.cancel();
            // Acknowledging success unlocks the screen and reloads Wi-Fi details with
            // reloadPending already cleared.
            dialogHelper.showInfoDialog(getActivity(), R.string.success, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.unlockScreen();
                    reloadPending = false;
                    fetchWifiDetails();
                }
            });
        }

        @Override
        public void onDisconnected() {
            mainActivity.lockScreen();
            reloadPending = true;
            progressDialog.show();
        }

        @Override
        public void onReconnecting() {
            progressDialog.show();
        }

        @Override
        public void onReconnectFailed() {
            progressDialog.cancel();
            // Acknowledging the failure unlocks the screen and requests a logout, which onResume
            // carries out on the next resume.
            dialogHelper.showErrorDialog(getActivity(), BAND_STEERING_NO_WIFI_CONNECTIVITY_RESOURCE_ID, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.unlockScreen();
                    reloadPending = false;
                    logoutRequested = true;
                }
            });
        }

        @Override
        public void onFinished() {
            progressDialog.cancel();
        }
    };

    /**
     * Handles the gateway's reply to a band steering post. On success it stores the switch state,
     * then asks for a retry or starts the reconnect step. Connection-level errors (connection
     * lost, server down, the two SSL host-name results) go to MainActivity and restore the stored
     * state. Any other result keeps the user's choice and still runs the reconnect step.
     */
    private void bandSteeringProcessFinish(String result) {
        ((MainActivity) getActivity()).hideProgress("From: bandSteeringProcessFinish --> WiFiDetailsActivity");
        // The switch already shows the user's choice, so the flag and the stored "1" or "0" follow
        // it.
        bandSteeringOn = this.swBandsteering.isChecked();
        if (result.equals(getString(R.string.success))) {
            if (bandSteeringOn) {
                appPreferences.setBandSteering("1");
            } else {
                appPreferences.setBandSteering("0");
            }
            // Without a task (restartBandSteeringTask could not build one) a retry dialog is shown
            // and answered through onRetry; turning band steering off calls reconnect(), turning
            // it on calls reconnectTo with the first radio's SSID, password and security mode.
            if (bandSteeringTask == null) {
                AppStatusApplication.getInstance().showRetryDialog(getActivity(), result, this);
            } else if (!bandSteeringOn) {
                bandSteeringTask.reconnect();
            } else {
                ArrayList<RadioInfo> radios = new ArrayList<>();
                radios.addAll(DeviceListUtils.getRadioList());
                // Needs at least one radio; an empty list throws IndexOutOfBoundsException, which
                // onResult's catch prints, skipping the tracking event.
                bandSteeringTask.reconnectTo(radios.get(0).getSsid(), radios.get(0).getPassword(), radios.get(0).getSecurityMode());
            }
        } else if (result.equals(getResources().getString(R.string.connection_lost)) || result.equals(getResources().getString(R.string.server_is_down)) || result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.hostname_ssl)) || result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.hostname_ssl1))) {
            this.mainActivity.handleErrorResponse(result, getActivity());
            // The switch goes back to the state last stored from the gateway.
            bandSteeringOn = appPreferences.getBandSteering().equals("1");
            this.swBandsteering.setChecked(bandSteeringOn);
        } else {
            // The raw host-name validation result is replaced by the user-facing host-name message
            // before it is shown.
            if (result.equalsIgnoreCase(getResources().getString(R.string.validation_error_host_name))) {
                result = getResources().getString(R.string.host_name_error_msg);
            }
            // bandSteeringOn already equals the switch, so this leaves the switch where the user
            // put it without triggering the prompt.
            this.swBandsteering.setChecked(bandSteeringOn);
            if (bandSteeringOn) {
                this.appPreferences.setBandSteering("1");
            } else {
                this.appPreferences.setBandSteering("0");
            }
            // Same reconnect choice as the success branch, but without a task the message goes to
            // a dismiss alert instead of a retry dialog.
            if (bandSteeringTask == null) {
                AppStatusApplication.getInstance().showDismissAlert(getActivity(), result, false);
            } else if (!bandSteeringOn) {
                bandSteeringTask.reconnect();
            } else {
                ArrayList<RadioInfo> radios = new ArrayList<>();
                radios.addAll(DeviceListUtils.getRadioList());
                bandSteeringTask.reconnectTo(radios.get(0).getSsid(), radios.get(0).getPassword(), radios.get(0).getSecurityMode());
            }
        }
        // Failures while redrawing the home-network list are swallowed so they cannot break the
        // reply handling.
        try {
            if (this.networkAdapter != null) {
                this.networkAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The DEVICE_INFO reply reaches onResult, which acts on it only when it is one of the SSL
     * host-name errors.
     */
    private void fetchDeviceInfo() {
        new ApiRequest(getActivity(), this, new RequestBuilder(getActivity()).getDeviceInfoUrl(), "DEVICE_INFO", getActivity().getResources().getString(R.string.loading)).invokeGetRequest(false, false);
    }


    /**
     * Rebuilds the home-network list from DeviceListUtils, possibly replacing the radio list with
     * MainActivity.mergeRadioList on gateways that support merging. It uses rootView and
     * mainActivity, so it must run after onCreateView with a MainActivity host.
     */
    private void refreshDeviceList() {
        ArrayList<RadioInfo> radios = new ArrayList<>();
        this.deviceCount = DeviceListUtils.getRadioList().size();
        radios.clear();
        radios.addAll(DeviceListUtils.getRadioList());
        // MainActivity receives the list before any merge; the merge result is assigned afterwards
        // and only passed to the adapter below.
        this.mainActivity.setRadioList(radios);
        if (this.appPreferences.isRadioMergeSupported()) {
            switch (DeviceTypeResolver.resolve(this.appPreferences.getRouterType())) {
                case RDK_DEVICE:
                    // Below the minimum gateway version only the band steering flag decides
                    if (this.appPreferences.getLcaVersion() < this.mainActivity.minGatewayVersion ? this.appPreferences.getBandSteering().equals("1") : this.mainActivity.isWifiOptimizationOn() || this.appPreferences.isPrimaryWifiMerged()) {
                        radios = this.mainActivity.mergeRadioList(radios);
                        break;
                    }
                    break;
                // Intel gateways merge when any of the three conditions holds, with no version
                // check; for example band steering "0", optimization off and primary Wi-Fi merged
                // still merges.
                case INTEL_DEVICE:
                    if (this.appPreferences.getBandSteering().equals("1") || this.mainActivity.isWifiOptimizationOn() || this.appPreferences.isPrimaryWifiMerged()) {
                        radios = this.mainActivity.mergeRadioList(radios);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }

        // When the config is null the adapter from an earlier refresh is reused, so the first
        // refresh needs a non-null config.
        JSONObject radioConfig = AppUtils.getRadioConfig(getActivity(), this.deviceCount);
        ListView listView = this.rootView.findViewById(R.id.lv_devices);
        if (radioConfig != null) {
            this.networkAdapter = new HomeNetworkAdapter(getActivity(), radios, radioConfig, this.passwordToggle);
        }
        ListView.FixedViewInfo fixedInfo = listView.new FixedViewInfo();
        fixedInfo.isSelectable = false;
        fixedInfo.view = getActivity().getLayoutInflater().inflate(R.layout.item_change_network_name, null);

        ArrayList<ListView.FixedViewInfo> footers = new ArrayList<>();

        // Toggles are cleared before the new adapter is attached, since the rows are rebuilt from
        // it.
        this.passwordToggle.clearToggles();
        // Wrapped with empty header and footer lists; the override forces areAllItemsEnabled to
        // true regardless of the wrapped adapter.
        listView.setAdapter(new HeaderViewListAdapter(new ArrayList(), footers, this.networkAdapter) {
            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }
        });
        this.networkAdapter.clear();
        this.networkAdapter.notifyDataSetChanged();
        ListUtils.adjustListHeight(listView);
    }

    /**
     * Rebuilds the guest list from the same unmerged radio list, with the same rule that a null
     * config keeps the earlier adapter.
     */
    private void refreshGuestList() {
        ArrayList<RadioInfo> radios = new ArrayList<>();
        radios.addAll(DeviceListUtils.getRadioList());
        this.deviceCount = DeviceListUtils.getRadioList().size();
        JSONObject radioConfig = AppUtils.getRadioConfig(getActivity(), this.deviceCount);
        ListView listView = this.rootView.findViewById(R.id.lv_guest_devices);
        if (radioConfig != null) {
            this.radioAdapter = new RadioListAdapter(getActivity(), radios, radioConfig);
        }
        this.radioAdapter.clear();
        listView.setAdapter(this.radioAdapter);
        this.radioAdapter.notifyDataSetChanged();
        ListUtils.adjustListHeight(listView);
    }

    /**
     * Stops any running watcher and builds a new one; if either system service is missing, the
     * stopped task stays in the field and is not replaced.
     */
    private void restartBandSteeringTask() {
        BandSteeringTask bandSteeringTask = this.bandSteeringTask;
        if (bandSteeringTask != null) {
            bandSteeringTask.stop();
        }
        if (this.wifiManager != null &&
                this.connectivityManager != null) {

            // The network id is read now, before the change handler sends the band steering post.
            this.bandSteeringTask = new BandSteeringTask(wifiManager.getConnectionInfo().getNetworkId(), new Handler(Looper.getMainLooper()), this.connectivityManager, this.connectivityObserver, this.bandSteeringListener);
        }
    }

    /**
     * Shows MainActivity's progress indicator; the WIFI_24G reply in onResult hides it and
     * rebuilds both lists.
     */
    public void fetchWifiDetails() {
        ((MainActivity) getActivity()).showProgress("From: getWifiDetails() --> WiFiDetailsActivity");
        new ApiRequest(getActivity(), this, new RequestBuilder(getActivity()).getWifiDetailsUrl(), WIFI_24G, getActivity().getResources().getString(R.string.loading)).invokeGetRequest(true, false);
    }

    /**
     * Dispatches ApiRequest replies by tag. SSL host-name errors go to MainActivity whatever the
     * tag; login tags compare exactly, while the others ignore case.
     */
    @Override // com.calbevel.ARRISHomeAssure.response.ResponseListener
    public void onResult(String tag, String result) {
        // Replies arriving while the fragment is not visible are dropped entirely, including the
        // hideProgress calls in the handlers.
        if (isVisible()) {
            if (result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.hostname_ssl)) || result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.hostname_ssl1))) {
                this.mainActivity.handleErrorResponse(result, getActivity());
            } else if (tag.equals(LOGIN_7580_TAG) || tag.equals(LOGIN_IP_7580_TAG)) {
                // Any login result other than "TRUE" (surrounding whitespace and case ignored)
                // sends the user to LoginActivity in a fresh task and finishes this activity.
                if (!result.trim().equalsIgnoreCase("TRUE")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
            } else if (tag.equalsIgnoreCase(BAND_STEERING_TAG)) {
                try {
                    // The tracking event is sent only if processing did not throw.
                    bandSteeringProcessFinish(result);

                    Bundle bundle = AppStatusApplication.getInstance().getBoxInfoBundle();
                    AppStatusApplication.getInstance().trackEvent("band_steeering_enabled", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tag.equalsIgnoreCase(WIFI_24G) || tag.equalsIgnoreCase(WIFI_5G)) {
                // The host-name error is shown only for a reload that a retry or the reconnect
                // flow asked for; the lists are refreshed either way.
                if (reloadPending && result.equalsIgnoreCase(getString(R.string.validation_error_host_name))) {
                    AppStatusApplication.getInstance().showMessageDialog(mainActivity, getResources().getString(R.string.host_name_error_msg), false, tag);
                }
                try {
                    this.mainActivity.hideProgress("From: processFinish() --> WiFiDetailsActivity");
                    refreshDeviceList();
                    refreshGuestList();
                    if (this.networkAdapter != null) {
                        this.networkAdapter.notifyDataSetChanged();
                    }

                    if (mainActivity.isWifiOptimizationOn()) {
                        tvWifiOptiStatus.setText(getString(R.string.on));
                        rlWiFiOptiTurnOnBtn.setVisibility(View.GONE);
                    } else {
                        tvWifiOptiStatus.setText(getString(R.string.off));
                        // The turn-on button shows only when optimization is off and the stored
                        // status enables the feature.
                        rlWiFiOptiTurnOnBtn.setVisibility(appPreferences.getWifiOptimizationStatus() ? View.VISIBLE : View.GONE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // AppUtils.clearRadioConfig and the reset of reloadPending run even when the
                // refresh above threw.
                AppUtils.clearRadioConfig();
                reloadPending = false;
            }
        }
    }

    /**
     * Shows the confirmation dialog for a band steering change, where enabled is the requested
     * state. Change sends it to the gateway and Cancel puts the switch back; the dialog cannot be
     * dismissed any other way.
     */
    public void showBandSteeringDialog(final String message, final boolean enabled) {
        try {
            // Dismiss failures are ignored so the new dialog is still built.
            if (bandSteeringDialog != null && bandSteeringDialog.isShowing()) {
                bandSteeringDialog.dismiss();
            }
        } catch (Exception ignored) {
        }

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialogue, null);
        bandSteeringDialog = new AlertDialog.Builder(getActivity()).create();
        bandSteeringDialog.setView(dialogView);
        bandSteeringDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView messageView = dialogView.findViewById(R.id.txt_config_message);
        Button changeButton = dialogView.findViewById(R.id.btn_change);
        changeButton.setTypeface(AppStatusApplication.getInstance().getRegularTypeface(getActivity()));

        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getRegularTypeface(getActivity()));

        cancelButton.setText(getResources().getString(R.string.cancel));
        changeButton.setText(getResources().getString(R.string.change_wifi_network_details));

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bandSteeringDialog.dismiss();
                RequestBuilder requestBuilder = new RequestBuilder(getActivity());
                String state = "1";
                // RDK gateways always get state "1", so a request to turn band steering off still
                // posts "1"; other types post "1" when enabled and "0" otherwise.
                switch (DeviceTypeResolver.resolve(appPreferences.getRouterType())) {
                    case RDK_DEVICE:
                        state = "1";
                        break;
                    default:
                        state = enabled ? "1" : "0";
                        break;
                }
                // The watcher is restarted before the post, so it is already tracking connectivity
                // when the gateway applies the change.
                restartBandSteeringTask();
                ((MainActivity) getActivity()).showProgress("From: BandSteeringTask --> WiFiDetailsActivity");
                new ApiRequest(getActivity(), WifiSettingFragment.this, requestBuilder.getBandSteeringUrl(), BAND_STEERING_TAG, getResources().getString(R.string.loading)).invokePostRequestWithOutParams(true, true, false, requestBuilder.getBandSteeringBody(state));
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bandSteeringDialog.dismiss();
                ((MainActivity) getActivity()).hideProgress("From: BandSteeringTask-- Cancel btn click--> WiFiDetailsActivity");
                // bandSteeringOn was not changed, so setting the switch to the opposite of the
                // request matches the flag and does not reopen this dialog.
                swBandsteering.setChecked(!enabled);
            }
        });

        messageView.setText(message);

        bandSteeringDialog.setCancelable(false);

        try {
            if (!bandSteeringDialog.isShowing() && bandSteeringDialog != null) {
                bandSteeringDialog.show();
            }
        } catch (Exception ignored) {
        }
    }
}
