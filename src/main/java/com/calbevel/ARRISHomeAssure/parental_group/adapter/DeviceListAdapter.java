/*
 * Lists the network's devices as checkboxes and keeps the ticked ones in its own list, read
 * through getSelectedDevices. Each tick or untick updates that list first, then tells the context
 * if it implements DeviceSelectionListener. With selectable false, the boxes are disabled but
 * still show earlier picks.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The network's devices, each with a box to pick it; the context hears each change when it is a
 * DeviceSelectionListener.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    private final Context context;
    private final List<ConnectedDevice> devices;
    private final boolean selectable;
    /**
     * Owned by the adapter and kept across rebinds, so a box scrolled away and back shows its
     * state again. contains and remove rely on ConnectedDevice equality.
     */
    private final ArrayList<ConnectedDevice> selected = new ArrayList<>();

    public DeviceListAdapter(Context context, List<ConnectedDevice> devices, boolean selectable) {
        this.context = context;
        this.devices = devices;
        this.selectable = selectable;
    }

    /**
     * Returns the live list, not a copy, so it changes as boxes are ticked.
     */
    public ArrayList<ConnectedDevice> getSelectedDevices() {
        return selected;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(new CheckBox(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        final ConnectedDevice device = devices.get(position);
        CheckBox box = (CheckBox) holder.itemView;
        // Clearing the old listener first stops setChecked below from firing it for the device
        // this recycled box showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(device.getName());
        box.setEnabled(selectable);
        box.setChecked(selected.contains(device));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The listener fires only on a real change of state, so ticking a box never adds
                // its device twice.
                if (checked) {
                    selected.add(device);
                } else {
                    selected.remove(device);
                }
                // The selection list is updated before the listener hears, so it already holds the
                // new state.
                if (context instanceof DeviceSelectionListener) {
                    ((DeviceSelectionListener) context).onSelectionChanged(device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        DeviceViewHolder(CheckBox box) {
            super(box);
        }
    }
}
