package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview;

/**
 * The buttons a list row shows when it is swiped to the left.
 */
public class SwipeMenu extends com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeMenu {
}
