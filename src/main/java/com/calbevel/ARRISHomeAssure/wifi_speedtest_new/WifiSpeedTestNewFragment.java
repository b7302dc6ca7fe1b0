/*
 * Runs a two-phase speed test, iperf first and then Ookla, and shows each sample on a speedometer
 * dial and a scrolling line chart. A start press sends an iperf start command to the server, and
 * the reply arrives in onResult. An "Ok" starts an IperfTestScheduler download pass, and
 * onPrimaryFinished then starts an upload pass. onSecondaryFinished sends an iperf stop, and that
 * reply starts the Ookla phase through a second server command. When the Ookla run finishes, a
 * results dialog averages the iperf samples and reads the first stored Ookla result. The integer
 * testState, together with userStarted, decides at each reply whether to move to the next phase or
 * end the run; a Wi-Fi broadcast receiver and onPause can stop a run at any point.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.animations.DotProgressBar;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.dashboard.DashboardListener;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.listeners.SpeedSampleListener;
import com.calbevel.ARRISHomeAssure.listeners.SpeedTestListener;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.model.SpeedTestResult;
import com.calbevel.ARRISHomeAssure.networkmap_eco.DeviceInfoSaver;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.speedTestServices.IperfTestScheduler;
import com.calbevel.ARRISHomeAssure.speedTestServices.OoklaSpeedTester;
import com.calbevel.ARRISHomeAssure.utils.ActivityUtils;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.WifiSpeedSaveActivity;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.speedometer_components.LineSpeedometer;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One object receives three kinds of callback: server replies through ResponseListener, iperf
 * samples, and Ookla progress. All of them read and change the same testState, so each handler
 * checks that state before acting.
 */
