package com.calbevel.ARRISHomeAssure.dashboard;

import android.app.Fragment;

/**
 * Dashboard home; its flags tell it what to refresh when it shows again.
 */
public class HomeFragment extends Fragment {
    public static boolean registrationRequested = false;
    public static boolean pendingRegistration = false;
    public static boolean pendingWifiRefresh = false;
}
