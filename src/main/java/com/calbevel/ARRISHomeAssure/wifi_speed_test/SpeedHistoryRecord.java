package com.calbevel.ARRISHomeAssure.wifi_speed_test;

/**
 * A saved speed-test result, under the name of the place it was measured.
 */
public class SpeedHistoryRecord {
    private String name = "";

    public SpeedHistoryRecord() {
    }

    public SpeedHistoryRecord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
