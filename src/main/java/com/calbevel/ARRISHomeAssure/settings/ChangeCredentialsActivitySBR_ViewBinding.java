/*
 * Wires ChangeCredentialsActivitySBR to its layout. It looks up each view by id, casts it to the
 * field's type and assigns it directly to the activity's fields, then sends the save and cancel
 * buttons to the activity's click methods. ButterKnife.bind in onCreate creates it, so every id
 * must exist in the inflated layout.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class ChangeCredentialsActivitySBR_ViewBinding implements Unbinder {
  public ChangeCredentialsActivitySBR_ViewBinding( final ChangeCredentialsActivitySBR target,
      View source ) {
    // findRequiredViewAsType throws if the id is missing or the view is of the wrong type; the
    // quoted text names the field in that error message.
    target.tvTitle = Utils.findRequiredViewAsType( source, R.id.tvToolBarTitle, "field 'tvTitle'", TextView.class );
    target.password_strength = Utils.findRequiredViewAsType( source, R.id.password_strength, "field 'password_strength'", TextView.class );
    target.btnShowHide = Utils.findRequiredViewAsType( source, R.id.btnShowHide, "field 'btnShowHide'", Button.class );
    target.edit_password = Utils.findRequiredViewAsType( source, R.id.edit_password, "field 'edit_password'", EditText.class );
    target.btnShowHideRePwd = Utils.findRequiredViewAsType( source, R.id.btnShowHideRePwd, "field 'btnShowHideRePwd'", Button.class );
    target.lyPassword = Utils.findRequiredViewAsType( source, R.id.lyPassword, "field 'lyPassword'", LinearLayout.class );
    target.lyUserName = Utils.findRequiredViewAsType( source, R.id.lyUserName, "field 'lyUserName'", LinearLayout.class );
    target.edt_re_password = Utils.findRequiredViewAsType( source, R.id.edt_re_password, "field 'edt_re_password'", EditText.class );
    target.edt_username = Utils.findRequiredViewAsType( source, R.id.edt_username, "field 'edt_username'", EditText.class );
    target.edt_re_username = Utils.findRequiredViewAsType( source, R.id.edt_re_username, "field 'edt_re_username'", EditText.class );
    target.spType = Utils.findRequiredViewAsType( source, R.id.spType, "field 'spType'", Spinner.class );
    target.btnShowHideOldPassword = Utils.findRequiredViewAsType( source, R.id.btnShowHideOldPassword, "field 'btnShowHideOldPassword'", Button.class );
    target.edit_old_password = Utils.findRequiredViewAsType( source, R.id.edit_old_password, "field 'edit_old_password'", EditText.class );
    View view;
    // One local is reused for each button, because only the listener needs to keep hold of the
    // view.
    view = Utils.findRequiredView( source, R.id.btnSave, "method 'onSaveClick'" );
    // DebouncingOnClickListener drops a second click that arrives right after the first, so a
    // double tap does not send two requests.
    view.setOnClickListener( new DebouncingOnClickListener() {
      @Override
      public void doClick( View v ) {
        target.onSaveClick( v );
      }
    } );
    // Cancel goes through the same debouncing, so only one finish call is made per burst of taps.
    view = Utils.findRequiredView( source, R.id.btnCancel, "method 'onCancelClick'" );
    view.setOnClickListener( new DebouncingOnClickListener() {
      @Override
      public void doClick( View v ) {
        target.onCancelClick( v );
      }
    } );
  }

  /**
   * Empty: unbinding leaves the fields and listeners in place.
   */
  @Override
  public void unbind() {
  }
}
