/*
 * Built from one gateway rule object with optString and optInt, so missing keys read as "" or 0
 * instead of failing; only SERVICE defaults to "65535". At most one TimeSlot is made, and only
 * when both START and END look like digits, colon, digits; otherwise the schedule list stays
 * empty. Several getters return the same field under a second name.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parental-control rule of an SBR router: a named schedule for one device, which blocks the
 * whole device (no site filter, all services "65535") or only the sites it names.
 */
public class ParentalRule implements Serializable {
    private final String name;
    private final String macAddress;
    private final boolean enabled;
    private final String siteFilter;
    private final String serviceId;
    private final int days;
    private final ArrayList<TimeSlot> schedules = new ArrayList<>();

    public ParentalRule(JSONObject rule) {
        name = rule.optString("NAME");
        macAddress = rule.optString("MAC");
        // Only an explicit "0" disables the rule; a missing ENABLE reads as "" and counts as
        // enabled.
        enabled = !"0".equals(rule.optString("ENABLE"));
        siteFilter = rule.optString("URL");
        serviceId = rule.optString("SERVICE", "65535");
        // A missing or non-numeric DAYS gives 0, no day set. For example, 65 = 1 + 64 means Sunday
        // and Saturday.
        days = rule.optInt("DAYS");
        // The gateway gives hours as "HH:mm".
        if (rule.optString("START").matches("\\d+:\\d+") && rule.optString("END").matches("\\d+:\\d+")) {
            schedules.add(new TimeSlot(rule.optString("START"), rule.optString("END")));
        }
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSiteFilter() {
        return siteFilter;
    }

    public String getKeywords() {
        return siteFilter;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMask() {
        return serviceId;
    }

    /** The days as a mask: 1 Sunday, 2 Monday ... 64 Saturday. */
    public int getDays() {
        return days;
    }

    public List<TimeSlot> getSchedules() {
        return schedules;
    }

    public List<TimeSlot> getTimeSlots() {
        return schedules;
    }
}
