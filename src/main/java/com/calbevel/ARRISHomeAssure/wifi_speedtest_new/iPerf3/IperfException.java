/*
 * Wraps the IOException or InterruptedException from running iperf3, with a message saying which
 * one happened.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.iPerf3;

/**
 * An iperf3 test that could not be run.
 */
public class IperfException extends Exception {
    public IperfException(String message, Throwable cause) {
        super(message, cause);
    }
}
