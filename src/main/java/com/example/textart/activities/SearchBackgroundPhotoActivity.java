/*
 * Searches online background photos as the user types and lets them pick one to crop. Each
 * keystroke restarts a one-second timer, and when it fires, search() clears the shared download
 * queue and submits a SearchTask. searchCallback puts the task's results into the results list
 * that the adapter shows, and loadMoreCallback appends further entries to that same list. Tapping
 * a photo either selects it at once or downloads it first, and the latest tap, held in
 * selectedIndex, wins. Next saves the pick as a recent background, pushes the crop state onto the
 * shared ScreenStateManager stack and opens the crop screen.
 */
package com.example.textart.activities;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.BaseActivity;
import app.background.chooser.OnlinePhotoAdapter;
import app.cache.table.RecentBackgroundDao;
import app.cache.table.TableManager;
import app.download.BackgroundCallback;
import app.download.DownloadHub;
import app.download.ListCallback;
import app.download.SearchTask;
import app.screen.handler.ScreenStateManager;
import app.screen.handler.SearchBackgroundScrollListener;
import app.source.image.FileImageSource;
import app.source.image.ScreenState;
import app.storage.QualityLevel;
import app.storage.ScreenUtils;
import app.storage.model.TextHolder;
import app.ui.filelist.SettingsWrapper;
import app.util.compat.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchBackgroundPhotoActivity extends BaseActivity implements View.OnClickListener, OnlinePhotoAdapter.OnOnlinePhotoClickListener {

    /**
     * Page number sent with each SearchTask; search() resets it to 1 for every new query.
     */
    public int currentPage = 1;
    /**
     * Latest text of the search box, copied on every change so that the delayed search() uses the
     * final text rather than the text at the time the timer started.
     */
    public String query;
    /**
     * Backing list handed to the adapter. Callbacks change it in place and then notify the
     * adapter, so it must not be replaced with a new list object.
     */
    public List<SettingsWrapper> results = new ArrayList<>();
    /**
     * Page size for SearchTask, computed in the runnable posted from setupData; it stays 0 until
     * that runnable has run.
     */
    public int itemsPerPage;

    /**
     * True from search() until a callback reports success or error.
     */
    public boolean loading;
    /**
     * Set when a photo download starts; the success callback marks the item as selected only while
     * it is true.
     */
    public boolean downloadPending;

    public ImageView backButton;
    public ImageView clearButton;
    public EditText searchInput;
    public RecyclerView resultList;
    public ProgressBar loadingBar;
    public TextView noResultText;

    public LinearLayout nextContainer;
    public TextView nextButton;

    public GridLayoutManager gridLayoutManager;
    public OnlinePhotoAdapter adapter;

    /**
     * Photo that the Next button passes on; null means nothing is selected, and Next then shows a
     * toast instead.
     */
    public FileImageSource selectedImage;
    /**
     * Position of the most recent tap, compared in the download callbacks so a slow earlier
     * download cannot take over a later choice.
     */
    public int selectedIndex;

    // Delays the search until typing has paused for a second.
    public CountDownTimer searchTimer = new CountDownTimer(1000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Reached only when no keystroke has cancelled the timer for a full second: keys typed
            // at 0, 300 and 600 ms give a single search at about 1600 ms.
            search();
        }
    };

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            query = s.toString();
            // Cancelling before every restart keeps at most one countdown pending, which is what
            // debounces the search.
            searchTimer.cancel();
            if (s.length() != 0) {
                clearButton.setVisibility(View.VISIBLE);
                searchTimer.start();
            } else {
                clearButton.setVisibility(View.INVISIBLE);
                noResultText.setVisibility(View.INVISIBLE);
                results.clear();
                // The adapter is created in a posted runnable, so it can still be null if the text
                // changes before the first layout.
                if (adapter != null) adapter.notifyDataSetChanged();
                nextContainer.setVisibility(View.INVISIBLE);
                selectedImage = null;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_background_photo;
    }

    @Override
    public void setupViews() {
        backButton = findViewById(R.id.search_bg_screen_iv_back);
        clearButton = findViewById(R.id.search_bg_screen_iv_clear_text);
        searchInput = findViewById(R.id.search_bg_screen_edt_search);
        resultList = findViewById(R.id.search_bg_screen_rv_result);
        loadingBar = findViewById(R.id.search_bg_screen_pb_loading);
        noResultText = findViewById(R.id.search_bg_screen_tv_no_result);
        nextContainer = findViewById(R.id.search_bg_screen_btn_next_container);
        nextButton = findViewById(R.id.search_bg_screen_btn_next);
    }

    @Override
    public void setupData() {
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        searchInput.addTextChangedListener(searchWatcher);

        // Posted so it runs after layout, when resultList has a real height to size the grid from.
        resultList.post(new Runnable() {
            @Override
            public void run() {
                float sizeItem = getResources().getDimension(R.dimen.size_item_photo_grid);
                float padding = getResources().getDimension(R.dimen.gallery_item_padding);
                int[] col_row = ScreenUtils.calculateGrid((int) sizeItem, resultList);
                // Two screens' worth of cells, with integer division dropping partial rows: with
                // col_row {3, 360} and a 1000-pixel-high list this gives (1000 / 360) * 3 * 2 =
                // 12.
                itemsPerPage = (resultList.getHeight() / col_row[1]) * col_row[0] * 2;

                gridLayoutManager = new GridLayoutManager(SearchBackgroundPhotoActivity.this, col_row[0]);
                resultList.setLayoutManager(gridLayoutManager);
                adapter = new OnlinePhotoAdapter(SearchBackgroundPhotoActivity.this, results, SearchBackgroundPhotoActivity.this, true, col_row[1], (int) padding);
                resultList.setAdapter(adapter);
                resultList.addOnScrollListener(new SearchBackgroundScrollListener(SearchBackgroundPhotoActivity.this));
            }
        });
        // The listener is attached before requestFocus so that the keyboard opens as the screen
        // starts.
        searchInput.setOnFocusChangeListener(focusChangeListener);
        searchInput.requestFocus();
    }

    /**
     * Pops this screen's state and finishes only when the search state is on top of the shared
     * ScreenStateManager stack. In any other state a back press only logs, and the screen stays
     * open.
     */
    public final void goBack() {
        ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
        if (stateManager.currentState() == ScreenState.SEARCH_BACKGROUND_SCREEN_STATE) {
            stateManager.popState();
            finish();
        }
        stateManager.logState("searchBackgroundScreenOnBack");
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bg_screen_iv_back:
                goBack();
                break;
            case R.id.search_bg_screen_iv_clear_text:
                // Clearing the text fires onTextChanged with an empty string, which resets the
                // results and the selection.
                searchInput.getText().clear();
                searchInput.requestFocus();
                break;
            case R.id.search_bg_screen_btn_next:
                if (selectedImage != null) {
                    // save recently background photo
                    RecentBackgroundDao recentBackgroundTable = (RecentBackgroundDao) TableManager.getInstance().tableByName("tbl_recently_background");
                    // Stores the picked file's path as a recent background before moving on.
                    recentBackgroundTable.replaceEntry(new TextHolder(selectedImage.getPathOrEmpty()));

                    ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
                    if (stateManager.currentState() == ScreenState.SEARCH_BACKGROUND_SCREEN_STATE) {
                        // The crop state is pushed before the crop screen starts. Nothing is
                        // pushed or started unless search is the current state.
                        stateManager.stateStack.add(ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE);
                        CropImageScreenActivity.start(SearchBackgroundPhotoActivity.this, selectedImage);
                    }
                    stateManager.logState("searchBackgroundScreenPickedImage");
                } else {
                    AndroidUtils.showToast(QualityLevel.NORMAL, getResources().getString(R.string.no_item_select));
                }
                break;
        }
    }

    /**
     * Handles a tap on a result, clearing any earlier highlight first. An available item is
     * selected at once from item.source.fileSource. Otherwise the item is flagged enabled, redrawn
     * and downloaded at the device's maximum texture size, and Next stays hidden until the
     * download for the latest tap succeeds.
     */
    @Override
    public void onOnlinePhotoSelected(final SettingsWrapper item, final int position, OnlinePhotoAdapter adapter, int type) {
        selectedIndex = position;
        if (this.adapter != null) {
            this.adapter.clearSelection();
        }
        if (!item.isAvailable()) {
            nextContainer.setVisibility(View.INVISIBLE);
            item.enabled = true;
            if (this.adapter != null) this.adapter.notifyItemChanged(position);
            downloadPending = true;
            // The callbacks compare position with selectedIndex. If the user taps item 4 and then
            // item 7 before item 4 finishes, item 4's success leaves selectedImage on item 7 but
            // still stores item 4's file.
            DownloadHub.loadBackgroundImage(item.source.label, item.source.name, AndroidUtils.maxTextureSize(), 2, new BackgroundCallback() {
                @Override
                public void onSuccess(Object result) {
                    FileImageSource loadedImage = (FileImageSource) result;
                    if (downloadPending) {
                        if (position == selectedIndex) {
                            item.checked = true;
                            selectedImage = loadedImage;
                            nextContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        item.checked = false;
                    }
                    // The file is kept on the item, which is where the already-available branch
                    // reads it from. enabled is reset whatever the selection outcome.
                    item.source.fileSource = loadedImage;
                    item.enabled = false;
                    if (SearchBackgroundPhotoActivity.this.adapter != null) SearchBackgroundPhotoActivity.this.adapter.notifyItemChanged(position);
                }

                @Override
                public void onError(int errorCode) {
                    item.enabled = false;
                    item.checked = false;
                    if (SearchBackgroundPhotoActivity.this.adapter != null) SearchBackgroundPhotoActivity.this.adapter.notifyItemChanged(position);
                    AndroidUtils.showToast(QualityLevel.NORMAL, "Download failed");
                    // Only a failure for the latest tap clears the selection; a failed earlier
                    // download leaves the current pick alone.
                    if (position == selectedIndex) {
                        nextContainer.setVisibility(View.INVISIBLE);
                        selectedImage = null;
                    }
                }

                @Override
                public boolean isCancelled() {
                    return SearchBackgroundPhotoActivity.this.isDestroyed();
                }
            });
        } else {
            nextContainer.setVisibility(View.VISIBLE);
            selectedImage = item.source.fileSource;
            item.checked = true;
            if (this.adapter != null) this.adapter.notifyItemChanged(position);
        }
    }

    private void search() {
        loading = true;
        loadingBar.setVisibility(View.VISIBLE);
        currentPage = 1;
        // Drops any tasks still waiting in the executor's queue so that stale work does not run. A
        // task that is already executing is not stopped.
        DownloadHub.executor.getQueue().clear();
        // SearchTask reports back through searchCallback, which replaces the list rather than
        // appending to it.
        DownloadHub.executor.execute(new SearchTask(query, currentPage, itemsPerPage, searchCallback));
    }

    public ListCallback<SettingsWrapper> searchCallback = new ListCallback<SettingsWrapper>() {

        @Override
        public void onListLoaded(List<SettingsWrapper> entries) {
            loading = false;
            loadingBar.setVisibility(View.INVISIBLE);
            // Results are replaced in full, and the selection is cleared below because old
            // positions no longer match the new list.
            results.clear();
            if (!entries.isEmpty()) {
                noResultText.setVisibility(View.INVISIBLE);
                resultList.setVisibility(View.VISIBLE);
                results.addAll(entries);
                if (adapter != null) adapter.notifyDataSetChanged();
            } else {
                // An empty reply hides the grid and shows the no-result text.
                resultList.setVisibility(View.INVISIBLE);
                noResultText.setVisibility(View.VISIBLE);
            }
            nextContainer.setVisibility(View.INVISIBLE);
            selectedImage = null;
        }

        @Override
        public void onError(int errorCode) {
            loading = false;
            loadingBar.setVisibility(View.INVISIBLE);
            noResultText.setVisibility(View.VISIBLE);
            // On failure the list is emptied and the no-result text is shown, as for an empty
            // reply.
            results.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public boolean isCancelled() {
            return SearchBackgroundPhotoActivity.this.isDestroyed();
        }
    };

    public ListCallback<SettingsWrapper> loadMoreCallback = new ListCallback<SettingsWrapper>() {
        @Override
        public void onListLoaded(List<SettingsWrapper> entries) {
            loading = false;
            loadingBar.setVisibility(View.INVISIBLE);
            results.addAll(entries);
            // After addAll, the new block starts at the list size minus the count. For example, 12
            // existing plus 12 new entries gives a size of 24 and inserts 12 items from position
            // 12; an empty page inserts nothing.
            if (adapter != null) adapter.notifyItemRangeInserted(results.size() -  entries.size(), entries.size());
        }

        @Override
        public void onError(int errorCode) {
            loading = false;
            loadingBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean isCancelled() {
            return SearchBackgroundPhotoActivity.this.isDestroyed();
        }
    };

    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Shows the soft keyboard when the search box gains focus and hides it when focus
            // leaves.
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    };
}
