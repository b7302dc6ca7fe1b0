/*
 * Holds one filter rule's strings. Every field defaults to "", but the constructor overwrites them
 * all, so a null argument stays null. The single name argument is stored as name, keyword and url
 * alike, so those three getters return the same text. getStartHour and getEndHour return the time
 * strings as given, not a parsed hour.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import java.io.Serializable;

/**
 * A keyword or URL filter rule of the parental controls: what it blocks, on which days and hours.
 */
public class ListItem implements Serializable {
    private String ruleId = "";
    private String name = "";
    private String keyword = "";
    private String url = "";
    private String days = "";
    private String startTime = "";
    private String endTime = "";

    public ListItem(String ruleId, String name, String days, String startTime, String endTime) {
        this.ruleId = ruleId;
        this.name = name;
        this.keyword = name;
        this.url = name;
        this.days = days;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getName() {
        return name;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }

    public String getDays() {
        return days;
    }

    public String getStartHour() {
        return startTime;
    }

    public String getEndHour() {
        return endTime;
    }
}
