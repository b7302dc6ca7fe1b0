/*
 * Handles the gateway's reply to the admin-password update and finishes the wizard. onResult logs
 * tracking events and saves the account password as the default login password when the reply
 * matches a success string resource. It then calls finishWithResult after the pusher's delay, or
 * at once when the delay is 0. finishWithResult puts the email and password into the activity's
 * intent with RESULT_OK and shows the final message. GatewayPasswordPusher also calls it directly
 * for device types that send no request.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;

import java.util.concurrent.TimeUnit;

class CloudOperationCallback implements ResponseListener {
    final GatewayPasswordPusher pusher;
    /**
     * Stays null when finishWithResult runs without a request, so the tracking event then gets no
     * bundle.
     */
    Bundle resultBundle;

    CloudOperationCallback(GatewayPasswordPusher task){
        this.pusher = task;
    }

    void finishWithResult() {
        Intent intent = pusher.activity.getIntent();
        intent.putExtra("result", true);
        intent.putExtra("Email", pusher.activity.formValues.get("Email"));
        intent.putExtra("Password", pusher.activity.formValues.get("Password"));
        pusher.activity.setResult(Activity.RESULT_OK, intent);
        AppUtils.dismissAllDialogs();
        AppStatusApplication.getInstance().trackEvent("cloud_account_pushed_to_gateway", resultBundle);
        AppStatusApplication.getInstance().showDismissAlert(pusher.activity,
                pusher.activity.getString(pusher.messageId), true);
    }

    @Override
    public void onResult(String url, String res) {

        if (url.equals("UpdateAdminPassword")) {
            AppStatusApplication.getInstance().trackEvent("management_credential_password_changed",
                    AppStatusApplication.getInstance().getBoxInfoBundle());

            resultBundle = new Bundle();

            if (res.equalsIgnoreCase(pusher.activity.getResources().getString(2131755167))) {
                resultBundle.putString("cloud_operation_status", "success");
                pusher.activity.settings.setDefLoginPasswd(pusher.activity.formValues.get("Password"));
            } else {
                resultBundle.putString("cloud_operation_status", res);
            }
        }

        // With the 20-second delay from the sign-in path, finishing is posted 20000 ms later; with
        // 0 it happens immediately.
        if (pusher.delaySeconds > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithResult();
                }
            }, TimeUnit.SECONDS.toMillis(pusher.delaySeconds));
        } else {
            finishWithResult();
        }
    }
}
