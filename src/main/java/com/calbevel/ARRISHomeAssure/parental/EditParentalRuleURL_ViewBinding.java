/*
 * Copies views from an inflated layout into the fields of EditParentalRuleURL and sends clicks on
 * the back control to its goBack method. The constructor does the whole job at once. Each field is
 * found by resource id in the given root view and cast to its declared widget type, and the
 * debounced listener is attached last. The target's fields are ready only after the constructor
 * returns, and unbind releases nothing.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class EditParentalRuleURL_ViewBinding implements Unbinder {
    /**
     * The target is final because the anonymous click listener captures it and calls it later.
     * Each lookup names its field in a description string, which ButterKnife puts into the error
     * it raises when the id is absent or the view has another type. So the layout must contain all
     * of these ids with matching widget classes.
     */
    public EditParentalRuleURL_ViewBinding(final EditParentalRuleURL editParentalRuleURL, View view) {
        editParentalRuleURL.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        editParentalRuleURL.tvStartTime = Utils.findRequiredViewAsType(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        editParentalRuleURL.tvEndTime = Utils.findRequiredViewAsType(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        // The save field is a Button found under am_button, so the layout for this screen must
        // supply that id.
        editParentalRuleURL.ivSave = Utils.findRequiredViewAsType(view, R.id.am_button, "field 'ivSave'", Button.class);
        editParentalRuleURL.tvKey = Utils.findRequiredViewAsType(view, R.id.tv_key, "field 'tvKey'", TextView.class);
        editParentalRuleURL.edtKey = Utils.findRequiredViewAsType(view, R.id.edt_key, "field 'edtKey'", EditText.class);
        editParentalRuleURL.lvStartTime = Utils.findRequiredViewAsType(view, R.id.lv_start_time, "field 'lvStartTime'", LinearLayout.class);
        editParentalRuleURL.lvEndTime = Utils.findRequiredViewAsType(view, R.id.lv_end_time, "field 'lvEndTime'", LinearLayout.class);
        editParentalRuleURL.lyDays = Utils.findRequiredViewAsType(view, R.id.ly_days, "field 'lyDays'", LinearLayout.class);
        editParentalRuleURL.cbMonday = Utils.findRequiredViewAsType(view, R.id.cb_monday, "field 'cbMonday'", CheckBox.class);
        editParentalRuleURL.cbTuesday = Utils.findRequiredViewAsType(view, R.id.cb_tuesday, "field 'cbTuesday'", CheckBox.class);
        editParentalRuleURL.cbWednesday = Utils.findRequiredViewAsType(view, R.id.cb_wednesday, "field 'cbWednesday'", CheckBox.class);
        editParentalRuleURL.cbThursday = Utils.findRequiredViewAsType(view, R.id.cb_thursday, "field 'cbThursday'", CheckBox.class);
        editParentalRuleURL.cbFriday = Utils.findRequiredViewAsType(view, R.id.cb_friday, "field 'cbFriday'", CheckBox.class);
        editParentalRuleURL.cbSaturday = Utils.findRequiredViewAsType(view, R.id.cb_saturday, "field 'cbSaturday'", CheckBox.class);
        editParentalRuleURL.cbSunday = Utils.findRequiredViewAsType(view, R.id.cb_sunday, "field 'cbSunday'", CheckBox.class);
        editParentalRuleURL.cbEveryday = Utils.findRequiredViewAsType(view, R.id.cb_everyday, "field 'cbEveryday'", CheckBox.class);
        editParentalRuleURL.rlDeleteButton = Utils.findRequiredViewAsType(view, R.id.rlDeleteButton, "field 'rlDeleteButton'", RelativeLayout.class);
        editParentalRuleURL.rlDelete = Utils.findRequiredViewAsType(view, R.id.rl_delete, "field 'rlDelete'", RelativeLayout.class);
        editParentalRuleURL.lyDelete = Utils.findRequiredViewAsType(view, R.id.ly_delete, "field 'lyDelete'", LinearLayout.class);
        editParentalRuleURL.parentalTimingLayout = Utils.findRequiredViewAsType(view, R.id.parental_timing_layout, "field 'parentalTimingLayout'", LinearLayout.class);
        // The back view is looked up but not stored. DebouncingOnClickListener drops further
        // clicks that arrive before the main thread resets it, so a quick double tap calls goBack
        // once.
        Utils.findRequiredView(view, R.id.ivBack, "method 'goBack'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                editParentalRuleURL.goBack(view);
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
