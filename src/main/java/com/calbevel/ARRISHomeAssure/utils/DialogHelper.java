/*
 * Shows a non-cancelable OK dialog. While pause has been called and resume has not yet followed,
 * it keeps one request in pending and replays it from resume.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.calbevel.ARRISHomeAssure.R;

/**
 * One-button dialogs for the outcome of a Wi-Fi change. While paused (the screen is not in
 * front), a requested dialog is held and shown on resume.
 */
public class DialogHelper {
    private boolean paused;
    /**
     * Holds only one request: a second dialog asked for while paused replaces the first.
     */
    private Runnable pending;

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (pending != null) {
            Runnable show = pending;
            // Cleared before running so the replayed show starts from an empty slot.
            pending = null;
            show.run();
        }
    }

    /** The change worked; onOk runs when the user presses OK. */
    public void showInfoDialog(Activity activity, int messageRes, View.OnClickListener onOk) {
        show(activity, messageRes, onOk);
    }

    /** The change failed; onOk runs when the user presses OK. */
    public void showErrorDialog(Activity activity, int messageRes, View.OnClickListener onOk) {
        show(activity, messageRes, onOk);
    }

    private void show(final Activity activity, final int messageRes, final View.OnClickListener onOk) {
        if (paused) {
            pending = new Runnable() {
                @Override
                public void run() {
                    show(activity, messageRes, onOk);
                }
            };
            return;
        }
        // setCancelable(false) means only the OK button closes it; the listener gets a null view.
        new AlertDialog.Builder(activity).setMessage(messageRes).setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> onOk.onClick(null)).show();
    }
}
