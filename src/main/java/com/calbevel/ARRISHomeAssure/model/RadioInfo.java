/*
 * Reads each setting of a radio straight from its JSON fields, with absent keys giving empty
 * strings. toExtra and parse carry the whole object as text, so the receiving screen reads the
 * same values.
 */
package com.calbevel.ARRISHomeAssure.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One radio of the gateway with the home network it carries, as the Wi-Fi details reply gives
 * it. It travels between screens as JSON (toExtra / DeviceListUtils.parseRadioInfo).
 */
public class RadioInfo {
    private final JSONObject fields;

    public RadioInfo(JSONObject fields) {
        this.fields = fields;
    }

    public String getRadioId() {
        return fields.optString("RADIO_ID");
    }

    public String getSsid() {
        return fields.optString("SSID");
    }

    public String getPassword() {
        return fields.optString("PASSWORD");
    }

    public WifiSecurity.SecurityMode getSecurityMode() {
        // Same fallback as the guest network: WPA2_PSK when the key is absent, and
        // IllegalArgumentException from valueOf for an unknown name.
        return WifiSecurity.SecurityMode.valueOf(fields.optString("SECURITY_MODE", WifiSecurity.SecurityMode.WPA2_PSK.name()));
    }

    /** "Enabled" or "Disabled". */
    public String getStatus() {
        return fields.optString("STATUS");
    }

    /** "2.4" or "5". */
    public String getFrequency() {
        return fields.optString("FREQUENCY");
    }

    /** "2.4Ghz" or "5Ghz". */
    public String getBand() {
        return fields.optString("BAND");
    }

    /** "Auto" or the channel number. */
    public String getChannel() {
        // Only an absent key yields "Auto"; a key that is present but empty stays empty.
        return fields.optString("CHANNEL", "Auto");
    }

    public String getRadioMode() {
        return fields.optString("RADIO_MODE");
    }

    public String getBandwidth() {
        return fields.optString("CHANNEL_WIDTH");
    }

    public String toExtra() {
        return fields.toString();
    }

    /**
     * Package-private, so code outside the model package reaches it through
     * DeviceListUtils.parseRadioInfo. Bad JSON becomes an IllegalArgumentException.
     */
    static RadioInfo parse(String json) {
        try {
            return new RadioInfo(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
