/*
 * Wires AppSettingsFragment to settings_layout. For each listed id it finds the view, casts it
 * into the matching fragment field, and for interactive views installs a listener that calls a
 * fragment method. Buttons and the edit icon use DebouncingOnClickListener, so quick repeat taps
 * are dropped. The two switches use CompoundButton.OnCheckedChangeListener, which fires on
 * programmatic setChecked as well as on taps, and the fragment's remoteConfigOn checks depend on
 * that. The lookups are required, so a layout without one of these ids makes construction fail.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class AppSettingsFragment_ViewBinding implements Unbinder {
  public AppSettingsFragment_ViewBinding(final AppSettingsFragment target, View source) {
    View view;
    // The quoted text names the field and method only for the error message raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.eraseButton, "field 'eraseButton' and method 'onClickErase'");
    target.eraseButton = Utils.castView(view, R.id.eraseButton, "field 'eraseButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickErase();
      }
    });
    view = Utils.findRequiredView(source, R.id.btChangePassword, "field 'btChangePassword' and method 'onClick'");
    target.btChangePassword = Utils.castView(view, R.id.btChangePassword, "field 'btChangePassword'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    target.tvSubTitleHint = Utils.findRequiredViewAsType(source, R.id.tvSubTitleHint, "field 'tvSubTitleHint'", TextView.class);
    // Each change of the auto-login switch goes straight to the fragment's onCheckedChanged, which
    // saves it to prefs.
    view = Utils.findRequiredView(source, R.id.autoLoginSwitch, "field 'autoLoginSwitch' and method 'onCheckedChanged'");
    target.autoLoginSwitch = Utils.castView(view, R.id.autoLoginSwitch, "field 'autoLoginSwitch'", SwitchCompat.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(isChecked);
      }
    });
    // This listener also fires when the fragment itself calls setChecked to put the switch back,
    // so onCheckChanged is re-entered.
    view = Utils.findRequiredView(source, R.id.swRemoteConfig, "field 'swRemoteConfig' and method 'onCheckChanged'");
    target.swRemoteConfig = Utils.castView(view, R.id.swRemoteConfig, "field 'swRemoteConfig'", SwitchCompat.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckChanged(isChecked);
      }
    });
    target.remoteConfigLayout = Utils.findRequiredViewAsType(source, R.id.remoteConfigLayout, "field 'remoteConfigLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.checkForUpdates, "field 'checkForUpdates' and method 'onFVUpdateClick'");
    target.checkForUpdates = Utils.castView(view, R.id.checkForUpdates, "field 'checkForUpdates'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFVUpdateClick();
      }
    });
    // The field currentFirmwareVersion is backed by the id btCurrentVersion, so its name does not
    // match the layout id.
    target.currentFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.btCurrentVersion, "field 'currentFirmwareVersion'", TextView.class);
    target.txtFUInstallAlert = Utils.findRequiredViewAsType(source, R.id.txtFUInstallAlert, "field 'txtFUInstallAlert'", TextView.class);
    view = Utils.findRequiredView(source, R.id.openGUIBtn, "field 'openGUIBtn' and method 'onWebLoginClick'");
    target.openGUIBtn = Utils.castView(view, R.id.openGUIBtn, "field 'openGUIBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWebLoginClick();
      }
    });
    // Here too the field and id names differ: hncSteeringButton is btHNCSteering, and below
    // imgViewEdit is iconEditTextHNC.
    view = Utils.findRequiredView(source, R.id.btHNCSteering, "field 'hncSteeringButton' and method 'onClickOfSteer'");
    target.hncSteeringButton = Utils.castView(view, R.id.btHNCSteering, "field 'hncSteeringButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOfSteer();
      }
    });
    view = Utils.findRequiredView(source, R.id.iconEditTextHNC, "field 'imgViewEdit' and method 'onClickOfEditIcon'");
    target.imgViewEdit = Utils.castView(view, R.id.iconEditTextHNC, "field 'imgViewEdit'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOfEditIcon();
      }
    });
    // The HNC row and its label are bound without listeners. The fragment shows or hides the row
    // and edits the label from onCreateView and the edit dialog.
    target.hncControlRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layHNCControl, "field 'hncControlRelativeLayout'", RelativeLayout.class);
    target.tvHNCControl = Utils.findRequiredViewAsType(source, R.id.tvHNCManagementCtrl, "field 'tvHNCControl'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
