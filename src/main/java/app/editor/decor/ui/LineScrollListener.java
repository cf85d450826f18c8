package app.editor.decor.ui;

import androidx.recyclerview.widget.RecyclerView;

public class LineScrollListener extends RecyclerView.OnScrollListener {
  public final LineDecorFragment owner;

  public LineScrollListener(LineDecorFragment owner) {
    this.owner = owner;
  }

  @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    int currentLast = owner.layoutManager.findLastVisibleItemPosition();
    // if current displayed view is last item of recycler view that means user reach at bottom
    // just load more data in this case
    if (currentLast == owner.items.size() - 1
        && !owner.loading
        && !owner.reachedEnd) {

      // The placeholder is appended before loadPage. The next result's removeLoadingItem then
      // finds it and reports its removal.
      if (owner.adapter != null) {
        owner.items.add(owner.loadingItem);
        owner.adapter.notifyItemInserted(owner.items.size() - 1);
      }

      LineDecorFragment.loadPage(owner);
    }
  }
}
