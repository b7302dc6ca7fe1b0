/*
 * Splits each time on ':' into an integer hour and minute, so "07:30" gives 7 and 30. No range
 * check is made. A string without a colon, or with non-digits before or after it, throws during
 * construction.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import java.io.Serializable;

/**
 * One time window of a parental rule's schedule, from "HH:mm" to "HH:mm".
 */
public class TimeSlot implements Serializable {
    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;

    public TimeSlot(String start, String end) {
        startHour = Integer.parseInt(start.split(":")[0]);
        startMinute = Integer.parseInt(start.split(":")[1]);
        endHour = Integer.parseInt(end.split(":")[0]);
        endMinute = Integer.parseInt(end.split(":")[1]);
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }
}
