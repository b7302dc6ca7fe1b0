/*
 * Holds the menu items of one row in the order they were added.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when it is swiped to the left.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller show in the menu.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
