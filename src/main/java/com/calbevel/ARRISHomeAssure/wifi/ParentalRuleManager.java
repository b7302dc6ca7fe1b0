/*
 * Keeps one static list: setRules stores the caller's list itself and getRules() returns it, so
 * later edits on either side show in the other. getRules(mac) builds a fresh filtered list, and
 * hasRules uses it.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import java.util.ArrayList;

/**
 * The parental-control rules the gateway last reported.
 */
public class ParentalRuleManager {
    private static ArrayList<ParentalRule> rules = new ArrayList<>();

    public static ArrayList<ParentalRule> getRules() {
        return rules;
    }

    /** The rules of the device with this MAC address. */
    public static ArrayList<ParentalRule> getRules(String macAddress) {
        ArrayList<ParentalRule> deviceRules = new ArrayList<>();
        for (ParentalRule rule : rules) {
            // Letter case is ignored, so a rule for "aa:bb" matches "AA:BB". A rule whose MAC was
            // missing holds "" and matches only an empty query.
            if (rule.getMacAddress().equalsIgnoreCase(macAddress)) {
                deviceRules.add(rule);
            }
        }
        return deviceRules;
    }

    public static boolean hasRules(String macAddress) {
        return !getRules(macAddress).isEmpty();
    }

    public static void setRules(ArrayList<ParentalRule> parentalRules) {
        rules = parentalRules;
    }

    public static void clearRules() {
        rules = new ArrayList<>();
    }
}
