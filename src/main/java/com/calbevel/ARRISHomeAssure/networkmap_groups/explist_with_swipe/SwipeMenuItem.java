/*
 * Holds how one swipe-menu button looks, as plain fields set and read through accessors, with no
 * checks on any value.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its width in pixels, title and colours.
 */
public class SwipeMenuItem {
    /**
     * Each field keeps its Java default, zero or null, until its setter runs; the constructor sets
     * none of them.
     */
    private int width;
    private String title;
    private Drawable background;
    private int titleSize;
    private int titleColor;
    /**
     * Stays 0 until setIcon is called.
     */
    private int icon;

    public SwipeMenuItem(Context context) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    /** A drawable shown above the title. */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
