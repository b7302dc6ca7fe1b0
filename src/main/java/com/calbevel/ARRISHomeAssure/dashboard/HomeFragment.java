/*
 * Each onResume clears the pending-refresh flags and requests the Wi-Fi details. When an answer
 * arrives, onResult rebuilds the guest network list from DeviceListUtils, not from the result
 * string. The model and firmware lines are filled from stored preferences once, when the view is
 * created.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.adapter.GuestNetworkAdapter;
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;

/**
 * Dashboard home: the gateway the app is logged in to and its guest networks. Its flags tell it
 * what to refresh when it shows again.
 */
public class HomeFragment extends Fragment implements ResponseListener {
    /**
     * Static, so one value is shared by every instance; MainActivity reads it and skips the
     * registration alert once it is true.
     */
    public static boolean registrationRequested = false;
    public static boolean pendingRegistration = false;
    public static boolean pendingWifiRefresh = false;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        AppPreferences preferences = new AppPreferences(getActivity());
        ((TextView) view.findViewById(R.id.home_gateway_model)).setText(preferences.getModel());
        ((TextView) view.findViewById(R.id.home_gateway_firmware)).setText(preferences.getVersion());
        return view;
    }

    /** The guest networks are read again each time home shows, so an edit shows at once. */
    @Override
    public void onResume() {
        super.onResume();
        // Both pending flags are cleared on every resume, before the request is sent.
        pendingRegistration = false;
        pendingWifiRefresh = false;
        new ApiRequest(getActivity(), this, new RequestBuilder(getActivity()).getWifiDetailsUrl(), "WIFI_24G",
                getString(R.string.loading)).invokeGetRequest(false, false);
    }

    /**
     * Neither tag nor result is read: the list is built from the guest networks and radios that
     * DeviceListUtils holds.
     */
    @Override
    public void onResult(String tag, String result) {
        // The answer may arrive after the view was destroyed or the fragment detached; getActivity
        // is then null and the list cannot be built.
        if (view == null || getActivity() == null) {
            return;
        }
        ((ListView) view.findViewById(R.id.home_guest_networks)).setAdapter(new GuestNetworkAdapter(getActivity(),
                R.layout.guest_network_item, DeviceListUtils.getGuestNetworks(),
                AppUtils.getRadioConfig(getActivity(), DeviceListUtils.getRadioList().size())));
    }
}
