/*
 * A single callback passes two booleans back from a confirmation dialog.
 */
package com.calbevel.ARRISHomeAssure.utils;

/**
 * Result of a yes/no confirmation dialog.
 */
public interface DeviceEventListener {
    void onDeviceEvent(boolean flag, boolean ok);
}
