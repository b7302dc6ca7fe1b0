/*
 * Sends one GET to a given steering-control URL through ApiRequest and maps the reply to an
 * ActionCallback. A reply of "Ok" in any letter case is success; anything else is failure with the
 * app's unexpected-error message. requestSteering() stores the activity and callback that
 * onResult() later uses, so a second request before the first reply replaces them.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.app.Activity;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;

public class HncSteeringController implements ResponseListener {

    private ActionCallback callback;
    private Activity activity;

    public HncSteeringController() {
    }

    public void requestSteering(Activity activity, String url, ActionCallback callback) {
        this.callback = callback;
        this.activity = activity;
        new ApiRequest(activity, this, url, "REQUEST_TAG_HNC_STEERING_CONTROL", activity.getApplicationContext().getString(R.string.status_connecting)).invokeGetRequest(true, true);
    }

    @Override
    public void onResult(String tag, String response) {
        AppLogger.debug(tag, "Response for " + tag + " IS " + response);
        if (response.equalsIgnoreCase("Ok")) {
            if (this.callback != null) {
                this.callback.onSuccess();
            }
            return;
        }
        if (this.callback != null) {
            // Uses the activity saved by requestSteering(), so onResult() depends on that call
            // having run first.
            this.callback.onFailure(this.activity.getApplicationContext().getString(R.string.unexpected_error_occurred_toast));
        }
    }

}
