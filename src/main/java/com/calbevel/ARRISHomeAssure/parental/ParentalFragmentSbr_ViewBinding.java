/*
 * Binds the no-records label, the rule list and the tip text of ParentalFragmentSbr by id when
 * ButterKnife.bind runs in onCreateView; unlike the key/URL binding it sets no click handlers, and
 * a missing id makes construction throw.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class ParentalFragmentSbr_ViewBinding implements Unbinder {
    public ParentalFragmentSbr_ViewBinding(ParentalFragmentSbr target, View view) {
        target.tvNoRecords = Utils.findRequiredViewAsType(view, R.id.tvNoRecords, "field 'tvNoRecords'", TextView.class);
        target.rcRuleList = Utils.findRequiredViewAsType(view, R.id.rcRuleList, "field 'rcRuleList'", RecyclerView.class);
        target.textViewTips = Utils.findRequiredViewAsType(view, R.id.textViewTips, "field 'textViewTips'", TextView.class);
    }


  /**
   * Nothing is released, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
