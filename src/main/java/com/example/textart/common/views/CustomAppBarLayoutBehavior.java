/*
 * An AppBarLayout behavior controlled by a public flag: while enabled is false, the app bar
 * neither intercepts touches nor starts nested scrolls, so it stays where it is.
 */
package com.example.textart.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class CustomAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Read on each intercepted touch event and at each nested-scroll start, so a change takes
     * effect without a relayout.
     */
    public boolean enabled = true;

    public CustomAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
        // Short-circuit: while disabled, super.onInterceptTouchEvent is never called and false is
        // returned.
        return enabled && super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * When enabled, this returns true without the base class's vertical-axis check, so nested
     * scrolls on any axis are accepted.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // 返回 false 禁用滚动事件监听
        return enabled;
    }
}
