/*
 * Shows one row per RadioInfo from the list it was given: name with status, security mode, the
 * password behind a show/hide toggle, and an edit link. getView binds each row and tags the edit
 * link with the row position. A tap runs editNetwork, which checks that radioJson has an entry at
 * that position in its "Radio" array before opening EditHomeNetwork with the radio's extras.
 * setRadioJson changes only the JSON that later taps check; the rows still come from the list.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.HomeFragment;
import com.calbevel.ARRISHomeAssure.model.RadioInfo;
import com.calbevel.ARRISHomeAssure.model.WifiSecurity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordToggle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNetworkAdapter extends ArrayAdapter<RadioInfo> {
    private final PasswordToggle passwordBinder;
    private Context context;
    private JSONObject radioJson;
    /**
     * This is the caller's own list object, also returned by getNetworks. getCount and getView
     * read it on every call, so later calls see changes made through either reference.
     */
    List<RadioInfo> networks;

    public HomeNetworkAdapter(Context context, List<RadioInfo> items, JSONObject radioJson, PasswordToggle passwordBinder) {
        // ArrayAdapter is given a layout but no items, so its own storage stays empty and the
        // overridden getCount and getView supply all rows.
        super(context, R.layout.network_item);
        this.context = context;
        new AppPreferences(this.context);
        this.radioJson = radioJson;
        networks = new ArrayList<RadioInfo>();
        networks = items;
        this.passwordBinder = passwordBinder;
    }

    public List<RadioInfo> getNetworks() {
        return networks;
    }

    public void setRadioJson(JSONObject radioJson) {
        this.radioJson = radioJson;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final RadioInfo radio = networks.get(position);

        // A recycled row keeps whatever the previous position set. Every text, tag, listener and
        // visibility below is therefore set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.network_item, parent, false);
        }
        LinearLayout llEditNetwork = convertView.findViewById(R.id.llEditNetwork);
        llEditNetwork.setTag(position);
        final TextView tvEditNetwork = convertView.findViewById(R.id.tvEditNetwork);
        // The tag is the current position. The click handler reads it back as text and editNetwork
        // parses it into the "Radio" index, e.g. row 1 gives "1" and then index 1.
        tvEditNetwork.setTag(position);
        tvEditNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cellTag = v.getTag().toString();
                editNetwork(cellTag, radio);
            }
        });
        TextView tvNetworkName = convertView.findViewById(R.id.tvNetworkName);
        tvNetworkName.setText(getContext().getResources().getString(R.string.network_name_format, radio.getSsid(), radio.getStatus()));

        TextView tvSecurityMode = convertView.findViewById(R.id.tvSecurityMode);
        tvSecurityMode.setText(getContext().getResources().getString(R.string.security_mode) + " " + AppStatusApplication.getInstance().getResources().getString(radio.getSecurityMode().getLabelRes()));

        EditText wifi_password = convertView.findViewById(R.id.wifi_password);
        wifi_password.setTypeface(AppStatusApplication.getLightTypeface(context));
        TextView txtShow = convertView.findViewById(R.id.txtShow);
        wifi_password.setText(radio.getPassword());

        final TextView tvPasswordToggle = convertView.findViewById(R.id.tvPasswordToggle);
        this.passwordBinder.addToggle(wifi_password, tvPasswordToggle);

        // The edit area is hidden only for Unencrypted and Open modes. The else branch is still
        // needed, because a recycled row may carry GONE from an open network.
        if (radio.getSecurityMode() == WifiSecurity.SecurityMode.Unencrypted || radio.getSecurityMode() == WifiSecurity.SecurityMode.Open) {
            llEditNetwork.setVisibility(View.GONE);
        } else {
            llEditNetwork.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private void editNetwork(String device_uuid, final RadioInfo radio) {
        try {

            // The result is not kept; the lookup only guards the launch. A missing "Radio" array
            // or index throws JSONException, caught below, so no screen opens and the refresh flag
            // is not set.
            radioJson.getJSONArray("Radio").getJSONObject(Integer.parseInt(device_uuid));

            Intent intent = new Intent(getContext(), EditHomeNetwork.class);
            intent.putExtra("RADIO_INFO", radio.toExtra());
            getContext().startActivity(intent);
            HomeFragment.pendingWifiRefresh = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
