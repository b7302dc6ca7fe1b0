/*
 * Connects AboutFragment to its inflated layout. It looks up five TextViews by id and stores them
 * in the fragment's fields, then attaches click listeners to two layouts that forward the tapped
 * view to the fragment's onClick. The lookups are required, so a layout without one of these ids
 * makes construction fail.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class AboutFragment_ViewBinding implements Unbinder {
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    // The field named textView is backed by the id textView4. The quoted text only names the field
    // in the error raised when the view is missing.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView'", TextView.class);
    target.copyRightTxt = Utils.findRequiredViewAsType(source, R.id.copyRightTxt, "field 'copyRightTxt'", TextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.appVersion, "field 'appVersion'", TextView.class);
    target.gatewayModel = Utils.findRequiredViewAsType(source, R.id.gatewayModel, "field 'gatewayModel'", TextView.class);
    target.firmwareVersion = Utils.findRequiredViewAsType(source, R.id.firmwareVersion, "field 'firmwareVersion'", TextView.class);
    View view;
    // DebouncingOnClickListener drops taps that arrive in quick succession. Both layouts forward
    // the view itself, so onClick separates them by getId.
    view = Utils.findRequiredView(source, R.id.relativeLayout2, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayout1, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
