/*
 * Shows the wizard step after the plug-in screen. The next button opens DeviceSetUpActivity, the
 * back button closes this screen, and the help row opens the help URL. onCreate routes all three
 * views to one onClick, which matches the clicked view by reference. ButterKnife fills helpLayout,
 * while the two buttons are found by id.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;

public class BasicConnectivityCheckPowerOn extends Activity implements View.OnClickListener {

    private RelativeLayout nextButton;
    /**
     * Package-private so BasicConnectivityCheckPowerOn_ViewBinding can write it when
     * ButterKnife.bind runs.
     */
    LinearLayout helpLayout;
    ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_connectivity_check_power_on);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Runs after setContentView so helpLayout can be found. It must run before helpLayout is
        // given a listener.
        ButterKnife.bind(this);
        backButton = findViewById(R.id.imageButton);
        nextButton = findViewById(R.id.next_mechanics);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v == backButton) {
            finish();
        } else if (v == nextButton) {
            intent = new Intent(BasicConnectivityCheckPowerOn.this, DeviceSetUpActivity.class);
            startActivity(intent);
        } else if (v == helpLayout) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.HELP_URL));
            // The help viewer is started as a new task, separate from the wizard's stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog(this, "Connect the cable Screen", null);
    }
}
