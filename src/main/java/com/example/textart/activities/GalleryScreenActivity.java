/*
 * Lists the device's MediaStore images in a grid or a list, grouped under date headers, and sends
 * a picked image to the crop screen or opens the camera. setupViews posts loadTask to the
 * background handler. The task queries one page and builds header-plus-image rows, then posts two
 * runnables to the main thread: the first merges the rows into the shared items list, and the
 * second refreshes the adapter, the empty view and the spinner and clears loading. The scroll
 * listeners, the swipe refresh and the task share page, loading and loadGeneration. Screen changes
 * push onto the ScreenStateManager stack only while this screen is on top.
 */
package com.example.textart.activities;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.PermissionActivity;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.source.image.UriImageSource;
import app.storage.QualityLevel;
import app.storage.SavedProject;
import app.storage.ScreenUtils;
import app.background.chooser.PhotoGalleryAdapter;
import app.ui.gallerysetting.GallerySettingDialog;
import app.ui.filelist.DateItem;
import app.ui.filelist.FileItem;
import app.ui.filelist.TimestampItem;
import app.util.compat.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GalleryScreenActivity extends PermissionActivity implements View.OnClickListener,
        PhotoGalleryAdapter.OnPhotoClickListener, GallerySettingDialog.OptionClickListener {

    /**
     * Page index that a swipe refresh resets to before reloading from the newest images.
     */
    public static final int START_PAGE = 0;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public ConstraintLayout emptyLayout;

    /**
     * Grid is the default layout. setupRecycler forces showName and showSize off in grid mode and
     * on in list mode, and the settings dialog can then toggle them.
     */
    public boolean gridMode = true;
    public boolean showSize = false;
    public boolean showName = false;
    public PhotoGalleryAdapter adapter;
    /**
     * Zero-based page number. loadTask multiplies it by 100 to get the query OFFSET, and the
     * scroll listeners increment it before asking for the next page.
     */
    public int page;
    /**
     * Set by a scroll listener once it has asked for the next page, and cleared by the last
     * main-thread runnable of loadTask. While it is true, further scrolling does not request more
     * pages.
     */
    public boolean loading;
    /**
     * Incremented on each swipe refresh. Each run of loadTask captures it at the start, so a merge
     * from a run that began before the refresh is discarded.
     */
    private volatile int loadGeneration;
    /**
     * The same list instance is passed to every PhotoGalleryAdapter, so it must be replaced in
     * place and never reassigned. In this class it is changed only on the main thread.
     */
    public List<DateItem> items = new ArrayList<>();
    public ImageView settingBtn;

    /**
     * Anchor position for the settings dialog, computed from the setting button on each click.
     */
    public int menuX;
    public int menuY;

    /**
     * Records a camera request made without permission, so onPermissionsGranted can finish it. The
     * enums are shared with MainActivity.
     */
    public MainActivity.PendingAction pendingAction = MainActivity.PendingAction.NONE;
    public MainActivity.MenuTarget pendingTarget = MainActivity.MenuTarget.NONE;
    /**
     * Runs on the background handler. It reads one page of images, groups it by date, and posts
     * the merge and the UI refresh to the main thread in that order.
     */
    public Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            ArrayList<DateItem> fileItems = new ArrayList<>();
            GalleryScreenActivity activity = GalleryScreenActivity.this;
            // The page is read when the task runs, not when it is posted, so the page++ done just
            // before refreshList is seen here.
            int currentPage = activity.page;
            final int generation = loadGeneration;
            // With 100 rows per page, page 2 gives OFFSET 200, which returns rows 201 to 300 of
            // the newest-first list.
            int offset = currentPage * 100;
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ArrayList<SavedProject> mySavedProjects = new ArrayList<>();
            // _data is the file path. It is passed both to the EXIF rotation lookup and to
            // SavedProject next to the content Uri.
            String[] projection = {"_id", "bucket_display_name", "_display_name", "_data", "date_modified"};
            Cursor cursor = null;
            if (activity != null) {
                try {
                    if (Build.VERSION.SDK_INT >= 29) {
                        // LIMIT/OFFSET is not used here, so all images come with the first page only
                        if (currentPage <= 0) {
                            cursor = activity.getContentResolver().query(contentUri, projection, null, null, "date_modified DESC");
                        }
                    } else {
                        cursor = activity.getContentResolver()
                                .query(contentUri, projection, null, null, "date_modified DESC LIMIT 100 OFFSET " + offset);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cursor = null;
                }
            }
            if (cursor != null) {
                try {
                    // getColumnIndexOrThrow throws if a column is missing. The finally block below
                    // still closes the cursor in that case.
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    int dateColumn = cursor.getColumnIndexOrThrow("date_modified");
                    int bucketColumn = cursor.getColumnIndexOrThrow("bucket_display_name");
                    int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
                    int dataColumn = cursor.getColumnIndexOrThrow("_data");
                    for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                        long id = cursor.getLong(idColumn);
                        // MediaStore stores date_modified in seconds, so it is converted to
                        // milliseconds; for example, 5 becomes 5000.
                        long dateModified = cursor.getLong(dateColumn) * 1000L;
                        String bucketName = cursor.getString(bucketColumn);
                        String displayName = cursor.getString(nameColumn);
                        String data = cursor.getString(dataColumn);
                        // The content Uri is the images collection Uri with the row id appended as
                        // the last path segment.
                        Uri imageUri = Uri.withAppendedPath(contentUri, "" + id);
                        // EXIF rotation is read once per row here on the background thread, not
                        // while binding views.
                        int rotation = AndroidUtils.getExifRotation(activity, imageUri, data);
                        mySavedProjects.add(new SavedProject(dateModified, imageUri.toString(), data, bucketName, displayName, rotation));
                    }
                } finally {
                    cursor.close();
                }
            }
            for (SavedProject item : mySavedProjects) {
                fileItems.add(new FileItem(item));
            }

            // An empty page queues no merge, but the refresh runnable below still runs.
            if (fileItems.size() > 0) {
                // group the images by date, each group headed by a timestamp item, newest first
                HashMap<String, List<DateItem>> map = new HashMap();
                final ArrayList<DateItem> itemList = new ArrayList();
                for (DateItem item : fileItems) {
                    // Rows are bucketed by their date string. put is needed for a new bucket and
                    // just stores the same list again for an existing one.
                    List<DateItem> items = map.get(item.getDate());
                    if (items != null) {
                        items.add(item);
                    } else {
                        items = new ArrayList();
                        items.add(item);
                    }
                    map.put(item.getDate(), items);
                }
                ArrayList<TimestampItem> tsList = new ArrayList();
                for (String key : map.keySet()) {
                    if (map.get(key).size() > 0) {
                        // The header takes the timestamp of the last row in its bucket. With the
                        // query sorted newest first, that is the oldest image of that date.
                        DateItem date = map.get(key).get(map.get(key).size() - 1);
                        tsList.add(new TimestampItem(date.timestamp));
                    }
                }
                // HashMap iteration order is arbitrary, so headers are sorted newest first;
                // timestamps 3000, 1000 and 2000 become 3000, 2000, 1000.
                Collections.sort(tsList, new Comparator<DateItem>() {
                    @Override
                    public int compare(DateItem ts1, DateItem ts2) {
                        if (ts1.timestamp < ts2.timestamp) {
                            return 1;
                        } else if (ts1.timestamp > ts2.timestamp) {
                            return -1;
                        }
                        return 0;
                    }
                });
                // Each header is followed directly by its bucket, giving rows of header, images,
                // header, images.
                for (TimestampItem item : tsList) {
                    itemList.add(item);
                    itemList.addAll(map.get(item.getDate()));
                }
                // Posted to the main Looper before the refresh runnable below, so the merge always
                // runs before notifyDataSetChanged.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Merged on the main thread, where the adapter reads the list. A page
                        // started before the last swipe refresh is dropped.
                        if (generation != loadGeneration) {
                            return;
                        }
                        // Finds the last date header already shown, so the new page can continue
                        // that date.
                        TimestampItem ts = null;
                        for (int i = items.size() - 1; i >= 0; i--) {
                            if (items.get(i) instanceof TimestampItem) {
                                ts = (TimestampItem) items.get(i);
                                break;
                            }
                        }
                        // No header yet means this is the first page, or the first page after a
                        // refresh, so the whole page is appended.
                        if (ts == null) {
                            items.addAll(itemList);
                        } else {
                            if (itemList.get(0) instanceof TimestampItem) {
                                // the first header of this page continues the last loaded date
                                if (ts.getDate().equals(((TimestampItem) itemList.get(0)).getDate())) {
                                    // For example, if the list ends under header D and this page
                                    // starts with header D, the repeated header is dropped and the
                                    // new images continue under the existing one.
                                    itemList.remove(0);
                                }
                                items.addAll(itemList);
                            }
                        }
                    }
                });
            }
            // Called on the background thread after the merge has been queued and before the
            // refresh is queued.
            notifyDataLoaded();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The empty layout is shown only when items is still empty after any merge
                    // queued earlier.
                    if (items.size() > 0) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }
                    // Clearing loading here lets the next scroll to the end request another page.
                    loading = false;
                }
            });
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_gallery_screen;
    }

    @Override
    public void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.chooser_gallery_rv);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.chooser_gallery_swipe_refesh);
        emptyLayout = (ConstraintLayout) findViewById(R.id.chooser_gallery_empty_layout);
        settingBtn = (ImageView) findViewById(R.id.chooser_gallery_setting_btn);
        // Order matters here. page is reset first, the generation is bumped so queued merges from
        // older runs are dropped, and the list is cleared and the adapter notified before the
        // reload starts.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = START_PAGE;
                loadGeneration++;
                items.clear();
                adapter.notifyDataSetChanged();
                refreshList();
            }
        });
        // First load, started as soon as the views are bound.
        refreshList();
    }

    @Override
    public void setupData() {
        findViewById(R.id.chooser_gallery_back_btn).setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        findViewById(R.id.chooser_gallery_camera_btn).setOnClickListener(this);
        // Builds the adapter and layout manager for the current gridMode.
        setupRecycler();
    }

    /**
     * The camera state is pushed and the screen opened only while the gallery is the current
     * state. The log entry is written either way.
     */
    public final void openCameraScreen() {
        ScreenStateManager mgr = (ScreenStateManager) BaseApplication.appConfig;
        if (mgr.currentState() == ScreenState.CHOOSER_GALLERY_SCREEN_STATE) {
            mgr.stateStack.add(ScreenState.CAMERA_SCREEN_STATE);
            CameraScreenActivity.openCameraScreen(this);
        }
        mgr.logState("galleryOpenCamera");
    }

    @Override
    public void onScreenFinishRequested(ScreenState screenState) {
        if (screenState == ScreenState.CHOOSER_GALLERY_SCREEN_STATE) {
            finish();
        }
    }

    /**
     * Finishes a camera click that had to wait for permission. It clears the pending action first
     * and opens the camera only if the click target was the camera.
     */
    @Override
    public void onPermissionsGranted() {
        switch (pendingAction) {
            case CAMERA:
                pendingAction = MainActivity.PendingAction.NONE;
                if (hasCameraPermission()) {
                    if (pendingTarget == MainActivity.MenuTarget.CAMERA) {
                        openCameraScreen();
                        return;
                    }
                    return;
                }
                // If camera permission is still missing, the pending action is set again and
                // permission is requested again.
                pendingAction = MainActivity.PendingAction.CAMERA;
                requestCameraPermission();
                return;
            default:
                return;
        }
    }

    /**
     * removeCallbacks drops a copy of loadTask that is queued but not yet started, so at most one
     * more run is pending. A run already in progress finishes.
     */
    public final void refreshList() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        getBackgroundHandler().removeCallbacks(loadTask);
        getBackgroundHandler().post(loadTask);
    }

    /**
     * Called on start and on every layout toggle. Scroll listeners and item decorations are
     * cleared first, so repeated calls do not stack decorations or fire duplicate page requests.
     */
    public final void setupRecycler() {
        float itemWidth;
        int padding;
        recyclerView.setHasFixedSize(true);
        recyclerView.clearOnScrollListeners();
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        if (gridMode) {
            showName = false;
            showSize = false;
            itemWidth = getResources().getDimension(R.dimen.size_item_photo_grid);
            padding = (int) getResources().getDimension(R.dimen.gallery_item_padding);
            // The available width is the screen width minus the side padding on both sides.
            // spans[0] is used as the column count, and spans[1] is passed to the adapter.
            final int[] spans = ScreenUtils.calculateGrid((int) itemWidth, ScreenUtils.getScreenWidth() - (padding * 2));
            GridLayoutManager layoutManager = new GridLayoutManager(this, spans[0]);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Date headers take the full row. Each image takes one column.
                    if (items.get(position) instanceof TimestampItem) {
                        return spans[0];
                    }
                    return 1;
                }
            });
            // A new adapter is created on every call, but it keeps sharing the same items list, so
            // loaded rows survive a layout switch.
            adapter = new PhotoGalleryAdapter(this, items, this, spans[1], padding, gridMode, showSize, showName);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setPadding(padding, 0, padding, 0);
            recyclerView.addItemDecoration(new PhotoGalleryAdapter.PhotoItemDecoration(padding));
            final GridLayoutManager gridLayoutManager = layoutManager;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy != 0 skips scroll callbacks that report no movement. The next page is
                    // asked for only when the last fully shown position is the adapter's last position and no load is
                    // running.
                    if (!loading && dy != 0 && gridLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        swipeRefresh.setRefreshing(true);
                        // page is incremented before refreshList so the posted task reads the new
                        // page. loading is set right after the task is posted.
                        page++;
                        refreshList();
                        loading = true;
                    }
                }
            });
        } else {
            showName = true;
            showSize = true;
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
            recyclerView.setLayoutManager(layoutManager);
            // In list mode the adapter gets 0 for both the span value and the padding, and the
            // RecyclerView padding is removed.
            adapter = new PhotoGalleryAdapter(this, items, this, 0, 0, gridMode, showSize, showName);
            recyclerView.setPadding(0, 0, 0, 0);
            final LinearLayoutManager linearLayoutManager = layoutManager;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!loading && dy != 0 && linearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        swipeRefresh.setRefreshing(true);
                        page++;
                        refreshList();
                        loading = true;
                    }
                }
            });
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(DateItem dateItem, int position) {
        // Header rows are not clickable and are ignored here.
        if (dateItem instanceof FileItem) {
            FileItem fileItem = (FileItem) dateItem;
            UriImageSource imageSource = new UriImageSource(fileItem.info);
            // A source that yields no size, or a zero or negative width or height, shows a toast
            // and opens nothing. The size is read through the same stream the crop screen decodes
            // (the content Uri from API 29), not through the file path.
            int[] size = imageSource.getImageSize();
            if (size == null || size[0] <= 0 || size[1] <= 0) {
                AndroidUtils.showToast(QualityLevel.NORMAL, getString(R.string.open_image_failed));
                return;
            }
            ScreenStateManager mgr = (ScreenStateManager) BaseApplication.appConfig;
            // The crop state is pushed only while the gallery is the current state. The log entry
            // is written regardless.
            if (mgr.currentState() == ScreenState.CHOOSER_GALLERY_SCREEN_STATE) {
                mgr.stateStack.add(ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE);
                CropImageScreenActivity.start(this, imageSource);
            }
            mgr.logState("chooserGalleryPickedImage");
        }
    }

    @Override
    public void onOptionClicked(int id) {
        switch (id) {
            case R.id.chooser_gallery_setting_dialog_dislaylist_btn:
                // Switching between grid and list rebuilds the whole recycler, because the layout
                // manager, padding and decorations all differ.
                gridMode = !gridMode;
                setupRecycler();
                return;
            case R.id.chooser_gallery_setting_dialog_name_file:
                // The name and size toggles update the existing adapter in place and redraw it,
                // without rebuilding the recycler.
                showName = !showName;
                PhotoGalleryAdapter photoGalleryAdapter = adapter;
                if (photoGalleryAdapter != null) {
                    photoGalleryAdapter.showName = showName;
                    photoGalleryAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case R.id.chooser_gallery_setting_dialog_size_file:
                showSize = !showSize;
                PhotoGalleryAdapter adapt = adapter;
                if (adapt != null) {
                    adapt.showSize = showSize;
                    adapt.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                return;
        }
    }


    public void onClick(View b) {
        switch (b.getId()) {
            case R.id.chooser_gallery_back_btn:
                exitChooser();
                return;
            case R.id.chooser_gallery_camera_btn:
                resumed = true;
                if (hasCameraPermission()) {
                    openCameraScreen();
                    return;
                }
                // Remembers the camera click so onPermissionsGranted can open the camera once
                // permission is granted.
                pendingTarget = MainActivity.MenuTarget.CAMERA;
                pendingAction = MainActivity.PendingAction.CAMERA;
                requestCameraPermission();
                return;
            case R.id.chooser_gallery_setting_btn:
                // The anchor is half a menu button size up and left of the setting button's
                // bottom-right corner; with right 1000 and a size of 48, menuX is 976.
                menuX = (int) (settingBtn.getRight() - (getResources().getDimension(R.dimen.btn_menu_size) / 2));
                menuY = (int) (settingBtn.getBottom() - (getResources().getDimension(R.dimen.btn_menu_size) / 2));
                GallerySettingDialog dialog = GallerySettingDialog.newInstance(menuX, menuY, gridMode, showSize, showName);
                // Setting listener2 makes the dialog report option clicks back to onOptionClicked.
                dialog.listener2 = this;
                dialog.show(getSupportFragmentManager(), GallerySettingDialog.class.getSimpleName());
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        exitChooser();
    }

    /**
     * The state is popped and the activity finished only when the gallery is the current state.
     * Otherwise only the log entry is written.
     */
    public final void exitChooser() {
        ScreenStateManager mgr = (ScreenStateManager) BaseApplication.appConfig;
        if (mgr.currentState() == ScreenState.CHOOSER_GALLERY_SCREEN_STATE) {
            mgr.popState();
            finish();
        }
        mgr.logState("galleryScreenOnBack");
    }
}
