/*
 * Shows one step of a connectivity-check wizard: the back button closes this screen, the next
 * button opens BasicConnectivityCheckPowerOn, and the help row opens the help URL in a viewer.
 * onCreate attaches all three views to the single onClick handler. That handler tells them apart
 * by object reference. helpLayout comes from ButterKnife and the other two from findViewById.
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

public class BasicConnectivityCheckPlugIn extends Activity implements View.OnClickListener {

    private RelativeLayout nextButton;
    /**
     * Left package-private because BasicConnectivityCheckPlugIn_ViewBinding assigns it directly
     * during ButterKnife.bind.
     */
    LinearLayout helpLayout;
    ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_connectivity_check_plug_in);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Must follow setContentView so the binding can find helpLayout. It must also run before
        // helpLayout gets its listener, or that field is still null.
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
            intent = new Intent(BasicConnectivityCheckPlugIn.this, BasicConnectivityCheckPowerOn.class);
            startActivity(intent);
        } else if (v == helpLayout) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.HELP_URL));
            // Launches the viewer as a new task instead of stacking it inside this wizard's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog(this, "Connect the power cable Screen",null);
    }
}
