/*
 * Drives the download layer against a local StubServer the way screens call it: each test builds a
 * callback, hands it to a repository, executor or DownloadHub call, then blocks in wait until the
 * callback's done flag turns true, and checks the items, results, error codes, saved files and
 * table rows. All callbacks share one base, Done, which records an error code and the done flag;
 * Page adds a received list and Saved a single untyped result. setUp takes the server from
 * Screens, and tearDown calls Screens.reset after each test.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cache.table.TableManager;
import app.download.font.FontExecutor;
import app.download.font.FontListTask;
import app.download.font.FontManager;
import app.download.unsplash.StickerRepository;
import app.download.unsplash.TagListLoader;
import app.fontpicker.FontItem;
import app.source.image.FileImageSource;
import app.source.image.ImageEntry;
import app.source.image.ImageFileRef;
import app.source.image.LogMessage;
import app.storage.ImageStorage;
import app.storage.model.KeyValueRecord;
import app.storage.model.StringPair;
import app.storage.model.StringTriple;
import app.ui.filelist.SettingsWrapper;
import server.StubServer;
import testutil.Screens;

/**
 * The download layer against the stand-in server, called the way the screens call it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadLayerTest {
    /**
     * Base of the urls the failure test builds by hand.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Screens.server();
    }

    @After
    public void tearDown() {
        Screens.reset();
    }

    @Test
    public void decorationGroupsAndPagesOfPhotos() {
        StickerRepository repository = StickerRepository.instance;
        Groups groups = new Groups();
        // The request is enqueued with a TagListLoader that feeds the group list into the Groups
        // callback; names reduces it to the group messages, so the two-group answer prints as
        // [Fun, Love].
        repository.api.fetchGroups("sticker").enqueue(new TagListLoader(repository, groups));
        assertEquals("[Fun, Love]", names(wait(groups).items));

        // Pages count from 1; the page after the last one ends the list with -1.
        Page<ImageFileRef> first = new Page<>();
        Page<ImageFileRef> second = new Page<>();
        Page<ImageFileRef> past = new Page<>();
        // With a page size of 2 and three photos under Love, page 1 holds two, page 2 the one
        // left, and page 3 gets onError(-1) instead of a list.
        repository.loadPhotos("sticker", "Love", 1, 2, first);
        repository.loadPhotos("sticker", "Love", 2, 2, second);
        repository.loadPhotos("sticker", "Love", 3, 2, past);
        assertEquals(2, wait(first).items.size());
        assertTrue(first.items.get(0).label.endsWith("/files/decoration/sticker/Love/pink_diamond.png"));
        // A decoration photo's label is its full download url, and its name is that same string.
        assertEquals(first.items.get(0).label, first.items.get(0).name);
        assertEquals(1, wait(second).items.size());
        assertTrue(second.items.get(0).label.endsWith("rose_triangle.png"));
        assertEquals(-1, wait(past).error);
    }

    @Test
    public void searchedPhotoIsDownloadedRecordedAndAttachedToTheNextSearch() {
        Page<SettingsWrapper> found = new Page<>();
        // The search runs as a SearchTask on the hub's executor; none of the four circle photos
        // has been downloaded yet, so fileSource is null.
        DownloadHub.executor.execute(new SearchTask("circle", 1, 10, found));
        List<SettingsWrapper> photos = wait(found).items;
        assertEquals(4, photos.size());
        assertNull(photos.get(0).source.fileSource);

        String url = photos.get(0).source.label;
        Saved saved = new Saved();
        // The photo's label serves both as the download url and as the key of the row written to
        // tbl_downloaded_background, whose second column holds the saved file path.
        DownloadHub.loadBackgroundImage(url, photos.get(0).source.name, 4096, 2, saved);
        String path = ((FileImageSource) wait(saved).result).getPathOrEmpty();
        assertEquals(ImageStorage.instance.folderFor(ImageStorage.FolderType.BACKGROUND_IMAGE), new File(path).getParent());
        StringPair row = (StringPair) TableManager.getInstance().tableByName("tbl_downloaded_background").findByKey(url);
        assertEquals(path, row.second);

        Page<SettingsWrapper> again = new Page<>();
        // The query differs only in case, yet the same photo comes first and now carries the
        // FileImageSource of the downloaded file, so search results are joined with the recorded
        // downloads.
        DownloadHub.searchPhotos("CIRCLE", 1, 10, again);
        assertEquals(path, ((FileImageSource) wait(again).items.get(0).source.fileSource).getPathOrEmpty());
    }

    @Test
    public void fontListAndFontDownloads() {
        FontManager manager = FontManager.instance;
        Page<ImageEntry> list = new FontPage();
        // The list task is posted to the manager's handler with the fetched list call; the
        // FontPage serves as the list callback through the FontListCallback cast.
        manager.handler.post(new FontListTask(manager, (FontListCallback) list, manager.fetchFontList()));
        List<ImageEntry> fonts = wait(list).items;
        assertEquals(4, fonts.size());
        ImageEntry entry = fonts.get(1);
        // The entry's mimeType field holds the font family name here, and that value later lands
        // in the third column of the font row.
        assertEquals("DejaVuSans", entry.mimeType);

        // The installed font goes to the font folder, its preview to the sub-font folder.
        FontItem item = new FontItem(entry.name, entry.remoteUrl, null, null, entry.mimeType);
        Saved font = new Saved();
        Saved preview = new Saved();
        // In these two calls the install task (false) writes to the FONT folder and
        // tbl_font_downloaded keyed by name, while the download task (true) writes to SUB_FONT and
        // tbl_sub_font_downloaded keyed by remote url.
        DownloadHub.fontExecutor.secondaryExecutor.execute(new FontExecutor.FontInstallTask(item, false, font));
        DownloadHub.fontExecutor.primaryExecutor.execute(new FontExecutor.DownloadTask(item, true, preview));
        File fontFile = (File) wait(font).result;
        File previewFile = (File) wait(preview).result;
        assertEquals(ImageStorage.instance.folderFor(ImageStorage.FolderType.FONT), fontFile.getParent());
        assertEquals(ImageStorage.instance.folderFor(ImageStorage.FolderType.SUB_FONT), previewFile.getParent());
        // The installed file has the same byte length as the served font, and the install sets
        // item.loaded.
        assertEquals(new File("stubs/data/fonts/DejaVuSans.ttf").length(), fontFile.length());
        assertTrue(item.loaded);
        StringTriple row = (StringTriple) TableManager.getInstance().tableByName("tbl_font_downloaded").findByKey(entry.name);
        assertEquals(fontFile.getAbsolutePath(), row.second);
        assertEquals("DejaVuSans", row.third);
        assertNotNull(TableManager.getInstance().tableByName("tbl_sub_font_downloaded").findByKey(entry.remoteUrl));
    }

    @Test
    public void decorationDownloadsGoToTheirFoldersAndAreNotFetchedTwice() {
        Page<ImageFileRef> borders = new Page<>();
        // The common group's border category supplies a url the server serves; its first item is
        // downloaded as a border.
        StickerRepository.instance.loadPhotos("common", "border", 1, 10, borders);
        String url = wait(borders).items.get(0).label;
        Saved border = new Saved();
        DownloadHub.executor.execute(new BorderDownloadTask(url, border));
        String path = ((FileImageSource) wait(border).result).getPathOrEmpty();
        assertEquals(ImageStorage.instance.folderFor(ImageStorage.FolderType.BORDER), new File(path).getParent());
        // Border downloads are recorded in tbl_sticker_saved, the same table the sticker task
        // consults below.
        KeyValueRecord row = (KeyValueRecord) TableManager.getInstance().tableByName("tbl_sticker_saved").findByKey(url);
        assertEquals(path, row.value);

        // A url saved before is answered with its file (a new download would land in the sticker folder).
        Saved again = new Saved();
        DownloadHub.executor.execute(new StickerDownloadTask(url, again));
        assertEquals(path, ((FileImageSource) wait(again).result).getPathOrEmpty());
    }

    @Test
    public void failedRequestsReachTheErrorCallbacks() throws Exception {
        // Port 0 lets the system pick a free port; stopping the server at once leaves a url
        // nothing answers, so connection failures can be observed.
        StubServer gone = StubServer.start(0, new File("stubs/data"));
        String url = gone.baseUrl() + "files/background/Sky/blue_square.png";
        gone.stop();

        Saved background = new Saved();
        DownloadHub.loadBackgroundImage(url, url, 4096, 2, background);
        // A request that cannot connect reports error 0, not an HTTP status; the Integer.MIN_VALUE
        // default in Done tells this apart from no onError call at all.
        assertEquals(0, wait(background).error);

        FontItem item = new FontItem(url, url, null, null, "gone");
        Saved preview = new Saved();
        DownloadHub.fontExecutor.primaryExecutor.execute(new FontExecutor.DownloadTask(item, true, preview));
        assertEquals(0, wait(preview).error);
        // The failed preview leaves the item marked as not loaded.
        assertFalse(item.loaded);

        // A file the server does not have answers with its HTTP status.
        Saved missing = new Saved();
        DownloadHub.executor.execute(new LineDownloadTask(server.baseUrl() + "files/nothing.png", missing));
        assertEquals(404, wait(missing).error);

        // A file that is no picture is answered with -1.
        Saved notImage = new Saved();
        DownloadHub.executor.execute(new StickerDownloadTask(server.baseUrl() + "files/fonts/DejaVuSans.ttf", notImage));
        assertEquals(-1, wait(notImage).error);
        // The rejected file leaves no row in tbl_sticker_saved.
        assertTrue(TableManager.getInstance().tableByName("tbl_sticker_saved").findAll().isEmpty());
    }

    /**
     * Waits through Screens.await, with a limit of 10000, until the callback sets done, then
     * returns the same callback so assertions can read its fields directly.
     */
    private static <T extends Done> T wait(T callback) {
        Screens.await(null, () -> callback.done, 10000);
        return callback;
    }

    /**
     * Collects each group's message in order; List.toString gives the bracketed, comma-separated
     * form compared in the first test.
     */
    private static String names(List<LogMessage> groups) {
        List<String> names = new ArrayList<>();
        for (LogMessage group : groups) {
            names.add(group.message);
        }
        return names.toString();
    }

    /**
     * Shared state of every callback here: done turns true on any answer, and error keeps
     * Integer.MIN_VALUE until onError runs.
     */
    private static class Done {
        boolean done;
        int error = Integer.MIN_VALUE;

        public void onError(int code) {
            error = code;
            done = true;
        }

        /**
         * Reports the request as never cancelled.
         */
        public boolean isCancelled() {
            return false;
        }
    }

    /**
     * Receives a whole list through onListLoaded; Groups and FontPage below only add the narrower
     * callback interfaces their loaders take.
     */
    private static class Page<T> extends Done implements ListCallback<T> {
        List<T> items;

        @Override
        public void onListLoaded(List<T> items) {
            this.items = items;
            done = true;
        }
    }

    private static class Groups extends Page<LogMessage> implements TagListCallback {
    }

    private static class FontPage extends Page<ImageEntry> implements FontListCallback {
    }

    /**
     * One class implements all five file callbacks, so any download task can report to it;
     * onSuccess keeps the result untyped and each test casts it to File or FileImageSource.
     */
    private static class Saved extends Done implements BackgroundCallback, BorderCallback, StickerCallback, LineCallback, FontFileCallback {
        Object result;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
            done = true;
        }
    }
}
