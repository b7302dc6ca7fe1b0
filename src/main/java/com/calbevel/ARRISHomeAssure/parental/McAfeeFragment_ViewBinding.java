/*
 * Binds the single image on McAfeeFragment's view to its field and sends its debounced clicks to
 * the fragment's onClick.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class McAfeeFragment_ViewBinding implements Unbinder {
    public McAfeeFragment_ViewBinding(final McAfeeFragment mcAfeeFragment, View view) {
        // One lookup serves both the field and the listener, so castView only checks the type of
        // the view already found. The description names both uses.
        View getOnPlayView = Utils.findRequiredView(view, R.id.iv_get_on_play, "field 'ivGetOnPlay' and method 'onClick'");
        mcAfeeFragment.ivGetOnPlay = Utils.castView(getOnPlayView, R.id.iv_get_on_play, "field 'ivGetOnPlay'", ImageView.class);
        getOnPlayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                mcAfeeFragment.onClick(view);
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
