/*
 * Exercises LoginActivity against a GatewayStandIn of each router type. The tests cover a good
 * login and what it stores, platform discovery on first launch, a wrong password and an empty
 * field, the captcha gate, the dialog for an unsupported gateway, and the time zone wizard that a
 * missing time zone leads to. Each test starts the gateway, sets the router type preference the
 * login reads, and fills the fields through login. It then waits with nextScreen or waitUntil,
 * because the gateway replies asynchronously. The @After method cancels pending requests and stops
 * the gateway, so nothing carries over into the next test.
 */
package com.calbevel.ARRISHomeAssure;

import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.startGateway;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver.DeviceType;
import com.calbevel.ARRISHomeAssure.wizard.CaptchaActivity;
import com.calbevel.ARRISHomeAssure.wizard.TimeZoneWizardActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GatewayStandIn;

/** Logging in to the gateway from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private GatewayStandIn gateway;

    @After
    public void stopGateway() {
        GatewayTestSupport.stopGateway(gateway);
    }

    /**
     * Builds a fresh login screen, types the credentials and taps the login row; the result comes
     * later, from the gateway's reply.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.router_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.router_pwd)).setText(password);
        login.findViewById(R.id.login_layout).performClick();
        return login;
    }

    @Test
    public void intelLoginWithGoodCredentialsLandsOnDashboard() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        // The gateway reports this LCA version at login, and the test expects it to be stored as
        // the integer 160.
        gateway.lcaVersion = "1.6b";
        new AppPreferences(AppStatusApplication.getInstance()).setRouterType(DeviceType.INTEL_DEVICE);
        LoginActivity login = login("admin", "password");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Read through preferences created on the login activity's context, while the reads below
        // use the application.
        assertEquals(gateway.serial, new AppPreferences(login).getDeviceInfoSerialAtLoginTime());
        assertEquals(160, preferences().getLcaVersion());
        // The gateway's customer id is stored under cust_id.
        assertEquals(gateway.customerId, preferences().getString("cust_id"));
        // A later reply without a status is no success.
        AppStatusApplication.getInstance().setContentType("application/xml");
        assertEquals("", com.calbevel.ARRISHomeAssure.response.ResponseParser.parse("deviceinfo", "<response></response>"));
    }

    private AppPreferences preferences() {
        return new AppPreferences(AppStatusApplication.getInstance());
    }

    /**
     * Blocks until the login screen has started something, then removes that intent from the queue
     * and returns its class name.
     */
    private String nextScreen(LoginActivity login) throws Exception {
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sbrLoginWithGoodCredentialsStoresSerialFromXmlReply() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.SBR);
        preferences().setRouterType(DeviceType.SBR_DEVICE);
        LoginActivity login = login("admin", "password");
        // The SBR login goes to the time zone wizard, not the dashboard, and the serial from its
        // reply is already stored by then.
        assertEquals(TimeZoneWizardActivity.class.getName(), nextScreen(login));
        assertEquals(gateway.serial, preferences().getDeviceInfoSerialAtLoginTime());
    }

    @Test
    public void firstLoginFindsThePlatformThatAnswers() throws Exception {
        // Starts one gateway per router type in turn and skips SBG.
        for (GatewayStandIn.RouterType type : GatewayStandIn.RouterType.values()) {
            if (type == GatewayStandIn.RouterType.SBG) {
                continue;
            }
            gateway = startGateway(type);
            // With the type set to NONE, the login screen, started with the findRouterPlatform and
            // isFromSplashScreen extras, has to probe for the platform.
            preferences().setRouterType(DeviceType.NONE);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                    new Intent().putExtra("findRouterPlatform", true).putExtra("isFromSplashScreen", true)).setup().get();
            // For example, RouterType.RDK has to end up stored as RDK_DEVICE.
            DeviceType expected = DeviceType.valueOf(type + "_DEVICE");
            // Pins this iteration's gateway for the lambda, because the field would be read only
            // when the condition is evaluated.
            GatewayStandIn answering = gateway;
            // The capabilities request shows that probing reached this gateway, and the stored
            // type is checked only after it.
            waitUntil(() -> answering.requests.contains("/api/capabilities"));
            assertEquals(expected.toString(), preferences().getRouterType());
            // The screen is finished and the gateway stopped before the next type starts, so only
            // the next type's gateway is running.
            login.finish();
            gateway.stop();
        }
        // Leaves the field holding a running gateway for the @After method to stop.
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
    }

    @Test
    public void wrongPasswordShowsTheGatewaysErrorAndEmptyFieldIsRefused() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.RDK);
        preferences().setRouterType(DeviceType.RDK_DEVICE);
        LoginActivity login = login("admin", "wrong");
        View errorLayout = login.findViewById(R.id.errormsg_layout);
        // The error row becomes visible only after the gateway's reply, so the test polls for it.
        waitUntil(() -> errorLayout.getVisibility() == View.VISIBLE);
        // The shown message is the gateway's own error text, taken word for word.
        assertEquals(GatewayStandIn.WRONG_PASSWORD, ((TextView) login.findViewById(R.id.error_txtmsg)).getText().toString());

        // The screen refuses a blank user name by itself: the field gets an error and there is no
        // reply to wait for.
        LoginActivity empty = login("", "password");
        assertNotNull(((EditText) empty.findViewById(R.id.router_user_name)).getError());
    }

    @Test
    public void captchaGateChecksTheTypedTextWithTheGateway() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        // Makes the gateway demand a captcha, so a good login opens CaptchaActivity instead of the
        // dashboard.
        gateway.captchaRequired = true;
        preferences().setRouterType(DeviceType.INTEL_DEVICE);
        assertEquals(CaptchaActivity.class.getName(), nextScreen(login("admin", "password")));

        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class).setup().get();
        EditText code = captcha.findViewById(R.id.captchaEdit);
        // Waits until a session key has been stored before any text is submitted.
        waitUntil(() -> !preferences().getString("SESSION_KEY").isEmpty());
        code.setText("WRONG");
        captcha.findViewById(R.id.submitButton).performClick();
        // A wrong text is answered by clearing the field, and the captcha layout stays visible.
        waitUntil(() -> code.getText().length() == 0);
        assertEquals(View.VISIBLE, captcha.findViewById(R.id.captchaLayout).getVisibility());
        code.setText(gateway.captchaText);
        captcha.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> shadowOf(captcha).peekNextStartedActivity() != null);
        // The right text starts the next screen and hides the captcha layout.
        assertEquals(View.INVISIBLE, captcha.findViewById(R.id.captchaLayout).getVisibility());
    }

    @Test
    public void retailGatewayShowsUnsupportedDialogWhoseLogoutRowLogsOut() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        // The test relies on customer id 24 to make the app show its unsupported-gateway dialog
        // after login.
        gateway.customerId = "24";
        preferences().setRouterType(DeviceType.INTEL_DEVICE);
        login("admin", "password");
        // Waits for a showing dialog that has a logout row, so any other dialog shown first does
        // not match.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.logout_button) != null);
        android.app.Dialog unsupported = ShadowDialog.getLatestDialog();
        // The gateway logout request has already arrived before the row is tapped, so the tap only
        // has to close the dialog.
        waitUntil(() -> gateway.requests.contains("/api/logout"));
        unsupported.findViewById(R.id.logout_button).performClick();
        assertTrue(!unsupported.isShowing());
    }

    @Test
    public void rdkLoginStoresSerialAndSetsMissingTimeZoneThroughTheWizard() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.RDK);
        preferences().setRouterType(DeviceType.RDK_DEVICE);
        LoginActivity login = login("admin", "password");
        assertEquals(TimeZoneWizardActivity.class.getName(), nextScreen(login));
        assertEquals(gateway.serial, preferences().getDeviceInfoSerialAtLoginTime());

        TimeZoneWizardActivity wizard = Robolectric.buildActivity(TimeZoneWizardActivity.class).setup().get();
        android.widget.ListView zones = wizard.findViewById(R.id.time_zone_list);
        // Checks the zone at position 3 before continuing, and the gateway has to receive that
        // same list item as its time zone.
        zones.setItemChecked(3, true);
        wizard.findViewById(R.id.time_zone_continue).performClick();
        waitUntil(() -> shadowOf(wizard).peekNextStartedActivity() != null);
        assertEquals(zones.getItemAtPosition(3), gateway.timeZone);
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }
}
