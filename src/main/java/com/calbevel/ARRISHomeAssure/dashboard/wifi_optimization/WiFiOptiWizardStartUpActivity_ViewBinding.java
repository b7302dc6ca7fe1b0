/*
 * Binds the start-up layout to its activity. The explanation text view is stored in
 * whats_wifi_optimzation and also made clickable, while the Continue and Don't Optimize buttons
 * only get click handlers. Each lookup is required, so a missing id fails when the activity binds.
 */
package com.calbevel.ARRISHomeAssure.dashboard.wifi_optimization;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class WiFiOptiWizardStartUpActivity_ViewBinding implements Unbinder {
    public WiFiOptiWizardStartUpActivity_ViewBinding(final WiFiOptiWizardStartUpActivity target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.whats_wifi_optimzation, "field 'whats_wifi_optimzation' and method 'onClickWhatsWiFiOptimization'");
        // castView checks that the view already found is a TextView, instead of looking it up a
        // second time.
        target.whats_wifi_optimzation = Utils.castView(view, R.id.whats_wifi_optimzation, "field 'whats_wifi_optimzation'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWhatsWiFiOptimization();
            }
        });
        view = Utils.findRequiredView(source, R.id.btContinue, "method 'onClickContinue'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickContinue();
            }
        });
        view = Utils.findRequiredView(source, R.id.btDontOptimize, "method 'onClickDontOptimize'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDontOptimize();
            }
        });
    }

    /**
     * Releases nothing, so the field and the listeners stay set after unbind.
     */
    @Override
    public void unbind() {

    }
}
