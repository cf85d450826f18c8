/*
 * Shows one sticker group as a grid and fills it from one of three sources: files in the sticker
 * folder for the "mine" group, rows of the recent-sticker table for the "recently" group, and
 * paged online results for every other group. Loads start in loadStickers, or in
 * loadOnlineStickers, which checks the network first. Results come back through onListLoaded or
 * onError, which append to the shared stickers list and switch between the empty, no-internet and
 * loading layouts. A tap downloads the sticker if needed and hands it to selectionListener through
 * applySticker, which also records it as recent. A long press offers to delete the sticker's file.
 * StickerScrollListener and StickerGridSpanSizeLookup read this fragment's public fields directly.
 */
package editor.sticker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.table.RecentStickerDao;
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
import app.storage.ImageStorage;
import app.storage.QualityLevel;
import app.storage.ScreenUtils;
import app.ui.dialog.ConfirmDialog;
import app.ui.fragment.LayoutFragment;
import app.util.compat.AndroidUtils;

import com.example.textart.activities.EditorScreenActivity;
import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerFragment extends LayoutFragment implements ListCallback<ImageFileRef>, View.OnClickListener, StickerAdapter.ItemActionListener, RecentRefreshListener, ChangeTracker.Listener {
    public static final int ZERO_INDEX = 0;

    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public LinearLayout noInternetLayout;
    public LinearLayout loadingLayout;
    public NestedScrollView scrollView;

    public StickerAdapter stickerAdapter;
    public GridLayoutManager gridLayoutManager;

    public EditorHost editorHost;

    public String groupName;
    /**
     * Page requested from the repository. It is set to 1 before the first load, and
     * StickerScrollListener increments it before each next-page load.
     */
    public int pageNumber = 0;
    /**
     * Set only when onError receives code -1, and nothing here resets it. Once it is set,
     * StickerScrollListener stops requesting further pages.
     */
    public boolean hasError;
    /**
     * True from loadStickers until onListLoaded or onError runs. StickerScrollListener ignores
     * scrolls while it is set, so only one page request is in flight at a time.
     */
    public boolean loadingInProgress;
    public int pageSize = 30;
    public RecentStickerDao recentTable;
    /**
     * Target cell size in pixels. It comes from the dimension resource and may be enlarged in
     * onActivityCreated.
     */
    public float itemSize;

    /**
     * False until the first onListLoaded. While it is false, loadStickers shows the loading layout
     * and onError shows the empty layout. It is set back to false when there is no network.
     */
    public boolean hasLoaded;
    /**
     * Position of the last tapped item. A download that finishes applies its sticker only if its
     * position is still selected, so a slow earlier tap cannot override a later one.
     */
    public int selectedIndex = -1;
    public StickerGroupPagerAdapter.StickerSelectionListener selectionListener;

    public List<StickerItem> stickers = new ArrayList<>();
    /**
     * Placeholder row whose label "loading" makes the span lookup give it a full row. The scroll
     * listener appends it, and removeLoadingItem takes it out.
     */
    public StickerItem loadingItem;
    /**
     * Size of stickers recorded just before an online page request. onListLoaded uses it to notify
     * only the inserted range, then resets it to 0.
     */
    public int pendingOffset;

    public View rootView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editorHost = (EditorHost) getActivity();
        ImageFileRef item = new ImageFileRef();
        item.label = "loading";
        loadingItem = new StickerItem(item);

        if (editorHost == null)
            return;
        // Estimates how many cells fit in the footer: columns across the screen width times rows
        // in the footer height plus one. Example: with itemSize 100, width 1080 and footer 450,
        // that gives 10 columns and 5 rows, so 50 cells. Because 50 exceeds pageSize 30, itemSize
        // becomes max(1080/5, 450/5) = 216.
        itemSize = getResources().getDimension(R.dimen.editor_decoration_item_size);
        int w = ScreenUtils.getScreenWidth();
        int nbColumn = (int) (w / itemSize);
        int count = editorHost.getFooterHeight();
        int size = (int) (count / itemSize) + 1;

        if (nbColumn * size > pageSize) {
            itemSize = Math.max(w / 5, count / 5);
        }

        Bundle arguments = getArguments();
        if (arguments != null)
            groupName = arguments.getString("GROUP_NAME_KEY");

        Log.d("abba", "onActivityCreated: " + groupName);
        if (getActivity() == null)
            return;

        // Before layout the recycler width can be 0, so the screen width is used instead. With
        // width 1080 and itemSize 216 this gives 5 columns of 216 pixels each.
        int width = recyclerView.getWidth();
        if (width <= 0)
            width = ScreenUtils.getScreenWidth();
        nbColumn = (int) (width / itemSize);
        int itemWidth = width / nbColumn;

        gridLayoutManager = new GridLayoutManager(getActivity(), nbColumn);
        // The lookup reads the stickers list by adapter position, so the list and the adapter must
        // stay in step.
        gridLayoutManager.setSpanSizeLookup(new StickerGridSpanSizeLookup(this, nbColumn));

        stickerAdapter = new StickerAdapter(getActivity(), stickers, itemWidth, this, groupName, nbColumn);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(stickerAdapter);
        scrollView.setOnScrollChangeListener(new StickerScrollListener(this));

        if (getActivity() == null || TextUtils.isEmpty(groupName))
            return;

        // Online paging starts at page 1.
        pageNumber = 1;
        // Group names are compared with localized strings. The two local groups load at once,
        // while any other group goes through the network check first.
        if (TextUtils.equals(groupName, getString(R.string.recently))
                || TextUtils.equals(groupName, getString(R.string.mine))) {
            loadStickers();
        } else {
            loadOnlineStickers();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registers for ChangeTracker updates so that onChanged redraws the grid. onResume adds
        // the fragment back only if it is missing, which avoids duplicates, and onDetach removes
        // it.
        ChangeTracker.getInstance().listeners.add(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ChangeTracker.getInstance().listeners.contains(this))
            ChangeTracker.getInstance().listeners.add(this);
    }

    @Override
    public void onDetach() {
        ChangeTracker.getInstance().listeners.remove(this);
        super.onDetach();
    }

    @Override
    public void onListLoaded(List<ImageFileRef> items) {
        // Both flags are updated before the attachment check, so a result that arrives after
        // detaching cannot leave loadingInProgress stuck at true.
        loadingInProgress = false;
        if (!hasLoaded) hasLoaded = true;

        if (getActivity() == null || !isAdded())
            return;

        removeLoadingItem();

        // Local groups show the empty layout when nothing came back. Online groups always hide it,
        // even when a page is empty.
        if (TextUtils.equals(groupName, getString(R.string.recently))
                || TextUtils.equals(groupName, getString(R.string.mine))) {
            if (items.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }

        noInternetLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        List<StickerItem> newList = new ArrayList<>();
        for (ImageFileRef i : items) {
            newList.add(new StickerItem(i));
        }

        if (newList.size() > 0)
            stickers.addAll(newList);

        if (stickerAdapter != null) {
            // When a request started with a non-empty list and the list grew past that size, only
            // the new range is announced. The first page, and every local load, triggers a full
            // refresh instead.
            if (pendingOffset > 0 && stickers.size() > pendingOffset) {
                stickerAdapter.notifyItemRangeInserted(pendingOffset, items.size());
            } else {
                stickerAdapter.notifyDataSetChanged();
            }
        }

        // Reset so that the next load that did not record an offset falls back to a full refresh.
        pendingOffset = 0;
    }

    @Override
    public void onChanged() {
        // Called by ChangeTracker. The adapter is null until onActivityCreated has run.
        if (stickerAdapter == null)
            return;
        stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isCancelled() {
        // Reports cancellation once the fragment is detached or no longer added.
        return isDetached() || !isAdded();
    }

    @Override
    public void onItemLongClick(StickerItem item, int position) {
        if (getContext() == null || getFragmentManager() == null)
            return;
        // The dialog is configured only through these argument keys: no title, a delete message, a
        // visible cancel button and empty button texts.
        String message = getContext().getString(R.string.editor_txt_confirm_delete_sticker);
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "");
        bundle.putString("DES", message);
        bundle.putBoolean("HIDE_CANCEL", false);
        bundle.putBoolean("NO_TITLE", true);
        bundle.putString("POS_BUTTON_TEXT", "");
        bundle.putString("NEG_BUTTON_TEXT", "");
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), null);

        dialog.callback = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

                if (getActivity() != null && getActivity() instanceof EditorHost) {

                    // If the host reports the sticker's path as in use, nothing is deleted and a
                    // toast is shown instead.
                    if (!((EditorHost) getActivity()).isSourceInUse(item.sticker.fileSource.getPathOrEmpty())) {

                        File file = new File(item.sticker.fileSource.getPathOrEmpty());
                        // If the file is missing or cannot be deleted, nothing else changes: the
                        // recent row and the grid item both stay.
                        if (!(file.exists() && file.delete())) {
                            return;
                        }

                        if (recentTable == null) {
                            recentTable = (RecentStickerDao) TableManager.getInstance().tableByName("tbl_recently_sticker");
                        }

                        // Recent rows are keyed by path, so the deleted sticker also disappears
                        // from the recent list.
                        recentTable.deleteByKey(item.sticker.fileSource.getPathOrEmpty());
                        stickers.remove(item);
                        if (stickerAdapter != null)
                            stickerAdapter.notifyDataSetChanged();

                        // Removing the last sticker swaps the grid for the empty layout.
                        if (stickers.isEmpty()) {
                            recyclerView.setVisibility(View.INVISIBLE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                        ((EditorHost) getActivity()).refreshRecentLists();
                    } else {
                        AndroidUtils.showToast(QualityLevel.NORMAL, getActivity().getResources().getString(R.string.txt_cant_delete_sticker));
                    }
                }

            }

            @Override
            public void onCancel() {
                // Only cancel dismisses the dialog explicitly here; the confirm path does not
                // dismiss it.
                dialog.dismissWhenReady();
            }
        };
    }

    @Override
    public void onItemClick(final StickerItem item, final int position) {
        // Recorded before any download starts, so the callback can tell whether the user has
        // tapped another item in the meantime.
        selectedIndex = position;
        // isDownloaded items are applied from their current fileSource with no download.
        if (item.isDownloaded()) {
            applySticker(item.sticker.fileSource);
        } else {
            String name = item.sticker.name;

            StickerCallback callback = new StickerCallback() {
                @Override
                public void onError(int code) {
                    // On failure the item's source is dropped and only that cell is redrawn.
                    item.sticker.fileSource = null;
                    AndroidUtils.showToast(QualityLevel.HIGH, "Download failed!");

                    if (stickerAdapter != null) {
                        stickerAdapter.notifyItemChanged(position);
                    }
                }

                @Override
                public boolean isCancelled() {
                    return isDetached() || !isAdded();
                }

                @Override
                public void onSuccess(Object result) {
                    FileImageSource fileSource = (FileImageSource) result;
                    item.sticker.fileSource = fileSource;

                    // The downloaded source is always stored on the item, but it is applied only
                    // if this item is still the selected one.
                    if (position == selectedIndex) {
                        applySticker(fileSource);
                    }

                    if (stickerAdapter != null) {
                        stickerAdapter.notifyItemChanged(position);
                    }
                }
            };


            StickerDownloadTask task = new StickerDownloadTask(name, callback);
            // Runs on the shared download executor, and the result arrives through the callback.
            DownloadHub.executor.execute(task);
        }
    }

    /**
     * With a network the stickers are loaded. Otherwise the no-internet layout is shown and hasLoaded
     * is reset, so the next load shows the loading layout again. View changes are posted to the
     * main handler because this body runs on the activity's handler.
     */
    public final void loadOnlineStickers() {
        // Only EditorScreenActivity supplies the handler used for the check, so any other host
        // loads nothing.
        if (!(getActivity() instanceof EditorScreenActivity)) {
            return;
        }

        ((EditorScreenActivity) getActivity()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The network check runs on the activity handler, and every view change is posted
                // to the main handler.
                if (ScreenUtils.isNetworkAvailable()) {
                    BaseApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadStickers();
                        }
                    });
                } else {
                    BaseApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setVisibility(View.INVISIBLE);
                            loadingLayout.setVisibility(View.INVISIBLE);
                            noInternetLayout.setVisibility(View.VISIBLE);
                            hasLoaded = false;
                        }
                    });
                }

                // The activity is told that loading is done whether or not a network was
                // available.
                if (getActivity() != null) {
                    ((EditorScreenActivity) getActivity()).notifyDataLoaded();
                }
            }
        });
    }

    public final void loadStickers() {
        loadingInProgress = true;
        // Layout changes happen before the activity check, so they apply even when the load itself
        // is skipped.
        noInternetLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);

        if (!hasLoaded) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (getActivity() == null)
            return;

        if (groupName.equals(getActivity().getResources().getString(R.string.mine))) {
            if (!(getActivity() instanceof EditorScreenActivity)) {
                return;
            }

            ((EditorScreenActivity) getActivity()).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the activity handler. It lists the top level of the sticker folder,
                    // keeps only entries that still exist, and wraps each one as a reference with
                    // an empty label and name.
                    final List<ImageFileRef> items = new ArrayList<>();
                    ImageStorage storage = ImageStorage.instance;
                    ArrayList<File> files = new ArrayList<>();
                    String folderPath = storage.folderFor(ImageStorage.FolderType.STICKER);
                    if (AndroidUtils.fileExists(folderPath)) {
                        File[] folderFiles = new File(folderPath).listFiles();
                        if (folderFiles != null) {
                            files.addAll(Arrays.asList(folderFiles));
                        }
                    }

                    for (File f : files) {
                        if (!f.exists()) {
                            continue;
                        }

                        ImageFileRef ref = new ImageFileRef();
                        ref.fileSource = new FileImageSource(f);
                        ref.label = "";
                        ref.name = "";
                        items.add(ref);
                    }

                    // onListLoaded touches views, so the result is delivered on the main handler.
                    BaseApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onListLoaded(items);
                        }
                    });

                    if (getActivity() != null) {
                        ((EditorScreenActivity) getActivity()).notifyDataLoaded();
                    }
                }
            });
        } else if (groupName.equals(getActivity().getResources().getString(R.string.recently))) {
            if (!(getActivity() instanceof EditorScreenActivity)) {
                return;
            }

            ((EditorScreenActivity) getActivity()).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (recentTable == null) {
                        // Looked up lazily by table name. The same instance is shared with
                        // applySticker and the delete path.
                        recentTable = (RecentStickerDao) TableManager.getInstance().tableByName("tbl_recently_sticker");
                    }

                    List<ImageFileRef> refs = recentTable.findAll();
                    final List<ImageFileRef> items = new ArrayList<>();

                    for (ImageFileRef item : refs) {
                        if (item == null)
                            continue;
                        // Inserting each row at index 0 reverses the table's order and skips null
                        // rows. For example, rows A, null, B, C are shown as C, B, A.
                        items.add(0, item);
                    }

                    BaseApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onListLoaded(items);
                        }
                    });

                    if (getActivity() != null) {
                        ((EditorScreenActivity) getActivity()).notifyDataLoaded();
                    }
                }
            });
        } else {
            // Recorded before the asynchronous request so that onListLoaded can announce just the
            // appended range.
            pendingOffset = stickers.size();
            // This fragment receives the outcome through onListLoaded or onError.
            StickerRepository.instance.loadPhotos("sticker", groupName, pageNumber, pageSize, this);
        }
    }

    /**
     * Hands the source to selectionListener first, even when it is null. Only a non-null source is
     * then written to the recent table, after which the host refreshes its recent lists. Without a
     * listener, nothing is applied or recorded.
     */
    public final void applySticker(FileImageSource source) {
        if (selectionListener == null) {
            return;
        }

        selectionListener.onStickerChosen(source);
        if (source == null) {
            return;
        }

        if (recentTable == null) {
            recentTable = (RecentStickerDao) TableManager.getInstance().tableByName("tbl_recently_sticker");
        }

        ImageFileRef ref = new ImageFileRef();
        ref.fileSource = source;
        recentTable.replaceEntry(ref);

        if (getActivity() == null || !(getActivity() instanceof EditorHost)) {
            return;
        }

        ((EditorHost) getActivity()).refreshRecentLists();
    }


    /**
     * Does nothing until the adapter exists. The index is taken before removal so that the right
     * position is notified. If the placeholder is absent, the list is unchanged and no
     * notification is sent.
     */
    public final void removeLoadingItem() {
        if (stickerAdapter == null) {
            return;
        }

        int index = stickers.indexOf(loadingItem);
        stickers.remove(loadingItem);

        if (index != -1) {
            stickerAdapter.notifyItemRemoved(index);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * An error code of -1 sets hasError, which stops scroll paging. If items have already loaded,
     * they stay and only the spinner hides. Otherwise the empty layout appears, and tapping it
     * retries.
     */
    @Override
    public void onError(int code) {
        loadingInProgress = false;

        if (code == -1) hasError = true;

        if (getActivity() == null || !isAdded()) {
            return;
        }

        removeLoadingItem();
        loadingLayout.setVisibility(View.INVISIBLE);

        if (hasLoaded) {
            return;
        }

        noInternetLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sticker_fragment_layout;
    }

    /**
     * Intentionally empty; the views are bound in bindViews.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void bindViews(View v) {
        emptyLayout = v.findViewById(R.id.item_sticker_empty_layout);
        noInternetLayout = v.findViewById(R.id.item_sticker_nointernet_layout);
        loadingLayout = v.findViewById(R.id.item_sticker_loading_layout);

        recyclerView = v.findViewById(R.id.item_sticker_rv);
        scrollView = v.findViewById(R.id.item_sticker_needscrollview);

        // With nested scrolling off on the recycler, the enclosing NestedScrollView does the
        // scrolling, and that is the view StickerScrollListener watches.
        recyclerView.setNestedScrollingEnabled(false);
        noInternetLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        scrollView.setNestedScrollingEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Both layouts retry through the network check. For the local groups this still ends in
        // loadStickers, which branches on the group name.
        switch (v.getId()) {
            case R.id.item_sticker_empty_layout:
                loadOnlineStickers();
                break;
            case R.id.item_sticker_nointernet_layout:
                loadOnlineStickers();
                break;
        }
    }

    @Override
    public void refreshRecent() {
        if (getActivity() == null)
            return;

        // Only the "recently" group reloads. The list is cleared and the adapter notified before
        // reading the table. hasLoaded stays true, so no loading layout is shown.
        if (groupName.equals(getActivity().getResources().getString(R.string.recently))) {
            stickers.clear();
            if (stickerAdapter != null)
                stickerAdapter.notifyDataSetChanged();
            loadStickers();
        }
    }
}
