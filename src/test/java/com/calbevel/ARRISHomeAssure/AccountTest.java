package com.calbevel.ARRISHomeAssure;

import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.logIn;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.startGateway;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver.DeviceType;
import com.calbevel.ARRISHomeAssure.wizard.CaptchaActivity;
import com.calbevel.ARRISHomeAssure.wizard.WizardChangePasswordNonRDK;
import com.calbevel.ARRISHomeAssure.wizard.WizardRDKChangePasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GatewayStandIn;

/** The gateway's admin password set in the setup wizard, and the cloud account wizard. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private GatewayStandIn gateway;

    @After
    public void stopGateway() {
        gateway.stop();
    }

    private AppPreferences preferences() {
        return new AppPreferences(AppStatusApplication.getInstance());
    }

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
        waitUntil(() -> !preferences().getString("SESSION_KEY").isEmpty());
        ((EditText) captcha.findViewById(R.id.captchaEdit)).setText(gateway.captchaText);
        captcha.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> shadowOf(captcha).peekNextStartedActivity() != null);

        WizardRDKChangePasswordActivity wizard = Robolectric.buildActivity(WizardRDKChangePasswordActivity.class,
                shadowOf(captcha).getNextStartedActivity()).setup().get();
        type(wizard, "NewPass123", "OtherPass123");
        assertEquals(wizard.getString(R.string.confirm_pwd_mismatch), ((EditText) wizard.findViewById(R.id.cp_cpw)).getError().toString());
        type(wizard, "NewPass123", "NewPass123");
        waitUntil(() -> "NewPass123".equals(gateway.adminPassword) && "NewPass123".equals(preferences().getDefLoginPasswd()));
        assertEquals("admin", preferences().getDefLoginUsername());
    }

    @Test
    public void nonRdkWizardRefusesTheCurrentPasswordAndChangesIt() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        gateway.adminPassword = "Current123";
        preferences().setRouterType(DeviceType.INTEL_DEVICE);
        logIn(gateway);
        WizardChangePasswordNonRDK wizard = Robolectric.buildActivity(WizardChangePasswordNonRDK.class).setup().get();
        type(wizard, "Current123", "Current123");
        assertEquals(wizard.getString(R.string.pwd_already_in_use), ((EditText) wizard.findViewById(R.id.cp_pw)).getError().toString());
        type(wizard, "short", "short");
        assertEquals(wizard.getString(R.string.password_rules), ((EditText) wizard.findViewById(R.id.cp_pw)).getError().toString());
        type(wizard, "Better456", "Better456");
        waitUntil(() -> "Better456".equals(gateway.adminPassword) && "Better456".equals(preferences().getDefLoginPasswd()));
    }
}
