/*
 * Immutable value: the days and the two times are stored as given, unchecked, and only read back.
 * It is Serializable so that a ParentalProfile holding these can be serialized too.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import java.io.Serializable;

/**
 * A time block of a parental profile: the days and the hours its devices are offline.
 */
public class BlockRule implements Serializable {
    private final String days;
    private final String startTime;
    private final String endTime;

    public BlockRule(String days, String startTime, String endTime) {
        this.days = days;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getDays() {
        return days;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
