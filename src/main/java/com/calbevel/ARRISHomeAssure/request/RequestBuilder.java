/*
 * Turns each gateway call into a URL string and, where the call has one, a JSON body string; it
 * sends nothing itself. Every URL comes from url(path), which reads the host from AppPreferences
 * on each call, so switching to the IP address applies to the next URL built. Bodies come from
 * json(), which pairs keys with values and writes every value as a JSON string. Callers pick the
 * URL method and body method that belong together; only buildRemoteConfig returns both, joined by
 * "<SE>".
 */
package com.calbevel.ARRISHomeAssure.request;

import android.content.Context;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.model.WifiSecurity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.wifi.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the gateway's request URLs and bodies. The gateway is reached at the address the app
 * stores as the device-info host name, or its IP address once the login found that the gateway
 * answers there.
 */
public class RequestBuilder {
    /** Parts of the login credential string: URL_PREFIX + base64 credentials + URL_SUFFIX. */
    public static final String URL_PREFIX = "?arg=";
    public static final String URL_SUFFIX = "&_n=";
    public static final String DEFAULT_GATEWAY_IP = "192.168.0.1";

    /**
     * Created per builder from the given context, and read again for every URL rather than cached
     * here.
     */
    private final AppPreferences preferences;

    public RequestBuilder(Context context) {
        preferences = new AppPreferences(context);
    }

    private String url(String path) {
        String host = preferences.isLcaUsesGwIpAddress() ? preferences.getDeviceInfoIpaddress()
                : preferences.getDeviceInfoHostname();
        return "http://" + host + "/api/" + path;
    }

    public String getBaseUrl() {
        return url("login");
    }

    public String getIpAddressUrl() {
        return url("login?ip=1");
    }

    public String getLogoutUrl() {
        return url("logout");
    }

    public String getDeviceInfoUrl() {
        return url("deviceinfo");
    }

    public String getCapabilitiesUrl() {
        return url("capabilities");
    }

    public String getTimeZoneUrl() {
        return url("timezone");
    }

    /** Sets the gateway's time zone, posted to getTimeZoneUrl(). */
    public String buildTimeZoneBody(String timeZoneId) {
        return json("timezone", timeZoneId);
    }

    /** GET: the radios and guest networks; POST: a radio's channel (buildRadioParams). */
    public String getWifiDetailsUrl() {
        return url("wifi");
    }

    public String buildRadioParams(String radioId, String channel) {
        return json("RADIO_ID", radioId, "CHANNEL", channel);
    }

    public String getBandSteeringUrl() {
        return url("bandsteering");
    }

    public String getBandSteeringBody(String enable) {
        return json("ENABLE", enable);
    }

    /** Where a home network's name, password and security are saved. */
    public String buildEditUrl(WifiSecurity network) {
        return url("wifi/home");
    }

    /** changes: 1 = name, 2 = password, 4 = security mode. */
    public String buildEditParams(WifiSecurity network, String radioId, int changes) {
        // Example: changing the name and password gives changes 1 | 2 = 3, sent as "CHANGES":"3".
        // getSecurityMode must not return null, since name() is called on it.
        return json("RADIO_ID", radioId, "SSID", network.getSsid(), "PASSWORD", network.getPassword(),
                "SECURITY_MODE", network.getSecurityMode().name(), "CHANGES", String.valueOf(changes));
    }

    public String getClientSteeringUrl() {
        return url("clientsteering");
    }

    /** One network name and password for both bands, the gateway steering each client. */
    public String buildClientSteeringParams(String ssid, String password, WifiSecurity.SecurityMode mode, String enable) {
        // mode.name() sends the enum constant's name as the security mode.
        return json("SSID", ssid, "PASSWORD", password, "SECURITY_MODE", mode.name(), "ENABLE", enable);
    }

    public String buildGuestUpdate(WifiSecurity network) {
        return url("wifi/guest");
    }

    public String buildGuestRequest(WifiSecurity network, String guestId, int changes) {
        // Sends the same fields as the home network's body, keyed by GUEST_ID instead of RADIO_ID.
        return json("GUEST_ID", guestId, "SSID", network.getSsid(), "PASSWORD", network.getPassword(),
                "SECURITY_MODE", network.getSecurityMode().name(), "CHANGES", String.valueOf(changes));
    }

