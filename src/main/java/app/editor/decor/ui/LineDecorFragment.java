/*
 * Lists downloadable line decorations in a paged grid and adds the tapped one to the canvas.
 * show() resets the list and posts a LoadLinesTask, which either shows the retry view or calls
 * loadPage(). loadPage() asks StickerRepository for the next page, and loadCallback appends it,
 * building the grid on the first page. When the last row becomes visible, LineScrollListener
 * appends a spinner placeholder and calls loadPage() again; the shared loading, reachedEnd and
 * page fields keep this from sending duplicate or endless requests. Tapping an item downloads it
 * if needed and applies it once the sheet is collapsed.
 */
package app.editor.decor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.helper.MessageBuilder;
import app.download.DownloadHub;
import app.download.LineCallback;
import app.download.LineDownloadTask;
import app.download.SearchCallback;
import app.download.unsplash.StickerRepository;
import app.editor.adapter.StickerAdapter;
import app.editor.screens.EditorViewStateManager;
import app.editor.screens.StickerScreen;
import app.layers.model.LayerWrapper;
import app.source.image.FileImageSource;
import app.source.image.ImageFileRef;
import app.storage.ChangeTracker;
import app.storage.ScreenUtils;

import com.example.textart.ui.progress.SpinKitView;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class LineDecorFragment extends StickerScreen
    implements View.OnClickListener, StickerAdapter.OnStickerItemClickListener,
    View.OnAttachStateChangeListener, ChangeTracker.Listener {

  public RecyclerView recyclerView;
  public StickerAdapter adapter;
  /**
   * Category passed to the adapter; ChangeTracker notifications refresh the whole grid through
   * onChanged().
   */
  public final ChangeTracker.TrackerCategory decorType = ChangeTracker.TrackerCategory.LINES;

  public GridLayoutManager layoutManager;
  public LinearLayout noInternetView;
  /**
   * True from loadPage() until loadCallback answers, which blocks a second request while one is in
   * flight.
   */
  public boolean loading;
  /**
   * Set when the repository reports error -1; the scroll listener then stops requesting pages.
   */
  public boolean reachedEnd;

  public List<LayerWrapper> items;
  public LayerWrapper loadingItem;

  public SpinKitView loadingView;

  /**
   * Position of the most recently tapped item, or -1; a finished download is applied only if its
   * position still matches.
   */
  public int selectedIndex = -1;
  /**
   * Next page to request, starting at 1 and advanced only on success, so a failed page is
   * requested again.
   */
  public int page = 1;
  public int pageSize = 10;

  /**
   * Marks a request in flight and asks for the "line" items of the "common" set at the current
   * page and pageSize; results and errors arrive in loadCallback.
   */
  public static void loadPage(LineDecorFragment owner) {
    owner.loading = true;
    int page = owner.page;
    int pageSize = owner.pageSize;
    SearchCallback callback = owner.loadCallback;
    BlockingQueue<Runnable> queue = DownloadHub.workQueue;
    StickerRepository.instance.loadPhotos("common", "line", page, pageSize, callback);
  }

  public LineDecorFragment(EditorViewStateManager container) {
    super(container.getContainer());
  }

  @Override public View createView(ViewGroup parent) {
    return MessageBuilder.inflate(controller, R.layout.editor_decorator_lines_screen, parent, false);
  }

  @Override public void initialize() {
    noInternetView.setOnClickListener(this);
  }

  @Override public void bindView(View container) {
    recyclerView = container.findViewById(R.id.recycler_decoration_line);
    noInternetView = container.findViewById(R.id.ll_no_internet);
    loadingView = container.findViewById(R.id.editor_decoration_line_loading);
  }

  @Override public void show() {
    super.show();
    // Each show starts from an empty list. The placeholder wrapper is reused across pages so
    // removeLoadingItem can find it by identity.
    items = new ArrayList<>();
    // placeholder item shown while the next page is loading
    ImageFileRef loadingRef = new ImageFileRef();
    loadingRef.label = "loading";
    loadingItem = new LayerWrapper(loadingRef);
    controller.getHandler().post(new LoadLinesTask(this));
    // Tracker registration follows the list's window attachment, so updates stop while the list is
    // detached.
    recyclerView.addOnAttachStateChangeListener(this);
  }

  @Override public void onBecameTop() {
    super.onBecameTop();
    if (recyclerView != null) {
      recyclerView.setNestedScrollingEnabled(true);
    }
    if (controller != null) {
      controller.keepSheetCollapsed(false);
    }
  }

  /**
   * Retry from the no-network view: hides the list and the retry view, shows the spinner and
   * reruns the network check. page is unchanged, so the same page is requested again.
   */
  @Override public void onClick(View v) {
    fadeIn(loadingView);
    noInternetView.setVisibility(View.GONE);
    recyclerView.setVisibility(View.GONE);
    controller.getHandler().post(new LoadLinesTask(this));
  }

  @Override public void onViewAttachedToWindow(View v) {
    ChangeTracker.getInstance().listeners.add(this);
  }

  @Override public void onViewDetachedFromWindow(View v) {
    ChangeTracker.getInstance().listeners.remove(this);
  }

  @Override public void onChanged() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onItemClick(final LayerWrapper lineItem, final int itemPos) {
    selectedIndex = itemPos;
    // if modifying then do nothing
    if (lineItem.modified) {
      return;
    }

    // Not yet on disk: mark it busy, redraw the cell and fetch it on the download executor, using
    // the sticker's name as the URL.
    if (!lineItem.isAvailable()) {
      lineItem.modified = true;

      adapter.notifyItemRangeChanged(itemPos, 1);
      String url = lineItem.sticker.name;
      LineCallback callback = new LineCallback() {
        @Override public void onError(int code) {
          lineItem.modified = false;
          if (adapter != null) {
            adapter.notifyItemChanged(itemPos);
          }
        }

        // Download results are dropped once the host activity is destroyed.
        @Override public boolean isCancelled() {
          return controller.getAnimationHost().isDestroyed();
        }

        @Override public void onSuccess(Object data) {
          FileImageSource result = (FileImageSource) data;
          lineItem.modified = false;
          lineItem.sticker.fileSource = result;
          if (LineDecorFragment.this.adapter != null) {
            LineDecorFragment.this.adapter.notifyItemChanged(itemPos);
          }
          // Tapping item B while A downloads moves selectedIndex to B, so A is stored but not
          // added to the canvas.
          if (itemPos == selectedIndex) {
            DecorApplyCallback applyCallback = new DecorApplyCallback(LineDecorFragment.this, result);
            controller.runWhenSheetCollapsed(applyCallback);
          }
        }
      };

      DownloadHub.executor.execute(new LineDownloadTask(url, callback));
    } else {
      FileImageSource fileSource = lineItem.sticker.fileSource;
      DecorApplyCallback callback = new DecorApplyCallback(this, fileSource);
      controller.runWhenSheetCollapsed(callback);
    }
  }

  public SearchCallback loadCallback = new SearchCallback() {
    @Override public boolean isCancelled() {
      return controller.getAnimationHost().isDestroyed();
    }

    @Override public void onListLoaded(List<ImageFileRef> images) {
      page++;
      loading = false;
      removeLoadingItem(LineDecorFragment.this);
      // The insert starts at the size after the placeholder is removed, e.g. 10 existing items
      // plus 10 new ones notify the range 10 to 19.
      int position = items.size();
      for (ImageFileRef info : images) {
        LayerWrapper wrapper = new LayerWrapper(info);
        items.add(wrapper);
      }
      // First page: swap the spinner for the list, then build the adapter, the grid, the full-row
      // span for the placeholder, the spacing and the paging scroll listener together.
      if (adapter == null) {
        noInternetView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        fadeIn(recyclerView);
        List<LayerWrapper> stickers = items;
        int itemSize = (int) view.getResources().getDimension(R.dimen.editor_decoration_item_size);
        int[] result = ScreenUtils.calculateGrid(itemSize, recyclerView);
        adapter = new StickerAdapter(view.getContext(), stickers, LineDecorFragment.this,
            result[0], result[1], decorType, "lines");

        // layout config
        layoutManager = new GridLayoutManager(view.getContext(), result[0]);
        layoutManager.setSpanSizeLookup(new LineSpanSizeLookup(LineDecorFragment.this, result));

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(adapter.new StickerDecoration());

        recyclerView.addOnScrollListener(new LineScrollListener(LineDecorFragment.this));
      } else {
        adapter.notifyItemRangeInserted(position, images.size());
      }

      // dispatch scroll event to recycler view
      recyclerView.scrollBy(0, 1);
    }

    @Override public void onError(int errorId) {
      loading = false;
      removeLoadingItem(LineDecorFragment.this);
      // -1 means there are no more pages; other codes leave paging open, so the next scroll
      // retries.
      if (errorId == -1) {
        reachedEnd = true;
      }
      // A first page that fails leaves the retry view in place of the spinner.
      if (adapter == null) {
        loadingView.setVisibility(View.GONE);
        fadeIn(noInternetView);
      }
    }
  };

  public static void removeLoadingItem(LineDecorFragment owner) {
    if (owner.adapter != null) {
      // The index is taken before removal so the adapter is told the right position; it is -1 when
      // no placeholder is in the list. Nothing happens before the adapter exists.
      int i = owner.items.indexOf(owner.loadingItem);
      owner.items.remove(owner.loadingItem);
      if (i != -1) {
        owner.adapter.notifyItemRemoved(i);
      }
    }
  }

  public final void fadeIn(final View view) {
    Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
    fadeIn.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationEnd(Animation animation) {

      }

      @Override public void onAnimationRepeat(Animation animation) {

      }
    });
    // Cancels any running animation before restarting; the view becomes visible when the fade
    // starts.
    view.clearAnimation();
    view.startAnimation(fadeIn);
  }

}
