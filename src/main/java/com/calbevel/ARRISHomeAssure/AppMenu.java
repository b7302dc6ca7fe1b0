package com.calbevel.ARRISHomeAssure;

/**
 * The app's side menu.
 */
public class AppMenu {

    /** One entry of the menu. */
    public static class MenuItem {
    }
}
