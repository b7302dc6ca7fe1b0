/*
 * Assigns WiFiOptiApplyChangesActivity's done view, status title, subtitle, done text and refresh
 * icon from the inflated layout, and routes done-view clicks to onClickDone.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WiFiOptiApplyChangesActivity_ViewBinding implements Unbinder {

    /**
     * Repeated taps in quick succession reach onClickDone only once, so finish is requested once
     * per burst.
     */
    class DoneClickListener extends DebouncingOnClickListener {
        final WiFiOptiApplyChangesActivity target;

        DoneClickListener(WiFiOptiApplyChangesActivity target) {
            this.target = target;
        }

        public void doClick(View p0) {
            this.target.onClickDone();
        }
    }

    public WiFiOptiApplyChangesActivity_ViewBinding(WiFiOptiApplyChangesActivity target, View source) {
        // The done view is both a field and the click target, so it is looked up once, cast to
        // RelativeLayout and given the listener.
        View view = Utils.findRequiredView(source, 2131362779, "field 'wifiOptiDone' and method 'onClickDone'");
        target.wifiOptiDone = Utils.castView(view, 2131362779, "field 'wifiOptiDone'", RelativeLayout.class);
        view.setOnClickListener(new DoneClickListener(target));
        // Each lookup throws when the layout lacks the view or the view has the wrong type, so a
        // mismatch fails while binding rather than later as a null field.
        target.wifi_opti_status_sub_title = Utils.findRequiredViewAsType(source, 2131362785, "field 'wifi_opti_status_sub_title'", TextView.class);
        target.wifi_opti_status_title = Utils.findRequiredViewAsType(source, 2131362786, "field 'wifi_opti_status_title'", TextView.class);
        target.tvDone = Utils.findRequiredViewAsType(source, 2131362646, "field 'tvDone'", TextView.class);
        target.refreshIcn = Utils.findRequiredViewAsType(source, 2131362401, "field 'refreshIcn'", ImageView.class);
    }

    /**
     * Nothing is released, so the fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
