/*
 * Four callbacks: a speed for each direction as samples arrive, and a finished flag for each
 * direction.
 */
package com.calbevel.ARRISHomeAssure.listeners;

/**
 * Receives the iperf3 samples of a speed test: primary runs measure the download, secondary runs
 * the upload, in Mbit/s.
 */
public interface SpeedSampleListener {
    void onPrimarySpeed(double mbps);

    void onSecondarySpeed(double mbps);

    /** The primary runs are done. */
    void onPrimaryFinished(boolean finished);

    /**
     * The secondary, upload runs are done.
     */
    void onSecondaryFinished(boolean finished);
}
