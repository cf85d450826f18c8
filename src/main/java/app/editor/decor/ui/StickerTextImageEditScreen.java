/*
 * Edit menu for ResourceStickers with colour, gradient, opacity and position buttons. Each tap
 * sends a StickerTextImageAction together with the focused sticker to the navigator. The
 * constructor stores the starting sticker, onStickerFocused follows later focus changes and logs
 * each switch, and onBecameTop holds the sheet collapsed.
 */
package app.editor.decor.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.picstextphotoeditor.addtextonphoto.R;

import app.editor.screens.EditorViewStateManager;
import app.common.util.helper.MessageBuilder;
import sticker.api.ResourceSticker;
import sticker.api.Sticker;
import sticker.api.StickerItem;

/**
 * Edit menu for ResourceStickers. The casts in onClick rely on currentItem staying a
 * ResourceSticker. It starts as one, and canEdit accepts only that type.
 */
public class StickerTextImageEditScreen extends DecoratorScreen implements View.OnClickListener{

    public LinearLayout colorButton;
    public LinearLayout gradientButton;
    public LinearLayout opacityButton;
    public LinearLayout positionButton;

    public StickerTextImageEditScreen(EditorViewStateManager navigator, ResourceSticker sticker) {
        super(navigator, sticker);
        this.currentItem = sticker;
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(this.controller, R.layout.editor_decorator_edit_sticker_text_image_screen, container, false);
    }

    @Override
    public void initialize() {
        // Needs bindView to have run, since the buttons are read from the fields it fills.
        this.colorButton.setOnClickListener(this);
        this.gradientButton.setOnClickListener(this);
        this.opacityButton.setOnClickListener(this);
        this.positionButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View parent) {
        // Ids are cast to LinearLayout to match the field types, so the layout must use that type
        // for these buttons.
        this.colorButton = (LinearLayout) parent.findViewById(R.id.btn_color);
        this.gradientButton = (LinearLayout) parent.findViewById(R.id.btn_gradient);
        this.opacityButton = (LinearLayout) parent.findViewById(R.id.btn_opacity);
        this.positionButton = (LinearLayout) parent.findViewById(R.id.btn_position);
    }

    @Override
    public boolean canEdit(Sticker item) {
        return item instanceof ResourceSticker;
    }

    @Override
    public void onBecameTop() {
        // Keeps the sheet collapsed once on top, the same as the other edit menus.
        super.onBecameTop();
        if (this.controller != null) {
            this.controller.keepSheetCollapsed(true);
        }
    }

    @Override
    public void onStickerFocused(Sticker item) {
        // Logs the old and new item under the "sticker_edit" tag before switching.
        Log.d("sticker_edit", "changeStickerItem: " + currentItem + " -> " + item);

        // Stored as StickerItem; onClick casts it back to ResourceSticker when a button is tapped.
        this.currentItem = (StickerItem) item;
    }

    @Override
    public void onClick(View v) {
        // Each of the four buttons sends its own action with the same sticker; taps on other views
        // are ignored.
        switch (v.getId()) {
            case R.id.btn_color:
                this.navigator.stickerTextImageOnClicked(EditorViewStateManager.StickerTextImageAction.COLOR, (ResourceSticker) this.currentItem);
                return;
            case R.id.btn_gradient:
                this.navigator.stickerTextImageOnClicked(EditorViewStateManager.StickerTextImageAction.GRADIENT, (ResourceSticker) this.currentItem);
                return;
            case R.id.btn_opacity:
                this.navigator.stickerTextImageOnClicked(EditorViewStateManager.StickerTextImageAction.OPACITY, (ResourceSticker) this.currentItem);
                return;
            case R.id.btn_position:
                this.navigator.stickerTextImageOnClicked(EditorViewStateManager.StickerTextImageAction.POSITION, (ResourceSticker) this.currentItem);
                return;
            default:
                return;
        }
    }
}
