/*
 * Carries one speed-test poll's four values exactly as received, as text, with no parsing or
 * checking. All are fixed at construction, so a later poll needs a new instance.
 */
package com.calbevel.ARRISHomeAssure.model;

/**
 * One poll of the gateway's internet speed test: progress and speed of each direction.
 */
public class SpeedTestResult {
    private final String downloadProgress;
    private final String uploadProgress;
    private final String downloadSpeed;
    private final String uploadSpeed;

    /**
     * The order is download progress, upload progress, download speed, upload speed. All four are
     * Strings, so swapped arguments still compile.
     */
    public SpeedTestResult(String downloadProgress, String uploadProgress, String downloadSpeed, String uploadSpeed) {
        this.downloadProgress = downloadProgress;
        this.uploadProgress = uploadProgress;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
    }

    public String getDownloadProgress() {
        return downloadProgress;
    }

    public String getUploadProgress() {
        return uploadProgress;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public String getUploadSpeed() {
        return uploadSpeed;
    }
}
