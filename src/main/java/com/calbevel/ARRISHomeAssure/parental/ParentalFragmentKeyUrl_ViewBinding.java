/*
 * Wires ParentalFragmentKeyUrl to its layout: it finds the two lists, the tip text and the switch
 * by id and stores them in the fragment's package-private fields, then makes the two add buttons
 * call funcAddKeyword and funcAddURL. ButterKnife.bind in the fragment's onCreateView builds it.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class ParentalFragmentKeyUrl_ViewBinding implements Unbinder {
    public ParentalFragmentKeyUrl_ViewBinding(final ParentalFragmentKeyUrl target, View view) {
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, naming the quoted field in the message.
        target.rcKeyList = Utils.findRequiredViewAsType(view, R.id.rcKeyList, "field 'rcKeyList'", RecyclerView.class);
        target.rcWebsiteUrlList = Utils.findRequiredViewAsType(view, R.id.rcWebsiteUrlList, "field 'rcWebsiteUrlList'", RecyclerView.class);
        // In this layout the tip text has the textViewTipsKeyUrl id, not the textViewTips id the
        // other parental layouts use.
        target.textViewTips = Utils.findRequiredViewAsType(view, R.id.textViewTipsKeyUrl, "field 'textViewTips'", TextView.class);
        target.scParentalEnable = Utils.findRequiredViewAsType(view, R.id.scParentalEnable, "field 'scParentalEnable'", SwitchCompat.class);
        // DebouncingOnClickListener drops rapid repeat taps, so one tap opens one editor.
        Utils.findRequiredView(view, R.id.textViewAddLD, "method 'funcAddKeyword'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.funcAddKeyword();
            }
        });
        // Same debounced wiring for the URL editor button.
        Utils.findRequiredView(view, R.id.textViewURL, "method 'funcAddURL'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.funcAddURL();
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
