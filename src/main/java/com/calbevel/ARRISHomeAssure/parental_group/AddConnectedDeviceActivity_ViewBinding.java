/*
 * Binds the device-picker screen's views to an AddConnectedDeviceActivity and routes their events
 * to its methods. Clicks on the close and save views call onClickBack and onClickSave. The search
 * field's editor actions go to searchEditorAction, and every text change goes to onPerformSearch.
 * All views are found once in the constructor, and a missing id or wrong view type throws there.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class AddConnectedDeviceActivity_ViewBinding implements Unbinder {
    private TextWatcher textWatcher;

    public AddConnectedDeviceActivity_ViewBinding(final AddConnectedDeviceActivity target, View source) {
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txt_devices, "field 'tvTitle'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.add_close, "field 'btnCancel' and method 'onClickBack'");
        target.btnCancel = Utils.castView(view2, R.id.add_close, "field 'btnCancel'", ImageView.class);
        // DebouncingOnClickListener drops clicks that arrive while an earlier one is still
        // pending, so a quick double tap on close or save runs the method once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
        target.rcNwMapList = Utils.findRequiredViewAsType(source, R.id.rv_profile_devices_list, "field 'rcNwMapList'", RecyclerView.class);
        View view3 = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onClickSave'");
        target.saveButton = Utils.castView(view3, R.id.save_button, "field 'saveButton'", Button.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSave();
            }
        });
        // One view carries three bindings, so its description names the field and both methods.
        // The casts to TextView give access to the editor-action and text-watcher calls.
        View view4 = Utils.findRequiredView(source, R.id.header_search_field, "field 'etSearchText', method 'searchEditorAction', and method 'onPerformSearch'");
        target.etSearchText = Utils.castView(view4, R.id.header_search_field, "field 'etSearchText'", EditText.class);
        ((TextView) view4).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return target.searchEditorAction(i);
            }
        });
        textWatcher = new TextWatcher() {
            // Search runs after each change has been applied, so filterDevices reads the updated
            // text. The Editable is passed on cast to CharSequence, and the other two callbacks do
            // nothing.
            public void afterTextChanged(Editable p1) {
                target.onPerformSearch(Utils.castParam(p1, "afterTextChanged", 0, "onPerformSearch", 0, CharSequence.class));
            }

            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }
        };
        ((TextView) view4).addTextChangedListener(textWatcher);
    }

  /**
   * Nothing is released, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
