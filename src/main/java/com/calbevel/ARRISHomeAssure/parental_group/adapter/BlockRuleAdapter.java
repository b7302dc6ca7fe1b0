/*
 * Shows a parental profile's time blocks, each as a plain TextView built in code and reading "days
 * start <time_to> end". The list belongs to the caller, who must notify the adapter after blocks
 * are added, such as those AddBlockRulesActivity appends.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.wifi.BlockRule;

import java.util.List;

/**
 * The time blocks of a parental profile: days, then hours.
 */
public class BlockRuleAdapter extends RecyclerView.Adapter<BlockRuleAdapter.RowHolder> {
    private final Context context;
    private final List<BlockRule> rules;

    public BlockRuleAdapter(Context context, List<BlockRule> rules) {
        this.context = context;
        this.rules = rules;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated here; the row is a bare TextView, which onBindViewHolder casts
        // back to set the text.
        return new RowHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Example: days "Mon Fri" with 08:00 and 17:00 show as "Mon Fri 08:00 <time_to> 17:00".
        BlockRule rule = rules.get(position);
        ((TextView) holder.itemView).setText(rule.getDays() + " " + rule.getStartTime() + " "
                + context.getString(R.string.time_to) + " " + rule.getEndTime());
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(TextView row) {
            super(row);
        }
    }
}
