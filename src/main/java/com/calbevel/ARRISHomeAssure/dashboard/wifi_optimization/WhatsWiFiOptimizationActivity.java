/*
 * Shows a screen whose only action is closing: ButterKnife.bind, which must follow setContentView,
 * wires the close view to onClickCloseBtn, and that method finishes the activity.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.BaseActivity;

public class WhatsWiFiOptimizationActivity extends BaseActivity {
    RelativeLayout closeBtn;

    public void onClickCloseBtn() {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558580);
        overridePendingTransition(2130771998, 2130771997);
        ButterKnife.bind(this);
    }
}
