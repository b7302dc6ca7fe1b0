/*
 * Wires a HomeNetworkController to its inflated layout: it fills tvTitle from tv_title and routes
 * clicks on imgBack to goBack through ButterKnife's debouncing listener, which collapses rapid
 * repeat clicks. Unbinding clears nothing, so the field and listener stay set.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class HomeNetworkController_ViewBinding implements Unbinder {
    public HomeNetworkController_ViewBinding(final HomeNetworkController homeNetworkController, View view) {
        homeNetworkController.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View backButton = Utils.findRequiredView(view, R.id.imgBack, "method 'goBack'");
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                homeNetworkController.goBack(view2);
            }
        });
    }

    public void unbind() {
    }
}
