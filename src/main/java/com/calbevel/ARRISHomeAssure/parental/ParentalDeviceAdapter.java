/*
 * Lists devices' block schedules from a list the caller owns. Each card shows the MAC address, the
 * hours and the days. A tap opens EditParentalRule with the rule as the "parentalBlockedDevices"
 * extra. Changes to the list show only after the caller notifies the adapter.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.R;

import java.util.List;

/**
 * The devices with a block schedule; a tap opens the schedule in EditParentalRule.
 */
class ParentalDeviceAdapter extends RecyclerView.Adapter<ParentalDeviceAdapter.DeviceViewHolder> {
    private final Context context;
    private final List<ParentalControlRule> rules;

    ParentalDeviceAdapter(Context context, List<ParentalControlRule> rules) {
        this.context = context;
        this.rules = rules;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.parentalcontrol_parental_rule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        final ParentalControlRule rule = rules.get(position);
        // The title is the MAC address, not a device name.
        holder.title.setText(rule.getMacAddress());
        // Example: "08:00" and "17:30" show as "08:00 <time_to> 17:30", where the middle word
        // comes from the string resource.
        holder.time.setText(rule.getStartTime() + " " + context.getString(R.string.time_to) + " " + rule.getEndTime());
        holder.days.setText(rule.getDays());
        // The listener is set again on every bind, so a recycled card opens the rule now at its
        // position.
        holder.itemView.findViewById(R.id.routerCardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, EditParentalRule.class).putExtra("parentalBlockedDevices", rule));
            }
        });
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView days;

        DeviceViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
            time = view.findViewById(R.id.tvTime);
            days = view.findViewById(R.id.tvDays);
        }
    }
}
