/*
 * Wraps ViewPager so that a public swipeLocked flag gates both its touch handling and the
 * horizontal scroll it reports, and turns off overscroll glow at construction. The flag can be set
 * directly or through setSwipeLocked, and each touch reads its current value.
 */
package com.example.textart.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager {
    public boolean swipeLocked;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }


    @Override
    public boolean canScrollHorizontally(int direction) {
        return !swipeLocked && super.canScrollHorizontally(direction);
    }

    public boolean getSwipeLocked() {
        return swipeLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception reaches the ViewPager logic only while swipeLocked is true; otherwise
        // touches pass through to the children.
        return swipeLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeLocked) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }
}
