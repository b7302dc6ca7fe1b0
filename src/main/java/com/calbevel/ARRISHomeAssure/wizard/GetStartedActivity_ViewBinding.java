/*
 * Fills the three ButterKnife-bound fields of GetStartedActivity from the root view;
 * findRequiredViewAsType throws if an id is missing or the view has another type. getStartedLayout
 * is not bound here.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.ARRISHomeAssure.R;

/**
 * Binding Class for Welcome Screen
 */

public class GetStartedActivity_ViewBinding implements Unbinder
{
    /**
     * Called through ButterKnife.bind in onCreate, before the listeners are set.
     */
    public GetStartedActivity_ViewBinding(GetStartedActivity target, View view)
    {
        target.icInfo = Utils.findRequiredViewAsType(view, R.id.icInfo,"field 'icInfo'" , ImageView.class);
        target.tvSupportedDevices = Utils.findRequiredViewAsType(view, R.id.tvSupportedDevices,"field 'tvSupportedDevices'" , TextView.class);
        target.alreadySetLayout = Utils.findRequiredViewAsType(view, R.id.alreadySetLayout,"field 'alreadySetLayout'" , LinearLayout.class);

    }

    @Override
    public void unbind()
    {
        // Bound views are left in place.
    }
}
