/*
 * Wraps the guest network's JSON fields and reads each value on demand, so getGuestInfo followed
 * by GuestNetworkParser.parse rebuilds a network with the same values.
 */
package com.calbevel.ARRISHomeAssure.model;

import org.json.JSONObject;

/**
 * A guest network of the gateway. It travels to the guest editor as JSON (getGuestInfo /
 * GuestNetworkParser.parse).
 */
public class GuestNetwork {
    private final JSONObject fields;

    public GuestNetwork(JSONObject fields) {
        this.fields = fields;
    }

    public String getId() {
        return fields.optString("GUEST_ID");
    }

    public String getSsid() {
        return fields.optString("SSID");
    }

    public String getPassword() {
        return fields.optString("PASSWORD");
    }

    public WifiSecurity.SecurityMode getSecurityMode() {
        // A missing mode falls back to WPA2_PSK, but a name that is no SecurityMode constant makes
        // valueOf throw IllegalArgumentException.
        return WifiSecurity.SecurityMode.valueOf(fields.optString("SECURITY_MODE", WifiSecurity.SecurityMode.WPA2_PSK.name()));
    }

    /** "2.4Ghz" or "5Ghz". */
    public String getBand() {
        return fields.optString("BAND");
    }

    public String getGuestInfo() {
        return fields.toString();
    }
}
