/*
 * Base for menus that edit one StickerItem. currentItem follows each focus change through
 * onStickerFocused, and onBecameTop asks the sticker window to refocus it if another sticker has
 * focus, so menu and canvas agree. canEdit accepts any StickerItem; subclasses narrow it.
 */
package app.editor.decor.ui;

import app.editor.screens.EditorViewStateManager;
import app.editor.screens.StickerScreen;
import sticker.api.Sticker;
import sticker.api.StickerItem;

public abstract class DecoratorScreen extends StickerScreen {

    public EditorViewStateManager navigator;

    public StickerItem currentItem;

    public DecoratorScreen(EditorViewStateManager navigator, StickerItem currentItem) {
        super(navigator.getContainer());
        this.navigator = navigator;
        this.currentItem = currentItem;
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (this.controller != null && this.controller.getFocusedSticker() != currentItem) {
            this.controller.getStickerWindow().focusStickerItem(currentItem);
        }
    }

    @Override
    public void onStickerFocused(Sticker item) {
        this.currentItem = (StickerItem) item;
    }

    @Override
    public boolean canEdit(Sticker item) {
        return item instanceof StickerItem;
    }
}
