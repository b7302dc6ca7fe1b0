/*
 * Shared helpers for the Robolectric tests. startGateway brings up a GatewayStandIn, clears static
 * app state left by earlier tests, points the app's preferences at the gateway's address and cloud
 * URL, and reports a connected Wi-Fi network with location allowed. Tests then drive screens with
 * logIn or openTab, lay out and swipe list rows, find dialogs and check labels, and call waitUntil
 * wherever they wait for a gateway reply. stopGateway has to run after each test so that pending
 * requests are cancelled before the next test starts.
 */
package com.calbevel.ARRISHomeAssure;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import standin.GatewayStandIn;

/** Starts the gateway stand-in and sets up the phone as a user on its Wi-Fi would have it. */
final class GatewayTestSupport {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private GatewayTestSupport() {
    }

    static GatewayStandIn startGateway(GatewayStandIn.RouterType type) throws Exception {
        // The gateway starts first because the preferences written below take its address and
        // cloud URL.
        GatewayStandIn gateway = new GatewayStandIn(type).start();
        // The app keeps its request queue and progress dialogs in static fields, which outlive
        // the previous test's main looper.
        AppStatusApplication.requestQueue = null;
        AppStatusApplication.progressDialogs.clear();
        // So is the block list a previous test's gateway reported.
        com.calbevel.ARRISHomeAssure.wifi.AppDataStore.blockedDevices.clear();
        // ButterKnife's click debounce is static too and is re-armed through the old looper.
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        // The field is static, so null serves as the target, and setting it true lets the next
        // click through immediately.
        debounce.setBoolean(null, true);
        AppStatusApplication app = AppStatusApplication.getInstance();
        AppPreferences preferences = new AppPreferences(app);
        // The host name and the IP address both get the gateway's address, so the app reaches it
        // whichever one it reads.
        preferences.setDeviceInfoHostname(gateway.address());
        preferences.setDeviceInfoIpaddress(gateway.address());
        preferences.putString("CLOUD_URL", gateway.cloudUrl());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network, subtype 0, available and in the CONNECTED state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The network is added under the current active network and also set as the active network
        // info, so a check through either API sees Wi-Fi.
        shadowOf(connectivity).addNetwork(connectivity.getActiveNetwork(), wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        allowLocation();
        return gateway;
    }

    /** Cancels the app's requests still in flight, so that no late reply reaches the next test, and stops the gateway. */
    static void stopGateway(GatewayStandIn gateway) {
        // This runs even when no gateway was started, so requests left by a test that failed early
        // are still cancelled.
        AppStatusApplication.getInstance().cancelAllRequests();
        if (gateway != null) {
            gateway.stop();
        }
    }

    /** Location services on and the location permissions granted, as the login and setup screens ask. */
    static void allowLocation() {
        AppStatusApplication app = AppStatusApplication.getInstance();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and network providers are enabled, since the app may check either one.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the condition holds; the gateway answers on other threads. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds from now and is checked only after a failed poll, so a
        // condition that already holds returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling delivers the replies that other threads posted to the main looper, and the 20
            // ms sleep gives those threads time before the next check.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Logs in to the gateway through the login screen, as a user would, and waits for the next screen. */
    static void logIn(GatewayStandIn gateway) throws InterruptedException {
        com.calbevel.ARRISHomeAssure.dashboard.LoginActivity login = org.robolectric.Robolectric
                .buildActivity(com.calbevel.ARRISHomeAssure.dashboard.LoginActivity.class, new android.content.Intent()).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.router_user_name)).setText(gateway.adminUser);
        ((android.widget.EditText) login.findViewById(R.id.router_pwd)).setText(gateway.adminPassword);
        login.findViewById(R.id.login_layout).performClick();
        // Returns as soon as any activity has started and leaves its intent queued, which openTab
        // later drains.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** Logs in to a registered gateway of that type and opens the named dashboard tab, past the screens the login opened. */
    static com.calbevel.ARRISHomeAssure.dashboard.MainActivity openTab(GatewayStandIn gateway, GatewayStandIn.RouterType type, String name)
            throws InterruptedException {
        AppPreferences preferences = new AppPreferences(AppStatusApplication.getInstance());
        // Maps the router type to its device type by name, for example RDK to RDK_DEVICE; valueOf
        // throws if no such constant exists.
        preferences.setRouterType(com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver.DeviceType.valueOf(type + "_DEVICE"));
        // Marked as registered, so the dashboard opens without the registration prompt.
        preferences.setAlreadyRegistered("1");
        logIn(gateway);
        com.calbevel.ARRISHomeAssure.dashboard.MainActivity main = org.robolectric.Robolectric
                .buildActivity(com.calbevel.ARRISHomeAssure.dashboard.MainActivity.class).setup().get();
        // Switches the dashboard to the tab named by its fragment, then idles so the fragment gets
        // attached.
        main.onFragmentInteraction(name);
        ShadowLooper.idleMainLooper();
        // Each getNextStartedActivity call removes the intent it returns, so this empty loop
        // drains the started-activity queue until it gets null; after it, the queue holds only
        // what later steps start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens the login opened
        }
        return main;
    }

    /** Measures and lays the view out 1080 pixels wide, so a list makes its rows. */
    static void layOut(android.view.View view, int height) {
        // Both specs are EXACTLY, so the view takes 1080 by height whatever its layout parameters
        // say; layout then places it at the origin so its children get positions.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** Drags the list's row to the left, from near its right edge, by that many pixels. */
    static void swipeLeft(android.widget.AbsListView list, android.view.View row, int pixels) {
        // Touches at the row's vertical centre, at x 1000 within the 1080-pixel width, which is
        // near the right edge.
        int y = row.getTop() + row.getHeight() / 2;
        // Down at time 0, move at 10 ms and up at 20 ms, all on the same y; with 300 pixels, for
        // example, the touch goes from x 1000 to 700.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1000, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 1000 - pixels, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 1000 - pixels, y, 0));
    }

    /** The newest dialog on screen that has the given view. */
    static android.app.Dialog showing(int viewId) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Walks the shown list from its end, so the newest dialog that is still showing and
        // contains the view is returned; dismissed dialogs are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with that view");
    }

    /** Every button on screen under the view, switches and check boxes aside, shows a word. */
    static void assertButtonsShowWords(android.view.View view) {
        // Switches and check boxes extend Button through CompoundButton, so they are excluded;
        // hidden buttons are ignored too.
        if (view instanceof android.widget.Button && !(view instanceof android.widget.CompoundButton) && view.isShown()) {
            org.junit.Assert.assertTrue(String.valueOf(view),
                    ((android.widget.Button) view).getText().toString().matches(".*\\p{L}.*"));
        }
        // The condition tests for ViewGroup before casting, so leaf views run no iterations.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            assertButtonsShowWords(((android.view.ViewGroup) view).getChildAt(i));
        }
    }
}
