/*
 * Holds the gateway's last report in static fields shared by every screen: the
 * access-point-to-devices map, block schedules by MAC and as a list, and the trusted-device slots.
 * clearCache empties only the device map, and clearParentalDevices only the two schedule
 * collections. trustedDevices is cleared by neither.
 */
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
    /** The same block schedules, counted for the next rule's id. */
    public static ArrayList<ParentalControlRule> blockRules = parentalDevices;
    /**
     * Trusted devices (Intel): a free slot "1" or "2" is kept under its own value, a trusted
     * device under its MAC address (lower case) with its slot.
     */
    public static HashMap<String, String> trustedDevices = new HashMap<>();

    /** How a device reaches the network. */
    public enum ConnectionType {
        WIRELESS, WIRED, GHN
    }

    public static void clearCache() {
        connectedDevicesMap.clear();
    }

    /**
     * The id for a new block rule: one more than the rule count, e.g. 3 rules give 4, or one more
     * than the highest numeric id where deleted rules left gaps.
     */
    public static int nextBlockRuleId() {
        // Worked example: rules with ids "1" and "5" start next at 2 + 1 = 3, then the loop raises
        // it to max(3, 5 + 1) = 6. Ids that are not all digits are skipped.
        int next = blockRules.size() + 1;
        for (ParentalControlRule rule : blockRules) {
            if (rule.getRuleId().matches("\\d+")) next = Math.max(next, Integer.parseInt(rule.getRuleId()) + 1);
        }
        return next;
    }

    public static void clearParentalDevices() {
        parentalDevices.clear();
        blockedDevices.clear();
    }
}
