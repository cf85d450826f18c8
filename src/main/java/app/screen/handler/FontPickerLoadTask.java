/*
 * Fills the font picker from the network or from local records, depending on connectivity. UI
 * changes go through BaseApplication.mainHandler, while record lookups and deletes run on whatever
 * thread runs this task. Online, the server list is matched against the font and sub-font tables
 * and handed to FontListTask on the FontManager handler along with fontLoadCallback. Offline,
 * fonts come from downloadedFontTable, and the screen ends through FontPickerEmptyTask or
 * FontPickerFinishTask.
 */
package app.screen.handler;

import android.view.View;

import app.download.DownloadHub;
import app.download.FontListCallback;
import app.download.font.FontExecutor;
import app.download.font.FontListTask;
import app.download.font.FontManager;
import app.fontpicker.FontItem;
import app.source.image.ImageEntry;
import app.storage.ScreenUtils;
import app.storage.model.StringTriple;

import com.example.textart.activities.FontPickerScreenActivity;
import com.example.textart.common.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class FontPickerLoadTask implements Runnable {
    public final FontPickerScreenActivity activity;

    @Override
    public void run() {
        if (ScreenUtils.isNetworkAvailable()) {
            // A fresh FontExecutor replaces any earlier one each time the network path runs.
            DownloadHub.fontExecutor = new FontExecutor();
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.loadingView.setVisibility(View.VISIBLE);
                    activity.noInternetLayout.setVisibility(View.GONE);
                }
            });
            FontListCallback callback = activity.fontLoadCallback;
            BlockingQueue<Runnable> taskQueue = DownloadHub.workQueue;
            FontManager fontManager = FontManager.instance;
            // Without a load callback or a FontManager handler, nothing is fetched or posted, so
            // the loading view shown above stays visible.
            if (callback != null && fontManager.handler != null) {
                // The font store's list from the server: font url, preview font url and name.
                ArrayList<ImageEntry> entries = fontManager.fetchFontList();
                // Attach files that were already downloaded; drop records whose file is gone
                for (ImageEntry entry : entries) {
                    // The font table is keyed by entry name, and the record's second field holds
                    // the file path.
                    StringTriple fontRecord = fontManager.fontTable().findByKey(entry.name);
                    if (fontRecord != null) {
                        File fontFile = new File(fontRecord.second);
                        if (fontFile.exists()) {
                            entry.originalFile = fontFile;
                        } else {
                            fontManager.fontTable().deleteByKey(entry.name);
                        }
                    }
                    // Sub-font records are keyed by remoteUrl instead, so the preview file is
                    // matched separately from the font file.
                    StringTriple subFontRecord = fontManager.subFontTable().findByKey(entry.remoteUrl);
                    if (subFontRecord != null) {
                        File subFontFile = new File(subFontRecord.second);
                        if (subFontFile.exists()) {
                            entry.previewFile = subFontFile;
                        } else {
                            fontManager.subFontTable().deleteByKey(entry.remoteUrl);
                        }
                    }
                }
                fontManager.handler.post(new FontListTask(fontManager, callback, entries));
            }
        } else {
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.noInternetLayout.setVisibility(View.VISIBLE);
                    // Both the no-internet layout and the loading view become visible here; one of
                    // the tasks posted below later hides the loading view.
                    activity.loadingView.setVisibility(View.VISIBLE);
                }
            });
            List<StringTriple> downloadedFonts = activity.downloadedFontTable.findAll();
            if (downloadedFonts.isEmpty()) {
                BaseApplication.mainHandler.post(new FontPickerEmptyTask(activity));
            } else {
                // Each record's second field is the file path. For example, three records with one
                // file missing give two FontItems and one deleted row. If every file is missing,
                // fonts stays empty and FontPickerFinishTask shows the no-font layout.
                for (StringTriple font : downloadedFonts) {
                    File fontFile = new File(font.second);
                    if (fontFile.exists()) {
                        FontItem item = new FontItem(font.first, null, fontFile, null, font.third);
                        // A font counts as selected when its absolute path is in addedFontTable.
                        item.selected = activity.addedFontTable.contains(item.originalFile.getAbsolutePath());
                        activity.fonts.add(item);
                    } else {
                        activity.downloadedFontTable.deleteByKey(font.first);
                    }
                }
                BaseApplication.mainHandler.post(new FontPickerFinishTask(activity));
            }
        }
    }

    public FontPickerLoadTask(FontPickerScreenActivity activity) {
        this.activity = activity;
    }
}
