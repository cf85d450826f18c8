package testutil;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.example.textart.common.BaseApplication;

import app.cache.table.TableManager;
import app.permission.BaseActivity;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.storage.ChangeTracker;
import app.storage.ImageStorage;
import app.storage.PrefsStore;
import app.storage.database.TextArtDatabaseHelper;
import server.StubServer;

/** Drives screens the way the app joins them: a screen starts the next one with the Intent it builds. */
public final class Screens {
    private static StubServer server;

    private Screens() {
    }

    /** The task: the screens opened here that have not finished, bottom to top. */
    private static final List<ActivityController<? extends Activity>> task = new ArrayList<>();

    /**
     * Starts the activity for an Intent as the system would, and lets it settle. With CLEAR_TOP, the screens above
     * a running instance close; that instance, or one already on top, receives the Intent in onNewIntent when the
     * manifest's launch mode or FLAG_ACTIVITY_SINGLE_TOP says so. Otherwise a new instance is built (a cleared
     * instance closes first).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        // The app's network goes to the stand-in server, never to the address written in the code.
        server();
        task.removeIf(running -> running.get().isFinishing());
        int at = task.size() - 1;
        while (at >= 0 && !task.get(at).get().getClass().getName().equals(intent.getComponent().getClassName())) {
            at--;
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (at >= 0 && (clearTop || at == task.size() - 1)) {
            try {
                boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                        || RuntimeEnvironment.getApplication().getPackageManager()
                        .getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE;
                while (task.size() > at + (singleTop || !clearTop ? 1 : 0)) {
                    task.remove(task.size() - 1).pause().stop().destroy();
                }
                if (singleTop) {
                    ActivityController<T> running = (ActivityController<T>) task.get(at);
                    running.newIntent(intent);
                    settle(running.get());
                    return running.get();
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            task.add(controller);
            settle(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the given screen started last, opened with the Intent it built. */
    public static <T extends Activity> T next(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started by " + from.getClass().getSimpleName(), started);
        return open(started);
    }

    /** Clicks the view and lets the screen settle. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        settle(activity);
    }

    /**
     * Runs what the main looper and the screen's background thread have queued, until both are idle,
     * including delayed work up to the given time.
     */
    public static void settle(Activity activity, long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity instanceof BaseActivity && ((BaseActivity) activity).backgroundHandler != null) {
                shadowOf(((BaseActivity) activity).backgroundHandler.getLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            long now = SystemClock.uptimeMillis();
            if (now >= end && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, Math.max(0, end - now))));
        }
    }

    public static void settle(Activity activity) {
        settle(activity, 1000);
    }

    /** Settles the screen until the condition holds (work on other threads, e.g. downloads, included). */
    public static void await(Activity activity, java.util.function.BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            settle(activity, 100);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Drops the app's process-wide stores after a test, as a fresh process would start without them: the next
     * test's application sets them up again in BaseApplication.onCreate. Call it from each test class's @After.
     */
    public static void reset() {
        task.clear();
        if (TextArtDatabaseHelper.instance != null) {
            TextArtDatabaseHelper.instance.close();
        }
        TextArtDatabaseHelper.instance = null;
        TableManager.instance = null;
        PrefsStore.instance = null;
        ImageStorage.instance = null;
        ChangeTracker.instance = null;
        BaseApplication.appConfig = null;
        ScreenStateManager.INSTANCE.stateStack.clear();
        ScreenStateManager.INSTANCE.stateStack.add(ScreenState.MAIN_STATE);
    }

    /** The stand-in content server (stubs/), one per test JVM; the app is pointed at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0, new File("stubs/data"));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("textart.api.base", server.baseUrl());
        }
        return server;
    }

    /**
     * Home -> Template -> choose background: the third colour swatch -> Next -> crop -> Done -> editor, as the
     * user walks it (storage permission granted first). Returns the editor screen.
     */
    public static Activity openEditorWithColour() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = open(new Intent(app, com.example.textart.activities.MainActivity.class));
        click(main, com.picstextphotoeditor.addtextonphoto.R.id.main_btn_template);
        Activity chooser = next(main);
        androidx.recyclerview.widget.RecyclerView colours =
                chooser.findViewById(com.picstextphotoeditor.addtextonphoto.R.id.chooser_background_color_rv);
        // The swatch's inner view takes the click, not the row itself.
        colours.getChildAt(2).findViewById(com.picstextphotoeditor.addtextonphoto.R.id.chooser_background_item_color_img).performClick();
        settle(chooser);
        click(chooser, com.picstextphotoeditor.addtextonphoto.R.id.chooser_background_next_btn);
        Activity crop = next(chooser);
        click(crop, com.picstextphotoeditor.addtextonphoto.R.id.crop_image_save_btn);
        await(crop, () -> shadowOf(crop).peekNextStartedActivity() != null, 10000);
        return next(crop);
    }

    /**
     * Draws the screen's window once, as the display does after every change. Views that lay out their content
     * while drawing (the editor's sticker window places a newly added text sticker in onDraw) need this before
     * the next user action; Robolectric does not draw by itself.
     */
    public static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(frame));
        frame.recycle();
    }

    /**
     * Whether every text shown in the dialog's window lies whole inside that window, none cut off by its edges or
     * wrapped inside a word (a window narrower than its layout wraps "English" letter by letter).
     */
    public static boolean showsWhole(androidx.fragment.app.DialogFragment dialog) {
        return showsWhole(dialog.getDialog().getWindow().getDecorView());
    }

    private static boolean showsWhole(View view) {
        if (!view.isShown()) {
            return true;
        }
        if (view instanceof android.widget.TextView) {
            android.widget.TextView text = (android.widget.TextView) view;
            int[] at = new int[2];
            text.getLocationInWindow(at);
            View window = text.getRootView();
            return at[0] >= 0 && at[1] >= 0 && at[0] + text.getWidth() <= window.getWidth()
                    && at[1] + text.getHeight() <= window.getHeight() && text.getLayout() != null
                    && text.getLayout().getLineCount() <= text.getText().toString().trim().split("\\s+").length;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (!showsWhole(((android.view.ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the view, as drawn, shows the colours of the gradient picture (a drawable resource) at a quarter, half
     * and three quarters of its width: the picture is drawn stretched, so each of those colours lands on some pixel.
     */
    public static boolean showsGradient(View view, int gradient) {
        android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeResource(view.getResources(), gradient);
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(frame));
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        for (int quarter = 1; quarter <= 3; quarter++) {
            int wanted = picture.getPixel(picture.getWidth() * quarter / 4, 0);
            boolean found = false;
            for (int pixel : pixels) {
                found |= Math.abs(((pixel >> 16) & 0xFF) - ((wanted >> 16) & 0xFF)) < 12
                        && Math.abs(((pixel >> 8) & 0xFF) - ((wanted >> 8) & 0xFF)) < 12
                        && Math.abs((pixel & 0xFF) - (wanted & 0xFF)) < 12;
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops the stand-in server: the app's requests then fail as when its server is down. Call serverUp()
     * afterwards (in a finally block), or later tests of the JVM find no server.
     */
    public static synchronized void serverDown() {
        downPort = server().port();
        server.stop();
    }

    private static int downPort;

    /** Starts the stand-in server again at the address the app already uses. */
    public static synchronized void serverUp() {
        try {
            server = StubServer.start(downPort, new File("stubs/data"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
