/*
 * Sizes cells for the border grid. A cell whose sticker label is "loading" gets spanSizes[0],
 * which DecorationBorderScreen fills with the grid's column count, and every other cell gets one
 * span.
 */
package app.editor.decor.ui;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

public class BorderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final DecorationBorderScreen outer;
    public final int[] spanSizes;

    public BorderSpanSizeLookup(DecorationBorderScreen decorationBorderScreen, int[] spanSizes) {
        this.outer = decorationBorderScreen;
        this.spanSizes = spanSizes;
    }

    // The loading placeholder spans the whole row.
    @Override
    public int getSpanSize(int position) {
        return TextUtils.equals("loading", this.outer.items.get(position).sticker.label) ? this.spanSizes[0] : 1;
    }
}
