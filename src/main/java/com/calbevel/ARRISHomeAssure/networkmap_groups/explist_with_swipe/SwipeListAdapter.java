/*
 * Adapts a plain list whose subclasses build rows as SwipeListRow values; getView hands back only
 * each row's view.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter whose subclasses build each row as a SwipeListRow; a swipe list puts the rows
 * in front of their menus.
 */
public abstract class SwipeListAdapter extends BaseAdapter {

    public abstract SwipeListRow getSwipeRow(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled flag is dropped here, and convertView reaches the subclass unchanged.
        return getSwipeRow(position, convertView, parent).view;
    }
}
