/*
 * Splits the text into fields, checks each key against a fixed set and collects keys and values
 * into a map. Any malformed or unknown field rejects the whole text.
 */
package com.calbevel.ARRISHomeAssure.utils.parser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the setup code printed on a gateway: "Key: value" fields, one per line or separated by
 * ';', for example "Device Model: SBG7580;WiFi 2.4G SSID: <HomeNet>;WiFi Password: <secret>".
 * Returns null for text that is not a gateway's code (no device model, or an unknown field).
 */
public class QrCodeParser {
    private static final Set<String> KEYS = new HashSet<>(Arrays.asList("WiFi 2.4G SSID", "WiFi 5G SSID",
            "WiFi Password", "WiFi Security Mode", "Device Model", "GUI Username", "GUI Password", "HFC MAC",
            "WAN MAC", "Product Name"));

    public static HashMap<String, String> parse(String qrText) {
        HashMap<String, String> fields = new HashMap<>();
        // Runs of ';', CR and LF count as one separator, so "\r\n" or ";;" leave no empty field
        // between them. An empty text yields no fields and so returns null.
        for (String field : qrText.split("[;\\r\\n]+")) {
            if (field.trim().isEmpty()) {
                continue;
            }
            int colon = field.indexOf(':');
            // A field with no colon, or one that starts with it (empty key), rejects the text.
            if (colon <= 0) {
                return null;
            }
            String key = field.substring(0, colon).trim();
            if (!KEYS.contains(key)) {
                return null;
            }
            // The value is everything after the first colon, so "HFC MAC: 00:11:22" keeps
            // "00:11:22". A repeated key keeps its last value.
            fields.put(key, field.substring(colon + 1).trim());
        }
        return fields.containsKey("Device Model") ? fields : null;
    }
}
