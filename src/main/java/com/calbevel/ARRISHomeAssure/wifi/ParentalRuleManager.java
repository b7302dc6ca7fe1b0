package com.calbevel.ARRISHomeAssure.wifi;

import java.util.ArrayList;

/**
 * The parental-control rules the gateway last reported.
 */
public class ParentalRuleManager {
    private static ArrayList<ParentalRule> rules = new ArrayList<>();

    public static void clear() {
        rules = new ArrayList<>();
    }
}
