/*
 * Lets this package's lists use the shared swipe-menu button under a local name; it only passes
 * the context to the parent.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview;

import android.content.Context;

/**
 * One button of a list row's swipe menu.
 */
public class SwipeMenuItem extends com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeMenuItem {
    public SwipeMenuItem(Context context) {
        super(context);
    }
}
