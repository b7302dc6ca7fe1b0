/*
 * Runs a set number of iperf client tests against the host stored in preferences, one per tick of
 * a fixed-rate schedule, and hands each measured speed to a SpeedSampleListener. start() creates
 * one Iperf3 object and a scheduled pool. Each tick configures and runs a test that writes JSON to
 * output.txt in the cache directory, then posts to handler, which reads and parses that file. The
 * handler then reports the speed held by the application singleton: offsetY in primary mode,
 * offsetX otherwise. The post for the last run, or an IperfException on that run, triggers the
 * finished callback; stop() shuts the pool down.
 */
package com.calbevel.ARRISHomeAssure.speedTestServices;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.json.JsonReplyReader;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.listeners.SpeedSampleListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.iPerf3.IperfEventListener;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.iPerf3.IperfException;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.iPerf3.IperfOutputReader;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.iPerf3.Iperf3;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IperfTestScheduler
{

    /**
     * Number of tests to run. Ticks after runCount passes this value run no test but still reach
     * freeTest(), because the schedule keeps firing until stop().
     */
    private int repeatCount = 0;
    private Context context;
    private String serverHost = "";
    private int serverPort = 0;
    private int mode = 0;
    private Iperf3 iperf = null;
    private ScheduledExecutorService scheduler;
    /**
     * Created with the constructing thread's looper, so the constructor must run on a looper
     * thread such as the one behind the passed Activity; every listener callback goes out through
     * it.
     */
    private Handler handler = new Handler();
    private int intervalSeconds = 0;
    private SpeedSampleListener callback;
    /**
     * Advanced once per tick on a scheduler thread. Fixed-rate runs of one task never overlap, so
     * each tick sees its own value even though the pool has two threads.
     */
    private int runCount = 0;
    public IperfTestScheduler(Activity activity, int repeatCount,int intervalSeconds, int mode, SpeedSampleListener callback)
    {
        this.repeatCount = repeatCount;
        this.context = activity;
        this.callback = callback;
        this.intervalSeconds = intervalSeconds;
        this.mode = mode;
        // The gateway the app is logged into; its address setting may carry the web port.
        this.serverHost   = new AppPreferences(activity).getDeviceInfoHostname().split(":")[0];
        this.serverPort   = UrlConstants.DEFAULT_SERVER_PORT;
        runCount = 0;
    }

    public void start()
    {
        iperf = new Iperf3();
        scheduler = Executors.newScheduledThreadPool(2);
        // Initial delay is 0, so the first test starts at once. intervalSeconds must be above 0 or
        // this call throws IllegalArgumentException. A test that outlasts the interval makes the
        // next tick start late rather than run alongside it.
        scheduler.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run() {
                // Only IperfException is caught. Any other exception leaving run() makes the
                // executor suppress all later ticks, and freeTest() is skipped for that tick.
                try {
                    runCount++;
                    // With repeatCount 3, ticks 1 to 3 run tests and tick 4 onward only frees the
                    // test.
                    if (runCount <= repeatCount)
                    {
                        // prepare a fresh test before configuring it
                        iperf.newTest();
                        iperf.setCallback(new IperfEventListener(context));
                        iperf.setRole('c');
                        iperf.setServerHostname(serverHost);
                        iperf.setTestDuration(1);
                        iperf.setTestMode(mode);
                        iperf.setParallelStreams(1);
                        iperf.setServerPort(serverPort);
                        // Every run overwrites this one cache file, and the posted Runnable below
                        // reads it back by the same path.
                        iperf.setLogFile(context.getCacheDir() + "/output.txt");
                        iperf.setJsonOutput(true);
                        // An IperfException from any call from newTest() on skips the post below
                        // and goes straight to the catch.
                        iperf.runTest();

                        final int currentRun  = runCount;// capture this run's number for the UI thread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (currentRun <= repeatCount) {
                                    try {
                                        String result = IperfOutputReader.readFile(context.getCacheDir() + "/output.txt");
                                        if (!TextUtils.isEmpty(result)) {
                                            // The speed handed on is read from the application
                                            // singleton after this parse, not taken from a return
                                            // value.
                                            new JsonReplyReader().parse("IPERF_SPEED_TEST", result);
                                            if (mode == UrlConstants.MODE_PRIMARY)
                                                callback.onPrimarySpeed(AppStatusApplication.getInstance().offsetY);
                                            else
                                                callback.onSecondarySpeed(AppStatusApplication.getInstance().offsetX);
                                        } else {
                                            // An empty or null file still yields one sample of 0.
                                            // An exception while reading or parsing yields no
                                            // sample for that run, but the finish check below
                                            // still runs.
                                            if (mode == UrlConstants.MODE_PRIMARY)
                                                callback.onPrimarySpeed(0);
                                            else
                                                callback.onSecondarySpeed(0);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Only the last run's post ends the session: with repeatCount
                                    // 3, the post for run 3 reports its sample and then calls
                                    // reportFinished().
                                    if (currentRun == repeatCount) {
                                        reportFinished();
                                    }
                                }
                            }
                        });
                    }
                } catch (IperfException e)
                {
                    e.printStackTrace();
                    // A failed last run still reports the end, so the caller stops waiting.
                    if (runCount == repeatCount) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                reportFinished();
                            }
                        });
                    }
                }
                // Reached after a completed or failed run and on skipped ticks alike; the next run
                // calls newTest() again before configuring.
                iperf.freeTest();
            }
        }, 0, intervalSeconds, TimeUnit.SECONDS);
    }

    /** Tells the listener that the runs of this mode are over. */
    private void reportFinished()
    {
        if (mode == UrlConstants.MODE_PRIMARY)
            callback.onPrimaryFinished(true);
        else
            callback.onSecondaryFinished(true);
    }

    public void stop()
    {
        if (scheduler != null)
        {
            // Interrupts a running tick and cancels later ones, with no finished callback from
            // this path. Results already posted to handler still reach the listener.
            scheduler.shutdownNow();
        }

    }
}
