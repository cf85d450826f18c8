/*
 * Shows a paged grid of downloadable borders and adds the tapped one to the picture. show posts a
 * LoadBorderTask that fetches the first page through StickerRepository; loadCallback then builds
 * the adapter, grid and scroll listener on the first result and only appends on later ones.
 * BorderScrollListener puts a "loading" placeholder at the end and requests the next page, and
 * removePendingItem takes it away again when that page arrives or fails. The loading and
 * reachedEnd flags keep the scroll listener from asking again while a page is in flight or after
 * the end.
 */
package app.editor.decor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.progress.SpinKitView;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import app.download.BorderCallback;
import app.download.BorderDownloadTask;
import app.download.DownloadHub;
import app.download.PhotoResultCallback;
import app.common.util.helper.MessageBuilder;
import app.download.unsplash.StickerRepository;
import app.editor.adapter.StickerAdapter;
import app.editor.screens.EditorViewStateManager;
import app.editor.screens.StickerScreen;
import app.layers.model.LayerWrapper;
import app.source.image.FileImageSource;
import app.source.image.ImageFileRef;
import app.storage.ChangeTracker;
import app.storage.ScreenUtils;

public class DecorationBorderScreen extends StickerScreen implements View.OnClickListener, StickerAdapter.OnStickerItemClickListener, View.OnAttachStateChangeListener, ChangeTracker.Listener {
    /**
     * Passed to StickerAdapter together with the "border" tag when the grid is built.
     */
    public final ChangeTracker.TrackerCategory borderType = ChangeTracker.TrackerCategory.BORDER;
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public LinearLayout noInternetLayout;
    public SpinKitView loadingView;

    /**
     * Grid contents shared with the adapter, the span lookup and the scroll listener; show
     * replaces it with a new list each time.
     */
    public List<LayerWrapper> items;
    public StickerAdapter adapter;
    /**
     * Placeholder whose "loading" label gives it a full row; it sits at the end of items only
     * while a next page is being fetched.
     */
    public LayerWrapper pendingItem;

    /**
     * True from loadNextPage until loadCallback answers; the scroll listener starts no load while
     * it is set.
     */
    public boolean loading;
    /**
     * Set once a load fails with code -1; after that the scroll listener stops asking for pages.
     */
    public boolean reachedEnd;

    /**
     * Next page to request, starting at 1 and incremented only after a successful load, so a
     * failed page is asked for again.
     */
    public int page = 1;
    public int pageSize = 10;

    /**
     * Last tapped position, -1 before any tap; a finished download adds its border only if its
     * position still matches, so the latest tap wins.
     */
    public int selectedIndex = -1;

    public DecorationBorderScreen(EditorViewStateManager navigator) {
        super(navigator.getContainer());
    }

