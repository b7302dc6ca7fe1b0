/*
 * Holds a shared string constant, LOG_PREFIX, for the request layer.
 */
package com.calbevel.ARRISHomeAssure.request;

/**
 * Constants shared by the request layer.
 */
public class Constants {
    public static final String LOG_PREFIX = "HomeNetwork: ";
}
