/*
 * Lists URL filter rules from the caller's list: the URL as title, hours built from whole-hour
 * values, and either the days or the every-day text. A tap opens EditParentalRuleURL with the rule
 * as the "parentalBlockedDevices" extra, the same key the device list uses.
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
import com.calbevel.ARRISHomeAssure.wifi.ListItem;

import java.util.ArrayList;

/**
 * The URL filter rules; a tap opens the rule in EditParentalRuleURL.
 */
class UrlAdapter extends RecyclerView.Adapter<UrlAdapter.UrlViewHolder> {
    private final Context context;
    private final ArrayList<ListItem> rules;

    UrlAdapter(Context context, ArrayList<ListItem> rules) {
        this.context = context;
        this.rules = rules;
    }

    @Override
    public UrlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UrlViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.parentalcontrol_parental_rule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UrlViewHolder holder, int position) {
        final ListItem rule = rules.get(position);
        holder.title.setText(rule.getUrl());
        // Hours are whole numbers with ":00" appended, so a start of 8 and an end of 17 show as
        // "8:00 <time_to> 17:00", not zero-padded.
        holder.time.setText(rule.getStartHour() + ":00 " + context.getString(R.string.time_to) + " " + rule.getEndHour() + ":00");
        // "AllWeek", "allweek" or any other letter case becomes the every_day text, and other day
        // lists show as stored. getDays must not return null, since equalsIgnoreCase is called on
        // it.
        holder.days.setText(rule.getDays().equalsIgnoreCase("allweek") ? context.getString(R.string.every_day) : rule.getDays());
        // The listener is set on every bind, so a recycled card opens the rule at its current
        // position.
        holder.itemView.findViewById(R.id.routerCardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, EditParentalRuleURL.class).putExtra("parentalBlockedDevices", rule));
            }
        });
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    static class UrlViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView days;

        UrlViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
            time = view.findViewById(R.id.tvTime);
            days = view.findViewById(R.id.tvDays);
        }
    }
}
