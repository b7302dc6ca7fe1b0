/*
 * Gets an empty menu for every row built and adds its buttons.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview;

/**
 * Fills the swipe menu of each list row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
