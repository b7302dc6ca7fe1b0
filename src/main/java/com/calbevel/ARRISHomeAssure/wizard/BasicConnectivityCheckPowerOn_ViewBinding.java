/*
 * ButterKnife.bind on BasicConnectivityCheckPowerOn calls this constructor. It looks up the
 * required helpLayout LinearLayout in the source view and assigns it to the activity; unbind
 * clears nothing.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class BasicConnectivityCheckPowerOn_ViewBinding implements Unbinder {

    public BasicConnectivityCheckPowerOn_ViewBinding(BasicConnectivityCheckPowerOn target, View source) {
        target.helpLayout = Utils.findRequiredViewAsType(source, R.id.helpLayout, "field 'helpLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
