package com.calbevel.ARRISHomeAssure.model;

/**
 * One radio of the gateway.
 */
public class RadioInfo {
}
