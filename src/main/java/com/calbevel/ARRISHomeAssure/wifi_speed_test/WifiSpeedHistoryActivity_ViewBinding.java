/*
 * Binds the history screen's list and title by id, forwards back-icon clicks to goBack and
 * forwards selections on the sort view to onItemSelected. The sort view is cast to AdapterView, so
 * the layout must use an AdapterView subclass for that id. A cleared selection is ignored. A
 * missing id throws during binding, and unbind leaves the references in place.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class WifiSpeedHistoryActivity_ViewBinding implements Unbinder {

    public WifiSpeedHistoryActivity_ViewBinding(final WifiSpeedHistoryActivity target, View view) {
        target.rcLocationHistoryList = Utils.findRequiredViewAsType(view, R.id.rc_location_history_list, "field 'rcLocationHistoryList'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View clickable;
        clickable = Utils.findRequiredView(view, R.id.iv_back, "method 'goBack'");
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
        // The selected position is passed unchanged to the switch in onItemSelected.
        clickable = Utils.findRequiredView(view, R.id.wifi_sp_sort, "method 'onItemSelected'");
        ((AdapterView<?>) clickable).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemSelected(parent, itemView, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void unbind() {
    }
}
