package app.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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

import f.b.c.h_2;

import app.source.image.ScreenState;
import app.timer.AppHost;
import app.ui.dialog.BaseDialog;
import app.ui.fragment.LayoutFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Base screen that builds its views, registers finishReceiver on create, and on destroy
 * unregisters it and quits the background looper.
 */
public abstract class BaseActivity extends h_2
        implements BaseDialog.DialogListener {

    /**
     * Shared by all instances; incremented when a background thread starts, decremented when
     * notifyDataLoaded quits one.
     */
    public static int threadCount = 0;

    public boolean resumed = false;
    public boolean finishRequested;

    public Handler mainHandler;
    public Handler backgroundHandler;


    {
        // Instance initializer, so mainHandler exists before onCreate and before notifyDataLoaded
        // can post to it from another thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // receives finish requests sent by requestFinishScreen()
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "REQUEST_ACTIVITY_FINISH_ACTION".equals(intent.getAction())) {
                // valueOf throws if the extra is missing or names no ScreenState constant.
                onScreenFinishRequested(ScreenState.valueOf(intent.getStringExtra("VIEW_STATE_SCREEN_KEY")));
            }
        }
    };

    /**
     * Every registered finishReceiver for this action gets the request, including this activity's
     * own.
     */
    public void requestFinishScreen(ScreenState screen) {
        Intent intent = new Intent("REQUEST_ACTIVITY_FINISH_ACTION");
        intent.putExtra("VIEW_STATE_SCREEN_KEY", screen.name());
        // deliver the intent through the local broadcast manager
        f.r.a.a broadcastManager = f.r.a.a.a(this);
        // Same lock used for registration in onCreate and removal in onDestroy, so the lists
        // cannot change while matching.
        synchronized (broadcastManager.b) {
            String action = intent.getAction();
            String type = intent.resolveTypeIfNeeded(broadcastManager.a.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (debug) {
                Log.v("LocalBroadcastManager", "Resolving type " + type + " scheme " + scheme + " of intent " + intent);
            }
            ArrayList<f.r.a.a.c> records = broadcastManager.c.get(intent.getAction());
            if (records != null) {
                if (debug) {
                    Log.v("LocalBroadcastManager", "Action list: " + records);
                }
                ArrayList<f.r.a.a.c> receivers = null;
                for (int index = 0; index < records.size(); index++) {
                    f.r.a.a.c record = records.get(index);
                    if (debug) {
                        Log.v("LocalBroadcastManager", "Matching against filter " + record.a);
                    }
                    // A record already collected for this intent is skipped so no receiver is
                    // queued twice.
                    if (record.c) {
                        if (debug) {
                            Log.v("LocalBroadcastManager", "  Filter's target already added");
                        }
                    } else {
                        int match = record.a.match(action, type, scheme, data, categories, "LocalBroadcastManager");
                        // IntentFilter.match returns a negative NO_MATCH code on failure and a
                        // non-negative match value on success.
                        if (match >= 0) {
                            if (debug) {
                                Log.v("LocalBroadcastManager",
                                        "  Filter matched!  match=0x" + Integer.toHexString(match));
                            }
                            if (receivers == null) {
                                receivers = new ArrayList<>();
                            }
                            receivers.add(record);
                            record.c = true;
                        } else if (debug) {
                            String reason;
                            switch (match) {
                                case IntentFilter.NO_MATCH_ACTION:
                                    reason = "action";
                                    break;
                                case IntentFilter.NO_MATCH_CATEGORY:
                                    reason = "category";
                                    break;
                                case IntentFilter.NO_MATCH_DATA:
                                    reason = "data";
                                    break;
                                case IntentFilter.NO_MATCH_TYPE:
                                    reason = "type";
                                    break;
                                default:
                                    reason = "unknown reason";
                                    break;
                            }
                            Log.v("LocalBroadcastManager", "  Filter did not match: " + reason);
                        }
                    }
                }
                if (receivers != null) {
                    for (int index = 0; index < receivers.size(); index++) {
                        // Clear the collected flag so these records can match the next intent.
                        receivers.get(index).c = false;
                    }
                    broadcastManager.d.add(new f.r.a.a.b(intent, receivers));
                    // Only one pending message 1 is kept; queued intents share it.
                    if (!broadcastManager.e.hasMessages(1)) {
                        broadcastManager.e.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    public AppHost getScreenState() {
        return BaseApplication.appHost;
    }

    @Override
    public void onBackPressed() {
        final List<Fragment> fragments = l0().d();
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
        finishRequested = true;
        f_4.a();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips the layout and receiver registration; onDestroy still copes because
        // removing an unregistered receiver yields null.
        if (!isReadyToCreate()) {
            return;
        }
        initContentView();
        // Runs after the views are built, so even a screen that finishes here has inflated its
        // layout.
        finishIfNoScreen();

        // register finishReceiver with the local broadcast manager
        IntentFilter filter = new IntentFilter("REQUEST_ACTIVITY_FINISH_ACTION");
        f.r.a.a broadcastManager = f.r.a.a.a(this);
        BroadcastReceiver receiver = this.finishReceiver;
        synchronized (broadcastManager.b) {
            f.r.a.a.c record = new f.r.a.a.c(filter, receiver);
            // One receiver can own several records, one per registration.
            ArrayList<f.r.a.a.c> records = broadcastManager.b.get(receiver);
            if (records == null) {
                records = new ArrayList<>(1);
                broadcastManager.b.put(receiver, records);
            }
            records.add(record);
            for (int index = 0; index < filter.countActions(); index++) {
                String action = filter.getAction(index);
                ArrayList<f.r.a.a.c> actionRecords = broadcastManager.c.get(action);
                if (actionRecords == null) {
                    actionRecords = new ArrayList<>(1);
                    broadcastManager.c.put(action, actionRecords);
                }
                actionRecords.add(record);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so code running during teardown already sees the screen as
        // finishing.
        finishRequested = true;
        super.onDestroy();
        // Called on the main thread here, so the background looper is quit directly.
        notifyDataLoaded();
        // unregister finishReceiver from the local broadcast manager
        f.r.a.a broadcastManager = f.r.a.a.a(this);
        BroadcastReceiver receiver = this.finishReceiver;
        synchronized (broadcastManager.b) {
            ArrayList<f.r.a.a.c> records = broadcastManager.b.remove(receiver);
            if (records != null) {
                for (int index = records.size() - 1; index >= 0; index--) {
                    f.r.a.a.c record = records.get(index);
                    record.d = true;
                    for (int actionIndex = 0; actionIndex < record.a.countActions(); actionIndex++) {
                        String action = record.a.getAction(actionIndex);
                        ArrayList<f.r.a.a.c> actionRecords = broadcastManager.c.get(action);
                        if (actionRecords != null) {
                            // Walk backwards so removing an entry does not shift the indices still
                            // to visit.
                            for (int recordIndex = actionRecords.size() - 1; recordIndex >= 0; recordIndex--) {
                                f.r.a.a.c actionRecord = actionRecords.get(recordIndex);
                                if (actionRecord.b == receiver) {
                                    actionRecord.d = true;
                                    actionRecords.remove(recordIndex);
                                }
                            }
                            // An action with no records left is removed, so requestFinishScreen
                            // finds null and queues nothing.
                            if (actionRecords.size() <= 0) {
                                broadcastManager.c.remove(action);
                            }
                        }
                    }
                }
            }
        }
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

    /**
     * Layout must be set before setupViews looks up views, and data setup follows the views.
     */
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
        // Exact class-name comparison, so subclasses of MainActivity or WellComeScreen are not
        // exempt.
        if (!getClass().getName().equals(MainActivity.class.getName())
                && !getClass().getName().equals(WellComeScreen.class.getName()) && getScreenState() == null) {
            finish();
        }
    }

    public abstract int getLayoutResId();
    public abstract void setupViews();
    public abstract void setupData();


    public void notifyDataLoaded() {

        // Off the main thread the call reposts itself, so backgroundHandler and threadCount change
        // only on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

            if (backgroundHandler != null) {
                if (Build.VERSION.SDK_INT >= 18) {
                    // quitSafely lets messages already due run before stopping; quit discards
                    // every pending message.
                    backgroundHandler.getLooper().quitSafely();
                } else {
                    backgroundHandler.getLooper().quit();
                }
                // Cleared so the next getBackgroundHandler call starts a fresh thread.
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
     * Starts one HandlerThread per activity on first use and reuses it until notifyDataLoaded
     * quits it.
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
