/*
 * Turns a gateway reply into app state. parse unwraps the reply, and store picks one handler by
 * the request tag; handlers write into preferences, the application object and static stores such
 * as AppDataStore and DeviceList. List fields go through list, which accepts both a plain JSON
 * array and the single-child object that an XML-converted reply yields. The network map is built
 * recursively by mapDevices, which needs each access point's list to be in connectedDevicesMap
 * before that point's children are filed. Handlers that rebuild a store clear it first, so each
 * reply replaces the earlier state instead of adding to it.
 */
package com.calbevel.ARRISHomeAssure.json;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;
import com.calbevel.ARRISHomeAssure.model.GuestNetwork;
import com.calbevel.ARRISHomeAssure.model.RadioInfo;
import com.calbevel.ARRISHomeAssure.model.SpeedTestResult;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.parental.ParentalControlRule;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;
import com.calbevel.ARRISHomeAssure.wifi.DeviceList;
import com.calbevel.ARRISHomeAssure.wifi.CapabilityItem;
import com.calbevel.ARRISHomeAssure.wifi.ListItem;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRule;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRuleManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Reads a gateway's JSON reply, {"RESPONSE":{...}}, into the app's stores, by request tag.
 */
public class JsonReplyReader {
    private static final String TAG = "JsonReplyReader";

    public void parse(String tag, String json) {
        try {
            JSONObject root = new JSONObject(json);
            // A reply without the RESPONSE wrapper is read from its root, as the iperf3 result
            // under IPERF_SPEED_TEST is.
            JSONObject response = root.has("RESPONSE") ? root.getJSONObject("RESPONSE") : root;
            store(tag, response);
        } catch (JSONException e) {
            // Only JSONException is caught, so a malformed reply or a missing required field is
            // logged and dropped. A handler that failed partway keeps whatever it had already
            // cleared or written.
            AppLogger.error(TAG, "Unreadable reply for " + tag + ": " + e.getMessage());
        }
    }

    /** A day mask as the day names the editors compare ("AllWeek" for the whole week); names stay. */
    private static String dayNames(String days) {
        // Only all-digit strings count as a mask, so "" and day names come back unchanged. A digit
        // run past int range makes parseInt throw NumberFormatException, which parse does not
        // catch.
        if (!days.matches("\\d+")) {
            return days;
        }
        return AppUtils.getDaysText(Integer.parseInt(days)).trim();
    }

