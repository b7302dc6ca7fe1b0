/*
 * Lists every time zone ID that Java knows, lets the user pick one and sends the choice to the
 * gateway. AppStatusApplication.timeZoneIndex preselects a row, so it must index
 * TimeZone.getAvailableIDs() in the same order; a value out of range means no preselection.
 * Continue stores the chosen zone in AppStatusApplication.timeZone and posts it. The reply comes
 * through onResult, which records the step as done and moves on.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

import java.util.TimeZone;

/**
 * Asks for the gateway's time zone after login, with the prompt and the preselected entry that
 * the login screen left in AppStatusApplication; sets it on the gateway, then opens the
 * dashboard.
 */
public class TimeZoneWizardActivity extends Activity implements ResponseListener {
    private ListView zoneList;
    private String[] zones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zone_wizard);
        ((TextView) findViewById(R.id.time_zone_prompt)).setText(AppStatusApplication.timeZoneMessage);
        zones = TimeZone.getAvailableIDs();
        zoneList = findViewById(R.id.time_zone_list);
        zoneList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        zoneList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, zones));
        if (AppStatusApplication.timeZoneIndex >= 0 && AppStatusApplication.timeZoneIndex < zones.length) {
            zoneList.setItemChecked(AppStatusApplication.timeZoneIndex, true);
        }
        findViewById(R.id.time_zone_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = zoneList.getCheckedItemPosition();
                // With no row checked, the tap is ignored.
                if (position == ListView.INVALID_POSITION) {
                    return;
                }
                // Stored before the request is sent, so the field is set whatever the reply.
                AppStatusApplication.timeZone = TimeZone.getTimeZone(zones[position]);
                RequestBuilder requestBuilder = new RequestBuilder(TimeZoneWizardActivity.this);
                new ApiRequest(TimeZoneWizardActivity.this, TimeZoneWizardActivity.this, requestBuilder.getTimeZoneUrl(),
                        "SET_TIME_ZONE", getString(R.string.key_msg_data_req))
                        .invokePostRequestWithOutParams(true, true, false, requestBuilder.buildTimeZoneBody(zones[position]));
            }
        });
    }

    @Override
    public void onResult(String tag, String result) {
        // Any result for any tag counts as success here, and the flag is saved before the
        // dashboard opens.
        new AppPreferences(this).setTimeZoneStatus(true);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the wizard off the back stack, so Back from the dashboard does not
        // return here.
        finish();
    }
}
