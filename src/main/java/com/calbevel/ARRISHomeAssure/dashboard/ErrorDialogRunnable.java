/*
 * Shows the login-failure dialog on the UI thread. It keeps the message and the cloud-account flag
 * chosen by LoginCallback so that DialogButtonListener can read them back when the button is
 * pressed.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;

class ErrorDialogRunnable implements Runnable {

    final boolean showCloudAccount;
    final String message;
    final LoginCallback callback;

    ErrorDialogRunnable(LoginCallback callback, String message, boolean showCloudAccount) {
        this.callback = callback;
        this.message = message;
        this.showCloudAccount = showCloudAccount;
    }

    @Override
    public void run() {
        AppStatusApplication.getInstance().showDialogWithListener(callback.activity, message, false, "", new DialogButtonListener(this));
    }
}
