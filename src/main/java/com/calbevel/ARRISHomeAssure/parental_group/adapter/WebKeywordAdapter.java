/*
 * Shows a list of keywords, each in an EditText whose edits are written back into the caller's
 * list at that row's index. Each holder keeps the index it is bound to. The text watcher, added
 * once per holder, uses that index to know which entry to replace.
 */
package com.calbevel.ARRISHomeAssure.parental_group.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The keywords of a parental profile, each an editable row that writes back into the list.
 */
public class WebKeywordAdapter extends RecyclerView.Adapter<WebKeywordAdapter.RowHolder> {
    private final ArrayList<String> keywords;

    public WebKeywordAdapter(Context context, ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(new EditText(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        // setText fires the watcher. Holding the index at -1 during that call stops the new row's
        // text from being written into the entry this recycled holder showed before.
        holder.position = -1;
        ((EditText) holder.itemView).setText(keywords.get(position));
        // From here on, typing replaces the keyword at this position.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    class RowHolder extends RecyclerView.ViewHolder {
        /**
         * -1 means unbound. RowHolder is an inner class so its watcher can reach the adapter's
         * list.
         */
        int position = -1;

        RowHolder(EditText row) {
            super(row);
            row.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // The bounds check skips the write once the list has shrunk below a holder's
                    // stale index.
                    if (position >= 0 && position < keywords.size()) {
                        keywords.set(position, s.toString());
                    }
                }
            });
        }
    }
}
