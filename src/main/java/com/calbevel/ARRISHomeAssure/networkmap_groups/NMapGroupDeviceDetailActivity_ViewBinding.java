/*
 * Binds the device detail activity to its layout. The constructor finds each view by resource id
 * under the given root view, casts it to the expected widget type and stores it in the activity's
 * matching field. It then attaches two click handlers. Every field is set by the time the
 * constructor returns. Each lookup is required, so an id absent from the layout makes ButterKnife
 * throw, quoting the field or method text in its message.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class NMapGroupDeviceDetailActivity_ViewBinding implements Unbinder {
        /**
         * Most fields share the name of their id, but tvToolBarTitle reads toolBarTitle and
         * lvBlockedStatus reads lnr_blocked_details, so renaming an id in the layout means editing
         * the matching lookup here.
         */
        public NMapGroupDeviceDetailActivity_ViewBinding(NMapGroupDeviceDetailActivity target, View source) {
        target.tvConnectedDevice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvConnectedDevice, "field 'tvConnectedDevice'", TextView.class);
        target.tvChannel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvChannel, "field 'tvChannel'", TextView.class);
        target.tvSignalDetails = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvSignalDetails, "field 'tvSignalDetails'", TextView.class);
        target.tvMacAddress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMacAddress, "field 'tvMacAddress'", TextView.class);
        target.tvIpAddress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvIpAddress, "field 'tvIpAddress'", TextView.class);
        target.tvDeviceName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
        target.tvWifiChannel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvWifiChannel, "field 'tvWifiChannel'", TextView.class);
        target.tvBlockedStatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvBlockedStatus, "field 'tvBlockedStatus'", TextView.class);
        target.ivSignalLevel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivSignalLevel, "field 'ivSignalLevel'", ImageView.class);
        target.ivDeviceIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivDeviceIcon, "field 'ivDeviceIcon'", ImageView.class);
        // The edit-name icon is fetched once as a plain View so the same instance serves both the
        // field cast and the click listener; the description names both uses, so a missing id
        // reports both.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.ivEditName, "field 'ivEditName' and method 'onEditNameClick'");
        target.ivEditName = butterknife.internal.Utils.castView(view, R.id.ivEditName, "field 'ivEditName'", ImageView.class);
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // finished dispatching, so a fast double tap calls onEditNameClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditNameClick();
            }
        });
        target.ivBlockedStatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivBlockedStatus, "field 'ivBlockedStatus'", ImageView.class);
        target.tvToolBarTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolBarTitle, "field 'tvToolBarTitle'", TextView.class);
        target.parentPanel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parentPanel, "field 'parentPanel'", RelativeLayout.class);
        target.lvBlockedStatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lnr_blocked_details, "field 'lvBlockedStatus'", LinearLayout.class);
        target.rlParentalControl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rlParentalControl, "field 'rlParentalControl'", RelativeLayout.class);
        target.btnPauseInternet = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnPauseInternet, "field 'btnPauseInternet'", Button.class);
        // The back icon is bound for its click only and kept in no field; goBack receives the
        // tapped view.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ivBack_from_back_device_info, "method 'goBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
