package com.calbevel.ARRISHomeAssure;

import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.logIn;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.startGateway;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver.DeviceType;
import com.calbevel.ARRISHomeAssure.wifi.EditGuestNetwork;
import com.calbevel.ARRISHomeAssure.wifi.EditHomeNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GatewayStandIn;

/** The Wi-Fi tab and its editors against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    private GatewayStandIn gateway;

    @Before
    public void logInToGateway() throws Exception {
        gateway = startGateway(GatewayStandIn.RouterType.INTEL);
        new AppPreferences(AppStatusApplication.getInstance()).setRouterType(DeviceType.INTEL_DEVICE);
        new AppPreferences(AppStatusApplication.getInstance()).setAlreadyRegistered("1");
        logIn(gateway);
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    private MainActivity wifiTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openFragment("WifiSettingFragment");
        ListView homeNetworks = main.findViewById(R.id.lv_devices);
        waitUntil(() -> main.findViewById(R.id.lv_devices) != null
                && ((ListView) main.findViewById(R.id.lv_devices)).getAdapter() != null
                && ((ListView) main.findViewById(R.id.lv_devices)).getAdapter().getCount() == 2);
        return main;
    }

    @Test
    public void wifiTabListsTheHomeNetworksAndRadios() throws Exception {
        MainActivity main = wifiTab();
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_guest_devices)).getAdapter().getCount());
        assertEquals("HomeNet", DeviceListUtils.getRadioList().get(0).getSsid());
    }

    @Test
    public void homeNetworkEditRefusesABadNameAndSavesANewOne() throws Exception {
        wifiTab();
        EditHomeNetwork editor = Robolectric.buildActivity(EditHomeNetwork.class, new Intent()
                .putExtra("RADIO_INFO", DeviceListUtils.getRadioList().get(0).toExtra())).setup().get();
        EditText ssid = editor.findViewById(R.id.ssid);
        ssid.setText("Bad\u00e9Name");
        assertNotNull(ssid.getError());
        ssid.setText("Upstairs");
        assertEquals(null, ssid.getError());
        editor.findViewById(R.id.save_button).performClick();
        waitUntil(() -> "Upstairs".equals(gateway.radios.get(0).get("SSID")));
        assertEquals("secret123", gateway.radios.get(0).get("PASSWORD"));
    }

    @Test
    public void guestNetworkEditSavesANewPassword() throws Exception {
        wifiTab();
        EditGuestNetwork editor = Robolectric.buildActivity(EditGuestNetwork.class, new Intent()
                .putExtra("GUEST_INFO", DeviceListUtils.getGuestNetworks().get(0).getGuestInfo())).setup().get();
        EditText password = editor.findViewById(R.id.text_password);
        password.setText("short");
        assertNotNull(password.getError());
        password.setText("visitors2025");
        editor.findViewById(R.id.btn_done).performClick();
        waitUntil(() -> "visitors2025".equals(gateway.guests.get(0).get("PASSWORD")));
    }
}
