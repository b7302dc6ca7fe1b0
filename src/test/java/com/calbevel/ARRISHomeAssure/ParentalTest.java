package com.calbevel.ARRISHomeAssure;

import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.assertButtonsShowWords;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.openTab;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.showing;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.startGateway;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRule;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRuleKey;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRuleSBR;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRuleURL;
import com.calbevel.ARRISHomeAssure.parental_group.AddBlockRulesActivity;
import com.calbevel.ARRISHomeAssure.parental_group.AddConnectedDeviceActivity;
import com.calbevel.ARRISHomeAssure.parental_group.EditParentalProfileActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import standin.GatewayStandIn;

/** Parental controls against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParentalTest {
    private GatewayStandIn gateway;

    @After
    public void stopGateway() {
        GatewayTestSupport.stopGateway(gateway);
    }

    private MainActivity tab(String name) throws Exception {
        return tab(GatewayStandIn.RouterType.RDK, name);
    }

    private MainActivity tab(GatewayStandIn.RouterType type, String name) throws Exception {
        gateway = startGateway(type);
        HashMap<String, String> rule = new HashMap<>();
        rule.put("DEVICE_ID", "3C:22:FB:10:20:30");
        rule.put("RULE_ID", "1");
        rule.put("MAC", "3C:22:FB:10:20:30");
        rule.put("DAYS", "6");
        rule.put("START", "20:00");
        rule.put("END", "22:00");
        gateway.deviceRules.add(rule);
        new AppPreferences(AppStatusApplication.getInstance()).setTimeZoneStatus(true);
        // The rule list is static and outlives earlier tests; the tab fills it from this gateway.
        AppDataStore.clearParentalDevices();
        return openTab(gateway, type, name);
    }


    @Test
    public void deviceListShowsTheSchedulesAndTheMasterSwitchIsConfirmed() throws Exception {
        MainActivity main = tab("ParentalFragment");
        RecyclerView devices = main.findViewById(R.id.rcParentalList);
        waitUntil(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 1);
        SwitchCompat master = main.findViewById(R.id.scParentalEnable);
        master.setChecked(true);
        assertButtonsShowWords(showing(R.id.dialog_ok_btn).getWindow().getDecorView());
        showing(R.id.dialog_ok_btn).findViewById(R.id.dialog_ok_btn).performClick();
        waitUntil(() -> gateway.parentalControl);
        waitUntil(() -> new com.calbevel.ARRISHomeAssure.utils.AppPreferences(main).getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE"));
    }

    @Test
    public void keywordRuleIsRefusedEmptyAndSavedWithItsDays() throws Exception {
        MainActivity main = tab("ParentalFragmentKeyUrl");
        EditParentalRuleKey editor = Robolectric.buildActivity(EditParentalRuleKey.class,
                new Intent().putExtra("parentalKeySize", 0)).setup().get();
        ((CheckBox) editor.findViewById(R.id.cbEveryday)).setChecked(true);
        editor.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) editor.findViewById(R.id.edtKey)).getError());
        ((EditText) editor.findViewById(R.id.edtKey)).setText("casino");
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> gateway.keywordRules.size() == 1);
        assertEquals("casino", gateway.keywordRules.get(0).get("KEYWORD"));
    }

    @Test
    public void profileGetsATimeBlock() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.RDK);
        EditParentalProfileActivity profile = Robolectric.buildActivity(EditParentalProfileActivity.class).setup().get();
        AddBlockRulesActivity add = Robolectric.buildActivity(AddBlockRulesActivity.class).setup().get();
        add.findViewById(R.id.save_button).performClick();
        assertEquals(0, EditParentalProfileActivity.currentProfile.getBlockRules().size());
        ((CheckBox) add.findViewById(R.id.cb_everyday)).performClick();
        add.findViewById(R.id.save_button).performClick();
        assertEquals(1, EditParentalProfileActivity.currentProfile.getBlockRules().size());
        assertTrue(add.isFinishing());
    }
    /** Opens the URL rule editor from the tab, as a new rule after the listed ones. */
    private EditParentalRuleURL newUrlRule(MainActivity main) {
        main.findViewById(R.id.textViewURL).performClick();
        EditParentalRuleURL editor = Robolectric.buildActivity(EditParentalRuleURL.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((CheckBox) editor.findViewById(R.id.cb_everyday)).setChecked(true);
        return editor;
    }

    private static void saveUrl(EditParentalRuleURL editor, String url) {
        ((EditText) editor.findViewById(R.id.edt_key)).setText(url);
        editor.findViewById(R.id.am_button).performClick();
    }

    /** Reopens the tab and waits until it lists that many URL rules. */
    private static RecyclerView urlList(MainActivity main, int count) throws InterruptedException {
        main.onFragmentInteraction("ParentalFragmentKeyUrl");
        ShadowLooper.idleMainLooper();
        RecyclerView urls = main.findViewById(R.id.rcWebsiteUrlList);
        waitUntil(() -> urls.getAdapter() != null && urls.getAdapter().getItemCount() == count);
        GatewayTestSupport.layOut(urls, 1000);
        return urls;
    }

    @Test
    public void urlRulesAreSavedListedOpenedDeletedAndAddedAgain() throws Exception {
        MainActivity main = tab("ParentalFragmentKeyUrl");
        EditParentalRuleURL editor = newUrlRule(main);
        saveUrl(editor, "bad site.com");
        assertTrue(gateway.urlRules.isEmpty());
        saveUrl(editor, "casino.example");
        waitUntil(() -> gateway.urlRules.size() == 1);
        urlList(main, 1);
        saveUrl(newUrlRule(main), "games.example");
        waitUntil(() -> gateway.urlRules.size() == 2);

        urlList(main, 2).getChildAt(0).findViewById(R.id.routerCardView).performClick();
        EditParentalRuleURL existing = Robolectric.buildActivity(EditParentalRuleURL.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("casino.example", ((EditText) existing.findViewById(R.id.edt_key)).getText().toString());
        existing.findViewById(R.id.rl_delete).performClick();
        showing(R.id.confirm).findViewById(R.id.confirm).performClick();
        waitUntil(() -> gateway.urlRules.size() == 1);
        urlList(main, 1);
        saveUrl(newUrlRule(main), "news.example");
        waitUntil(() -> gateway.urlRules.size() == 2);
        assertEquals("games.example", gateway.urlRules.get(0).get("URL"));
    }

    @Test
    public void deviceScheduleIsCreatedMadeAlwaysAndDeleted() throws Exception {
        MainActivity main = tab("ParentalFragment");
        // The tab's list must come in before the new rule goes out, or the gateway may list both.
        RecyclerView devices = main.findViewById(R.id.rcParentalList);
        waitUntil(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 1);
        ConnectedDevice device = new ConnectedDevice(new org.json.JSONObject("{\"MACAddr\":\"3c:22:fb:10:20:31\"}"));
        EditParentalRule created = Robolectric.buildActivity(EditParentalRule.class,
                new Intent().putExtra("parentalBlockedDevicesNew", device)).setup().get();
        ((CheckBox) created.findViewById(R.id.cb_everyday)).performClick();
        ((CheckBox) created.findViewById(R.id.cb_monday)).performClick();
        created.findViewById(R.id.im_button).performClick();
        waitUntil(() -> gateway.deviceRules.size() == 2);
        assertEquals("2", gateway.deviceRules.get(1).get("DAYS"));
        EditParentalRule edited = Robolectric.buildActivity(EditParentalRule.class,
                new Intent().putExtra("parentalBlockedDevices", AppDataStore.parentalDevices.get(0))).setup().get();
        assertTrue(((CheckBox) edited.findViewById(R.id.cb_monday)).isChecked());
        assertTrue(((CheckBox) edited.findViewById(R.id.cb_tuesday)).isChecked());
        ((SwitchCompat) edited.findViewById(R.id.sc_block_device)).setChecked(true);
        edited.findViewById(R.id.im_button).performClick();
        waitUntil(() -> "00:00".equals(gateway.deviceRules.get(gateway.deviceRules.size() - 1).get("START")));
        main.onFragmentInteraction("ParentalFragment");
        ShadowLooper.idleMainLooper();
        RecyclerView refreshed = main.findViewById(R.id.rcParentalList);
        waitUntil(() -> refreshed.getAdapter() != null && refreshed.getAdapter().getItemCount() == 2);
        EditParentalRule always = Robolectric.buildActivity(EditParentalRule.class, new Intent().putExtra("parentalBlockedDevices",
                AppDataStore.parentalDevices.stream().filter(rule -> rule.getStartTime().equals("00:00")).findFirst().get())).setup().get();
        assertTrue(((SwitchCompat) always.findViewById(R.id.sc_block_device)).isChecked());
        edited.findViewById(R.id.rl_delete).performClick();
        showing(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> gateway.deviceRules.size() == 1);
        assertEquals("3c:22:fb:10:20:31", gateway.deviceRules.get(0).get("MAC"));
    }

    @Test
    public void sbrRulesAreListedAndTheEditorSavesARule() throws Exception {
        MainActivity main = tab(GatewayStandIn.RouterType.SBR, "ParentalFragmentSbr");
        RecyclerView rules = main.findViewById(R.id.rcRuleList);
        waitUntil(() -> rules.getAdapter() != null && rules.getAdapter().getItemCount() == 0 && gateway.requests.contains("/api/parental/devices"));
        gateway.sbrRules.add(new HashMap<>(java.util.Map.of("NAME", "Bedtime", "MAC", "3c:22:fb:10:20:30", "DAYS", "127")));

        ConnectedDevice device = new ConnectedDevice(new org.json.JSONObject("{\"MACAddr\":\"3c:22:fb:10:20:31\"}"));
        EditParentalRuleSBR editor = Robolectric.buildActivity(EditParentalRuleSBR.class,
                new Intent().putExtra("parentalBlockedDevices", device)).setup().get();
        assertEquals("3c:22:fb:10:20:31", ((EditText) editor.findViewById(R.id.etMacAddress)).getText().toString());
        ((EditText) editor.findViewById(R.id.etRuleName)).setText("Homework");
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals(1, gateway.sbrRules.size());
        ((CheckBox) editor.findViewById(R.id.cbEveryDay)).performClick();
        editor.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> gateway.sbrRules.size() == 2);
        assertEquals("127", gateway.sbrRules.get(1).get("DAYS"));
        assertEquals("10:00", gateway.sbrRules.get(1).get("START"));
        assertEquals("19:00", gateway.sbrRules.get(1).get("END"));

        EditParentalRuleSBR evening = Robolectric.buildActivity(EditParentalRuleSBR.class,
                new Intent().putExtra("parentalBlockedDevices", device)).setup().get();
        ((EditText) evening.findViewById(R.id.etRuleName)).setText("Evening");
        ((CheckBox) evening.findViewById(R.id.cbEveryDay)).performClick();
        pickHour(evening, R.id.lvStartTime, 18);
        // Reopened and confirmed unmoved, the picker writes the hour it shows.
        evening.findViewById(R.id.lvEndTime).performClick();
        showing(R.id.okay_btn).findViewById(R.id.okay_btn).performClick();
        assertEquals("00:00", ((android.widget.TextView) evening.findViewById(R.id.tvEndTime)).getText().toString());
        pickHour(evening, R.id.lvEndTime, 21);
        evening.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> gateway.sbrRules.size() == 3);
        assertEquals("18:00", gateway.sbrRules.get(2).get("START"));
        assertEquals("21:00", gateway.sbrRules.get(2).get("END"));

        main.onFragmentInteraction("ParentalFragmentSbr");
        ShadowLooper.idleMainLooper();
        RecyclerView shown = main.findViewById(R.id.rcRuleList);
        waitUntil(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 3);
    }

    /** Opens the hour picker of that time row, turns its wheel to the hour and confirms. */
    private static void pickHour(android.app.Activity editor, int row, int hour) {
        editor.findViewById(row).performClick();
        android.app.Dialog picker = showing(R.id.okay_btn);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(picker.findViewById(R.id.hoursPicker), "setValueInternal",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, hour),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        picker.findViewById(R.id.okay_btn).performClick();
    }

    @Test
    public void securityPanelBadgeOpensTheStorePage() throws Exception {
        MainActivity main = tab("McAfeeFragment");
        main.findViewById(R.id.iv_get_on_play).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://"));
    }

    /** Picks that entry of the dashboard's profile list (the saved profiles, then a new one) and opens the editor it starts. */
    private static EditParentalProfileActivity profileFromMenu(MainActivity main, int entry) {
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(5));
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(entry);
        return Robolectric.buildActivity(EditParentalProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Names the profile, adds that device of the network map to it and saves it. */
    private static void saveProfile(EditParentalProfileActivity profile, String name, int device) throws Exception {
        profile.findViewById(R.id.add_connected_device).performClick();
        AddConnectedDeviceActivity picker = Robolectric.buildActivity(AddConnectedDeviceActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView devices = picker.findViewById(R.id.rv_profile_devices_list);
        waitUntil(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);
        GatewayTestSupport.layOut(devices, 1000);
        ((CheckBox) devices.getChildAt(device)).performClick();
        picker.findViewById(R.id.save_button).performClick();
        ((EditText) profile.findViewById(R.id.ed_profile_name)).setText(name);
        ShadowLooper.idleMainLooper();
        profile.findViewById(R.id.save_button).performClick();
    }

    @Test
    public void profilesAreSavedWithDevicesFromTheNetworkMapReopenedAndDeleted() throws Exception {
        MainActivity main = tab("ParentalFragment");
        saveProfile(profileFromMenu(main, 0), "Kids", 0);
        saveProfile(profileFromMenu(main, 1), "Teens", 1);
        assertEquals(2, AppStatusApplication.getScanResults().size());

        EditParentalProfileActivity edit = profileFromMenu(main, 1);
        assertEquals("Teens", ((EditText) edit.findViewById(R.id.ed_profile_name)).getText().toString());
        assertEquals("extender", EditParentalProfileActivity.currentProfile.getDevices().get(0).getName());
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.rl_delete_button).performClick();
        showing(R.id.btn_confirm_delete).findViewById(R.id.btn_confirm_delete).performClick();
        assertEquals(1, AppStatusApplication.getScanResults().size());
        assertEquals("Kids", AppStatusApplication.getScanResults().get(0).getName());
    }
}
