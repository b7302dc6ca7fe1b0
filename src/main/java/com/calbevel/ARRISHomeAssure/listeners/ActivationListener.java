/*
 * One callback: whether joining the Wi-Fi worked, plus a message.
 */
package com.calbevel.ARRISHomeAssure.listeners;

/**
 * Result of connecting the phone to the gateway's Wi-Fi.
 */
public interface ActivationListener {
    void onResult(boolean success, String message);
}
