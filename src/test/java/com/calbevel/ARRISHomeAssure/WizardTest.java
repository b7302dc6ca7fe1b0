/*
 * Walks the setup wizard one screen at a time under Robolectric. Each test builds a screen, clicks
 * a control, checks the started intent, and often feeds that intent to the next screen. Scanned
 * codes come back as activity results, and Wi-Fi scans and connections are staged in Robolectric's
 * WifiManager shadow. Stored choices are read back through AppPreferences. The extender test
 * starts its own gateway and stops it in finally.
 */
package com.calbevel.ARRISHomeAssure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.adapter.CardItem;
import com.calbevel.ARRISHomeAssure.add_extender.ExtenderPlacementVerifier;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.model.DeviceInfo;
import com.calbevel.ARRISHomeAssure.wizard.ChooseDeviceActivity;
import com.calbevel.ARRISHomeAssure.wizard.ConnectionSuccessActivity;
import com.calbevel.ARRISHomeAssure.wizard.DeviceDetailsActivity;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.parser.QrCodeParser;
import com.calbevel.ARRISHomeAssure.wizard.BasicConnectivityCheckPlugIn;
import com.calbevel.ARRISHomeAssure.wizard.BasicConnectivityCheckPowerOn;
import com.calbevel.ARRISHomeAssure.wizard.DeviceConnectionActivity;
import com.calbevel.ARRISHomeAssure.wizard.DeviceSetUpActivity;
import com.calbevel.ARRISHomeAssure.wizard.GetStartedActivity;
import com.calbevel.ARRISHomeAssure.wizard.ScanQRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.GatewayStandIn;

