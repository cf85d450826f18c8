package app.layers;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.impl.StickerWindowViewImpl;

import f.h.j.d;
import f.u.b.n;

import app.editor.adapter.LayerListAdapter;
import app.editor.screens.EditorHost;
import app.editor.screens.StickerScreen;
import app.layers.model.StickerLayerItem;
import app.common.util.helper.MessageBuilder;
import sticker.api.Sticker;
import sticker.api.OnStickerWindowChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen that lists the editor's stickers as layers, last sticker first.
 */
public class LayerScreenFragment extends StickerScreen
        implements LayerListAdapter.LayerActionListener, OnStickerWindowChangedListener,
        EditorHost.StickerCallback {

    public RecyclerView recyclerView;
    public LayerListAdapter adapter;
    public LinearLayout emptyView;
    /**
     * The adapter holds this same list. Clear and refill it rather than replacing it.
     */
    public List<StickerLayerItem> layers = new ArrayList<>();
    public n touchHelper;

    @Override
    public View createView(ViewGroup parent) {
        return MessageBuilder.inflate(controller, R.layout.editor_layer_screen, parent, false);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void bindView(View view) {
        recyclerView = view.findViewById(R.id.layer_screen_rv);
        emptyView = view.findViewById(R.id.layer_screen_ll_no_layer);
    }

    @Override
    public void show() {
        super.show();
        // A new adapter and a new helper are made on every show. Both work on the same layers
        // list.
        adapter = new LayerListAdapter(layers, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(controller.getAnimationHost()));
        recyclerView.setAdapter(adapter);

        n helper = new n(new LayerTouchCallback(adapter));
        touchHelper = helper;
        // attach the touch helper to the list, detaching it from its previous list first
        RecyclerView target = recyclerView;
        RecyclerView previous = helper.r;
        if (previous != target) {
            // If the helper is already on another list, its listeners, pending state, velocity
            // tracker and gesture objects are dropped there before it moves.
            if (previous != null) {
                previous.f0(helper);
                RecyclerView attached = helper.r;
                RecyclerView.q itemTouchListener = helper.B;
                attached.q.remove(itemTouchListener);
                if (attached.r == itemTouchListener) {
                    attached.r = null;
                }
                List<RecyclerView.o> attachListeners = helper.r.D;
                if (attachListeners != null) {
                    attachListeners.remove(helper);
                }
                for (int i = helper.p.size() - 1; i >= 0; i--) {
                    n.f_2 recoverAnimation = helper.p.get(0);
                    helper.m.a(recoverAnimation.f);
                }
                helper.p.clear();
                helper.x = null;
                helper.y = -1;
                VelocityTracker velocityTracker = helper.t;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    helper.t = null;
                }
                n.e_2 gestureListener = helper.A;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    helper.A = null;
                }
                if (helper.z != null) {
                    helper.z = null;
                }
            }
            // A null target leaves the helper detached.
            helper.r = target;
            if (target != null) {
                Resources resources = target.getResources();
                // The thresholds come from resources and the touch slop from the target's context,
                // so they match the list's display.
                helper.f_4 = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                helper.g_4 = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                helper.q = ViewConfiguration.get(helper.r.getContext()).getScaledTouchSlop();
                helper.r.g(helper);
                RecyclerView attached = helper.r;
                RecyclerView.q itemTouchListener = helper.B;
                attached.q.add(itemTouchListener);
                RecyclerView current = helper.r;
                // The list creates this listener collection only on first use, so it may still be
                // null here.
                if (current.D == null) {
                    current.D = new ArrayList<>();
                }
                current.D.add(helper);
                helper.A = helper.new e_2();
                helper.z = new d(helper.r.getContext(), helper.A);
            }
        }

        refreshLayers();

        controller.addCallback(this);
        controller.getStickerWindow().setOnStickerWindowChangedListener(this);
    }

    @Override
    public void release() {
        super.release();
        // release can run without a controller, so the toolbar is only hidden when one is set.
        if(controller != null){
            controller.setToolbarVisible(false);
        }
    }

    /**
     * Matches by identity. Returns null when the sticker has no row.
     */
    public final StickerLayerItem findLayerFor(Sticker sticker) {
        for (StickerLayerItem item : layers) {
            if(item.sticker == sticker) {
                return item;
            }
        }
        return null;
    }

    /**
     * Rebuilds layers in reverse of the window's sticker order and skips null entries. An empty
     * window leaves layers empty and shows the empty view.
     */
    public final void refreshLayers() {
        layers.clear();
        Sticker selected = controller.getTouchListener();
        List<Sticker> stickers = controller.getStickerWindow().getListStickerItem();
        if (!stickers.isEmpty()) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if(stickers.get(i) == null){
                    continue;
                }
                StickerLayerItem layerItem = new StickerLayerItem(stickers.get(i));
                // Selection matches by label, not identity, so every sticker sharing the touched
                // sticker's label is marked. With no touched sticker, nothing is selected.
                if (selected != null) {
                    layerItem.selected = TextUtils.equals(stickers.get(i).getLabel(),
                            selected.getLabel());
                }
                layers.add(layerItem);
            }
        }
        // INVISIBLE keeps the empty view's space in the layout.
        emptyView.setVisibility(layers.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns the first selected layer, or null.
     */
    public final StickerLayerItem getSelectedLayer() {
        for (StickerLayerItem layerItem : layers) {
            if(layerItem.selected){
                return layerItem;
            }
        }
        return null;
    }

    public void sortLayers() {
        // re-sort the stickers by layer and reset the window's draw cache
        StickerWindowViewImpl stickerWindow = controller.getStickerWindow();
        StickerWindowViewImpl.CacheState none = StickerWindowViewImpl.CacheState.NONE;
        // The sort runs while holding the list's monitor. Other code that synchronizes on it never
        // sees the list half-sorted.
        synchronized (stickerWindow.stickerItems) {
            Collections.sort(stickerWindow.stickerItems, stickerWindow.layerComparator);
        }
        // The cache is reset in both branches. With a focused sticker it is then set to cache
        // every item below that sticker.
        if (stickerWindow.getStickerItemFocused() == null) {
            stickerWindow.drawCache.setState(none);
        } else {
            stickerWindow.drawCache.setState(none);
            stickerWindow.drawCache.setState(
                    StickerWindowViewImpl.CacheState.ALL_ITEM_ARE_BELOW_STICKER_FOCUSED_CACHED);
        }
        stickerWindow.invalidate();
    }
}
