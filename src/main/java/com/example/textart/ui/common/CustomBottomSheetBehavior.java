/*
 * Lays the sheet out, then moves it only by shifting its top between minOffset, the expanded
 * position, and maxOffset, the collapsed one. Motion comes from two paths: direct drags handled by
 * a ViewDragHelper using dragCallback, fed by onInterceptTouchEvent and onTouchEvent, and nested
 * scrolls from the scrolling child through onNestedPreScroll and onStopNestedScroll. Both paths
 * end in startSettling or SettleRunnable, and every state and position change reaches the
 * callbacks through setStateInternal and dispatchOnSlide. onLayoutChild must run before any drag,
 * because it creates the drag helper and records the sheet view.
 */
package com.example.textart.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.picstextphotoeditor.addtextonphoto.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet behavior for the editor footer. It slides the view between the collapsed state,
 * where only peekHeight is visible, and the expanded state, where the whole view is visible. States:
 * 1 dragging, 2 settling, 3 expanded, 4 collapsed. The nested scrolling child that may scroll
 * inside the sheet can be chosen through scrollTargetChecker.
 */
public class CustomBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    public int state = STATE_COLLAPSED;
    public List<SheetCallback> callbacks = new ArrayList<>();
    /**
     * When set, only a view it approves is taken as the sheet's scrolling child. When null, the
     * first view with nested scrolling enabled is taken.
     */
    public ScrollTargetChecker scrollTargetChecker;

    /**
     * In pixels, and 0 when the attribute is missing; with 0, collapsing puts the sheet's top at
     * the parent's bottom unless the sheet is taller than the parent.
     */
    public int peekHeight;
    /**
     * minOffset and maxOffset are top positions within the parent, recomputed on every layout;
     * after onLayoutChild, minOffset is never greater than maxOffset.
     */
    public int minOffset;
    public int maxOffset;
    public int parentHeight;
    public ViewDragHelper viewDragHelper;
    public WeakReference<V> viewRef;
    public WeakReference<View> nestedScrollingChildRef;
    /**
     * -1 means the current gesture did not start on the scrolling child.
     */
    public int activePointerId = -1;
    /**
     * Y of the last ACTION_DOWN, compared against the touch slop on later moves.
     */
    public int initialY;
    /**
     * Only its sign matters: onStopNestedScroll expands after an upward scroll, collapses after a
     * downward one and goes to the nearer end after zero.
     */
    public int lastNestedScrollDy;
    /**
     * True once onNestedPreScroll has run since the last onStartNestedScroll; without it,
     * onStopNestedScroll leaves the sheet where it is.
     */
    public boolean nestedScrolled;
    public boolean touchingScrollingChild;
    /**
     * Set when a gesture starts with the sheet hidden or outside both the sheet and its scrolling
     * child, and cleared at ACTION_UP or ACTION_CANCEL.
     */
    public boolean ignoreEvents;

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomBottomSheetBehavior);
        peekHeight = a.getDimensionPixelSize(R.styleable.CustomBottomSheetBehavior_behavior_peekHeight, 0);
        a.recycle();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The top is read before the parent lays the child out again, so a sheet caught mid-drag
        // or mid-settle can be put back where it was.
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        parentHeight = parent.getHeight();
        // Expanded shows the whole child; collapsed leaves peekHeight of it on screen.
        minOffset = Math.max(0, parentHeight - child.getHeight());
        // Example: parent 1000 px, child 600 px, peek 200 px gives minOffset 400 and maxOffset
        // 800. A 100 px child gives minOffset 900, and maxOffset is raised from 800 to 900, so
        // both states share one position and the drag range is 0.
        maxOffset = Math.max(parentHeight - peekHeight, minOffset);
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, minOffset);
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, maxOffset);
        } else {
            // While dragging or settling the pre-layout top is restored, so a relayout in the
            // middle of a gesture does not make the sheet jump.
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        }
        if (viewDragHelper == null) {
            // Created only once, because it is bound to the parent passed at the first layout.
            viewDragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        viewRef = new WeakReference<>(child);
        // Weak references keep the behavior from holding the sheet and its child alive after the
        // views are gone.
        nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Nothing is intercepted from a hidden sheet, and the rest of that gesture is ignored
        // until it ends.
        if (!child.isShown()) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activePointerId = -1;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchingScrollingChild = false;
                activePointerId = -1;
                // The end of a gesture clears ignoreEvents so the next ACTION_DOWN is judged
                // afresh.
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                initialY = (int) event.getY();
                // The scrolling child is looked up again on every touch, because the page that
                // holds it may have changed since the last layout.
                nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
                View scroll = nestedScrollingChildRef.get();
                // The pointer is recorded only when the down lands inside the scrolling child;
                // tryCaptureView uses it to leave an expanded sheet to a child that can still
                // scroll up.
                if (scroll != null && parent.isPointInChildBounds(scroll, x, initialY)) {
                    activePointerId = event.getPointerId(event.getActionIndex());
                    touchingScrollingChild = true;
                }
                // Example: a down on neither the scrolling child nor the sheet sets ignoreEvents,
                // so the drag helper never sees that gesture.
                ignoreEvents = activePointerId == -1 && !parent.isPointInChildBounds(child, x, initialY);
                break;
        }
        // The drag helper must see every event from the down onwards to decide whether to capture
        // the sheet.
        if (!ignoreEvents && viewDragHelper != null && viewDragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // A vertical move past the touch slop that starts outside the scrolling child drags the
        // sheet.
        View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        return action == MotionEvent.ACTION_MOVE && scroll != null && !ignoreEvents
                && state != STATE_DRAGGING
                && !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY())
                && viewDragHelper != null
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop();
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown()) {
            return false;
        }
        int action = event.getActionMasked();
        // While a drag is already running, a new ACTION_DOWN is consumed without reaching the drag
        // helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (viewDragHelper != null) {
            // Every event is passed on so the helper can track pointer position and velocity for
            // the release.
            viewDragHelper.processTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            activePointerId = -1;
        }
        // A move past the touch slop captures the sheet even when the drag helper did not.
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents && viewDragHelper != null) {
            if (Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop()) {
                viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
            }
        }
        // Returns true for gestures that started on the sheet, so the following events keep coming
        // here.
        return !ignoreEvents;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes, int type) {
        // Both fields describe a single nested scroll, so they are reset at its start.
        lastNestedScrollDy = 0;
        nestedScrolled = false;
        // Only vertical nested scrolls are accepted; horizontal ones never reach
        // onNestedPreScroll.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type) {
        View scrollingChild = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        // Nested scrolls from any view other than the recorded scrolling child leave the sheet
        // alone.
        if (target != scrollingChild) {
            return;
        }
        int currentTop = child.getTop();
        int newTop = currentTop - dy;
        if (dy > 0) {
            // Scrolling up: the sheet rises until it is expanded, then the child scrolls.
            if (newTop < minOffset) {
                // Example: top 450, minOffset 400, dy 80 gives newTop 370, so the sheet consumes
                // 50 and stops expanded, and the remaining 30 is left for the child to scroll.
                consumed[1] = currentTop - minOffset;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_EXPANDED);
            } else {
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0) {
            // Scrolling down: the child scrolls back to its top first, then the sheet lowers.
            if (!target.canScrollVertically(-1)) {
                // Reached only when the child is already at its top; while it can still scroll up
                // nothing is consumed, and the child scrolls first.
                if (newTop <= maxOffset) {
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom(child, -dy);
                    setStateInternal(STATE_DRAGGING);
                } else {
                    // Example: top 780, maxOffset 800, dy −50 gives newTop 830, so only −20 is
                    // consumed and the sheet stops collapsed at 800.
                    consumed[1] = currentTop - maxOffset;
                    ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                    setStateInternal(STATE_COLLAPSED);
                }
            }
        }
        // Reported even when nothing moved, so listeners get the current offset on every nested
        // scroll step.
        dispatchOnSlide(child.getTop());
        lastNestedScrollDy = dy;
        nestedScrolled = true;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
        // An upward scroll that ended fully expanded only needs the state set; no settling is
        // started.
        if (child.getTop() == minOffset) {
            setStateInternal(STATE_EXPANDED);
            return;
        }
        View scrollingChild = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        // Without any pre-scroll in this nested scroll, the sheet stays where it is.
        if (target != scrollingChild || !nestedScrolled) {
            return;
        }
        int top;
        int targetState;
        // Upward scroll expands, downward collapses, and zero goes to the nearer end: with offsets
        // 400 and 800, a top of 550 expands.
        if (lastNestedScrollDy > 0) {
            top = minOffset;
            targetState = STATE_EXPANDED;
        } else if (lastNestedScrollDy == 0 && Math.abs(child.getTop() - minOffset) < Math.abs(child.getTop() - maxOffset)) {
            top = minOffset;
            targetState = STATE_EXPANDED;
        } else {
            top = maxOffset;
            targetState = STATE_COLLAPSED;
        }
        startSettling(child, top, targetState);
        nestedScrolled = false;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        View scrollingChild = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        // Returning true consumes the fling, so the scrolling child does not fling while the sheet
        // is not expanded; when expanded, the base behavior's answer is used.
        return target == scrollingChild && (state != STATE_EXPANDED
                || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY));
    }

    /**
     * Moves the sheet to 3 (expanded) or 4 (collapsed). Before the first layout only the state is
     * stored; onLayoutChild places the sheet for it.
     */
    public final void setState(int newState) {
        if (newState == state) {
            return;
        }
        if (viewRef == null || viewRef.get() == null) {
            // Before the first layout only the two resting states are stored; dragging or settling
            // is dropped.
            if (newState == STATE_COLLAPSED || newState == STATE_EXPANDED) {
                state = newState;
            }
            return;
        }
        V child = viewRef.get();
        int top;
        if (newState == STATE_COLLAPSED) {
            top = maxOffset;
        } else if (newState == STATE_EXPANDED) {
            top = minOffset;
        } else {
            // After layout, states other than collapsed or expanded are ignored.
            return;
        }
        startSettling(child, top, newState);
    }

    public final void startSettling(View child, int top, int targetState) {
        // smoothSlideViewTo returns true while the sheet still has to move; the frames are then
        // driven by SettleRunnable, which applies targetState at the end.
        if (viewDragHelper != null && viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, targetState));
        } else {
            // With no drag helper, or with nothing left to animate, the sheet jumps straight to
            // the target and its state is set at once.
            ViewCompat.offsetTopAndBottom(child, top - child.getTop());
            dispatchOnSlide(child.getTop());
            setStateInternal(targetState);
        }
    }

    public final void setStateInternal(int newState) {
        // Repeating the current state notifies no callbacks.
        if (state == newState) {
            return;
        }
        state = newState;
        View sheet = viewRef != null ? viewRef.get() : null;
        // With no sheet view the new state is still stored, but no callback hears about it.
        if (sheet != null) {
            // Copied so a callback may add or remove callbacks while being notified.
            for (SheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onStateChanged(sheet, newState);
            }
        }
    }

    /**
     * Reports 0 when collapsed and 1 when expanded.
     */
    public final void dispatchOnSlide(int top) {
        View sheet = viewRef != null ? viewRef.get() : null;
        if (sheet != null && maxOffset > minOffset) {
            // Example: minOffset 400, maxOffset 800, top 600 gives (800 − 600) / 400 = 0.5. When
            // the offsets are equal, nothing is reported, which also avoids dividing by zero.
            float slideOffset = (float) (maxOffset - top) / (maxOffset - minOffset);
            for (SheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onSlide(sheet, slideOffset);
            }
        }
    }

    public final View findScrollingChild(View view) {
        // When a checker is set, it alone decides, and the nested-scrolling flag is not consulted.
        if (scrollTargetChecker != null) {
            if (scrollTargetChecker.isScrollTarget(view)) {
                return view;
            }
        } else if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        // Searches depth first in child order, starting with the view itself, and returns the
        // first match.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        // With no match, nested scrolls never move the sheet, and only direct drags do.
        return null;
    }

    public final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // No new capture is allowed while a drag is already running.
            if (state == STATE_DRAGGING) {
                return false;
            }
            // While expanded, a touch on the scrolling child that can still scroll up belongs to
            // the child.
            if (state == STATE_EXPANDED && activePointerId == pointerId) {
                View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
                if (scroll != null && scroll.canScrollVertically(-1)) {
                    return false;
                }
            }
            // Only the sheet view itself is ever captured, never its children.
            return viewRef != null && viewRef.get() == child;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fires for both dragging and settling, so callbacks follow every frame of the
            // movement.
            dispatchOnSlide(top);
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                // Only the drag start is mapped here; the settling and resting states are set by
                // onViewReleased and SettleRunnable.
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top;
            int targetState;
            // Negative velocity is an upward fling, which expands; a still release goes to the
            // nearer end, so a top of 550 between 400 and 800 expands.
            if (yvel < 0) {
                top = minOffset;
                targetState = STATE_EXPANDED;
            } else if (yvel == 0 && Math.abs(releasedChild.getTop() - minOffset) < Math.abs(releasedChild.getTop() - maxOffset)) {
                top = minOffset;
                targetState = STATE_EXPANDED;
            } else {
                top = maxOffset;
                targetState = STATE_COLLAPSED;
            }
            // settleCapturedViewAt returns true while movement remains, and SettleRunnable
            // finishes the animation.
            if (viewDragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, targetState));
            } else {
                setStateInternal(targetState);
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps drags between the expanded and collapsed tops.
            return Math.max(minOffset, Math.min(top, maxOffset));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The current left is returned, so the sheet never moves sideways.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Zero when both offsets coincide.
            return maxOffset - minOffset;
        }
    };

    /**
     * Keeps the drag helper settling on each animation frame and sets the target state when the
     * sheet has arrived.
     */
    public class SettleRunnable implements Runnable {
        public final View view;
        public final int targetState;

        public SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            // Reposts itself on each animation frame until continueSettling reports that the
            // motion is done, then applies targetState.
            if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }
        }
    }

    public abstract static class SheetCallback {
        public abstract void onSlide(View view, float slideOffset);

        public abstract void onStateChanged(View view, int newState);
    }

    public interface ScrollTargetChecker {
        boolean isScrollTarget(View view);
    }
}
