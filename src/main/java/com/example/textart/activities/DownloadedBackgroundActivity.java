/*
 * Shows a grid of background images for one group, named by the intent's group name: either
 * recently used or downloaded backgrounds. The posted setup in setupViews sizes the grid, builds
 * the adapter over the shared backgrounds list and starts the first load. setupData wires the back
 * button, the title and pull-to-refresh, which clears the list and loads again. Each load task
 * runs on the background handler and reads its table. It keeps rows whose file still exists and
 * deletes the rest, then posts to the main handler to append the images, show the grid and stop
 * the spinner.
 */
package com.example.textart.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.BaseActivity;
import app.screen.handler.ScreenStateManager;
import app.source.image.FileImageSource;
import app.source.image.ScreenState;
import app.storage.ScreenUtils;
import app.storage.model.StringPair;
import app.storage.model.TextHolder;
import app.cache.table.BackgroundTable;
import app.cache.table.RecentBackgroundDao;
import app.cache.table.TableManager;
import app.background.chooser.PhotoAdapter;
import app.ui.filelist.FolderWrapper;
import app.ui.savedtabs.PhotoGridAdapter.GridSpacingDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedBackgroundActivity extends BaseActivity implements View.OnClickListener, PhotoAdapter.PhotoListener {
    public static final int DEFAULT_POSITION = 0;
    public TextView titleView;
    /**
     * Shown as the title and compared by reloadBackgrounds with the localized recently and
     * downloaded strings. Any other value, including null, starts no load.
     */
    public String groupName;
    public RecyclerView recyclerView;
    public PhotoAdapter adapter;
    /**
     * The adapter is given this same list instance, so it is only ever cleared and refilled, never
     * replaced. The load tasks collect entries on the background handler, then append them to it
     * and notify the adapter through the main handler.
     */
    public final List<FolderWrapper> backgrounds = new ArrayList<>();
    public ImageView backButton;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_downloaded_background;
    }

    @Override
    public void setupViews() {
        this.backButton = (ImageView) findViewById(R.id.downloaded_bg_screen_btn_back);
        this.titleView = (TextView) findViewById(R.id.downloaded_bg_screen_tv_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.downloaded_bg_rv_photo);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.downloaded_bg_screen_swipe_layout);
        // Posted so the grid is sized after the RecyclerView has been laid out, because
        // calculateGrid is handed that view.
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                float imageSize = DownloadedBackgroundActivity.this.getResources().getDimension(R.dimen.size_item_photo_grid);
                float padding = DownloadedBackgroundActivity.this.getResources().getDimension(R.dimen.gallery_item_padding);
                // Only left and right padding is set, and the same padding is handed to the
                // adapter for its items.
                DownloadedBackgroundActivity.this.recyclerView.setPadding((int) padding, 0, (int) padding, 0);
                // sizes[0] is used as the span count for both the layout manager and the spacing
                // decoration, and sizes[1] is passed to the adapter as the item size.
                int[] sizes = ScreenUtils.calculateGrid((int) imageSize, DownloadedBackgroundActivity.this.recyclerView);
                GridLayoutManager layoutManager = new GridLayoutManager(DownloadedBackgroundActivity.this, sizes[0]);
                DownloadedBackgroundActivity.this.recyclerView.setLayoutManager(layoutManager);
                DownloadedBackgroundActivity.this.adapter = new PhotoAdapter(DownloadedBackgroundActivity.this.backgrounds, sizes[1], (int) padding, DownloadedBackgroundActivity.this);
                DownloadedBackgroundActivity.this.recyclerView.setAdapter(DownloadedBackgroundActivity.this.adapter);
                DownloadedBackgroundActivity.this.recyclerView.addItemDecoration(new GridSpacingDecoration(sizes[0], true));
                // The spinner is started before the first load, and each load task stops it from
                // the main handler when it finishes.
                DownloadedBackgroundActivity.this.refreshLayout.setRefreshing(true);
                DownloadedBackgroundActivity.this.reloadBackgrounds();
            }
        });
    }

    @Override
    public void onBackPressed() {
        ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
        // When another state is on top, back does nothing and the activity stays open, because
        // super.onBackPressed is not called.
        if (stateManager.currentState() == ScreenState.DOWNLOADED_BACKGROUND_SCREEN_STATE) {
            stateManager.popState();
            finish();
        }
    }

    @Override
    public void setupData() {
        this.backButton.setOnClickListener(this);
        // The group name comes from the intent extra and decides which table reloadBackgrounds
        // reads.
        this.groupName = getIntent().getStringExtra("extra_group_background");
        this.titleView.setText(this.groupName);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The tasks only append to the list, so a refresh must empty it first. The adapter
                // can still be null if the posted grid setup has not run yet.
                DownloadedBackgroundActivity.this.backgrounds.clear();
                if (DownloadedBackgroundActivity.this.adapter != null) {
                    DownloadedBackgroundActivity.this.adapter.notifyDataSetChanged();
                }
                DownloadedBackgroundActivity.this.reloadBackgrounds();
            }
        });
    }

    /**
     * removeCallbacks drops a queued, not yet started run of the same task before posting it
     * again, so repeated refreshes leave at most one pending run per task.
     */
    public final void reloadBackgrounds() {
        if (TextUtils.equals(this.groupName, getString(R.string.recently))) {
            getBackgroundHandler().removeCallbacks(this.loadRecentlyTask);
            getBackgroundHandler().post(this.loadRecentlyTask);
        } else if (TextUtils.equals(this.groupName, getString(R.string.downloaded))) {
            getBackgroundHandler().removeCallbacks(this.loadDownloadedTask);
            getBackgroundHandler().post(this.loadDownloadedTask);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.downloaded_bg_screen_btn_back) {
            onBackPressed();
        }
    }

    public Runnable loadRecentlyTask = new Runnable() {
        @Override
        public void run() {
            // Each row's text is a file path, and it is also the key used to delete the row below.
            List<TextHolder> files = ((RecentBackgroundDao) TableManager.getInstance().tableByName("tbl_recently_background")).findAll();
            // With no rows the grid is hidden and the spinner stopped. The list is not touched, so
            // after a refresh it stays empty.
            if (files.size() == 0) {
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadedBackgroundActivity.this.recyclerView.setVisibility(8);
                        DownloadedBackgroundActivity.this.refreshLayout.setRefreshing(false);
                    }
                });
            } else {
                // Rows are walked from last to first, so the grid shows them in reverse findAll
                // order.
                final List<FolderWrapper> loaded = new ArrayList<>();
                for (int i = files.size() - 1; i >= 0; i--) {
                    File file = new File(((TextHolder) files.get(i)).text);
                    // A row whose file is gone is deleted from the table so later loads skip it.
                    // For example, three rows with the middle file missing give two images and
                    // leave two rows.
                    if (file.exists()) {
                        loaded.add(new FolderWrapper(new FileImageSource(file)));
                    } else {
                        TableManager.getInstance().tableByName("tbl_recently_background").deleteByKey(((TextHolder) files.get(i)).text);
                    }
                }
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadedBackgroundActivity.this.backgrounds.addAll(loaded);
                        // If every file was missing, nothing is appended, so the grid's visibility
                        // and the adapter are left as they were and only the spinner stops.
                        if (DownloadedBackgroundActivity.this.backgrounds.size() > 0) {
                            DownloadedBackgroundActivity.this.recyclerView.setVisibility(0);
                            if (DownloadedBackgroundActivity.this.adapter != null) {
                                DownloadedBackgroundActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                        DownloadedBackgroundActivity.this.refreshLayout.setRefreshing(false);
                    }
                });
            }
            // This runs on the background handler right after the post is queued, so it can run
            // before the main handler has appended the images.
            DownloadedBackgroundActivity.this.notifyDataLoaded();
        }
    };
    public Runnable loadDownloadedTask = new Runnable() {
        @Override
        public void run() {
            // Each row pairs a key in first with a file path in second.
            List<StringPair> downloadedFiles = ((BackgroundTable) TableManager.getInstance().tableByName("tbl_downloaded_background")).findAll();
            if (downloadedFiles.size() == 0) {
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadedBackgroundActivity.this.recyclerView.setVisibility(8);
                        DownloadedBackgroundActivity.this.refreshLayout.setRefreshing(false);
                    }
                });
            } else {
                final List<FolderWrapper> loaded = new ArrayList<>();
                for (int i = downloadedFiles.size() - 1; i >= 0; i--) {
                    File file = new File(((StringPair) downloadedFiles.get(i)).second);
                    if (file.exists()) {
                        loaded.add(new FolderWrapper(new FileImageSource(file)));
                    } else {
                        // The file is read from second, but the row is deleted by its key in
                        // first.
                        TableManager.getInstance().tableByName("tbl_downloaded_background").deleteByKey(((StringPair) downloadedFiles.get(i)).first);
                    }
                }
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadedBackgroundActivity.this.backgrounds.addAll(loaded);
                        if (DownloadedBackgroundActivity.this.backgrounds.size() > 0) {
                            DownloadedBackgroundActivity.this.recyclerView.setVisibility(0);
                            if (DownloadedBackgroundActivity.this.adapter != null) {
                                DownloadedBackgroundActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                        DownloadedBackgroundActivity.this.refreshLayout.setRefreshing(false);
                    }
                });
            }
            DownloadedBackgroundActivity.this.notifyDataLoaded();
        }
    };
}
