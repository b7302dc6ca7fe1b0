/*
 * clear empties only AppDataStore.connectedDevicesMap, the same map AppDataStore.clearCache
 * empties.
 */
package com.calbevel.ARRISHomeAssure.wifi;

/**
 * What the app keeps of the home network between screens.
 */
public class DeviceCache {

    public static void clear() {
        AppDataStore.connectedDevicesMap.clear();
    }
}
