/*
 * Builds the tabbed sticker browser and passes the chosen sticker to the editor. onBecameTop()
 * sets loaded and starts the tag-list request. groupCallback, or groups kept from an earlier
 * fetch, then calls showAndLoadGroups(). That method fades the tabs in and builds
 * StickerGroupPagerAdapter when the fade ends; callers start it only while adapter is null. While
 * this screen is on top, the bottom sheet asks sheetCallback whether a touched view is the current
 * page's scroll view.
 */
package app.editor.decor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import app.common.util.helper.MessageBuilder;
import app.download.TagListCallback;
import app.download.DownloadHub;
import app.download.unsplash.StickerRepository;
import app.download.unsplash.TagListLoader;
import app.editor.screens.EditorHost;
import app.editor.screens.EditorViewStateManager;
import app.editor.screens.StickerScreen;
import editor.sticker.StickerGroupPagerAdapter;
import app.source.image.FileImageSource;
import app.source.image.LogMessage;
import app.storage.ScreenUtils;
import app.storage.PrefsStore;
import com.example.textart.ui.common.CustomBottomSheetBehavior;
import com.example.textart.ui.progress.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * Tabbed pager of online sticker groups. onBecameTop() fetches the tag list. A cached copy, or just
 * the two fixed tabs, is used when the fetch fails or returns nothing.
 */
