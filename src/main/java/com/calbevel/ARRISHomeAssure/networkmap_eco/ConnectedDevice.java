/*
 * Wraps one network map entry's JSON and answers every question by reading a key from it, giving
 * empty text or zero when a key is missing or unusable. The JSON is kept as text and parsed again
 * on each read, so the object can go into an Intent as a Serializable. Info, Connection and
 * RouterInfo are inner views over the same fields. Info also reads and sets the outer object's
 * name, children, blocked state and parental rule, so every Info of one device shares them. An
 * access point's count means something only after setEntries has given it its children.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import com.calbevel.ARRISHomeAssure.parental.ParentalControlRule;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A device of the network map, as the gateway's network map reply describes it.
 */
public class ConnectedDevice implements Serializable {
    /**
     * Kept as JSON text rather than a JSONObject, since org.json's JSONObject is not Serializable;
     * the text also stays independent of later changes to the source object.
     */
    private final String fields;
    private java.util.ArrayList<ConnectedDevice> entries = new java.util.ArrayList<>();
    private String name;
    private boolean trusted;
    private boolean blocked;
    private ParentalControlRule parentalRule;

    public ConnectedDevice() {
        this(new JSONObject());
    }

    public ConnectedDevice(JSONObject fields) {
        this.fields = fields.toString();
    }

    /**
     * Re-parses the text on every call. optString gives "" for an absent key, and unparsable text
     * also gives "", so callers never receive null.
     */
    private String field(String key) {
        try {
            return new JSONObject(fields).optString(key);
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /**
     * Empty or non-integer text, such as "" for an absent key or "-65.5", gives 0, so a 0 cannot
     * be told apart from a missing value.
     */
    private int number(String key) {
        try {
            return Integer.parseInt(field(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** What the network map tells of the device. */
    public class Info implements Serializable {
        /** "1" from the gateway when the device is connected now. */
        public final boolean online = "1".equals(field("online"));

        public String getMacAddress() {
            return field("MACAddr");
        }

        /** "gateway", "hne" for an extender, or the kind of client device. */
        public String getDeviceType() {
            return field("deviceType");
        }

        public String getDeviceCategory() {
            return getDeviceType();
        }

        public String getVendor() {
            return field("vendor");
        }

        public String getSubType() {
            return getVendor();
        }

        public String getName() {
            // Goes through the outer device, so a name set by setName wins over the host name.
            return ConnectedDevice.this.getName();
        }

        /** "2.4GHz" or "5GHz" for Wi-Fi, empty for a wired device. */
        public String getBand() {
            return field("band");
        }

        /** Wired or G.hn as the gateway names it, else Wi-Fi when the device has a band. */
        public AppDataStore.ConnectionType getConnectionType() {
            if (!field("connectionType").isEmpty()) {
                // The gateway's text must match an AppDataStore.ConnectionType constant name
                // exactly, or valueOf throws IllegalArgumentException.
                return AppDataStore.ConnectionType.valueOf(field("connectionType"));
            }
            // Without a connectionType the band decides: "5GHz" gives WIRELESS and an empty band
            // gives WIRED.
            return getBand().isEmpty() ? AppDataStore.ConnectionType.WIRED : AppDataStore.ConnectionType.WIRELESS;
        }

        public boolean isOnline() {
            return online;
        }

        public boolean isConnected() {
            return online;
        }

        /** The average signal strength in dBm. */
        public int getSignalStrength() {
            return number("rssiavg");
        }

        public int getRssi() {
            return getSignalStrength();
        }

        public String getIpAddress() {
            return field("IPAddr");
        }

        /** The Wi-Fi network (SSID) the device is on. */
        public String getNetworkName() {
            return field("ssid");
        }

        public int getChannel() {
            return number("channel");
        }

        /** The access point (gateway or extender) the device is connected to. */
        public String getConnectedApName() {
            return field("connectedTo");
        }

        public String getConnectedNodeName() {
            return getConnectedApName();
        }

        /** How many devices are connected to this access point. */
        public int getConnectedCount() {
            // Counts the outer device's entries, which showMap fills for each access point; any
            // device never given entries reports 0.
            return entries.size();
        }

        public void setTrusted(boolean isTrusted) {
            trusted = isTrusted;
        }

        /** False once the device's internet access is blocked. */
        public boolean isAllowed() {
            // Nothing read from the gateway sets this; only setBlocked calls on this device object
            // change it.
            return !blocked;
        }

        public void setBlocked(boolean isBlocked) {
            blocked = isBlocked;
        }

        public ParentalControlRule getParentalRule() {
            return parentalRule;
        }

        public void setParentalRule(ParentalControlRule rule) {
            parentalRule = rule;
        }

        public boolean hasParentalRule() {
            return parentalRule != null;
        }
    }

    /** How the device is connected. */
    public class Connection implements Serializable {
        /** "2.4GHz" or "5GHz" for Wi-Fi, empty for a wired device. */
        public String getBand() {
            return field("band");
        }
    }

    /** What an access point (the gateway, an extender) tells of itself. */
    public class RouterInfo implements Serializable {
        public String getType() {
            return field("deviceType");
        }

        public String getManufacturer() {
            return field("manufacturer");
        }

        public String getMacAddress() {
            return field("MACAddr");
        }

        public String getIpAddress() {
            return field("IPAddr");
        }

        public int getChannel24() {
            return number("channel24");
        }

        public int getChannel5() {
            return number("channel5");
        }
    }

    public String getDeviceId() {
        return field("MACAddr");
    }

    public Info getDeviceInfo() {
        // Returns a new Info on each call. Its online value is read when it is created, while the
        // other getters read the fields on every call.
        return new Info();
    }

    /** Only an access point has router details. */
    public RouterInfo getRouterInfo() {
        String type = field("deviceType");
        // Only the "gateway" and "hne" types get router details. Every other device gets null,
        // which callers must check before use.
        return type.equals("gateway") || type.equals("hne") ? new RouterInfo() : null;
    }

    /** The devices connected to this one (an access point). */
    public void setEntries(java.util.List<ConnectedDevice> devices) {
        // Copies the list, so later changes to the caller's list do not change the children.
        entries = new java.util.ArrayList<>(devices);
    }

    public java.util.ArrayList<ConnectedDevice> getChildren() {
        return entries;
    }

    public String getName() {
        // A name from setName, even an empty one, hides the gateway's host name; only a null name
        // falls back to it.
        return name != null ? name : field("hostName");
    }

    public void setName(String deviceName) {
        name = deviceName;
    }

    /** The name the gateway keeps for the device, empty when it has none. */
    public String getFriendlyName() {
        return field("friendlyName");
    }

    public String getModel() {
        return field("modelName");
    }

    public Connection getConnection() {
        return new Connection();
    }
}
