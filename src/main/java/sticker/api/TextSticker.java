/*
 * Sticker item that also carries an editable text string.
 */
package sticker.api;

public interface TextSticker extends StickerItem {
    String getText();

    void setText(String text);
}