/** The setup wizard's screens, from the welcome screen to the gateway's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    /**
     * Returns the activity the click started, or null when none was. Any earlier start still
     * queued would be returned first.
     */
    private static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void welcomeLeadsThroughTheCableStepsToTheSetupChoice() {
        GetStartedActivity welcome = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        Intent plugIn = click(welcome, R.id.getStartedLayout);
        assertEquals(BasicConnectivityCheckPlugIn.class.getName(), plugIn.getComponent().getClassName());
        // Each cable step's next button starts the following step, and the captured intent builds
        // that step.
        Intent powerOn = click(Robolectric.buildActivity(BasicConnectivityCheckPlugIn.class, plugIn).setup().get(), R.id.next_mechanics);
        assertEquals(BasicConnectivityCheckPowerOn.class.getName(), powerOn.getComponent().getClassName());
        Intent setUp = click(Robolectric.buildActivity(BasicConnectivityCheckPowerOn.class, powerOn).setup().get(), R.id.next_mechanics);
        assertEquals(DeviceSetUpActivity.class.getName(), setUp.getComponent().getClassName());
        Intent scan = click(Robolectric.buildActivity(DeviceSetUpActivity.class, setUp).setup().get(), R.id.scanLayout);
        // The scan step is started by action, not by class, so only the action is checked.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
    }

    /** Scans a code: the scan screen's result comes back to the setup choice. */
    private static DeviceSetUpActivity scanned(String text) {
        // The activity is built without an intent, as the wizard's setup choice.
        DeviceSetUpActivity setUp = Robolectric.buildActivity(DeviceSetUpActivity.class).setup().get();
        Intent scan = click(setUp, R.id.scanLayout);
        // receiveResult delivers the scanner's result keys to the setup screen as if the scan had
        // returned.
        shadowOf(setUp).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        return setUp;
    }

    @Test
    public void scannedGatewayCodeStoresItsSettingsAndOpensTheNetworkPicker() {
        // The code holds key-value lines, and some values sit inside angle brackets. The stored
        // SSID is HomeNet without them, and the SBG7580 model must be stored as INTEL_DEVICE.
        DeviceSetUpActivity setUp = scanned("Device Model: SBG7580\nWiFi 2.4G SSID: <HomeNet>\n"
                + "WiFi Password: <secret123>\nGUI Username: admin\nGUI Password: <adminpw>\nWAN MAC: a0b1c2d3e4f5");
        AppPreferences preferences = new AppPreferences(setUp);
        assertEquals("HomeNet", preferences.getWifi24Ssid());
        assertEquals("secret123", preferences.getWifiKey());
        assertEquals("INTEL_DEVICE", preferences.getRouterType());
        assertEquals("adminpw", preferences.getDefLoginPasswd());
        assertEquals(DeviceConnectionActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanScreenShowsTheCameraViewAndClosesAfter45Seconds() {
        // Camera permission is granted before setup so that the screen can show the scanner view.
        shadowOf(AppStatusApplication.getInstance()).grantPermissions(android.Manifest.permission.CAMERA);
        ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class,
                new Intent("com.google.zxing.client.android.SCAN")).setup().get();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.barcode_scanner).getVisibility());
        // Forty-six simulated seconds passes the 45-second limit, so the screen must be finishing.
        ShadowLooper.idleMainLooper(46, TimeUnit.SECONDS);
        assertEquals(true, scan.isFinishing());
    }

    @Test
    public void malformedCodeIsRefused() {
        assertNull(QrCodeParser.parse("https://example.com/not-a-gateway"));
        // A web link and a lone SSID line both parse to null, so one valid-looking line is not
        // enough.
        assertNull(QrCodeParser.parse("WiFi 2.4G SSID: HomeNet"));
        DeviceSetUpActivity setUp = scanned("hello");
        // An unparseable scan starts no screen and shows the scan error toast instead.
        assertNull(shadowOf(setUp).getNextStartedActivity());
        assertEquals(setUp.getString(R.string.scancodeerror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modelCarouselOpensTheModelsDetailsWhoseManualSetupStoresItsPlatform() {
        ChooseDeviceActivity carousel = Robolectric.buildActivity(ChooseDeviceActivity.class).setup().get();
        ViewPager pager = carousel.findViewById(R.id.pager);
        // The carousel holds eight models.
        assertEquals(8, pager.getAdapter().getCount());
        // ViewPager only adds its page views when it is measured and laid out. Without this,
        // card_main would not be found.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 1000);
        Intent details = click(carousel, R.id.card_main);
        // The clicked card travels as a Serializable CardItem, and the first page is the DCX3400.
        CardItem first = (CardItem) details.getSerializableExtra("CardItems");
        assertEquals(DeviceTypeResolver.MODEL_DCX3400, first.getModel());

        DeviceDetailsActivity detailsScreen = Robolectric.buildActivity(DeviceDetailsActivity.class, details).setup().get();
        // Manual setup opens the network picker and stores the model with its INTEL_DEVICE
        // platform.
        assertEquals(DeviceConnectionActivity.class.getName(), click(detailsScreen, R.id.manual_setup_layout).getComponent().getClassName());
        assertEquals("INTEL_DEVICE", new AppPreferences(detailsScreen).getRouterType());
        assertEquals(DeviceTypeResolver.MODEL_DCX3400, new AppPreferences(detailsScreen).getModel());
    }

    /** The network picker opened with that intent, once the phone's scan found those networks. */
    private static DeviceConnectionActivity picker(Intent intent, android.net.wifi.ScanResult... found) {
        // Scan results are staged before setup. The broadcast after setup makes the screen's
        // receiver read them, and idling runs what it posts.
        AppStatusApplication app = AppStatusApplication.getInstance();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(found));
        DeviceConnectionActivity picker = Robolectric.buildActivity(DeviceConnectionActivity.class, intent).setup().get();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /** Picks that row of the spinner, as its listener hears it once laid out. */
    private static void select(Spinner networks, int row) {
        // Order matters here: selecting first, then laying out, then idling, so the listener
        // reports this row.
        networks.setSelection(row);
        GatewayTestSupport.layOut(networks, 200);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void networkPickerListsTheScanWithTheScannedNetworkFirstAndOpensTheJoinScreen() {
        AppStatusApplication app = AppStatusApplication.getInstance();
        // The stored SSID and key match what a scanned code leaves.
        new AppPreferences(app).setWifi24Ssid("HomeNet");
        new AppPreferences(app).setWifiKey("secret123");
        // Location is allowed before the picker reads scan results.
        GatewayTestSupport.allowLocation();
        // HomeNet is second in the scan and weaker than Neighbour, at -60 against -40, yet it must
        // be listed first because it matches the stored SSID.
        DeviceConnectionActivity picker = picker(new Intent().putExtra("isManualActivation", false).putExtra("findRouterPlatform", true),
                ShadowScanResult.newInstance("Neighbour", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -40, 2437),
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]", -60, 2412),
                ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:03", "[ESS]", -70, 5180));
        Spinner networks = picker.findViewById(R.id.choose_network_spinner);
        // Three scanned networks give exactly three rows when not in manual mode.
        assertEquals(3, networks.getCount());
        assertEquals("HomeNet", ((DeviceInfo) networks.getItemAtPosition(0)).getName());

        Intent join = click(picker, R.id.connect_layout);
        assertEquals(ConnectionSuccessActivity.class.getName(), join.getComponent().getClassName());
        // The join screen must receive networkType 1.
        assertEquals(1, join.getIntExtra("networkType", -1));
        assertEquals("HomeNet", new AppPreferences(app).getWifi24Ssid());

        // A saved open network comes first without a password row; a secured one then shows it.
        new AppPreferences(app).setWifi24Ssid("Cafe");
        DeviceConnectionActivity open = picker(new Intent().putExtra("isManualActivation", false),
                ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:03", "[ESS]", -70, 2412),
                ShadowScanResult.newInstance("Neighbour", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -40, 2437));
        // Cafe advertises only [ESS], with no security flags, so its password row starts hidden.
        // Selecting Neighbour, row 1, shows it.
        assertEquals(View.INVISIBLE, open.findViewById(R.id.password_layout).getVisibility());
        select(open.findViewById(R.id.choose_network_spinner), 1);
        assertEquals(View.VISIBLE, open.findViewById(R.id.password_layout).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.edit_password).getVisibility());
    }

    @Test
    public void manualPickerTakesTheChosenNetworkAndItsKey() {
        AppStatusApplication app = AppStatusApplication.getInstance();
        GatewayTestSupport.allowLocation();
        DeviceConnectionActivity picker = picker(new Intent().putExtra("isManualActivation", true),
                ShadowScanResult.newInstance("Alpha", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -40, 2437),
                ShadowScanResult.newInstance("Bravo", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]", -60, 5180));
        Spinner networks = picker.findViewById(R.id.choose_network_spinner);
        // In manual mode row 0 is not a scanned network, so Alpha is row 1 and Bravo is row 2.
        assertEquals("Bravo", ((DeviceInfo) networks.getItemAtPosition(2)).getName());
        select(networks, 2);
        ((android.widget.EditText) picker.findViewById(R.id.edit_password)).setText("bravo-key");

        Intent join = click(picker, R.id.connect_layout);
        assertEquals(ConnectionSuccessActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(1, join.getIntExtra("networkType", -1));
        // Bravo was scanned at 5180 MHz, so it is stored as the 5 GHz SSID together with the typed
        // key.
        assertEquals("Bravo", new AppPreferences(app).getWifi5Ssid());
        assertEquals("bravo-key", new AppPreferences(app).getWifiKey());
    }

    /** Robolectric's Wi-Fi manager leaves disconnect() to the missing system service. */
    @Implements(WifiManager.class)
    public static class DisconnectingWifiManager extends ShadowWifiManager {
        @Implementation
        protected boolean disconnect() {
            return true;
        }
    }

    @Test
    @Config(shadows = DisconnectingWifiManager.class)
    public void joiningTheGatewaysWifiShowsSuccessAndGoesOnToLogin() {
        AppStatusApplication app = AppStatusApplication.getInstance();
        new AppPreferences(app).setWifi24Ssid("HomeNet");
        new AppPreferences(app).setWifiKey("secret123");
        ConnectionSuccessActivity join = Robolectric.buildActivity(ConnectionSuccessActivity.class,
                new Intent().putExtra("networkType", 1)).setup().get();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        // Stages a DHCP gateway value in the shadow before the loop waits for the join.
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        TextView action = join.findViewById(R.id.contextText);
        // Polls for up to 60 simulated seconds, one per pass. Each pass finds the network the
        // screen added for HomeNet and marks the phone connected to it, until the action text
        // becomes the activate string.
        for (int second = 0; second < 60 && !action.getText().toString().equals(join.getString(R.string.activate)); second++) {
            for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
                // WifiConfiguration wraps SSIDs and keys in double quotes, so quoted literals are
                // compared.
                if ("\"HomeNet\"".equals(network.SSID)) {
                    assertEquals("\"secret123\"", network.preSharedKey);
                    WifiInfo connected = ShadowWifiInfo.newInstance();
                    shadowOf(connected).setNetworkId(network.networkId);
                    // A COMPLETED supplicant state with the matching network id is what a finished
                    // connection looks like to WifiManager.
                    shadowOf(connected).setSupplicantState(SupplicantState.COMPLETED);
                    shadowOf(wifi).setConnectionInfo(connected);
                }
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(join.getString(R.string.activate), action.getText().toString());
        Intent login = click(join, R.id.rl_connectSuccess_next);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void extenderPlacementJudgesTheSelectedExtendersSignal() throws Exception {
        // This test needs its own gateway, and finally stops it even when an assertion fails.
        GatewayStandIn gateway = GatewayTestSupport.startGateway(GatewayStandIn.RouterType.INTEL);
        try {
            new AppPreferences(AppStatusApplication.getInstance()).setRouterType(DeviceTypeResolver.DeviceType.INTEL_DEVICE);
            GatewayTestSupport.logIn(gateway);
            // The friendly name is keyed by the extender's MAC, and the row title must show it.
            gateway.friendlyNames.put("00:1D:CE:40:50:60", "Hall extender");
            // Two passes over the same entry. At -60 confirming gives RESULT_OK and OK finishes.
            // At -72 it gives RESULT_CANCELED and the button returns to the list.
            for (String rssi : new String[]{"-60", "-72"}) {
                gateway.devices.get(1).put("rssiavg", rssi);
                ExtenderPlacementVerifier placement = Robolectric.buildActivity(ExtenderPlacementVerifier.class).setup().get();
                RecyclerView extenders = placement.findViewById(R.id.list);
                // Waits for one extender row and for the friendly-names request before checking
                // the title.
                GatewayTestSupport.waitUntil(() -> extenders.getAdapter().getItemCount() == 1 && gateway.requests.contains("/api/friendlynames"));
                // Lays out on every poll, because RecyclerView only binds rows when laid out, and
                // the title may change after the first binding.
                GatewayTestSupport.waitUntil(() -> {
                    extenders.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
                    extenders.layout(0, 0, 1000, 1000);
                    RecyclerView.ViewHolder row = extenders.findViewHolderForAdapterPosition(0);
                    return row != null && "Hall extender".equals(((TextView) row.itemView.findViewById(R.id.extender_title)).getText().toString());
                });
                // Selecting the row and then confirming makes the screen judge that extender's
                // average signal.
                extenders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_main).performClick();
                placement.findViewById(R.id.confirm_extender).performClick();
                assertEquals(rssi.equals("-60") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(placement).getResultCode());
                // Retry goes back to the list; OK ends the placement.
                GatewayTestSupport.layOut(placement.findViewById(R.id.pager), 1000);
                placement.findViewById(R.id.dialog_page_primary).performClick();
                assertEquals(rssi.equals("-60"), placement.isFinishing());
            }

            // The check mark stays on the chosen extender when the other one leaves the list.
            java.util.Map<String, String> second = new java.util.HashMap<>(gateway.devices.get(1));
            second.put("MACAddr", "00:1D:CE:40:50:61");
            second.put("serialNum", "EX5678");
            gateway.devices.add(second);
            ExtenderPlacementVerifier placement = Robolectric.buildActivity(ExtenderPlacementVerifier.class).setup().get();
            RecyclerView extenders = placement.findViewById(R.id.list);
            GatewayTestSupport.waitUntil(() -> extenders.getAdapter().getItemCount() == 2);
            GatewayTestSupport.layOut(extenders, 1000);
            // The second row is chosen, so a check mark kept by row position alone would not pass.
            View chosen = extenders.findViewHolderForAdapterPosition(1).itemView;
            chosen.findViewById(R.id.item_main).performClick();
            String chosenSerial = ((TextView) chosen.findViewById(R.id.subtitle)).getText().toString();
            // Removes every extender except the chosen one, matched by its serial ending the row's
            // subtitle.
            gateway.devices.removeIf(device -> "hne".equals(device.get("deviceType")) && !chosenSerial.endsWith(device.get("serialNum")));
            // After the refresh the chosen extender is alone at position 0 and must still be
            // checked.
            placement.onRefresh();
            GatewayTestSupport.waitUntil(() -> extenders.getAdapter().getItemCount() == 1);
            GatewayTestSupport.layOut(extenders, 1000);
            assertEquals(View.VISIBLE, extenders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkmark).getVisibility());
        } finally {
            gateway.stop();
        }
    }
}
