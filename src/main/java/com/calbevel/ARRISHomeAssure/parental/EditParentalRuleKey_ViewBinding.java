/*
 * Binds the views of EditParentalRuleKey by resource id, following ButterKnife's convention, and
 * connects a click handler. ButterKnife.bind in the activity's onCreate locates this class by name
 * and runs its constructor, which assigns each view field on the activity. The button with id
 * button_cancel_dialog in the activity's own layout is wired to goBack; the delete dialog inflates
 * its own view with that id and sets its own listeners.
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

/**
 * The constructor does all of the work; unbind leaves the assigned fields in place.
 */
public class EditParentalRuleKey_ViewBinding implements Unbinder {
    public EditParentalRuleKey_ViewBinding(final EditParentalRuleKey target, View source) {
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, so the layout must contain every id listed here.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'ivSave'", Button.class);
        target.tvKey = Utils.findRequiredViewAsType(source, R.id.tvKey, "field 'tvKey'", TextView.class);
        target.edtKey = Utils.findRequiredViewAsType(source, R.id.edtKey, "field 'edtKey'", EditText.class);
        target.lvStartTime = Utils.findRequiredViewAsType(source, R.id.lvStartTime, "field 'lvStartTime'", LinearLayout.class);
        target.rlDeleteButton = Utils.findRequiredViewAsType(source, R.id.rlDeleteButton, "field 'rlDeleteButton'", RelativeLayout.class);
        target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
        target.lvEndTime = Utils.findRequiredViewAsType(source, R.id.lvEndTime, "field 'lvEndTime'", LinearLayout.class);
        target.lyDelete = Utils.findRequiredViewAsType(source, R.id.lyDelete, "field 'lyDelete'", LinearLayout.class);
        target.lyDays = Utils.findRequiredViewAsType(source, R.id.lyDays, "field 'lyDays'", LinearLayout.class);
        target.cbMonday = Utils.findRequiredViewAsType(source, R.id.cbMonday, "field 'cbMonday'", CheckBox.class);
        target.cbTuesday = Utils.findRequiredViewAsType(source, R.id.cbTuesday, "field 'cbTuesday'", CheckBox.class);
        target.cbWednesday = Utils.findRequiredViewAsType(source, R.id.cbWednesday, "field 'cbWednesday'", CheckBox.class);
        target.cbThursday = Utils.findRequiredViewAsType(source, R.id.cbThursday, "field 'cbThursday'", CheckBox.class);
        target.cbFriday = Utils.findRequiredViewAsType(source, R.id.cbFriday, "field 'cbFriday'", CheckBox.class);
        target.cbSaturday = Utils.findRequiredViewAsType(source, R.id.cbSaturday, "field 'cbSaturday'", CheckBox.class);
        target.cbSunday = Utils.findRequiredViewAsType(source, R.id.cbSunday, "field 'cbSunday'", CheckBox.class);
        target.cbEveryday = Utils.findRequiredViewAsType(source, R.id.cbEveryday, "field 'cbEveryday'", CheckBox.class);
        target.parentalTimingLayout = Utils.findRequiredViewAsType(source, R.id.parentalTimingLayout, "field 'parentalTimingLayout'", LinearLayout.class);
        // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still
        // being handled, so a double tap calls goBack only once.
        Utils.findRequiredView(source, R.id.button_cancel_dialog, "method 'goBack'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // No references are held, so there is nothing to release.
    }
}
