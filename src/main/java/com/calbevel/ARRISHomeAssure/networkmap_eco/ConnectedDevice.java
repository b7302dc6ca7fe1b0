package com.calbevel.ARRISHomeAssure.networkmap_eco;

import java.io.Serializable;

/**
 * A device of the network map.
 */
public class ConnectedDevice implements Serializable {
}
