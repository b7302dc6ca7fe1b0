/*
 * Shows the extenders found in the home network map, lets the user pick one, and reports whether
 * its signal strength suits its placement. Network map requests go out when the screen opens,
 * every ten seconds after that, and on a swipe refresh. Each response rebuilds the MAC-keyed
 * extender map and then applies friendly names, which are fetched once and cached. Confirming a
 * selection swaps the list for a one-page dialog pager and sets the activity result. Dismissing
 * that dialog either finishes the activity or, after a weak-signal verdict, returns to a refreshed
 * list.
 */
package com.calbevel.ARRISHomeAssure.add_extender;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.adapter.DialogAdapter;
import com.calbevel.ARRISHomeAssure.adapter.ExtenderListAdapter;
import com.calbevel.ARRISHomeAssure.listeners.ItemSelectionListener;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtenderPlacementVerifier extends BaseActivity implements ResponseListener, View.OnClickListener, ItemSelectionListener<ExtenderPlacementVerifier.ExtenderInfo>, DialogAdapter.DialogActionListener, SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout statusPager_layout;
    private CustomViewPager statusPager;
    private DialogAdapter dialogAdapter;
    private Button confirmButton;
    private RecyclerView extendersRecycler;
    private ExtenderListAdapter extendersAdapter;
    private ExtenderInfo selectedExtender;
    /**
     * Rebuilt from scratch by every successful network map parse and keyed by MAC address, so an
     * extender listed twice keeps only its last entry.
     */
    private HashMap<String, ExtenderInfo> extendersByMac = new HashMap<>();
    /**
     * MAC address to user-assigned name. It is kept across polls, so the names request is sent
     * again only while this map is empty.
     */
    private HashMap<String, String> friendlyNames = new HashMap<>();
    /**
     * When set, dismissing the status dialog goes back to the list instead of finishing the
     * activity.
     */
    private boolean retryPending = false;
    private SwipeRefreshLayout refreshLayout;
    private Handler handler;
    private Runnable refreshTask;

    public void requestNetworkMap() {
        try {
            // The request runs asynchronously, and its response arrives in onResult under the tag
            // "NETWORKMAP". Any exception while building the request is printed and dropped, so no
            // result comes back.
            ApiRequest apiRequest = new ApiRequest(this, this, new RequestBuilder(this).getNetworkMapRequest(), "NETWORKMAP", getString(R.string.loading_diaglog_message_new));
            apiRequest.invokeGetRequest(false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list view and the status pager are shown one at a time. These two methods switch between
     * them.
     */
    public void showExtenderList() {
        statusPager_layout.setVisibility(View.VISIBLE);
        statusPager.setVisibility(View.GONE);
        AppStatusApplication.getInstance().showEmptyDialog(this, "Extender Placement Extenders List Screen", null);
    }

    public void showStatusScreen() {
        statusPager_layout.setVisibility(View.GONE);
        statusPager.setVisibility(View.VISIBLE);
        AppStatusApplication.getInstance().showEmptyDialog(this, "Extender Placement Status Screen", null);
    }

    @Override
    public void onItemSelected(int position, ExtenderInfo item) {
        // Called back by the list adapter. The chosen object is held even after later polls
        // rebuild extendersByMac with new objects.
        selectedExtender = item;
    }

    @Override
    public void onResult(String tag, String response) {
        super.onResult(tag, response);
        // The two tags are checked separately, and each response matches at most one of them.
        if (tag.equalsIgnoreCase("FRIENDLY_NAMES_ALL")) {
            // The cache is cleared before the status check, so a non-OK reply leaves it empty and
            // the next network map response asks for names again.
            friendlyNames.clear();
            try {
                JSONObject responseObject = new JSONObject(response).getJSONObject("RESPONSE");
                if (responseObject.getString("STATUS").equalsIgnoreCase("OK")) {
                    JSONArray friendlyNameArray = responseObject.getJSONArray("FRIENDLY_NAMES");
                    for (int i = 0; i < friendlyNameArray.length(); i++) {
                        JSONObject data = friendlyNameArray.getJSONObject(i);
                        friendlyNames.put(data.getString("MAC_ADDRESS"), data.getString("FRIENDLY_NAME"));
                    }
                    applyFriendlyNames();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tag.equalsIgnoreCase("NETWORKMAP")) {
            boolean success = parseNetworkMap(response);
            if (success) {
                extendersAdapter.updateItems(extendersByMac);
                // The first successful map triggers the names request, and that response applies
                // the names itself. Later maps reuse the cache right away.
                if (friendlyNames.isEmpty()) {
                    ApiRequest apiRequest = new ApiRequest(this, this, new RequestBuilder(this).getFriendlyNamesRequest(), "FRIENDLY_NAMES_ALL", getString(R.string.loading_diaglog_message_new));
                    apiRequest.invokeGetRequest(false, false);
                } else {
                    applyFriendlyNames();
                }
            }
            // The swipe spinner is stopped for every network map response, whether or not it
            // parsed.
            refreshLayout.setRefreshing(false);
        }
    }

    private void applyFriendlyNames() {
        for (Map.Entry<String, String> entry : friendlyNames.entrySet()) {
            // Names for MACs that are not currently in the map are ignored but stay cached.
            if (extendersByMac.containsKey(entry.getKey())) {
                extendersByMac.get(entry.getKey()).customName = entry.getValue();
            }
        }
        extendersAdapter.updateItems(extendersByMac);
    }

    @Override
    public void onDialogDismissed(int id, int response) {
        // A weak-signal verdict from confirmSelection leads to a new poll and the list again.
        // After any other dialog, the activity finishes with whatever result was set before.
        if (retryPending) {
            onRefresh();
            showExtenderList();
            retryPending = false;
        } else {
            finish();
        }
    }

    @Override
    public void onDialogNeutral() {

    }

    @Override
    public void onDialogCancel() {
        // Returns the launching intent unchanged with a cancelled result.
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onRefresh() {
        requestNetworkMap();
    }

    // Collects extenders (deviceType "hne") found under the radio interfaces of the network map
    boolean parseNetworkMap(String data) {
        // Cleared first, so extenders missing from this response disappear. If a JSONException
        // ends the walk, the entries added before it stay in the map.
        extendersByMac.clear();
        try {
            JSONObject responseObject = new JSONObject(data).getJSONObject("RESPONSE");
            if (responseObject.getString("STATUS").equalsIgnoreCase("OK")) {
                // The tree is walked three levels deep. Only top-level children whose ifType is
                // "Radio" are searched, and only their grandchildren are checked for deviceType
                // "hne".
                JSONArray level1Array = responseObject.getJSONObject("HNC").getJSONArray("children");

                for (int level1Index = 0; level1Index < level1Array.length(); level1Index++) {
                    JSONObject level1Object = level1Array.getJSONObject(level1Index);
                    JSONObject level1Data = level1Object.getJSONObject("data");

                    if (level1Data.getString("ifType").equalsIgnoreCase("Radio")) {
                        JSONArray level2Array = level1Object.getJSONArray("children");

                        for (int level2Index = 0; level2Index < level2Array.length(); level2Index++) {
                            JSONObject level2Object = level2Array.getJSONObject(level2Index);
                            JSONArray level3Array = level2Object.getJSONArray("children");

                            for (int level3Index = 0; level3Index < level3Array.length(); level3Index++) {
                                JSONObject level3Object = level3Array.getJSONObject(level3Index);
                                JSONObject level3Data = level3Object.getJSONObject("data");

                                if (level3Data.getString("deviceType").equalsIgnoreCase("hne")) {
                                    ExtenderInfo extenderInfo = new ExtenderInfo();
                                    // An extender without "rssiavg" gets -60, which falls in the
                                    // first, OK band of confirmSelection.
                                    extenderInfo.rssi = level3Data.optInt("rssiavg", -60);
                                    extenderInfo.macAddress = level3Data.getString("MACAddr");
                                    extenderInfo.serialNumber = level3Data.getString("serialNum");
                                    extenderInfo.modelName = level3Data.getString("modelName");
                                    extendersByMac.put(extenderInfo.macAddress, extenderInfo);
                                }
                            }
                        }
                    }
                }
            }

            // A successful parse that finds no extenders counts as failure, so the adapter is not
            // updated and the names request is not sent.
            return !extendersByMac.isEmpty();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (selectedExtender != null) {
                confirmSelection();
            } else {
                AppStatusApplication.getInstance().showMessageDialog(ExtenderPlacementVerifier.this, "Please select new extender from the list.", false, "");
            }
        } else if (v == findViewById(R.id.extender_not_found)) {
            // Builds a summary for analytics, such as "[modelA:123][modelB:456]", with one
            // bracketed pair per extender in HashMap iteration order.
            String extendersJson = "";
            for (Map.Entry<String, ExtenderInfo> entry : extendersByMac.entrySet()) {
                extendersJson += "[" + entry.getValue().modelName + ":" + entry.getValue().serialNumber + "]";
            }
            Bundle bundle = new Bundle();
            bundle.putString("extenders_list", extendersJson);
            AppStatusApplication.getInstance().trackEvent("extender_placement_extender_not_found", bundle);

            //Show help screen
            DialogAdapter.DialogItem dialogItem = new DialogAdapter.DialogItem();
            dialogItem.title = getString(R.string.common_string_help);
            dialogItem.imageResId = 2131230898;
            dialogItem.primaryText = getString(R.string.doctors_lab_dialog_no_reason_submit_button);
            dialogItem.secondaryText = getString(R.string.doctors_lab_common_dialog_cancle_button);
            dialogItem.cancelable = false;
            // Cleared so that dismissing the help dialog finishes the activity rather than
            // returning to the list.
            retryPending = false;

            ArrayList<DialogAdapter.DialogItem> dialogItems = new ArrayList<>();
            dialogItems.add(dialogItem);

            dialogAdapter.setItems(dialogItems);
            statusPager.setAdapter(dialogAdapter);

            showStatusScreen();
        } else if (v == findViewById(R.id.back_button)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extender_placement_verifier_new);

        overridePendingTransition(R.anim.right_to_center_transation, R.anim.center_to_left_transition);

        statusPager_layout = findViewById(R.id.test_layout);
        statusPager = findViewById(R.id.pager);
        // The pager only ever holds the one dialog page, so swiping is turned off.
        statusPager.setSwipeEnabled(false);
        dialogAdapter = new DialogAdapter(this, this);

        refreshLayout = findViewById(R.id.containerView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        confirmButton = findViewById(R.id.confirm_extender);
        confirmButton.setOnClickListener(this);

        findViewById(R.id.back_button).setOnClickListener(this);

        extendersRecycler = findViewById(R.id.list);
        extendersRecycler.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        extendersRecycler.setLayoutManager(mLayoutManager);

        // The adapter receives the same map instance that parseNetworkMap later refills.
        extendersAdapter = new ExtenderListAdapter(this, this, extendersByMac);
        extendersRecycler.setAdapter(extendersAdapter);

        // Polls the network map every 10 seconds
        handler = new Handler();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                requestNetworkMap();
                // The task reposts itself after every run, so polling continues every 10 seconds
                // until onDestroy removes it.
                handler.postDelayed(refreshTask, TimeUnit.SECONDS.toMillis(10));
            }
        };
        // Running it directly sends the first request at once, without waiting out the first
        // 10-second delay.
        refreshTask.run();

        showExtenderList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending repost so that no more requests are sent after the activity is gone.
        handler.removeCallbacks(refreshTask);
    }

    void confirmSelection() {
        DialogAdapter.DialogItem dialogItem = new DialogAdapter.DialogItem();
        dialogItem.title = getString(R.string.ssid_password_message_title_success);
        dialogItem.cancelable = false;

        Bundle bundle = new Bundle();
        // Records the selected extender's model, serial number and RSSI as a single analytics
        // string.
        bundle.putString("extender_info", "model_name:" + selectedExtender.modelName + ", serial_number:" + selectedExtender.serialNumber + ", rssi:" + selectedExtender.rssi);
        AppStatusApplication.getInstance().trackEvent("extender_placement_extender_selected", bundle);

        Intent resultIntent = getIntent();

        // The placement result depends on the extender's average RSSI
        if (-65 <= selectedExtender.rssi && selectedExtender.rssi <= -55) {
            dialogItem.imageResId = 2131230835;
            dialogItem.primaryText = getString(R.string.extender_placement_dialog_ok_button);
            dialogItem.secondaryText = getString(R.string.extender_placement_dialog_title_success_of_zone_1);
            setResult(Activity.RESULT_OK, resultIntent);
        } else if (-65 > selectedExtender.rssi) {
            dialogItem.imageResId = 2131230837;
            dialogItem.primaryText = getString(R.string.extender_placement_dialog_retry);
            dialogItem.secondaryText = getString(R.string.extender_placement_dialog_title_success_of_with_warning);
            setResult(Activity.RESULT_CANCELED, resultIntent);
            // Dismissing the retry dialog goes back to the refreshed list.
            retryPending = true;
        } else if (-65 < selectedExtender.rssi) {
            dialogItem.imageResId = 2131230835;
            dialogItem.primaryText = getString(R.string.extender_placement_dialog_ok_button);
            dialogItem.secondaryText = getString(R.string.extender_placement_dialog_title_success_of_zone_2);
            setResult(Activity.RESULT_OK, resultIntent);
        }

        ArrayList<DialogAdapter.DialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(dialogItem);

        // The dialog replaces any earlier page and is shown through the same pager as the help
        // screen.
        dialogAdapter.setItems(dialogItems);
        statusPager.setAdapter(dialogAdapter);

        showStatusScreen();
    }

    /**
     * Holds one extender parsed from the network map. Its fields start as empty strings and zero,
     * and the parser overwrites each of them except customName, which applyFriendlyNames fills
     * when a name is cached.
     */
    public class ExtenderInfo {
        public String customName = "";
        public String macAddress = "";
        public String modelName = "";
        public String serialNumber = "";
        public int rssi = 0;

        /**
         * Picks a label in this order: the friendly name, then the model name, then "EXT-" plus
         * the serial number with colons removed. For example, serial "AB:CD" with no names gives
         * "EXT-ABCD".
         */
        public String getDisplayName() {
            if (customName.isEmpty())
                return modelName.isEmpty() ? "EXT-" + serialNumber.replace(":", "") : modelName;
            else
                return customName;
        }
    }
}
