package com.calbevel.ARRISHomeAssure.wizard;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

/**
 *
 * Sets up Binding for Help Layout
 */

public class DeviceSetUpActivity_ViewBinding implements Unbinder
{
    /**
     * Assigns helpLayout, which DeviceSetUpActivity.onCreate uses right after ButterKnife.bind
     * returns.
     */
    public DeviceSetUpActivity_ViewBinding(DeviceSetUpActivity target, View view)
    {
        target.helpLayout = Utils.findRequiredViewAsType(view, R.id.helpLayout, "field 'helpLayout'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        // Bound views are left in place.
    }
}
