package com.calbevel.ARRISHomeAssure.wifi;

import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;
import com.calbevel.ARRISHomeAssure.parental.ParentalControlRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * What the gateway last reported about the home network.
 */
public class AppDataStore {
    /** Each access point (the gateway, an extender) with the devices connected to it. */
    public static LinkedHashMap<ConnectedDevice, ArrayList<ConnectedDevice>> connectedDevicesMap = new LinkedHashMap<>();
    /** Block schedules by the device's MAC address (lower case). */
    public static HashMap<String, ParentalControlRule> blockedDevices = new HashMap<>();
    /** The block schedules the parental tab lists. */
    public static ArrayList<ParentalControlRule> parentalDevices = new ArrayList<>();

    public static void clearCache() {
        connectedDevicesMap.clear();
    }

    public static void clearParentalDevices() {
        parentalDevices.clear();
        blockedDevices.clear();
    }
}
