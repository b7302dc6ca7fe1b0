/*
 * Drives the app settings, about and support screens of MainActivity against a GatewayStandIn
 * started for one router platform per test, and checks both what reaches the gateway and what
 * lands in AppPreferences. Each test opens its tab through tab(), which keeps the gateway in a
 * field so the @After method can stop it even when an assertion fails. Taps go through click(),
 * which idles the main looper after each one. Confirmation dialogs are then found with showing()
 * and their OK button is tapped the same way. Results that depend on a gateway round trip are
 * checked with waitUntil, since they complete after the tap returns.
 */
package com.calbevel.ARRISHomeAssure;

import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.assertButtonsShowWords;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.openTab;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.showing;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.startGateway;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.dashboard.SplashScreenActivity;
import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.settings.ChangeCredentialsActivity;
import com.calbevel.ARRISHomeAssure.settings.ChangeCredentialsActivitySBG;
import com.calbevel.ARRISHomeAssure.settings.ChangeCredentialsActivitySBR;
import com.calbevel.ARRISHomeAssure.settings.PolicyActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GatewayStandIn;

/** The settings, about and support tabs against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private GatewayStandIn gateway;

    @After
    public void stopGateway() {
        GatewayTestSupport.stopGateway(gateway);
    }

    /**
     * Built anew on each call, and called inside waitUntil conditions, so each poll reads the
     * preferences again.
     */
    private AppPreferences preferences() {
        return new AppPreferences(AppStatusApplication.getInstance());
    }

    /**
     * The gateway must start first because openTab is given it; it is stored before the tab opens
     * so teardown can find it if opening fails.
     */
    private MainActivity tab(GatewayStandIn.RouterType type, String name) throws Exception {
        gateway = startGateway(type);
        return openTab(gateway, type, name);
    }

    /** A tap; ButterKnife takes the next tap only after the main looper ran. */
    private static void click(android.view.View view) {
        view.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }


    @Test
    public void reconfigureLogsOutAndClearsEverythingBackToTheSplash() throws Exception {
        MainActivity main = tab(GatewayStandIn.RouterType.INTEL, "AppSettingsFragment");
        assertButtonsShowWords(main.getWindow().getDecorView());
        // A config row is inserted first, so the later count of zero shows that the reset emptied
        // the CONFIG_URI table rather than finding it empty already.
        Uri saved = main.getContentResolver().insert(SURFboardDataBase.CONFIG_URI, contentValues());
        // The erase button only asks for confirmation; tapping the dialog's OK button is what
        // performs the logout and the clearing.
        click(main.findViewById(R.id.eraseButton));
        click(showing(R.id.dialog_ok_btn).findViewById(R.id.dialog_ok_btn));
        // After the reset the app restarts at the splash screen, the router type preference reads
        // "NONE", and the config table holds no rows.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("NONE", preferences().getRouterType());
        assertEquals(0, main.getContentResolver().query(SURFboardDataBase.CONFIG_URI, null, null, null, null).getCount());
        // The logout call reaches the gateway asynchronously, so it is polled for instead of being
        // asserted straight after the tap.
        waitUntil(() -> gateway.requests.contains("/api/logout"));
    }

    /**
     * One name/value row for the config table, there only so the reset has something to delete.
     */
    private static ContentValues contentValues() {
        ContentValues values = new ContentValues();
        values.put("name", "gateway");
        values.put("value", "kept");
        return values;
    }

    @Test
    public void intelCredentialsChangeChecksTheOldPasswordAndTheRetype() throws Exception {
        MainActivity main = tab(GatewayStandIn.RouterType.INTEL, "AppSettingsFragment");
        click(main.findViewById(R.id.btChangePassword));
        // On INTEL the change-password button opens ChangeCredentialsActivitySBG; the started
        // intent is reused to build that activity, so the screen gets whatever extras it carries.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeCredentialsActivitySBG.class.getName(), open.getComponent().getClassName());
        ChangeCredentialsActivitySBG change = Robolectric.buildActivity(ChangeCredentialsActivitySBG.class, open).setup().get();
        EditText old = change.findViewById(R.id.edit_old_password);
        EditText fresh = change.findViewById(R.id.edit_password);
        EditText retype = change.findViewById(R.id.edt_re_password);
        // First attempt: a wrong old password with a matching new pair must flag the old-password
        // field.
        old.setText("wrong");
        fresh.setText("Newer456");
        retype.setText("Newer456");
        click(change.findViewById(R.id.btnSave));
        assertTrue(old.getError() != null);
        // Second attempt: the correct old password, "password", with a retype that differs must
        // flag the retype field instead.
        old.setText("password");
        retype.setText("Other456");
        click(change.findViewById(R.id.btnSave));
        assertTrue(retype.getError() != null);
        // Third attempt passes both checks; the new password must end up both on the gateway and
        // in the app's stored login password.
        retype.setText("Newer456");
        click(change.findViewById(R.id.btnSave));
        waitUntil(() -> "Newer456".equals(gateway.adminPassword) && "Newer456".equals(preferences().getDefLoginPasswd()));
    }

    @Test
    public void rdkCredentialsChangeShowsStrengthAndStoresTheNewPassword() throws Exception {
        // The RDK platform opens ChangeCredentialsActivity rather than the SBG variant.
        MainActivity main = tab(GatewayStandIn.RouterType.RDK, "AppSettingsFragment");
        click(main.findViewById(R.id.btChangePassword));
        ChangeCredentialsActivity change = Robolectric.buildActivity(ChangeCredentialsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(R.id.edit_old_password)).setText("password");
        EditText fresh = change.findViewById(R.id.edit_password);
        fresh.setText("weakpass1");
        TextView strength = change.findViewById(R.id.password_strength);
        // The strength label is read after a weak password and again after a stronger one; the
        // test needs only that its text changes, not any particular wording.
        String weak = strength.getText().toString();
        fresh.setText("Str0ng!Pass");
        assertTrue(!weak.equals(strength.getText().toString()));
        ((EditText) change.findViewById(R.id.edt_re_password)).setText("Str0ng!Pass");
        click(change.findViewById(R.id.btnSave));
        waitUntil(() -> "Str0ng!Pass".equals(gateway.adminPassword) && "Str0ng!Pass".equals(preferences().getDefLoginPasswd()));
    }

    @Test
    public void sbrRemoteConfigAndFirmwareInstallReachTheGateway() throws Exception {
        MainActivity main = tab(GatewayStandIn.RouterType.SBR, "AppSettingsFragment");
        ((SwitchCompat) main.findViewById(R.id.swRemoteConfig)).setChecked(true);
        click(showing(R.id.dialog_ok_btn).findViewById(R.id.dialog_ok_btn));
        waitUntil(() -> "1".equals(gateway.remoteConfig) && "1".equals(preferences().getRemoteEnable()));

        // The first press only looks up firmware: it must record the gateway's latest version and
        // set the upgrade-available flag.
        click(main.findViewById(R.id.checkForUpdates));
        waitUntil(() -> gateway.latestFirmware.equals(preferences().getFirmwareLatestVersion()) && preferences().isFirmwareUpgradeAvailable());
        // The fragment is shown again before the second press, which this time raises a dialog
        // whose OK installs the firmware; success means the gateway's running firmware equals its
        // latest.
        main.onFragmentInteraction("AppSettingsFragment");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        click(main.findViewById(R.id.checkForUpdates));
        click(showing(R.id.dialog_ok_btn).findViewById(R.id.dialog_ok_btn));
        waitUntil(() -> gateway.latestFirmware.equals(gateway.firmware));
    }

    @Test
    public void sbrUsernameChangeRefusesATooLongName() throws Exception {
        // On SBR the screen edits the user name, and after the type spinner is switched, the
        // password.
        MainActivity main = tab(GatewayStandIn.RouterType.SBR, "AppSettingsFragment");
        click(main.findViewById(R.id.btChangePassword));
        ChangeCredentialsActivitySBR change = Robolectric.buildActivity(ChangeCredentialsActivitySBR.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText name = change.findViewById(R.id.edt_username);
        EditText retype = change.findViewById(R.id.edt_re_username);
        // A 34-character name must be refused with the invalid-username message on the name field;
        // "owner" is then accepted and stored on the gateway and in the preferences.
        name.setText("a-much-too-long-administrator-name");
        retype.setText("a-much-too-long-administrator-name");
        click(change.findViewById(R.id.btnSave));
        assertEquals(change.getString(R.string.edlg_error_msg_username_invalid), name.getError().toString());
        name.setText("owner");
        retype.setText("owner");
        click(change.findViewById(R.id.btnSave));
        waitUntil(() -> "owner".equals(gateway.adminUser) && "owner".equals(preferences().getDefLoginUsername()));

        // Position 1 of the type spinner turns the same screen into a password change; the old
        // password is taken from the preferences, which hold the login password the app currently
        // uses.
        Spinner type = change.findViewById(R.id.spType);
        type.setSelection(1);
        GatewayTestSupport.layOut(type, 200);
        ((EditText) change.findViewById(R.id.edit_old_password)).setText(preferences().getDefLoginPasswd());
        ((EditText) change.findViewById(R.id.edit_password)).setText("Newpass123");
        ((EditText) change.findViewById(R.id.edt_re_password)).setText("Newpass123");
        click(change.findViewById(R.id.btnSave));
        waitUntil(() -> "Newpass123".equals(preferences().getDefLoginPasswd()));
    }

    @Test
    public void autoLoginWebPageAndHncSteering() throws Exception {
        MainActivity main = tab(GatewayStandIn.RouterType.INTEL, "AppSettingsFragment");
        SwitchCompat autoLogin = main.findViewById(R.id.autoLoginSwitch);
        // Flipping the switch from whatever state it starts in must write the same value to the
        // auto-login preference at once, with no gateway round trip.
        autoLogin.setChecked(!autoLogin.isChecked());
        assertEquals(autoLogin.isChecked(), preferences().isAutoLogin());

        // The web-GUI button opens the gateway's root page through ACTION_VIEW, built from the
        // gateway's address.
        click(main.findViewById(R.id.openGUIBtn));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://" + gateway.address() + "/", page.getDataString());

        // The connected flag is forced on and the fragment is shown again, so the steering button
        // is used with that flag set.
        AppStatusApplication.isConnected = true;
        main.onFragmentInteraction("AppSettingsFragment");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // With no HNC URL entered yet, the steering button raises a dialog asking for one.
        click(main.findViewById(R.id.btHNCSteering));
        assertTrue(((TextView) showing(R.id.dialog_title).findViewById(R.id.dialog_title)).getText().toString().contains(main.getString(R.string.enter_hnc_url)));
        // The edit icon opens an input dialog; the URL typed there points at the gateway's
        // /api/hnc path, which the next tap of the steering button must request.
        click(main.findViewById(R.id.iconEditTextHNC));
        ((EditText) showing(R.id.input_field).findViewById(R.id.input_field)).setText("http://" + gateway.address() + "/api/hnc");
        click(showing(R.id.dialog_edittext_ok_btn).findViewById(R.id.dialog_edittext_ok_btn));
        click(main.findViewById(R.id.btHNCSteering));
        waitUntil(() -> gateway.requests.contains("/api/hnc"));
        // Success shows as a dialog titled with the HNC success string; the checks run in order,
        // so a dialog without a title view only fails this poll rather than throwing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString().equals(main.getString(R.string.HNC_url_success)));
    }

    @Test
    public void aboutShowsTheGatewayAndOpensLicencesAndSite() throws Exception {
        MainActivity main = tab(GatewayStandIn.RouterType.INTEL, "AboutFragment");
        // The About tab must show the gateway's own model text.
        assertEquals(gateway.model, ((TextView) main.findViewById(R.id.gatewayModel)).getText().toString());
        // The first row opens PolicyActivity, which loads the licences page bundled in the app's
        // assets; the second row opens a view intent.
        click(main.findViewById(R.id.relativeLayout1));
        Intent licences = shadowOf(main).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), licences.getComponent().getClassName());
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, licences).setup().get();
        assertEquals("file:///android_asset/licences.html", shadowOf((android.webkit.WebView) policy.findViewById(R.id.webViewLicences)).getLastLoadedUrl());
        click(main.findViewById(R.id.relativeLayout2));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // On the support tab, the phone button must start a dial intent and the email button a
        // sendto intent.
        main.onFragmentInteraction("SupportFragment");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        click(main.findViewById(R.id.btnContactPhone));
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
        click(main.findViewById(R.id.btnContactEmail));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());
    }
}
