/*
 * Lets the user browse an online photo group page by page in a grid, download one, and pass it on
 * to the crop screen. The grid is sized after layout, and that step also starts the first load.
 * Connectivity changes and retry taps funnel through reloadContent into reloadRunnable, which
 * checks the network on the background handler and then calls fetchPage on the main handler.
 * fetchPage asks DownloadHub for the current page, with this activity as the callback.
 * onListLoaded appends the results and onError shows the empty state. Taps download missing files
 * and track the single selected background, which the Next button stores as recent and hands to
 * the crop screen.
 */
package com.example.textart.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.BaseActivity;
import app.storage.model.TextHolder;
import app.cache.table.RecentBackgroundDao;
import app.cache.table.TableManager;
import app.download.BackgroundCallback;
import app.download.DownloadHub;
import app.download.ListCallback;
import app.screen.handler.OnlineNetworkCallback;
import app.screen.handler.OnlineScrollLoadListener;
import app.screen.handler.ScreenStateManager;
import app.source.image.FileImageSource;
import app.source.image.ScreenState;
import app.background.chooser.OnlinePhotoAdapter;
import app.ui.filelist.SettingsWrapper;
import app.ui.savedtabs.PhotoGridAdapter.GridSpacingDecoration;
import app.storage.QualityLevel;
import app.storage.ScreenUtils;
import app.util.compat.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineBackgroundScreenActivity extends BaseActivity implements View.OnClickListener,
        ListCallback<SettingsWrapper>, OnlinePhotoAdapter.OnOnlinePhotoClickListener {
    public GridLayoutManager gridLayoutManager;
    public TextView nextButton;
    public RecyclerView photoRecyclerView;

    public ImageView backButton;
    public LinearLayout nextButtonContainer;
    public LinearLayout noInternetLayout;
    public TextView errorText;
    public TextView titleText;
    public ImageView errorImageView;
    public RelativeLayout bottomNoInternetLayout;
    public TextView retryButton;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Not read anywhere in this class.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Replaced by the intent extra in setupData, which may be null. The title then falls back to
     * the generic online library string.
     */
    public String photoGroup = "";
    /**
     * The page requested by fetchPage. The swipe refresh resets it to 1, and the scroll listener
     * gets the activity and with it access to this field.
     */
    public int page = 1;
    /**
     * A placeholder until the post in setupData replaces it with a value derived from the grid.
     */
    public int pageSize = 10;
    public boolean loading;
    public List<SettingsWrapper> items = new ArrayList<>();
    public OnlinePhotoAdapter adapter;
    /**
     * The last tapped position. Download callbacks compare their own position against it to decide
     * whether their result should become the selection.
     */
    public int selectedPosition = -1;
    public FileImageSource selectedBackground;
    public boolean downloading;
    /**
     * The page whose results were last appended. reloadRunnable refetches when it differs from
     * page. For example, if page 2 has loaded and page is now 3, a reconnect fetches page 3.
     */
    private int loadedPage = 0;

    public ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Used only below Android P, where it is registered for the connectivity broadcast in
     * finishIfNoScreen.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadContent(OnlineBackgroundScreenActivity.this);
        }
    };

    /**
     * Removing before posting leaves at most one pending reload on the background handler, even
     * when several network events arrive in a burst.
     */
    public static void reloadContent(OnlineBackgroundScreenActivity activity) {
        activity.getBackgroundHandler().removeCallbacks(activity.reloadRunnable);
        activity.getBackgroundHandler().post(activity.reloadRunnable);
    }

    /**
     * Assigned only in the Android P and later branch of finishIfNoScreen, which is also the only
     * branch of onDestroy that reads it.
     */
    public ConnectivityManager connectivityManager;

    @Override
    public void finishIfNoScreen() {
        super.finishIfNoScreen();
        // Below Android P, a connectivity broadcast receiver reloads content. From P on, a
        // NetworkCallback limited to Wi-Fi and cellular transports takes its place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        } else {
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
            networkCallback = new OnlineNetworkCallback(this);
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_choose_background_image_screen;
    }

    @Override
    public void setupViews() {
        nextButton = findViewById(R.id.choose_background_image_screen_btn_next);
        backButton = findViewById(R.id.choose_background_image_screen_btn_back);
        photoRecyclerView = findViewById(R.id.choose_background_image_screen_rv_photo);
        swipeRefreshLayout = findViewById(R.id.choose_background_image_screen_swipe_layout);
        nextButtonContainer = findViewById(R.id.choose_background_image_screen_btn_next_container);
        noInternetLayout = findViewById(R.id.choose_background_image_ll_no_internet_layout);
        errorImageView = findViewById(R.id.choose_background_image_iv_error);
        errorText = findViewById(R.id.choose_background_image_tv_error);
        titleText = findViewById(R.id.choose_background_image_tv_title);
        bottomNoInternetLayout = findViewById(R.id.choose_background_image_rl_bottom_no_internet_layout);
        retryButton = findViewById(R.id.choose_background_image_tv_retry);

        // The spinner shows at once and stays until onListLoaded or onError clears it.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // When the bottom offline bar is visible, the list is kept and only the current page
            // is refetched. Otherwise the list is cleared and loading restarts from page 1.
            if (bottomNoInternetLayout.getVisibility() != View.VISIBLE) {
                items.clear();
                page = 1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            fetchPage(OnlineBackgroundScreenActivity.this);
        });
    }

    @Override
    public boolean isCancelled() {
        return isDestroyed();
    }


    @Override
    public void setupData() {
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        noInternetLayout.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            photoGroup = intent.getStringExtra("extra_photo_group");
        }
        if (photoGroup != null) {
            titleText.setText(photoGroup);
        } else {
            titleText.setText(R.string.photo_library_online);
        }
        // cho grid sizing chay sau layout
        photoRecyclerView.post(() -> {
            float imageSize = getResources().getDimension(R.dimen.size_item_photo_grid);
            float padding = getResources().getDimension(R.dimen.gallery_item_padding);
            photoRecyclerView.setPadding((int) padding, 0, (int) padding, 0);
            // Index 0 holds the column count, used as the span count. Index 1 is the divisor for
            // the view height and is also passed to the adapter, so it must not be zero.
            int[] gridSpan = ScreenUtils.calculateGrid((int) imageSize, photoRecyclerView);

            // Two screens' worth of cells per page. For example, a height of 1200 with gridSpan
            // {3, 300} gives (1200 / 300) * 3 * 2 = 24 items.
            pageSize = (photoRecyclerView.getHeight() / gridSpan[1]) * gridSpan[0] * 2;

            gridLayoutManager = new GridLayoutManager(OnlineBackgroundScreenActivity.this, gridSpan[0]);
            photoRecyclerView.setLayoutManager(gridLayoutManager);

            // The adapter gets the same list object that onListLoaded appends to, so
            // notifyDataSetChanged is enough to show new items.
            adapter = new OnlinePhotoAdapter(OnlineBackgroundScreenActivity.this, items, OnlineBackgroundScreenActivity.this, true, gridSpan[1], (int) padding);
            photoRecyclerView.setAdapter(adapter);

            photoRecyclerView.addItemDecoration(new GridSpacingDecoration(gridSpan[0], true));

            photoRecyclerView.addOnScrollListener(new OnlineScrollLoadListener(OnlineBackgroundScreenActivity.this));

            // The first load goes through the network check, not straight to fetchPage.
            reloadContent(OnlineBackgroundScreenActivity.this);
        });
    }

    /**
     * Runs on the background handler. It checks the network there and posts every view change to
     * the main handler. With no network, an empty list gets the full-screen message, while a
     * filled list stays visible with the bottom bar. With network, it fetches the current page
     * without resetting it, unless that page has already been loaded into a non-empty list.
     */
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ScreenUtils.isNetworkAvailable()) {
                BaseApplication.mainHandler.post(() -> {
                    if (items.isEmpty()) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        Glide.with(OnlineBackgroundScreenActivity.this)
                                .load(R.drawable.no_internet_icon)
                                .into(errorImageView);
                        errorText.setText(R.string.no_internet);
                    } else {
                        bottomNoInternetLayout.setVisibility(View.VISIBLE);
                        photoRecyclerView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                BaseApplication.mainHandler.post(() -> {
                    noInternetLayout.setVisibility(View.INVISIBLE);
                    bottomNoInternetLayout.setVisibility(View.INVISIBLE);
                    photoRecyclerView.setVisibility(View.VISIBLE);
                    if (items.isEmpty() || loadedPage != page) {
                        fetchPage(OnlineBackgroundScreenActivity.this);
                    }
                });
            }
            // Called on the background handler in both branches, right after the view work is
            // posted.
            notifyDataLoaded();
        }
    };

    @Override
    public void onClick(View view) {
        ScreenStateManager screenStateHandler;
        switch (view.getId()) {
            // Next saves the chosen path through replaceEntry in the recent backgrounds table. It
            // opens the crop screen only when this screen is the current state, pushing the crop
            // state first.
            case R.id.choose_background_image_screen_btn_next: {// Tab Next
                if (selectedBackground != null) {
                    final RecentBackgroundDao recentBackgroundDao = (RecentBackgroundDao) TableManager.getInstance().tableByName("tbl_recently_background");
                    recentBackgroundDao.replaceEntry(new TextHolder(selectedBackground.getPathOrEmpty()));
                    screenStateHandler = (ScreenStateManager) BaseApplication.appConfig;
                    if (screenStateHandler.currentState() == ScreenState.ONLINE_BACKGROUND_SCREEN_STATE) {
                        screenStateHandler.stateStack.add(ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE);
                        CropImageScreenActivity.start(this, selectedBackground);
                    }
                } else {
                    AndroidUtils.showToast(QualityLevel.NORMAL, getResources().getString(R.string.no_item_select));
                }
                break;
            }
            case R.id.choose_background_image_screen_btn_back: {
                // Pops the state and finishes only when this screen is the current state.
                // Otherwise the tap does nothing.
                screenStateHandler = (ScreenStateManager) BaseApplication.appConfig;
                if (screenStateHandler.currentState() == ScreenState.ONLINE_BACKGROUND_SCREEN_STATE) {
                    screenStateHandler.popState();
                    finish();
                }
                break;
            }

            // Both the full-screen offline layout and the retry label rerun the same deduplicated
            // reload as reloadContent.
            case R.id.choose_background_image_ll_no_internet_layout:
            case R.id.choose_background_image_tv_retry: {
                getBackgroundHandler().removeCallbacks(reloadRunnable);
                getBackgroundHandler().post(reloadRunnable);
                break;
            }
        }
    }

    /**
     * Results come back to onListLoaded or onError, and each of them clears loading and the
     * spinner.
     */
    public static void fetchPage(OnlineBackgroundScreenActivity activity) {
        activity.loading = true;
        activity.noInternetLayout.setVisibility(View.INVISIBLE);
        if (activity.swipeRefreshLayout != null) {
            activity.swipeRefreshLayout.setRefreshing(true);
        }
        DownloadHub.searchPhotos(activity.photoGroup, activity.page, activity.pageSize, activity);
    }

    @Override
    public void onListLoaded(List<SettingsWrapper> list) {
        loading = false;
        // Recorded so that a later reloadRunnable skips refetching a page that is already shown.
        loadedPage = page;
        items.addAll(list);
        adapter.notifyDataSetChanged();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(int code) {
        loading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // An error with items already shown leaves the list as it is. Only an empty list gets the
        // empty-file image and message.
        if (items.isEmpty()) {
            noInternetLayout.setVisibility(View.VISIBLE);
            Glide.with(OnlineBackgroundScreenActivity.this)
                    .load(R.drawable.empty_file_icon)
                    .into(errorImageView);
            errorText.setText(R.string.empty_file);
        }
    }

    @Override
    public void onOnlinePhotoSelected(SettingsWrapper item, int position, OnlinePhotoAdapter adapter1, int index) {
        selectedPosition = position;
        if (adapter != null) {
            adapter.clearSelection();
        }
        if (!item.isAvailable()) {
            nextButtonContainer.setVisibility(View.GONE);
            // dat enabled item
            item.enabled = true;
            if (adapter != null) {
                adapter.notifyItemRangeChanged(position, 1);
            }
            // Set true on every download start and never set false in this class, so onSuccess
            // always takes its first branch here.
            downloading = true;

            DownloadHub.loadBackgroundImage(
                    item.source.label,
                    item.source.name,
                    AndroidUtils.maxTextureSize(),
                    2,
                    new BackgroundCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            final FileImageSource saved = (FileImageSource) result;
                            if (downloading) {
                                // If another item was tapped during the download, this result is
                                // kept on the item but not selected. For example, tap 3 and then 5
                                // before 3 finishes: selectedPosition becomes 5, and 3's success
                                // only stores its file.
                                if (position == selectedPosition) {
                                    item.checked = true;
                                    selectedBackground = saved;
                                    nextButtonContainer.setVisibility(View.VISIBLE);
                                }
                            } else {
                                item.checked = false;
                            }
                            // set image source
                            item.source.fileSource = saved;
                            item.enabled = false;
                            if (adapter != null) {
                                adapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public boolean isCancelled() {
                            // Stops callbacks from touching views once the activity is destroyed.
                            return OnlineBackgroundScreenActivity.this.isDestroyed();
                        }

                        @Override
                        public void onError(int errorCode) {
                            item.enabled = false;
                            item.checked = false;
                            // notify
                            if (adapter != null) {
                                adapter.notifyItemChanged(position);
                            }
                            AndroidUtils.showToast(QualityLevel.NORMAL, "Download failed");
                            // Next is hidden and the choice cleared only when the failed item is
                            // still the current tap.
                            if (position == selectedPosition) {
                                nextButtonContainer.setVisibility(View.GONE);
                                selectedBackground = null;
                            }
                        }
                    });
        } else {
            // next button
            nextButtonContainer.setVisibility(View.VISIBLE);
            // set data source
            selectedBackground = item.source.fileSource;
            item.checked = true;
            if (adapter != null) {
                adapter.notifyItemRangeChanged(position, 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back works like the back button: it pops the state and finishes only when this screen is
        // the current state, and super is not called.
        final ScreenStateManager screenStateHandler = (ScreenStateManager) BaseApplication.appConfig;
        if (screenStateHandler.currentState() == ScreenState.ONLINE_BACKGROUND_SCREEN_STATE) {
            screenStateHandler.popState();
            finish();
        }
    }

    /**
     * Unregisters through the same SDK branch that registered in finishIfNoScreen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            unregisterReceiver(connectivityReceiver);
        } else {
            // API 28+: NetworkCallback
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }
}
