/*
 * Shared static values with no behavior: fixed web pages, support contact details, the iperf3 and
 * discard ports, and the numeric codes of the speed tests.
 */
package com.calbevel.ARRISHomeAssure.api;

import android.net.Uri;

/**
 * Web pages the app opens, the tail of the login payload and the speed-test codes.
 */
public class UrlConstants {
    public static final String HELP_URL = "https://support.example.com/help";
    public static final String INFO_URL = "https://support.example.com/info";
    public static final String SUPPORTED_DEVICES_URL = "https://support.example.com/supported-devices";
    public static final String WEB_URL = "https://www.example.com";
    public static final Uri PRIVACY_POLICY_URL = Uri.parse("https://www.example.com/privacy");
    public static final Uri OOKLA_URL = Uri.parse("https://www.speedtest.net");
    /**
     * Unlike the final constants, these three are plain statics that code may reassign at run
     * time, and every reader then sees the new value.
     */
    public static String termsUrl = "https://www.example.com/terms";
    public static String supportUrl = "https://support.example.com";
    public static String supportTitle = "Support";
    public static final String SUPPORT_PHONE = "+1-555-0100";
    public static final String SUPPORT_EMAIL = "support@example.com";

    /** Last part of the RDK login payload. */
    public static final String ENDPOINT = "mobile";

    /** Address and port the gateway's iperf3 server binds to. */
    public static String iperfHost = "0.0.0.0";
    /**
     * Kept apart from DEFAULT_SERVER_PORT although both are 5201, so changing one leaves the other
     * as it is.
     */
    public static int iperfPort = 5201;
    /** The port where the phone's iperf3 client finds the gateway's server. */
    public static int DEFAULT_SERVER_PORT = 5201;
    /** The gateway's UDP discard port (RFC 863), where the older Wi-Fi test sends its traffic. */
    public static int discardPort = 9;

    public static final int MODE_PRIMARY = 1;
    /**
     * SPEED_TEST_MODE always equals MODE_PRIMARY, 1.
     */
    public static final int SPEED_TEST_MODE = MODE_PRIMARY;
    /**
     * Download and upload use distinct codes, 1 and 2.
     */
    public static final int IPERF_DOWNLOAD_TEST = 1;
    public static final int IPERF_UPLOAD_TEST = 2;

    /** Start and stop codes sent to the gateway. */
    public static final int IPERF_START = 1;
    public static final int IPERF_STOP = 0;
    /**
     * The Ookla and the generic test pairs use the same 1 and 0 as the iperf pair.
     */
    public static final int OOKLA_START = 1;
    public static final int OOKLA_STOP = 0;
    public static final int START_TEST = 1;
    public static final int STOP_TEST = 0;
}
