/*
 * Extends ViewPager with a flag that, when cleared, makes it ignore touches and not intercept
 * them.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, so that only the code moves its pages.
 */
public class CustomViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && skips super when disabled, so a drag never starts; setCurrentItem still moves
        // pages.
        return swipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets child views receive the touches instead.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }
}