    /** The gateway's own web pages, opened in the browser. */
    public String buildWebLoginUrl() {
        return url("").replace("/api/", "/");
    }

    /** "url<SE>body" for switching remote configuration on ("1") or off ("0"). */
    public String buildRemoteConfig(String enable) {
        // Example: enable "1" gives the remoteconfig URL, then "<SE>", then {"ENABLE":"1"}.
        // Whoever receives this string has to split it at "<SE>".
        return url("remoteconfig") + "<SE>" + json("ENABLE", enable);
    }

    public String buildRemoteConfig(String user, String password, String enable) {
        // Same shape as above, with the user and password added.
        return url("remoteconfig") + "<SE>" + json("USER", user, "PASSWORD", password, "ENABLE", enable);
    }

    public String buildFirmwareCheckUrl(boolean install) {
        return url("firmware");
    }

    public String buildFirmwareUpdateUrl() {
        return url("firmware/update");
    }

    public String buildFirmwareUpdateBody() {
        // The version comes from the stored latest-firmware preference, read at call time. If it
        // is null, the key is left out.
        return json("VERSION", preferences.getFirmwareLatestVersion());
    }

    public String getUpdateAdminUsernameUrl() {
        return url("username");
    }

    public String getUpdateAdminUsernameBody(String userName) {
        return json("username", userName);
    }

    public String getUpdateAdminPasswordBody(String password) {
        // Produces the same body as buildRequestData: {"credential": the trimmed value}.
        return buildRequestData(password);
    }

    /** POST: parental control on ("1") or off ("0"), body buildParentalControlData. */
    public String getParentalControlUrl() {
        return url("parental");
    }

    public String buildParentalControlData(String enable) {
        return json("ENABLE", enable);
    }

    /** GET: the devices' block schedules. */
    public String getBlockedDevicesUrl() {
        return url("parental/devices");
    }

    public String getRdkBlockedDevicesUrl() {
        return getBlockedDevicesUrl();
    }

    public String getKeywordFilterUrl() {
        return url("parental/keywords");
    }

    public String getUrlFilterUrl() {
        return url("parental/urls");
    }

    /** POST: add or delete a keyword rule or a device's block schedule. */
    public String getParentalRuleUrl() {
        return url("parental/rule");
    }

    public String buildKeywordRuleBody(String index, String keyword, String days, String start, String end) {
        return json("TYPE", "keyword", "INDEX", index, "KEYWORD", keyword, "DAYS", days, "START", start, "END", end);
    }

    public String buildDeleteRuleBody(ListItem rule) {
        // A keyword rule is deleted by its rule id, sent as INDEX together with DELETE "1".
        return json("TYPE", "keyword", "INDEX", rule.getRuleId(), "DELETE", "1");
    }

    public String buildDeleteRuleBody(String ruleId, String mac) {
        // A device rule is deleted by rule id and MAC, whereas buildDeleteBlockRuleBody sends the
        // rule id alone.
        return json("TYPE", "device", "RULE_ID", ruleId, "MAC", mac, "DELETE", "1");
    }

    public String buildBlockAlwaysBody(String deviceId, String ruleId, String mac) {
        // Blocks all day, 00:00 to 23:59, on the days named by the everyday_text string resource,
        // read through the application instance.
        return json("TYPE", "device", "DEVICE_ID", deviceId, "RULE_ID", ruleId, "MAC", mac,
                "DAYS", AppStatusApplication.getInstance().getString(R.string.everyday_text),
                "START", "00:00", "END", "23:59");
    }

    public String buildScheduledRuleBody(String deviceId, String ruleId, String mac, String days, String start, String end) {
        return json("TYPE", "device", "DEVICE_ID", deviceId, "RULE_ID", ruleId, "MAC", mac, "DAYS", days,
                "START", start, "END", end);
    }

    /** An SBR router's rule for a device: days as a mask (127 = always), hours, and a URL it blocks. */
    public String buildSbrRuleBody(String name, String mac, String days, String start, String end, String blockedUrl) {
        // Example: mask "34" with "10:00" and "19:00" gives DAYS "34", START "10:00" and END
        // "19:00". An empty URL is sent as "", while a null URL drops the key.
        return json("TYPE", "sbr", "NAME", name, "MAC", mac, "DAYS", days, "START", start, "END", end, "URL", blockedUrl);
    }

