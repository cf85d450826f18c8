/*
 * Lists fonts so the user can choose which ones are added to the editor. setupData and retry clear
 * fonts and post FontPickerLoadTask, whose results arrive in fontLoadCallback. The callback wraps
 * each entry in a FontItem, marks the ones already in the added-font table, appends them to fonts,
 * then either posts FontPickerListSetup to the list or notifies the inserted range. When scrolling
 * settles, the visible items that have no preview start downloads. updateSelection records changes
 * against installedFonts, and save writes both change lists to the added-font table and returns to
 * the editor. onDestroy cancels downloads.
 */
package com.example.textart.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.common.BaseApplication;
import com.example.textart.ui.progress.SpinKitView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.BaseActivity;
import app.screen.handler.ScreenStateManager;
import app.screen.handler.FontPickerLoadTask;
import app.screen.handler.FontPickerListSetup;
import app.screen.handler.SubFontDownloadCallback;
import app.cache.table.DownloadedFontTable;
import app.cache.table.FontAddedDao;
import app.cache.table.TableManager;
import app.storage.model.LabelPair;
import app.source.image.ImageEntry;
import app.source.image.ScreenState;
import app.download.DownloadHub;
import app.download.FontListCallback;
import app.download.font.FontExecutor;
import app.fontpicker.FontPickerAdapter;
import app.fontpicker.FontItem;

import java.util.ArrayList;
import java.util.List;

public class FontPickerScreenActivity extends BaseActivity implements FontPickerAdapter.FontPickerListener, View.OnClickListener {
    public LinearLayout noInternetLayout;
    public LinearLayout noFontDataLayout;
    public RecyclerView fontList;
    /**
     * Both tables are looked up when the activity is constructed.
     */
    public FontAddedDao addedFontTable = ((FontAddedDao) TableManager.getInstance().tableByName("tbl_font_added"));
    public DownloadedFontTable downloadedFontTable = ((DownloadedFontTable) TableManager.getInstance().tableByName("tbl_font_downloaded"));
    public SpinKitView loadingView;
    public List<FontItem> fonts = new ArrayList<>();
    /**
     * installedFonts holds items already added when they were loaded. selectedFonts holds newly
     * ticked items that were not installed, and deselectedFonts holds installed items that were
     * unticked.
     */
    public List<FontItem> installedFonts = new ArrayList<>();
    public List<FontItem> deselectedFonts = new ArrayList<>();
    public List<FontItem> selectedFonts = new ArrayList<>();
    public FontPickerAdapter adapter;
    public LinearLayoutManager layoutManager;
    public static final int DEFAULT_FLAG = 0;

