/*
 * Connects WhatsWiFiOptimizationActivity's closeBtn field to its layout view and routes that
 * view's clicks to onClickCloseBtn.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WhatsWiFiOptimizationActivity_ViewBinding implements Unbinder {

    /**
     * Repeated taps in quick succession reach onClickCloseBtn only once.
     */
    class CloseClickListener extends DebouncingOnClickListener {
        final WhatsWiFiOptimizationActivity target;

        CloseClickListener(WhatsWiFiOptimizationActivity target) {
            this.target = target;
        }

        public void doClick(View p0) {
            this.target.onClickCloseBtn();
        }
    }

    public WhatsWiFiOptimizationActivity_ViewBinding(WhatsWiFiOptimizationActivity target, View source) {
        // findRequiredView throws when the layout lacks the view, naming the quoted field and
        // method in the message, so the problem surfaces at bind time.
        View view = Utils.findRequiredView(source, 2131361989, "field 'closeBtn' and method 'onClickCloseBtn'");
        target.closeBtn = Utils.castView(view, 2131361989, "field 'closeBtn'", RelativeLayout.class);
        view.setOnClickListener(new CloseClickListener(target));
    }

    /**
     * Nothing is released, so the fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