    /**
     * Files the network map's clients under the access point they hang from; radio and SSID nodes
     * give their band to the clients below them, and an extender ("hne") is an access point too.
     */
    private static void mapDevices(ConnectedDevice accessPoint, JSONArray children, String band, String ssid) throws JSONException {
        // A null children array ends the walk at once.
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject node = children.getJSONObject(i);
            // A node without data is handled as an empty object, so it becomes a device carrying
            // only band, ssid and connectedTo.
            JSONObject data = node.optJSONObject("data") != null ? node.getJSONObject("data") : new JSONObject();
            // A node with ifType set is a grouping node, not a client. Its own band and ssid, when
            // present, replace the inherited ones for everything below it; e.g. band "5" on a
            // radio node reaches every client under that radio's SSID nodes.
            if (!data.optString("ifType").isEmpty()) {
                mapDevices(accessPoint, node.optJSONArray("children"), data.optString("band", band), data.optString("ssid", ssid));
                continue;
            }
            // The node's data object is filled in place. band keeps the node's own value when it
            // has one, but ssid is always overwritten with the inherited value, and connectedTo is
            // the access point's model.
            ConnectedDevice device = new ConnectedDevice(data.put("band", data.optString("band", band))
                    .put("ssid", ssid).put("connectedTo", accessPoint.getModel()));
            // The access point's list must already be in the map; NETWORKMAP and the hne branch
            // below put it there before recursing.
            AppDataStore.connectedDevicesMap.get(accessPoint).add(device);
            DeviceList.add(device);
            // An extender is first listed as a client of its parent. It then gets its own list and
            // files its children under itself, starting again with empty band and SSID.
            if ("hne".equals(data.optString("deviceType"))) {
                AppDataStore.connectedDevicesMap.put(device, new ArrayList<>());
                mapDevices(device, node.optJSONArray("children"), "", "");
            }
        }
    }

    /**
     * A list field: a JSON array, or from an XML reply an element holding one or more elements of
     * one kind.
     */
    private static JSONArray list(JSONObject response, String key) throws JSONException {
        // Examples: {"RULES":[a,b]} gives [a,b]; {"RULES":{"RULE":a}} gives [a];
        // {"RULES":{"RULE":[a,b]}} gives [a,b]. A missing key, a string, or an object with two or
        // more keys gives an empty array.
        Object value = response.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof JSONObject && ((JSONObject) value).length() == 1) {
            Object items = ((JSONObject) value).get(((JSONObject) value).keys().next());
            return items instanceof JSONArray ? (JSONArray) items : new JSONArray().put(items);
        }
        return new JSONArray();
    }

    private void store(String tag, JSONObject response) throws JSONException {
        AppStatusApplication app = AppStatusApplication.getInstance();
        AppPreferences preferences = new AppPreferences(app);
        switch (tag) {
            case "GET_CAPABILITIES_ALL": {
                ArrayList<CapabilityItem> items = new ArrayList<>();
                JSONArray list = list(response, "CAPABILITIES");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    items.add(new CapabilityItem(item.optString("NAME"), item.optString("VALUE")));
                    if ("radio_merge".equals(item.optString("NAME"))) {
                        // Only the value "1" means supported; any other value stores false.
                        preferences.setRadioMergeSupported("1".equals(item.optString("VALUE")));
                    }
                }
                // The whole capability list is handed over, whatever names it holds.
                AppStatusApplication.setNetworkDevices(items);
                break;
            }
            // Both tags are read the same way, building fresh radio and guest lists from each
            // reply.
            case "WIFI_24G":
            case "WIFI_5G": {
                ArrayList<RadioInfo> radios = new ArrayList<>();
                JSONArray list = list(response, "RADIOS");
                for (int i = 0; i < list.length(); i++) {
                    radios.add(new RadioInfo(list.getJSONObject(i)));
                }
                DeviceListUtils.setRadioList(radios);
                ArrayList<GuestNetwork> guests = new ArrayList<>();
                list = list(response, "GUESTS");
                for (int i = 0; i < list.length(); i++) {
                    guests.add(new GuestNetwork(list.getJSONObject(i)));
                }
                DeviceListUtils.setGuestNetworks(guests);
                // A missing steering field keeps the value already stored, because the current
                // preference is the fallback.
                preferences.setBandSteering(response.optString("BAND_STEERING", preferences.getBandSteering()));
                preferences.setClientSteeringFlag(response.optString("CLIENT_STEERING", preferences.getClientSteeringFlag()));
                break;
            }
            case "DEVICE_INFO":
                // Each field is written only when present, so a partial reply leaves the other
                // stored values alone.
                if (response.has("SERIAL_NUMBER")) {
                    preferences.setDeviceInfoSerial(response.getString("SERIAL_NUMBER"));
                }
                if (response.has("HOST_NAME")) {
                    preferences.setDeviceInfoHostname(response.getString("HOST_NAME"));
                }
                if (response.has("IP_ADDRESS")) {
                    preferences.setDeviceInfoIpaddress(response.getString("IP_ADDRESS"));
                }
                if (response.has("MAC_ADDRESS")) {
                    preferences.setMacAddr(response.getString("MAC_ADDRESS"));
                }
                if (response.has("MODEL_NAME")) {
                    preferences.setModelNumberForDisplay(response.getString("MODEL_NAME"));
                }
                if (response.has("FIRMWARE_VERSION")) {
                    preferences.setVersion(response.getString("FIRMWARE_VERSION"));
                }
                if (response.has("REGISTRATION_URL")) {
                    preferences.setDeviceRegUrl(response.getString("REGISTRATION_URL"));
                }
                if (response.has("PARENTAL_CONTROL")) {
                    // Only "1" enables the flag, and the raw value is kept as well.
                    preferences.putBoolean("PARM_DEVICE_INFO_PARENT_ENABLE", "1".equals(response.getString("PARENTAL_CONTROL")));
                    AppStatusApplication.parentalControlInfo = response.getString("PARENTAL_CONTROL");
                }
                break;
            case "PARENT_KEYWORD_FILTER_ALL":
            case "PARENT_URL_FILTER_ALL": {
                ArrayList<ListItem> items = new ArrayList<>();
                JSONArray list = list(response, "RULES");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject rule = list.getJSONObject(i);
                    // The editors show whole hours and compare day names.
                    items.add(new ListItem(rule.optString("INDEX"), rule.optString(tag.contains("KEYWORD") ? "KEYWORD" : "URL"),
                            dayNames(rule.optString("DAYS")), rule.optString("START").split(":")[0], rule.optString("END").split(":")[0]));
                }
                // Keyword rules go to the primary items and URL rules to the secondary items.
                if (tag.contains("KEYWORD")) {
                    app.setPrimaryItems(items);
                } else {
                    app.setSecondaryItems(items);
                }
                break;
            }
            case "PARENT_BLOCK_DEVICES": {
                // The store is cleared first, so rules missing from this reply stop applying. The
                // list keeps every rule, but blockedDevices keys by MAC lower-cased and trimmed,
                // so a later rule for the same MAC replaces the earlier one there.
                AppDataStore.clearParentalDevices();
                JSONArray list = list(response, "RULES");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject rule = list.getJSONObject(i);
                    ParentalControlRule device = new ParentalControlRule(rule.optString("DEVICE_ID"), rule.optString("MAC"),
                            rule.optString("RULE_ID"), rule.optString("START"), rule.optString("END"), dayNames(rule.optString("DAYS")));
                    AppDataStore.parentalDevices.add(device);
                    AppDataStore.blockedDevices.put(device.getMacAddress().toLowerCase().trim(), device);
                }
                break;
            }
            case "PARENT_CNTRL": {
                ArrayList<ParentalRule> rules = new ArrayList<>();
                JSONArray list = list(response, "RULES");
                for (int i = 0; i < list.length(); i++) {
                    rules.add(new ParentalRule(list.getJSONObject(i)));
                }
                ParentalRuleManager.setRules(rules);
                break;
            }
            case "TRUSTED_DEVICE": {
                AppDataStore.trustedDevices.clear();
                // Slots 1 and 2 start as placeholders keyed by their own number. Each TRUSTED
                // entry removes its slot's placeholder and maps its lower-cased MAC to the slot;
                // e.g. [{TYPE:"1", MAC:"AA:BB"}] leaves {"2":"2", "aa:bb":"1"}.
                AppDataStore.trustedDevices.put("1", "1");
                AppDataStore.trustedDevices.put("2", "2");
                JSONArray list = list(response, "TRUSTED");
                for (int i = 0; i < list.length(); i++) {
                    String slot = list.getJSONObject(i).optString("TYPE");
                    AppDataStore.trustedDevices.remove(slot);
                    AppDataStore.trustedDevices.put(list.getJSONObject(i).optString("MAC").toLowerCase(), slot);
                }
                break;
            }
            case "NETWORKMAP": {
                // Both stores are emptied before HNC is read, so a reply without HNC throws
                // JSONException and leaves the map empty.
                AppDataStore.connectedDevicesMap.clear();
                DeviceList.clear();
                JSONObject hnc = response.getJSONObject("HNC");
                // The root node's type is forced to gateway, and its list goes into the map before
                // mapDevices files children into it.
                ConnectedDevice gateway = new ConnectedDevice(hnc.getJSONObject("data").put("deviceType", "gateway"));
                AppDataStore.connectedDevicesMap.put(gateway, new ArrayList<>());
                mapDevices(gateway, hnc.optJSONArray("children"), "", "");
                break;
            }
            case "IPERF_SPEED_TEST": {
                // iperf3's own result: what the receiving side counted, in Mbit/s (0 for a run
                // that failed); a reverse run measured the download.
                JSONObject end = response.optJSONObject("end");
                // Example: a bits_per_second of 94500000 gives 94.5.
                double mbps = end == null || end.optJSONObject("sum_received") == null ? 0
                        : end.getJSONObject("sum_received").getDouble("bits_per_second") / 1000000;
                // test_start is required, so a reply without it throws before either field is set.
                // A missing reverse reads as 0.
                if (response.getJSONObject("start").getJSONObject("test_start").optInt("reverse") == 1) {
                    app.offsetY = mbps;
                } else {
                    app.offsetX = mbps;
                }
                break;
            }
            case "OOKLA_SPEED_TEST_ALL": {
                ArrayList<SpeedTestResult> results = new ArrayList<>();
                // There is always exactly one result, built from the four fields as strings, with
                // "" for any missing field.
                results.add(new SpeedTestResult(response.optString("DOWNLOAD_PROGRESS"), response.optString("UPLOAD_PROGRESS"),
                        response.optString("DOWNLOAD_SPEED"), response.optString("UPLOAD_SPEED")));
                AppStatusApplication.setWifiNetworks(results);
                break;
            }
            case "FIRMWARE":
                // A missing latest version is stored as "NA", and a missing serial or changeset as
                // "".
                preferences.setFirmwareLatestVersion(response.optString("LATEST_VERSION", "NA"));
                preferences.setSerialNumberFu(response.optString("SERIAL_NUMBER"));
                preferences.setFirmwareUpgradeChangeset(response.optString("CHANGESET"));
                break;
            case "CURRENT_TIME_ZONE": {
                String zone = response.optString("TIME_ZONE");
                AppStatusApplication.gatewayName = zone;
                // The zone string also goes to gatewayName. An empty zone sets timeZone to null,
                // and an ID that Java does not recognise yields GMT from TimeZone.getTimeZone.
                AppStatusApplication.timeZone = zone.isEmpty() ? null : TimeZone.getTimeZone(zone);
                break;
            }
            // An unknown tag changes nothing.
            default:
                break;
        }
    }
}
