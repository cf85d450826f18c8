package app.storage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.common.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import app.source.image.ImageSource;

/**
 * Screen metrics, grid sizes, network state, the default language and bitmap decoding.
 */
public final class ScreenUtils {
    /** The languages the app has texts for; the first one is the fallback. */
    private static final String[] LANGUAGES = {"en", "vi", "pt", "es"};

    private ScreenUtils() {
    }

    /** 160 dpi is one px per dp; the cast truncates. */
    public static int dpToPx(float dp, Context context) {
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public static float mapRange(float value, float inMin, float inMax, float outMin, float outMax) {
        return (outMax - outMin) * ((value - inMin) / (inMax - inMin)) + outMin;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenCenterX() {
        return getScreenWidth() / 2;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** {columns, cell size}: as many items of itemSize as fit the width, then the width shared out. */
    public static int[] calculateGrid(int itemSize, int availableWidth) {
        int columns = Math.max(1, availableWidth / Math.max(1, itemSize));
        return new int[]{columns, availableWidth / columns};
    }

    /** The same for the inner width of a laid out list. */
    public static int[] calculateGrid(int itemSize, RecyclerView recyclerView) {
        return calculateGrid(itemSize, recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight());
    }

    /** "0" for nothing, else the size in B, KB, MB or GB with one decimal. */
    public static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "0";
        }
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = (int) Math.min(units.length - 1, Math.log10(bytes) / Math.log10(1024));
        return String.format(Locale.US, "%.1f %s", bytes / Math.pow(1024, unit), units[unit]);
    }

    /** The device language when the app has texts for it, else English. */
    public static String getDefaultLanguage() {
        String language = Locale.getDefault().getLanguage();
        return Arrays.asList(LANGUAGES).contains(language) ? language : LANGUAGES[0];
    }

    /**
     * Decodes the source, mutable (the editor draws its export onto it), so that its longer side is at most
     * maxSize, turned by its rotation; null when it can't be read.
     */
    public static Bitmap decodeScaled(ImageSource source, int maxSize) {
        int[] size = readImageSize(source.openStream());
        if (size == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inMutable = true;
        while (Math.max(size[0], size[1]) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = source.openStream()) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f || source.getRotation() != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(source.getRotation());
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (turned != bitmap) {
                bitmap.recycle();
            }
            bitmap = turned;
        }
        return bitmap;
    }

    /** {width, height} of the picture in the stream, which is closed; null when it can't be read. */
    public static int[] readImageSize(InputStream in) {
        if (in == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = in) {
            BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            return null;
        }
        return options.outWidth > 0 && options.outHeight > 0 ? new int[]{options.outWidth, options.outHeight} : null;
    }

    public static String readAssetFile(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
