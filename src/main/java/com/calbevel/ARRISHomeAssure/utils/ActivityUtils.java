/*
 * Static helpers that keep the soft keyboard hidden when a screen or fragment first appears.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.app.Activity;
import android.app.Fragment;
import android.view.WindowManager;

/**
 * What every screen does first: no soft keyboard until the user taps a field.
 */
public class ActivityUtils {

    public static void initActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static void setupFragment(Fragment fragment) {
        // getActivity is null before the fragment attaches, and then nothing is hidden.
        if (fragment.getActivity() != null) {
            hideSoftKeyboard(fragment.getActivity());
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        AppUtils.hideKeyboard(activity);
    }
}
