/*
 * Polls a speed-test status endpoint every intervalSeconds and turns the replies into download and
 * upload figures for a SpeedTestListener. start() posts pollTask, which sends a GET through
 * ApiRequest with this object as the ResponseListener and then reposts itself. onResult() reads
 * the first entry of the list that getWifiNetworks() on the application singleton returns, and
 * walks two phases: download until its progress reads "100", then upload until that reads "100".
 * secondPhaseStarted carries the phase from reply to reply, and stop() resets it and removes the
 * pending poll.
 */
package com.calbevel.ARRISHomeAssure.speedTestServices;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.listeners.SpeedTestListener;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.model.SpeedTestResult;

import java.util.ArrayList;

public class OoklaSpeedTester implements ResponseListener {
    /**
     * Runs pollTask; like uiHandler it is bound to the looper of the thread that builds this
     * object.
     */
    private Handler handler;
    private Handler uiHandler = new Handler();
    private int intervalSeconds = 0;
    private boolean secondPhaseStarted = false;
    private SpeedTestListener listener;
    private Runnable pollTask;
    private Activity activity;
    private ArrayList<SpeedTestResult> results;

    public OoklaSpeedTester(Activity activity, int intervalSeconds, SpeedTestListener callback) {
        this.activity = activity;
        this.intervalSeconds = intervalSeconds;
        this.listener = callback;
        handler = new Handler();
    }

    public void start() {
        pollTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // A new request goes out on every tick, whether or not the previous reply has
                    // come back.
                    new ApiRequest(activity, OoklaSpeedTester.this, new RequestBuilder(activity).getOoklaSpeedTestUrl(), "OOKLA_SPEED_TEST_ALL", activity.getResources().getString(R.string.status_connecting)).invokeGetRequest(false , false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Seconds become milliseconds, e.g. 2 gives 2000. The task reposts even when the
                // request threw, so polling only ends through stop().
                handler.postDelayed(pollTask, intervalSeconds * 1000);
            }
        };
        handler.post(pollTask);
    }

    @Override
    public void onResult(String tag, final String response) {
        // Posted so the listener is always called on uiHandler's thread, whatever thread
        // ApiRequest reports on.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tag.equalsIgnoreCase("OOKLA_SPEED_TEST_ALL")) {

                    // An "ERROR" reply in any letter case ends the test the same way as a reply
                    // with no progress below: onTestFinished(true, true), then stop().
                    if (response.equalsIgnoreCase("ERROR")) {
                        listener.onTestFinished(true, true);
                        stop();
                    } else {

                        results = AppStatusApplication.getInstance().getWifiNetworks();
                        // Only the first entry counts, and it must carry a non-empty download or
                        // upload progress; otherwise the run ends as with an error reply.
                        if (results.size() > 0 && (!TextUtils.isEmpty(results.get(0).getDownloadProgress()) || !TextUtils.isEmpty(results.get(0).getUploadProgress()))) {
                            // The switch to the upload phase happens once. The reply that shows
                            // download at "100" reports no speed; later replies read upload speed
                            // instead.
                            if (!secondPhaseStarted && results.get(0).getDownloadProgress().equals("100")) {
                                secondPhaseStarted = true;
                                listener.onDownloadFinished(true);
                                return;// keep polling for the upload phase
                            } else if (secondPhaseStarted && results.get(0).getUploadProgress().equals("100")) {
                                listener.onTestFinished(true, false);
                                stop();
                                return;//finished
                            }

                            try {
                                if (!secondPhaseStarted) {
                                    double downloadMbps = Double.parseDouble(results.get(0).getDownloadSpeed());
                                    // Scales the raw value down by 1,000,000, e.g. "52000000"
                                    // becomes 52.0. A null or non-numeric string is caught below,
                                    // and that reply gives no sample.
                                    listener.onDownloadSpeed(downloadMbps / 1000_000);
                                } else {
                                    double uploadMbps = Double.parseDouble(results.get(0).getUploadSpeed());
                                    listener.onUploadSpeed(uploadMbps / 1000_000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            listener.onTestFinished(true, true);
                            stop();
                        }
                    }
                }
            }
        });
    }
    public void stop() {
        // Resetting the phase lets a later start() begin with download again. removeCallbacks
        // drops only the next scheduled poll; a reply to a request already sent can still reach
        // onResult().
        secondPhaseStarted = false;
        if (handler != null)
            handler.removeCallbacks(pollTask);
    }
}
