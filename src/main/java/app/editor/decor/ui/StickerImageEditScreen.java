/*
 * Edit menu for plain image stickers: its opacity and position buttons send the focused item to
 * the navigator as StickerImageAction values. canEdit turns away ResourceSticker and TextSticker,
 * so only other StickerItem types keep this menu. The sheet is held collapsed while the menu is on
 * top.
 */
package app.editor.decor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.picstextphotoeditor.addtextonphoto.R;

import app.editor.screens.EditorViewStateManager;
import app.common.util.helper.MessageBuilder;
import sticker.api.ResourceSticker;
import sticker.api.Sticker;
import sticker.api.StickerItem;
import sticker.api.TextSticker;

public class StickerImageEditScreen extends DecoratorScreen implements View.OnClickListener {

    public LinearLayout opacityButton;
    public LinearLayout positionButton;

    public StickerImageEditScreen(EditorViewStateManager navigator, StickerItem currentItem) {
        super(navigator, currentItem);
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(this.controller, R.layout.editor_decorator_edit_sticker_image_screen, container, false);
    }

    @Override
    public void initialize() {
        // Listeners go on the buttons found in bindView, so bindView must have run first.
        this.opacityButton.setOnClickListener(this);
        this.positionButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View parent) {
        this.opacityButton = (LinearLayout) parent.findViewById(R.id.btn_opacity);
        this.positionButton = (LinearLayout) parent.findViewById(R.id.btn_position);
    }

    @Override
    public boolean canEdit(Sticker item) {
        // Example: a TextSticker or ResourceSticker gives false, while a StickerItem of neither
        // type gives true; a non-StickerItem gives false.
        return (item instanceof ResourceSticker) || (item instanceof TextSticker) ? false : item instanceof StickerItem;
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (this.controller != null) {
            this.controller.keepSheetCollapsed(true);
        }
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_opacity:
                // currentItem, kept current by onStickerFocused, is the item each action edits;
                // ids other than the two buttons do nothing.
                this.navigator.stickerImageOnClicked(EditorViewStateManager.StickerImageAction.OPACITY, this.currentItem);
                return;
            case R.id.btn_position:
                this.navigator.stickerImageOnClicked(EditorViewStateManager.StickerImageAction.POSITION, this.currentItem);
                return;
            default:
                return;
        }
    }
}
