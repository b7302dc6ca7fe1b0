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

    public static void setRules(ArrayList<ParentalRule> parentalRules) {
        rules = parentalRules;
    }

    public static void clearRules() {
        rules = new ArrayList<>();
    }
}
