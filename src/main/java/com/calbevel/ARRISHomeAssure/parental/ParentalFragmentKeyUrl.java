/*
 * Shows the parental-control on/off switch and the keyword and website-URL rule lists, and fills
 * them through a chain of requests. Each onResume sends DEVICE_INFO; its result sets the switch
 * from the stored flag and asks for URL filters, whose result fills the URL list and asks for
 * keyword filters, whose result fills the keyword list and closes the dialogs. A user toggle of
 * the switch opens a confirm dialog that gets this fragment as its DeviceEventListener;
 * onDeviceEvent then posts an enable or disable request, or puts the switch back. Every response
 * comes back through onResult and is told apart by its request code string.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.ActivityUtils;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceEventListener;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;
import com.calbevel.ARRISHomeAssure.wifi.ListItem;

import java.util.ArrayList;

/**
 * One instance gets both network results, as a ResponseListener, and the confirm dialog's answer,
 * as a DeviceEventListener.
 */
public class ParentalFragmentKeyUrl extends Fragment implements ResponseListener, DeviceEventListener {

    /**
     * These view fields are package-private, not private, because ButterKnife's
     * ParentalFragmentKeyUrl_ViewBinding assigns them from the layout during onCreateView.
     */
    RecyclerView rcKeyList;
    RecyclerView rcWebsiteUrlList;

    SwitchCompat scParentalEnable;

    TextView textViewTips;

    private DashboardListener listener;
    private ParentalRuleAdapter keyAdapter;
    private UrlAdapter urlAdapter;
    private MainActivity mainActivity;
    private AppPreferences preferences;
    /**
     * Both lists start empty rather than null, so funcAddKeyword and funcAddURL can read a size of
     * 0 before any response arrives; each is replaced by the application object's list when its
     * response comes in.
     */
    private ArrayList<ListItem> urlRules = new ArrayList<>();
    private ArrayList<ListItem> keywordRules = new ArrayList<>();
    /**
     * Set to this in onCreateView so the anonymous switch listener can pass the fragment, not
     * itself, to showConfirmDialog.
     */
    private ParentalFragmentKeyUrl fragment;

