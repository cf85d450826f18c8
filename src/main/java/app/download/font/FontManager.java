package app.download.font;

import android.os.Handler;
import android.os.HandlerThread;

import app.cache.table.DownloadedFontTable;
import app.cache.table.SubFontDownloadedDao;
import app.cache.table.TableManager;
import app.download.unsplash.StickerRepository;
import app.source.image.ImageEntry;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The font store's list and download records. handler runs on its own thread.
 */
public class FontManager {
    public static final FontManager instance = new FontManager();

    public Handler handler;

    public FontManager() {
        HandlerThread thread = new HandlerThread("FontManager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * The tables are looked up on each use, so they are always those of the current TableManager.
     */
    public DownloadedFontTable fontTable() {
        return (DownloadedFontTable) TableManager.getInstance().tableByName("tbl_font_downloaded");
    }

    public SubFontDownloadedDao subFontTable() {
        return (SubFontDownloadedDao) TableManager.getInstance().tableByName("tbl_sub_font_downloaded");
    }

    /**
     * Reads the server's font list on the calling thread. Each entry has the font url as name,
     * the preview font url as remoteUrl and the font's display name as mimeType. The list is
     * empty when the request fails.
     */
    public ArrayList<ImageEntry> fetchFontList() {
        ArrayList<ImageEntry> entries = new ArrayList<>();
        try {
            Response<List<JsonObject>> response = StickerRepository.instance.api.fetchFonts().execute();
            if (response.code() == 200 && response.body() != null) {
                for (JsonObject font : response.body()) {
                    entries.add(new ImageEntry(font.get("url").getAsString(), font.get("preview_url").getAsString(),
                            null, null, font.get("name").getAsString()));
                }
            }
        } catch (IOException e) {
            // the empty list tells the caller the request failed
        }
        return entries;
    }
}
