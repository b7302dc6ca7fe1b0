/*
 * Receives the device whose box changed; its new state is already in the adapter's selection list.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;

/**
 * A device was picked or unpicked in a DeviceListAdapter.
 */
public interface DeviceSelectionListener {
    void onSelectionChanged(ConnectedDevice device);
}
