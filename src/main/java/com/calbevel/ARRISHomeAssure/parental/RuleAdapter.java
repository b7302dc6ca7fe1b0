/*
 * Shows the router's parental rules by name only, in the same row layout the other rule lists use.
 * The list belongs to the caller and is read again at each bind.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRule;

import java.util.ArrayList;

/**
 * The parental-control rules of an SBR router, by name.
 */
class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.RuleViewHolder> {
    private final ArrayList<ParentalRule> rules;

    RuleAdapter(Context context, ArrayList<ParentalRule> rules) {
        this.rules = rules;
    }

    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The time and days fields of the shared layout are never set by this adapter, so they
        // keep the layout's own text.
        return new RuleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.parentalcontrol_parental_rule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RuleViewHolder holder, int position) {
        // Only getName is read from each rule.
        holder.title.setText(rules.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    static class RuleViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        RuleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
        }
    }
}
