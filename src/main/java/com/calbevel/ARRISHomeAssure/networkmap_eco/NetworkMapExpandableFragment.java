package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.calbevel.ARRISHomeAssure.R;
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
 * The groups open as the user last left them.
 */
public class NetworkMapExpandableFragment extends Fragment implements ResponseListener, NetworkMapCallback {
    private ExpandableListView listView;

    /** Whether each group is open, by the group device's MAC address. */
    public static HashMap<String, Boolean> getListHeaderStates(AppPreferences preferences) {
        HashMap<String, Boolean> states = new HashMap<>();
        try {
            String saved = preferences.getNmapListHeaderStates();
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
        listView = new ExpandableListView(getActivity());
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        new ApiRequest(getActivity(), this, new RequestBuilder(getActivity()).getNetworkMapRequest(), "NETWORKMAP",
                getString(R.string.loader_msg)).invokeGetRequest(true, false);
    }

    @Override
    public void onResult(String tag, String result) {
        if (!tag.equals("NETWORKMAP") || getActivity() == null) {
            return;
        }
        ArrayList<ConnectedDevice> groups = new ArrayList<>();
        for (ConnectedDevice accessPoint : AppDataStore.connectedDevicesMap.keySet()) {
            accessPoint.setEntries(AppDataStore.connectedDevicesMap.get(accessPoint));
            groups.add(accessPoint);
        }
        listView.setAdapter(new NetworkMapAdapter(getActivity(), this, groups));
        HashMap<String, Boolean> states = getListHeaderStates(new AppPreferences(getActivity()));
        for (int i = 0; i < groups.size(); i++) {
            if (Boolean.TRUE.equals(states.get(groups.get(i).getDeviceInfo().getMacAddress()))) {
                listView.expandGroup(i);
            }
        }
        // The trust switches of the device screens choose among the gateway's trusted slots.
        if (DeviceTypeResolver.resolve(new AppPreferences(getActivity()).getRouterType()) == DeviceTypeResolver.DeviceType.INTEL_DEVICE) {
            new ApiRequest(getActivity(), this, new RequestBuilder(getActivity()).getTrustedDevicesUrl(), "TRUSTED_DEVICE",
                    getString(R.string.loader_msg)).invokeGetRequest(true, false);
        }
    }
}