    public ParentalFragmentKeyUrl() {
        new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.debug("NetCareApp", "******************** ");
        // The host must implement DashboardListener or attaching fails with a RuntimeException;
        // the tip link calls it later.
        if (activity instanceof DashboardListener) {
            listener = (DashboardListener) activity;
            AppLogger.debug("NetCareApp", "******************** " + listener.toString());
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        // The rest of the fragment expects a MainActivity host, since mainActivity is used without
        // null checks from onCreate on.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.debug("NetCareApp", "******************** ");
        // Same checks as the Activity overload, so the fields are set whichever overload the
        // platform calls.
        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;

            AppLogger.debug("NetCareApp", "******************** " + listener.toString());
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having set mainActivity, which the fragment lifecycle runs before
        // onCreate.
        preferences = new AppPreferences(mainActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityUtils.setupFragment(this);
        View view = inflater.inflate(R.layout.parentalcontrol_screen_key_url, container, false);
        // After this call the four view fields are set; every line below that touches them must
        // stay after it.
        ButterKnife.bind(this, view);

        String description = getResources().getString(R.string.parental_key_desc);
        String clickableText = getResources().getString(R.string.log_link);
        String descriptionEnd = getResources().getString(R.string.parental_key_desc1);
        fragment = this;
        final SpannableString spannableString = new SpannableString(description + " " + clickableText + " " + descriptionEnd);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Passes a screen name to the host instead of switching screens here; the host
                // decides what to show.
                listener.onFragmentInteraction("NetworkMapExpandableFragment");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws only the link part blue and underlined; the rest of the tip keeps the
                // TextView's own style.
                ds.setColor(getResources().getColor(R.color.app_blue_color));
                ds.setUnderlineText(true);
            }
        };

        // The span covers only the link text. For example, with description of length 10 and a link
        // of length 4, it spans [11, 15).
        spannableString.setSpan(clickableSpan, description.length() + 1,
                description.length() + 1 + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Turns off nested scrolling so the two lists do not take scroll gestures apart from their
        // scrolling parent.
        rcKeyList.setNestedScrollingEnabled(false);
        rcWebsiteUrlList.setNestedScrollingEnabled(false);

        textViewTips.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the ClickableSpan is drawn but taps on it do nothing.
        textViewTips.setMovementMethod(LinkMovementMethod.getInstance());

        scParentalEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A null tag means the user toggled the switch, not the code
                if (scParentalEnable.getTag() == null && buttonView.isShown()) {

                    Context appContext = mainActivity.getApplicationContext();
                    String message = "";
                    // isChecked is the new position: turning on asks to confirm enabling and
                    // passes true, turning off passes false, matching the applyCfg cases in
                    // onDeviceEvent.
                    if (isChecked) {
                        message = appContext.getString(R.string.confirm_enable_parental_control);
                        AppStatusApplication.getInstance().showConfirmDialog(mainActivity, fragment, message, true);
                    } else {
                        message = appContext.getString(R.string.confirm_disable_parental_control);
                        AppStatusApplication.getInstance().showConfirmDialog(mainActivity, fragment, message, false);
                    }
                }

            }
        });

        return view;
    }

    /**
     * First step of the load chain; its result is handled under DEVICE_INFO in onResult. An
     * exception while building or sending is caught and ignored, and then no later request of the
     * chain is sent.
     */
    private void requestDeviceInfo()
    {
        try {
            RequestBuilder requestBuilder = new RequestBuilder(AppStatusApplication.getInstance());
            String deviceinfo_url = requestBuilder.getDeviceInfoUrl();
            ApiRequest objApiRequest = new ApiRequest(mainActivity, this, deviceinfo_url, "DEVICE_INFO", AppStatusApplication.getInstance().getResources().getString(R.string.msg_please_wait));
            objApiRequest.invokeGetRequest(true,false);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Third step of the chain, sent from the URL-filter result; its answer is handled under
     * PARENT_KEYWORD_FILTER_ALL.
     */
    public void requestKeywordFilters()
    {

        RequestBuilder requestBuilder = new RequestBuilder(AppStatusApplication.getInstance());
        String requestURL = requestBuilder.getKeywordFilterUrl();
        ApiRequest objApiRequest = new ApiRequest(mainActivity, this, requestURL, "PARENT_KEYWORD_FILTER_ALL", AppStatusApplication.getInstance().getResources().getString(R.string.msg_please_wait));
        objApiRequest.invokeGetRequest(false,true);
    }

    @Override
    public void onResult(String requestCode, String result) {
        // A response arriving after the fragment stops being visible is dropped, so no view is
        // touched and no later request of the chain is sent.
        if (!isVisible()) {
            return;
        }
        // A result equal to the error_failure or error_unauthorized text goes to the activity's
        // handler, and none of the request-code branches run.
        if ((result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.error_failure))) || (result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.error_unauthorized)))) {
            mainActivity.handleErrorResponse(result, mainActivity);
        } else {
            if (requestCode.equalsIgnoreCase("DEVICE_INFO")) {
                // setChecked fires onCheckedChanged; the non-null tag makes that listener skip its
                // confirm dialog, and clearing it afterwards lets later user taps through.
                scParentalEnable.setTag("Programatic");
                // The switch shows the flag saved in preferences, not anything read from result;
                // that flag is written after a successful enable or disable.
                boolean boolParentEnable = preferences.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE");
                if (boolParentEnable == true) {
                    scParentalEnable.setChecked(true);
                } else {
                    scParentalEnable.setChecked(false);
                }
                scParentalEnable.setTag(null);

                // Only a successful device-info result moves the chain on to the URL filters.
                requestUrlFilters();
            } else if (requestCode.equalsIgnoreCase("PARENT_URL_FILTER_ALL")) {
                // The URL list is taken from getSecondaryItems on the application object; a new
                // layout manager and adapter are made on every such response instead of updating
                // the old ones.
                urlRules = AppStatusApplication.getInstance().getSecondaryItems();

                // The keyword request is sent before the URL list is drawn; its result is handled
                // in the branch below.
                requestKeywordFilters();

                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(mainActivity.getApplicationContext());
                rcWebsiteUrlList.setLayoutManager(layoutManager);
                rcWebsiteUrlList.setItemAnimator(new DefaultItemAnimator());
                urlAdapter = new UrlAdapter(mainActivity, urlRules);
                rcWebsiteUrlList.setAdapter(urlAdapter);
                urlAdapter.notifyDataSetChanged();
            } else if (requestCode.equalsIgnoreCase("PARENT_KEYWORD_FILTER_ALL")) {
                // Last step of the chain: once the keyword list is set up, dismissAllDialogs
                // closes the please-wait dialogs.
                keywordRules = AppStatusApplication.getInstance().getPrimaryItems();

                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(mainActivity.getApplicationContext());
                rcKeyList.setLayoutManager(layoutManager);
                rcKeyList.setItemAnimator(new DefaultItemAnimator());
                keyAdapter = new ParentalRuleAdapter(mainActivity, keywordRules);
                rcKeyList.setAdapter(keyAdapter);
                keyAdapter.notifyDataSetChanged();
                AppUtils.dismissAllDialogs();
            } else if (requestCode.equalsIgnoreCase("PARENT_BLOCK_DEVICES")) {
                // For blocked devices, dialogs are closed only when AppDataStore.blockedDevices is
                // empty; otherwise they stay up.
                if (AppDataStore.blockedDevices.size() == 0) {
                    AppUtils.dismissAllDialogs();
                }
            } else if(requestCode.equalsIgnoreCase("PARENT_CONTROL_ENABLE_TAG")
                    || requestCode.equalsIgnoreCase("PARENT_CONTROL_DISABLE_TAG")) {
                // The success alert shows only for response_success; any other result is shown as
                // it came. The stored flag changes only when result equals response_success.
                String message = result.equalsIgnoreCase(getResources().getString(R.string.response_success))
                        ? getResources().getText(R.string.response_success).toString() : result;
                AppStatusApplication.getInstance().showDismissAlert(mainActivity,message,false);
                if(result.equalsIgnoreCase(getResources().getString(R.string.response_success)))
                {
                    // The flag follows the switch's current position, not which tag came back; a
                    // successful enable with the switch on stores true.
                    if(scParentalEnable.isChecked()) {
                        preferences.putBoolean("PARM_DEVICE_INFO_PARENT_ENABLE", true);
                    }
                    else
                    {
                        preferences.putBoolean("PARM_DEVICE_INFO_PARENT_ENABLE", false);
                    }
                }
            }

            // Runs for every non-error result, also for request codes that match no branch above.
            mainActivity.hideProgress("From: onSuccesResponse --> ParentalFragmentKeyURL");
        }
    }


    @Override
    public void onDeviceEvent(boolean applyCfg, boolean ok) {
        if (ok) {
            String requestURL = "";
            String requestParams = "";
            String  requestType = "";
            // The two branches differ only in the "1" or "0" passed to buildParentalControlData
            // and in the request code; both use the same parental-control URL.
            if(applyCfg)
            {
                RequestBuilder requestbuilder = new RequestBuilder(mainActivity);
                requestParams =  requestbuilder.buildParentalControlData("1");

                requestbuilder = new RequestBuilder(mainActivity);
                requestURL =  requestbuilder.getParentalControlUrl();

                requestType = "PARENT_CONTROL_ENABLE_TAG";
            }
            else
            {
                RequestBuilder requestbuilder = new RequestBuilder(mainActivity);
                requestParams =  requestbuilder.buildParentalControlData("0");

                requestbuilder = new RequestBuilder(mainActivity);
                requestURL =  requestbuilder.getParentalControlUrl();

                requestType = "PARENT_CONTROL_DISABLE_TAG";
            }

            ApiRequest objApiRequest = new ApiRequest(mainActivity, this,requestURL , requestType, mainActivity.getString(R.string.msg_please_wait));
            // The reply comes back to onResult under the ENABLE or DISABLE tag, where the alert is
            // shown and the flag stored.
            objApiRequest.invokePostRequestWithOutParams(true,true,false,requestParams);

        } else {
            // Cancelled: revert the switch without triggering the listener
            scParentalEnable.setTag("Programatic");
            // Undoes the tap: a cancelled enable turns the switch off again, a cancelled disable
            // turns it back on.
            if(applyCfg) {
                scParentalEnable.setChecked(false);
            }
            else
            {
                scParentalEnable.setChecked(true);
            }
            scParentalEnable.setTag(null);
        }
    }

    /**
     * Second step of the chain, sent from the DEVICE_INFO result.
     */
    public void requestUrlFilters()
    {

        RequestBuilder requestBuilder = new RequestBuilder(AppStatusApplication.getInstance());
        String requestURL = requestBuilder.getUrlFilterUrl();
        ApiRequest objApiRequest = new ApiRequest(mainActivity, this, requestURL, "PARENT_URL_FILTER_ALL", AppStatusApplication.getInstance().getResources().getString(R.string.msg_please_wait));
        objApiRequest.invokeGetRequest(false,false);
    }

    public void funcAddKeyword() {
        Intent intent = new Intent(mainActivity, EditParentalRuleKey.class);
        // Hands the editor the current keyword count, which is 0 until the keyword filters have
        // loaded.
        intent.putExtra("parentalKeySize", keywordRules.size());

        startActivity(intent);
    }

    public void funcAddURL() {
        Intent intent = new Intent(mainActivity, EditParentalRuleURL.class);
        // Hands the editor the current URL rule count, 0 until the URL filters have loaded.
        intent.putExtra("parentalUrlSize", urlRules.size());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the whole load chain on every resume, so the switch and both lists are refetched
        // each time the screen comes back.
        requestDeviceInfo();

        AppStatusApplication.getInstance().showEmptyDialog((Activity)mainActivity, "Parental Control Screen", null);

    }
}
