/*
 * Binds the profile editor's views to an EditParentalProfileActivity and connects its controls to
 * the activity's handlers. The constructor assigns eight fields and attaches seven click
 * listeners. Five of those listeners are on views that are not kept in fields: close, add device,
 * add block rule, add web keyword and add search keyword. Each listener only forwards the tap to
 * one handler, which does the work.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class EditParentalProfileActivity_ViewBinding implements Unbinder {
    /**
     * Every id must exist in the layout given as source. A missing id, or a view of the wrong
     * type, throws an exception here whose description names the field or method.
     */
    public EditParentalProfileActivity_ViewBinding(final EditParentalProfileActivity target, View source) {
        target.etProfileName = Utils.findRequiredViewAsType(source, R.id.ed_profile_name, "field 'etProfileName'", EditText.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txt_devices, "field 'tvTitle'", TextView.class);
        // The save view is both stored and made clickable, so it is found once and then cast,
        // using one lookup for both.
        View view2 = Utils.findRequiredView(source, R.id.save_button, "field 'ivSave' and method 'onClickSaveProfile'");
        target.ivSave = Utils.castView(view2, R.id.save_button, "field 'ivSave'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSaveProfile();
            }
        });
        target.rvProfileDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_profile_devices_list, "field 'rvProfileDeviceList'", RecyclerView.class);
        target.rvBlockRuleList = Utils.findRequiredViewAsType(source, R.id.rv_block_rules_list, "field 'rvBlockRuleList'", RecyclerView.class);
        target.rvWebKeywordList = Utils.findRequiredViewAsType(source, R.id.rv_web_keyword_list, "field 'rvWebKeywordList'", RecyclerView.class);
        target.rvSearchKeywordList = Utils.findRequiredViewAsType(source, R.id.rv_search_keyword_list, "field 'rvSearchKeywordList'", RecyclerView.class);
        // The delete row is wired even when creating a profile. The activity hides it in that
        // case, so onClickDelete cannot be reached without an edited profile.
        View view3 = Utils.findRequiredView(source, R.id.rl_delete_button, "field 'rlDeleteButton' and method 'onClickDelete'");
        target.rlDeleteButton = Utils.castView(view3, R.id.rl_delete_button, "field 'rlDeleteButton'", RelativeLayout.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDelete();
            }
        });
        // The remaining views are found only to attach a click listener and are not kept in
        // fields, so the activity holds no reference to them.
        View view4 = Utils.findRequiredView(source, R.id.add_close, "method 'onClickCancel'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel();
            }
        });
        // Opens the device picker, whose selection comes back through the static currentProfile
        // rather than as a result.
        View view5 = Utils.findRequiredView(source, R.id.add_connected_device, "method 'onClickAddDevice'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddDevice();
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.add_block_rule, "method 'onClickAddBlockRule'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddBlockRule();
            }
        });
        // Both keyword add buttons rely on the activity's five-entry check. Debouncing means a
        // quick double tap adds at most one blank row.
        View view7 = Utils.findRequiredView(source, R.id.add_keyword, "method 'onClickAddWebKeyword'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddWebKeyword();
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.add_search_keyword, "method 'onClickAddSearchKey'");
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddSearchKey();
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
