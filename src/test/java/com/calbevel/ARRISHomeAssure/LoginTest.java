package com.calbevel.ARRISHomeAssure;

import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.startGateway;
import static com.calbevel.ARRISHomeAssure.GatewayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver.DeviceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GatewayStandIn;

/** Logging in to the gateway from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private GatewayStandIn gateway;

    @After
    public void stopGateway() {
        gateway.stop();
    }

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
        new AppPreferences(AppStatusApplication.getInstance()).setRouterType(DeviceType.INTEL_DEVICE);
        LoginActivity login = login("admin", "password");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(gateway.serial, new AppPreferences(login).getDeviceInfoSerialAtLoginTime());
    }
}
