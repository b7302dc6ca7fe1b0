/*
 * Pairs the content view a swipe adapter built for a row with whether that view came from the
 * recycled row.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.view.View;

/**
 * A row's own view, and whether it was reused from the list's recycled row.
 */
public class SwipeListRow {
    final View view;
    final boolean recycled;

    public SwipeListRow(View view, boolean recycled) {
        this.view = view;
        this.recycled = recycled;
    }
}
