/*
 * Wraps the app's default SharedPreferences in typed getters and setters, one fixed key per value,
 * so code across the app shares one store of login, Wi-Fi, device, firmware and registration
 * settings. Each instance looks up the store once in its constructor, from a given Context or from
 * the application singleton. Writes go through a fresh Editor each time and use commit(), except
 * the two setters near the end that use apply(). Getters return a per-key default when nothing is
 * stored, so an unset value reads differently from key to key. registerListener() forwards each
 * change to a caller's OnPreferenceChangedListener.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;

import java.util.HashSet;
import java.util.Set;

public class AppPreferences {
    /**
     * Every accessor reads or writes through this one store.
     */
    private SharedPreferences preferences;
    /**
     * Reassigned by each setter before use, so no write depends on an earlier one.
     */
    private SharedPreferences.Editor editor;

    /**
     * Takes its context from AppStatusApplication.getInstance(), for callers that have no Context
     * at hand.
     */
    public AppPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppStatusApplication.getInstance());
    }

    /**
     * Any Context of the app reaches the same default store as the no-argument constructor, since
     * the default preferences are keyed by package name.
     */
    public AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Generic setter for callers with their own keys. commit() writes synchronously and its
     * success flag is dropped.
     */
    public void putBoolean(String preferenceKey, boolean value) {
        editor = preferences.edit();
        editor.putBoolean(preferenceKey, value);
        editor.commit();
    }

    public void putString(String preferenceKey, String value) {
        editor = preferences.edit();
        editor.putString(preferenceKey, value);
        editor.commit();
    }

    /**
     * A missing key reads as false. A key stored under another type makes the platform throw
     * ClassCastException.
     */
    public boolean getBoolean(String preferenceKey) {
        return this.preferences.getBoolean(preferenceKey, false);
    }

    /**
     * A missing key reads as an empty string, not null.
     */
    public String getString(String preferenceKey) {
        return this.preferences.getString(preferenceKey, "");
    }

    /**
     * Removes every key in the default store, including keys written elsewhere through it;
     * afterwards each getter returns its default, e.g. isFirstTimeToLogin() is true again.
     */
    public void clearAll() {
        this.editor = preferences.edit();
        this.editor.clear();
        this.editor.commit();
    }

    public void setAutoLogin(boolean isAutoLogin) {
        editor = preferences.edit();
        editor.putBoolean("AUTO_LOGIN", isAutoLogin);
        editor.commit();
    }

    public boolean isAutoLogin() {
        return this.preferences.getBoolean("AUTO_LOGIN", false);
    }

    public void setFirstTimeToLogin(boolean isFirst) {
        editor = preferences.edit();
        editor.putBoolean("FIRST_TIME_TO_LOGIN", isFirst);
        editor.commit();
    }


    /**
     * Defaults to true, so a fresh install counts as a first login until false is stored.
     */
    public boolean isFirstTimeToLogin() {
        return this.preferences.getBoolean("FIRST_TIME_TO_LOGIN", true);
    }

    /**
     * No getter for this key exists in this class; read it with
     * getBoolean("CHANGE_PASSWORD_STATUS").
     */
    public void setChangePasswordStatus(Boolean isChange) {
        editor = preferences.edit();
        editor.putBoolean("CHANGE_PASSWORD_STATUS", isChange);
        editor.commit();
    }

    public void setTimeZoneStatus(Boolean isChange) {
        editor = preferences.edit();
        editor.putBoolean("TIME_ZONE_STATUS", isChange);
        editor.commit();
    }

    public Boolean getTimeZoneStatus() {
        return this.preferences.getBoolean("TIME_ZONE_STATUS", false);
    }

    public void setShowWifiOptimizationInHome(boolean isShowWifiOptimization) {
        editor = preferences.edit();
        editor.putBoolean("SHOW_WIFI_OPTIMIZATION_IN_HOME", isShowWifiOptimization);
        editor.commit();
    }

    /**
     * Defaults to true, unlike most boolean keys here.
     */
    public boolean isShowWifiOptimizationInHome() {
        return this.preferences.getBoolean("SHOW_WIFI_OPTIMIZATION_IN_HOME", true);
    }

    /**
     * This class never writes WIFI_OPTIMIZATION_STATUS, so the result is true unless another
     * writer stores the key.
     */
    public boolean getWifiOptimizationStatus() {
        return this.preferences.getBoolean("WIFI_OPTIMIZATION_STATUS", true);
    }

    /**
     * A null set passed here removes the key on commit, so the getter falls back to its empty
     * default.
     */
    public void setAllowedExtenderType(Set<String> allowedExtenderTypes) {
        editor = preferences.edit();
        editor.putStringSet("ALLOWED_EXTENDER_TYPE", allowedExtenderTypes);
        editor.commit();
    }

    /**
     * Each call with no stored value returns a new empty HashSet. Callers should copy a returned
     * set before changing it, because the store may hand back its own instance.
     */
    public Set<String> getAllowedExtenderType() {
        return this.preferences.getStringSet("ALLOWED_EXTENDER_TYPE", new HashSet<>());
    }

    public void setWifi24Ssid(String wifi24Ssid) {
        editor = preferences.edit();
        editor.putString("WIFI_24_SSID", wifi24Ssid);
        editor.commit();
    }

    public String getWifi24Ssid() {
        return this.preferences.getString("WIFI_24_SSID", "");
    }

    public void setWifi5Ssid(String wifi5Ssid) {
        editor = preferences.edit();
        editor.putString("WIFI_5_SSID", wifi5Ssid);
        editor.commit();
    }

    public String getWifi5Ssid() {
        return this.preferences.getString("WIFI_5_SSID", "");
    }

    public void setWifiKey(String wifiKey) {
        editor = preferences.edit();
        editor.putString("WIFI_KEY", wifiKey);
        editor.commit();
    }

    public String getWifiKey() {
        return this.preferences.getString("WIFI_KEY", "");
    }

    public void setBandSteering(String bandSteering) {
        editor = preferences.edit();
        editor.putString("BAND_STEERING", bandSteering);
        editor.commit();
    }

    /**
     * A missing key reads "1".
     */
    public String getBandSteering() {
        return this.preferences.getString("BAND_STEERING", "1");
    }

    /**
     * No getter for this key exists in this class; read it with getString("GUEST_BAND_STEERING").
     */
    public void setGuestBandSteering(String guestBandSteering) {
        editor = preferences.edit();
        editor.putString("GUEST_BAND_STEERING", guestBandSteering);
        editor.commit();
    }

    public void setNativeBandSteeringEnabled(boolean enabled) {
        editor = preferences.edit();
        editor.putBoolean("NATIVE_BAND_STEERING_ENABLED", enabled);
        editor.commit();
    }

    public boolean isNativeBandSteeringEnabled() {
        return this.preferences.getBoolean("NATIVE_BAND_STEERING_ENABLED", false);
    }

    public void setBandSelection(String bandSelection) {
        editor = preferences.edit();
        editor.putString("BAND_SELECTION", bandSelection);
        editor.commit();
    }

    public String getBandSelection() {
        return this.preferences.getString("BAND_SELECTION", "NA");
    }

    public void setAppVersionCode(int appVersionCode) {
        editor = preferences.edit();
        editor.putInt("APP_VERSION_CODE", appVersionCode);
        editor.commit();
    }

    public int getAppVersionCode() {
        return this.preferences.getInt("APP_VERSION_CODE", 0);
    }

    /**
     * After the commit this also sets requestQueue on the application singleton to null, so any
     * change of model discards the queue held there.
     */
    public void setModel(String model) {
        editor = preferences.edit();
        editor.putString("MODEL", model);
        editor.commit();
        AppStatusApplication.getInstance().requestQueue = null;
    }

    public String getModel() {
        return this.preferences.getString("MODEL", "Wireless Gateway");
    }

    public void setModelNumberForDisplay(String modelForDisplay) {
        editor = preferences.edit();
        editor.putString("MODEL_NUMBER_FOR_DISPLAY", modelForDisplay);
        editor.commit();
    }

    public String getModelNumberForDisplay() {
        return this.preferences.getString("MODEL_NUMBER_FOR_DISPLAY", "Wireless Gateway");
    }

    /**
     * Stored as routerType.toString() and read back only as a String, "NONE" when unset. A null
     * routerType throws NullPointerException here.
     */
    public void setRouterType(DeviceTypeResolver.DeviceType routerType) {
        editor = preferences.edit();
        editor.putString("ROUTER_TYPE", routerType.toString());
        editor.commit();
    }

    public String getRouterType() {
        return this.preferences.getString("ROUTER_TYPE", "NONE");
    }

    public void setSerialNumberFu(String serialNumberFu) {
        editor = preferences.edit();
        editor.putString("SERIAL_NUMBER_FU", serialNumberFu);
        editor.commit();
    }

    public String getSerialNumberFu() {
        return this.preferences.getString("SERIAL_NUMBER_FU", "");
    }

    public void setRemoteEnable(String remoteEnable) {
        editor = preferences.edit();
        editor.putString("REMOTE_ENABLE", remoteEnable);
        editor.commit();
    }

    public String getRemoteEnable() {
        return this.preferences.getString("REMOTE_ENABLE", "0");
    }

    public void setAlreadyRegistered(String alreadyRegistered) {
        editor = preferences.edit();
        editor.putString("ALREADY_REGISTERED", alreadyRegistered);
        editor.commit();
    }

    public String getAlreadyRegistered() {
        return this.preferences.getString("ALREADY_REGISTERED", "0");
    }

    public void setRegistrationCalledDate(String alreadyRegistered) {
        editor = preferences.edit();
        editor.putString("REGISTRATION_CALLED_DATE", alreadyRegistered);
        editor.commit();
    }

    /**
     * Defaults to null, unlike most string getters here, so callers must check for null before
     * use.
     */
    public String getRegistrationCalledDate() {
        return this.preferences.getString("REGISTRATION_CALLED_DATE", null);
    }

    public void setUserAutoLoginPost30sec(String userAutoLoginPost30sec) {
        editor = preferences.edit();
        editor.putString("USER_AUTO_LOGIN_POST_30SEC", userAutoLoginPost30sec);
        editor.commit();
    }

    public String getUserAutoLoginPost30sec() {
        return this.preferences.getString("USER_AUTO_LOGIN_POST_30SEC", "0");
    }

    public void setPrimaryWifiMerged(boolean isPrimaryWifiMerged) {
        editor = preferences.edit();
        editor.putBoolean("PRIMARY_WIFI_MERGED", isPrimaryWifiMerged);
        editor.commit();
    }

    public boolean isPrimaryWifiMerged() {
        return this.preferences.getBoolean("PRIMARY_WIFI_MERGED", false);
    }

    /**
     * No getter for this key exists in this class; read it with
     * getString("ALREADY_SALESFORCE_REGISTERED").
     */
    public void setAlreadySalesforceRegistered(String alreadyRegistered) {
        editor = preferences.edit();
        editor.putString("ALREADY_SALESFORCE_REGISTERED", alreadyRegistered);
        editor.commit();
    }

    public void setUserLogin(String userLogin) {
        editor = preferences.edit();
        editor.putString("USER_LOGIN", userLogin);
        editor.commit();
    }

    public String getUserLogin() {
        return this.preferences.getString("USER_LOGIN", "0");
    }

    public void setCurrentBssid(String currentBssid) {
        editor = preferences.edit();
        editor.putString("CURRENT_BSSID", currentBssid);
        editor.commit();
    }

    public String getCurrentBssid() {
        return this.preferences.getString("CURRENT_BSSID", "NA");
    }

    public void setFirmwareInProgress(Boolean firmwareInProgress) {
        editor = preferences.edit();
        editor.putBoolean("FIRMWARE_IN_PROGRESS", firmwareInProgress);
        editor.commit();
    }

    public Boolean getFirmwareInProgress() {
        return this.preferences.getBoolean("FIRMWARE_IN_PROGRESS", false);
    }

    public void setFirmwareUpgradeAvailabale(Boolean firmwareUpgradeAvailabale) {
        editor = preferences.edit();
        editor.putBoolean("FIRMWARE_UPGRADE_AVAILABLE", firmwareUpgradeAvailabale);
        editor.commit();
    }

    public Boolean isFirmwareUpgradeAvailable() {
        return this.preferences.getBoolean("FIRMWARE_UPGRADE_AVAILABLE", false);
    }

    public void setFirmwareCalledDate(String firmwareCalledDate) {
        editor = preferences.edit();
        editor.putString("FIRMWARE_CALLED_DATE", firmwareCalledDate);
        editor.commit();
    }

    public String getFirmwareCalledDate() {
        return this.preferences.getString("FIRMWARE_CALLED_DATE", null);
    }

    public void setFirmwareUpgradeChangeset(String changeSet) {
        editor = preferences.edit();
        editor.putString("FIRMWARE_UPGRADE_CHANGESET", changeSet);
        editor.commit();
    }

    public String getFirmwareUpgradeChangeset() {
        return this.preferences.getString("FIRMWARE_UPGRADE_CHANGESET", "");
    }

    public void setFirmwareLatestVersion(String firmwareLatestVersion) {
        editor = preferences.edit();
        editor.putString("FIRMWARE_LATEST_VERSION", firmwareLatestVersion);
        editor.commit();
    }

    public String getFirmwareLatestVersion() {
        return this.preferences.getString("FIRMWARE_LATEST_VERSION", "");
    }

    public void setMacAddr(String macAddr) {
        editor = preferences.edit();
        editor.putString("MAC_ADDR", macAddr);
        editor.commit();
    }

    public String getMacAddr() {
        return this.preferences.getString("MAC_ADDR", "");
    }

    public void setNmapListHeaderStates(String nmapListHeaderStates) {
        editor = preferences.edit();
        editor.putString("NMAP_LIST_HEADER_STATES", nmapListHeaderStates);
        editor.commit();
    }

    public String getNmapListHeaderStates() {
        return this.preferences.getString("NMAP_LIST_HEADER_STATES", "");
    }

    public void setLastOnlineTime(String lastOnlineTime) {
        editor = preferences.edit();
        editor.putString("LAST_ONLINE_TIME", lastOnlineTime);
        editor.commit();
    }

    /**
     * The default is computed on each call: when unset it returns the current time in milliseconds
     * as a string, so an unset value changes from one call to the next.
     */
    public String getLastOnlineTime() {
        return this.preferences.getString("LAST_ONLINE_TIME", "" + System.currentTimeMillis());
    }

    public void setNetworkType(String networkType) {
        editor = preferences.edit();
        editor.putString("NETWORK_TYPE", networkType);
        editor.commit();
    }

    public String getNetworkType() {
        return this.preferences.getString("NETWORK_TYPE", "");
    }

    public void setLcaVersion(int lcaVersion) {
        editor = preferences.edit();
        editor.putInt("LCA_VERSION", lcaVersion);
        editor.commit();
    }

    public int getLcaVersion() {
        return this.preferences.getInt("LCA_VERSION", 0);
    }

    /** The gateway can show its radios as one network (a capability it reports). */
    public void setRadioMergeSupported(boolean supported) {
        editor = preferences.edit();
        editor.putBoolean("RADIO_MERGE_SUPPORTED", supported);
        editor.commit();
    }

    public boolean isRadioMergeSupported() {
        return this.preferences.getBoolean("RADIO_MERGE_SUPPORTED", false);
    }

    /** "1" when the gateway steers its clients between bands. */
    public void setClientSteeringFlag(String flag) {
        editor = preferences.edit();
        editor.putString("CLIENT_STEERING_FLAG", flag);
        editor.commit();
    }

    public String getClientSteeringFlag() {
        return this.preferences.getString("CLIENT_STEERING_FLAG", "0");
    }

    public void setLcaUsesGwIpAddress(boolean isLcaUsesGwIpAddress) {
        editor = preferences.edit();
        editor.putBoolean("IS_LCA_USES_GW_IP_ADDRESS", isLcaUsesGwIpAddress);
        editor.commit();
    }

    public boolean isLcaUsesGwIpAddress() {
        return this.preferences.getBoolean("IS_LCA_USES_GW_IP_ADDRESS", false);
    }

    /**
     * No getter for PRODUCT_NAME exists in this class; read it with getString("PRODUCT_NAME").
     */
    public void setProductName(String productName) {
        editor = preferences.edit();
        editor.putString("PRODUCT_NAME", productName);
        editor.commit();
    }

    /**
     * Reads key "S_NO", which no setter in this class writes, so it returns the fixed default
     * unless another writer stores that key.
     */
    public String getSerialNo() {
        return this.preferences.getString("S_NO", "4013 8342 1200 0162 4515 1111");
    }

    /**
     * Key "complete" is lower-case; keys are case-sensitive, so it is separate from any upper-case
     * key.
     */
    public void setComplete(boolean complete) {
        editor = preferences.edit();
        editor.putBoolean("complete", complete);
        editor.commit();
    }

    public void setHncEnabled(boolean enabled) {
        editor = preferences.edit();
        editor.putBoolean("HNC_ENABLED", enabled);
        editor.commit();
    }

    public boolean isHncEnabled() {
        return this.preferences.getBoolean("HNC_ENABLED", false);
    }

    public void setHncSteeringControlUrl(String url) {
        editor = preferences.edit();
        editor.putString("HNC_STEERING_CONTROL_URL", url);
        editor.commit();
    }

    public String getHncSteeringControlUrl() {
        return this.preferences.getString("HNC_STEERING_CONTROL_URL", "");
    }

    public void setHncClientSteeringEnabled(boolean enabled) {
        editor = preferences.edit();
        editor.putBoolean("HNC_CLIENT_STEERING_ENABLED", enabled);
        editor.commit();
    }

    public boolean isHncClientSteeringEnabled() {
        return this.preferences.getBoolean("HNC_CLIENT_STEERING_ENABLED", false);
    }

    /**
     * True only when both keys are stored as true; both default to false, so an empty store gives
     * false.
     */
    public boolean isHncFullyEnabled() {
        return isHncEnabled() && isHncClientSteeringEnabled();
    }

    /**
     * The version is kept under the key "0.0", with "1.0" returned when unset; setVersion() writes
     * that same key.
     */
    public String getVersion() {
        return this.preferences.getString("0.0", "1.0");
    }

    public void setVersion(String version) {
        editor = preferences.edit();
        editor.putString("0.0", version);
        editor.commit();
    }

    /**
     * Every call adds another listener and nothing here removes it; changeListeners holds each one,
     * as the preferences keep them only weakly. The value passed on is read back from getAll(), so
     * it is null when the key was removed.
     */
    public void registerListener(final OnPreferenceChangedListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {


            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                // getAll() copies every entry on each change, and the value arrives as Object in
                // whatever type was stored, so the listener must cast it by key.
                listener.onPreferenceChanged(s, sharedPreferences.getAll().get(s));
            }
        };
        changeListeners.add(changeListener);
        this.preferences.registerOnSharedPreferenceChangeListener(changeListener);
    }

    /**
     * Static and shared by all instances, so a listener registered through any instance stays
     * reachable for the life of the process.
     */
    private static final java.util.List<SharedPreferences.OnSharedPreferenceChangeListener> changeListeners = new java.util.ArrayList<>();

    /**
     * Default host string when nothing is stored. IperfTestScheduler keeps only the part before
     * the first ':', e.g. "host:8080" gives "host".
     */
    public String getDeviceInfoHostname() {
        return this.preferences.getString("DEVICE_INFO_HOSTNAME", "gateway.example");
    }

    public void setDeviceInfoHostname(String deviceInfoHostname) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_HOSTNAME", deviceInfoHostname);
        editor.commit();
    }

    /**
     * Shares its default with getDeviceInfoHostname(), so both read the same string when unset.
     */
    public String getDeviceInfoIpaddress() {
        return this.preferences.getString("DEVICE_INFO_IPADDRESS", "gateway.example");
    }

    public void setDeviceInfoIpaddress(String deviceInfoIpaddress) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_IPADDRESS", deviceInfoIpaddress);
        editor.commit();
    }

    /**
     * This and the following device-info getters return "NA" when unset.
     */
    public String getDeviceInfoDuid() {
        return this.preferences.getString("DEVICE_INFO_DUID", "NA");
    }

    public void setDeviceInfoDuid(String deviceInfoDuid) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_DUID", deviceInfoDuid);
        editor.commit();
    }

    public String getDeviceInfoOui() {
        return this.preferences.getString("DEVICE_INFO_OUI", "NA");
    }

    public void setDeviceInfoOui(String deviceInfoOui) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_OUI", deviceInfoOui);
        editor.commit();
    }

    public String getDeviceInfoUspConnection() {
        return this.preferences.getString("DEVICE_INFO_USP_CONNECTION", "NA");
    }

    public void setDeviceInfoUspConnection(String deviceInfoOui) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_USP_CONNECTION", deviceInfoOui);
        editor.commit();
    }

    public String getDeviceInfoSerial() {
        return this.preferences.getString("DEVICE_INFO_SERIAL", "NA");
    }

    public void setDeviceInfoSerial(String deviceInfoSerial) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_SERIAL", deviceInfoSerial);
        editor.commit();
    }

    /**
     * No getter for this key exists in this class; read it with
     * getString("DEVICE_INFO_USP_ENDPOINT").
     */
    public void setDeviceInfoUspEndpoint(String deviceInfoUspEndpoint) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_USP_ENDPOINT", deviceInfoUspEndpoint);
        editor.commit();
    }

    public void setDeviceRegUrl(String deviceInfoUspEndpoint) {
        editor = preferences.edit();
        editor.putString("DEVICE_REG_URL", deviceInfoUspEndpoint);
        editor.commit();
    }

    public String getDeviceRegUrl() {
        return this.preferences.getString("DEVICE_REG_URL", "NA");
    }

    public void setAcceptEulaDone(String accpt) {
        editor = preferences.edit();
        editor.putString("ACCEPT_EULA_DONE", accpt);
        editor.commit();
    }

    public String getAcceptEulaDone() {
        return this.preferences.getString("ACCEPT_EULA_DONE", "0");
    }

    /**
     * No getter for this key exists in this class; read it with getString("EULA_ACCEPTANCE_INFO").
     */
    public void setEulaAcceptanceInfo(String acceptanceInfo) {
        editor = preferences.edit();
        editor.putString("EULA_ACCEPTANCE_INFO", acceptanceInfo);
        editor.commit();
    }

    public void setDoNotShowRegistration(String dont_show) {
        editor = preferences.edit();
        editor.putString("DO_NOT_SHOW_REGISTRATION", dont_show);
        editor.commit();
    }

    public String getDoNotShowRegistration() {
        return this.preferences.getString("DO_NOT_SHOW_REGISTRATION", "0");
    }

    public void setDefLoginPasswd(String pass) {
        editor = preferences.edit();
        editor.putString("DEF_LOGIN_PASSWD", pass);
        editor.commit();
    }

    public String getDefLoginPasswd() {
        return this.preferences.getString("DEF_LOGIN_PASSWD", "");
    }

    public void setDefLoginUsername(String user_name) {
        editor = preferences.edit();
        editor.putString("DEF_LOGIN_USERNAME", user_name);
        editor.commit();
    }

    public String getDefLoginUsername() {
        return this.preferences.getString("DEF_LOGIN_USERNAME", "");
    }

    /**
     * apply() makes the value visible to getters at once but writes to disk in the background,
     * unlike the commit() setters.
     */
    public void setDeviceInfoSerialAtLoginTime(String deviceInfoSerial) {
        editor = preferences.edit();
        editor.putString("DEVICE_INFO_SERIAL_AT_LOGIN_TIME", deviceInfoSerial);
        editor.apply();

    }

    public String getDeviceInfoSerialAtLoginTime() {
        return this.preferences.getString("DEVICE_INFO_SERIAL_AT_LOGIN_TIME", "NA");
    }

    public String getLastKnownCorrectBssid() {
        return this.preferences.getString("LAST_KNOWN_CORRECT_BSSID", "NA");
    }

    /**
     * Uses apply() like setDeviceInfoSerialAtLoginTime(), so the disk write finishes after this
     * returns.
     */
    public void setLastKnownCorrectBssid(String LastKnownCorrectBssid) {
        editor = preferences.edit();
        editor.putString("LAST_KNOWN_CORRECT_BSSID", LastKnownCorrectBssid);
        editor.apply();
    }

    /**
     * Implemented by callers of registerListener(). The platform delivers preference changes on
     * the main thread.
     */
    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(String key, Object val);
    }


}
