/*
 * Called on each row build to fill that row's fresh menu, for a group or for a child.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

/**
 * Fills the swipe menu of a group row or of a child row.
 */
public interface SwipeMenuCreator {
    void createGroupMenu(SwipeMenu menu);

    void createChildMenu(SwipeMenu menu);
}
