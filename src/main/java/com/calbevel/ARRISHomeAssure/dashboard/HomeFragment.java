package com.calbevel.ARRISHomeAssure.dashboard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

/**
 * Dashboard home: the gateway the app is logged in to. Its flags tell it what to refresh when it
 * shows again.
 */
public class HomeFragment extends Fragment {
    public static boolean registrationRequested = false;
    public static boolean pendingRegistration = false;
    public static boolean pendingWifiRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        AppPreferences preferences = new AppPreferences(getActivity());
        ((TextView) view.findViewById(R.id.home_gateway_model)).setText(preferences.getModel());
        ((TextView) view.findViewById(R.id.home_gateway_firmware)).setText(preferences.getVersion());
        return view;
    }
}
