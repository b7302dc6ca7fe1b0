/*
 * Drives the app's first screens under Robolectric: the splash screen's delayed hand-off, the EULA
 * page and its acceptance, and the login layout. The first test relies on preferences it writes
 * itself, so its steps must run in order. A fresh run reaches EULAActivity. Once the EULA is
 * accepted, the splash screen reaches LoginActivity. Once a router type is stored, the splash
 * screen stops asking login for the platform search.
 */
package com.calbevel.ARRISHomeAssure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.dashboard.SplashScreenActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.wizard.EULAActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Splash, EULA and the login screen, as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /** Runs a splash screen until it opens the next screen, which must take its 5 s. */
    private Intent splashNext() {
        // The clock is read before setup. The check below then covers the whole delay, because
        // idling Robolectric's main looper advances uptime.
        long started = SystemClock.uptimeMillis();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Six simulated seconds is more than the five-second delay, so the posted hand-off has run
        // by now. Idling less would leave next null.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // For example, started at 100 and now at 6100 gives 6000, which passes. A hand-off that
        // skipped the wait would still pass this, so the isFinishing check backs it up.
        assertTrue(SystemClock.uptimeMillis() - started >= 5000);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void splashOpensEulaOnFirstRunThenLoginWithPlatformSearchByRouterType() {
        // Fresh preferences hold no accepted EULA, so the first splash screen goes to the EULA.
        assertEquals(EULAActivity.class.getName(), splashNext().getComponent().getClassName());

        AppPreferences preferences = new AppPreferences(AppStatusApplication.getInstance());
        // Storing "1" as the EULA flag is what sends the next splash screen to login instead.
        preferences.setAcceptEulaDone("1");
        Intent login = splashNext();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // With no router type stored yet, login is told it came from the splash screen and that it
        // must look up the router's platform.
        assertTrue(login.getBooleanExtra("isFromSplashScreen", false));
        assertTrue(login.getBooleanExtra("findRouterPlatform", false));

        preferences.setRouterType(DeviceTypeResolver.DeviceType.SBR_DEVICE);
        // The default of true means this passes only when the extra is present and false, not when
        // it is missing.
        assertEquals(false, splashNext().getBooleanExtra("findRouterPlatform", true));

        // A splash screen left with back before its 5 s opens nothing.
        SplashScreenActivity left = Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().stop().destroy().get();
        // Drains the launches queued by the earlier splash screens, so the final null check only
        // sees what this destroyed screen might start.
        while (shadowOf(left).getNextStartedActivity() != null) {
            // the screens the earlier splash screens opened
        }
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Nothing starts after the delay passes, so leaving the screen drops the pending hand-off.
        assertEquals(null, shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void eulaShowsBundledPageAndAcceptingOpensLogin() {
        EULAActivity eula = Robolectric.buildActivity(EULAActivity.class).setup().get();
        WebView page = eula.findViewById(R.id.webView);
        // The EULA comes from the app's bundled asset, and the exact asset path is checked.
        assertEquals("file:///android_asset/eula_english.html", shadowOf(page).getLastLoadedUrl());

        eula.findViewById(R.id.acceptLayout).performClick();
        assertEquals("1", new AppPreferences(eula).getAcceptEulaDone());
        // Only the presence of the acceptance record is checked, not its content.
        assertNotNull(new AppPreferences(eula).getString("EULA_ACCEPTANCE_INFO"));
        Intent login = shadowOf(eula).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Accepting the EULA also asks login to look up the router platform.
        assertTrue(login.getBooleanExtra("findRouterPlatform", false));
        assertTrue(eula.isFinishing());
    }

    @Test
    public void loginScreenShowsItsFields() {
        // The extras match what the splash screen sends on a first login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("isFromSplashScreen", true).putExtra("findRouterPlatform", true)).setup().get();
        assertNotNull(login.findViewById(R.id.router_user_name));
        assertNotNull(login.findViewById(R.id.router_pwd));
        assertNotNull(login.findViewById(R.id.login_layout));
    }
}
