/*
 * Two separate callbacks: whether location services are on, and whether permission was granted.
 */
package com.calbevel.ARRISHomeAssure.listeners;

/**
 * Location service and permission checks of AppUtils.
 */
public interface LocationCallback {
    void onLocationServiceStatus(boolean enabled);

    void onLocationPermissionGranted(boolean granted);
}
