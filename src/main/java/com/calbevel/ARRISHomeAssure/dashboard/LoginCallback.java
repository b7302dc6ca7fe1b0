/*
 * Receives the result of LoginService.login for LoginActivity and moves it back onto the UI
 * thread. A failure code becomes an error message plus a flag that decides whether the dialog
 * button opens cloud account management or retries the device-info check. Success resumes the
 * device-info check through ReloginRunnable.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.app.Activity;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.login.AccountSession;
import com.calbevel.ARRISHomeAssure.login.LoginResultListener;

class LoginCallback implements LoginResultListener {

    final LoginActivity loginActivity;
    final Activity activity;

    LoginCallback(LoginActivity loginActivity, Activity activity) {
        this.loginActivity = loginActivity;
        this.activity = activity;
    }

    @Override
    public void onFailure(int error) {
        int resourceId;
        boolean cloudAccount;
        // Codes 4, 2, 3, 6, 7 and 8 each pick their own message and set the cloud-account flag.
        // Any other code, for example 1 or a negative value, falls back to router_login_err, and
        // the button then runs the device-info check instead.
        if (error == 4) {
            cloudAccount = true;
            resourceId = R.string.router_login_err_wan;
        } else if (error == 2) {
            cloudAccount = true;
            resourceId = R.string.router_login_err_wan_nat;
        } else if (error == 3) {
            cloudAccount = true;
            resourceId = R.string.router_login_err_wan_firewall;
        } else if (error == 6) {
            cloudAccount = true;
            resourceId = R.string.router_login_err_pwd;
        } else if (error == 7) {
            cloudAccount = true;
            resourceId = R.string.router_login_err_server;
        } else if (error == 8) {
            cloudAccount = true;
            resourceId = R.string.router_login_err_network;
        } else {
            cloudAccount = false;
            resourceId = R.string.router_login_err;
        }
        String message = loginActivity.getString(resourceId);
        activity.runOnUiThread(new ErrorDialogRunnable(this, message, cloudAccount));
    }

    @Override
    public void onSuccess(AccountSession session) {
        loginActivity.runOnUiThread(new ReloginRunnable(this));
    }
}
