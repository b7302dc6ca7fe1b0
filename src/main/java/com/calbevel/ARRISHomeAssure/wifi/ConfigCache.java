/*
 * clear hands the application new empty lists for the primary and secondary filter rules and for
 * the Wi-Fi networks. Other cached state, such as AppDataStore, is left untouched.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;

import java.util.ArrayList;

/**
 * Gateway configuration the app keeps between screens; cleared when a session starts or ends.
 */
public class ConfigCache {

    public static void clear() {
        AppStatusApplication app = AppStatusApplication.getInstance();
        app.setPrimaryItems(new ArrayList<ListItem>());
        app.setSecondaryItems(new ArrayList<ListItem>());
        AppStatusApplication.setWifiNetworks(new ArrayList<com.calbevel.ARRISHomeAssure.model.SpeedTestResult>());
    }
}
