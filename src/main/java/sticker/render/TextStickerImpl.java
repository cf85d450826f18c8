/*
 * Bitmap sticker that also stores a text string. The text travels with the base sticker fields
 * through one TextStickerState in exportStateJson and importStateJson. setText only stores the
 * value, without redrawing or notifying listeners.
 */
package sticker.render;

import android.content.Context;

import sticker.api.JsonRegistry;

public class TextStickerImpl extends BitmapStickerView implements sticker.api.TextSticker {

    public String text = "";

    public TextStickerImpl(Context context) {
        super(context);
    }

    @Override
    public void importStateJson(String state) {
        TextStickerState stickerState = JsonRegistry.getInstance().fromJson(state, TextStickerState.class);
        // applyState restores the base fields and image before the text is set.
        applyState(stickerState);
        text = stickerState.textValue;
    }

    @Override
    public String exportStateJson() {
        TextStickerState stickerState = new TextStickerState();
        // Base fields and text go into one state object, so importStateJson reads both from the same
        // JSON.
        captureState(stickerState);
        stickerState.textValue = this.text;
        return JsonRegistry.getInstance().toJson(stickerState);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Adds textValue to the bitmap state fields.
     */
    public static class TextStickerState extends BitmapStickerView.BitmapStickerState {
        public String textValue;
    }
}
