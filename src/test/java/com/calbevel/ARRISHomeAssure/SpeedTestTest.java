/*
 * Exercises the new and older Wi-Fi speed tests, the screen that saves a result and the two
 * history lists, against a GatewayStandIn on this machine. tab() starts the gateway, points the
 * app's iperf3 and discard ports at this machine, opens the fragment and reports the phone as
 * joined to a Wi-Fi. network() fakes later joins and losses with a connectivity broadcast. Because
 * iperf3 and the gateway run on real threads, runUntil advances the main looper's clock together
 * with the wall clock until a condition holds. Saved results are read back through
 * SpeedHistoryRecord.query.
 */
package com.calbevel.ARRISHomeAssure;

import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.layOut;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.openTab;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.showing;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.startGateway;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.wifi.CapabilityItem;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedHistoryRecord;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.WifiSpeedHistoryActivity;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.WifiSpeedSaveActivity;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.WifiSpeedTestNewFragment;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.WifiSpeedTestNewHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.GatewayStandIn;

/** The Wi-Fi and internet speed tests, their saved results and histories, against the gateway stand-in and Debian's iperf3. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    private GatewayStandIn gateway;

    @After
    public void stopGateway() {
        GatewayTestSupport.stopGateway(gateway);
    }

    /** The dashboard tab on a phone that is on the gateway's Wi-Fi; iperf3 and the discard traffic go to this machine. */
    private MainActivity tab(String name) throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        // Port 0 asks the system for any free port; try-with-resources closes the socket at once
        // so the iperf3 server can bind that port, which both the iperf port and the default
        // server port then name.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            UrlConstants.iperfPort = free.getLocalPort();
        }
        UrlConstants.DEFAULT_SERVER_PORT = UrlConstants.iperfPort;
        // The older test's discard traffic goes to the gateway's discard port, whose received byte
        // count the tests read as discardedBytes.
        UrlConstants.discardPort = gateway.discardPort();
        MainActivity main = openTab(gateway, GatewayStandIn.RouterType.INTEL, name);
        // Wi-Fi is reported only after the fragment is open, so the broadcast arrives while that
        // screen is showing.
        wifi(true);
        return main;
    }

    /** The phone joins or loses the Wi-Fi, as the speed tests' watchers hear it. */
    private static void wifi(boolean connected) {
        // Every Wi-Fi change in these tests uses the same SSID, HomeNet.
        network("HomeNet", ConnectivityManager.TYPE_WIFI, connected);
    }

    /** A network of that type joins or leaves, the Wi-Fi reading that SSID (null: none to read). */
    private static void network(String ssid, int type, boolean connected) {
        AppStatusApplication app = AppStatusApplication.getInstance();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // A null SSID is made by clearing the WifiInfo's private mWifiSsid field through
        // reflection, which leaves a Wi-Fi connection whose name cannot be read.
        if (ssid == null) {
            org.robolectric.util.ReflectionHelpers.setField(info, "mWifiSsid", null);
        } else {
            shadowOf(info).setSSID(ssid);
        }
        // The edited info is put back on the shadow manager so the app's later getConnectionInfo
        // calls return it.
        shadowOf(wifiManager).setConnectionInfo(info);
        // The detailed and coarse states both follow connected; 0 is the subtype and true marks
        // the network available.
        NetworkInfo network = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The CONNECTIVITY_ACTION broadcast carries the NetworkInfo as its extra; idling the
        // looper afterwards delivers it to registered receivers before the caller checks the
        // screen.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock keeping pace with the real one, until the condition holds. */
    private static void runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The timeout is measured in wall-clock time, not looper time. Each pass advances the
        // looper 50 ms and sleeps 50 ms, so a 10000 ms limit allows about 100 passes, and iperf3
        // and gateway replies get real time to finish. On timeout it throws AssertionError.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Fails with an exception if the id is missing under root or names a view that is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void newTestMeasuresWifiOverIperf3AndTheInternetThenOffersToSave() throws Exception {
        MainActivity main = tab("WifiSpeedTestNewFragment");
        // Start runs the whole new test, and the results panel becoming visible marks its end; it
        // may take up to two minutes, since iperf3 and the internet measurement run for real.
        main.findViewById(R.id.btnStart).performClick();
        View results = main.findViewById(R.id.layoutResultsDialog);
        runUntil(() -> results.getVisibility() == View.VISIBLE, 120000);
        // The gateway must have been asked for its Ookla status, and the Wi-Fi download, Wi-Fi
        // upload and internet download readings must all have moved off "0 Mbps".
        assertTrue(gateway.requests.contains("/api/ookla/status"));
        assertNotEquals("0 Mbps", text(results, R.id.wifiDownloadView));
        assertNotEquals("0 Mbps", text(results, R.id.wifiUploadView));
        assertNotEquals("0 Mbps", text(results, R.id.downloadSpeedView));

        // Closing the results opens WifiSpeedSaveActivity, with the flag marking the new test and
        // a positive Wi-Fi download speed among its extras.
        results.findViewById(R.id.buttonClose).performClick();
        Intent save = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiSpeedSaveActivity.class.getName(), save.getComponent().getClassName());
        assertTrue(save.getBooleanExtra("fromNewSpeedTest", false));
        assertTrue(save.getFloatExtra("wifiDownloadSpeed", 0) > 0);
    }

    @Test
    public void losingTheWifiStopsARunningTest() throws Exception {
        MainActivity main = tab("WifiSpeedTestNewFragment");
        TextView start = main.findViewById(R.id.btnStart);
        // Joined to a Wi-Fi whose name can't be read, the phone is on no known Wi-Fi: Start refuses.
        network(null, ConnectivityManager.TYPE_WIFI, true);
        start.performClick();
        // The button still reading Start shows the test did not begin.
        assertEquals(main.getString(R.string.btn_start), start.getText().toString());
        wifi(true);
        // downloadSamples is private, so it is read by reflection from the fragment found by its
        // tag; the list is fetched once and checked again as the runs go on.
        java.lang.reflect.Field samples = WifiSpeedTestNewFragment.class.getDeclaredField("downloadSamples");
        samples.setAccessible(true);
        java.util.List<?> downloads = (java.util.List<?>) samples.get(main.getFragmentManager().findFragmentByTag("WifiSpeedTestNewFragment"));
        // Stopped before the gateway answers the start, the test does not begin.
        start.performClick();
        start.performClick();
        // Start and then Stop each make one /api/iperf request, so two requests show both taps
        // were handled. Three more seconds then pass with no download sample recorded, and the
        // button must be back at Start.
        runUntil(() -> gateway.requests.stream().filter("/api/iperf"::equals).count() == 2, 10000);
        long answered = System.currentTimeMillis() + 3000;
        runUntil(() -> System.currentTimeMillis() > answered, 5000);
        assertTrue(downloads.isEmpty());
        assertEquals(main.getString(R.string.btn_start), start.getText().toString());
        // A third start is left to run until at least two download samples arrive.
        start.performClick();
        runUntil(() -> downloads.size() >= 2, 30000);
        // The mobile network going away leaves the test running.
        network("HomeNet", ConnectivityManager.TYPE_MOBILE, false);
        // The button still reads Stop, so losing the mobile network was ignored; losing the Wi-Fi
        // then turns it back to Start, and that stop brings the request count to four.
        assertEquals(main.getString(R.string.label_stop), start.getText().toString());
        wifi(false);
        assertEquals(main.getString(R.string.btn_start), start.getText().toString());
        runUntil(() -> gateway.requests.stream().filter("/api/iperf"::equals).count() == 4, 10000);
        // A connection to the iperf3 port succeeds while the server still listens; a refused
        // connection (IOException) shows the server has shut down.
        runUntil(() -> {
            try (java.net.Socket server = new java.net.Socket("127.0.0.1", UrlConstants.iperfPort)) {
                return false;
            } catch (java.io.IOException ended) {
                return true;
            }
        }, 10000);
        // A run under way may still finish; after that, no iperf3 run writes its log any more.
        Thread.sleep(1500);
        // output.txt in the cache dir is the iperf3 log file; deleting it and waiting another
        // three seconds checks that nothing writes it again.
        java.io.File log = new java.io.File(main.getCacheDir(), "output.txt");
        log.delete();
        long ticks = System.currentTimeMillis() + 3000;
        runUntil(() -> System.currentTimeMillis() > ticks, 5000);
        assertTrue(!log.exists());

        // The history button opens the new test's history screen.
        main.findViewById(R.id.history).performClick();
        assertEquals(WifiSpeedTestNewHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderTestRatesTheUdpTrafficSpeedWithStars() throws Exception {
        MainActivity main = tab("WifiSpeedFragment");
        // Mbit/s sent each second (bytes * 8 / 2^20), the average of the ten samples the test shows
        // and the stars it earns.
        int[][] speedsAndStars = {{30, 4}, {20, 3}, {10, 2}, {2, 1}};
        String[] averages = {"30.0", "20.0", "10.0", "2.0"};
        int run = 0;
        int bytes = 0;
        for (int[] speedAndStars : speedsAndStars) {
            // The counter is set to the total so far before each start, so each run measures only
            // the bytes added for it, while bytes keeps growing across runs.
            ShadowTrafficStats.setTotalTxBytes(bytes);
            main.findViewById(R.id.btn_start_stop).performClick();
            // The phone runs the service the screen starts.
            org.robolectric.android.controller.ServiceController<?> discard = Robolectric.buildService(
                    com.calbevel.ARRISHomeAssure.speedTestServices.UDPDiscardProtocolService.class,
                    shadowOf(AppStatusApplication.getInstance()).getNextStartedService()).create().startCommand(0, 1);
            // The gateway must have received some discard bytes before the samples are counted,
            // which shows the started service is sending.
            runUntil(() -> gateway.discardedBytes.get() > 0, 5000);
            for (int second = 0; second < 10; second++) {
                // 131072 bytes is one Mbit by the formula above (131072 * 8 / 2^20 = 1), so the
                // first run adds 30 * 131072 = 3932160 bytes a second; each one-second idleFor
                // lets the screen take its next sample.
                bytes += speedAndStars[0] * 131072;
                ShadowTrafficStats.setTotalTxBytes(bytes);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // After ten equal samples the average shown equals that rate, e.g. "30.0". The stars
            // are blue from the first (email) up to the count earned and grey after it, so 2
            // Mbit/s gives one blue star and three grey ones.
            assertEquals(averages[run++], text(main.findViewById(android.R.id.content), R.id.tv_speed));
            int[] stars = {R.id.iv_star_email, R.id.iv_star_games, R.id.iv_star_hd, R.id.iv_star_4k};
            for (int i = 0; i < 4; i++) {
                int expected = i < speedAndStars[1] ? R.drawable.app_ic_star_blue : R.drawable.app_ic_star_grey;
                assertEquals(expected, shadowOf(((android.widget.ImageView) main.findViewById(stars[i])).getDrawable()).getCreatedFromResId());
            }
            // When the run ends the screen stops the discard service, so the shadow reports it as
            // the next stopped service; destroy then ends the service built in the test.
            assertEquals(discard.get().getClass().getName(), shadowOf(AppStatusApplication.getInstance()).getNextStoppedService().getComponent().getClassName());
            discard.destroy();
        }

        // The save button passes the last run's average, 2.0, as keySpeed.
        main.findViewById(R.id.btn_save).performClick();
        Intent save = shadowOf(main).getNextStartedActivity();
        assertEquals(2.0f, save.getFloatExtra("keySpeed", 0), 0.01f);
        // The looper is idled before the history button is tapped, and that button must open
        // WifiSpeedHistoryActivity.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.iv_history).performClick();
        assertEquals(WifiSpeedHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderTestUsesTheGatewaysIperf3ServerWhenItHasOne() throws Exception {
        // The speedtest capability with value "1" is put into the app's device list after the
        // About tab opens and before the older test's fragment is shown, so that fragment starts
        // with it present.
        ArrayList<CapabilityItem> iperf = new ArrayList<>();
        iperf.add(new CapabilityItem("speedtest", "1"));
        MainActivity main = tab("AboutFragment");
        AppStatusApplication.setNetworkDevices(iperf);
        main.onFragmentInteraction("WifiSpeedFragment");
        ShadowLooper.idleMainLooper();
        wifi(true);
        main.findViewById(R.id.btn_start_stop).performClick();
        // The start button being enabled again marks the end of the run; the speed must be
        // positive, and the gateway must have seen exactly two /api/iperf requests.
        runUntil(() -> main.findViewById(R.id.btn_start_stop).isEnabled(), 60000);
        assertTrue(Double.parseDouble(text(main.findViewById(android.R.id.content), R.id.tv_speed)) > 0);
        assertEquals(2, gateway.requests.stream().filter("/api/iperf"::equals).count());
    }

    @Test
    public void saveScreenNeedsATileOrANameThenStoresTheResult() throws Exception {
        // No tab is opened: the save screen is built straight from an intent carrying the signal
        // and the four new-test speeds.
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        Intent result = new Intent(AppStatusApplication.getInstance(), WifiSpeedSaveActivity.class).putExtra("keySignal", 3)
                .putExtra("fromNewSpeedTest", true).putExtra("wifiDownloadSpeed", 300f).putExtra("wifiUploadSpeed", 200f)
                .putExtra("internetDownloadSpeed", 90f).putExtra("internetUploadSpeed", 20f);
        WifiSpeedSaveActivity save = Robolectric.buildActivity(WifiSpeedSaveActivity.class, result).setup().get();
        // Saving with no tile chosen and no name typed shows a dialog titled with the
        // missing-location-name error.
        save.findViewById(R.id.save_btn).performClick();
        assertEquals(save.getString(R.string.error_location_name_missing), text(showing(R.id.dialog_ok_btn).getWindow().getDecorView(), R.id.dialog_title));

        RecyclerView tiles = save.findViewById(R.id.rcLocationList);
        // The tile list must be laid out before it has a first child to tap; choosing that tile is
        // enough for the second save to go through.
        layOut(tiles, 2000);
        tiles.getChildAt(0).findViewById(R.id.relative_view).performClick();
        ShadowLooper.idleMainLooper();
        save.findViewById(R.id.save_btn).performClick();
        // The query reads the records newest first; the saved record must keep the Wi-Fi download
        // speed and the signal that the intent carried.
        ArrayList<SpeedHistoryRecord> saved = new SpeedHistoryRecord().query(save, "ID DESC", true);
        assertEquals(1, saved.size());
        assertEquals(300f, saved.get(0).getWifiDownloadSpeed(), 0.01f);
        assertEquals(3, saved.get(0).getSignal());
    }

    /** A saved result of the new test. */
    private static void saveNew(String name, float wifiDown) {
        // Only a name and a Wi-Fi download speed are set; the true flag is the same one the
        // new-test queries in these tests pass.
        SpeedHistoryRecord record = new SpeedHistoryRecord(name);
        record.setWifiDownloadSpeed(wifiDown);
        AppStatusApplication.getInstance().getContentResolver().insert(SURFboardDataBase.NEW_SPEED_TEST_URI, record.toContentValues(true));
    }

    @Test
    public void newHistorySortsAndDeletesASwipedRow() throws Exception {
        // Kitchen was measured on this day of the month a year ago.
        SpeedHistoryRecord kitchen = new SpeedHistoryRecord("Kitchen");
        kitchen.setWifiDownloadSpeed(100f);
        java.util.Calendar lastYear = java.util.Calendar.getInstance();
        // Calendar.add moves the year back by one and keeps the month and day.
        lastYear.add(java.util.Calendar.YEAR, -1);
        kitchen.setDate(lastYear.getTime());
        AppStatusApplication.getInstance().getContentResolver().insert(SURFboardDataBase.NEW_SPEED_TEST_URI, kitchen.toContentValues(true));
        saveNew("Attic", 20f);
        WifiSpeedTestNewHistoryActivity history = Robolectric.buildActivity(WifiSpeedTestNewHistoryActivity.class).setup().get();
        // The list view is looked up under the id toolbar.
        ListView list = history.findViewById(R.id.toolbar);
        ((Spinner) history.findViewById(R.id.spinner_select_view)).setSelection(3);
        ShadowLooper.idleMainLooper();
        layOut(list, 2000);
        ViewGroup attic = (ViewGroup) list.getChildAt(0);
        assertEquals("Attic", text(attic, R.id.tv_item_title));
        // Kitchen's subtitle is its date in the pattern MM/dd/yy, a line break, then HH:mm a,
        // formatted here from the same Calendar value.
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yy\nHH:mm a").format(lastYear.getTime()), text(list.getChildAt(1), R.id.tv_item_subtitle));

        // A 400 px left swipe on the Attic row reveals the row's second child, whose first child
        // is the delete button; that button must show a top compound drawable.
        swipeLeft(list, attic, 400);
        TextView delete = (TextView) ((ViewGroup) attic.getChildAt(1)).getChildAt(0);
        assertTrue(delete.getCompoundDrawables()[1] != null);
        delete.performClick();
        // After the dialog is confirmed, only Kitchen must remain, both in the stored records and
        // in the list's adapter.
        showing(R.id.btn_dialog_positive).findViewById(R.id.btn_dialog_positive).performClick();
        ArrayList<SpeedHistoryRecord> left = new SpeedHistoryRecord().query(history, "ID DESC", true);
        assertEquals(1, left.size());
        assertEquals("Kitchen", left.get(0).getName());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void olderHistorySortsAndDeletesARecord() throws Exception {
        for (String name : new String[]{"Kitchen", "Attic"}) {
            SpeedHistoryRecord record = new SpeedHistoryRecord(name);
            // Speeds come from the name's length times 2.5: Kitchen gives 7 * 2.5 = 17.5 and Attic
            // gives 5 * 2.5 = 12.5.
            record.setSpeed(name.length() * 2.5f);
            AppStatusApplication.getInstance().getContentResolver().insert(SURFboardDataBase.SPEED_TEST_URI, record.toContentValues(false));
        }
        WifiSpeedHistoryActivity history = Robolectric.buildActivity(WifiSpeedHistoryActivity.class).setup().get();
        ((Spinner) history.findViewById(R.id.wifi_sp_sort)).setSelection(1);
        ShadowLooper.idleMainLooper();
        RecyclerView list = history.findViewById(R.id.rc_location_history_list);
        // Laid out 2000 px high, both rows must be created and the second must end within that
        // height.
        layOut(list, 2000);
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(1).getBottom() <= 2000);
        assertEquals("Attic", text(list.getChildAt(0), R.id.nameText));
        assertEquals("12.5 Mbps", text(list.getChildAt(0), R.id.speedText));
        // The row's button asks for confirmation; after confirming, only Kitchen must be left in
        // the records queried with the false flag.
        list.getChildAt(0).findViewById(R.id.button).performClick();
        showing(R.id.confirm_btn).findViewById(R.id.confirm_btn).performClick();
        ArrayList<SpeedHistoryRecord> left = new SpeedHistoryRecord().query(history, "ID DESC", false);
        assertEquals(1, left.size());
        assertEquals("Kitchen", left.get(0).getName());
    }
}
