/*
 * Makes the "loading" placeholder fill a whole row (spans[0] columns, e.g. 4), while each
 * decoration takes one column.
 */
package app.editor.decor.ui;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import app.source.image.ImageFileRef;

public class LineSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  public final LineDecorFragment parent;
  public final int[] spans;

  public LineSpanSizeLookup(LineDecorFragment parent, int[] spans) {
    this.parent = parent;
    this.spans = spans;
  }

  @Override public int getSpanSize(int position) {
    ImageFileRef info = parent.items.get(position).sticker;
    return TextUtils.equals("loading", info.label) ? spans[0] : 1;
  }
}
