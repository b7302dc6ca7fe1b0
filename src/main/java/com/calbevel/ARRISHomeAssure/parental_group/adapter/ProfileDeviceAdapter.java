/*
 * Shows a parental profile's devices by name, one bare TextView per row built in code. The list
 * belongs to the caller and is read again at each bind.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;

import java.util.List;

/**
 * The devices of a parental profile, by name.
 */
public class ProfileDeviceAdapter extends RecyclerView.Adapter<ProfileDeviceAdapter.RowHolder> {
    private final List<ConnectedDevice> devices;

    public ProfileDeviceAdapter(Context context, List<ConnectedDevice> devices) {
        this.devices = devices;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated here; the row is a TextView, which the bind step casts back to set
        // the name.
        return new RowHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ((TextView) holder.itemView).setText(devices.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(TextView row) {
            super(row);
        }
    }
}
