/*
 * Runs a Wi-Fi throughput test and shows it as a live line chart plus a one-to-four star rating.
 * hasConnectedNetwork picks one of two paths. When the first capability item reads "1", a start
 * request goes to the iperf URL, and an "Ok" reply builds an IperfTestScheduler that holds this
 * fragment as its SpeedSampleListener, so its onPrimarySpeed values become samples. Otherwise a
 * UDP discard service is started and a one-second Handler tick measures transmitted bytes through
 * TrafficStats. Both paths feed recordSpeedSample, which appends to speedSamples, adds to
 * totalSpeed and redraws the chart, and both end in stopSpeedTest, which rates totalSpeed/10 in
 * showResults. A connectivity receiver, registered in onResume and unregistered in onPause,
 * decides whether a run may start and stops runs on disconnect.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import org.achartengine.renderer.XYSeriesRenderer;
import com.calbevel.ARRISHomeAssure.listeners.SpeedSampleListener;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.networkmap_eco.DeviceInfoSaver;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.speedTestServices.IperfTestScheduler;
import com.calbevel.ARRISHomeAssure.speedTestServices.UDPDiscardProtocolService;
import com.calbevel.ARRISHomeAssure.utils.ActivityUtils;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.wifi.CapabilityItem;

import java.util.ArrayList;
import java.util.Collections;

public class WifiSpeedFragment extends Fragment implements SpeedSampleListener, ResponseListener {

    /**
     * Listens for connectivity broadcasts and is the only code that sets isWifiConnected after its
     * false default.
     */
    private BroadcastReceiver wifiReceiver;
    private AppPreferences gatewayInfo;
    /**
     * Captured once in onCreate; hasConnectedNetwork reads only its first item.
     */
    private ArrayList<CapabilityItem> capabilityItems;
    /**
     * Rebuilt on each confirmed iperf start; until then stopSpeedTest stops the instance built in
     * onCreate.
     */
    private IperfTestScheduler speedTestRunner;
    /**
     * Set when a run starts and cleared by stopSpeedTest and by a failed iperf reply; while it is
     * true, history and save do nothing and iperf replies are acted on.
     */
    private boolean isTestRunning;
    /**
     * Star count 0–4 from the last showResults; stays 0 until a run has a positive average, and is
     * passed to the save screen.
     */
    private int signalLevel = 0;

    @Override
    public void onPrimarySpeed(double bytesPerSecond) {
        // The iperf value is truncated to whole units, then used directly as the sample on that
        // path.
        recordSpeedSample((long) bytesPerSecond);
    }

    @Override
    public void onSecondarySpeed(double average) {
    }

    @Override
    public void onSecondaryFinished(boolean running) {
    }

    @Override
    public void onPrimaryFinished(boolean reset) {
        // The scheduler's primary run ending goes through the same teardown as a manual stop,
        // including the stop request and the rating.
        stopSpeedTest();
    }



    // Fragment Variables
    ImageView ivStar4k;

    ImageView ivStarEmail;

    ImageView ivStarGames;

    ImageView ivStarHD;

    /**
     * Bound and wired to buttonclick by the binding class; it carries the disabled shape while a
     * run is active.
     */
    TextView startStopButton;

    TextView btnSave;

    TextView tvGateway;

    /**
     * Shows the latest sample during a run, and totalSpeed/10 at each tenth tick and when the UDP
     * path stops.
     */
    TextView mCurrentSpeedTextView;

    LinearLayout lySpeedTextValues;

    // Speed Test Variables
    private ArrayList<Integer> speedSamples;


    //chart related fields.
    private org.achartengine.model.XYMultipleSeriesDataset chartSeries;
    private XYSeriesRenderer chartConfig;
    /**
     * Rebuilt from speedSamples on every refresh, with the sample index as x.
     */
    private org.achartengine.model.XYSeries chartData;
    private org.achartengine.renderer.XYMultipleSeriesRenderer chartRenderer;
    /**
     * Every redraw makes a new GraphicalView after removeAllViews, so the container holds a single
     * chart child.
     */
    private org.achartengine.GraphicalView chartView;
    private LinearLayout chartContainer;

    /**
     * Created on the thread that runs onCreate, so speedRunnable runs on that thread's looper and
     * can touch views directly.
     */
    private Handler speedHandler;
    private Runnable speedRunnable;
    /**
     * TrafficStats.getTotalTxBytes() value at the start of the current one-second UDP tick.
     */
    private long lastTxBytes;

    /**
     * False until the receiver sees a connected network with a known SSID; onStartStopClicked
     * refuses to start while it is false.
     */
    private boolean isWifiConnected;

    private MainActivity mainActivity;
    private ImageView signalIcon;

    /**
     * Posts the iperf start or stop request, sending status as its decimal string together with
     * the app's iperf command; this fragment is the ResponseListener, so onResult gets the outcome
     * under the IPERF_SPEED_TEST tag.
     */
    private void showIperfTestDialog(int status) {
        ApiRequest apiRequest = new ApiRequest(mainActivity, this, new RequestBuilder(mainActivity).getIperfUrl(), "IPERF_SPEED_TEST", getResources().getString(R.string.title_ind_dialog));
        apiRequest.invokePostRequestWithOutParams(true, true, false, new RequestBuilder(mainActivity).buildIperfParams(AppStatusApplication.getInstance().getIperfCommand(), status + ""));
    }

    /**
     * Turns one reading into a sample. On the UDP path txBytes is the tick's starting byte count,
     * and the sample is the bytes sent since then expressed in megabits: a rise of 2,621,440 bytes
     * gives 2,621,440 × 8 / 1,048,576 = 20. On the iperf path the value is used as it is.
     */
    private void recordSpeedSample(long txBytes) {
        double speed = 0;

        if (!hasConnectedNetwork()) {
            double total = txBytes;
            total = TrafficStats.getTotalTxBytes() - total;
            if (!((total + "").toLowerCase().contains("e8"))) {
                speed = (total * 8) / (1024 * 1024);
            }
        } else {
            speed = txBytes;
        }

        // currentSpeed feeds both the text that refreshChart sets and the running total below.
        currentSpeed = (long) speed;

        // tickCount starts at 1, so this fires on the 10th, 20th, … sample; the posted text reads
        // totalSpeed when the runnable executes, not when it is posted.
        if (hasConnectedNetwork() && tickCount % 10 == 0) {
            mCurrentSpeedTextView.post(new Runnable() {
                @Override
                public void run() {
                    mCurrentSpeedTextView.setText((totalSpeed / 10) + "");
                }
            });
        }

        // Appended before refreshChart so that the redraw and Collections.max see at least this
        // sample.
        speedSamples.add((int) speed);
        // totalSpeed is never divided by the real sample count: showResults and both tenth-tick
        // texts divide by 10.
        totalSpeed += currentSpeed;
        refreshChart();
        tickCount++;
    }

    // Speed Test Count
    private int tickCount;

    /**
     * Last sample value; resetUi sets it back to 0.
     */
    private float currentSpeed = 0;
    /**
     * Sum of samples since the last resetUi; clickBtnSave treats 0 as nothing to save.
     */
    private float totalSpeed = 0;
    /**
     * totalSpeed / 10 from the last showResults, passed to the save screen.
     */
    private float averageSpeed = 0;
    private DashboardListener dashboardListener;

    public WifiSpeedFragment() {
        // Required empty public constructor
    }

    /**
     * Toggles the test. Starting requires isWifiConnected, which only the connectivity receiver
     * sets, so the error alert shows until a connected broadcast arrives. The button stays
     * disabled while a run is active. Runs therefore end through the tick limit, onPrimaryFinished,
     * a dialog result or a connectivity change.
     */
    public void onStartStopClicked(View view) {

        if (!isTestRunning) {
            if (isWifiConnected) {
                startStopButton.setBackground(getResources().getDrawable(R.drawable.shape_disabled_purple_btn));
                startStopButton.setTextColor(getResources().getColor(R.color.white));
                startStopButton.setEnabled(false);
                // Chooses the path: the iperf start request, whose reply drives onResult, or the
                // local UDP service with byte counting.
                if (hasConnectedNetwork()) {
                    startDefaultSpeedTest();
                } else {
                    getActivity().startService(new Intent(getActivity(), UDPDiscardProtocolService.class));
                    // The baseline is taken just before the first tick is scheduled, so the first
                    // sample covers about one second.
                    lastTxBytes = TrafficStats.getTotalTxBytes();
                    speedHandler.postDelayed(speedRunnable, 1000);
                }
                // Set after either branch. On the iperf path the run is flagged before the server
                // confirms, and onResult requires the flag to act on the reply.
                isTestRunning = true;
                mainActivity.logDebug("From: startSpeedTest --> " + AppUtils.TAG);
            } else {
                AppStatusApplication.getInstance().showWifiAlert(getActivity(), getActivity().getResources().getString(R.string.sc_speedtest_err));
            }
        } else {
            stopSpeedTest();
        }
    }

    @Override
    public void onResult(String dialogTag, String strResult) {
        if (isVisible()) {
            if (strResult.equals(AppStatusApplication.getInstance().getResources().getString(R.string.btn_dlg_tryagain)) || strResult.equals(AppStatusApplication.getInstance().getResources().getString(R.string.btn_dlg_close))) {
                this.mainActivity.handleErrorResponse(strResult, getActivity());
            } else if (dialogTag.equalsIgnoreCase("IPERF_SPEED_TEST") && isTestRunning) {
                if (strResult.equalsIgnoreCase("Ok")) {
                    // Only the reply "Ok", in any case, starts sampling; a new scheduler is built
                    // in SPEED_TEST_MODE with this fragment as its listener.
                    startSpeedTestService(UrlConstants.SPEED_TEST_MODE);
                } else {
                    mainActivity.showMessage(mainActivity, getString(R.string.sc_speedtest_err_2), false);
                    // stopSpeedTest clears the flag again, and it still sends the stop request and
                    // shows results.
                    isTestRunning = false;
                    stopSpeedTest();
                }

            }
        }
    }

    /**
     * Tears down whichever path hasConnectedNetwork selects, re-enables the button and rates the
     * run. It does not check isTestRunning itself: onPause checks before calling, while the
     * connectivity receiver calls it directly.
     */
    void stopSpeedTest() {
        if (!hasConnectedNetwork()) {
            getActivity().stopService(new Intent(getActivity(), UDPDiscardProtocolService.class));
            // Removing the pending tick is what ends the UDP sampling loop.
            speedHandler.removeCallbacks(speedRunnable);
        } else {
            showIperfTestDialog(UrlConstants.STOP_TEST);
            speedTestRunner.stop();
        }
        startStopButton.setBackground(getResources().getDrawable(R.drawable.shape_purple_btn));
        startStopButton.setTextColor(getResources().getColor(R.color.white));
        startStopButton.setEnabled(true);
        // The rating runs on every stop, including stops caused by a connectivity change.
        showResults();
        mainActivity.logDebug("From: stopPumpingService --> " + AppUtils.TAG);
        isTestRunning = false;
    }

    /**
     * Rates the run from totalSpeed / 10 and lights that many stars in the order email, games, HD,
     * 4K. Example: samples summing 180 give 18, which is above 15, so three blue stars and
     * signalLevel 3. An average of 0 or less changes no star and keeps the previous signalLevel.
     * Each call also enables save and logs a wifi_speed_test_completed event carrying the average.
     */
    private void showResults() {



        Animation animFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.wifi_anim_fade2);
        ivStarEmail.startAnimation(animFadeIn);
        ivStarGames.startAnimation(animFadeIn);
        ivStarHD.startAnimation(animFadeIn);
        ivStar4k.startAnimation(animFadeIn);

        animFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.wifi_anim_fade_out2);
        ivStarEmail.startAnimation(animFadeIn);
        ivStarGames.startAnimation(animFadeIn);
        ivStarHD.startAnimation(animFadeIn);
        ivStar4k.startAnimation(animFadeIn);

        averageSpeed = (totalSpeed / 10);
        if (averageSpeed > 25) {
            signalLevel = 4;
            ivStarEmail.setImageResource(R.drawable.app_ic_star_blue);
            ivStarGames.setImageResource(R.drawable.app_ic_star_blue);
            ivStarHD.setImageResource(R.drawable.app_ic_star_blue);
            ivStar4k.setImageResource(R.drawable.app_ic_star_blue);
        } else if (averageSpeed > 15) {
            signalLevel = 3;
            ivStarEmail.setImageResource(R.drawable.app_ic_star_blue);
            ivStarGames.setImageResource(R.drawable.app_ic_star_blue);
            ivStarHD.setImageResource(R.drawable.app_ic_star_blue);
            ivStar4k.setImageResource(R.drawable.app_ic_star_grey);
        } else if (averageSpeed > 5) {
            signalLevel = 2;
            ivStarEmail.setImageResource(R.drawable.app_ic_star_blue);
            ivStarGames.setImageResource(R.drawable.app_ic_star_blue);
            ivStarHD.setImageResource(R.drawable.app_ic_star_grey);
            ivStar4k.setImageResource(R.drawable.app_ic_star_grey);
        } else if (averageSpeed > 0) {
            signalLevel = 1;
            ivStarEmail.setImageResource(R.drawable.app_ic_star_blue);
            ivStarGames.setImageResource(R.drawable.app_ic_star_grey);
            ivStarHD.setImageResource(R.drawable.app_ic_star_grey);
            ivStar4k.setImageResource(R.drawable.app_ic_star_grey);
        }
        btnSave.setEnabled(true);
        btnSave.setBackgroundResource(R.drawable.shape_purple_btn);

        Bundle params = AppStatusApplication.getInstance().getBoxInfoBundle();
        params.putString("wifi_speed", averageSpeed + " Mbps");
        AppStatusApplication.getInstance().trackEvent("wifi_speed_test_completed", params);
    }

    /**
     * Builds a new scheduler in the given mode with this fragment as its sample listener, then
     * starts it.
     */
    private void startSpeedTestService(int iPerfTestMode) {
        speedTestRunner = new IperfTestScheduler(mainActivity, 10, 2, iPerfTestMode, this);
        speedTestRunner.start();
    }

    /**
     * True only when the list is non-empty and its first item's value is "1", ignoring case; a
     * null or empty list selects the UDP path. It is re-read at each call from the list captured
     * in onCreate.
     */
    private boolean hasConnectedNetwork() {
        return (capabilityItems != null && capabilityItems.size() > 0) && capabilityItems.get(0).getValue().equalsIgnoreCase("1");
    }

    /**
     * Clears the totals and greys every star before a run and on each resume; tickCount, the
     * samples and the chart are reset separately by resetChart.
     */
    private void resetUi() {
        currentSpeed = 0;
        totalSpeed = 0;
        lySpeedTextValues.setVisibility(View.INVISIBLE);

        ivStarEmail.setImageResource(R.drawable.app_ic_star_grey);
        ivStarGames.setImageResource(R.drawable.app_ic_star_grey);
        ivStarHD.setImageResource(R.drawable.app_ic_star_grey);
        ivStar4k.setImageResource(R.drawable.app_ic_star_grey);

        btnSave.setBackgroundResource(R.drawable.shape_disabled_purple_btn);
    }

    /**
     * Sets up the chart once, from onCreateView: series colour and line width, renderer flags and
     * margins, and a seed point at the origin so the chart has data before any sample. It then
     * creates the chart view and places it in the container.
     */
    private void setupChart() {
        chartConfig.setColor(getResources().getColor(R.color.wifi_color_chart_line));
        chartConfig.c(false);
        chartConfig.d(true);
        chartConfig.setLineWidth(7.0f);
        chartRenderer.g(false);
        chartRenderer.k(false);
        chartConfig.a(true);
        chartConfig.setPointStyle(org.achartengine.chart.PointStyle.POINT);

        mCurrentSpeedTextView.setText("0");

        chartRenderer.c(false);
        chartRenderer.c(false, false);
        chartRenderer.e(true);
        chartRenderer.l(false);
        chartRenderer.n(false);
        chartRenderer.d(false);
        chartRenderer.a(true);
        chartRenderer.f(false);
        chartRenderer.m(false);
        chartRenderer.b(false, false);
        chartRenderer.c(false);
        chartRenderer.c(false, false);
        chartRenderer.j(true);
        chartRenderer.i(true);
        chartRenderer.h(true);

        chartRenderer.c(30);
        chartRenderer.b(0);

        chartRenderer.setMarginsColor(getResources().getColor(2131099886));
        chartRenderer.b(true);
        chartRenderer.a(2.0f);
        chartRenderer.b(4.0f);
        chartRenderer.setMargins(new int[]{40, 10, 10, 30});
        chartRenderer.addSeriesRenderer(chartConfig);

        chartData.add(0.0, 0.0);

        chartSeries.addSeries(chartData);

        chartContainer.removeAllViews();
        chartView = org.achartengine.ChartFactory.getLineChartView(getActivity(), chartSeries, chartRenderer);
        chartContainer.addView(chartView);
    }

    /**
     * tickCount restarts at 1 here, as in onCreate. It rises once per recorded sample.
     */
    private void resetChart() {
        // The line stays black until the next refreshChart restores the chart colour.
        chartConfig.setColor(Color.BLACK);
        tickCount = 1;
        chartRenderer.setXAxisMin(0.0);
        chartRenderer.setYAxisMin(0.0);
        speedSamples.clear();
        chartData.clear();
        chartData.add(0.0, 0.0);
        chartSeries.clear();
        chartSeries.addSeries(chartData);
        mCurrentSpeedTextView.setText("0");

        chartContainer.removeAllViews();
        chartView = org.achartengine.ChartFactory.getLineChartView(getActivity(), chartSeries, chartRenderer);
        chartContainer.addView(chartView);
        chartView.repaint();
    }

    private void startDefaultSpeedTest() {
        showIperfTestDialog(UrlConstants.START_TEST);
    }

    /**
     * Redraws from scratch on every sample: it rebuilds the series from all of speedSamples,
     * recomputes both axes and swaps in a new chart view.
     */
    private void refreshChart() {
        chartConfig.setColor(getResources().getColor(R.color.wifi_color_chart_line));
        chartData.clear();
        for (int sample = 0; sample < speedSamples.size(); sample++) {
            chartData.add(sample, speedSamples.get(sample));
        }
        chartSeries.clear();
        chartSeries.addSeries(chartData);
        updateChartRange();
        updateChartMaximum();
        mCurrentSpeedTextView.setText("" + currentSpeed);

        chartContainer.removeAllViews();
        chartView = org.achartengine.ChartFactory.getLineChartView(getActivity(), chartSeries, chartRenderer);
        chartContainer.addView(chartView);
        chartView.repaint();
    }

    /**
     * Shows a fixed 0–8 window until there are more than 9 samples. After that the window, 8 wide,
     * ends at the last sample index.
     */
    private void updateChartRange() {
        double minimumXRange = 8;
        double numberOfSamples = (double) speedSamples.size();
        if (numberOfSamples > (minimumXRange + 1)) {
            // Example: 12 samples give an x range of 3 to 11.
            chartRenderer.setXAxisMin(numberOfSamples - 1 - minimumXRange);
            chartRenderer.setXAxisMax(numberOfSamples - 1);
        } else {
            chartRenderer.setXAxisMin(0.0);
            chartRenderer.setXAxisMax(minimumXRange);
        }
    }

    /**
     * The Y axis runs from 0 to the largest sample plus a fifth of it, using integer division: a
     * peak of 23 gives 23 + 4 = 27. Collections.max throws on an empty list, and refreshChart
     * avoids that by calling this only after a sample is added.
     */
    private void updateChartMaximum() {
        int maxSpeed = Collections.max(speedSamples);
        chartRenderer.setYAxisMin(0.0);
        chartRenderer.setYAxisMax((double) (maxSpeed + maxSpeed / 5));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.debug("ARRISHomeAssure", "******************** ");
        // Both attach overloads apply the same rule. A host that is not a DashboardListener fails
        // with a RuntimeException, and mainActivity, used for requests and logging, is set only
        // when the host is a MainActivity.
        if (activity instanceof DashboardListener) {
            dashboardListener = (DashboardListener) activity;
            AppLogger.debug("ARRISHomeAssure", "******************** " + dashboardListener.toString());
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.debug("ARRISHomeAssure", "******************** ");
        if (context instanceof DashboardListener) {
            dashboardListener = (DashboardListener) context;
            AppLogger.debug("ARRISHomeAssure", "******************** " + dashboardListener.toString());
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gatewayInfo = new AppPreferences();

        // Captured once per fragment instance; every hasConnectedNetwork call reads this list.
        capabilityItems = AppStatusApplication.getNetworkDevices();

        // Relies on onAttach having already set mainActivity, because the scheduler receives it
        // here.
        speedTestRunner = new IperfTestScheduler(mainActivity, 10, 2, UrlConstants.SPEED_TEST_MODE, this);
        tickCount = 1;
        speedHandler = new Handler();
        // One-second tick for the UDP path. The next baseline is taken after recording, and every
        // tenth sample shows the average and stops.
        speedRunnable = new Runnable() {
            @Override
            public void run() {
                recordSpeedSample(lastTxBytes);
                speedHandler.postDelayed(this, 1000);
                lastTxBytes = TrafficStats.getTotalTxBytes();

                // speedSamples already holds this tick's sample, so the size reaches 10, 20, …
                // only when a tenth sample lands; stopSpeedTest then removes the tick posted just
                // above.
                if (speedSamples.size() % 10 == 0) {
                    mCurrentSpeedTextView.setText(totalSpeed / 10 + "");
                    stopSpeedTest();
                }
            }
        };

        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Connected: the flag follows whether the SSID is known, and an unknown SSID also
                // stops any run. Disconnected: the run stops, save is disabled and the flag
                // clears. A broadcast without network info changes nothing.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (info.isConnected()) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String ssid = wifiInfo.getSSID();
                        if (ssid.equals("<unknown ssid>")) {
                            stopSpeedTest();
                            isWifiConnected = false;
                        }
                        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length() - 1);
                        }
                        isWifiConnected = !wifiInfo.getSSID().equals("<unknown ssid>");
                    } else {
                        stopSpeedTest();
                        btnSave.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.shape_disabled_purple_btn);
                        isWifiConnected = false;
                    }
                }
            }
        };
    }

    /**
     * Start/stop handler bound by ButterKnife. It clears the chart and counters, runs the toggle,
     * and then resetUi zeroes the totals and greys the stars; samples only arrive through later
     * callbacks, so this order does not wipe the new run.
     */
    public void buttonclick(View v) {
        resetChart();
        onStartStopClicked(v);
        resetUi();
        lySpeedTextValues.setVisibility(View.VISIBLE);
    }

    public void onHistoryClicked() {
        if (!isTestRunning) {
            startActivity(new Intent(getActivity(), WifiSpeedHistoryActivity.class));
        }
    }

    /**
     * When idle and some speed has been recorded since the last resetUi, opens the save screen
     * with the last rating and average; when idle with nothing recorded, shows a short toast;
     * while running, does nothing.
     */
    public void clickBtnSave() {
        if (!isTestRunning) {
            if (totalSpeed > 0) {
                Intent intent = new Intent(getActivity(), WifiSpeedSaveActivity.class);
                intent.putExtra("keySignal", signalLevel);
                intent.putExtra("keySpeed", averageSpeed);
                intent.putExtra("fromNewSpeedTest", false);
                getActivity().startActivity(intent);
            } else {
                Toast toast = Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.alert_empty_record), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ActivityUtils.setupFragment(this);
        View rootView = inflater.inflate(R.layout.wifi_fragment_speedtest, container, false);

        // Binding must come before setupChart, which writes to mCurrentSpeedTextView.
        ButterKnife.bind(this, rootView);

        // speedSamples and the chart objects are created with the view, so recordSpeedSample,
        // refreshChart and resetChart depend on onCreateView having run.
        speedSamples = new ArrayList<>();
        chartSeries = new org.achartengine.model.XYMultipleSeriesDataset();
        chartConfig = new XYSeriesRenderer();
        chartContainer = rootView.findViewById(R.id.value_lys_fl_container);
        signalIcon = rootView.findViewById(R.id.home_iv_signal_icon);
        signalIcon.setImageResource(AppUtils.getModelIcon());
        chartData = new org.achartengine.model.XYSeries("Data Transfer");
        chartRenderer = new org.achartengine.renderer.XYMultipleSeriesRenderer();

        setupChart();
        AppStatusApplication.getInstance().startNetworkMap();

        // The gateway label is set only when a name is known for the stored MAC address; otherwise
        // the layout's text stays.
        if (DeviceInfoSaver.gatewayNames.containsKey(gatewayInfo.getMacAddr()))
            tvGateway.setText(DeviceInfoSaver.gatewayNames.get(gatewayInfo.getMacAddr()));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // The chart is cleared on every pause, and any active run is stopped before the receiver
        // is unregistered.
        resetChart();

        if (isTestRunning) {
            stopSpeedTest();
        }
        ((MainActivity) getActivity()).logDebug("From: onPause --> " + AppUtils.TAG);
        if (wifiReceiver != null) {
            ((MainActivity) getActivity()).unregisterReceiver(wifiReceiver);
        }

        speedHandler.removeCallbacks(null);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppStatusApplication.getInstance().showEmptyDialog(getActivity(), "Wifi Speed Test Screen", (String) null);

        // Totals and stars are cleared on every resume, so a result cannot be saved after leaving
        // the screen and returning.
        resetUi();

        //requesting wifi state updates from our receiver
        getActivity().registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }
}