    @Override
    public void bindView(View parent) {
        this.recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_decoration_border);
        this.noInternetLayout = (LinearLayout) parent.findViewById(R.id.ll_no_internet);
        this.loadingView = (SpinKitView) parent.findViewById(R.id.editor_decoration_border_loading);
    }

    @Override
    public void initialize() {
        this.noInternetLayout.setOnClickListener(this);
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(this.controller, R.layout.editor_decorator_border_screen, container, false);
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (this.recyclerView != null) {
            this.recyclerView.setNestedScrollingEnabled(true);
        }
        // The border grid lets the sheet expand, unlike the menus that keep it collapsed.
        if (this.controller != null) {
            this.controller.keepSheetCollapsed(false);
        }
    }

    @Override
    public void show() {
        super.show();
        // A fresh list and placeholder are made each time the screen is shown, before the first
        // load is posted.
        this.items = new ArrayList();
        ImageFileRef stickerBorder = new ImageFileRef();
        stickerBorder.label = "loading";
        this.pendingItem = new LayerWrapper(stickerBorder);
        this.controller.getHandler().post(new LoadBorderTask(this));
        // The tracker listener follows the grid's attachment, so ChangeTracker changes refresh the
        // adapter only while the grid is in a window.
        this.recyclerView.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Retry: the spinner returns in place of the banner and grid, and the first-page load is
        // posted again.
        fadeInView(this.loadingView);
        this.noInternetLayout.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.GONE);
        this.controller.getHandler().post(new LoadBorderTask(this));
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        ChangeTracker.getInstance().listeners.add(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        ChangeTracker.getInstance().listeners.remove(this);
    }

    @Override
    public void onChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(final LayerWrapper wrapper, final int position) {
        if (adapter != null) {
            this.selectedIndex = position;
            // modified is set for the length of a download, so taps on an item that is already
            // downloading are ignored.
            if (!wrapper.modified) {
                // An item without a local file is downloaded on DownloadHub.executor first; one
                // that has it is added as soon as the sheet is collapsed.
                if (!wrapper.isAvailable()) {
                    wrapper.modified = true;
                    // Redraws the cell so its downloading state shows.
                    this.adapter.notifyItemRangeChanged(position, 1);
                    DownloadHub.executor.execute(new BorderDownloadTask(wrapper.sticker.name, new BorderCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            FileImageSource item = (FileImageSource) result;
                            wrapper.modified = false;
                            // The downloaded file is stored on the sticker before the cell is
                            // redrawn, so it is kept for the next tap.
                            wrapper.sticker.fileSource = item;
                            DecorationBorderScreen.this.adapter.notifyItemChanged(position);
                            // Only the latest tap's item is added; an earlier download that
                            // finishes later just refreshes its cell.
                            if (position == DecorationBorderScreen.this.selectedIndex) {
                                controller.runWhenSheetCollapsed(new BorderLoadCallback(DecorationBorderScreen.this, item));
                            }
                        }

                        @Override
                        public void onError(int code) {
                            // A failed download only resets the flag and redraws, so the item can
                            // be tapped again.
                            wrapper.modified = false;
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public boolean isCancelled() {
                            // The download result is dropped once the animation host reports it is
                            // destroyed.
                            return controller.getAnimationHost().isDestroyed();
                        }
                    }));
                } else {
                    controller.runWhenSheetCollapsed(new BorderLoadCallback(this, wrapper.sticker.fileSource));
                }
            }
        }
    }

    /**
     * Marks a request in flight and asks the repository for page number page with pageSize
     * borders; the answer arrives in loadCallback.
     */
    public static void loadNextPage(DecorationBorderScreen screen) {
        screen.loading = true;
        BlockingQueue<Runnable> queue = DownloadHub.workQueue;
        StickerRepository.instance.loadPhotos("common", "border", screen.page, screen.pageSize, screen.loadCallback);
    }

    public PhotoResultCallback loadCallback = new PhotoResultCallback() {
        @Override
        public void onListLoaded(List<ImageFileRef> items) {
            // Success moves to the next page and clears loading before the placeholder is removed
            // and the new borders are appended.
            DecorationBorderScreen.this.page++;
            DecorationBorderScreen.this.loading = false;
            DecorationBorderScreen.this.noInternetLayout.setVisibility(View.GONE);
            DecorationBorderScreen.this.loadingView.setVisibility(View.GONE);
            DecorationBorderScreen.removePendingItem(DecorationBorderScreen.this);
            // The size before appending is where the inserted range starts; for example 10 items
            // plus a page of 10 notifies positions 10 to 19.
            int previousSize = DecorationBorderScreen.this.items.size();
            for (ImageFileRef border : items) {
                DecorationBorderScreen.this.items.add(new LayerWrapper(border));
            }
            // The first successful page builds the grid: calculateGrid's first entry is the span
            // count, and the same array reaches BorderSpanSizeLookup for the placeholder's full
            // row.
            if (DecorationBorderScreen.this.adapter == null) {
                DecorationBorderScreen.this.fadeInView(recyclerView);
                int[] columnArray = ScreenUtils.calculateGrid((int) view.getResources().getDimension(R.dimen.editor_decoration_item_size), recyclerView);
                adapter = new StickerAdapter(view.getContext(), DecorationBorderScreen.this.items, DecorationBorderScreen.this, columnArray[0], columnArray[1], borderType, "border");
                layoutManager = new GridLayoutManager(view.getContext(), columnArray[0]);
                layoutManager.setSpanSizeLookup(new BorderSpanSizeLookup(DecorationBorderScreen.this, columnArray));
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(adapter.new StickerDecoration());
                recyclerView.addOnScrollListener(new BorderScrollListener(DecorationBorderScreen.this));
            } else {
                adapter.notifyItemRangeInserted(previousSize, items.size());
            }
            // A one-pixel scroll lets the scroll listener run its end-of-list check with the new
            // items in place.
            recyclerView.scrollBy(0, 1);
        }

        @Override
        public void onError(int code) {
            DecorationBorderScreen.this.loading = false;
            DecorationBorderScreen.removePendingItem(DecorationBorderScreen.this);
            // Code -1 marks the end of the list; any other code leaves reachedEnd false so
            // scrolling can try again.
            if (code == -1) {
                DecorationBorderScreen.this.reachedEnd = true;
            }
            // A first page that fails leaves the retry banner in place of the spinner.
            if (DecorationBorderScreen.this.adapter == null) {
                DecorationBorderScreen.this.loadingView.setVisibility(View.GONE);
                DecorationBorderScreen.this.fadeInView(DecorationBorderScreen.this.noInternetLayout);
            }
        }

        @Override
        public boolean isCancelled() {
            // Responses are dropped once the animation host reports it is destroyed.
            return DecorationBorderScreen.this.controller.getAnimationHost().isDestroyed();
        }
    };

    /**
     * Does nothing before the adapter exists, since the placeholder is only added once the grid is
     * built.
     */
    public static void removePendingItem(DecorationBorderScreen screen) {
        if (screen.adapter != null) {
            // The index is read before removal so the adapter is told the right position; -1 means
            // the placeholder was not in the list and nothing is notified.
            int pendingIndex = screen.items.indexOf(screen.pendingItem);
            screen.items.remove(screen.pendingItem);
            if (pendingIndex != -1) {
                screen.adapter.notifyItemRemoved(pendingIndex);
            }
        }
    }

    /**
     * Fades a view in; it becomes visible when the animation starts, and clearAnimation first
     * stops any fade still running on it.
     */
    public final void fadeInView(final View view) {
        Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        view.clearAnimation();
        view.startAnimation(fadeIn);
    }
}