public class StickerDecorFragment extends StickerScreen
    implements StickerGroupPagerAdapter.StickerSelectionListener {

  public ViewPager pager;
  public TabLayout tabs;
  public SpinKitView loadingView;

  /**
   * Set in onBecameTop; a tag list that arrives later builds the pager only after this flag is
   * set.
   */
  public boolean loaded;
  public StickerGroupPagerAdapter adapter;

  /**
   * Tag list from the last fetch, or the cached or fallback list once the pager is built. Entries
   * 0 and 1 are the recently and mine tabs.
   */
  public List<LogMessage> groups;

  public CustomBottomSheetBehavior.ScrollTargetChecker sheetCallback =
      new CustomBottomSheetBehavior.ScrollTargetChecker() {
        @Override public boolean isScrollTarget(View subView) {
          // Before the pager exists nothing counts as a scroll target; afterwards only the sticker
          // list inside the page on screen does.
          if (adapter == null) return false;
          View childView =
              adapter.fragments.get(StickerDecorFragment.this.pager.getCurrentItem()).getView();
          View needScrollView =
              childView == null ? null : childView.findViewById(R.id.item_sticker_needscrollview);
          return needScrollView == subView;
        }
      };

  public StickerDecorFragment(EditorViewStateManager container) {
    super(container.getContainer());
  }

  @Override public void onStickerChosen(final FileImageSource sticker) {
    // Waits for the sheet to collapse, then sets the tab strip to 500 dp after the next layout
    // pass and creates the sticker view.
    controller.runWhenSheetCollapsed(new EditorHost.Action() {
      @Override public void run() {
        tabs.post(new Runnable() {
          @Override public void run() {
            ViewGroup.LayoutParams params = tabs.getLayoutParams();
            params.height = ScreenUtils.dpToPx(500.0F,
                controller.getAnimationHost());
            tabs.setLayoutParams(params);
          }
        });
        controller.createStickerView(sticker);
      }
    });
  }

  @Override public View createView(ViewGroup parent) {
    return MessageBuilder.inflate(controller, R.layout.online_sticker_fragment_layout, parent, false);
  }

  @Override public void initialize() {

  }

  @Override public void onBecameTop() {
    super.onBecameTop();

    controller.getBottomSheet().scrollTargetChecker = sheetCallback;
    // Restores the default tab height, undoing the larger height set in onStickerChosen.
    tabs.post(new Runnable() {
      @Override public void run() {
        ViewGroup.LayoutParams params = tabs.getLayoutParams();
        params.height =
            ScreenUtils.dpToPx(StickerDecorFragment.TAB_DEFAULT_HEIGHT, controller.getAnimationHost());
        tabs.setLayoutParams(params);
      }
    });
    loaded = true;

    loadingView.setVisibility(View.VISIBLE);
    TagListCallback callback = groupCallback;
    BlockingQueue<Runnable> queue = DownloadHub.workQueue;
    StickerRepository repository = StickerRepository.instance;
    repository.api.fetchGroups("sticker").enqueue(new TagListLoader(repository, callback));
    if (controller.getAnimationHost() != null) {
      // Groups fetched on an earlier visit are shown at once instead of waiting for the new
      // request.
      if (groups != null && adapter == null) {
        showAndLoadGroups(tabs);
        loadingView.setVisibility(View.INVISIBLE);
      }
    }
    if (controller != null) {
      controller.keepSheetCollapsed(false);
    }
  }

  @Override public void bindView(View container) {
    pager = container.findViewById(R.id.online_sticker_viewpager);
    tabs = container.findViewById(R.id.online_sticker_tablayout);
    loadingView = container.findViewById(R.id.online_sticker_loading_view);
  }

  public final TagListCallback groupCallback = new TagListCallback() {
    @Override public boolean isCancelled() {
      return controller.getAnimationHost().isDestroyed();
    }

    @Override public void onListLoaded(List<LogMessage> result) {
      groups = result;
      // Builds the pager only if the screen has been on top and no adapter exists yet, so a
      // repeated response does not rebuild it.
      if (loaded && adapter == null && controller.getAnimationHost() != null) {
        showAndLoadGroups(tabs);
        loadingView.setVisibility(View.INVISIBLE);
      }
    }

    // A failure still builds the pager; showAndLoadGroups then falls back to the cached or fixed
    // tabs.
    @Override public void onError(int code) {
      if (controller.getAnimationHost() != null) {
        loadingView.setVisibility(View.INVISIBLE);
        if (adapter == null) {
          showAndLoadGroups(tabs);
        }
      }
    }
  };

  public final void showAndLoadGroups(final View view) {
    Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
    fadeIn.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationEnd(Animation animation) {
        // Fresh list: prepend the two fixed tabs, then cache the whole list as JSON so a later
        // failed fetch can reuse it.
        if (groups != null && groups.size() != 0) {
          groups.add(0, new LogMessage(MessageBuilder.getString(controller, R.string.recently)));
          groups.add(1, new LogMessage(MessageBuilder.getString(controller, R.string.mine)));

          // save groups to preferences
          Gson gson = new Gson();
          String json = gson.toJson(groups);
          MessageBuilder.putString(PrefsStore.instance.prefs, "pref_cache_sticker_group", json);
        } else {
          // get cached groups from preferences
          String groupJson = PrefsStore.instance.prefs.getString("pref_cache_sticker_group", "");
          // A null or empty result falls back to the cache; with no cache, only the two fixed tabs
          // are shown.
          if (!groupJson.isEmpty()) {
            Gson gson = new Gson();
            groups = gson.fromJson(groupJson, new StickerGroupTypeToken(StickerDecorFragment.this).getType());
          } else {
            groups = new ArrayList<>();
            groups.add(0, new LogMessage(MessageBuilder.getString(controller, R.string.recently)));
            groups.add(1, new LogMessage(MessageBuilder.getString(controller, R.string.mine)));
          }
          // The cached list already starts with the two fixed tabs, so set() refreshes their
          // labels with the current strings instead of adding them twice.
          groups.set(0, new LogMessage(MessageBuilder.getString(controller, R.string.recently)));
          groups.set(1, new LogMessage(MessageBuilder.getString(controller, R.string.mine)));
        }

        // Built only after the fade ends, so the tabs are visible before pages and titles are
        // attached.
        adapter = new StickerGroupPagerAdapter(controller.getAnimationHost().getSupportFragmentManager(), groups,
                StickerDecorFragment.this);
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    });
    view.clearAnimation();
    view.startAnimation(fadeIn);
  }

  /**
   * Default tab strip height in dp, applied each time the screen comes on top.
   */
  private static final int TAB_DEFAULT_HEIGHT = 50;
}
