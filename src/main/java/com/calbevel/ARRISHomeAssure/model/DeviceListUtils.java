/*
 * Keeps the last radio and guest network lists in static fields shared by the whole process, so
 * any screen reads what was last stored until reset replaces both with new empty lists.
 */
package com.calbevel.ARRISHomeAssure.model;

import java.util.ArrayList;

/**
 * The gateway's radios and guest networks as the last Wi-Fi details reply listed them.
 */
public class DeviceListUtils {
    private static ArrayList<RadioInfo> radios = new ArrayList<>();
    private static ArrayList<GuestNetwork> guestNetworks = new ArrayList<>();

    public static ArrayList<RadioInfo> getRadioList() {
        return radios;
    }

    public static void setRadioList(ArrayList<RadioInfo> radioList) {
        // The given list itself is kept, not a copy, so later changes to it show through
        // getRadioList.
        radios = radioList;
    }

    public static ArrayList<GuestNetwork> getGuestNetworks() {
        return guestNetworks;
    }

    public static void setGuestNetworks(ArrayList<GuestNetwork> networks) {
        guestNetworks = networks;
    }

    public static void reset() {
        radios = new ArrayList<>();
        guestNetworks = new ArrayList<>();
    }

    /** A radio from its toExtra() form. */
    public static RadioInfo parseRadioInfo(String json) {
        return RadioInfo.parse(json);
    }
}
