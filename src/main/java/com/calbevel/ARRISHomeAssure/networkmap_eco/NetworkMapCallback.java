package com.calbevel.ARRISHomeAssure.networkmap_eco;

/**
 * The screen that hosts a network map list.
 */
public interface NetworkMapCallback {
}
