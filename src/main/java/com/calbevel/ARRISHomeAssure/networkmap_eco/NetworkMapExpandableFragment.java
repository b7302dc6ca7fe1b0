/*
 * Each time the fragment resumes it asks the gateway for the network map. When the reply arrives
 * it builds one group per access point from AppDataStore.connectedDevicesMap and reopens the
 * groups whose MAC address is saved as open. For one router type a trusted-device request follows.
 * The grouped flag picks the adapter and decides whether taps and swipe-menu buttons open a
 * device's detail screen. Switching it rebuilds the list from the stored map without a new
 * request.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.networkmap_groups.NMapGroupDeviceDetailActivity;
import com.calbevel.ARRISHomeAssure.networkmap_groups.NMapGroupListAdapter;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.ExpandableListViewWithSwipeMenu;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The dashboard's network map: the gateway and each extender, with the devices connected to it.
 * The groups open as the user last left them. A button turns it into the grouped list, whose
 * devices open their details from a tap or from their swiped-open menu.
 */
public class NetworkMapExpandableFragment extends Fragment implements ResponseListener, NetworkMapCallback {
    private ExpandableListViewWithSwipeMenu listView;
    /**
     * False shows the map adapter. True shows the grouped adapter and is the only mode in which
     * devices open.
     */
    private boolean grouped;

    /** Whether each group is open, by the group device's MAC address. */
    public static HashMap<String, Boolean> getListHeaderStates(AppPreferences preferences) {
        HashMap<String, Boolean> states = new HashMap<>();
        try {
            String saved = preferences.getNmapListHeaderStates();
            // Nothing saved reads as no open groups. Any parse failure, including a single
            // non-boolean value, empties the whole map, so every group starts closed.
            JSONObject json = new JSONObject(saved.isEmpty() ? "{}" : saved);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String mac = keys.next();
                states.put(mac, json.getBoolean(mac));
            }
        } catch (JSONException e) {
            states.clear();
        }
        return states;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        final Button switchList = new Button(getActivity());
        switchList.setText(R.string.nmap_show_groups);
        switchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode and then rebuilds from the stored map. The button text always
                // names the view the next tap will show.
                grouped = !grouped;
                switchList.setText(grouped ? R.string.nmap_show_map : R.string.nmap_show_groups);
                showMap();
            }
        });
        listView = new ExpandableListViewWithSwipeMenu(getActivity());
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                openDevice(groupPosition, childPosition);
                // Returning true consumes the tap only in grouped mode; in map mode the list's own
                // click handling continues.
                return grouped;
            }
        });
        listView.setOnMenuItemClickListener(new ExpandableListViewWithSwipeMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int groupPosition, int childPosition, int index) {
                // The button index is ignored: every menu button opens the same detail screen.
                openDevice(groupPosition, childPosition);
            }
        });
        view.addView(switchList);
        // A height of zero with weight 1 lets the list fill the space left below the button.
        view.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return view;
    }

    /** The grouped list's devices open their details, where they are paused and renamed. */
    private void openDevice(int groupPosition, int childPosition) {
        // The swipe menu reports a group row with childPosition -1, so only real child rows open.
        if (grouped && childPosition >= 0) {
            Intent intent = new Intent(getActivity(), NMapGroupDeviceDetailActivity.class);
            // The device goes as a Serializable extra, which ConnectedDevice's JSON-text fields
            // allow.
            intent.putExtra("keyNwObject", (ConnectedDevice) listView.getExpandableListAdapter().getChild(groupPosition, childPosition));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so coming back from a detail screen also brings a new reply.
        new ApiRequest(getActivity(), this, new RequestBuilder(getActivity()).getNetworkMapRequest(), "NETWORKMAP",
                getString(R.string.loader_msg)).invokeGetRequest(true, false);
    }

    @Override
    public void onResult(String tag, String result) {
        // Other tags, including this fragment's own TRUSTED_DEVICE reply, are ignored. A reply
        // that arrives after the fragment has left its activity is dropped.
        if (!tag.equals("NETWORKMAP") || getActivity() == null) {
            return;
        }
        showMap();
        // The trust switches of the device screens choose among the gateway's trusted slots.
        if (DeviceTypeResolver.resolve(new AppPreferences(getActivity()).getRouterType()) == DeviceTypeResolver.DeviceType.INTEL_DEVICE) {
            new ApiRequest(getActivity(), this, new RequestBuilder(getActivity()).getTrustedDevicesUrl(), "TRUSTED_DEVICE",
                    getString(R.string.loader_msg)).invokeGetRequest(true, false);
        }
    }

    /** Lists the access points of the last network map, as the map or as the grouped list. */
    private void showMap() {
        ArrayList<ConnectedDevice> groups = new ArrayList<>();
        // Group order follows the map's key iteration, and the expand states are applied by index
        // into this same list.
        for (ConnectedDevice accessPoint : AppDataStore.connectedDevicesMap.keySet()) {
            // Hands each access point its client list, so the adapters and getConnectedCount can
            // see it.
            accessPoint.setEntries(AppDataStore.connectedDevicesMap.get(accessPoint));
            groups.add(accessPoint);
        }
        listView.setAdapter(grouped ? new NMapGroupListAdapter(getActivity(), this, groups) : new NetworkMapAdapter(getActivity(), this, groups));
        HashMap<String, Boolean> states = getListHeaderStates(new AppPreferences(getActivity()));
        for (int i = 0; i < groups.size(); i++) {
            // Groups with no saved state, or a saved false, stay collapsed; the lookup uses the
            // group device's MAC address.
            if (Boolean.TRUE.equals(states.get(groups.get(i).getDeviceInfo().getMacAddress()))) {
                listView.expandGroup(i);
            }
        }
    }
}
