package com.calbevel.ARRISHomeAssure.model;

import java.util.ArrayList;

/**
 * The gateway's radios as the last Wi-Fi reply listed them.
 */
public class DeviceListUtils {
    private static ArrayList<RadioInfo> radios = new ArrayList<>();

    public static ArrayList<RadioInfo> getRadioList() {
        return radios;
    }

    public static void reset() {
        radios = new ArrayList<>();
    }
}
