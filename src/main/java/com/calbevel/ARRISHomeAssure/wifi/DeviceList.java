package com.calbevel.ARRISHomeAssure.wifi;

import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;

import java.util.ArrayList;

/**
 * The devices of the home network, as the last network map listed them.
 */
public class DeviceList {
    private static ArrayList<ConnectedDevice> devices = new ArrayList<>();

    public static void clear() {
        devices = new ArrayList<>();
    }
}
