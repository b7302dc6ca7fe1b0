/*
 * Tests the network map tab and the screens it opens against a GatewayStandIn. Coverage includes
 * the expandable list of access points and devices and its label text, and the device screen's
 * trust, pause and rename controls for each router type. It also covers the swipe-open grouped
 * list, the parental rule editors and the router details. map starts a gateway, logs in through
 * openTab and returns the tab's list once its adapter exists; openDevice expands the first group
 * and opens a device row's screen. The tests read static stores such as AppDataStore,
 * DeviceInfoSaver.customNames and the radio list to see what the app recorded, and the gateway's
 * request log and rule lists to see what it was sent.
 */
package com.calbevel.ARRISHomeAssure;

import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.assertButtonsShowWords;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.layOut;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.openTab;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.showing;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.startGateway;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.swipeLeft;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.model.RadioInfo;
import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;
import com.calbevel.ARRISHomeAssure.networkmap_eco.DeviceInfoSaver;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NWDetailActivity;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NWRouterDetailActivity;
import com.calbevel.ARRISHomeAssure.networkmap_groups.NMapGroupDeviceDetailActivity;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRule;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRuleSBR;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;

import standin.GatewayStandIn;

/** The network map tab and the device and router screens it opens, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMapTest {
    /**
     * map sets this, and tests that loop over several gateways stop each one themselves.
     */
    private GatewayStandIn gateway;
    /**
     * The open tab's root view, saved by map; child 1 is the expandable list, and swipedPhoneRow
     * clicks child 0.
     */
    private ViewGroup tab;

    @After
    public void stopGateway() {
        GatewayTestSupport.stopGateway(gateway);
    }

    /** The map tab once the gateway's network map has arrived. */
    private ExpandableListView map(GatewayStandIn.RouterType type) throws Exception {
        // Opens the map without a subscription, which is the case where the trust switch shows for
        // an INTEL gateway.
        return map(type, "false");
    }

    private ExpandableListView map(GatewayStandIn.RouterType type, String subscription) throws Exception {
        gateway = startGateway(type);
        // Set before openTab logs in, so the gateway reports this subscription from the first
        // request on.
        gateway.subscription = subscription;
        MainActivity main = openTab(gateway, type, "NetworkMapExpandableFragment");
        // The dashboard container holds the open tab as its first child, and the list is that
        // tab's second child.
        tab = (ViewGroup) ((FrameLayout) main.findViewById(R.id.dashboard_container)).getChildAt(0);
        ExpandableListView list = (ExpandableListView) tab.getChildAt(1);
        // The adapter appears only once the network map reply has been handled, so its presence
        // marks the data as loaded.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    /** The device screen the child row opens, once its status requests are answered. */
    private NWDetailActivity openDevice(ExpandableListView list, int child) throws Exception {
        // Expands group 0, the first access point, builds the child row's view straight from the
        // adapter rather than from laid-out rows, and clicks its cdnetworkMAP view.
        list.expandGroup(0);
        list.getExpandableListAdapter().getChildView(0, child, false, null, list).findViewById(R.id.cdnetworkMAP).performClick();
        // The row starts the screen through the application's started-activity queue, so the
        // intent is read from the application rather than from an activity.
        Intent intent = shadowOf(AppStatusApplication.getInstance()).getNextStartedActivity();
        NWDetailActivity detail = Robolectric.buildActivity(NWDetailActivity.class, intent).setup().get();
        // A single idle delivers what set-up posted, but gateway replies may still be outstanding,
        // and callers wait for those.
        ShadowLooper.idleMainLooper();
        return detail;
    }

    @Test
    public void mapListsAccessPointsAndTheirDevicesAndKeepsGroupsOpen() throws Exception {
        ExpandableListView list = map(GatewayStandIn.RouterType.INTEL);
        // Two groups, with two devices under the first; child 1 of that group is the device named
        // phone.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        View phone = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertEquals("phone", ((TextView) phone.findViewById(R.id.dname)).getText().toString());
        assertEquals("2.4 GHz", ((TextView) phone.findViewById(R.id.dcontype)).getText().toString());
        // Tapping the header's layoutMain expands the group, and the open state is saved among the
        // preferences' header states.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.layoutMain).performClick();
        assertTrue(list.isGroupExpanded(0));
        assertTrue(new com.calbevel.ARRISHomeAssure.utils.AppPreferences().getNmapListHeaderStates().contains("true"));
    }

    /** A label shows a word, never the name of its view's id (or, for a container's label, of its container's). */
    private static void assertNoIdsAsText(View view) {
        // Only visible TextViews are checked, and one without an id is compared with its parent's
        // id name instead.
        if (view instanceof TextView && view.isShown()) {
            View named = view.getId() != View.NO_ID ? view : (View) view.getParent();
            // Spaces and underscores are dropped and case is lowered on both sides, so a label
            // "Device Name" would match the id device_name and fail.
            String text = ((TextView) view).getText().toString().replaceAll("[ _]", "").toLowerCase();
            if (named.getId() != View.NO_ID) {
                assertNotEquals(view.getResources().getResourceEntryName(named.getId()).replace("_", "").toLowerCase(), text);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertNoIdsAsText(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void mapRowsAndTheDeviceScreenReadAsWordsAndFillTheirFormats() throws Exception {
        ExpandableListView list = map(GatewayStandIn.RouterType.INTEL);
        View router = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        View phone = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        // The router row's status has to be the devices_count format filled with 2, not the raw
        // format string.
        assertEquals(String.format(list.getContext().getString(R.string.devices_count), "2"), ((TextView) router.findViewById(R.id.dstatus)).getText().toString());
        assertTrue(((TextView) phone.findViewById(R.id.dstatus)).getText().toString().contains(list.getContext().getString(R.string.online)));
        assertNoIdsAsText(tab);
        NWDetailActivity detail = openDevice(list, 1);
        assertNoIdsAsText(detail.getWindow().getDecorView());
    }

    /** The trust switch shows for an Intel gateway without a subscription only; the parental button never with one. */
    @Test
    public void deviceScreenShowsTrustAndParentalControlsOnlyWhereTheGatewayAllows() throws Exception {
        // Each case holds the router type, the subscription flag, whether the trust switch shows
        // and whether the parental button shows.
        Object[][] cases = {{GatewayStandIn.RouterType.INTEL, "true", false, false}, {GatewayStandIn.RouterType.INTEL, "false", true, false},
                {GatewayStandIn.RouterType.RDK, "false", false, true}, {GatewayStandIn.RouterType.SBR, "true", false, false}};
        for (Object[] gatewayCase : cases) {
            // Each case starts its own gateway through map, which overwrites the field, so the
            // stop at the end of the loop body hits the current one.
            NWDetailActivity detail = openDevice(map((GatewayStandIn.RouterType) gatewayCase[0], (String) gatewayCase[1]), 1);
            assertEquals(gatewayCase[2], detail.findViewById(R.id.sc_trusted_mac_device).isShown());
            assertEquals(gatewayCase[3], detail.findViewById(R.id.ivIsTrusted).isShown());
            gateway.stop();
        }
        // Cleared so the @After method does not stop the last gateway a second time, while it
        // still cancels pending requests.
        gateway = null;
    }

    @Test
    public void intelDeviceIsTrustedPausedAndRenamed() throws Exception {
        ExpandableListView list = map(GatewayStandIn.RouterType.INTEL);
        // Waits until the app's trusted-device store has an entry under "1", so the trust state
        // has loaded before the device screen opens.
        waitUntil(() -> AppDataStore.trustedDevices.containsKey("1"));
        NWDetailActivity detail = openDevice(list, 1);
        SwitchCompat trusted = detail.findViewById(R.id.sc_trusted_mac_device);
        trusted.setChecked(true);
        // Turning the switch on asks for confirmation, and tapping that dialog's OK button sends
        // the trust request.
        showing(R.id.ok_btn).findViewById(R.id.ok_btn).performClick();
        // The app's store is keyed by the MAC in lower case, while the gateway's list holds it in
        // upper case.
        waitUntil(() -> "1".equals(AppDataStore.trustedDevices.get("3c:22:fb:10:20:30")));
        assertEquals("3C:22:FB:10:20:30", gateway.trustedDevices.get(0).get("MAC"));

        Button pause = detail.findViewById(R.id.btn_pause_internet);
        pause.performClick();
        // The label turning to the un-pause text marks the pause reply as handled, and by then the
        // gateway holds a rule for the MAC.
        waitUntil(() -> pause.getText().toString().equals(detail.getString(R.string.sp_un_pause)));
        assertEquals("3C:22:FB:10:20:30", gateway.deviceRules.get(0).get("MAC"));
        // Lets queued UI work from the pause finish before the second tap, which should remove the
        // rule again.
        ShadowLooper.idleMainLooper();
        pause.performClick();
        waitUntil(() -> gateway.deviceRules.isEmpty());

        detail.findViewById(R.id.ivEditName).performClick();
        android.app.Dialog dialog = showing(R.id.friendly_name_input);
        // The rename dialog's buttons have to show words rather than symbols or empty text.
        assertButtonsShowWords(dialog.getWindow().getDecorView());
        ((EditText) dialog.findViewById(R.id.friendly_name_input)).setText("Anna's phone");
        dialog.findViewById(R.id.dialog_edittext_ok_btn).performClick();
        // Custom names are kept by the upper-case MAC, and a row rebuilt from the adapter already
        // shows the new name.
        assertEquals("Anna's phone", DeviceInfoSaver.customNames.get("3C:22:FB:10:20:30"));
        View row = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertEquals("Anna's phone", ((TextView) row.findViewById(R.id.dname)).getText().toString());
    }

    @Test
    public void deviceScreenSendsAnExpiredSessionBackToLogin() throws Exception {
        ExpandableListView list = map(GatewayStandIn.RouterType.RDK);
        // Overwrites the stored session key before the screen opens, so its requests meet an
        // expired session.
        new com.calbevel.ARRISHomeAssure.utils.AppPreferences().putString("SESSION_KEY", "session=expired");
        NWDetailActivity detail = openDevice(list, 1);
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(com.calbevel.ARRISHomeAssure.dashboard.LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parentalButtonOpensTheRuleEditorOfTheRouterType() throws Exception {
        NWDetailActivity detail = openDevice(map(GatewayStandIn.RouterType.RDK), 1);
        detail.findViewById(R.id.ivIsTrusted).performClick();
        Intent rdk = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditParentalRule.class.getName(), rdk.getComponent().getClassName());
        // The RDK rule editor receives the blocked-device list as an extra.
        assertTrue(rdk.hasExtra("parentalBlockedDevicesNew"));
        // Stopped here because the second half starts another gateway through map, which replaces
        // the field.
        gateway.stop();

        // An SBR rule for the phone's MAC, added after the map loads but before the device screen
        // opens, so the screen's own rule request returns it.
        HashMap<String, String> rule = new HashMap<>();
        rule.put("NAME", "Bedtime");
        rule.put("MAC", "3C:22:FB:10:20:30");
        rule.put("DAYS", "127");
        rule.put("START", "00:00");
        rule.put("END", "23:59");
        ExpandableListView sbrMap = map(GatewayStandIn.RouterType.SBR);
        gateway.sbrRules.add(rule);
        NWDetailActivity sbr = openDevice(sbrMap, 1);
        // The screen shows the rule's name once its reply arrives.
        waitUntil(() -> ((TextView) sbr.findViewById(R.id.tvBlockedDetail)).getText().toString().equals("Bedtime"));
        sbr.findViewById(R.id.ivIsTrusted).performClick();
        assertEquals(EditParentalRuleSBR.class.getName(), shadowOf(sbr).getNextStartedActivity().getComponent().getClassName());
    }

    /** The grouped list of that gateway's map, its phone row swiped open. */
    private ViewGroup swipedPhoneRow(GatewayStandIn.RouterType type) throws Exception {
        ExpandableListView list = map(type);
        // Clicking the tab's first child shows the grouped rows in the list.
        tab.getChildAt(0).performClick();
        list.expandGroup(0);
        // Lays the list out 4000 pixels tall so the expanded group's rows are created; child 2 is
        // then expected to be the phone row.
        layOut(list, 4000);
        ViewGroup phone = (ViewGroup) list.getChildAt(2);
        assertEquals("phone", ((TextView) phone.findViewById(R.id.device_name)).getText().toString());
        // After a 300-pixel swipe, the row's content is expected to sit shifted left by the width
        // of its menu.
        swipeLeft(list, phone, 300);
        return phone;
    }

    /** Pauses the device from its screen, once the screen has the gateway's block list, and returns the button. */
    private Button pause(NMapGroupDeviceDetailActivity detail) throws Exception {
        Button pause = detail.findViewById(R.id.btnPauseInternet);
        // Waits for the parental device request and idles, so the screen has the block list before
        // the button is tapped.
        waitUntil(() -> gateway.requests.contains("/api/parental/devices"));
        ShadowLooper.idleMainLooper();
        pause.performClick();
        // The label turns to the resume text once the gateway has answered.
        waitUntil(() -> pause.getText().toString().equals(detail.getString(R.string.smart_device_resume)));
        return pause;
    }

    @Test
    public void groupedListRowSwipesOpenAndItsDeviceIsPausedAndRenamed() throws Exception {
        ViewGroup phone = swipedPhoneRow(GatewayStandIn.RouterType.INTEL);
        // Child 0 of a row is its content, and child 1 is the menu behind it, whose first child is
        // the action.
        View content = phone.getChildAt(0);
        TextView menu = (TextView) ((ViewGroup) phone.getChildAt(1)).getChildAt(0);
        // The translation has to equal the negative menu width to within half a pixel.
        assertEquals(-menu.getLayoutParams().width, content.getTranslationX(), 0.5f);
        assertEquals("Un-pause", menu.getText().toString());
        // Tapping the action closes the row again and starts the grouped device screen.
        menu.performClick();
        assertEquals(0f, content.getTranslationX(), 0.5f);

        Intent intent = shadowOf(AppStatusApplication.getInstance()).getNextStartedActivity();
        assertEquals(NMapGroupDeviceDetailActivity.class.getName(), intent.getComponent().getClassName());
        NMapGroupDeviceDetailActivity detail = Robolectric.buildActivity(NMapGroupDeviceDetailActivity.class, intent).setup().get();
        pause(detail);
        assertEquals("3C:22:FB:10:20:30", gateway.deviceRules.get(0).get("MAC"));

        detail.findViewById(R.id.ivEditName).performClick();
        android.app.Dialog dialog = showing(R.id.friendly_name_input);
        ((EditText) dialog.findViewById(R.id.friendly_name_input)).setText("Tablet");
        dialog.findViewById(R.id.dialog_edittext_ok_btn).performClick();
        assertEquals("Tablet", DeviceInfoSaver.customNames.get("3C:22:FB:10:20:30"));
    }

    @Test
    public void rdkGroupedDeviceIsPausedAndResumed() throws Exception {
        ((ViewGroup) swipedPhoneRow(GatewayStandIn.RouterType.RDK).getChildAt(1)).getChildAt(0).performClick();
        NMapGroupDeviceDetailActivity detail = Robolectric.buildActivity(NMapGroupDeviceDetailActivity.class,
                shadowOf(AppStatusApplication.getInstance()).getNextStartedActivity()).setup().get();
        Button pause = pause(detail);
        pause.performClick();
        // The second tap resumes the device: the gateway's rules are empty and the label shows the
        // play text again.
        waitUntil(() -> gateway.deviceRules.isEmpty() && pause.getText().toString().equals(detail.getString(R.string.play_button_text)));
    }

    @Test
    public void routerDetailsShowTheGatewayAndAOneRadioGatewayWithoutDetails() throws Exception {
        ExpandableListView list = map(GatewayStandIn.RouterType.RDK);
        // Group 0's header opens the router screen for the gateway.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.cdnetworkMAP).performClick();
        NWRouterDetailActivity router = Robolectric.buildActivity(NWRouterDetailActivity.class,
                shadowOf(AppStatusApplication.getInstance()).getNextStartedActivity()).setup().get();
        assertEquals(gateway.mac, ((TextView) router.findViewById(R.id.tv_mac_address)).getText().toString());

        // Sets a one-entry radio list statically, then opens the screen with a client device
        // rather than the gateway.
        ArrayList<RadioInfo> oneRadio = new ArrayList<>();
        oneRadio.add(new RadioInfo(new JSONObject().put("CHANNEL", "6").put("CHANNEL_WIDTH", "20MHz")));
        DeviceListUtils.setRadioList(oneRadio);
        // A ConnectedDevice built from JSON with deviceType phone, passed under keyNwObject.
        Intent client = new Intent().putExtra("keyNwObject", new ConnectedDevice(new JSONObject().put("deviceType", "phone")));
        router = Robolectric.buildActivity(NWRouterDetailActivity.class, client).setup().get();
        // With only one radio, the 2.4 GHz field still shows that radio's channel width.
        assertTrue(((TextView) router.findViewById(R.id.tv_ghz24)).getText().toString().contains("20MHz"));
    }
}
