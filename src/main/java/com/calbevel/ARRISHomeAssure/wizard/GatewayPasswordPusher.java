/*
 * Runs on the UI thread through tryPushPassword. It builds base64 credentials from the current
 * admin password and the new account password, then posts them with the email as an
 * UpdateAdminPassword request. CloudOperationCallback receives the reply and finishes the
 * activity, using this object's delay and message id.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;

/**
 * Posted after a successful account step to set the gateway admin password to the account
 * password. Only INTEL_DEVICE and RDK_DEVICE routers get a request. For other types the wizard
 * finishes without one.
 */
class GatewayPasswordPusher implements Runnable {
    final CloudAccountManagementActivity activity;
    /**
     * Seconds CloudOperationCallback waits before finishing: 20 after sign-in or account
     * confirmation, 0 after a password update.
     */
    final int delaySeconds;
    /**
     * String resource id of the message shown when the wizard finishes.
     */
    final int messageId;

    GatewayPasswordPusher(CloudAccountManagementActivity calling_activity, int delay, int message){
        this.activity = calling_activity;
        this.delaySeconds = delay;
        this.messageId = message;
    }

    @Override
    public void run() {
        final DeviceTypeResolver.DeviceType deviceType = DeviceTypeResolver.resolve(activity.settings.getRouterType());

        if (deviceType == DeviceTypeResolver.DeviceType.INTEL_DEVICE ||
                deviceType == DeviceTypeResolver.DeviceType.RDK_DEVICE) {

            final RequestBuilder builder = new RequestBuilder(activity);
            // If the intent supplied no router password, for example an empty string,
            // defaultPassword is used as the current password.
            final String currentPassword = activity.routerPassword.isEmpty() ?
                    activity.defaultPassword :
                    activity.routerPassword;
            final String credentials = com.calbevel.ARRISHomeAssure.AppStatusApplication.getInstance()
                                                    .buildBase64Credentials(currentPassword,
                                                                            activity.formValues.get(
                                                                                  "Password"),
                                                                            true);
            final String cookie = builder.getSessionCookie();
            final String params = builder.buildRequestBody(credentials,
                                          activity.formValues.get("Email"));

            ApiRequest apiRequest = new ApiRequest(activity,
                                                    new CloudOperationCallback(this),
                        cookie, "UpdateAdminPassword",
                activity.getApplicationContext().getString(2131755029));

            apiRequest.invokePostRequestWithOutParams(true, false, false, params);
        } else {
            // No request is sent here, so the callback finishes straight away with a null tracking
            // bundle.
            new CloudOperationCallback(this).finishWithResult();
        }
    }

}
