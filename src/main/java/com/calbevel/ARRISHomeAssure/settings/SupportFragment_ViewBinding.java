/*
 * Connects three contact buttons in SupportFragment's view to its no-argument handlers. Every
 * click goes through debouncing, and the clicked view is not passed on. No fields are bound, so
 * only these listeners are set.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class SupportFragment_ViewBinding implements Unbinder {
  public SupportFragment_ViewBinding( final SupportFragment target, View source ) {
    View view;
    // Each lookup throws if its id is missing, so the fragment's layout must contain all three
    // buttons.
    view = Utils.findRequiredView( source, R.id.btnContactPhone, "method 'onCall'" );
    view.setOnClickListener( new DebouncingOnClickListener() {
      @Override
      public void doClick( View v ) {
        // The handlers take no arguments, so the View given to doClick is dropped.
        target.onCall( );
      }
    } );
    view = Utils.findRequiredView( source, R.id.btnContactEmail, "method 'onEmail'" );
    view.setOnClickListener( new DebouncingOnClickListener() {
      @Override
      public void doClick( View v ) {
        target.onEmail( );
      }
    } );
    view = Utils.findRequiredView( source, R.id.btnContactForum, "method 'onOpenUrl'" );
    view.setOnClickListener( new DebouncingOnClickListener() {
      @Override
      public void doClick( View v ) {
        target.onOpenUrl( );
      }
    } );
  }

  /**
   * Empty: the click listeners stay attached after unbinding.
   */
  @Override
  public void unbind() {
  }
}
