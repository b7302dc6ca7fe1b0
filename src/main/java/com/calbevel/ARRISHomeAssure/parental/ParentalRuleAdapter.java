/*
 * Feeds a RecyclerView from a list of ListItem rules, one card per rule showing its name, hour
 * range and days. ParentalFragmentKeyUrl uses it for the keyword list; tapping a card opens
 * EditParentalRuleKey with that rule attached.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.wifi.ListItem;

import java.util.ArrayList;

class ParentalRuleAdapter extends RecyclerView.Adapter<ParentalRuleAdapter.RuleViewHolder> {

    private final ArrayList<ListItem> rules;
    private final Context context;

    /**
     * Keeps the caller's list itself, not a copy, so changes to it show only after a notify call.
     */
    public ParentalRuleAdapter(Context context, ArrayList<ListItem> rules) {
        this.context = context;
        this.rules = rules;
    }

    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.parentalcontrol_parental_rule_item, parent, false);

        return new RuleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RuleViewHolder holder, int position) {
        ListItem parentalRule = rules.get(position);
        holder.titleView.setText(parentalRule.getName());
        // Hours are printed as given, with ":00" added; start 8 and end 17 give "8:00 <time_to
        // text> 17:00", with no zero padding.
        holder.timeView.setText(parentalRule.getStartHour() + ":00 " + context.getResources().getString(R.string.time_to) + " " + parentalRule.getEndHour() + ":00");

        // Days equal to "allweek", in any case, are shown as the every_day string; any other value
        // is shown as stored.
        boolean isEveryday = parentalRule.getDays().equalsIgnoreCase("allweek");

        holder.daysView.setText(isEveryday ? context.getResources().getString(R.string.every_day) : parentalRule.getDays());
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    public class RuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView labelView;
        public TextView timeView;
        public TextView daysView;
        CardView cardView;

        public RuleViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.tvTitle);
            labelView = v.findViewById(R.id.tvLabel);
            timeView = v.findViewById(R.id.tvTime);
            daysView = v.findViewById(R.id.tvDays);
            cardView = v.findViewById(R.id.routerCardView);

            RelativeLayout layoutAction = v.findViewById(R.id.rlEdit);
            v.findViewById(R.id.ivEdit);

            cardView.setOnClickListener(this);

            // The label is the same for every row, so it is set once per holder instead of on each
            // bind.
            labelView.setText(context.getText(R.string.parental_tittle));
        }

        @Override
        public void onClick(View v) {
            ListItem parentalRule = rules.get(getAdapterPosition());
            Intent intent = new Intent(context, EditParentalRuleKey.class);
            // The whole ListItem goes in as an extra, which compiles only because ListItem is
            // Serializable or Parcelable.
            intent.putExtra("parentalBlockedDevices", parentalRule);
            context.startActivity(intent);
        }
    }
}
