/*
 * Looks up every widget the device detail screen needs inside the given root view, stores each in
 * the matching NWDetailActivity field, and sends taps on the edit text, the edit-name icon and the
 * back button to the activity's onClick, onEditNameClick and goBack. All the work happens in the
 * constructor, so the root view must already hold the inflated layout when this object is built. A
 * missing ID, or a widget of the wrong class, throws at that point, and the quoted description
 * names the field or method that needed it.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class NWDetailActivity_ViewBinding implements Unbinder {
    /**
     * The anonymous listeners capture nWDetailActivity, so each bound view keeps a reference to
     * the activity for as long as its listener stays attached.
     */
    public NWDetailActivity_ViewBinding(NWDetailActivity nWDetailActivity, View view) {
        nWDetailActivity.tvConnectedDevice = Utils.findRequiredViewAsType(view, R.id.tv_nw_device_connectd, "field 'tvConnectedDevice'", TextView.class);
        nWDetailActivity.tvChannel = Utils.findRequiredViewAsType(view, R.id.tv_nw_channel, "field 'tvChannel'", TextView.class);
        nWDetailActivity.tvSignalDetails = Utils.findRequiredViewAsType(view, R.id.tv_signal_details, "field 'tvSignalDetails'", TextView.class);
        nWDetailActivity.tvMacAddress = Utils.findRequiredViewAsType(view, R.id.tv_mac_address, "field 'tvMacAddress'", TextView.class);
        nWDetailActivity.tvIpAddress = Utils.findRequiredViewAsType(view, R.id.tv_ip_address, "field 'tvIpAddress'", TextView.class);
        nWDetailActivity.tvTitleParental = Utils.findRequiredViewAsType(view, R.id.tv_title_parental, "field 'tvTitleParental'", TextView.class);
        nWDetailActivity.tvDeviceName = Utils.findRequiredViewAsType(view, R.id.tv_nm_device_name, "field 'tvDeviceName'", TextView.class);
        nWDetailActivity.tvWifiChannel = Utils.findRequiredViewAsType(view, R.id.tv_nw_wifi_channel, "field 'tvWifiChannel'", TextView.class);

        // The untyped View is kept in a local so the listener can be attached to it, while
        // castView checks that it is a TextView before storing it in the field. The description
        // names both the field and the method, so a failure message shows both users of this ID.
        View tvEditView = Utils.findRequiredView(view, R.id.tvEdit, "field 'tvEdit' and method 'onClick'");
        nWDetailActivity.tvEdit = Utils.castView(tvEditView, R.id.tvEdit, "field 'tvEdit'", TextView.class);
        // DebouncingOnClickListener drops further clicks until the main thread has processed the
        // current one, so a quick double tap runs onClick only once.
        tvEditView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // onClick takes no arguments, so the tapped view is not passed on.
                nWDetailActivity.onClick();
            }
        });
        nWDetailActivity.tvBlockedStatus = Utils.findRequiredViewAsType(view, R.id.tvBlockedStatus, "field 'tvBlockedStatus'", TextView.class);
        nWDetailActivity.ivSignalLevel = Utils.findRequiredViewAsType(view, R.id.ivSignalLevel, "field 'ivSignalLevel'", ImageView.class);
        nWDetailActivity.ivDeviceIcon = Utils.findRequiredViewAsType(view, R.id.iv_device_icon, "field 'ivDeviceIcon'", ImageView.class);
        // Same lookup-then-cast pattern as tvEdit: the ImageView field and the edit-name handler
        // share one view.
        View ivEditNameView = Utils.findRequiredView(view, R.id.ivEditName, "field 'ivEditName' and method 'onEditNameClick'");
        nWDetailActivity.ivEditName = Utils.castView(ivEditNameView, R.id.ivEditName, "field 'ivEditName'", ImageView.class);
        ivEditNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                nWDetailActivity.onEditNameClick();
            }
        });
        nWDetailActivity.ivBlockedStatus = Utils.findRequiredViewAsType(view, R.id.ivBlockedStatus, "field 'ivBlockedStatus'", ImageView.class);
        nWDetailActivity.ivIsTrusted = Utils.findRequiredViewAsType(view, R.id.ivIsTrusted, "field 'ivIsTrusted'", ImageView.class);
        nWDetailActivity.tvToolBarTitle = Utils.findRequiredViewAsType(view, R.id.tv_toolbar_title, "field 'tvToolBarTitle'", TextView.class);
        nWDetailActivity.tvBlockedDetail = Utils.findRequiredViewAsType(view, R.id.tvBlockedDetail, "field 'tvBlockedDetail'", TextView.class);
        nWDetailActivity.tvHostName = Utils.findRequiredViewAsType(view, R.id.tv_host_name, "field 'tvHostName'", TextView.class);
        nWDetailActivity.parentPanel = Utils.findRequiredViewAsType(view, R.id.parentPanel, "field 'parentPanel'", RelativeLayout.class);
        nWDetailActivity.rlTrustedMacDevice = Utils.findRequiredViewAsType(view, R.id.rl_trusted_mac_devices, "field 'rlTrustedMacDevice'", RelativeLayout.class);
        nWDetailActivity.lvBlockedStatus = Utils.findRequiredViewAsType(view, R.id.lv_blocked_status, "field 'lvBlockedStatus'", LinearLayout.class);
        nWDetailActivity.rlParentalControl = Utils.findRequiredViewAsType(view, R.id.rl_parental_control, "field 'rlParentalControl'", RelativeLayout.class);
        // Typed as SwitchCompat, so the widget in the layout must be that class or a subclass, or
        // castView throws.
        nWDetailActivity.scTrustedMacDevice = Utils.findRequiredViewAsType(view, R.id.sc_trusted_mac_device, "field 'scTrustedMacDevice'", SwitchCompat.class);
        nWDetailActivity.btnPauseInternet = Utils.findRequiredViewAsType(view, R.id.btn_pause_internet, "field 'btnPauseInternet'", Button.class);
        // The back button gets no field; only its listener holds it, and goBack receives the
        // tapped view.
        View backButton = Utils.findRequiredView(view, R.id.bt_back, "method 'goBack'");
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                nWDetailActivity.goBack(view);
            }
        });
    }

    /**
     * Clears nothing: the fields and listeners set in the constructor stay in place.
     */
    @Override
    public void unbind() {
    }
}
