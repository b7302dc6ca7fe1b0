/*
 * Shows the parental rules held by ParentalRuleManager as a list sorted by name, under a tip text
 * whose link passes a screen name to the host. Each onResume clears the stored rules and, when
 * Wi-Fi is connected, requests blocked devices; the PARENT_CNTRL result sets the no-records label
 * and rebuilds the list from ParentalRuleManager. Without Wi-Fi it shows an alert and sends
 * nothing, so the rules stay cleared.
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
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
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
import com.calbevel.ARRISHomeAssure.wifi.ParentalRule;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRuleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ParentalFragmentSbr extends Fragment implements ResponseListener {

    /**
     * Package-private so ParentalFragmentSbr_ViewBinding can assign this field and the two
     * TextViews.
     */
    RecyclerView rcRuleList;
    TextView tvNoRecords;
    private DashboardListener listener;
    private RuleAdapter ruleAdapter;
    private MainActivity mainActivity;
    TextView textViewTips;


    public ParentalFragmentSbr() {
        new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.debug("NetCareApp", "******************** ");
        // The host must implement DashboardListener or attaching fails with a RuntimeException;
        // the tip link calls it.
        if (activity instanceof DashboardListener) {
            listener = (DashboardListener) activity;
            AppLogger.debug("NetCareApp", "******************** " + listener.toString());
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // The rest of the fragment expects a MainActivity host, since mainActivity is used without
        // null checks.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.debug("NetCareApp", "******************** ");
        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;
            AppLogger.debug("NetCareApp", "******************** " + listener.toString());
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences appPreferences = new AppPreferences(mainActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityUtils.setupFragment(this);
        View view = inflater.inflate(R.layout.parentalcontrol_screen_sbr, container, false);
        ButterKnife.bind(this, view);
        String description = getResources().getString(R.string.parental_sbr_desc);
        String clickableText = getResources().getString(R.string.log_link_sbr);
        // The text is desc + " " + link + ".". The span starts after the single space and stops
        // before the period. For example, description of length 10 and a link of length 4 give [11,
        // 15).
        final SpannableString spannableString = new SpannableString(description + " " + clickableText+ ".");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                listener.onFragmentInteraction("NetworkMapExpandableFragment");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.app_blue_color));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, description.length() + 1,
                description.length() + 1 + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewTips.setText(spannableString, TextView.BufferType.SPANNABLE);
        textViewTips.setMovementMethod(LinkMovementMethod.getInstance());
        // The first list is built from whatever ParentalRuleManager holds now; onResume then
        // clears those rules and reloads them.
        loadRules();
        return view;
    }

    private void loadRules() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(mainActivity.getApplicationContext());
        rcRuleList.setLayoutManager(layoutManager);
        rcRuleList.setItemAnimator(new DefaultItemAnimator());
        // The list returned by getRules is sorted in place before it is handed to the adapter.
        ArrayList<ParentalRule> parentalList = ParentalRuleManager.getRules();
        Collections.sort(parentalList, new Comparator<ParentalRule>() {
            @Override
            public int compare(ParentalRule first, ParentalRule second) {
                // String.compareTo is case-sensitive, so "Kids" sorts before "guest" because
                // uppercase letters come first; a rule with a null name makes the sort throw.
                return first.getName().compareTo(second.getName());
            }
        });
        // A new adapter on every call, so the list shown matches the sorted rules at that moment.
        ruleAdapter = new RuleAdapter(mainActivity, parentalList);
        rcRuleList.setAdapter(ruleAdapter);
    }

    private void requestBlockedDevices()
    {
        RequestBuilder objNetworkAPI = new RequestBuilder(mainActivity);
        // Rules are cleared before the Wi-Fi check, so the manager is left empty even when no
        // request is sent.
        ParentalRuleManager.clearRules();
        if(AppStatusApplication.getInstance().isWifiConnected()==true) {


            // The progress shown here is hidden in onResult on every non-error path, visible or
            // not.
            mainActivity.showProgress(Constants.LOG_PREFIX + "from requestBlockedDevices");
            RequestBuilder requestBuilder = new RequestBuilder(mainActivity);
            ApiRequest objApiRequest = new ApiRequest(mainActivity, this, requestBuilder.getBlockedDevicesUrl(),
                    "PARENT_CNTRL", mainActivity.getApplicationContext().getString(R.string.msg_please_wait));
            objApiRequest.invokeGetRequest(true,false);
        }
        else
        {
            AppStatusApplication.getInstance().showWifiAlert(mainActivity, getResources().getString(R.string.no_wifi_connected));
        }
    }

    @Override
    public void onResult(String requestCode, String result) {
        if (!isVisible()) {
            // The screen was left; its please-wait dialog still goes.
            mainActivity.hideProgress("From: onSuccesResponse --> ParentalFragmentSBR");
            return;
        }
        if ((result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.error_failure))) || (result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.error_unauthorized)))) {
            mainActivity.handleErrorResponse(result, mainActivity);
        } else {
        // The PARENT_CNTRL branch is the only request code this fragment handles.
        if (requestCode.equalsIgnoreCase("PARENT_CNTRL")) {
            result.contains("refused");
            // Shows the no-records label when the manager holds no rules and hides it otherwise.
            if(ParentalRuleManager.getRules().size() <= 0) {
                tvNoRecords.setVisibility(View.VISIBLE);
            }
            else
            {
                tvNoRecords.setVisibility(View.GONE);
            }
            loadRules();
            // loadRules runs again here because the rules were cleared and refetched since
            // onCreateView built the list.
            AppUtils.dismissAllDialogs();
        }

            mainActivity.hideProgress("From: onSuccesResponse --> ParentalFragmentSBR");
        }
    }

    @Override
    public void onResume() {
        // The request starts before super.onResume(), so the progress and please-wait dialog are
        // already up when the empty dialog is shown.
        requestBlockedDevices();
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog((Activity) mainActivity, "Parental Control Screen", null);
    }

}
