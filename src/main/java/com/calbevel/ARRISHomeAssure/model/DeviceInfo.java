/*
 * Holds one scanned network's values, all fixed at construction, and orders networks for a list so
 * the strongest signal comes first and ties fall back to the name.
 */
package com.calbevel.ARRISHomeAssure.model;

/**
 * A Wi-Fi network found by the phone's scan: its name, security type, signal level and band.
 */
public class DeviceInfo implements Comparable<DeviceInfo> {
    private final String name;
    private final int deviceType;
    private final int hardwareType;
    private final String radioType;

    public DeviceInfo(String name, int securityType, int signalLevel) {
        // A network given without a band gets an empty radio type rather than null.
        this(name, securityType, signalLevel, "");
    }

    public DeviceInfo(String name, int securityType, int signalLevel, String radioType) {
        this.name = name;
        this.deviceType = securityType;
        this.hardwareType = signalLevel;
        this.radioType = radioType;
    }

    public String getName() {
        return name;
    }

    /** The network's security type. */
    public int getDeviceType() {
        return deviceType;
    }

    /** The signal level, 0 to 4 (6 marks the network typed in by hand). */
    public int getHardwareType() {
        return hardwareType;
    }

    public String getRadioType() {
        return radioType;
    }

    /** Stronger signal first, then by name. */
    @Override
    public int compareTo(DeviceInfo other) {
        // Subtracting the levels gives descending order: with this at 4 and other at 2 the result
        // is 2 - 4 = -2, so this sorts first. String.valueOf turns a null name into "null" instead
        // of throwing.
        return hardwareType != other.hardwareType ? other.hardwareType - hardwareType : String.valueOf(name).compareTo(String.valueOf(other.name));
    }
}
