/*
 * Feeds a ListView from a list of connected devices and shows each device's name in one row
 * layout. getView reuses recycled rows by storing a holder in each view's tag, so findViewById
 * runs only when a row is first inflated. The adapter keeps a reference to the caller's list
 * rather than a copy, so the caller changes that list in place and then calls
 * notifyDataSetChanged.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;

import java.util.ArrayList;

public class ConnectedDevicesAdapter extends BaseAdapter {


    private Context context;
    /**
     * Shared with the creating activity, which clears and refills it. Size and order come straight
     * from it.
     */
    private ArrayList<ConnectedDevice> devices;
    private LayoutInflater inflater;

    public ConnectedDevicesAdapter(Context cont, ArrayList<ConnectedDevice> devices) {
        context = cont;
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id never distinguishes one device from another.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.listview_connected_device_name, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The name is set on every call because a recycled view still shows the name of the row it
        // last held.
        holder.nameText.setText(devices.get(position).getName());

        return view;
    }

    private class ViewHolder {
        TextView nameText;

        public ViewHolder(View view) {
            nameText = view.findViewById(R.id.name);
        }
    }
}
