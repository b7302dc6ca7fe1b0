/*
 * Exercises the Wi-Fi tab and its editor screens against a local INTEL gateway started through
 * GatewayTestSupport. Each test starts and logs in fresh in @Before and stops the gateway in
 * @After, so the gateway's radios, guests, steering flags and request log begin anew per test.
 * Tests change values through the UI, then poll the gateway's recorded maps with waitUntil,
 * because the app's saves arrive asynchronously. wifiTab must run first in most tests, since it
 * fills the DeviceListUtils radio and guest lists that the editors take their extras from.
 */
package com.calbevel.ARRISHomeAssure;

import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.logIn;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.startGateway;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization.WhatsWiFiOptimizationActivity;
import com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization.WiFiOptiApplyChangesActivity;
import com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization.WiFiOptiWizardMergeNetworksActivity;
import com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization.WiFiOptiWizardStartUpActivity;
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver.DeviceType;
import com.calbevel.ARRISHomeAssure.wifi.EditGuestNetwork;
import com.calbevel.ARRISHomeAssure.wifi.EditHomeNetwork;
import com.calbevel.ARRISHomeAssure.wifi.EditWiFiRadio;
import com.calbevel.ARRISHomeAssure.wifi.HomeNetworkController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.GatewayStandIn;

