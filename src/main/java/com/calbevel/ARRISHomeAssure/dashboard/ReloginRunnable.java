/*
 * Runs on the UI thread after a successful service login and resumes the device-info check that
 * finishes login.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

class ReloginRunnable implements Runnable {

    final LoginCallback callback;

    ReloginRunnable(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.loginActivity.checkDeviceInfoThenContinue();
    }
}
