/*
 * Base screen that builds its content in a fixed order, listens for app-wide finish requests and
 * owns an optional background handler thread. onCreate checks isReadyToCreate, then runs
 * initContentView (layout, setupViews, setupData, afterViewsCreated), then finishIfNoScreen, and
 * only then registers finishReceiver. getBackgroundHandler starts a HandlerThread lazily;
 * notifyDataLoaded quits it on the main thread and is also called from onDestroy. threadCount is
 * static, so it is shared by every instance of every subclass.
 */
package app.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.example.textart.activities.MainActivity;
import com.example.textart.activities.WellComeScreen;
import com.example.textart.common.BaseApplication;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.source.image.ScreenState;
import app.timer.AppHost;
import app.ui.dialog.BaseDialog;
import app.ui.fragment.LayoutFragment;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity
        implements BaseDialog.DialogListener {

    /**
     * Number of live background threads across all screens: getBackgroundHandler adds one and
     * notifyDataLoaded subtracts one. The value is only logged.
     */
    public static int threadCount = 0;

    public boolean resumed = false;
    /**
     * Set to true by back press, finish and onDestroy, and never reset here.
     */
    public boolean finishRequested;
    public boolean dialogShowing;

    public Handler mainHandler;
    public Handler backgroundHandler;


    {
        // Created in the instance initializer, so it exists before onCreate runs; notifyDataLoaded
        // uses it to move work onto the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // receives finish requests sent by requestFinishScreen()
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra holds the ScreenState name written by requestFinishScreen. Enum.valueOf
            // throws if that extra is missing or is not a constant name.
            if (intent != null && "REQUEST_ACTIVITY_FINISH_ACTION".equals(intent.getAction())) {
                onScreenFinishRequested(ScreenState.valueOf(intent.getStringExtra("VIEW_STATE_SCREEN_KEY")));
            }
        }
    };

    /**
     * Every BaseActivity registered in this process receives the broadcast, including the sender,
     * and each decides in onScreenFinishRequested whether to act. screen must not be null because
     * name() is called on it.
     */
    public void requestFinishScreen(ScreenState screen) {
        Intent intent = new Intent("REQUEST_ACTIVITY_FINISH_ACTION");
        intent.putExtra("VIEW_STATE_SCREEN_KEY", screen.name());
        // deliver the intent through the local broadcast manager
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public AppHost getScreenState() {
        return BaseApplication.appConfig;
    }

    @Override
    public void onBackPressed() {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            // loop over fragments in reverse order
            for (int index = fragments.size() - 1; index >= 0; index--) {
                Fragment fragment  = fragments.get(index);
                if (!(fragment instanceof LayoutFragment)) {
                    continue;
                }
                final LayoutFragment layoutFragment = (LayoutFragment) fragment;
            }
        }
        // Set before super.onBackPressed(), which may finish the activity.
        finishRequested = true;
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isReadyToCreate()) {
            return;
        }
        initContentView();
        // Runs after the views are built, so a screen with no app host still inflates its layout
        // before it finishes.
        finishIfNoScreen();

        // register finishReceiver with the local broadcast manager
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("REQUEST_ACTIVITY_FINISH_ACTION"));
    }

    @Override
    public void onDestroy() {
        finishRequested = true;
        super.onDestroy();
        // Quits this screen's background looper. onDestroy runs on the main thread, so the
        // teardown happens right away rather than being posted.
        notifyDataLoaded();
        // unregister finishReceiver from the local broadcast manager
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        Log.d("BaseActivity", "onDestroy: " + getClass().getName());
    }

    /**
     * @return true if this screen can be created, return false if it shouldn't.
     */
    public boolean isReadyToCreate() {
        return true;
    }

    /**
     * called when a finish request for a screen has been received
     *
     * @param currentActive the screen named in the request.
     */
    public void onScreenFinishRequested(ScreenState currentActive) {

    }

    public void initContentView() {
        setContentView(getLayoutResId());
        setupViews();
        setupData();
        afterViewsCreated();
    }

    public void afterViewsCreated() {

    }

    /**
     * finishes this screen when there is no app host, except for the main and welcome screens
     */
    public void finishIfNoScreen() {
        // Classes are compared by exact name, so only MainActivity and WellComeScreen themselves
        // are exempt, not their subclasses.
        if (!getClass().getName().equals(MainActivity.class.getName())
                && !getClass().getName().equals(WellComeScreen.class.getName()) && getScreenState() == null) {
            finish();
        }
    }

    public abstract int getLayoutResId();
    public abstract void setupViews();
    public abstract void setupData();


    public void notifyDataLoaded() {

        // The handler field and threadCount are only changed on the main thread; a call from any
        // other thread reposts itself there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

            if (backgroundHandler != null) {
                // quitSafely, available from API 18, lets messages that are already due finish
                // first, while quit drops all pending messages.
                if (Build.VERSION.SDK_INT >= 18) {
                    backgroundHandler.getLooper().quitSafely();
                } else {
                    backgroundHandler.getLooper().quit();
                }
                // Clearing the field lets a later getBackgroundHandler call start a new thread.
                backgroundHandler = null;
                threadCount--;
                Log.d("BaseActivity", "countThread: " + threadCount);
            }

        } else {

            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    notifyDataLoaded();
                }
            });

        }
    }

    @Override
    public void finish() {
        finishRequested = true;
        super.finish();

    }

    @Override
    public boolean isDestroyed() {

        return super.isDestroyed();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = false;
    }

    /**
     * Creates the thread on first use and reuses it until notifyDataLoaded clears it. The thread
     * is named after the subclass, so Foo gives "Foo background thread".
     */
    public Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            threadCount++;
            Log.d("BaseActivity", "countThread: " + threadCount);
            HandlerThread ht = new HandlerThread(getClass().getSimpleName() + " background thread");
            ht.start();
            backgroundHandler = new Handler(ht.getLooper());
        }
        return backgroundHandler;
    }
}
