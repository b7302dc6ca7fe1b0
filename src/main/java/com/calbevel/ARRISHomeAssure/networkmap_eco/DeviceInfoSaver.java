package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.content.Context;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The names the user gave to devices, by MAC address, kept in the app's settings.
 */
public class DeviceInfoSaver {
    private static final String KEY = "DEVICE_FRIENDLY_NAMES";
    public static HashMap<String, String> customNames = new HashMap<>();

    /** Loads the saved names. */
    public void initialize(Context context) {
        customNames = new HashMap<>();
        try {
            String saved = new AppPreferences(context).getString(KEY);
            JSONObject names = new JSONObject(saved.isEmpty() ? "{}" : saved);
            for (Iterator<String> keys = names.keys(); keys.hasNext(); ) {
                String mac = keys.next();
                customNames.put(mac, names.getString(mac));
            }
        } catch (JSONException e) {
            customNames = new HashMap<>();
        }
    }

    /** Saves the names; a non-null name is first stored for the MAC address it follows. */
    public void saveDeviceInfo(Context context, String macAndName) {
        if (macAndName != null && macAndName.contains("=")) {
            customNames.put(macAndName.substring(0, macAndName.indexOf('=')), macAndName.substring(macAndName.indexOf('=') + 1));
        }
        new AppPreferences(context).putString(KEY, new JSONObject(customNames).toString());
    }
}
