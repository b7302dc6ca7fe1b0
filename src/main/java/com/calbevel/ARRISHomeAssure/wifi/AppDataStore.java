package com.calbevel.ARRISHomeAssure.wifi;

import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * What the gateway last reported about the home network.
 */
public class AppDataStore {
    /** Each access point (the gateway, an extender) with the devices connected to it. */
    public static LinkedHashMap<ConnectedDevice, ArrayList<ConnectedDevice>> connectedDevicesMap = new LinkedHashMap<>();
}
