/*
 * Base for the screens ScreenStack manages. show() builds the view by calling createView, then
 * bindView, then initialize, and keeps that view for the stack to add to its container. The
 * remaining hooks are empty or return defaults that subclasses can override.
 */
package app.editor.screens;

import android.view.View;
import android.view.ViewGroup;

import sticker.api.Sticker;

/**
 * A screen managed by ScreenStack. The stack sets controller before calling show, and onBecameTop
 * needs that to be done first.
 */
public abstract class StickerScreen {
    public EditorHost controller;
    /**
     * Passed to createView. The no-argument constructor leaves it null.
     */
    public ViewGroup container;
    public View view;


    public StickerScreen() {
        container = null;
    }

    public StickerScreen(ViewGroup container) {
        this.container = container;
    }

    public View getView() {
        return view;
    }

    public abstract View createView(ViewGroup container);

    public abstract void bindView(View view);

    public abstract void initialize();

    public void onBecameTop() {
        // Resets the sheet's scroll check each time a screen reaches the top; subclasses that
        // override this should keep the reset.
        controller.getBottomSheet().scrollTargetChecker = null;
    }

    public void show() {
        view = createView(container);
        bindView(view);
        initialize();
    }

    public void onStickerFocused(Sticker sticker) {
    }

    public boolean canEdit(Sticker sticker) {
        return false;
    }

    public void onBackRequested() {

    }

    public String getScreenName() {
        return getClass().getName();
    }

    public void onSheetExpandedChanged(boolean expanded) {


    }


}
