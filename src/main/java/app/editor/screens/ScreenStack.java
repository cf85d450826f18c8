/*
 * Keeps a list of StickerScreen objects in step with the child views of a FrameLayout, with list
 * index i matching child index i and the top screen's view as the last child. push and
 * pushWithoutRemove build a screen, append it, add its view on top and slide it in while the
 * previous top view slides out. backScreen pops the list first, then slides the previous view back
 * in and leaves removal of the old view to FadeOutListener. isAnimating is set during that back
 * transition and cleared by RemoveViewRunnable.
 */
package app.editor.screens;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import app.editor.decor.ui.StickerDecorFragment;
import com.example.textart.activities.EditorScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;
import sticker.api.Marker;

import java.util.ArrayList;
import java.util.List;

public class ScreenStack implements Marker {
    /**
     * Ordered bottom to top, and top() returns the last entry. The trimming in push reads this
     * list by the same indexes as the container's children.
     */
    public List<StickerScreen> screens = new ArrayList<>();
    public FrameLayout container;
    public EditorHost host;
    /**
     * Set true in backScreen and set false by RemoveViewRunnable after the old view is removed. No
     * branch in this class reads it.
     */
    public volatile boolean isAnimating;


    public ScreenStack(FrameLayout container, EditorHost host) {
        this.container = container;
        this.host = host;
        ((EditorScreenActivity) host).stickerWindow.setOnStickerTouchListener(this);
    }

    /**
     * name is the screen to trim back to once the slide-in ends. controller is set before show()
     * so that createView, bindView and initialize can reach the host.
     */
    public void push(String name, StickerScreen screen) {
        screen.controller = host;
        screen.show();
        screens.add(screen);

        // Taken before addView, so this is the view that was on top; it gets the slide-out but is
        // not removed here.
        View viewToRemove = null;
        if (container.getChildCount() > 0) {
            viewToRemove = container.getChildAt(container.getChildCount() - 1);
        }

        container.addView(screen.getView());
        Animation in = AnimationUtils.loadAnimation(host.getAnimationHost(), R.anim.anim_slide_in_left);

        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (top() != null) {
                    top().onBecameTop();
                }

                // Drop the screens stacked above the one with this name
                int index = indexOf(name);
                // If no screen has this name, nothing is trimmed and the new screen simply stays
                // on top.
                if (index == -1) {
                    return;
                }
                ArrayList<View> required = new ArrayList<>();
                ArrayList<StickerScreen> removed = new ArrayList<>();
                // The bound stops one short of the last child, which keeps the new screen.
                // Example: screens A, B, C, D after pushing D with name A gives index 0 and 4
                // children, so i runs over 1 and 2; B and C are removed and A, D remain.
                for (int i = index + 1; i < container.getChildCount() - 1; i++) {
                    required.add(container.getChildAt(i));
                    removed.add(screens.get(i));
                }

                for (View v : required) {
                    container.removeView(v);
                }

                for (StickerScreen s : removed) {
                    if (s instanceof StickerDecorFragment) {
                        host.removeStickerFragments();
                    }
                    screens.remove(s);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        screen.getView().clearAnimation();
        screen.getView().startAnimation(in);

        if (viewToRemove != null) {
            final Animation out = AnimationUtils.loadAnimation(host.getAnimationHost(), R.anim.anim_slide_out_left);
            viewToRemove.clearAnimation();
            viewToRemove.startAnimation(out);
        }
    }

    /**
     * The screen is listed only when exactly two are listed, and it goes in at index 1, below the
     * top. Its view is always added just below the last child. With an empty container the index
     * is -1, which addView treats as appending.
     */
    public void insertBelowTop(StickerScreen screen) {
        screen.controller = host;
        screen.show();
        if (screens.size() == 2) {
            screens.add(1, screen);
        }
        container.addView(screen.getView(), container.getChildCount() - 1);
    }

    /**
     * Same transition as push but without the trimming, so every earlier screen stays listed and
     * in the container.
     */
    public void pushWithoutRemove(StickerScreen screen) {
        screen.controller = host;
        screen.show();
        screens.add(screen);

        View viewToRemove = null;
        if (container.getChildCount() > 0) {
            viewToRemove = container.getChildAt(container.getChildCount() - 1);
        }

        container.addView(screen.getView());
        Animation in = AnimationUtils.loadAnimation(host.getAnimationHost(), R.anim.anim_slide_in_left);

        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (top() != null) {
                    top().onBecameTop();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        screen.getView().clearAnimation();
        screen.getView().startAnimation(in);

        if (viewToRemove != null) {
            final Animation out = AnimationUtils.loadAnimation(host.getAnimationHost(), R.anim.anim_slide_out_left);
            viewToRemove.clearAnimation();
            viewToRemove.startAnimation(out);
        }
    }

    /**
     * With an empty list, lastScreenName stays null and the result is false; a null name throws.
     */
    public boolean isTop(String name) {
        String lastScreenName = null;
        if (screens.size() > 0) {
            lastScreenName = screens.get(screens.size() - 1).getScreenName();
        }
        if (name.equals(lastScreenName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * popTop runs first, so the leaving screen is already gone from the list when onBecameTop
     * later fires on the new top.
     */
    public void backScreen() {
        popTop();
        Log.d("abba", "backScreen: " + container.getChildCount());


        if (container.getChildCount() == 0) {
            Log.d("abba", "backScreen return 0: ");
            return;
        } else if (container.getChildCount() == 1) {
            Log.d("abba", "backScreen return 1: ");

            container.removeAllViews();
        } else {
            // The last two children are the leaving view and the one it uncovers.
            View currentScreen = container.getChildAt(container.getChildCount() - 1);
            View previousScreen = container.getChildAt(container.getChildCount() - 2);

            Log.d("abba", "backScreen return 2: ");
            final Animation out = AnimationUtils.loadAnimation(host.getAnimationHost(), R.anim.anim_slide_out_right);
            final Animation in = AnimationUtils.loadAnimation(host.getAnimationHost(), R.anim.anim_slide_in_right);
            currentScreen.clearAnimation();
            currentScreen.startAnimation(out);

            previousScreen.clearAnimation();
            Log.d("abba", "backScreen:isAnimating 1 " + isAnimating);
            isAnimating = true;
            Log.d("abba", "backScreen:isAnimating 2 " + isAnimating);

            // Attached to the in animation, so the leaving view is removed only once the previous
            // screen has finished sliding back.
            in.setAnimationListener(new FadeOutListener(this, currentScreen));

            previousScreen.startAnimation(in);
        }
    }


    /**
     * Returns the first match from the bottom. Names default to the class name, so two screens of
     * the same class share a name and only the lower one is found.
     */
    public int indexOf(String name) {
        for (int i = 0; i < screens.size(); i++) {
            if (screens.get(i).getScreenName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public StickerScreen top() {
        if (screens.size() == 0) {
            return null;
        }
        return screens.get(screens.size() - 1);
    }

    /**
     * Removes only the list entry and leaves the views to the caller. On an empty list it does
     * nothing.
     */
    public void popTop() {
        int size = screens.size();
        if (size > 0) {
            int index = size - 1;
            if (screens.get(index) instanceof StickerDecorFragment) {
                host.removeStickerFragments();
            }
            Log.d("abba", "popBackStack: " + screens.get(index).getScreenName());
            screens.remove(index);
        }
    }


}
