/*
 * Shows the parental-control screen: a switch that turns parental control on or off and a list of
 * blocked devices read from the shared AppDataStore.parentalDevices. Network replies all come back
 * through onResult, keyed by the tag given to each ApiRequest. onCreate asks for device info, and
 * onResume asks for the time zone, whose reply starts the blocked-devices request. A user change
 * to the switch opens a confirm dialog that is given this fragment, and onDeviceEvent then posts
 * the new state or puts the switch back. Setting the switch's tag to "Programatic" marks changes
 * made by code so that the change listener ignores them.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.request.Constants;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.ActivityUtils;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceEventListener;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;

import java.util.ArrayList;

public class ParentalFragment extends Fragment implements ResponseListener, DeviceEventListener {
    /**
     * Holds this fragment so the anonymous checked-change listener, inside which this means the
     * listener, can pass the fragment to the confirm dialog.
     */
    private ParentalFragment fragment;

    /**
     * Set in onAttach only when the host is a MainActivity. Requests, progress calls and dialogs
     * in this class go through it.
     */
    private MainActivity activity;
    private DashboardListener listener;

    @BindView(R.id.rc_parental_list)
    RecyclerView rcParentalList;

    @BindView(R.id.tv_no_records)
    TextView tvNoRecords;

    private ParentalDeviceAdapter adapter;

    @BindView(R.id.sc_parental_enable)
    SwitchCompat scParentalEnable;
    private AppPreferences prefs;

    @BindView(R.id.tv_tips)
    TextView textViewTips;


    public ParentalFragment() {
        new ArrayList<>();
    }

    /**
     * Sends a GET to the device-info URL tagged DEVICE_INFO. Any exception while building or
     * sending it is swallowed, and the switch then keeps its current position. onResult sets the
     * switch from a stored preference, not from the response string.
     */
    private void loadDeviceInfo() {
        try {
            ApiRequest apiRequest = new ApiRequest(activity, this,
                    new RequestBuilder(AppStatusApplication.getInstance()).getDeviceInfoUrl(), "DEVICE_INFO",
                    AppStatusApplication.getInstance().getResources().getString(R.string.connecting));
            apiRequest.invokeGetRequest(true, false);
        } catch (Exception e) {
        }
    }


    /**
     * Builds a new adapter over the shared AppDataStore.parentalDevices list. It runs from
     * onCreateView and again after a successful enable or disable, and each call replaces the
     * adapter. Because the list is shared, notifyDataSetChanged in onResult shows whatever has
     * been written into it.
     */
    private void setupRuleList() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
        rcParentalList.setLayoutManager(mLayoutManager);
        rcParentalList.setItemAnimator(new DefaultItemAnimator());
        adapter = new ParentalDeviceAdapter(activity, AppDataStore.parentalDevices);
        rcParentalList.setAdapter(adapter);
    }

    /**
     * The endpoint depends on the router type. Intel and RDK routers use the RDK URL and keep the
     * current list contents, while every other type clears the list first. The progress indicator
     * shown here is hidden in onResult. Without Wi-Fi, only an alert is shown and nothing is sent.
     */
    private void requestBlockedDevices() {

        RequestBuilder requestBuilder = new RequestBuilder(activity);
        if (AppStatusApplication.getInstance().isWifiConnected()) {
            activity.showProgress(Constants.LOG_PREFIX + "from requestBlockedDevices");
            switch (DeviceTypeResolver.resolve(prefs.getRouterType())) {
                case INTEL_DEVICE:
                case RDK_DEVICE:
                    new ApiRequest(activity, this,
                            new RequestBuilder(activity).getRdkBlockedDevicesUrl(), "PARENT_BLOCK_DEVICES",
                            activity.getString(R.string.connecting)).invokeGetRequest(true, true);

                    break;

                default:
                    AppDataStore.clearParentalDevices();
                    new ApiRequest(activity, this,
                            new RequestBuilder(activity).getBlockedDevicesUrl(), "PARENT_BLOCK_DEVICES",
                            activity.getString(R.string.connecting)).invokeGetRequest(true, false);


                    break;
            }
        } else {
            AppStatusApplication.getInstance().showWifiAlert(activity, getResources().getString(R.string.no_wifi_connection));
        }
    }

    /**
     * Only starts a chain: the CURRENT_TIME_ZONE reply makes onResult call requestBlockedDevices,
     * so the device list is fetched after the time zone reply arrives and only while the fragment
     * is visible.
     */
    private void requestTimeZone() {
        new ApiRequest(activity, this, new RequestBuilder(activity).getTimeZoneUrl(), "CURRENT_TIME_ZONE", activity.getString(R.string.connecting)).invokeGetRequest(true, false);
    }


    /**
     * Replies are dropped entirely while the fragment is not visible. The session-timeout and
     * device-connected strings go to handleErrorResponse instead of the tag handling.
     */
    @Override
    public void onResult(String tag, String response) {
        if (isVisible()) {
            if (!response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.session_timeout)) && !response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.device_connected))) {
                if (tag.equalsIgnoreCase("DEVICE_INFO")) {
                    // The tag marks this change as programmatic, so the checked-change listener
                    // opens no confirm dialog. The tag is cleared right afterwards so that later
                    // user changes are handled again.
                    scParentalEnable.setTag("Programatic");
                    if (prefs.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE")) {
                        scParentalEnable.setChecked(true);
                    } else {
                        scParentalEnable.setChecked(false);
                    }
                    scParentalEnable.setTag(null);
                } else if (tag.equalsIgnoreCase("CURRENT_TIME_ZONE")) {
                    requestBlockedDevices();
                } else if (tag.equalsIgnoreCase("PARENT_BLOCK_DEVICES")) {
                    // An empty list shows the no-records text. Any other size hides it.
                    if (AppDataStore.parentalDevices.size() == 0) {
                        tvNoRecords.setVisibility(View.VISIBLE);
                    } else {
                        tvNoRecords.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    AppUtils.dismissAllDialogs();
                } else if (tag.equalsIgnoreCase("PARENT_CONTROL_ENABLE_TAG") || tag.equalsIgnoreCase("PARENT_CONTROL_DISABLE_TAG")) {
                    // Any other reply than rdk_success_msg is shown as it came.
                    String charSequence = response.equalsIgnoreCase(getResources().getString(R.string.rdk_success_msg))
                            ? getResources().getText(R.string.rdk_success_msg).toString() : response;
                    // The preference is saved from the switch, and the list rebuilt, only on a
                    // success reply. On any other reply the switch stays where the user moved it,
                    // and the preference keeps the old value.
                    if (response.equalsIgnoreCase(getResources().getString(R.string.rdk_success_msg))) {
                        prefs.putBoolean("PARM_DEVICE_INFO_PARENT_ENABLE", scParentalEnable.isChecked());
                        setupRuleList();
                    }
                    AppStatusApplication.getInstance().showDismissAlert(activity, charSequence, false);
                }
                // Runs for every tag that reaches this branch, including tags not matched above.
                activity.hideProgress("From: onSuccesResponse --> ParentalFragment");
            } else {
                activity.handleErrorResponse(response, (BaseActivity) activity);
            }
        }
    }


    /**
     * When userRequested is true, it posts "1" to enable or "0" to disable to the same
     * parental-control URL, with a tag that onResult recognises. For example, switching on and
     * confirming gives isChecked true, data "1" and tag PARENT_CONTROL_ENABLE_TAG.
     */
    @Override
    public void onDeviceEvent(boolean isChecked, boolean userRequested) {

        if (userRequested) {
            String postData;
            String url;
            String tag;
            if (isChecked) {
                postData = new RequestBuilder(this.activity).buildParentalControlData("1");
                url = new RequestBuilder(this.activity).getParentalControlUrl();
                tag = "PARENT_CONTROL_ENABLE_TAG";
            } else {
                postData = new RequestBuilder(this.activity).buildParentalControlData("0");
                url = new RequestBuilder(this.activity).getParentalControlUrl();
                tag = "PARENT_CONTROL_DISABLE_TAG";
            }
            ApiRequest apiRequest = new ApiRequest(this.activity, this, url, tag, this.activity.getString(R.string.connecting));
            apiRequest.invokePostRequestWithOutParams(true, true, false, postData);
            return;
        }

        // The user cancelled: put the switch back without triggering the listener
        scParentalEnable.setTag("Programatic");
        // The switch has already moved by the time the dialog appears, so setting the opposite of
        // isChecked restores its earlier position.
        if (isChecked) {
            scParentalEnable.setChecked(false);
        } else {
            scParentalEnable.setChecked(true);
        }
        scParentalEnable.setTag(null);

    }

    /**
     * The host must implement DashboardListener, or a RuntimeException is thrown. In
     * android.app.Fragment, onAttach(Context) calls this overload when the host is an Activity, so
     * these checks and logs can run twice on one attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.debug("RouterApp", "******************** ");
        if (activity instanceof DashboardListener) {
            this.listener = (DashboardListener) activity;
            AppLogger.debug("RouterApp", "******************** " + this.listener.toString());
            if (activity instanceof MainActivity) {
                this.activity = (MainActivity) activity;
                return;
            }
            return;
        }
        throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.debug("RouterApp", "******************** ");
        if (context instanceof DashboardListener) {
            this.listener = (DashboardListener) context;
            AppLogger.debug("RouterApp", "******************** " + this.listener.toString());
            if (context instanceof MainActivity) {
                this.activity = (MainActivity) context;
                return;
            }
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    /**
     * prefs needs activity, which onAttach has already set. The device-info request goes out
     * before the view exists, and if its reply arrives before the fragment is visible, onResult
     * drops it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(activity);
        loadDeviceInfo();
    }

    /**
     * Binds the views, builds the tip text with a link to the network map, installs the switch
     * listener and sets up the list. The list setup comes after binding because rcParentalList is
     * null until then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityUtils.setupFragment(this);
        View rootView = inflater.inflate(R.layout.parental_fragment, container, false);
        ButterKnife.bind(this, rootView);
        fragment = this;
        final String tipText = getResources().getString(R.string.test_here_for);
        final String linkText = getResources().getString(R.string.network_map);
        String tips = tipText + " " + linkText + ".";
        SpannableString spannableString = new SpannableString(tips);
        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onFragmentInteraction("NetworkMapExpandableFragment");
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(getResources().getColor(R.color.colorPrimary));
                textPaint.setUnderlineText(true);
            }
        };
        // The link covers only linkText: it starts after tipText and its space and stops before the
        // final period. With a 10-char tipText and an 11-char linkText, tips is 23 chars and the
        // span is 11 to 22. Text added at either edge does not join the link.
        spannableString.setSpan(linkSpan, tipText.length() + 1, tipText.length() + 1 + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewTips.setText(spannableString, TextView.BufferType.SPANNABLE);
        textViewTips.setMovementMethod(LinkMovementMethod.getInstance());
        scParentalEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Acts only on changes made while the tag is null and the switch is on screen. It
                // opens a confirm dialog with the on or off message, and the boolean passed to the
                // dialog is the new state.
                if (scParentalEnable.getTag() == null && compoundButton.isShown()) {
                    Context applicationContext = activity.getApplicationContext();
                    if (isChecked) {
                        AppStatusApplication.getInstance().showConfirmDialog(activity, fragment, applicationContext.getString(R.string.parental_status_on), true);
                    } else {
                        AppStatusApplication.getInstance().showConfirmDialog(activity, fragment, applicationContext.getString(R.string.parental_status_off), false);
                    }
                }
            }
        });

        setupRuleList();
        return rootView;
    }


    /**
     * Runs on every resume, so the time-zone request and, through its reply, the blocked-devices
     * request are repeated each time the screen comes back.
     */
    @Override
    public void onResume() {
        requestTimeZone();
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog((Activity) activity, "Parental Control Screen", (String) null);
    }
}
