/*
 * Shows typography sticker groups as tabs over a ViewPager inside the editor's bottom sheet.
 * onBecameTop installs the sheet's scroll checker, shows the spinner and queues a fetch of the
 * "typography" tag list, whose result or error comes back through groupDataListener. That listener
 * stores the list and calls fadeInTabs, which fades the tab bar in and, once the fade ends,
 * settles the group list and builds the pager adapter. The groups, adapter and loadRequested
 * fields are shared by these paths, and a non-null adapter keeps them from building the tabs
 * twice. Choosing a sticker waits for the sheet to collapse, then adds the sticker to the editor.
 */
package app.editor.decor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.example.textart.ui.common.CustomBottomSheetBehavior;
import com.example.textart.ui.progress.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.picstextphotoeditor.addtextonphoto.R;

import app.download.DownloadHub;
import app.download.TagListCallback;
import app.download.unsplash.StickerRepository;
import app.download.unsplash.TagListLoader;
import app.editor.screens.EditorHost;
import app.editor.screens.EditorViewStateManager;
import app.editor.screens.StickerScreen;
import editor.sticker.StickerGroupPagerAdapter;
import app.editor.typography.ui.TypographyGroupPagerAdapter;
import app.source.image.FileImageSource;
import app.source.image.LogMessage;
import app.storage.ScreenUtils;
import app.storage.PrefsStore;
import app.common.util.helper.MessageBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class TypographyScreen extends StickerScreen {

    /**
     * The three views are assigned in bindView, which has to run before onBecameTop or fadeInTabs
     * touches them.
     */
    public SpinKitView loadingView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Holds the raw server list until fadeInTabs runs, and afterwards the list the adapter shows,
     * with a recently entry first.
     */
    public List<LogMessage> groups;
    public TypographyGroupPagerAdapter adapter;
    /**
     * Set in onBecameTop and never cleared here, so a list that arrives before the screen was ever
     * on top is only stored.
     */
    public boolean loadRequested;

    /**
     * Only the view with id item_sticker_needscrollview in the current page's fragment counts as
     * the sheet's scroll target. The answer is false before the adapter exists and when that
     * fragment has no view yet.
     */
    public CustomBottomSheetBehavior.ScrollTargetChecker scrollableChecker = new CustomBottomSheetBehavior.ScrollTargetChecker() {
        @Override
        public boolean isScrollTarget(View child) {
            if (adapter != null) {
                int  currentPosition = viewPager.getCurrentItem();
                // The fragment is taken from adapter.fragments at the pager's current index.
                View view = adapter.fragments.get(currentPosition).getView();
                return (view != null ? view.findViewById(R.id.item_sticker_needscrollview) : null) == child;
            }
            return false;
        }
    };

    public StickerGroupPagerAdapter.StickerSelectionListener stickerClickListener = new StickerGroupPagerAdapter.StickerSelectionListener() {
        @Override
        public void onStickerChosen(FileImageSource sticker) {
            // The sticker is added only after the sheet has collapsed.
            controller.runWhenSheetCollapsed(new EditorHost.Action() {
                @Override
                public void run() {
                    // The tab bar height goes back to 50dp on the next pass of the tab layout's
                    // message queue.
                    tabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
                            layoutParams.height = ScreenUtils.dpToPx(50, controller.getAnimationHost());
                            tabLayout.setLayoutParams(layoutParams);
                        }
                    });
                    controller.addResourceSticker(sticker);
                }
            });
        }
    };

    public TagListCallback groupDataListener = new TagListCallback() {
        @Override
        public void onListLoaded(List<LogMessage> groupList) {
            loadingView.setVisibility(View.INVISIBLE);
            groups = groupList;
            // Tabs are built once. This needs onBecameTop() to have asked for the load, no adapter
            // yet, and a live host.
            if (loadRequested && adapter == null && controller.getAnimationHost()!=null)
                fadeInTabs(tabLayout);
        }

        @Override
        public void onError(int errorCode) {
            // The spinner hides either way. Unlike a successful load, an error builds the tabs
            // without checking loadRequested, leaving groups as it was, so fadeInTabs falls back
            // to the cached or default list when groups is null.
            loadingView.setVisibility(View.INVISIBLE);
            if(adapter == null && controller.getAnimationHost()!=null)
                fadeInTabs(tabLayout);
        }

        @Override
        public boolean isCancelled() {
            // Loading counts as cancelled once the host activity is destroyed.
            return controller.getAnimationHost().isDestroyed();
        }
    };


    public TypographyScreen(EditorViewStateManager controller) {
        super(controller.getContainer());
    }

    @Override
    public void initialize() {
    }

    @Override
    public View createView(ViewGroup parent) {
        return MessageBuilder.inflate(controller,
                R.layout.editor_decorator_typography_screen, parent, false);
    }

    @Override
    public void bindView(View view) {
        loadingView = view.findViewById(R.id.typography_screen_loading_view);
        viewPager = view.findViewById(R.id.typography_screen_view_pager);
        tabLayout = view.findViewById(R.id.typography_screen_tab_layout);
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        // Lets the bottom sheet ask this screen which of its children may scroll.
        controller.getBottomSheet().scrollTargetChecker = scrollableChecker;
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
                layoutParams.height = ScreenUtils
                        .dpToPx(50, controller.getAnimationHost());
                tabLayout.setLayoutParams(layoutParams);
            }
        });
        loadRequested = true;
        loadingView.setVisibility(View.VISIBLE);
        TagListCallback listener = this.groupDataListener;
        // reading the field initialises DownloadHub before the request is queued
        BlockingQueue<Runnable> workQueue = DownloadHub.workQueue;
        StickerRepository repository = StickerRepository.instance;
        // Queues the request for the "typography" groups, with a TagListLoader that holds
        // groupDataListener as the callback.
        repository.api.fetchGroups("typography").enqueue(new TagListLoader(repository, listener));
        // If an earlier load already filled groups but the tabs were never built, they are built
        // now rather than waiting for the new response.
        if (controller.getAnimationHost() != null && groups != null && adapter == null) {
            fadeInTabs(tabLayout);
            loadingView.setVisibility(View.INVISIBLE);
        }
        if (controller != null) {
            controller.keepSheetCollapsed(false);
        }
    }

    /**
     * The tab bar becomes visible when the fade starts. Tabs and pager are set up only in
     * onAnimationEnd, after the fade.
     */
    public final void fadeInTabs(View view) {
        Animation it = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);

        it.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // the first group is always the "recently" tab
                if (groups != null && groups.size() != 0) {
                    // The recently entry is inserted, not swapped in, so server groups shift right
                    // by one. For example, [A, B] becomes [recently, A, B], and that whole list is
                    // cached as JSON.
                    groups.add(0, new LogMessage(MessageBuilder.getString(
                            controller, R.string.recently)));
                    if (groups.size() != 0) {
                        String strGroups = new Gson().toJson(groups);
                        MessageBuilder.putString(PrefsStore.instance.prefs,
                                "pref_cache_typography_group", strGroups);
                    }
                } else {
                    // A null or empty list falls back to the JSON stored by an earlier successful
                    // load.
                    String typographyGroupCache = PrefsStore.instance.prefs
                            .getString("pref_cache_typography_group", "");
                    if (!typographyGroupCache.isEmpty()) {
                        groups = new Gson().fromJson(typographyGroupCache, new GroupListType(TypographyScreen.this).getType());
                    } else {
                        // With no cache, the list holds only a recently group.
                        groups = new ArrayList();
                        groups.clear();
                        groups.add(0, new LogMessage(MessageBuilder.getString(controller, R.string.recently)));
                    }
                    LogMessage recently = new LogMessage(MessageBuilder.getString(controller, R.string.recently));
                    // Index 0 is rebuilt from the current string resource in both fallback cases,
                    // so a cached label never replaces it.
                    groups.set(0, recently);
                }

                // Once adapter is set, the guards in onListLoaded and onBecameTop() stop the tabs from
                // being built again.
                adapter = new TypographyGroupPagerAdapter(
                        controller.getAnimationHost().getSupportFragmentManager(), groups, stickerClickListener);
                // Tabs are created from the adapter, so setupWithViewPager has to come after
                // setAdapter.
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Any fade still running on the view is cleared before the new one starts.
        view.clearAnimation();
        view.startAnimation(it);
    }
}