    @Override
    public boolean isReadyToCreate() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_font_picker_screen;
    }

    @Override
    public void onScreenFinishRequested(ScreenState state) {
        // Finishes only when the requested state is this picker's state.
        if (state == ScreenState.EDITOR_FONT_PICKER_SCREEN_STATE) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
        if (stateManager.currentState() == ScreenState.EDITOR_FONT_PICKER_SCREEN_STATE) {
            stateManager.popState();
            finish();
        }
    }

    @Override
    public void setupViews() {
        this.fontList = (RecyclerView) findViewById(R.id.font_picker_rv);
        this.noInternetLayout = (LinearLayout) findViewById(R.id.font_picker_no_internet_layout);
        this.loadingView = (SpinKitView) findViewById(R.id.font_picker_loading_view);
        this.noFontDataLayout = (LinearLayout) findViewById(R.id.font_picker_no_font_data_layout);
    }

    @Override
    public void setupData() {
        findViewById(R.id.font_picker_save_btn).setOnClickListener(this);
        findViewById(R.id.font_picker_close_btn).setOnClickListener(this);
        findViewById(R.id.font_picker_btn_retry).setOnClickListener(this);
        // Only fonts is cleared before loading, and onListLoaded appends after whatever fonts
        // holds.
        this.fonts.clear();
        getBackgroundHandler().post(new FontPickerLoadTask(this));
        notifyDataLoaded();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_picker_close_btn: {
                ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
                if (stateManager.currentState() == ScreenState.EDITOR_FONT_PICKER_SCREEN_STATE) {
                    stateManager.popState();
                    finish();
                    return;
                }
                return;
            }
            case R.id.font_picker_save_btn: {
                // Each change becomes a pair of the item's mimeType and the absolute path of its
                // original font file.
                ArrayList<LabelPair> selectedFontEntries = new ArrayList<>();
                ArrayList<LabelPair> deselectedFontEntries = new ArrayList<>();
                for (FontItem selectedFontEntry : this.selectedFonts) {
                    selectedFontEntries.add(new LabelPair(selectedFontEntry.mimeType, selectedFontEntry.originalFile.getAbsolutePath()));
                }
                for (FontItem deselectedFontEntry : this.deselectedFonts) {
                    deselectedFontEntries.add(new LabelPair(deselectedFontEntry.mimeType, deselectedFontEntry.originalFile.getAbsolutePath()));
                }
                // Both lists are applied to the table on the main thread before the editor is
                // restarted with the font-added action.
                this.addedFontTable.syncEntries(selectedFontEntries, deselectedFontEntries);
                ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
                if (stateManager.currentState() == ScreenState.EDITOR_FONT_PICKER_SCREEN_STATE) {
                    stateManager.popViewStateTo(ScreenState.EDITOR_SCREEN_STATE);
                    Intent intent = new Intent(this, EditorScreenActivity.class);
                    intent.setAction("EDITOR_FONT_ADDED_CHANGED_ACTION");
                    intent.addFlags(67108864);
                    startActivity(intent);
                    return;
                }
                return;
            }
            case R.id.font_picker_btn_retry:
                this.fonts.clear();
                getBackgroundHandler().post(new FontPickerLoadTask(this));
                notifyDataLoaded();
                return;
            default:
                return;
        }
    }

    public final FontListCallback fontLoadCallback = new FontListCallback() {
        @Override
        public void onListLoaded(List<ImageEntry> values) {
            FontPickerScreenActivity.this.loadingView.setVisibility(4);
            FontPickerScreenActivity.this.noFontDataLayout.setVisibility(4);
            // begin is the size before this batch is appended. For example, if fonts holds 20 and
            // 10 values arrive, the new items sit at positions 20 to 29 and
            // notifyItemRangeInserted(20, 10) is sent.
            int begin = FontPickerScreenActivity.this.fonts.size();
            for (ImageEntry value : values) {
                FontItem item = new FontItem(value.name, value.remoteUrl, value.originalFile, value.previewFile, value.mimeType);
                // selected is assigned only for items with a font file, because contains is not
                // queried when hasOriginalFile() is false. Only such already-added items join
                // installedFonts.
                if (item.hasOriginalFile() && (item.selected = FontPickerScreenActivity.this.addedFontTable.contains(item.originalFile.getAbsolutePath()))) {
                    FontPickerScreenActivity.this.installedFonts.add(item);
                }
                FontPickerScreenActivity.this.fonts.add(item);
            }
            // The first batch has no adapter yet, so setup is posted to the RecyclerView. Later
            // batches only notify the inserted range.
            if (FontPickerScreenActivity.this.adapter == null) {
                FontPickerScreenActivity.this.fontList.post(new FontPickerListSetup(FontPickerScreenActivity.this));
            } else {
                FontPickerScreenActivity.this.adapter.notifyItemRangeInserted(begin, values.size());
            }
        }

        @Override
        public void onError(int errorCode) {
            FontPickerScreenActivity.this.loadingView.setVisibility(4);
            // On error the no-data layout is shown only when no adapter exists yet. Otherwise the
            // fonts already listed stay on screen.
            if (FontPickerScreenActivity.this.adapter == null) {
                FontPickerScreenActivity.this.noFontDataLayout.setVisibility(0);
            }
        }

        @Override
        public boolean isCancelled() {
            // Cancellation is reported once the activity is destroyed.
            return FontPickerScreenActivity.this.isDestroyed();
        }
    };
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Runs when the scroll state becomes 0, the idle state, and the no-internet layout is
            // not shown. All downloads are cancelled first, so only the rows now visible get new
            // tasks.
            if (newState == 0 && FontPickerScreenActivity.this.noInternetLayout.getVisibility() != 0) {
                DownloadHub.cancelAll();
                int first = FontPickerScreenActivity.this.layoutManager.findFirstVisibleItemPosition();
                int last = FontPickerScreenActivity.this.layoutManager.findLastVisibleItemPosition();
                while (first <= last) {
                    // Only items neither loaded nor holding a preview file are fetched. For
                    // example, with rows 5 to 9 visible and row 7 lacking both, one task starts
                    // for row 7.
                    if (!FontPickerScreenActivity.this.fonts.get(first).loaded && !FontPickerScreenActivity.this.fonts.get(first).hasPreviewFile()) {
                        FontItem item = FontPickerScreenActivity.this.fonts.get(first);
                        // The callback gets the item and its list position.
                        SubFontDownloadCallback callback = new SubFontDownloadCallback(FontPickerScreenActivity.this, item, first);
                        FontExecutor executor = DownloadHub.fontExecutor;
                        FontExecutor.DownloadTask task = new FontExecutor.DownloadTask(item, true, callback);
                        (task.usePrimary ? executor.primaryExecutor : executor.secondaryExecutor).execute(task);
                    }
                    first++;
                }
            }
        }
    };

    /**
     * Called after fontItem.selected has changed. An installed font that is unticked joins
     * deselectedFonts and leaves it when ticked again. A new font that is ticked joins
     * selectedFonts and leaves it when unticked.
     */
    public final void updateSelection(FontItem fontItem) {
        if (this.installedFonts.contains(fontItem)) {
            if (fontItem.selected) {
                this.deselectedFonts.remove(fontItem);
            } else {
                this.deselectedFonts.add(fontItem);
            }
        } else if (fontItem.selected) {
            this.selectedFonts.add(fontItem);
        } else {
            this.selectedFonts.remove(fontItem);
        }
    }

    @Override
    public void onDestroy() {
        // Running downloads are cancelled, and the secondary executor's pending queue is emptied.
        // The primary executor's queue is not cleared here.
        DownloadHub.cancelAll();
        DownloadHub.fontExecutor.secondaryExecutor.getQueue().clear();
        super.onDestroy();
    }
}
