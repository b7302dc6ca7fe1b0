/*
 * Four callbacks: live download and upload speeds, the end of the download, and the end of the
 * whole test.
 */
package com.calbevel.ARRISHomeAssure.listeners;

/**
 * Follows the gateway's internet speed test: download, then upload, in Mbit/s.
 */
public interface SpeedTestListener {
    /** The test ended, failed or not. */
    void onTestFinished(boolean finished, boolean failed);

    void onDownloadFinished(boolean finished);

    void onDownloadSpeed(double mbps);

    void onUploadSpeed(double mbps);
}
