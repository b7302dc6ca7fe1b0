/*
 * Keeps user-given device names in one static map keyed by MAC address and mirrors the whole map
 * as JSON text in the app's preferences. initialize must run first to load the saved map. Every
 * save writes the entire map back, so the preferences hold exactly what the map holds. An instance
 * gathers one device's names through its setters, and save picks the user's name or the reported
 * one for the MAC address it is given.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.content.Context;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The names the user gave to devices, by MAC address, kept in the app's settings. An instance is
 * one naming record: it is filled through its setters and saved under the device's MAC address.
 */
public class DeviceInfoSaver {
    private static final String KEY = "DEVICE_FRIENDLY_NAMES";
    public static final HashMap<String, String> customNames = new HashMap<>();
    /** The same names, under the names the screens use for them. */
    public static final HashMap<String, String> savedNames = customNames;
    /**
     * Aliases of one map: a put through knownNames is seen through customNames, deviceNames and
     * the rest.
     */
    public static final HashMap<String, String> knownNames = customNames;
    public static final HashMap<String, String> gatewayNames = customNames;
    public static final HashMap<String, String> deviceNames = customNames;
    private String gatewayId = "";
    private String hostName = "";
    private String friendlyName = "";
    private String macAddress = "";
    private Date date;

    /** Loads the saved names. */
    public void initialize(Context context) {
        // Clearing first drops names from any earlier load, so the map matches the preferences.
        // Text that cannot be parsed leaves the map empty.
        customNames.clear();
        try {
            String saved = new AppPreferences(context).getString(KEY);
            JSONObject names = new JSONObject(saved.isEmpty() ? "{}" : saved);
            for (Iterator<String> keys = names.keys(); keys.hasNext(); ) {
                String mac = keys.next();
                customNames.put(mac, names.getString(mac));
            }
        } catch (JSONException e) {
            customNames.clear();
        }
    }

    /** Saves the names; a non-null name is first stored for the MAC address it follows. */
    public void saveDeviceInfo(Context context, String macAndName) {
        if (macAndName != null && macAndName.contains("=")) {
            // Splits at the first '=' only, so a name may itself contain '='; for "aa:bb=Den=2"
            // the key is "aa:bb" and the name is "Den=2".
            customNames.put(macAndName.substring(0, macAndName.indexOf('=')), macAndName.substring(macAndName.indexOf('=') + 1));
        }
        // Runs even when nothing was added, which is how clearDeviceInfo persists its removal.
        new AppPreferences(context).putString(KEY, new JSONObject(customNames).toString());
    }

    public void setGatewayId(String id) {
        gatewayId = id;
    }

    /** The name the network reported for the device. */
    public void setHostName(String name) {
        hostName = name;
    }

    public void setDefaultName(String name) {
        setHostName(name);
    }

    /** The name the user gave. */
    public void setFriendlyName(String name) {
        friendlyName = name;
    }

    public void setDeviceName(String name) {
        setFriendlyName(name);
    }

    public void setMacAddress(String mac) {
        macAddress = mac;
    }

    public void setDate(Date savedOn) {
        date = savedOn;
    }

    /** Stores this record's name under the MAC address (the reported name when none was given). */
    public void save(Context context, String mac) {
        // A blank or whitespace-only friendly name falls back to the host name; for example, a
        // friendly name of "  " with host "tv" stores "tv".
        saveDeviceInfo(context, mac + "=" + (friendlyName.trim().isEmpty() ? hostName : friendlyName));
    }

    public void saveToPreferences(Context context, String mac) {
        save(context, mac);
    }

    /** Forgets the name given to the device with this MAC address. */
    public void clearDeviceInfo(Context context, String mac) {
        // Removes the entry from the map first; the null argument then makes saveDeviceInfo write
        // the map without adding anything.
        customNames.remove(mac);
        saveDeviceInfo(context, null);
    }

    /** Keeps the name shown for this MAC address in the settings. */
    public void updateName(Context context, String mac) {
        // Rewrites the entry with the name already in the map, so the map must hold a name for mac
        // beforehand.
        saveDeviceInfo(context, mac + "=" + customNames.get(mac));
    }
}
