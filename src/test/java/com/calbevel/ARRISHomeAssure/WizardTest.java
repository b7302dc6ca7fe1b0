package com.calbevel.ARRISHomeAssure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.parser.QrCodeParser;
import com.calbevel.ARRISHomeAssure.wizard.BasicConnectivityCheckPlugIn;
import com.calbevel.ARRISHomeAssure.wizard.BasicConnectivityCheckPowerOn;
import com.calbevel.ARRISHomeAssure.wizard.DeviceConnectionActivity;
import com.calbevel.ARRISHomeAssure.wizard.DeviceSetUpActivity;
import com.calbevel.ARRISHomeAssure.wizard.GetStartedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The setup wizard's screens, from the welcome screen to the gateway's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    private static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void welcomeLeadsThroughTheCableStepsToTheSetupChoice() {
        GetStartedActivity welcome = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        Intent plugIn = click(welcome, R.id.getStartedLayout);
        assertEquals(BasicConnectivityCheckPlugIn.class.getName(), plugIn.getComponent().getClassName());
        Intent powerOn = click(Robolectric.buildActivity(BasicConnectivityCheckPlugIn.class, plugIn).setup().get(), R.id.next_mechanics);
        assertEquals(BasicConnectivityCheckPowerOn.class.getName(), powerOn.getComponent().getClassName());
        Intent setUp = click(Robolectric.buildActivity(BasicConnectivityCheckPowerOn.class, powerOn).setup().get(), R.id.next_mechanics);
        assertEquals(DeviceSetUpActivity.class.getName(), setUp.getComponent().getClassName());
        Intent scan = click(Robolectric.buildActivity(DeviceSetUpActivity.class, setUp).setup().get(), R.id.scanLayout);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
    }

    /** Scans a code: the scan screen's result comes back to the setup choice. */
    private static DeviceSetUpActivity scanned(String text) {
        DeviceSetUpActivity setUp = Robolectric.buildActivity(DeviceSetUpActivity.class).setup().get();
        Intent scan = click(setUp, R.id.scanLayout);
        shadowOf(setUp).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        return setUp;
    }

    @Test
    public void scannedGatewayCodeStoresItsSettingsAndOpensTheNetworkPicker() {
        DeviceSetUpActivity setUp = scanned("Device Model: SBG7580\nWiFi 2.4G SSID: <HomeNet>\n"
                + "WiFi Password: <secret123>\nGUI Username: admin\nGUI Password: <adminpw>\nWAN MAC: a0b1c2d3e4f5");
        AppPreferences preferences = new AppPreferences(setUp);
        assertEquals("HomeNet", preferences.getWifi24Ssid());
        assertEquals("secret123", preferences.getWifiKey());
        assertEquals("INTEL_DEVICE", preferences.getRouterType());
        assertEquals("adminpw", preferences.getDefLoginPasswd());
        assertEquals(DeviceConnectionActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void malformedCodeIsRefused() {
        assertNull(QrCodeParser.parse("https://example.com/not-a-gateway"));
        assertNull(QrCodeParser.parse("WiFi 2.4G SSID: HomeNet"));
        DeviceSetUpActivity setUp = scanned("hello");
        assertNull(shadowOf(setUp).getNextStartedActivity());
        assertEquals(setUp.getString(R.string.scancodeerror), ShadowToast.getTextOfLatestToast());
    }
}
