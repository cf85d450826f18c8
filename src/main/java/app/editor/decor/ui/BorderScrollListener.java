package app.editor.decor.ui;

import androidx.recyclerview.widget.RecyclerView;

public class BorderScrollListener extends RecyclerView.OnScrollListener {
    public final DecorationBorderScreen outer;

    public BorderScrollListener(DecorationBorderScreen outer) {
        this.outer = outer;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Fires when the last visible position is the last index, and only while no page is loading and the end has
        // not been reached.
        if (this.outer.layoutManager.findLastVisibleItemPosition() == this.outer.items.size() - 1 && !this.outer.loading && !this.outer.reachedEnd) {
            if (this.outer.adapter != null) {
                // The placeholder is appended only once an adapter exists.
                this.outer.items.add(this.outer.pendingItem);
                this.outer.adapter.notifyItemInserted(this.outer.items.size() - 1);
            }
            DecorationBorderScreen.loadNextPage(this.outer);
        }
    }
}
