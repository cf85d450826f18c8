/*
 * Shows one named group of typography stickers in a grid inside a NestedScrollView, loaded either
 * from the local recent table or page by page from StickerRepository. onActivityCreated sizes the
 * cells from the screen and the host's footer height, builds the grid, adapter and scroll
 * listener, then starts loading; retryLoad checks connectivity on a background handler before
 * calling loadTypographies. Results come back through onListLoaded or onError, which switch the
 * empty, loading and no-internet layouts and append to items, the list shared with the adapter,
 * TypographySpanSizeLookup and TypographyScrollListener. Tapping an item downloads it if needed,
 * and deliverResult then passes it to the callback and records it in the recent table.
 */
package app.editor.typography.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.table.RecentTypographyDao;
import app.cache.table.TableManager;
import app.download.DownloadHub;
import app.download.ListCallback;
import app.download.StickerCallback;
import app.download.StickerDownloadTask;
import app.download.unsplash.StickerRepository;
import app.editor.screens.EditorHost;
import app.source.image.FileImageSource;
import app.source.image.ImageFileRef;
import app.storage.ChangeTracker;
import app.storage.QualityLevel;
import app.storage.ScreenUtils;
import app.ui.fragment.LayoutFragment;
import app.util.compat.AndroidUtils;

import com.example.textart.activities.EditorScreenActivity;
import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import editor.sticker.RecentRefreshListener;
import editor.sticker.StickerAdapter;
import editor.sticker.StickerGroupPagerAdapter;
import editor.sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class TypographyGroupFragment extends LayoutFragment implements ListCallback<ImageFileRef>, View.OnClickListener, RecentRefreshListener, StickerAdapter.ItemActionListener, ChangeTracker.Listener {

    public static final int INITIAL_PAGE = 0;
    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;
    public LinearLayout noInternetLayout;
    public RecyclerView recyclerView;
    public StickerAdapter adapter;
    public String groupName;
    public NestedScrollView scrollView;
    /**
     * Number of stickers asked for per remote page; it is also the cell-count threshold above
     * which onActivityCreated enlarges the cells.
     */
    public int pageSize = 30;
    public GridLayoutManager gridLayoutManager;
    public StickerGroupPagerAdapter.StickerSelectionListener callback;
    public EditorHost host;
    public float itemSize;
    public View rootView;
    /**
     * Set by the first result; once true, later loads skip the full loading layout and onError
     * leaves the shown content in place. Going offline resets it.
     */
    public boolean loaded;
    /**
     * Set when onError receives -1; from then on the scroll listener requests no more pages.
     */
    public boolean loadFailed;
    /**
     * Placeholder row labelled "loading"; the scroll listener appends it and removeLoadingItem
     * takes it out, and the span lookup gives it a full row.
     */
    public StickerItem loadingItem;
    /**
     * Last tapped position; a finished download is delivered only if it still matches, so only the
     * most recent tap reaches the callback.
     */
    public int selectedIndex = -1;
    /**
     * True from loadTypographies until onListLoaded or onError, which keeps the scroll listener
     * from starting a second page request.
     */
    public boolean loading;
    /**
     * Set to 1 before the first load and raised by one each time the scroll listener reaches the
     * bottom.
     */
    public int pageIndex = INITIAL_PAGE;
    /**
     * Item count taken just before a remote request, so onListLoaded knows where new rows start;
     * reset to 0 after each result.
     */
    public int previousCount;
    public List<StickerItem> items = new ArrayList<>();


    @Override
    public void onResume() {
        super.onResume();
        // onAttach registers too, so the contains check keeps the fragment from being added twice.
        if (!ChangeTracker.getInstance().listeners.contains(this)) {
            ChangeTracker.getInstance().listeners.add(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ChangeTracker.getInstance().listeners.remove(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must implement EditorHost, or this cast throws.
        host = (EditorHost) getActivity();
        ImageFileRef ref = new ImageFileRef();
        ref.label = "loading";
        loadingItem = new StickerItem(ref);
        if (host != null) {
            itemSize = getResources().getDimension(R.dimen.editor_decoration_item_size);
            int screenWidth = ScreenUtils.getScreenWidth();
            // Example: a 1080 px screen with 120 px cells gives 9 columns; a 600 px footer gives
            // 600/120 + 1 = 6 rows, and 54 cells exceed pageSize 30, so the cells become max(216,
            // 120) = 216 px. With 180 px cells it is 6 × 4 = 24 and the size stays.
            int columnCount = (int) (screenWidth / itemSize);
            int stickerCount = host.getFooterHeight();
            int rowCount = (int) (stickerCount / itemSize) + 1;
            int totalCount = rowCount * columnCount;
            if (totalCount > pageSize) {
                itemSize = Math.max(screenWidth / 5, stickerCount / 5);
            }
            if (getActivity() != null) {
                // The RecyclerView may not be laid out yet and report 0 width, so the screen width
                // stands in.
                int screenWidth1 = recyclerView.getWidth();
                if (screenWidth1 <= 0) {
                    screenWidth1 = ScreenUtils.getScreenWidth();
                }
                int numCol = (int) (screenWidth1 / itemSize);
                // With 1080 px and 216 px cells this gives 5 columns of 216 px each.
                int width = screenWidth1 / numCol;
                gridLayoutManager = new GridLayoutManager(getActivity(), numCol);
                gridLayoutManager.setSpanSizeLookup(new TypographySpanSizeLookup(this, numCol));
                adapter = new StickerAdapter(getActivity(), items, width, TypographyGroupFragment.this, groupName, numCol);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapter);
                scrollView.setOnScrollChangeListener(new TypographyScrollListener(this));
            }
            if (getActivity() != null && !TextUtils.isEmpty(groupName)) {
                pageIndex = 1;
                // The recent group is read from the local table with no connectivity check; every
                // other group goes through retryLoad.
                if (TextUtils.equals(groupName, getString(R.string.recently))) {
                    loadTypographies();
                } else {
                    retryLoad();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!ChangeTracker.getInstance().listeners.contains(this)) {
            ChangeTracker.getInstance().listeners.add(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // Written by TypographyGroupPagerAdapter.getItem.
            groupName = b.getString("GROUP_NAME_KEY");
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * Called with the result of a remote page or of the recent-table read.
     */
    public void onListLoaded(List<ImageFileRef> result) {
        loading = false;
        if (!loaded) {
            loaded = true;
        }
        if (getActivity() != null && isAdded()) {
            removeLoadingItem();
            // For the recent and mine groups the empty layout appears only when nothing came back;
            // other groups always hide it.
            if (TextUtils.equals(groupName, getString(R.string.recently)) || TextUtils.equals(groupName, getString(R.string.mine))) {
                if (result.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                emptyLayout.setVisibility(View.INVISIBLE);
            }
            noInternetLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            List<StickerItem> items = new ArrayList<>();
            for (ImageFileRef ref : result) {
                StickerItem item = new StickerItem(ref);
                items.add(item);
            }
            if (items.size() > 0) {
                this.items.addAll(items);
            }
            if (adapter != null) {
                // A positive previousCount means a later page was appended, so only the new range
                // is announced. Example: 30 rows before, 30 returned, inserted at 30 with count
                // 30. Otherwise the whole list is redrawn.
                if (previousCount > 0) {
                    int diff = this.items.size() - previousCount;
                    if (diff > 0) {
                        adapter.notifyItemRangeInserted(previousCount, result.size());
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            previousCount = 0;
        }
    }

    @Override
    public void onChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isCancelled() {
        // Reports the request as cancelled once the fragment is detached or no longer added.
        return isDetached() || !isAdded();
    }

    public void onItemClick(StickerItem item, int position) {
        selectedIndex = position;
        // An item that is not downloaded is fetched on DownloadHub's executor first; the callback
        // below handles the result.
        if (!item.isDownloaded()) {
            String fileName = item.sticker.name;
            StickerCallback callback = new StickerCallback() {
                @Override
                public void onError(int errorIndicator) {
                    // Clears the file source and redraws the cell so the tap can be tried again.
                    item.sticker.fileSource = null;
                    AndroidUtils.showToast(QualityLevel.HIGH, "Download failed!");
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                }

                @Override
                public boolean isCancelled() {
                    return isDetached() || !isAdded();
                }

                @Override
                public void onSuccess(Object result) {
                    FileImageSource fis = (FileImageSource) result;
                    item.sticker.fileSource = fis;
                    if (position == selectedIndex) {
                        deliverResult(fis);
                    }
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                }
            };
            StickerDownloadTask task = new StickerDownloadTask(fileName, callback);
            DownloadHub.executor.execute(task);

        } else {
            // Already downloaded: delivered straight away.
            deliverResult(item.sticker.fileSource);
        }
    }

    @Override
    public void onItemLongClick(StickerItem item, int position) {

    }

    @Override
    public void bindViews(View v) {
        emptyLayout = (LinearLayout) v.findViewById(R.id.item_sticker_empty_layout);
        noInternetLayout = (LinearLayout) v.findViewById(R.id.item_sticker_nointernet_layout);
        loadingLayout = (LinearLayout) v.findViewById(R.id.item_sticker_loading_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.item_sticker_rv);
        scrollView = (NestedScrollView) v.findViewById(R.id.item_sticker_needscrollview);
        // Scrolling is left to the outer NestedScrollView, whose scroll changes drive paging in
        // TypographyScrollListener.
        recyclerView.setNestedScrollingEnabled(false);
        noInternetLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        scrollView.setNestedScrollingEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the empty and the no-internet layouts act as retry buttons.
        if (id == R.id.item_sticker_empty_layout || id == R.id.item_sticker_nointernet_layout) {
            retryLoad();
        }
    }

    /**
     * Does nothing unless getActivity() is an EditorScreenActivity. Connectivity is checked on its
     * background handler, and view changes are posted to mainHandler. When offline, loaded is
     * reset so the next load shows the full loading layout.
     */
    public final void retryLoad() {
        if (getActivity() instanceof EditorScreenActivity) {
            ((EditorScreenActivity) getActivity()).getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!ScreenUtils.isNetworkAvailable()) {
                        BaseApplication.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.INVISIBLE);
                                loadingLayout.setVisibility(View.INVISIBLE);
                                noInternetLayout.setVisibility(View.VISIBLE);
                                loaded = false;
                            }
                        });
                    } else {
                        BaseApplication.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadTypographies();
                            }
                        });
                    }
                    // Runs on the background thread whether or not the network was up, right after
                    // the main-thread work is posted.
                    if (getActivity() != null) {
                        ((EditorScreenActivity) getActivity()).notifyDataLoaded();
                    }
                }
            });
        }
    }

    public final void loadTypographies() {
        loading = true;
        noInternetLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        // Only the first load shows the full loading layout; later pages rely on the placeholder
        // row.
        if (!loaded) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null) {
            if (groupName.equals(getActivity().getResources().getString(R.string.recently))) {
                RecentTypographyDao dao = (RecentTypographyDao) TableManager.getInstance().tableByName("tbl_recently_typography");
                List<ImageFileRef> oList = dao.findAll();
                List<ImageFileRef> result = new ArrayList<>();
                for (ImageFileRef ref : oList) {
                    if (ref != null) {
                        // Inserting each entry at index 0 reverses the order from findAll; null
                        // entries are skipped.
                        result.add(0, ref);
                    }
                }
                // The result is handed over through the main handler, so the views change on the
                // main thread.
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onListLoaded(result);
                    }
                });
                if (getActivity() != null) {
                    ((EditorScreenActivity) getActivity()).notifyDataLoaded();
                }

            } else {
                // Taken before the request so onListLoaded can notify only the rows appended after
                // it.
                previousCount = items.size();
                // Pages come back through this fragment's onListLoaded or onError.
                StickerRepository.instance.loadPhotos("typography", groupName, pageIndex, pageSize, this);
            }
        }

    }

    @Override
    public void onError(int errorIndicator) {
        loading = false;
        // -1 disables further page loads on scroll
        if (errorIndicator == -1) {
            loadFailed = true;
        }
        if (getActivity() != null && isAdded()) {
            removeLoadingItem();
            loadingLayout.setVisibility(View.INVISIBLE);
            // If content was loaded before, it stays visible and no empty layout is shown.
            if (loaded) {
                return;
            }
            noInternetLayout.setVisibility(View.INVISIBLE);
            // The first load failed, so the empty layout is shown as a retry target.
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void removeLoadingItem() {
        if (adapter != null) {
            // The index is taken before removal so notifyItemRemoved gets the position the item had. Only
            // the first placeholder occurrence is removed.
            int position = items.indexOf(loadingItem);
            items.remove(loadingItem);
            if (position != -1) {
                adapter.notifyItemRemoved(position);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sticker_fragment_layout;
    }

    @Override
    public void refreshRecent() {
        // Only the recent group reacts; the list is cleared before reloading so old entries are
        // not duplicated.
        if (getActivity() == null) {
            return;
        }
        if (groupName.equals(getActivity().getResources().getString(R.string.recently))) {
            items.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            loadTypographies();
        }
    }

    /**
     * Passes the chosen file source to the callback and, when it is not null, stores it in the
     * recent table and asks the host to refresh its recent lists. Nothing is recorded when
     * callback is null.
     */
    public final void deliverResult(FileImageSource source) {
        if (callback != null) {
            callback.onStickerChosen(source);
            if (source != null) {
                ImageFileRef ref = new ImageFileRef();
                ref.fileSource = source;
                RecentTypographyDao dao = (RecentTypographyDao) TableManager.getInstance().tableByName("tbl_recently_typography");
                dao.replaceEntry(ref);
                if (getActivity() != null && getActivity() instanceof EditorHost) {
                    ((EditorHost) getActivity()).refreshRecentLists();
                }
            }
        }

    }
}
