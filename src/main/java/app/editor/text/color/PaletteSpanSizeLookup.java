/*
 * Sizes grid cells for the palette list: the "separate" marker gets separatorSpans[0] spans and
 * every other item gets one. The array is read on each call, so later writes to element 0 take
 * effect.
 */
package app.editor.text.color;

import androidx.recyclerview.widget.GridLayoutManager;

public class PaletteSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final TextPaletteScreen owner;
    public final int[] separatorSpans;

    public PaletteSpanSizeLookup(TextPaletteScreen owner, int[] separatorSpans) {
        this.owner = owner;
        this.separatorSpans = separatorSpans;
    }

    @Override
    public int getSpanSize(int position) {
        return (position == owner.paletteItems.indexOf("separate")) ? separatorSpans[0] : 1;
    }
}
