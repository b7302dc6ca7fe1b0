/*
 * onCreate parses the radio from its intent extra, titles the screen with its frequency and fills
 * a spinner with the offered channels, preselecting the current one. Save posts the radio id and
 * the chosen channel to the Wi-Fi details URL. onResult shows a confirmation when the reply
 * matches the success string, otherwise it passes the reply to the base error handling.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.model.RadioInfo;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * Edits a radio's channel. The channels offered come from the radio's entry of the radio-config
 * asset (extra "GHz"); the radio itself from extra "RADIO_INFO".
 */
public class EditWiFiRadio extends BaseActivity {
    TextView tvTitle;
    private RadioInfo radio;
    private Spinner channelSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_wifi_radio);
        ButterKnife.bind(this);
        radio = DeviceListUtils.parseRadioInfo(getIntent().getStringExtra("RADIO_INFO"));
        tvTitle.setText(radio.getFrequency() + " " + getString(R.string.band));
        ArrayList<String> channels = new ArrayList<>();
        try {
            // The "GHz" extra must be a JSON object with a "Channels" array, e.g.
            // {"Channels":["1","6","11"]} offers those three.
            JSONArray offered = new JSONObject(getIntent().getStringExtra("GHz")).getJSONArray("Channels");
            for (int i = 0; i < offered.length(); i++) {
                channels.add(offered.getString(i));
            }
        } catch (JSONException e) {
            // When the extra cannot be parsed or has no array, only the radio's current channel is
            // offered.
            channels.add(radio.getChannel());
        }
        channelSpinner = findViewById(R.id.radio_channel);
        channelSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, channels));
        // indexOf gives -1 when the current channel is not offered, and max clamps that to the
        // first entry. For example, current "13" with ["1","6","11"] selects "1".
        channelSpinner.setSelection(Math.max(0, channels.indexOf(radio.getChannel())));
        findViewById(R.id.radio_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestBuilder requestBuilder = new RequestBuilder(EditWiFiRadio.this);
                // The spinner's selection is read at click time, so the request carries whatever
                // channel is chosen then.
                new ApiRequest(EditWiFiRadio.this, EditWiFiRadio.this, requestBuilder.getWifiDetailsUrl(), "WiFiTwoFourGHzRadio",
                        getString(R.string.loading)).invokePostRequestWithOutParams(true, true, false,
                        requestBuilder.buildRadioParams(radio.getRadioId(), (String) channelSpinner.getSelectedItem()));
            }
        });
    }

    @Override
    public void onResult(String tag, String result) {
        // Compared with the success string resource, ignoring letter case.
        if (result.equalsIgnoreCase(getString(R.string.success))) {
            AppStatusApplication.getInstance().showDismissAlert(this, getString(R.string.radio_saved), true);
        } else {
            handleErrorResponse(result, this);
        }
    }

    public void goBack(View view) {
        finish();
    }
}
