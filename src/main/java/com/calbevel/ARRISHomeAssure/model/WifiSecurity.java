/*
 * Holds the values of a network being edited, each null until its setter runs. Also defines the
 * security modes the app understands, each tied to a string resource for its label.
 */
package com.calbevel.ARRISHomeAssure.model;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;

/**
 * A Wi-Fi network's name, password and security mode as the user edits them, with its band.
 */
public class WifiSecurity {

    /** Security modes, each with the label the screens show. */
    public enum SecurityMode {
        /**
         * Constant order matters: fromId indexes values() by position, so inserting or reordering
         * constants changes which mode an id picks.
         */
        WPA2_PSK(R.string.security_wpa2_psk),
        WPA2_PSK_WPA_PSK(R.string.security_wpa2_psk_wpa_psk),
        Unencrypted(R.string.security_unencrypted),
        WPA_PSK(R.string.security_wpa_psk),
        WEP_64(R.string.security_wep_64),
        WEP_128(R.string.security_wep_128),
        WPA2_WPA_Enterprise(R.string.security_wpa2_wpa_enterprise),
        WPA2_Enterprise(R.string.security_wpa2_enterprise),
        Open(R.string.security_open),
        WEP_64_128(R.string.security_wep_64_128),
        WPA_WPA2_PSK_AES(R.string.security_wpa_wpa2_psk_aes),
        WPA2_PSK_AES(R.string.security_wpa2_psk_aes);

        /**
         * A string resource id, resolved each time toString runs.
         */
        private final int labelRes;

        SecurityMode(int labelRes) {
            this.labelRes = labelRes;
        }

        public int getLabelRes() {
            return labelRes;
        }

        /** The mode at that position of this list, as the screens pass it on. */
        public static SecurityMode fromId(int id) {
            // An id outside 0 to 11 throws ArrayIndexOutOfBoundsException; for example, 2 gives
            // Unencrypted.
            return values()[id];
        }

        @Override
        public String toString() {
            // Needs the application instance to exist. It returns the localized label, while
            // name() still gives the constant name that GuestNetwork and RadioInfo pass to
            // valueOf.
            return AppStatusApplication.getInstance().getString(labelRes);
        }
    }

    private String ssid;
    private String password;
    private SecurityMode securityMode;
    private BandInfo bandInfo;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public SecurityMode getSecurityMode() {
        return securityMode;
    }

    public void setSecurityMode(SecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public BandInfo getBandInfo() {
        return bandInfo;
    }

    public void setBandInfo(BandInfo bandInfo) {
        this.bandInfo = bandInfo;
    }
}
