/*
 * Logs each output line of an iperf3 run at debug level under the tag "Iperf3"; the context is not
 * kept.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.iPerf3;

import android.content.Context;

import com.calbevel.ARRISHomeAssure.log.AppLogger;

/**
 * Receives what an iperf3 run reports while it runs; the lines go to the app's log.
 */
public class IperfEventListener {
    public IperfEventListener(Context context) {
    }

    public void onLine(String line) {
        AppLogger.debug("Iperf3", line);
    }
}
