/*
 * Makes the "loading" placeholder span a full grid row while every other sticker takes a single
 * cell, reading each item straight from the fragment's list by position.
 */
package editor.sticker;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

public class StickerGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final StickerFragment fragment;
    public final int spanCount;

    public StickerGridSpanSizeLookup(StickerFragment fragment, int spanCount) {
        super();
        this.fragment = fragment;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        StickerItem item = fragment.stickers.get(position);
        if (TextUtils.equals("loading", item.sticker.label)) {
            return spanCount;
        }
        return 1;
    }
}
