/*
 * Reports whether one action succeeded, with a message only on failure.
 */
package com.calbevel.ARRISHomeAssure.utils;

/**
 * Success or failure of a single action.
 */
public interface ActionCallback {
    void onSuccess();

    void onFailure(String message);
}
