/*
 * Binds a list of SettingsOption rows to EditText fields and writes each edit straight back into
 * the bound option's value. getValues and the validation pass can then read what the user typed
 * without reading the views. The options list is the one passed in and is shared with the caller.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The input fields of one form panel: one row per option, each validated by the option itself.
 */
public class SettingsListAdapter extends RecyclerView.Adapter<SettingsListAdapter.FieldHolder> {

    /** One field of a form: its key, current value and rule. */
    public static class SettingsOption {
        public String key = "";
        public String fieldName = "";
        public String value = "";
        public String hint = "";
        public String errorMessage = "";
        public boolean editable = true;
        public int inputType = 0;

        /**
         * Accepts any value; a field with a rule overrides this.
         */
        public boolean validate(String value) {
            return true;
        }
    }

    static class FieldHolder extends RecyclerView.ViewHolder {
        final EditText input;
        SettingsOption option;

        FieldHolder(View view) {
            super(view);
            input = view.findViewById(R.id.settings_field_input);
            // One watcher per holder, added once; it writes into whichever option the holder is
            // bound to at that moment.
            input.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (option != null) {
                        option.value = s.toString();
                    }
                }
            });
        }
    }

    private final Context context;
    private final ArrayList<SettingsOption> options;

    public SettingsListAdapter(Context context, ArrayList<SettingsOption> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public FieldHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FieldHolder(LayoutInflater.from(context).inflate(R.layout.settings_field_row, parent, false));
    }

    @Override
    public void onBindViewHolder(FieldHolder holder, int position) {
        SettingsOption option = options.get(position);
        // Unbinding before setText keeps the watcher, which fires on setText, from writing the new
        // row's text into the option this recycled holder showed before.
        holder.option = null;
        holder.input.setHint(option.hint);
        holder.input.setText(option.value);
        // An inputType of 0 leaves the field's current input type unchanged.
        if (option.inputType != 0) {
            holder.input.setInputType(option.inputType);
        }
        holder.option = option;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public HashMap<String, String> getValues() {
        HashMap<String, String> values = new HashMap<>();
        for (SettingsOption option : options) {
            // Keys map to values; if two options share a key, only the later one's value stays.
            values.put(option.key, option.value);
        }
        return values;
    }

    /** Every field passes its rule. */
    public boolean getBooleanValue() {
        // True exactly when no option fails; for an empty list it is true.
        return getDhcpStartAddress() == null;
    }

    /** The error message of the first field that fails its rule, or null. */
    public String getDhcpStartAddress() {
        // Checks in list order and stops at the first failure, so with two bad fields only the
        // first one's errorMessage comes back.
        for (SettingsOption option : options) {
            if (!option.validate(option.value)) {
                return option.errorMessage;
            }
        }
        return null;
    }
}
