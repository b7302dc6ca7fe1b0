/*
 * Fills the screen's tvTitle field from the tv_title view under the given root when constructed;
 * ButterKnife fails if that view is missing, and unbind releases nothing.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

public class EditWiFiRadio_ViewBinding implements Unbinder {
    public EditWiFiRadio_ViewBinding(EditWiFiRadio editWiFiRadio, View view) {
        editWiFiRadio.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    public void unbind() {
    }
}
