/*
 * Connects the merge screen's layout to its activity. Seven fields are looked up by id and cast to
 * their types, and the Edit, Cancel and Continue views call the matching handlers. Every lookup is
 * required, so an id missing from the layout fails during ButterKnife.bind, which means layout ids
 * and activity field names must change together. DebouncingOnClickListener drops a second click
 * that arrives before the first has been handled, so a quick double tap on Continue runs
 * OnClickContinue once.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class WiFiOptiWizardMergeNetworksActivity_ViewBinding implements Unbinder {
    public WiFiOptiWizardMergeNetworksActivity_ViewBinding(final WiFiOptiWizardMergeNetworksActivity target, View source) {
        target.tc5GSSIDToBeRemoved = Utils.findRequiredViewAsType(source, R.id.tc5GSSIDToBeRemoved, "field 'tc5GSSIDToBeRemoved'", TextView.class);
        target.etNewSSID = Utils.findRequiredViewAsType(source, R.id.etNewSSID, "field 'etNewSSID'", EditText.class);
        target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.etNewPassword, "field 'etNewPassword'", EditText.class);
        target.connectedDevicesList = Utils.findRequiredViewAsType(source, R.id.connectedDevicesList, "field 'connectedDevicesList'", ListView.class);
        target.parentScroll = Utils.findRequiredViewAsType(source, R.id.parentScroll, "field 'parentScroll'", ScrollView.class);
        target.tvConnectedDevices_Title = Utils.findRequiredViewAsType(source, R.id.tvConnectedDevices_Title, "field 'tvConnectedDevices_Title'", TextView.class);
        target.newPasswordTitle = Utils.findRequiredViewAsType(source, R.id.newPasswordTitle, "field 'newPasswordTitle'", TextView.class);
        // One local variable is reused for the three click targets. They are looked up without a
        // type because no field holds them.
        View view;
        view = Utils.findRequiredView(source, R.id.btEdit, "method 'onClickEditWiFi'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEditWiFi();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClickCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_continue, "method 'OnClickContinue'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickContinue();
            }
        });
    }

    /**
     * Clears nothing, so the activity keeps its view references and the listeners stay attached
     * after unbind.
     */
    @Override
    public void unbind() {

    }
}
