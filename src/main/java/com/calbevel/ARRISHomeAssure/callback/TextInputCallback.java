/*
 * Implemented by the caller of the edit-text dialog to receive the entered text or the cancel.
 */
package com.calbevel.ARRISHomeAssure.callback;

/**
 * Result of the edit-text dialog.
 */
public interface TextInputCallback {
    void onTextEntered(String text);

    void onTextCancelled();
}
