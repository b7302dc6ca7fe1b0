/*
 * Runs the app from its launcher activity against a GatewayStandIn and reports where it ends up.
 * start() builds an activity from its intent and follow() idles the main looper, then starts
 * whatever activity was opened. The two call each other until an activity opens nothing further.
 * The EULA and login steps act on the resulting screen only when their system properties ask for
 * them, and report() finally prints that screen and saves its picture.
 */
package com.calbevel.ARRISHomeAssure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.GatewayStandIn;

/**
 * Starts the app as a user would: the launcher activity from the manifest, its timers run, each
 * screen it opens followed. Prints the screen that shows with its visible texts and saves a
 * screenshot to target/start-screen.png. The gateway stand-in (stubs/standin) runs on
 * 127.0.0.1 first, and the app's gateway address setting points at it.
 * Options: -Dgateway=INTEL|RDK|SBR|SBG picks the gateway's platform (INTEL by default);
 * -Daccept.eula=true presses the EULA's accept button; -Dlogin.user=admin -Dlogin.password=password
 * types them on the login screen and logs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The platform name must match a RouterType constant exactly, or valueOf throws
        // IllegalArgumentException.
        GatewayStandIn gateway = GatewayTestSupport.startGateway(
                GatewayStandIn.RouterType.valueOf(System.getProperty("gateway", "INTEL")));
        System.out.println("Gateway stand-in (" + gateway.type + ") at " + gateway.address());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.calbevel.ARRISHomeAssure");
        // The first activity in the package that answers MAIN with the LAUNCHER category is taken;
        // with none, get(0) throws.
        String launcher = AppStatusApplication.getInstance().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity activity = start(new Intent().setClassName(AppStatusApplication.getInstance(), launcher));
        // Boolean.getBoolean reads a system property and is true only for "true", ignoring case;
        // the accept button is pressed only if the current screen has it.
        if (Boolean.getBoolean("accept.eula") && activity.findViewById(R.id.acceptLayout) != null) {
            activity.findViewById(R.id.acceptLayout).performClick();
            activity = follow(activity);
        }
        if (System.getProperty("login.user") != null && activity instanceof LoginActivity) {
            Activity login = activity;
            // The login is not attempted until the gateway has served /api/capabilities.
            GatewayTestSupport.waitUntil(() -> gateway.requests.contains("/api/capabilities"));
            ((EditText) login.findViewById(R.id.router_user_name)).setText(System.getProperty("login.user"));
            ((EditText) login.findViewById(R.id.router_pwd)).setText(System.getProperty("login.password", ""));
            login.findViewById(R.id.login_layout).performClick();
            // waitUntil signals a timeout with AssertionError; catching it lets a refused login
            // still be followed and reported.
            try {
                GatewayTestSupport.waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
            } catch (AssertionError staysOnLogin) {
                // a refused login leaves the login screen showing its error
            }
            activity = follow(activity);
        }
        report(activity);
        // Reached only if nothing above threw.
        gateway.stop();
    }

    private Activity start(Intent intent) throws Exception {
        // The class is loaded by name from the intent's component and must be an Activity
        // subclass, or asSubclass throws ClassCastException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return follow(activity);
    }

    /** Lets the timers run, then follows the screen the activity opened, if any. */
    private Activity follow(Activity activity) throws Exception {
        // Six seconds of looper time let delayed posts such as a splash timer fire. An intent
        // without a component, such as an implicit view intent, ends the chain and leaves the
        // current activity as the result.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? activity : start(next);
    }

    private void report(Activity activity) throws Exception {
        System.out.println("Screen showing: " + activity.getClass().getSimpleName());
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Visible texts: " + texts);
        View root = activity.getWindow().getDecorView().getRootView();
        // The root is measured and laid out at exactly 1080 x 1920 before drawing, giving the
        // bitmap's size; PNG is lossless, so the quality of 100 has no effect on it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist or
        // FileOutputStream throws.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that isn't VISIBLE is skipped along with all its children; non-empty texts are
        // appended in tree order, each as [text].
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
