/*
 * Binds the router detail screen's widgets into the fields of NWRouterDetailActivity and attaches
 * click listeners: show more and show less both go to onClickShow, the edit-name icon goes to
 * onEditNameClick, and the back button goes to goBack. Everything is done in the constructor
 * against the root view it receives, so the layout must already be inflated. A missing ID or a
 * widget of another class throws there, and the quoted text names the field or method that needed
 * it.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class NWRouterDetailActivity_ViewBinding implements Unbinder {
    /**
     * The order of assignments does not matter to the activity, because it reads none of these
     * fields until the constructor has returned.
     */
    public NWRouterDetailActivity_ViewBinding(NWRouterDetailActivity nWRouterDetailActivity, View view) {
        nWRouterDetailActivity.tvManufacturer = Utils.findRequiredViewAsType(view, R.id.tv_manufacturer, "field 'tvManufacturer'", TextView.class);
        nWRouterDetailActivity.tvModel = Utils.findRequiredViewAsType(view, R.id.tv_model, "field 'tvModel'", TextView.class);
        nWRouterDetailActivity.tvFirmwareversion = Utils.findRequiredViewAsType(view, R.id.tv_nw_firmwareversion, "field 'tvFirmwareversion'", TextView.class);
        nWRouterDetailActivity.tvWifi = Utils.findRequiredViewAsType(view, R.id.tv_wifi, "field 'tvWifi'", TextView.class);
        nWRouterDetailActivity.tvGHZ24 = Utils.findRequiredViewAsType(view, R.id.tv_ghz24, "field 'tvGHZ24'", TextView.class);
        nWRouterDetailActivity.tvGHZ5 = Utils.findRequiredViewAsType(view, R.id.tv_nw_ghz5, "field 'tvGHZ5'", TextView.class);
        nWRouterDetailActivity.tvUpTime = Utils.findRequiredViewAsType(view, R.id.tv_uptime, "field 'tvUpTime'", TextView.class);
        nWRouterDetailActivity.tvMacAddress = Utils.findRequiredViewAsType(view, R.id.tv_mac_address, "field 'tvMacAddress'", TextView.class);
        nWRouterDetailActivity.tvIpAddress = Utils.findRequiredViewAsType(view, R.id.tv_ip_address, "field 'tvIpAddress'", TextView.class);
        nWRouterDetailActivity.tvExternalIpAddress = Utils.findRequiredViewAsType(view, R.id.tv_externalip_address, "field 'tvExternalIpAddress'", TextView.class);
        nWRouterDetailActivity.tvDeviceName = Utils.findRequiredViewAsType(view, R.id.tv_nm_device_name, "field 'tvDeviceName'", TextView.class);
        nWRouterDetailActivity.ibRestart = Utils.findRequiredViewAsType(view, R.id.ibRestart, "field 'ibRestart'", TextView.class);
        // The field is lyAddress but the ID is lvAddress; onClickShow toggles its visibility.
        nWRouterDetailActivity.lyAddress = Utils.findRequiredViewAsType(view, R.id.lvAddress, "field 'lyAddress'", LinearLayout.class);
        // The plain View is kept so the listener can be attached to it; castView then checks that
        // it is a LinearLayout before storing it, since onClickShow hides and shows this same
        // field.
        View showMoreView = Utils.findRequiredView(view, R.id.lvNMShowMore, "field 'lyNMShowMore' and method 'onClickShow'");
        nWRouterDetailActivity.lyNMShowMore = Utils.castView(showMoreView, R.id.lvNMShowMore, "field 'lyNMShowMore'", LinearLayout.class);
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a double tap toggles the section only once.
        showMoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The tapped view is passed on so onClickShow can tell by its ID whether show more
                // or show less was pressed; both listeners call the same method.
                nWRouterDetailActivity.onClickShow(view);
            }
        });
        nWRouterDetailActivity.tvHostName = Utils.findRequiredViewAsType(view, R.id.tv_host_name, "field 'tvHostName'", TextView.class);
        nWRouterDetailActivity.lyExternalIpAddress = Utils.findRequiredViewAsType(view, R.id.lvExtIpAddress, "field 'lyExternalIpAddress'", LinearLayout.class);
        View showLessView = Utils.findRequiredView(view, R.id.lvNMShowLess, "field 'lyNMShowLess' and method 'onClickShow'");
        nWRouterDetailActivity.lyNMShowLess = Utils.castView(showLessView, R.id.lvNMShowLess, "field 'lyNMShowLess'", LinearLayout.class);
        showLessView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                nWRouterDetailActivity.onClickShow(view);
            }
        });
        nWRouterDetailActivity.tvToolBarTitle = Utils.findRequiredViewAsType(view, R.id.tv_toolbar_title, "field 'tvToolBarTitle'", TextView.class);
        // The edit-name icon is both a field, whose visibility onCreate sets from the MAC, and the
        // trigger for the rename dialog.
        View ivEditNameView = Utils.findRequiredView(view, R.id.ivEditName, "field 'ivEditName' and method 'onEditNameClick'");
        nWRouterDetailActivity.ivEditName = Utils.castView(ivEditNameView, R.id.ivEditName, "field 'ivEditName'", ImageView.class);
        ivEditNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                nWRouterDetailActivity.onEditNameClick();
            }
        });
        // routerImage is bound to iv_device_icon; onCreate sets its picture from the model.
        nWRouterDetailActivity.routerImage = Utils.findRequiredViewAsType(view, R.id.iv_device_icon, "field 'routerImage'", ImageView.class);
        nWRouterDetailActivity.tvIpAddressHeader = Utils.findRequiredViewAsType(view, R.id.tv_externalip_address_header, "field 'tvIpAddressHeader'", TextView.class);
        // The back button gets no field; goBack finishes the activity.
        View backButton = Utils.findRequiredView(view, R.id.bt_back, "method 'goBack'");
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                nWRouterDetailActivity.goBack(view);
            }
        });
    }

    /**
     * Releases nothing: the fields and listeners stay as the constructor set them.
     */
    @Override
    public void unbind() {
    }
}
