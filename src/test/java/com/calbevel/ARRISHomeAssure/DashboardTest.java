/*
 * Drives LoginActivity, MainActivity and RegistrationActivity under Robolectric against a
 * GatewayStandIn that each test starts. The tests cover the cloud sign-in that follows a gateway
 * login, the return to login on an expired session, logout and the registration prompt. Every test
 * starts its gateway through GatewayTestSupport.startGateway, which also resets the app's static
 * state and reports a connected Wi-Fi. It then writes AppPreferences before building an activity,
 * because the screens read those values when they are set up. Replies come back on other threads,
 * so checks go through waitUntil, and the @After method cancels pending requests and stops
 * whichever gateway the field last held.
 */
package com.calbevel.ARRISHomeAssure;

import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.startGateway;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.dashboard.RegistrationActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver.DeviceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import standin.GatewayStandIn;

/** Cloud sign-in at login, the dashboard's session handling, logout and registration. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private GatewayStandIn gateway;

    @After
    public void stopGateway() {
        GatewayTestSupport.stopGateway(gateway);
    }

    /**
     * Makes a new AppPreferences on the application each call, so the tests hold no instance
     * between steps.
     */
    private AppPreferences preferences() {
        return new AppPreferences(AppStatusApplication.getInstance());
    }

    /**
     * Fills the user name and password fields of a newly set-up login screen and taps the login
     * row, which starts the login requests; the caller has to wait for the outcome because the
     * gateway replies asynchronously.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.router_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.router_pwd)).setText(password);
        login.findViewById(R.id.login_layout).performClick();
        return login;
    }

    /**
     * Starts an INTEL gateway whose admin credentials match a verified cloud account and stores
     * the same credentials as the app's cloud login, so a gateway login with them goes on to a
     * cloud sign-in. It returns the gateway so a test can change that account before logging in.
     */
    private GatewayStandIn cloudGateway() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        gateway.adminUser = "user@example.com";
        gateway.adminPassword = "Secret123";
        HashMap<String, String> account = new HashMap<>();
        account.put("password", "Secret123");
        account.put("verified", "true");
        account.put("code", "");
        gateway.accounts.put("user@example.com", account);
        preferences().setRouterType(DeviceType.INTEL_DEVICE);
        preferences().putString("CLOUD_EMAIL", "user@example.com");
        preferences().putString("CLOUD_PASSWORD", "Secret123");
        return gateway;
    }

    @Test
    public void storedCloudAccountSignsInAfterTheGatewayLogin() throws Exception {
        cloudGateway();
        LoginActivity login = login("user@example.com", "Secret123");
        // Peeking leaves the started intent queued for the getNextStartedActivity call that
        // follows.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The dashboard opening does not by itself prove the cloud step ran, so the request log is
        // checked for the sign-in path as well.
        assertTrue(gateway.requests.contains("/cloud/account/signin"));
    }

    @Test
    public void cloudSignInFailureShowsItsErrorCodeText() throws Exception {
        // Changing only the cloud account's password lets the gateway login succeed while the
        // cloud sign-in is refused.
        cloudGateway().accounts.get("user@example.com").put("password", "Other456");
        LoginActivity login = login("user@example.com", "Secret123");
        // Every check sits inside the wait condition because the dialog, the sign-in request and
        // the error text all arrive asynchronously; the wait ends once a showing dialog contains
        // the app's wrong-password string.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && gateway.requests.contains("/cloud/account/signin") && text(ShadowDialog.getLatestDialog()).contains(login.getString(R.string.router_login_err_pwd)));
    }

    /**
     * Joins the text of every TextView in the dialog's window, one per line, so a test can search
     * it without knowing the dialog's layout.
     */
    private static String text(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /**
     * Depth-first walk that appends a TextView's text before descending into it; only ViewGroups
     * are descended, so leaf views end the recursion.
     */
    private static void collect(android.view.View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void expiredSessionGoesBackToLoginWhichTellsAndLogsInAgain() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        preferences().setRouterType(DeviceType.INTEL_DEVICE);
        // Marks the app as registered and turns on automatic login with stored default
        // credentials, so the login screen the error opens can log in again without input.
        preferences().setAlreadyRegistered("1");
        preferences().setAutoLogin(true);
        preferences().setDefLoginUsername("admin");
        preferences().setDefLoginPasswd("password");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passes the app's own invalid-session string to the error handler, the same way a gateway
        // reply would, and this should start LoginActivity.
        main.handleErrorResponse(main.getString(R.string.invalid_session), main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the intent MainActivity produced, so it receives whatever
        // extras mark the session as expired.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Searches every dialog shown so far rather than only the latest, because another dialog
        // may have opened after the expiry notice.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> text(d).contains(login.getString(R.string.key_session_expired))));
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromTheDashboardEndsTheGatewaySession() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        // Registered and logged in, so the dashboard opens without prompts and the logout has a
        // session to end.
        preferences().setAlreadyRegistered("1");
        preferences().setUserLogin("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(0));  // the menu's last entry, Log out
        // The login flag is cleared synchronously, while the gateway's logout request is only
        // awaited at the end.
        assertEquals("0", preferences().getUserLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> gateway.requests.contains("/api/logout"));
    }

    @Test
    public void registrationPromptOpensTheGatewaysRegistrationPage() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        // The app is not marked as registered, so the dashboard opens with the registration
        // prompt, and its URL points at a page on this gateway.
        preferences().setDeviceRegUrl("http://" + gateway.address() + "/register");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Confirms the prompt through its OK button on the newest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_replace_ok_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // Accepting the prompt also marks the app as registered.
        assertEquals("1", preferences().getAlreadyRegistered());
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        WebView page = registration.findViewById(2131362773);
        assertEquals("http://" + gateway.address() + "/register", shadowOf(page).getLastLoadedUrl());
    }
}
