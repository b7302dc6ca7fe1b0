/*
 * Connects ChangeCredentialsActivitySBG's view fields and its two click handlers to views in its
 * layout. The constructor looks up each view by id in source, checks its type and assigns it
 * directly to the activity's field. It then attaches listeners that forward save and cancel clicks
 * to the activity.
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

public class ChangeCredentialsActivitySBG_ViewBinding implements Unbinder {
  public ChangeCredentialsActivitySBG_ViewBinding(final ChangeCredentialsActivitySBG target,
      View source) {

    // Each lookup throws if the id is missing or the view has the wrong class, and the quoted text
    // names the field in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle,
        "field 'tvTitle'", TextView.class);
    target.password_strength = Utils.findRequiredViewAsType(source, R.id.password_strength,
        "field 'password_strength'", TextView.class);
    target.btnShowHide = Utils.findRequiredViewAsType(source, R.id.btnShowHide,
        "field 'btnShowHide'", Button.class);
    target.edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'",
        EditText.class);
    target.btnShowHideRePwd = Utils.findRequiredViewAsType(source, R.id.btnShowHideRePwd,
        "field 'btnShowHideRePwd'",
        Button.class);
    target.edt_re_password = Utils.findRequiredViewAsType(source, R.id.edt_re_password, "field 'edt_re_password'",
        EditText.class);
    target.btnShowHideOldPassword = Utils.findRequiredViewAsType(source, R.id.btnShowHideOldPassword,

        "field 'btnShowHideOldPassword'",
        Button.class);
    target.edit_old_password = Utils.findRequiredViewAsType(source, R.id.edit_old_password,

        "field 'edit_old_password'",
        EditText.class);

    View view;
    view = Utils.findRequiredView(source, R.id.btnSave,
        "method 'onSaveClick'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has finished
    // being handled on the main thread, which guards onSaveClick against rapid repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onSaveClick(clickedView);
      }
    });
    // The llLeftButton view serves as the cancel control, and a click on it finishes the activity
    // through onCancelClick.
    view = Utils.findRequiredView(source, R.id.llLeftButton,
        "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onCancelClick(clickedView);
      }
    });
  }

  @Override public void unbind() {
  }
}
