package com.calbevel.ARRISHomeAssure.dashboard;

import android.os.Bundle;

import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.log.AppLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The dashboard shown after login: it hosts the app's tabs.
 */
public class MainActivity extends BaseActivity implements DashboardListener {

    public static String getCurrentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void openFragment(String name) {
        AppLogger.debug(TAG, "openFragment " + name);
    }

    public void logAction(String message) {
        AppLogger.debug(TAG, message);
    }

    public void logMessage(String message) {
        AppLogger.debug(TAG, message);
    }
}
