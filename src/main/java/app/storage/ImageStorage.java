/*
 * Manages the app's image folders under the external files directory "Image" and writes bitmaps
 * into them. init builds one shared instance from the application context. The constructor creates
 * each subfolder and sizes a BitmapCache at one eighth of the maximum heap in kilobytes.
 * saveBitmap chooses PNG or JPEG and hands off to writeBitmap, which finds a timestamped name that
 * is neither on disk nor cached, recreates the folders and compresses the bitmap. folderFor maps
 * each FolderType to its path; PICTURE reads a preference through PrefsStore, so PrefsStore.init
 * must run first.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import app.util.compat.AndroidUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ImageStorage {

    /**
     * Guards only instance creation in init.
     */
    public static Object lock = new Object();
    public static ImageStorage instance;
    public final BitmapCache cache;
    public Context context;

    public enum FolderType {

        TMP,
        FONT,
        STICKER,
        LINE,
        BORDER,
        TYPOGRAPHY,
        PICTURE,
        PROJECT,
        STICKER_IMAGE,
        BACKGROUND_IMAGE,
        SUB_FONT
    }

    public static class CompressOption {
        public Bitmap.CompressFormat format;

        public static final CompressOption JPEG = new CompressOption(Bitmap.CompressFormat.JPEG, false);
        public static final CompressOption PNG = new CompressOption(Bitmap.CompressFormat.PNG, false);

        public CompressOption(Bitmap.CompressFormat format, boolean forceOpaque) {
            this.format = format;
        }
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops a second
     * construction when two threads pass the outer check together.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ImageStorage(context);
                }
            }
        }
    }

    public ImageStorage(Context context) {
        // Storing the application context keeps this long-lived object from holding on to whatever
        // Activity was passed in.
        this.context = context.getApplicationContext();
        createFolders();

        // Get max available VM memory in kilobytes, exceeding this amount will throw an
        // OutOfMemory exception.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = maxMemory / 8;
        // For example, a 256 MB heap gives maxMemory 262144 KB and a cacheSize of 32768 KB.
        cache = new BitmapCache(cacheSize);
    }

    /**
     * Creates each folder only when it is missing. It covers every FolderType except PICTURE,
     * whose path comes from preferences. Each folder name here must match the one folderFor
     * builds, for example "projects" for PROJECT.
     */
    public final void createFolders() {
        // When rootPath returns "" because external storage is unavailable, every folder path
        // below begins at the separator itself.
        final String root = rootPath();
        if (!AndroidUtils.fileExists(folderFor(FolderType.TMP))) {
            AndroidUtils.makeDirectories(root, "tmp");
        }

        if (!AndroidUtils.fileExists(folderFor(FolderType.BORDER))) {
            AndroidUtils.makeDirectories(root, "border");
        }

        if (!AndroidUtils.fileExists(folderFor(FolderType.FONT))) {
            AndroidUtils.makeDirectories(root, "font");
        }

        if (!AndroidUtils.fileExists(folderFor(FolderType.LINE))) {
            AndroidUtils.makeDirectories(root, "line");
        }

        if (!AndroidUtils.fileExists(folderFor(FolderType.TYPOGRAPHY))) {
            AndroidUtils.makeDirectories(root, "typography");
        }

        if (!AndroidUtils.fileExists(folderFor(FolderType.STICKER))) {
            AndroidUtils.makeDirectories(root, "sticker");
        }

        if (!AndroidUtils.fileExists(folderFor(FolderType.STICKER_IMAGE))) {
            AndroidUtils.makeDirectories(root, "sticker_image");
        }

        if (!AndroidUtils.fileExists(folderFor(FolderType.PROJECT))) {
            AndroidUtils.makeDirectories(root, "projects");
        }
        if (!AndroidUtils.fileExists(folderFor(FolderType.BACKGROUND_IMAGE))) {
            AndroidUtils.makeDirectories(root, "background_image");
        }
        if (!AndroidUtils.fileExists(folderFor(FolderType.SUB_FONT))) {
            AndroidUtils.makeDirectories(root, "sub_font");
        }
    }

    public String saveBitmap(FolderType type, Bitmap bm) {
        if (bm == null) {
            return "";
        }
        // PNG when the bitmap has fully transparent pixels, JPEG otherwise
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        try {
            // The array needs width times height ints. For example, 1080x1920 is 2,073,600 ints,
            // about 8 MB; an OutOfMemoryError here falls back to JPEG.
            int[] pixels = new int[bm.getWidth() * bm.getHeight()];
            bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(),
                    bm.getHeight());

            for (int p : pixels) {
                // Only the packed value 0, with alpha and colour all zero, counts. A pixel with
                // zero alpha but nonzero colour bits leaves the format as JPEG.
                if (p == 0) {
                    format = Bitmap.CompressFormat.PNG;
                    break;
                }
            }
        } catch (OutOfMemoryError e) {
            format = Bitmap.CompressFormat.JPEG;
        }

        CompressOption o = format == Bitmap.CompressFormat.PNG
                ? CompressOption.PNG
                : CompressOption.JPEG;
        return writeBitmap(type, bm, o);
    }

    public String writeBitmap(FolderType type, Bitmap bm, CompressOption o) {
        String dir = folderFor(type);
        String fileName = "";
        Bitmap.CompressFormat format = o.format;
        long timestamp = System.currentTimeMillis();
        // The extension defaults to the lowercase enum name, so PNG gives "png" and JPEG is
        // overridden to "jpg"; any other format keeps its own lowercase name.
        String fileExtension = format.name().toLowerCase();
        switch (format) {
            case PNG:
                fileExtension = format.name().toLowerCase();
                break;
            case JPEG:
                fileExtension = "jpg";
                break;
        }

        boolean isFileExists;
        // With timestamp 1000 and JPEG, the first candidate name is "pics_text_image_1000.jpg".
        fileName = String.format("%s_%s.%s", "pics_text_image", timestamp, fileExtension);
        //Tranh truong hop bi dup ten file khi luu lien tuc
        do {
            isFileExists = false;
            String filePath = dir + File.separator + fileName;
            if (AndroidUtils.fileExists(filePath)) {
                isFileExists = true;
                //neu file da ton tai thi lap lai
            } else {
                //neu file ko ton tai thi duyet cache, neu tim thay trong cache thi lap lai
                Bitmap cached;
                // Locks the same monitor that totalSizeKb's synchronized method uses, so the
                // lookup does not overlap that scan.
                synchronized (cache) {
                    cached = cache.bitmaps.containsKey(filePath) ? cache.bitmaps.get(filePath) : null;
                }
                if (cached != null) {
                    isFileExists = true;
                }
            }

            if (isFileExists) {
                timestamp += 1;
                fileName = String.format("%s_%s.%s", "pics_text_image", timestamp, fileExtension);
            }
        } while (isFileExists);
        String filePath = String.format("%s%s%s", dir, File.separator, fileName);
        // Recreates any folder deleted since construction, so the FileOutputStream can open its
        // path.
        createFolders();

        File file = new File(filePath);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file.getAbsolutePath());
            if (o.format == Bitmap.CompressFormat.PNG) {
                // PNG is written at quality 100, and PNG is lossless regardless. JPEG is written
                // at 80.
                if (!bm.compress(o.format, 100, stream)) return "";
            } else {
                if (!bm.compress(o.format, 80, stream)) return "";
            }
            // The path is returned before finally flushes and closes the stream. A failed compress,
            // or any exception from opening or compressing, yields "".
            return filePath;
        } catch (Exception e) {

        } finally {
            // Flushing and closing happen after the return value is chosen, and an IOException
            // here is swallowed, so the path is still returned.
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    /**
     * Any type without a case returns "".
     */
    public String folderFor(FolderType type) {
        switch (type) {
            case TMP:
                return tmpPath();
            case FONT:
                return rootPath() + File.separator + "font";
            case SUB_FONT:
                return rootPath() + File.separator + "sub_font";
            case STICKER:
                return rootPath() + File.separator + "sticker";
            case LINE:
                return rootPath() + File.separator + "line";
            case BORDER:
                return rootPath() + File.separator + "border";
            case TYPOGRAPHY:
                return rootPath() + File.separator + "typography";
            case PICTURE:
                // Reads the user's chosen save folder. If it is unset or AndroidUtils.fileExists
                // rejects it, the public Pictures directory is used instead.
                String pictureFolder =
                        PrefsStore.instance.prefs.getString(
                                "pref_setting_app_default_save_folder",
                                null);
                if (!AndroidUtils.fileExists(pictureFolder)) {
                    pictureFolder = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsolutePath();
                }
                return pictureFolder;
            case PROJECT:
                return rootPath() + File.separator + "projects";
            case STICKER_IMAGE:
                return rootPath() + File.separator + "sticker_image";
            case BACKGROUND_IMAGE:
                return rootPath() + File.separator + "background_image";
        }
        return "";
    }

    public final String rootPath() {
        // getExternalFilesDir returns null when shared storage is unavailable, and in that case
        // the root is "".
        File parent = context.getExternalFilesDir("Image");

        if (parent != null) {
            return parent.getPath();
        }
        return "";
    }

    public final String tmpPath() {
        return rootPath() + File.separator + "tmp";
    }

    /**
     * Maps file paths to bitmaps; maxSize is in kilobytes, the same unit totalSizeKb reports.
     */
    public static class BitmapCache {
        public HashMap<String, Bitmap> bitmaps = new HashMap<>();
        public int maxSize;

        public BitmapCache(int maxSize) {
            this.maxSize = maxSize;
        }

        public synchronized int totalSizeKb() {
            int size = 0;
            for (String k : bitmaps.keySet()) {
                Bitmap b = bitmaps.get(k);
                if (b != null && !b.isRecycled()) {
                    // Integer division is applied per bitmap, so a 1500-byte bitmap adds 1 KB and
                    // one under 1024 bytes adds nothing. Recycled bitmaps are skipped.
                    size += b.getByteCount() / 1024;
                }
            }
            return size;
        }
    }
}
