/*
 * Binds WifiSpeedFragment's view fields by id and wires its three clickable views: the start/stop
 * button to buttonclick, the save button to clickBtnSave and the history icon to onHistoryClicked.
 * Each lookup uses ButterKnife's required-view helpers, which throw an IllegalStateException
 * naming the field or method when an id is missing from the layout. The listeners extend
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind does nothing, so the fragment
 * keeps its view references.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class WifiSpeedFragment_ViewBinding implements Unbinder {

    public WifiSpeedFragment_ViewBinding(final WifiSpeedFragment target, View view) {
        target.ivStar4k = Utils.findRequiredViewAsType(view, R.id.iv_star_4k, "field 'ivStar4k'", ImageView.class);
        target.ivStarEmail = Utils.findRequiredViewAsType(view, R.id.iv_star_email, "field 'ivStarEmail'", ImageView.class);
        target.ivStarGames = Utils.findRequiredViewAsType(view, R.id.iv_star_games, "field 'ivStarGames'", ImageView.class);
        target.ivStarHD = Utils.findRequiredViewAsType(view, R.id.iv_star_hd, "field 'ivStarHD'", ImageView.class);
        // One lookup serves both the field and the click target; the field is declared as a
        // TextView, so the view is cast to that type.
        View clickable = Utils.findRequiredView(view, R.id.btn_start_stop, "field 'startStopButton' and method 'buttonclick'");
        target.startStopButton = Utils.castView(clickable, R.id.btn_start_stop, "field 'startStopButton'", TextView.class);
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.buttonclick(v);
            }
        });
        clickable = Utils.findRequiredView(view, R.id.btn_save, "field 'btnSave' and method 'clickBtnSave'");
        target.btnSave = Utils.castView(clickable, R.id.btn_save, "field 'btnSave'", TextView.class);
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnSave();
            }
        });
        target.tvGateway = Utils.findRequiredViewAsType(view, R.id.tv_gateway, "field 'tvGateway'", TextView.class);
        target.mCurrentSpeedTextView = Utils.findRequiredViewAsType(view, R.id.tv_speed, "field 'mCurrentSpeedTextView'", TextView.class);
        target.lySpeedTextValues = Utils.findRequiredViewAsType(view, R.id.ly_speed_text_values, "field 'lySpeedTextValues'", LinearLayout.class);
        clickable = Utils.findRequiredView(view, R.id.iv_history, "method 'onHistoryClicked'");
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHistoryClicked();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
