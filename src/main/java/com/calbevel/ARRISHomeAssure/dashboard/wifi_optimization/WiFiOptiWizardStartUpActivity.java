/*
 * The first wizard step, offering three choices: read about Wi-Fi optimization, continue to the
 * merge step, or skip merging. Back is ignored. Both forward choices finish this screen, while the
 * explanation screen opens on top of it, so returning from it lands here.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

public class WiFiOptiWizardStartUpActivity extends BaseActivity {

    TextView whats_wifi_optimzation;

    @Override
    public void onBackPressed() {
        // disable back
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wi_fi_opti_wizard_start_up);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        ButterKnife.bind(this);
        new AppPreferences(this);
    }

    public void onClickWhatsWiFiOptimization() {
        startActivity(new Intent(this, WhatsWiFiOptimizationActivity.class));
    }

    public void onClickContinue() {
        startActivity(new Intent(this, WiFiOptiWizardMergeNetworksActivity.class));
        finish();
    }

    /**
     * Skipping sends only WIFI_OPTI_MERGE_SSID as false, with none of the SSID, passphrase or
     * security mode extras that the merge step adds.
     */
    public void onClickDontOptimize() {
        Intent intent = new Intent(this, WiFiOptiApplyChangesActivity.class);
        intent.putExtra("WIFI_OPTI_MERGE_SSID", false);
        startActivity(intent);
        finish();
    }

}
