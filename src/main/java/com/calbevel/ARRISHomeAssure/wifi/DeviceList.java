/*
 * A static list filled by add and read by position. getDevice returns only the device's info and
 * throws for an index outside 0 to getCount() - 1. clear swaps in a new list rather than emptying
 * the old one.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;

import java.util.ArrayList;

/**
 * The devices of the home network, as the last network map listed them.
 */
public class DeviceList {
    private static ArrayList<ConnectedDevice> devices = new ArrayList<>();

    public static void add(ConnectedDevice device) {
        devices.add(device);
    }

    public static int getCount() {
        return devices.size();
    }

    public static ConnectedDevice.Info getDevice(int index) {
        return devices.get(index).getDeviceInfo();
    }

    public static void clear() {
        devices = new ArrayList<>();
    }
}
