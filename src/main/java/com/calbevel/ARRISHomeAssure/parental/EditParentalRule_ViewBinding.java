/*
 * Copies views from an inflated layout into the fields of EditParentalRule and sends clicks on the
 * back layout to its goBack method. Each field is found by resource id in the given root view and
 * cast to its declared type, including a SwitchCompat for the block-device setting. The debounced
 * listener is attached after every field is set. The constructor does all the work, so the
 * target's fields are ready only after it returns, and unbind releases nothing.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class EditParentalRule_ViewBinding implements Unbinder {
    /**
     * Every lookup raises an error carrying its quoted description when the id is missing from the
     * layout or the view is of another class. Binding therefore fails at once rather than leaving
     * a field null.
     */
    public EditParentalRule_ViewBinding(final EditParentalRule editParentalRule, View view) {
        editParentalRule.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        editParentalRule.tvStartTime = Utils.findRequiredViewAsType(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        editParentalRule.tvEndTime = Utils.findRequiredViewAsType(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        // Here the save Button is found under im_button.
        editParentalRule.ivSave = Utils.findRequiredViewAsType(view, R.id.im_button, "field 'ivSave'", Button.class);
        editParentalRule.lvStartTime = Utils.findRequiredViewAsType(view, R.id.lv_start_time, "field 'lvStartTime'", LinearLayout.class);
        editParentalRule.lvEndTime = Utils.findRequiredViewAsType(view, R.id.lv_end_time, "field 'lvEndTime'", LinearLayout.class);
        editParentalRule.lyDays = Utils.findRequiredViewAsType(view, R.id.ly_days, "field 'lyDays'", LinearLayout.class);
        editParentalRule.cbMonday = Utils.findRequiredViewAsType(view, R.id.cb_monday, "field 'cbMonday'", CheckBox.class);
        editParentalRule.cbTuesday = Utils.findRequiredViewAsType(view, R.id.cb_tuesday, "field 'cbTuesday'", CheckBox.class);
        editParentalRule.cbWednesday = Utils.findRequiredViewAsType(view, R.id.cb_wednesday, "field 'cbWednesday'", CheckBox.class);
        editParentalRule.cbThursday = Utils.findRequiredViewAsType(view, R.id.cb_thursday, "field 'cbThursday'", CheckBox.class);
        editParentalRule.cbFriday = Utils.findRequiredViewAsType(view, R.id.cb_friday, "field 'cbFriday'", CheckBox.class);
        editParentalRule.cbSaturday = Utils.findRequiredViewAsType(view, R.id.cb_saturday, "field 'cbSaturday'", CheckBox.class);
        editParentalRule.cbSunday = Utils.findRequiredViewAsType(view, R.id.cb_sunday, "field 'cbSunday'", CheckBox.class);
        editParentalRule.cbEveryday = Utils.findRequiredViewAsType(view, R.id.cb_everyday, "field 'cbEveryday'", CheckBox.class);
        editParentalRule.scBlockDevice = Utils.findRequiredViewAsType(view, R.id.sc_block_device, "field 'scBlockDevice'", SwitchCompat.class);
        editParentalRule.parentalTimingLayout = Utils.findRequiredViewAsType(view, R.id.parental_timing_layout, "field 'parentalTimingLayout'", LinearLayout.class);
        editParentalRule.rlDeleteButton = Utils.findRequiredViewAsType(view, R.id.rlDeleteButton, "field 'rlDeleteButton'", RelativeLayout.class);
        editParentalRule.rlDelete = Utils.findRequiredViewAsType(view, R.id.rl_delete, "field 'rlDelete'", RelativeLayout.class);
        // Only the enclosing back_layout triggers goBack. Repeated clicks that arrive before the
        // debounce resets on the main thread are dropped.
        Utils.findRequiredView(view, R.id.back_layout, "method 'goBack'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                editParentalRule.goBack(view);
            }
        });
    }

  /**
   * Nothing is released, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