    /** A device's block for the days of the mask and the hours (Intel's pause: "127", all day). */
    public String buildAddBlockRuleBody(String ruleId, String mac, String days, String start, String end) {
        return json("TYPE", "device", "RULE_ID", ruleId, "MAC", mac, "DAYS", days, "START", start, "END", end);
    }

    public String buildDeleteBlockRuleBody(String ruleId) {
        return json("TYPE", "device", "RULE_ID", ruleId, "DELETE", "1");
    }

    /** GET: the trusted devices (Intel), each in slot "1" or "2". */
    public String getTrustedDevicesUrl() {
        return url("trusted");
    }

    /** POST: trust a device in a slot, body buildAddTrustedDeviceBody. */
    public String getAddTrustedDeviceUrl() {
        return url("trusted/add");
    }

    public String getDeleteTrustedDeviceUrl() {
        return url("trusted/delete");
    }

    public String buildAddTrustedDeviceBody(String type, String mac) {
        return json("TYPE", type, "MAC", mac);
    }

    /**
     * The delete body is identical to the add body; only the URL it is posted to differs.
     */
    public String buildDeleteTrustedDeviceBody(String type, String mac) {
        return json("TYPE", type, "MAC", mac);
    }

    /** POST: add or delete a URL filter rule. */
    public String getRequestUrl() {
        return url("parental/url");
    }

    public String buildUrlFilterRequest(String index, String url, String days, String start, String end) {
        // Unlike buildKeywordRuleBody, this body sends no TYPE key.
        return json("INDEX", index, "URL", url, "DAYS", days, "START", start, "END", end);
    }

    public String buildUrlFilterDeleteRequest(ListItem rule) {
        // Deletes by the rule id, sent as INDEX.
        return json("INDEX", rule.getRuleId(), "DELETE", "1");
    }

    /** POST: start or stop the gateway's iperf3 server, body buildIperfParams. */
    public String getIperfUrl() {
        return url("iperf");
    }

    /** The server's command line and the start or stop code. */
    public String buildIperfParams(String serverCommand, String startStop) {
        return json("COMMAND", serverCommand, "ACTION", startStop);
    }

    /** POST: start or stop the gateway's internet speed test, body buildOoklaParams. */
    public String getOoklaUrl() {
        return url("ookla");
    }

    public String buildOoklaParams(String startStop) {
        return json("ACTION", startStop);
    }

    /** GET: the internet speed test's progress and speeds. */
    public String getOoklaSpeedTestUrl() {
        return url("ookla/status");
    }

    public String getNetworkMapRequest() {
        return url("networkmap");
    }

    public String getFriendlyNamesRequest() {
        return url("friendlynames");
    }

    public String getCaptchaUrl() {
        return url("captcha");
    }

    public String getCaptchaVerifyUrl() {
        return url("captcha/verify");
    }

    public String getDeviceInfoRequest() {
        return getDeviceInfoUrl();
    }

    public String getCaptchaVerifyBody(String text) {
        return json("captcha", text);
    }

    /** Where the admin password is changed; the body carries base64 "1:old:new". */
    public String getAdminPasswordUrl() {
        return url("password");
    }

    public String getUpdateAdminPasswordUrl() {
        return getAdminPasswordUrl();
    }

    public String getSessionCookie() {
        return getAdminPasswordUrl();
    }

    public String buildRequestData(String credentials) {
        // Trims the credential before it is sent. A null credential throws NullPointerException
        // from trim().
        return json("credential", credentials.trim());
    }

    public String buildAdminPasswordBody(String credentials) {
        return buildRequestData(credentials);
    }

    public String buildRequestBody(String credentials, String email) {
        // A null email drops the key, since JSONObject.put removes a key whose value is null.
        return json("credential", credentials.trim(), "email", email);
    }

    /**
     * Builds a JSON object from alternating keys and values. Example: json("ENABLE", "1") returns
     * {"ENABLE":"1"}. Every value stays a string, so "1" is never written as a number.
     */
    private static String json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            // The check i + 1 < length stops before a key that has no value, so an odd trailing
            // key is left out.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                object.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // JSONException only arises for a null key. It is rethrown unchecked, so callers need
            // no try block.
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
