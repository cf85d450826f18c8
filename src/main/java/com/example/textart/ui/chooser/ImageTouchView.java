/*
 * Image view with press feedback. A touch down dims it to half alpha, shrinks it to 95% and
 * schedules a long-press runnable; up or cancel restores it and removes that runnable. The
 * longPressed flag is set by the runnable and cleared on each down, and it decides whether an up
 * still counts as a click.
 */
package com.example.textart.ui.chooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageTouchView extends AppCompatImageView {
    public boolean animEnabled;
    public boolean longPressed;
    public Runnable longPressRunnable;

    public ImageTouchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        animEnabled = true;
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                performLongClick();
                longPressed = true;
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (animEnabled) {
            int action = motionEvent.getAction();
            // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; any other action,
            // such as a move, returns false.
            if (action != 0) {
                if (action != 1) {
                    if (action != 3) {
                        return false;
                    }
                }
                removeCallbacks(longPressRunnable);
                setAlpha(1.0f);
                setScaleX(1.0f);
                setScaleY(1.0f);
                // a released touch counts as a click unless the long press already fired
                if (action == 1 && !longPressed) {
                    performClick();
                }
                return true;
            }
            longPressed = false;
            postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
            setAlpha(0.5f);
            setScaleX(0.95f);
            setScaleY(0.95f);
            return true;

        }
        // With animEnabled false, touches are not consumed and no click or long click is raised
        // here.
        return false;
    }

    public void setAnim(boolean z) {
        animEnabled = z;
    }
}
