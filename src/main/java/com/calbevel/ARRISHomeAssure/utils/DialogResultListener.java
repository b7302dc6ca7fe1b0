/*
 * One callback returns the ok flag and the typed text together.
 */
package com.calbevel.ARRISHomeAssure.utils;

/**
 * Result of the friendly-name dialog: ok flag and the text entered.
 */
public interface DialogResultListener {
    void onResult(boolean ok, String text);
}
