/*
 * Lists radios, one row each with band, status and channel, plus an edit link. getView tags that
 * link with the row position, and a tap runs editRadio. editRadio takes the object at the same
 * index in radioJson's "Radio" array and passes it as JSON text, along with the radio's own
 * extras, to EditWiFiRadio. The rows come from the list passed in, while the JSON entry is picked
 * by row index.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.model.RadioInfo;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioListAdapter extends ArrayAdapter<RadioInfo> {
    private Context context;
    private JSONObject radioJson;
    List<RadioInfo> radios;

    public RadioListAdapter(Context context, List<RadioInfo> items, JSONObject radioJson) {
        // ArrayAdapter gets a layout but no items, so its own storage stays empty and the
        // overridden getCount and getView decide the rows.
        super(context, R.layout.radio_item);
        this.context = context;
        new AppPreferences(this.context);
        this.radioJson = radioJson;
        radios = new ArrayList<RadioInfo>();
        radios = items;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return radios.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final RadioInfo radio = radios.get(position);

        // Recycled rows are rebound in full: the tag and the click listener are replaced each
        // time, so a tap always uses this position's radio.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.radio_item, parent, false);
        }
        final TextView tvEditRadio = convertView.findViewById(R.id.tvEditRadio);
        tvEditRadio.setTag(position);
        tvEditRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cellTag = v.getTag().toString();
                editRadio(cellTag, radio);
            }
        });
        TextView title = convertView.findViewById(R.id.tvTitle);
        title.setText(getContext().getResources().getString(R.string.network_name_format, radio.getFrequency() + " " + getContext().getString(R.string.band), radio.getStatus()));

        TextView tvChannel = convertView.findViewById(R.id.tvChannel);
        tvChannel.setText(getContext().getResources().getString(R.string.home_network_channel) + " " + radio.getChannel());

        return convertView;
    }

    private void editRadio(String device_uuid, final RadioInfo radio) {
        try {

            // If the array or index is missing, this throws JSONException. The catch prints it and
            // no screen opens.
            JSONObject radio24 = radioJson.getJSONArray("Radio").getJSONObject(Integer.parseInt(device_uuid));

            Intent intent = new Intent(getContext(), EditWiFiRadio.class);
            intent.putExtra("RADIO_INFO", radio.toExtra());
            // The whole JSON object for this radio travels as its toString text, next to the
            // RADIO_INFO extra built from the RadioInfo model.
            intent.putExtra("GHz", radio24.toString());
            getContext().startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
