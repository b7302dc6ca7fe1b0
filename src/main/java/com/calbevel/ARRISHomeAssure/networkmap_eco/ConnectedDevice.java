package com.calbevel.ARRISHomeAssure.networkmap_eco;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A device of the network map, as the gateway's network map reply describes it.
 */
public class ConnectedDevice implements Serializable {
    private final String fields;
    private java.util.ArrayList<ConnectedDevice> entries = new java.util.ArrayList<>();

    public ConnectedDevice() {
        this(new JSONObject());
    }

    public ConnectedDevice(JSONObject fields) {
        this.fields = fields.toString();
    }

    private String field(String key) {
        try {
            return new JSONObject(fields).optString(key);
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /** What the network map tells of the device. */
    public class Info implements Serializable {
        public String getMacAddress() {
            return field("MACAddr");
        }

        /** "gateway", "hne" for an extender, or the kind of client device. */
        public String getDeviceType() {
            return field("deviceType");
        }
    }

    /** How the device is connected. */
    public class Connection implements Serializable {
        /** "2.4" or "5" for Wi-Fi, empty for a wired device. */
        public String getBand() {
            return field("band");
        }
    }

    public String getDeviceId() {
        return field("MACAddr");
    }

    public Info getDeviceInfo() {
        return new Info();
    }

    /** The devices connected to this one (an access point). */
    public void setEntries(java.util.List<ConnectedDevice> devices) {
        entries = new java.util.ArrayList<>(devices);
    }

    public String getName() {
        return field("hostName");
    }

    public Connection getConnection() {
        return new Connection();
    }
}
