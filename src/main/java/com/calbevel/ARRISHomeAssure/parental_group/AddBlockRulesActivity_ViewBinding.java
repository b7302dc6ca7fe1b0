/*
 * Binds the block-rule screen's views to the fields of an AddBlockRulesActivity. The constructor
 * finds each view under the given root by id and assigns it. No click or text listeners are
 * attached here.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class AddBlockRulesActivity_ViewBinding implements Unbinder {
    /**
     * Every lookup uses findRequiredViewAsType, which throws an exception naming the field when
     * the id is missing from the layout or the view has another type. The layout passed in must
     * therefore contain all sixteen ids used below.
     */
    public AddBlockRulesActivity_ViewBinding(AddBlockRulesActivity addBlockRulesActivity, View view) {
        // btnCancel is bound as a TextView from add_close, while other screens in this package
        // bind the same id as an ImageView or a Button. The expected type depends on which layout
        // is inflated.
        addBlockRulesActivity.btnCancel = Utils.findRequiredViewAsType(view, R.id.add_close, "field 'btnCancel'", TextView.class);
        addBlockRulesActivity.tvTitle = Utils.findRequiredViewAsType(view, R.id.txt_devices, "field 'tvTitle'", TextView.class);
        addBlockRulesActivity.tvStartTime = Utils.findRequiredViewAsType(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        addBlockRulesActivity.tvEndTime = Utils.findRequiredViewAsType(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        addBlockRulesActivity.saveButton = Utils.findRequiredViewAsType(view, R.id.save_button, "field 'saveButton'", Button.class);
        // The seven weekday boxes and cbEveryday are separate fields, and this binding creates no
        // link between their checked states.
        addBlockRulesActivity.cbMonday = Utils.findRequiredViewAsType(view, R.id.cb_monday, "field 'cbMonday'", CheckBox.class);
        addBlockRulesActivity.cbTuesday = Utils.findRequiredViewAsType(view, R.id.cb_tuesday, "field 'cbTuesday'", CheckBox.class);
        addBlockRulesActivity.cbWednesday = Utils.findRequiredViewAsType(view, R.id.cb_wednesday, "field 'cbWednesday'", CheckBox.class);
        addBlockRulesActivity.cbThursday = Utils.findRequiredViewAsType(view, R.id.cb_thursday, "field 'cbThursday'", CheckBox.class);
        addBlockRulesActivity.cbFriday = Utils.findRequiredViewAsType(view, R.id.cb_friday, "field 'cbFriday'", CheckBox.class);
        addBlockRulesActivity.cbSaturday = Utils.findRequiredViewAsType(view, R.id.cb_saturday, "field 'cbSaturday'", CheckBox.class);
        addBlockRulesActivity.cbSunday = Utils.findRequiredViewAsType(view, R.id.cb_sunday, "field 'cbSunday'", CheckBox.class);
        addBlockRulesActivity.cbEveryday = Utils.findRequiredViewAsType(view, R.id.cb_everyday, "field 'cbEveryday'", CheckBox.class);
        // lvStartTime and lvEndTime are the LinearLayouts with ids rule_start_time_view and
        // rule_end_time_view. They are bound separately from the TextViews tvStartTime and
        // tvEndTime.
        addBlockRulesActivity.lvStartTime = Utils.findRequiredViewAsType(view, R.id.rule_start_time_view, "field 'lvStartTime'", LinearLayout.class);
        addBlockRulesActivity.lvEndTime = Utils.findRequiredViewAsType(view, R.id.rule_end_time_view, "field 'lvEndTime'", LinearLayout.class);
        addBlockRulesActivity.lyDays = Utils.findRequiredViewAsType(view, R.id.ly_days, "field 'lyDays'", LinearLayout.class);
    }

  /**
   * Nothing is released, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
