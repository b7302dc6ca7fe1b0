/*
 * Binds the views of an EditParentalRuleSBR screen to its fields and wires its cancel button. The
 * constructor runs once per bind: it looks up each view by resource id in the given source view
 * and assigns it to the matching field on the target. It then attaches a debounced click listener
 * to the cancel button that forwards to target.goBack. unbind leaves the bound fields as they are.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class EditParentalRuleSBR_ViewBinding implements Unbinder {
  /**
   * Each required lookup fails at once if the id is missing from the layout, and the quoted
   * description names the field in that error. Two ids differ from their field names: ivSave is
   * read from btnSave, and cbEveryday from cbEveryDay with a capital D. A renamed layout id must
   * be changed here, or binding stops with that error.
   */
  public EditParentalRuleSBR_ViewBinding(final EditParentalRuleSBR target, View source) {
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvMacAddresshint = Utils.findRequiredViewAsType(source, R.id.tvMacAddresshint, "field 'tvMacAddresshint'", TextView.class);
    target.etMacAddress = Utils.findRequiredViewAsType(source, R.id.etMacAddress, "field 'etMacAddress'", EditText.class);
    target.etRuleName = Utils.findRequiredViewAsType(source, R.id.etRuleName, "field 'etRuleName'", EditText.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'ivSave'", Button.class);
    target.lvStartTime = Utils.findRequiredViewAsType(source, R.id.lvStartTime, "field 'lvStartTime'", LinearLayout.class);
    target.lvEndTime = Utils.findRequiredViewAsType(source, R.id.lvEndTime, "field 'lvEndTime'", LinearLayout.class);
    target.lyDays = Utils.findRequiredViewAsType(source, R.id.lyDays, "field 'lyDays'", LinearLayout.class);
    target.cbMonday = Utils.findRequiredViewAsType(source, R.id.cbMonday, "field 'cbMonday'", CheckBox.class);
    target.cbTuesday = Utils.findRequiredViewAsType(source, R.id.cbTuesday, "field 'cbTuesday'", CheckBox.class);
    target.cbWednesday = Utils.findRequiredViewAsType(source, R.id.cbWednesday, "field 'cbWednesday'", CheckBox.class);
    target.cbThursday = Utils.findRequiredViewAsType(source, R.id.cbThursday, "field 'cbThursday'", CheckBox.class);
    target.cbFriday = Utils.findRequiredViewAsType(source, R.id.cbFriday, "field 'cbFriday'", CheckBox.class);
    target.cbSaturday = Utils.findRequiredViewAsType(source, R.id.cbSaturday, "field 'cbSaturday'", CheckBox.class);
    target.cbSunday = Utils.findRequiredViewAsType(source, R.id.cbSunday, "field 'cbSunday'", CheckBox.class);
    target.cbEveryday = Utils.findRequiredViewAsType(source, R.id.cbEveryDay, "field 'cbEveryday'", CheckBox.class);
    target.scBlockInternet = Utils.findRequiredViewAsType(source, R.id.scBlockInternet, "field 'scBlockInternet'", SwitchCompat.class);
    target.scBrowsingBlock = Utils.findRequiredViewAsType(source, R.id.scBrowsingBlock, "field 'scBrowsingBlock'", SwitchCompat.class);
    target.scUrlBlock = Utils.findRequiredViewAsType(source, R.id.scUrlBlock, "field 'scUrlBlock'", SwitchCompat.class);
    target.scBlockDevice = Utils.findRequiredViewAsType(source, R.id.scBlockDevice, "field 'scBlockDevice'", SwitchCompat.class);
    target.parentalTimingLayout = Utils.findRequiredViewAsType(source, R.id.parentalTimingLayout, "field 'parentalTimingLayout'", LinearLayout.class);
    target.rlDeleteButton = Utils.findRequiredViewAsType(source, R.id.rlDeleteButton, "field 'rlDeleteButton'", RelativeLayout.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
    target.etURL = Utils.findRequiredViewAsType(source, R.id.etURL, "field 'etURL'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'goBack'");
    // The debouncing listener drops rapid repeat taps, so a burst of taps on cancel calls goBack
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  /**
   * Nothing is cleared here, so the target keeps its view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
