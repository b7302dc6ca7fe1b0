/*
 * Carries one device's block schedule as read from the gateway, and it never changes once built.
 * Being Serializable lets it travel as an Intent extra, which is how ParentalDeviceAdapter sends
 * it to the edit screen.
 */
package com.calbevel.ARRISHomeAssure.parental;

import java.io.Serializable;

/**
 * A device's block schedule on the gateway: the device, its rule id, the hours ("HH:mm") and the
 * days (comma-separated day names, or "AllWeek").
 */
public class ParentalControlRule implements Serializable {
    /**
     * All fields are final and set only by the constructor; null values pass through unchecked.
     */
    private final String deviceId;
    private final String macAddress;
    private final String ruleId;
    private final String startTime;
    private final String endTime;
    private final String days;

    public ParentalControlRule(String deviceId, String macAddress, String ruleId, String startTime, String endTime, String days) {
        this.deviceId = deviceId;
        this.macAddress = macAddress;
        this.ruleId = ruleId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.days = days;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDays() {
        return days;
    }
}
