/*
 * Binds ChangeCredentialsActivity to its layout: it assigns the title, strength label, password
 * fields and their show/hide buttons, and sends the save and cancel buttons to the activity.
 * Unlike the SBR binding it has no spinner or panel layouts, so it sets only password-related
 * fields.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class ChangeCredentialsActivity_ViewBinding implements Unbinder {
  public ChangeCredentialsActivity_ViewBinding( final ChangeCredentialsActivity target,
      View source ) {
    // Each lookup throws if its id is absent from the layout, so a layout used with this activity
    // must contain all of these ids.
    target.tvTitle = Utils.findRequiredViewAsType( source, R.id.tvToolBarTitle, "field 'tvTitle'", TextView.class );
    target.password_strength = Utils.findRequiredViewAsType( source, R.id.password_strength, "field 'password_strength'", TextView.class );
    target.btnShowHide = Utils.findRequiredViewAsType( source, R.id.btnShowHide, "field 'btnShowHide'", Button.class );
    target.edit_password = Utils.findRequiredViewAsType( source, R.id.edit_password, "field 'edit_password'", EditText.class );
    target.btnShowHideRePwd = Utils.findRequiredViewAsType( source, R.id.btnShowHideRePwd, "field 'btnShowHideRePwd'", Button.class );
    target.edt_re_password = Utils.findRequiredViewAsType( source, R.id.edt_re_password, "field 'edt_re_password'", EditText.class );
    target.btnShowHideOldPassword = Utils.findRequiredViewAsType( source, R.id.btnShowHideOldPassword, "field 'btnShowHideOldPassword'", Button.class );
    target.edit_old_password = Utils.findRequiredViewAsType( source, R.id.edit_old_password, "field 'edit_old_password'", EditText.class );
    View view;
    view = Utils.findRequiredView( source, R.id.btnSave, "method 'onSaveClick'" );
    // Save and cancel are both debounced, so quick repeated taps run the handler only once.
    view.setOnClickListener( new DebouncingOnClickListener() {
      @Override
      public void doClick( View v ) {
        target.onSaveClick( v );
      }
    } );
    view = Utils.findRequiredView( source, R.id.btnCancel, "method 'onCancelClick'" );
    view.setOnClickListener( new DebouncingOnClickListener() {
      @Override
      public void doClick( View v ) {
        target.onCancelClick( v );
      }
    } );
  }

  /**
   * Empty: no references are cleared when unbinding.
   */
  @Override
  public void unbind() {
  }
}
