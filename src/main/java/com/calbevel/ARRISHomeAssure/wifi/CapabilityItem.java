/*
 * Immutable name/value pair, with the value kept as the gateway sent it.
 */
package com.calbevel.ARRISHomeAssure.wifi;

/**
 * One capability flag the gateway reports; the first one says whether login needs a captcha.
 */
public class CapabilityItem {
    private final String name;
    private final String value;

    public CapabilityItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        // Only "1" or "true" in any letter case count as on; null, "0" or any other text is off.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