/** The Wi-Fi tab and its editors against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    /**
     * Tests read its radios, guests and request list to confirm what the app sent.
     */
    private GatewayStandIn gateway;

    @Before
    public void logInToGateway() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        // Router type and the registered flag are stored before logIn, so the app reads them from
        // the start.
        new AppPreferences(AppStatusApplication.getInstance()).setRouterType(DeviceType.INTEL_DEVICE);
        new AppPreferences(AppStatusApplication.getInstance()).setAlreadyRegistered("1");
        logIn(gateway);
    }

    @After
    public void stopGateway() {
        // Running in @After means the gateway stops even when a test fails.
        GatewayTestSupport.stopGateway(gateway);
    }

    /**
     * Opens the Wi-Fi tab and returns only once the home network list shows the two rows the
     * gateway's radios yield. By then DeviceListUtils holds the loaded radio list.
     */
    private MainActivity wifiTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onFragmentInteraction("WifiSettingFragment");
        ListView homeNetworks = main.findViewById(R.id.lv_devices);
        // Each poll looks the list up afresh and checks view, then adapter, then count. A view or
        // adapter that is not built yet just means waiting longer.
        waitUntil(() -> main.findViewById(R.id.lv_devices) != null
                && ((ListView) main.findViewById(R.id.lv_devices)).getAdapter() != null
                && ((ListView) main.findViewById(R.id.lv_devices)).getAdapter().getCount() == 2);
        return main;
    }

    @Test
    public void wifiTabListsTheHomeNetworksAndRadios() throws Exception {
        MainActivity main = wifiTab();
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_guest_devices)).getAdapter().getCount());
        // The cached radio list must match the gateway: its first radio's SSID is HomeNet.
        assertEquals("HomeNet", DeviceListUtils.getRadioList().get(0).getSsid());
    }

    @Test
    public void homeTabTellsThatTheGuestNetworkHasAPasswordOnEveryPlatform() throws Exception {
        MainActivity main = wifiTab();
        main.onFragmentInteraction("HomeFragment");
        // This waits only for the home tab's guest adapter to exist, not for a row count.
        waitUntil(() -> main.findViewById(R.id.home_guest_networks) != null
                && ((ListView) main.findViewById(R.id.home_guest_networks)).getAdapter() != null);
        ListView guests = main.findViewById(R.id.home_guest_networks);
        // The same row is rebuilt after each router type change, so its text is recomputed per
        // platform. Both platforms must show the password-protected label and a visible status.
        for (DeviceType type : new DeviceType[]{DeviceType.INTEL_DEVICE, DeviceType.SBR_DEVICE}) {
            new AppPreferences(main).setRouterType(type);
            View row = guests.getAdapter().getView(0, null, guests);
            assertEquals(main.getString(R.string.password_protected), ((TextView) row.findViewById(R.id.more_info)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.status).getVisibility());
        }
    }

    @Test
    public void homeNetworkEditRefusesABadNameAndSavesANewOne() throws Exception {
        wifiTab();
        // The editor receives the first radio from the list that wifiTab loaded.
        EditHomeNetwork editor = Robolectric.buildActivity(EditHomeNetwork.class, new Intent()
                .putExtra("RADIO_INFO", DeviceListUtils.getRadioList().get(0).toExtra())).setup().get();
        EditText ssid = editor.findViewById(R.id.ssid);
        // The accented character is flagged with an error as soon as it is typed, and a plain name
        // clears it.
        ssid.setText("Bad\u00e9Name");
        assertNotNull(ssid.getError());
        ssid.setText("Upstairs");
        assertEquals(null, ssid.getError());
        editor.findViewById(R.id.save_button).performClick();
        waitUntil(() -> "Upstairs".equals(gateway.radios.get(0).get("SSID")));
        // Saving must change only the SSID. The gateway keeps the password it already had.
        assertEquals("secret123", gateway.radios.get(0).get("PASSWORD"));
    }

    @Test
    public void guestNetworkEditSavesANewPassword() throws Exception {
        wifiTab();
        EditGuestNetwork editor = Robolectric.buildActivity(EditGuestNetwork.class, new Intent()
                .putExtra("GUEST_INFO", DeviceListUtils.getGuestNetworks().get(0).getGuestInfo())).setup().get();
        EditText password = editor.findViewById(R.id.text_password);
        // Five characters are too short and set an error on the field.
        password.setText("short");
        assertNotNull(password.getError());
        password.setText("visitors2025");
        // Done without Wi-Fi sends nothing; Done again once it is back sends the edit.
        wifiConnected(false);
        editor.findViewById(R.id.btn_done).performClick();
        wifiConnected(true);
        editor.findViewById(R.id.btn_done).performClick();
        waitUntil(() -> "visitors2025".equals(gateway.guests.get(0).get("PASSWORD")));
    }

    /**
     * Sets the phone's Wi-Fi state in Robolectric's ConnectivityManager, both as the Wi-Fi network
     * info and as the active network. It then broadcasts the connectivity change so that
     * registered receivers react.
     */
    private static void wifiConnected(boolean connected) {
        AppStatusApplication app = AppStatusApplication.getInstance();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void bandSteeringSwitchAsksThenFollowsThePhonesReconnection() throws Exception {
        MainActivity main = wifiTab();
        // Reopened, the tab shows the band steering state the gateway reported on the first visit.
        main.onFragmentInteraction("WifiSettingFragment");
        // Idles the looper so the reopened fragment applies its state before the switch is read.
        ShadowLooper.idleMainLooper();
        SwitchCompat steering = main.findViewById(R.id.swBandsteering);
        assertEquals(false, steering.isChecked());
        // Turning the switch on does not save at once. It first shows a confirmation dialog,
        // checked here by its message.
        steering.setChecked(true);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.band_steering_prompt_msg),
                ((TextView) ask.findViewById(R.id.txt_config_message)).getText().toString());
        ask.findViewById(R.id.btn_change).performClick();
        // Confirming sends the change. The wait ends when the app stores "1" locally, and the
        // gateway must have recorded the same value.
        waitUntil(() -> "1".equals(new AppPreferences(main).getBandSteering()));
        assertEquals("1", gateway.bandSteering);
        // Dropping and restoring Wi-Fi mimics the phone reconnecting after the change. After
        // reconnection, a showing alert must carry the success text.
        wifiConnected(false);
        ShadowLooper.idleMainLooper();
        wifiConnected(true);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.AlertDialog
                && d.isShowing() && main.getString(R.string.success).equals(message(d))));
    }

    /**
     * Returns null for dialogs without the standard message view, so the equals check above skips
     * them.
     */
    private static String message(Dialog dialog) {
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void radioEditorSavesTheChosenChannel() throws Exception {
        wifiTab();
        // The GHz extra lists the band's channels as JSON: Auto, 1, 6, 11. The spinner starts on
        // the radio's current channel, 6, at position 2. Position 3 is 11, which the gateway must
        // receive.
        EditWiFiRadio editor = Robolectric.buildActivity(EditWiFiRadio.class, new Intent()
                .putExtra("RADIO_INFO", DeviceListUtils.getRadioList().get(0).toExtra())
                .putExtra("GHz", "{\"Band\":\"2.4\",\"Channels\":[\"Auto\",\"1\",\"6\",\"11\"]}")).setup().get();
        Spinner channel = editor.findViewById(R.id.radio_channel);
        assertEquals("6", channel.getSelectedItem());
        channel.setSelection(3);
        editor.findViewById(R.id.radio_save).performClick();
        waitUntil(() -> "11".equals(gateway.radios.get(0).get("CHANNEL")));
    }

    @Test
    public void homeNetworkControlTellsWhenThePhoneIsOnAnotherGateway() throws Exception {
        MainActivity main = wifiTab();
        main.findViewById(R.id.rlHomeNetworkController).performClick();
        // The click only queues HomeNetworkController. The test builds the screen itself from the
        // captured intent.
        Intent control = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeNetworkController.class.getName(), control.getComponent().getClassName());

        // A different serial makes the gateway report another device, as if the phone had joined a
        // different gateway.
        gateway.serial = "OTHER-GATEWAY";
        // Counts earlier device-info requests. For example, if checks is 1, the wait below needs a
        // second one, made by the new screen.
        int checks = (int) gateway.requests.stream().filter("/api/deviceinfo"::equals).count();
        HomeNetworkController screen = Robolectric.buildActivity(HomeNetworkController.class, control).setup().get();
        waitUntil(() -> gateway.requests.stream().filter("/api/deviceinfo"::equals).count() > checks);
        // The screen then shows a dialog with the retry error.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.message) != null
                && screen.getString(R.string.error_wifi_retry).equals(((TextView) d.findViewById(R.id.message)).getText().toString())));
    }

    @Test
    public void optimizationWizardMergesBothBandsIntoOneNetwork() throws Exception {
        // wifiTab loads the radios that the merge screen fills its name field from.
        wifiTab();
        WiFiOptiWizardStartUpActivity start = Robolectric.buildActivity(WiFiOptiWizardStartUpActivity.class).setup().get();
        start.findViewById(R.id.whats_wifi_optimzation).performClick();
        assertEquals(WhatsWiFiOptimizationActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.btContinue).performClick();
        // Continue leads to the merge screen, and its intent is carried into the next build.
        Intent mergeIntent = shadowOf(start).getNextStartedActivity();

        WiFiOptiWizardMergeNetworksActivity merge = Robolectric.buildActivity(WiFiOptiWizardMergeNetworksActivity.class, mergeIntent).setup().get();
        // The new network name starts as the first radio's SSID.
        assertEquals("HomeNet", ((EditText) merge.findViewById(R.id.etNewSSID)).getText().toString());
        ((EditText) merge.findViewById(R.id.etNewSSID)).setText("OneNet");
        merge.findViewById(R.id.tv_continue).performClick();
        Intent applyIntent = shadowOf(merge).getNextStartedActivity();
        assertEquals(WiFiOptiApplyChangesActivity.class.getName(), applyIntent.getComponent().getClassName());

        Robolectric.buildActivity(WiFiOptiApplyChangesActivity.class, applyIntent).setup();
        // Applying gives the second radio the merged name and turns on client steering. Afterwards
        // the home tab stops offering optimization.
        waitUntil(() -> "OneNet".equals(gateway.radios.get(1).get("SSID")) && "1".equals(gateway.clientSteering));
        waitUntil(() -> !new AppPreferences(AppStatusApplication.getInstance()).isShowWifiOptimizationInHome());
    }

    @Test
    public void dontOptimizeLeavesTheNetworksAndStopsOffering() throws Exception {
        WiFiOptiWizardStartUpActivity start = Robolectric.buildActivity(WiFiOptiWizardStartUpActivity.class).setup().get();
        start.findViewById(R.id.btDontOptimize).performClick();
        // Declining still passes through the apply screen. It clears the home offer, and the
        // second radio keeps its own SSID.
        Robolectric.buildActivity(WiFiOptiApplyChangesActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        assertEquals(false, new AppPreferences(AppStatusApplication.getInstance()).isShowWifiOptimizationInHome());
        assertEquals("HomeNet-5G", gateway.radios.get(1).get("SSID"));

        // With no radios known there is nothing to merge: Continue opens nothing.
        com.calbevel.ARRISHomeAssure.model.DeviceListUtils.setRadioList(new java.util.ArrayList<>());
        WiFiOptiWizardMergeNetworksActivity merge = Robolectric.buildActivity(WiFiOptiWizardMergeNetworksActivity.class).setup().get();
        // Drains any start already queued, so the null check after the click concerns the click
        // alone.
        shadowOf(merge).getNextStartedActivity();
        merge.findViewById(R.id.tv_continue).performClick();
        assertEquals(null, shadowOf(merge).getNextStartedActivity());
    }
}
