/*
 * Robolectric tests that drive the wizard screens through their views. GatewayTestSupport starts a
 * local gateway for each test, and the @After method stops it. Each test sets the router type in
 * the app's preferences to match the gateway it starts. Replies are awaited by polling the
 * gateway's recorded state and by idling the main looper. The assertions check both the gateway's
 * stored password and the password saved in the preferences.
 */
package com.calbevel.ARRISHomeAssure;

import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.logIn;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.startGateway;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver.DeviceType;
import com.calbevel.ARRISHomeAssure.wizard.CaptchaActivity;
import com.calbevel.ARRISHomeAssure.wizard.CloudAccountManagementActivity;
import com.calbevel.ARRISHomeAssure.wizard.WizardChangePasswordNonRDK;
import com.calbevel.ARRISHomeAssure.wizard.WizardRDKChangePasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import standin.GatewayStandIn;

/** The gateway's admin password set in the setup wizard, and the cloud account wizard. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set by each test before anything else, so stopGateway stops the gateway that test started.
     */
    private GatewayStandIn gateway;

    @After
    public void stopGateway() {
        GatewayTestSupport.stopGateway(gateway);
    }

    private AppPreferences preferences() {
        return new AppPreferences(AppStatusApplication.getInstance());
    }

    /**
     * Fills the password and confirm fields and presses submit; calling it again overwrites both
     * fields.
     */
    private static void type(android.app.Activity screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.cp_pw)).setText(password);
        ((EditText) screen.findViewById(R.id.cp_cpw)).setText(confirm);
        screen.findViewById(R.id.rl_submit).performClick();
    }

    @Test
    public void rdkWizardSetsTheFirstAdminPasswordAfterTheCaptcha() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.RDK);
        gateway.captchaRequired = true;
        preferences().setRouterType(DeviceType.RDK_DEVICE);
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class).setup().get();
        // Waits for the captcha screen to store a session key before answering.
        waitUntil(() -> !preferences().getString("SESSION_KEY").isEmpty());
        ((EditText) captcha.findViewById(R.id.captchaEdit)).setText(gateway.captchaText);
        captcha.findViewById(R.id.submitButton).performClick();
        // Waits for the next activity the captcha screen starts; that intent then builds the
        // password wizard, so the wizard gets the same extras.
        waitUntil(() -> shadowOf(captcha).peekNextStartedActivity() != null);

        WizardRDKChangePasswordActivity wizard = Robolectric.buildActivity(WizardRDKChangePasswordActivity.class,
                shadowOf(captcha).getNextStartedActivity()).setup().get();
        // A mismatch must put the error on the confirm field, and the matching pair below must
        // reach both the gateway and the preferences.
        type(wizard, "NewPass123", "OtherPass123");
        assertEquals(wizard.getString(R.string.confirm_pwd_mismatch), ((EditText) wizard.findViewById(R.id.cp_cpw)).getError().toString());
        type(wizard, "NewPass123", "NewPass123");
        waitUntil(() -> "NewPass123".equals(gateway.adminPassword) && "NewPass123".equals(preferences().getDefLoginPasswd()));
        // The RDK wizard also saves admin as the default login user name.
        assertEquals("admin", preferences().getDefLoginUsername());
    }

    @Test
    public void nonRdkWizardRefusesTheCurrentPasswordAndChangesIt() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        gateway.adminPassword = "Current123";
        preferences().setRouterType(DeviceType.INTEL_DEVICE);
        // This wizard runs after a login, unlike the RDK one, which starts from the captcha.
        logIn(gateway);
        WizardChangePasswordNonRDK wizard = Robolectric.buildActivity(WizardChangePasswordNonRDK.class).setup().get();
        type(wizard, "Current123", "Current123");
        assertEquals(wizard.getString(R.string.pwd_already_in_use), ((EditText) wizard.findViewById(R.id.cp_pw)).getError().toString());
        // A short password is refused by the rules, with the message on the password field, not on
        // the confirm field.
        type(wizard, "short", "short");
        assertEquals(wizard.getString(R.string.password_rules), ((EditText) wizard.findViewById(R.id.cp_pw)).getError().toString());
        type(wizard, "Better456", "Better456");
        waitUntil(() -> "Better456".equals(gateway.adminPassword) && "Better456".equals(preferences().getDefLoginPasswd()));
    }

    /** The wizard as the login's cloud-error dialog opens it, with the login's user name and password. */
    private CloudAccountManagementActivity cloudWizard() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        preferences().setRouterType(DeviceType.INTEL_DEVICE);
        logIn(gateway);
        return Robolectric.buildActivity(CloudAccountManagementActivity.class, new Intent()
                .putExtra("Current router password", gateway.adminPassword).putExtra("Current user name", gateway.adminUser))
                .setup().get();
    }

    /** Types into the fields of the wizard's panel with that submit button, in order, as a user can, and submits the panel. */
    private static void fillIn(CloudAccountManagementActivity wizard, String button, String... values) {
        // Each child of this view is taken as one panel, matched by its hint text.
        ViewGroup pager = wizard.findViewById(2131362764);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (button.equals(((TextView) page.findViewById(R.id.hint)).getText().toString())) {
                RecyclerView fields = page.findViewById(R.id.settings_list);
                // Laid out with a height of 1000 so the field rows exist as children before they
                // are typed into.
                GatewayTestSupport.layOut(fields, 1000);
                for (int field = 0; field < values.length; field++) {
                    EditText input = (EditText) fields.getChildAt(field);
                    // A disabled field fails the test, since a user could not type into it.
                    assertTrue(input.isEnabled());
                    input.setText(values[field]);
                }
                // The hint view serves as the panel's submit button.
                page.findViewById(R.id.hint).performClick();
                return;
            }
        }
        throw new AssertionError("no panel " + button);
    }

    private static HashMap<String, String> fields(String... keysAndValues) {
        HashMap<String, String> fields = new HashMap<>();
        // Pairs up keys and values; a trailing key without a value is dropped, so ("a", "1", "b")
        // gives {a=1}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    /** Lets the account service's answer reach the wizard. */
    private static void settle() throws InterruptedException {
        // 25 rounds of idling the main looper and sleeping 20 ms, at least half a second, so
        // replies posted from other threads get handled.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private void waitForFinish(CloudAccountManagementActivity wizard) throws Exception {
        // Up to 300 rounds, each idling the main looper by one second of its clock and sleeping 20
        // ms. It stops early once the wizard finishes but never fails on its own; the result-code
        // assertion after it does that.
        for (int i = 0; i < 300 && !wizard.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void newAccountIsRegisteredConfirmedAndItsPasswordPushedToTheGateway() throws Exception {
        CloudAccountManagementActivity wizard = cloudWizard();
        // An address the gateway has no account for, so the next panel is Create Account.
        fillIn(wizard, "Continue", "new@example.com");
        waitUntil(() -> gateway.requests.contains("/cloud/account/lookup"));
        settle();
        fillIn(wizard, "Create Account", "Ann", "Lee", "Cloud789x", "Cloud789x");
        waitUntil(() -> gateway.accounts.containsKey("new@example.com"));
        settle();
        // A wrong code: the confirm request is made, but the account stays unverified.
        wizard.onTextSubmit("000000");
        waitUntil(() -> gateway.requests.contains("/cloud/account/confirm"));
        settle();
        assertEquals("false", gateway.accounts.get("new@example.com").get("verified"));
        // The code accepted here. Once the account is confirmed, its password becomes the
        // gateway's admin password, and the wizard ends with it in its result.
        wizard.onTextSubmit("123456");
        waitUntil(() -> "Cloud789x".equals(gateway.adminPassword));
        waitForFinish(wizard);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertEquals("Cloud789x", shadowOf(wizard).getResultIntent().getStringExtra("Password"));
        assertEquals("Cloud789x", preferences().getDefLoginPasswd());
    }

    @Test
    public void existingAccountSignsInAfterAWrongPassword() throws Exception {
        HashMap<String, String> account = fields("password", "Cloud789x", "verified", "true", "code", "");
        CloudAccountManagementActivity wizard = cloudWizard();
        // Added after cloudWizard, because cloudWizard is what starts the gateway and assigns the
        // field.
        gateway.accounts.put("old@example.com", account);
        wizard.onSubmitAll(fields("Email", "old@example.com"), true, null);
        waitUntil(() -> gateway.requests.contains("/cloud/account/lookup"));
        settle();
        wizard.onSubmitAll(fields("Password", "Wrong000"), true, null);
        waitUntil(() -> gateway.requests.contains("/cloud/account/signin"));
        settle();
        // After the wrong password, the gateway still has its starting password.
        assertEquals("password", gateway.adminPassword);
        wizard.onSubmitAll(fields("Password", "Cloud789x"), true, null);
        waitUntil(() -> "Cloud789x".equals(gateway.adminPassword));
        waitForFinish(wizard);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
    }

    @Test
    public void signInOnAGatewayThatTakesNoPushStillEndsTheWizard() throws Exception {
        CloudAccountManagementActivity wizard = cloudWizard();
        gateway.accounts.put("old@example.com", fields("password", "Cloud789x", "verified", "true", "code", ""));
        // Switched after the wizard is built; with this router type the sign-in must end the
        // wizard without changing the gateway's password.
        preferences().setRouterType(DeviceType.SBR_DEVICE);
        wizard.onSubmitAll(fields("Email", "old@example.com"), true, null);
        waitUntil(() -> gateway.requests.contains("/cloud/account/lookup"));
        settle();
        wizard.onSubmitAll(fields("Password", "Cloud789x"), true, null);
        waitForFinish(wizard);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertEquals("password", gateway.adminPassword);
    }
}
