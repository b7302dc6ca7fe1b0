/*
 * Assigns PolicyActivity's toolbar title view and sends toolbar back-button clicks to goBack. It
 * is created when the activity calls ButterKnife.bind.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class PolicyActivity_ViewBinding implements Unbinder {
  public PolicyActivity_ViewBinding( final PolicyActivity target, View source ) {
    target.tvToolBarTitle = Utils.findRequiredViewAsType( source, R.id.tvToolBarTitle, "field 'tvToolBarTitle'", TextView.class );
    View view;
    // Throws if the layout has no btnToolBack; the click is debounced before goBack runs.
    view = Utils.findRequiredView( source, R.id.btnToolBack, "method 'goBack'" );
    view.setOnClickListener( new DebouncingOnClickListener() {
      @Override
      public void doClick( View v ) {
        target.goBack( v );
      }
    } );
  }

  /**
   * Empty: nothing is released on unbind.
   */
  @Override
  public void unbind() {
  }
}
