/*
 * Shows a titled screen that watches gateway connectivity only while it is in the foreground.
 * onCreate binds the title and builds a WifiStatusChecker, then a ConnectivityMonitor that is
 * handed that same checker, so the two share it. onResume starts the monitor before the checker
 * and logs instead of failing when the login-time serial is missing or the user is logged out;
 * onPause stops both.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.wifi.monitor.ConnectivityMonitor;
import com.calbevel.ARRISHomeAssure.wifi.monitor.LoginStateMonitor;
import com.calbevel.ARRISHomeAssure.wifi.monitor.WifiStatusChecker;

public class HomeNetworkController extends AppCompatActivity {
    private static final String logTag = HomeNetworkController.class.getSimpleName();
    private WifiStatusChecker gatewayMonitor;
    private ConnectivityMonitor connectivityMonitor;

    TextView tvTitle;

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home_network_controller);
        // Binding fills tvTitle, which the next line writes to, so this call must come first.
        ButterKnife.bind(this);
        this.tvTitle.setText("Home Network Control");
        this.gatewayMonitor = new WifiStatusChecker(this);
        this.connectivityMonitor = new ConnectivityMonitor(this, this.gatewayMonitor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.gatewayMonitor.stop();
        this.connectivityMonitor.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the monitor's start throws, the checker's start is skipped; onPause still calls stop
        // on both.
        try {
            this.connectivityMonitor.start(null);
            this.gatewayMonitor.start();
        } catch (WifiStatusChecker.SerialUnavailableException e) {
            AppLogger.log(logTag, "Gateway's serial number from login time is unavailable, can't monitor Gateway's connectivity");
        } catch (LoginStateMonitor.LoggedOutException e) {
            AppLogger.log(logTag, "User is logged out, can't monitor Gateway's connectivity");
        }
    }
}
