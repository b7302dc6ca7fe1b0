/*
 * Welcome screen that sends the user onward. Getting started opens BasicConnectivityCheckPlugIn,
 * the info icon and the supported-devices text open web addresses, and the already-set-up link
 * opens LoginActivity. Three of its views are filled by ButterKnife through
 * GetStartedActivity_ViewBinding, and the fourth by a direct lookup.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;

/**
 * Welcome Screen
 */

public class GetStartedActivity extends Activity implements View.OnClickListener
{

    ImageView icInfo;

    TextView tvSupportedDevices;

    LinearLayout alreadySetLayout;

    RelativeLayout getStartedLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_started);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        // Must run before the three listener calls below, as it fills icInfo, tvSupportedDevices
        // and alreadySetLayout.
        ButterKnife.bind(this);

        getStartedLayout = findViewById(R.id.getStartedLayout);
        getStartedLayout.setOnClickListener(this);

        icInfo.setOnClickListener(this);
        tvSupportedDevices.setOnClickListener(this);
        alreadySetLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // Each branch builds exactly one intent, and a view matching none returns early, so
        // startActivity never receives null.
        Intent intent = null;
        if(v == getStartedLayout)
        {
            //Get Started
            intent = new Intent(this, BasicConnectivityCheckPlugIn.class);
        }
        else if(v==icInfo)
        {
            //Info
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.INFO_URL));
            // The web addresses open in a separate task, through whatever app handles ACTION_VIEW.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else if(v==tvSupportedDevices)
        {
            //Supported Devices
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.SUPPORTED_DEVICES_URL));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        else if(v==alreadySetLayout)
        {
            //Already setup device

            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isManualActivation",true);
            intent.putExtra("isFirstTime",true);
            intent.putExtra("findRouterPlatform",true);
            // Adds showBackButton on top of the three extras the EULA screen sends to
            // LoginActivity.
            intent.putExtra("showBackButton",true);


        }
        else
        {
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {

        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog( this, "Welcome Screen", null);

    }

}
