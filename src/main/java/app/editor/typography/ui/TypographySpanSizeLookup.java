/*
 * Makes any item whose sticker label is "loading", as the fragment's placeholder is, span all
 * spanCount columns and every other item one column, reading fragment.items live so the paging
 * placeholder fills a full row.
 */
package app.editor.typography.ui;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

public class TypographySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final TypographyGroupFragment fragment;
    public final int spanCount;

    public TypographySpanSizeLookup(TypographyGroupFragment fragment, int spanCount) {
        this.fragment = fragment;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        if (TextUtils.equals("loading", fragment.items.get(position).sticker.label)) {
            return spanCount;
        } else {
            return 1;
        }
    }

}