public class WifiSpeedTestNewFragment extends Fragment
        implements View.OnClickListener, ResponseListener, SpeedSampleListener, SpeedTestListener {

    /**
     * Full-scale values for the speedometer, in the same units as the samples. showOverLimitSpeed
     * takes the first entry larger than a sample, so the list must stay in ascending order. Every
     * scale reset goes back to the first entry.
     */
    private static final List<Integer> BANDWIDTH_STEPS = Arrays.asList(20, 40, 60, 80, 100, 200, 300, 400, 800, 1600, 3200, 6400);

    private LinearLayout chartContainer;
    private XYSeriesRenderer chartConfig;
    private XYMultipleSeriesRenderer chartSettings;
    private XYSeries chartSeries;
    private XYMultipleSeriesDataset chartData;
    private GraphicalView chartView;

    private ArrayList<Integer> speedSamples;
    private TextView startButton;
    private TextView statusText;

    private LineSpeedometer speedometer;
    private DashboardListener dashboardListener;

    /**
     * Passed to each IperfTestScheduler. It also fixes the chart's visible x-range at twice this
     * value.
     */
    private int sampleWindow = 10;
    /**
     * Number of intervals on the dial. configureSpeedometer places tickNumber + 1 labels, 0
     * included.
     */
    private int tickNumber = 4;

    private View mainView;
    private View resultsView;

    private TextView historyLink;
    private DotProgressBar downloadProgress;
    private DotProgressBar uploadProgress;
    private ImageView iperfStatusIcon;
    private ImageView ooklaStatusIcon;

    /**
     * The internet figures come from the first Ookla result and the Wi-Fi figures are averages of
     * the iperf samples. startSpeedTest zeroes all four, updateResultViews fills them in, and
     * openSaveScreen passes them on.
     */
    private float internetDownloadSpeed;
    private float internetUploadSpeed;
    private float wifiDownloadSpeed;
    private float wifiUploadSpeed;
    private IperfTestScheduler iperfTest;
    private OoklaSpeedTester ooklaTest;
    /**
     * When true, a stop reply ends the run instead of leading on to Ookla. A start press clears
     * it; a stop press, stopTests and Wi-Fi loss set it.
     */
    private boolean userStarted;

    private TextView deviceNameView;
    private AppPreferences deviceInfo;

    /**
     * Current full scale of the dial. It grows along BANDWIDTH_STEPS when a sample exceeds it and
     * drops back to the first step on each reset.
     */
    private Integer targetMaxSpeed;
    private BroadcastReceiver wifiReceiver;
    private ImageView wifiIcon;
    /**
     * Stays false until the receiver reports a connected Wi-Fi network with a known SSID.
     * startSpeedTest refuses to start while it is false.
     */
    private boolean wifiConnected;
    private TextView resultsHistoryLink;

    private MainActivity mainActivity;
    private ImageView resultIconOne, resultIconTwo, resultIconThree, resultIconFour;
    private TextView dismissButton;
    private double downloadMbps = 0;
    /**
     * Holds 1 to 4 from animateResultIcons and is sent to the save screen as "keySignal". A zero
     * download speed leaves the previous value in place.
     */
    private int signalLevel = 0;
    private TextView downloadSpeedView;
    private TextView uploadSpeedView;
    private TextView wifiDownloadView;
    private TextView wifiUploadView;
    private TextView resultsCloseButton;
    private int tickCount;

    /**
     * Rebuilds the dial for a new full scale, with tick labels spaced evenly from zero. With
     * maxSpeed 80 and tickNumber 4, the labels are 0, 20, 40, 60 and 80.
     */
    private void configureSpeedometer(float maxSpeed) {
        this.speedometer.setDegreeBetweenMark(6);
        this.speedometer.setMarkWidth((int) this.speedometer.dpToPx(2.0F));
        this.speedometer.setWithEffects(true);
        this.speedometer.setWithTremble(false);
        this.speedometer.setMaxSpeed(maxSpeed);
        this.speedometer.setTickNumber(this.tickNumber);
        ArrayList ticks = new ArrayList();
        // The loop runs tickNumber + 1 times so that both ends of the scale get a label.
        for (int i = 0; i < this.tickNumber + 1; i++) {
            if (i == 0) {
                ticks.add(Float.valueOf(0.0F));
            } else {
                ticks.add(Float.valueOf(i * (maxSpeed / this.tickNumber)));
            }
        }
        this.speedometer.setTicks(ticks);
        this.speedometer.setTextColor(getResources().getColor(R.color.speedometer_text_color));
    }

    /**
     * Animates the four result bars and lights from one to four of them, based on the internet
     * download speed. It then reports the completed test as an analytics event.
     */
    private void animateResultIcons() {
        Animation iconAnimation;
        iconAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.result_icon_anim);
        Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.result_icon_anim_fade);
        this.resultIconOne.startAnimation(iconAnimation);
        this.resultIconTwo.startAnimation(iconAnimation);
        this.resultIconThree.startAnimation(iconAnimation);
        this.resultIconFour.startAnimation(iconAnimation);
        this.resultIconOne.startAnimation(fadeAnimation);
        this.resultIconTwo.startAnimation(fadeAnimation);
        this.resultIconThree.startAnimation(fadeAnimation);
        this.resultIconFour.startAnimation(fadeAnimation);
        // Speeds above 25 light four bars, above 15 three, above 5 two, and above 0 one; for
        // example, 18.4 lights three. A speed of 0 or less matches no branch, so the icons and
        // signalLevel keep their previous values.
        downloadMbps = this.internetDownloadSpeed;
        if (downloadMbps > 25) {
            signalLevel = 4;
            this.resultIconOne.setImageResource(R.drawable.bars_stength_indicator);
            this.resultIconTwo.setImageResource(R.drawable.bars_stength_indicator);
            this.resultIconThree.setImageResource(R.drawable.bars_stength_indicator);
            this.resultIconFour.setImageResource(R.drawable.bars_stength_indicator);
        }else if (downloadMbps > 15){
            signalLevel = 3;
            this.resultIconOne.setImageResource(R.drawable.bars_stength_indicator);
            this.resultIconTwo.setImageResource(R.drawable.bars_stength_indicator);
            this.resultIconThree.setImageResource(R.drawable.bars_stength_indicator);
            this.resultIconFour.setImageResource(R.drawable.bars_disabled);
        }else if (downloadMbps > 5){
            signalLevel = 2;
            this.resultIconOne.setImageResource(R.drawable.bars_stength_indicator);
            this.resultIconTwo.setImageResource(R.drawable.bars_stength_indicator);
            this.resultIconThree.setImageResource(R.drawable.bars_disabled);
            this.resultIconFour.setImageResource(R.drawable.bars_disabled);
        }else if (downloadMbps > 0){
            signalLevel = 1;
            this.resultIconOne.setImageResource(R.drawable.bars_stength_indicator);
            this.resultIconTwo.setImageResource(R.drawable.bars_disabled);
            this.resultIconThree.setImageResource(R.drawable.bars_disabled);
            this.resultIconFour.setImageResource(R.drawable.bars_disabled);
        }
        // The event carries the download speed with an " Mbps" suffix, added to the box info
        // bundle the application supplies.
        Bundle bundle = AppStatusApplication.getInstance().getBoxInfoBundle();
        bundle.putString("wifi_speed", downloadMbps+" Mbps");
        AppStatusApplication.getInstance().trackEvent("wifi_speed_test_completed", bundle);
        return;

    }

    /**
     * Empties the sample list and the series, then redraws a chart that has only the origin point.
     * It also resets tickCount and the axis minimums.
     */
    private void clearChart() {
        chartConfig.setColor(Color.BLACK);
        tickCount = 1;
        chartSettings.setXAxisMin(0.0);
        chartSettings.setYAxisMin(0.0);
        speedSamples.clear();
        chartSeries.clear();
        // The origin is the only point, so the chart shows an empty line starting at zero.
        chartSeries.add(0.0D, 0.0D);
        chartData.clear();
        chartData.addSeries(chartSeries);
        chartContainer.removeAllViews();
        // The old chart view is removed and a new one is built from the cleared dataset, the same
        // way refreshChart does it.
        chartView = ChartFactory.getLineChartView(getActivity(), chartData, chartSettings);
        chartContainer.addView(chartView);
        chartView.repaint();
    }

    /**
     * Does nothing if the dialog is not visible. Its buttons lose their click listeners while it
     * is hidden, so they cannot act.
     */
    private void hideResults() {
        if (this.resultsView.getVisibility() != View.VISIBLE) {
            return;
        }
        this.resultsHistoryLink.setOnClickListener(null);
        this.resultsCloseButton.setOnClickListener(null);
        AppUtils.animateHide(this.resultsView);
    }

    /**
     * updateResultViews must run before animateResultIcons, because the bars read
     * internetDownloadSpeed, which updateResultViews sets.
     */
    private void showResults() {
        if (this.resultsView.getVisibility() == View.VISIBLE) {
            return;
        }
        this.resultsHistoryLink.setOnClickListener(this);
        this.resultsCloseButton.setOnClickListener(this);
        AppUtils.animateShow(this.resultsView);
        updateResultViews();
        animateResultIcons();
    }

    /**
     * Sends samples above the current full scale to showOverLimitSpeed, which rescales the dial
     * first. Other samples are drawn at once. With a full scale of 20, a sample of 15 is drawn
     * directly and a sample of 73 goes through rescaling.
     */
    private void onBandwidthUpdate(double mbps) {
        AppLogger.debug("SURFboardManager", "******* Bandwidth is: " + mbps);
        double limit = this.targetMaxSpeed.intValue();
        float speed = (float) mbps;
        if (mbps > limit) {
            showOverLimitSpeed(speed);
            return;
        }
        showSpeed(speed);
        return;
    }

    /**
     * Opens the save screen only when an Ookla download result above zero exists; otherwise it
     * shows an error toast. Five values are passed as extras under fixed keys.
     */
    private void openSaveScreen(){
        if(internetDownloadSpeed > 0) {
            Intent intent = new Intent(getActivity(), WifiSpeedSaveActivity.class);
            intent.putExtra("keySignal", signalLevel);
            intent.putExtra("wifiDownloadSpeed", wifiDownloadSpeed);
            intent.putExtra("wifiUploadSpeed", wifiUploadSpeed);
            intent.putExtra("internetDownloadSpeed", internetDownloadSpeed);
            intent.putExtra("internetUploadSpeed", internetUploadSpeed);
            intent.putExtra("fromNewSpeedTest", true);
            startActivity(intent);
        }else{
            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.error_no_speed_test_result), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after the server accepts the Ookla start command. It resets the dial, clears the
     * application's wifiNetworks list, and starts the local Ookla tester.
     */
    private void prepareOoklaTest() {
        resetSpeedometerScale();
        this.statusText.setText(getResources().getString(R.string.find_nearest_server));
        AppStatusApplication.getInstance().wifiNetworks.clear();
        this.ooklaTest.start();
    }

    /**
     * Stops whichever iteration is running and asks the server to stop it; the reply comes back
     * through onResponse in state 5 or 6. A start still waiting for its reply (state 3 or 4) is
     * stopped the same way, so that reply ends the run. States 5 and 6 fall through to default, so
     * while stopping this only resets tickCount. States 0 and 7 just reset the UI.
     */
    private void recoverTestState() {
        tickCount = 1;
        switch (testState) {
            case 0:
            case 7: {
                resetUi();
                return;
            }
            case 1: {
                iperfTest.stop();
                setTestState(5);
                startIperfTest(UrlConstants.IPERF_STOP);
                // This branch handles the end of the iperf phase, so the chart and dial are
                // cleared before the stop reply moves on to Ookla.
                clearChart();
                speedometer.animateTo(0, 1000);
                iperfStatusIcon.setImageResource(R.drawable.ic_right_circle_fill);
                downloadProgress.setVisibility(View.GONE);
                return;
            }

            case 2: {
                ooklaTest.stop();
                setTestState(6);
                startOoklaTest(UrlConstants.OOKLA_STOP);
                return;
            }

            case 3: {
                setTestState(5);
                startIperfTest(UrlConstants.IPERF_STOP);
                return;
            }

            case 4: {
                setTestState(6);
                startOoklaTest(UrlConstants.OOKLA_STOP);
                return;
            }

            default:
        }
    }

    /**
     * Rebuilds the series from speedSamples, with x equal to each sample's index. It then
     * recomputes both axes and replaces the chart view.
     */
    private void refreshChart() {
        chartConfig.setColor(getResources().getColor(R.color.colorAccent));
        chartSeries.clear();
        for (int i = 0; i < speedSamples.size(); i++) {
            chartSeries.add(i, speedSamples.get(i));
        }
        chartData.clear();
        chartData.addSeries(this.chartSeries);
        // The axis limits are set before the new view is built, so the new view uses them.
        updateChartRange();
        updateChartMax();
        chartContainer.removeAllViews();
        chartView = ChartFactory.getLineChartView(getActivity(), chartData, chartSettings);
        chartContainer.addView(chartView);
        chartView.repaint();
    }

    /**
     * Returns the dial to the smallest step and redraws its ticks.
     */
    private void resetSpeedometerScale() {
        targetMaxSpeed = BANDWIDTH_STEPS.get(0);
        configureSpeedometer(targetMaxSpeed);
    }

    /**
     * Puts the screen back to idle: empty chart, both status icons filled, progress hidden, and
     * the start label restored. Tag 1 means the next press starts a test.
     */
    private void resetUi() {
        clearChart();
        iperfStatusIcon.setImageResource(R.drawable.ic_right_circle_fill);
        downloadProgress.setVisibility(View.GONE);
        ooklaStatusIcon.setImageResource(R.drawable.ic_right_circle_fill);
        uploadProgress.setVisibility(View.GONE);
        statusText.setText(getResources().getString(R.string.touch_the_start_button));
        startButton.setEnabled(true);
        startButton.setTag(1);
        startButton.setBackground(getResources().getDrawable(R.drawable.bg_round_btn_red));
        startButton.setTextColor(getResources().getColor(R.color.color_white));
        startButton.setText(getResources().getString(R.string.btn_start));
        speedometer.animateTo(0, 1000);
    }

    private void setupChart() {
        chartConfig.setColor(getResources().getColor(R.color.colorAccent));
        chartConfig.c(false);
        chartConfig.d(true);
        chartConfig.setLineWidth(3.0F);
        chartSettings.g(false);
        chartSettings.k(false);
        chartConfig.a(true);
        chartConfig.setPointStyle(PointStyle.POINT);
        chartSettings.c(false);
        chartSettings.c(false, false);
        chartSettings.e(true);
        chartSettings.l(false);
        chartSettings.n(false);
        chartSettings.d(false);
        chartSettings.a(true);
        chartSettings.f(false);
        chartSettings.m(false);
        chartSettings.b(false, false);
        chartSettings.c(false);
        chartSettings.c(false, false);
        chartSettings.j(true);
        chartSettings.i(true);
        chartSettings.h(true);
        chartSettings.c(30);
        chartSettings.b(0);
        chartSettings.setMarginsColor(getResources().getColor(R.color.colorAccentDarker));
        chartSettings.b(true);
        chartSettings.a(2.0F);
        chartSettings.b(4.0F);
        chartSettings.setMargins(new int[]{40, 5, -15, 5});
        // The single series renderer is added here so that the fill loop below finds it.
        chartSettings.addSeriesRenderer(chartConfig);
        // Seeds the series with the origin point so the first chart view has data to draw.
        chartSeries.add(0.0D, 0.0D);
        chartData.addSeries(chartSeries);
        chartContainer.removeAllViews();
        // Gives every series renderer, which here means only chartConfig, a fill between the line
        // and the chart bounds in a fixed color.
        for (int i = 0; i < chartSettings.getSeriesRendererCount(); i++) {
            XYSeriesRenderer.FillOutsideLine markerStyle = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
            markerStyle.setColor(Color.parseColor("#607ab4d5"));
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) chartSettings.getSeriesRendererAt(i);
            seriesRenderer.addFillOutsideLine(markerStyle);
        }
        chartView = ChartFactory.getLineChartView(getActivity(), chartData, chartSettings);
        chartContainer.addView(chartView);
    }

    /**
     * Picks the smallest step above the sample and rescales the dial to it. For example, 73 with
     * the scale at 20 gives a new full scale of 80. Above the last step, 6400, no step qualifies
     * and targetMaxSpeed stays unchanged.
     */
    private void showOverLimitSpeed(final float bandwidth) {
        Iterator<Integer> bandwidthItr = BANDWIDTH_STEPS.iterator();
        while (bandwidthItr.hasNext()) {
            Integer integer = bandwidthItr.next();
            if (integer > bandwidth) {
                targetMaxSpeed = integer;
                break;
            }
        }
        configureSpeedometer(targetMaxSpeed);
        speedometer.setTextColor(getResources().getColor(R.color.colorAccentLight));
        // The sample is charted one second later, after the dial switches to its new scale. Any
        // samples that arrive during that second are charted before it.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen left within that second has nothing to draw on.
                if (!isAdded()) return;
                speedometer.setTextColor(getResources().getColor(R.color.speedometer_text_color));
                showSpeed(bandwidth);
            }
        }, 1000);
    }

    /**
     * The chart stores the sample cut to an int while the dial gets the exact value; for example,
     * 37.8 is charted as 37 and the dial moves to 37.8.
     */
    private void showSpeed(float speed) {
        speedSamples.add((int) speed);
        refreshChart();
        speedometer.animateTo(speed, 1000L);
        tickCount++;
    }

    /**
     * Each pass gets a new scheduler, with mode choosing download or upload and this fragment
     * receiving its samples.
     */
    private void startBandwidthTest(int mode) {
        resetSpeedometerScale();
        iperfTest = new IperfTestScheduler(mainActivity, sampleWindow, 2, mode, this);
        iperfTest.start();
    }

    /**
     * Sends the iperf start or stop code to the server as a POST. The reply comes back to onResult
     * with request type "IPERF_SPEED_TEST", which must match IPERF_TEST.
     */
    private void startIperfTest(int startStop) {
        new ApiRequest(mainActivity, this, new RequestBuilder(mainActivity).getIperfUrl(), "IPERF_SPEED_TEST",
                getResources().getString(R.string.error_oops_something_went_wrong))
                .invokePostRequestWithOutParams(true, true, false, new RequestBuilder(mainActivity).
                        buildIperfParams(AppStatusApplication.getInstance().getIperfCommand(), startStop + ""));
    }

    /**
     * Does the same for Ookla, and its reply type must match OOKLA_TEST.
     */
    private void startOoklaTest(int startStop) {
        new ApiRequest(mainActivity, this, new RequestBuilder(mainActivity).getOoklaUrl(), "OOKLA_SPEED_TEST", getResources().getString(R.string.error_oops_something_went_wrong)).invokePostRequestWithOutParams(true, true, false, new RequestBuilder(mainActivity).buildOoklaParams(startStop + ""));
    }

    /**
     * Setting userStarted first makes the stop reply end the run instead of starting Ookla. The UI
     * is reset at once, without waiting for that reply.
     */
    private void stopTests() {
        userStarted = true;
        if (getTestState() == 1) {
            iperfTest.stop();
            setTestState(5);
            startIperfTest(UrlConstants.IPERF_STOP);
        } else if (getTestState() == 2) {
            ooklaTest.stop();
            setTestState(6);
            startOoklaTest(UrlConstants.OOKLA_STOP);
        }
        resetUi();
    }

    /**
     * Puts the y maximum one fifth above the largest sample, using integer division. A peak of 47
     * gives 47 + 9 = 56. With no samples, the range is 0 to 0.
     */
    private void updateChartMax() {
        ArrayList<Integer> samples = this.speedSamples;
        int i;
        if ((samples != null) && (samples.size() > 0)) {
            i = Collections.max(this.speedSamples);
        } else {
            i = 0;
        }
        chartSettings.setYAxisMin(0.0D);
        chartSettings.setYAxisMax((double) (i + i / 5));
    }

    /**
     * The x-axis is fixed at 0..19 (sampleWindow 10) until 20 samples exist. After that the window
     * scrolls, 19 wide, with its right edge at the last sample.
     */
    private void updateChartRange() {
        double count = this.speedSamples.size();
        if (count > this.sampleWindow * 2 - 1) {
            this.chartSettings.setXAxisMin(count - this.sampleWindow * 2);
            this.chartSettings.setXAxisMax(count - 1.0D);
            return;
        }
        this.chartSettings.setXAxisMin(0.0D);
        this.chartSettings.setXAxisMax((double) (this.sampleWindow * 2 - 1));
    }

    /**
     * Converts the first Ookla result from its raw string by dividing by 1,000,000 and rounding to
     * two decimals, so "52300000" becomes 52.3. With no results, both internet speeds are 0.
     */
    private void updateResultViews() {
        double sum = 0;
        ArrayList<SpeedTestResult> results = AppStatusApplication.getInstance().getWifiNetworks();
        if ((results != null) && (results.size() > 0)) {
            this.internetDownloadSpeed = AppUtils.roundTwoDecimals((float) (Double.parseDouble(results.get(0).getDownloadSpeed()) / 1000000.0D));
            this.internetUploadSpeed = AppUtils.roundTwoDecimals((float) (Double.parseDouble(results.get(0).getUploadSpeed()) / 1000000.0D));
        } else {
            this.internetUploadSpeed = 0f;
            this.internetDownloadSpeed = 0;

        }

        // The Wi-Fi speeds are the mean of the iperf download and upload samples collected during
        // this run.
        Iterator<Double> iterator = downloadSamples.iterator();
        while (iterator.hasNext()) {
            sum += iterator.next();
        }
        wifiDownloadSpeed = AppUtils.roundTwoDecimals((float) sum / this.downloadSamples.size());

        sum = 0;
        iterator = uploadSamples.iterator();
        while (iterator.hasNext()) {
            sum += iterator.next();
        }
        wifiUploadSpeed = AppUtils.roundTwoDecimals((float) sum / this.uploadSamples.size());
        // The dialog shows whole numbers, so 52.3 is displayed as "52 Mbps", while the fields keep
        // two decimals for the save screen.
        downloadSpeedView.setText(Math.round(this.internetDownloadSpeed) + " Mbps");
        uploadSpeedView.setText(Math.round(this.internetUploadSpeed) + " Mbps");
        wifiDownloadView.setText(Math.round(this.wifiDownloadSpeed) + " Mbps");
        wifiUploadView.setText(Math.round(this.wifiUploadSpeed) + " Mbps");
    }

    /*
    * This field indicates the test state.
    *
    * Defined states are:
    *
    * 0 - Test not running
    * 1 - IPerf iteration running
    * 2 - Ookla iteration running
    * 3 - Init IPerf iteration
    * 4 - Init Ookla iteration
    * 5 - Stopping IPerf iteration
    * 6 - Stopping Ookla iteration
    * 7 - Idle, handled like 0
    *
    * */
    int testState = 0;

    /**
     * These collect only the iperf samples that arrive while testState is 1. startSpeedTest clears
     * them.
     */
    private ArrayList<Double> uploadSamples = new ArrayList<Double>();
    private ArrayList<Double> downloadSamples = new ArrayList<Double>();

    /**
     * These must equal the request-type strings passed to ApiRequest in startIperfTest and
     * startOoklaTest, or onResult will ignore the replies.
     */
    private static final String IPERF_TEST = "IPERF_SPEED_TEST";
    private static final String OOKLA_TEST = "OOKLA_SPEED_TEST";

    public void setTestState(int testState) {
        this.testState = testState;
    }

    public int getTestState() {
        return testState;
    }

    /**
     * Moves the state machine forward on each server reply. Replies that arrive while the fragment
     * is not visible are dropped, and the error replies are handed to the activity; in both cases
     * testState is left as it was.
     */
    @Override
    public void onResult(String requestType, String response) {
        if (!isVisible()) return;
        if(response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.error_server_error))
                || response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.error_auth_failure))){
            mainActivity.handleErrorResponse(response, getActivity());
            return;
        }
        if (requestType.equalsIgnoreCase(IPERF_TEST)) {
            // Only states 3 (waiting for the start reply) and 5 (waiting for the stop reply) act
            // on an iperf reply; any other state ignores it.
            switch (getTestState()) {
                case 3:
                    if (response.equalsIgnoreCase("Ok")) {
                        setTestState(3);
                        iperfStatusIcon.setImageResource(R.drawable.ic_right_circle_line);
                        downloadProgress.setVisibility(View.VISIBLE);
                        // The download pass starts before the state becomes 1. Samples are only
                        // kept in state 1, so a sample that arrives between these two lines is
                        // skipped.
                        startBandwidthTest(UrlConstants.IPERF_DOWNLOAD_TEST);
                        setTestState(1);
                        return;
                    } else {
                        mainActivity.showMessage(mainActivity,
                                getString(R.string.send_command_failed), false);
                        // A rejected start still gets a stop command. State 0 then makes
                        // recoverTestState below reset the UI.
                        startIperfTest(UrlConstants.IPERF_STOP);
                        setTestState(0);
                    }
                    break;

                case 5:
                    // When the iperf phase ends normally, the Ookla start command follows. After a
                    // user stop, the run ends here instead.
                    if (!userStarted) {
                        setTestState(4);
                        startOoklaTest(UrlConstants.OOKLA_START);
                        return;
                    } else {
                        setTestState(0);
                    }
                    break;
                default:
                    return;
            }
        } else if (requestType.equalsIgnoreCase(OOKLA_TEST)) {
            switch (getTestState()) {
                case 4:
                    if (response.equalsIgnoreCase("Ok")) {
                        iperfStatusIcon.setImageResource(R.drawable.ic_right_circle_fill);
                        downloadProgress.setVisibility(View.GONE);
                        ooklaStatusIcon.setImageResource(R.drawable.ic_right_circle_line);
                        uploadProgress.setVisibility(View.VISIBLE);
                        // The Ookla tester starts only once the server has accepted the Ookla
                        // start command.
                        prepareOoklaTest();
                        setTestState(2);
                        return;
                    } else {
                        mainActivity.showMessage(mainActivity,
                                getString(R.string.send_ookla_command_failed), false);
                        setTestState(0);
                        break;
                    }

                case 6:
                    // If no user stop has happened, the state stays at 6 and recoverTestState
                    // below only resets tickCount.
                    if (userStarted) {
                        setTestState(0);
                    }
                    break;
                default:
                    return;
            }
        } else {
            return;
        }
        // Reached only after a break. With state 0 this resets the UI, and with state 6 it does
        // nothing more.
        recoverTestState();
    }

    @Override
    public void onSecondaryFinished(boolean finished) {
        // Ends the iperf phase. In state 1 this sends the stop command whose reply starts Ookla.
        recoverTestState();
    }


    @Override
    public void onTestFinished(boolean finished, boolean failed) {
        // The state is set to 0 before the recovery call, so that call only resets the UI and
        // sends no stop command. Then either the failure dialog or the results dialog is shown.
        setTestState(0);
        recoverTestState();
        if(failed){
            AppStatusApplication.getInstance().showMessageDialog(mainActivity,
                    getString(R.string.unstable_network), false, "");
        }else {
            showResults();
            resetSpeedometerScale();
        }

    }

    /**
     * Clears the previous run's samples and speeds, then sends the iperf start command. If a test
     * is already running, a press stops it instead of starting a new one.
     */
    public void startSpeedTest() {
        uploadSamples.clear();
        downloadSamples.clear();
        wifiDownloadSpeed = 0;
        wifiUploadSpeed = 0;
        internetDownloadSpeed = 0;
        internetUploadSpeed = 0;

        if (getTestState() == 0) {
            if (wifiConnected) {
                startButton.setBackground(getResources().getDrawable(R.drawable.bg_ctn_btn_red));
                startButton.setTextColor(getResources().getColor(R.color.color_white));
                startButton.setText(getResources().getString(R.string.label_stop));
                startIperfTest(UrlConstants.IPERF_START);
                // State 3 makes onResult treat the next iperf reply as the answer to this start
                // command.
                setTestState(3);
                mainActivity.logDebug("From: startSpeedTest --> " + AppUtils.TAG);
            } else {
                AppStatusApplication.getInstance().showWifiAlert(getActivity(), getActivity().getResources().getString(R.string.unstable_connection));
                // resetUi sets the button tag back to 1, which undoes the tag that onClick set
                // before calling here.
                resetUi();
            }
        } else {

            recoverTestState();
        }
    }

    @Override
    public void onPrimarySpeed(double mbps) {
        // Samples are kept only while an iperf pass is running, so late samples after a stop do
        // not enter the averages.
        if (getTestState() != 1) {
            return;
        }
        downloadSamples.add(mbps);
        onBandwidthUpdate(mbps);
    }

    @Override
    public void onSecondarySpeed(double mbps) {
        if (getTestState() != 1) {
            return;
        }
        uploadSamples.add(mbps);
        onBandwidthUpdate(mbps);
    }

    @Override
    public void onPrimaryFinished(boolean finished) {
        // Ends the download pass and starts an upload scheduler with the dial and tick count
        // reset. The status text is changed through post.
        resetSpeedometerScale();
        iperfTest.stop();
        tickCount = 1;
        this.statusText.post(new Runnable() {
            public void run() {
                statusText.setText(getResources().getString(R.string.testing_upload_speed));
            }

        });
        startBandwidthTest(UrlConstants.IPERF_UPLOAD_TEST);
    }

    @Override
    public void onDownloadSpeed(double mbps) {
        // Ookla progress only moves the dial and chart. It is not added to any sample list and has
        // no state check.
        onBandwidthUpdate(mbps);
    }

    @Override
    public void onDownloadFinished(boolean finished) {
        // Resets the dial for the next Ookla phase and changes the status text through post.
        resetSpeedometerScale();
        this.statusText.post(new Runnable() {
            public void run() {
                statusText.setText(getResources().getString(R.string.testing_download_speed));
            }

        });

    }

    @Override
    public void onUploadSpeed(double mbps) {
        onBandwidthUpdate(mbps);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.debug("ARRISHomeAssure","******************** ");
        if (activity instanceof DashboardListener) {
            dashboardListener = (DashboardListener) activity;
            AppLogger.debug("ARRISHomeAssure","******************** "+dashboardListener.toString());
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        if(activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.debug("ARRISHomeAssure","******************** ");
        if (context instanceof DashboardListener) {
            dashboardListener = (DashboardListener) context;
            AppLogger.debug("ARRISHomeAssure","******************** "+dashboardListener.toString());
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        if(context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }
    @Override
    public void onClick(View v) {

        if (v == this.dismissButton) {
            hideResults();
        } else if (v == this.startButton) {
            // Tag 0 means a test is running and the button reads "stop". A press then stops the
            // current iteration and marks the stop as a user stop.
            if (this.startButton.getTag().equals(0)) {
                this.startButton.setTag(1);
                this.statusText.setText(getResources().getString(R.string.touch_the_start_button));
                userStarted = true;
                recoverTestState();
                resetSpeedometerScale();
            } else {
                this.startButton.setText(getResources().getString(R.string.label_stop));
                this.startButton.setTag(0);
                userStarted = false;
                this.statusText.setText(getResources().getString(R.string.tap_start_to_begin));
                clearChart();
                startSpeedTest();
            }
        } else if (v == resultsCloseButton) {
            hideResults();
            openSaveScreen();
        }else
        if (((v == this.historyLink) || (v == this.resultsHistoryLink)) && ((getTestState() == 0) || (getTestState() == 7))) {
            startActivity(new Intent(getActivity(), WifiSpeedTestNewHistoryActivity.class));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceInfo = new AppPreferences();
        tickCount = 1;
        ooklaTest = new OoklaSpeedTester(mainActivity, 2, this);
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Only the Wi-Fi network's changes start or stop the tests.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (networkInfo.isConnected()) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        String connectedSSID = connectionInfo.getSSID();
                        // An unknown SSID counts as not connected, so a running iteration is
                        // stopped.
                        if (connectedSSID.equals("<unknown ssid>")) {
                            recoverTestState();
                            wifiConnected = false;
                        }
                        if (connectedSSID.startsWith("\"") && connectedSSID.endsWith("\"")) {
                            connectedSSID = connectedSSID.substring(1, connectedSSID.length() - 1);
                        }
                            wifiConnected = !connectionInfo.getSSID().equals("<unknown ssid>");
                        } else {
                        // wifi connection was lost
                            stopTests();
                        // stopTests alone leaves the state at 5 or 6 until a server reply arrives.
                        // Forcing state 0 here lets the next press start a new test right away.
                        setTestState(0);
                        wifiConnected = false;
                    }

                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        ActivityUtils.setupFragment(this);

        View view = inflater.inflate(R.layout.fragment_wifi_speedtest_new, container, false);
        mainView = view.findViewById(R.id.layoutMainContent);
        mainView.setVisibility(View.VISIBLE);
        speedSamples = new ArrayList<>();
        chartData = new XYMultipleSeriesDataset();
        chartConfig = new XYSeriesRenderer();
        chartContainer = mainView.findViewById(R.id.chartContainer);
        speedometer = mainView.findViewById(R.id.speedometer);
        startButton = mainView.findViewById(R.id.btnStart);
        statusText = mainView.findViewById(R.id.statusText);
        historyLink = mainView.findViewById(R.id.history);
        downloadProgress = mainView.findViewById(R.id.downloadProgress);
        iperfStatusIcon = mainView.findViewById(R.id.iperfStatusIcon);
        iperfStatusIcon.setVisibility(View.VISIBLE);
        downloadProgress.setVisibility(View.GONE);
        uploadProgress = mainView.findViewById(R.id.uploadProgress);
        uploadProgress.setVisibility(View.GONE);
        ooklaStatusIcon = mainView.findViewById(R.id.ooklaStatusIcon);
        deviceNameView = mainView.findViewById(R.id.titleView);
        wifiIcon = mainView.findViewById(R.id.wifi_icon);
        wifiIcon.setImageResource(AppUtils.getModelIcon());
        historyLink.setOnClickListener(this);
        startButton.setTag(1);
        startButton.setOnClickListener(this);
        chartSeries = new XYSeries("Data Transfer");
        chartSettings = new XYMultipleSeriesRenderer();
        setupChart();
        resetSpeedometerScale();
        mainActivity.logDebug("**************");
        resultsView = view.findViewById(R.id.layoutResultsDialog);
        resultsView.setVisibility(View.GONE);
        resultIconOne = resultsView.findViewById(R.id.resultIconOne);
        resultIconTwo = resultsView.findViewById(R.id.resultIconTwo);
        resultIconThree = resultsView.findViewById(R.id.resultIconThree);
        resultIconFour = resultsView.findViewById(R.id.resultIconFour);
        dismissButton = resultsView.findViewById(R.id.dismissButton);

        downloadSpeedView = resultsView.findViewById(R.id.downloadSpeedView);
        uploadSpeedView = resultsView.findViewById(R.id.uploadSpeedView);
        wifiDownloadView = resultsView.findViewById(R.id.wifiDownloadView);
        wifiUploadView = resultsView.findViewById(R.id.wifiUploadView);
        resultsCloseButton = resultsView.findViewById(R.id.buttonClose);
        resultsHistoryLink = resultsView.findViewById(R.id.resultHistory);
        resultsView.findViewById(R.id.layoutPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openUri(getActivity(), UrlConstants.PRIVACY_POLICY_URL);
            }
        });
        mainView.findViewById(R.id.layoutPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openUri(getActivity(), UrlConstants.PRIVACY_POLICY_URL);
            }
        });

        // This replaces the seeded origin point with the still-empty sample list.
        refreshChart();
        dismissButton.setOnClickListener(this);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the results dialog if it is shown and otherwise passes through; all
                // other keys are consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (resultsView.getVisibility() == View.VISIBLE) {
                        hideResults();
                        return true;
                    }
                    return false;
                }
                return true;
            }


        });

        AppStatusApplication.getInstance().startNetworkMap();
        // The title shows a saved name for this device when the DeviceInfoSaver map has an entry
        // for its MAC address.
        if (DeviceInfoSaver.deviceNames.containsKey(deviceInfo.getMacAddr())) {
            deviceNameView.setText(DeviceInfoSaver.deviceNames.get(deviceInfo.getMacAddr()));
        }
        return view;
    }

    @Override
    public void onPause() {
        stopTests();

        mainActivity.logDebug("From: onPause --> WiFiSpeedTestNewFragment");
        if (wifiReceiver != null) {
            mainActivity.unregisterReceiver(wifiReceiver);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog(getActivity(), "Wifi Speed Test Screen", (String) null);
        refreshChart();

        getActivity().registerReceiver(wifiReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mainActivity.logDebug("From: IPerf3 Init --> WiFiSpeedTestNewFragment");
    }
}
