/*
 * Checks the stored login flag and throws LoggedOutException unless the flag is exactly the string
 * "1".
 */
package com.calbevel.ARRISHomeAssure.wifi.monitor;

import android.content.Context;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

/**
 * Whether the user is logged in to the gateway.
 */
public class LoginStateMonitor {

    public static class LoggedOutException extends Exception {
    }

    private final AppPreferences preferences;

    public LoginStateMonitor(AppPreferences preferences, Context context) {
        this.preferences = preferences;
    }

    public void checkLoggedIn() throws LoggedOutException {
        // The constant comes first, so a null flag reads as logged out instead of throwing
        // NullPointerException.
        if (!"1".equals(preferences.getUserLogin())) {
            throw new LoggedOutException();
        }
    }
}
