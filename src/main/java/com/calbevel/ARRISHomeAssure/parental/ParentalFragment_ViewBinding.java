/*
 * Fills four views of ParentalFragment from its layout by id: the no-records label, the rule list,
 * the tip text and the enable switch. No click handlers are set here, and a missing id or wrong
 * view type makes construction throw.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class ParentalFragment_ViewBinding implements Unbinder {
    public ParentalFragment_ViewBinding(ParentalFragment target, View view) {
        target.tvNoRecords = Utils.findRequiredViewAsType(view, R.id.tvNoRecords, "field 'tvNoRecords'", TextView.class);
        target.rcParentalList = Utils.findRequiredViewAsType(view, R.id.rcParentalList, "field 'rcParentalList'", RecyclerView.class);
        target.textViewTips = Utils.findRequiredViewAsType(view, R.id.textViewTips, "field 'textViewTips'", TextView.class);
        // The switch uses the same scParentalEnable id as the key/URL layout.
        target.scParentalEnable = Utils.findRequiredViewAsType(view, R.id.scParentalEnable, "field 'scParentalEnable'", SwitchCompat.class);
    }


  /**
   * Nothing is released, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
