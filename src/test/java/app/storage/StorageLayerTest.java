/*
 * Robolectric tests of the storage layer as the application sets it up. Each test gets tables from
 * the TableManager singleton, writes through one table object, then reads back to check how it
 * treats keys, duplicates, updates and deletes. One test saves bitmaps through ImageStorage and
 * decodes the files again. Another writes a preference, checks the folder ImageStorage then
 * returns, and checks the permission log. Screens.reset runs after each test.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.example.textart.common.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.cache.table.BackgroundTable;
import app.cache.table.CachedImageFileTable;
import app.cache.table.FontAddedDao;
import app.cache.table.ImageTable;
import app.cache.table.MyQuoteDao;
import app.cache.table.ProjectTable;
import app.cache.table.RecentStickerDao;
import app.cache.table.SavedStickerTable;
import app.cache.table.TableManager;
import app.source.image.FileImageSource;
import app.source.image.ImageFileRef;
import app.storage.model.DownloadRecord;
import app.storage.model.KeyValueRecord;
import app.storage.model.LabelPair;
import app.storage.model.NamePair;
import app.storage.model.PathHolder;
import app.storage.model.StringPair;
import app.storage.model.StringTriple;
import app.storage.model.TextHolder;
import app.storage.model.TimestampedPair;
import app.util.compat.AndroidUtils;
import testutil.Screens;

/**
 * The storage layer as BaseApplication sets it up: real SQLite tables, image files, preferences.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageLayerTest {
    /**
     * Set before each test from the singleton.
     */
    private TableManager tables;

    @Before
    public void setUp() {
        tables = TableManager.getInstance();
    }

    @After
    public void tearDown() {
        Screens.reset();
    }

    @Test
    public void projectIsNamedUpdatedAndDeleted() {
        // Project rows keep the name in url, the preview path in fileName and the saved state in
        // filePath.
        ProjectTable projects = (ProjectTable) tables.tableByName("tbl_project");
        DownloadRecord project = new DownloadRecord();
        project.url = "Birthday card";
        project.fileName = "/projects/1/preview.jpg";
        project.filePath = "{\"texts\":1}";
        // insert returns the new row id, which must be positive.
        long id = projects.insert(project);
        assertTrue(id > 0);
        assertTrue(projects.hasName("Birthday card"));

        // findByKey takes the id as a string, and the row it returns carries its id in progress.
        DownloadRecord found = projects.findByKey(String.valueOf(id));
        assertEquals(id, found.progress);
        found.filePath = "{\"texts\":2}";
        assertTrue(projects.update(found));
        // get(0) relies on this being the only project row.
        assertEquals("{\"texts\":2}", projects.findAll().get(0).filePath);

        assertTrue(projects.deleteById(id));
        // After deleteById the name lookup finds nothing.
        assertFalse(projects.hasName("Birthday card"));
    }

    @Test
    public void fontTablesKeepOneRowPerKey() {
        FontAddedDao added = tables.fontAddedDao;
        LabelPair sans = new LabelPair("Sans", "/fonts/sans.ttf");
        // syncEntries adds the first list and removes the second: this call adds Sans and Mono,
        // and the later call removes Sans, leaving Mono.
        added.syncEntries(Arrays.asList(sans, new LabelPair("Mono", "/fonts/mono.ttf")), Collections.<LabelPair>emptyList());
        assertTrue(added.contains("/fonts/sans.ttf"));
        // A second insert of a path already stored returns false.
        assertFalse(added.insertIfNotExists(sans));
        added.syncEntries(Collections.<LabelPair>emptyList(), Collections.singletonList(sans));
        assertFalse(added.contains("/fonts/sans.ttf"));
        assertEquals("Mono", added.findAll().get(0).first);

        // Downloaded fonts are keyed by their url, the first value; the second is the local path
        // and the third the name.
        StringTriple font = new StringTriple("http://host/serif.ttf", "/font/serif.ttf", "Serif");
        assertTrue(tables.fontDownloadedDao.insertIfNotExists(font));
        assertFalse(tables.fontDownloadedDao.insertIfNotExists(font));
        assertEquals("/font/serif.ttf", tables.fontDownloadedDao.findByKey("http://host/serif.ttf").second);
        assertTrue(tables.fontDownloadedDao.deleteByKey("http://host/serif.ttf"));
        assertTrue(tables.fontDownloadedDao.findAll().isEmpty());

        // The sub-font table is separate and accepts the same triple; update keeps the url key and
        // changes the name.
        assertTrue(tables.subFontDownloadedDao.insertIfNotExists(font));
        font.third = "Serif Bold";
        assertTrue(tables.subFontDownloadedDao.update(font));
        assertEquals("Serif Bold", tables.subFontDownloadedDao.findAll().get(0).third);
    }

    @Test
    public void backgroundsAreStoredAndReplaced() {
        // Downloaded backgrounds are keyed by url, so deleting by the first url leaves only the
        // second pair.
        BackgroundTable downloaded = tables.downloadedBackgroundDao;
        assertTrue(downloaded.insertIfNotExists(new StringPair("http://host/1.jpg", "/bg/1.jpg")));
        assertTrue(downloaded.insertIfNotExists(new StringPair("http://host/2.jpg", "/bg/2.jpg")));
        assertTrue(downloaded.deleteByKey("http://host/1.jpg"));
        List<StringPair> left = downloaded.findAll();
        assertEquals(1, left.size());
        assertEquals("/bg/2.jpg", left.get(0).second);

        // replaceEntry with the same path twice keeps one row, and both calls return true.
        assertTrue(tables.recentBackgroundDao.replaceEntry(new TextHolder("/bg/2.jpg")));
        assertTrue(tables.recentBackgroundDao.replaceEntry(new TextHolder("/bg/2.jpg")));
        assertEquals(1, tables.recentBackgroundDao.findAll().size());
    }

    @Test
    public void stickerTablesAndImageFileCache() throws Exception {
        // An empty temp file is enough: the recent tables store the path from the file source, and
        // it reads back as the absolute path.
        File file = File.createTempFile("sticker", ".png");
        ImageFileRef ref = new ImageFileRef();
        ref.fileSource = new FileImageSource(file);
        RecentStickerDao recent = tables.recentStickerDao;
        assertTrue(recent.replaceEntry(ref));
        assertEquals(file.getAbsolutePath(), recent.findAll().get(0).fileSource.getPathOrEmpty());
        // The typography table takes the same reference and is deleted by that absolute path.
        assertTrue(tables.recentTypographyDao.replaceEntry(ref));
        assertTrue(tables.recentTypographyDao.deleteByKey(file.getAbsolutePath()));
        assertTrue(tables.recentTypographyDao.findAll().isEmpty());

        SavedStickerTable saved = tables.stickerSavedDao;
        assertTrue(saved.insertIfAbsent(new KeyValueRecord("http://host/s.png", "/sticker/s.png")));
        // insertIfAbsent is keyed by the url: a second record with a different value is refused,
        // and the first value stays.
        assertFalse(saved.insertIfAbsent(new KeyValueRecord("http://host/s.png", "/sticker/t.png")));
        assertEquals("/sticker/s.png", saved.findByKey("http://host/s.png").value);

        CachedImageFileTable cached = tables.imageFileCachedDao;
        // Cached image files are keyed by the local path in first; update changes the url in
        // second for that key.
        NamePair entry = new NamePair();
        entry.first = "/cache/a.png";
        entry.second = "http://host/a.png";
        // Any result other than -1 counts as a successful insert.
        assertNotEquals(-1, cached.insert(entry));
        entry.second = "http://host/b.png";
        assertTrue(cached.update(entry));
        assertEquals("http://host/b.png", cached.findByKey("/cache/a.png").second);
    }

    @Test
    public void myImagesQuotesAndShares() {
        ImageTable images = tables.myImageDao;
        TimestampedPair image = new TimestampedPair();
        image.name = "/pictures/a.jpg";
        image.path = "a.jpg";
        image.time = 1000L;
        // upsert on the same name updates the row: the second call leaves one row with time 2000.
        assertTrue(images.upsert(image));
        image.time = 2000L;
        assertTrue(images.upsert(image));
        List<TimestampedPair> all = images.findAll();
        assertEquals(1, all.size());
        assertEquals(2000L, all.get(0).time);
        assertTrue(images.deleteByKey("/pictures/a.jpg"));

        MyQuoteDao quotes = tables.myQuoteDao;
        PathHolder quote = new PathHolder();
        quote.path = "Carpe diem";
        // The same quote is refused the second time.
        assertTrue(quotes.insertIfNotExists(quote));
        assertFalse(quotes.insertIfNotExists(quote));

        // Recent share targets are plain strings, and findAll returns them as a list.
        assertNotEquals(-1, tables.recentAppShareDao.insert("com.example.chat"));
        assertEquals(Collections.singletonList("com.example.chat"), tables.recentAppShareDao.findAll());
    }

    @Test
    public void savedBitmapIsReadBackFromItsFolder() throws Exception {
        // A new 4 by 3 ARGB bitmap starts fully transparent, so only pixel (1,1) is red. Reading
        // (0,0) back as transparent shows the sticker file keeps alpha.
        Bitmap withHoles = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        withHoles.setPixel(1, 1, Color.RED);
        // saveBitmap returns the path of a new file inside the folder for the given type; for this
        // sticker the name ends in .png.
        String png = ImageStorage.instance.saveBitmap(ImageStorage.FolderType.STICKER, withHoles);
        assertEquals(ImageStorage.instance.folderFor(ImageStorage.FolderType.STICKER), new File(png).getParent());
        assertTrue(png.endsWith(".png"));
        Bitmap back = decode(png);
        assertEquals(Color.RED, back.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, back.getPixel(0, 0));

        Bitmap opaque = Bitmap.createBitmap(5, 2, Bitmap.Config.ARGB_8888);
        opaque.eraseColor(Color.BLUE);
        // The opaque 5 by 2 bitmap, saved as a background image, is expected back as a .jpg whose
        // width is still 5.
        String jpg = ImageStorage.instance.saveBitmap(ImageStorage.FolderType.BACKGROUND_IMAGE, opaque);
        assertTrue(jpg.endsWith(".jpg"));
        assertEquals(5, decode(jpg).getWidth());
    }

    /**
     * Decodes a saved file from a stream; BitmapFactory.decodeStream returns null when the bytes
     * are not an image.
     */
    private static Bitmap decode(String path) throws Exception {
        // decodeStream rather than decodeFile: the latter needs java.io opened to Robolectric on Java 17.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void preferencesAreWrittenAndReadThroughPrefsStore() {
        File folder = BaseApplication.appContext.getExternalFilesDir("Saved");
        // The default save folder preference changes what folderFor returns for pictures. apply
        // updates the in-memory preferences at once, so the read right after sees the new value.
        PrefsStore.instance.prefs.edit().putString("pref_setting_app_default_save_folder", folder.getAbsolutePath()).apply();
        assertEquals(folder.getAbsolutePath(), ImageStorage.instance.folderFor(ImageStorage.FolderType.PICTURE));

        // A permission denied without a rationale is remembered as "never ask again".
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        // Before any result is logged, the camera permission is not marked as never ask again.
        assertFalse(AndroidUtils.hasNeverAskAgain(camera));
        AndroidUtils.logPermissionResults(activity, camera);
        assertTrue(AndroidUtils.hasNeverAskAgain(camera));
    }
}
