/*
 * Handles the button on the login-failure dialog. It opens cloud account management or runs the
 * device-info check that ends login, depending on the flag ErrorDialogRunnable received.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.view.View;

class DialogButtonListener implements View.OnClickListener {

    final ErrorDialogRunnable errorDialog;

    DialogButtonListener(ErrorDialogRunnable errorDialog) {
        this.errorDialog = errorDialog;
    }

    @Override
    public void onClick(View view) {
        boolean showCloudAccount = errorDialog.showCloudAccount;
        LoginActivity loginActivity = errorDialog.callback.loginActivity;
        if (showCloudAccount) {
            loginActivity.openCloudAccountManagement();
        } else {
            loginActivity.checkDeviceInfoThenContinue();
        }
    }
}
