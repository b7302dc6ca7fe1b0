/*
 * Every method has an empty default body, so a dialog result the screen does not override is
 * silently dropped.
 */
package com.calbevel.ARRISHomeAssure.utils;

/**
 * Button results of the app's shared dialogs; a screen overrides the ones its dialogs use.
 */
public interface DialogCallback {
    default void onAction(boolean confirmed) {
    }

    default void onDismiss(boolean dismissed) {
    }

    default void onRetry() {
    }

    default void onCancel() {
    }

    default void onChoice(boolean choice) {
    }

    default void onErase(boolean erase) {
    }
}
