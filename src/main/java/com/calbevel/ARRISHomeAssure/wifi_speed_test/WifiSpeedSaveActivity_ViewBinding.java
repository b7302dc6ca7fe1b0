/*
 * Connects WifiSpeedSaveActivity's view fields to the views in its layout by id and wires two
 * buttons: save_btn calls onSave and cancel_btn calls goBack. ButterKnife.bind builds it after
 * setContentView. Each lookup is required, so a layout missing any of these ids fails at bind time
 * rather than leaving a null field.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class WifiSpeedSaveActivity_ViewBinding implements Unbinder {
    public WifiSpeedSaveActivity_ViewBinding(final WifiSpeedSaveActivity target, View source) {
        target.rcLocationList = Utils.findRequiredViewAsType(source, R.id.rcLocationList, "field 'rcLocationList'", RecyclerView.class);
        target.etSearchText = Utils.findRequiredViewAsType(source, R.id.et_search_text, "field 'etSearchText'", EditText.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onSave'");
        target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", Button.class);
        // The debouncing listener drops taps that arrive before the previous click has finished
        // being handled, so quick repeat taps do not each run onSave.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSave();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'goBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
