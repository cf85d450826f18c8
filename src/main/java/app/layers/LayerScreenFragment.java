/*
 * Editor layer panel that mirrors the sticker window's stickers as a list, topmost first, with the
 * focused sticker's row marked. bindView finds the views, and show then uses them. show builds the
 * list and a drag helper built on LayerTouchCallback, fills the rows, and registers this screen as
 * the controller's layer panel and as the window's change listener. Dragging a row makes
 * LayerTouchCallback swap two z-indices and then call sortLayers, which reorders and redraws the
 * window.
 */
package app.layers;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.impl.StickerWindowViewImpl;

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

public class LayerScreenFragment extends StickerScreen
        implements LayerListAdapter.LayerActionListener, OnStickerWindowChangedListener,
        EditorHost.StickerCallback {

    public RecyclerView recyclerView;
    public LayerListAdapter adapter;
    public LinearLayout emptyView;
    /**
     * Rebuilt in place by refreshLayers and never reassigned.
     */
    public List<StickerLayerItem> layers = new ArrayList<>();
    public ItemTouchHelper touchHelper;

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
        // A new adapter and touch helper are made on every show, each over the current layers
        // list; recyclerView must already be set by bindView.
        adapter = new LayerListAdapter(layers, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(controller.getAnimationHost()));
        recyclerView.setAdapter(adapter);

        touchHelper = new ItemTouchHelper(new LayerTouchCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);

        refreshLayers();

        controller.setLayerPanel(this);
        controller.getStickerWindow().setOnStickerWindowChangedListener(this);
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        // onBecameTop can run without a controller, so the sheet is only let expand when one is set.
        if(controller != null){
            controller.keepSheetCollapsed(false);
        }
    }

    /**
     * Matches by reference, not equals, and returns null when the sticker has no row, for example
     * before refreshLayers has run.
     */
    public final StickerLayerItem findLayerFor(Sticker sticker) {
        for (StickerLayerItem item : layers) {
            if(item.sticker == sticker) {
                return item;
            }
        }
        return null;
    }

    public final void refreshLayers() {
        // The window list is walked backwards, so the last sticker, drawn on top, becomes the
        // first row: a list of A, B, C gives rows C, B, A. Null entries get no row.
        layers.clear();
        Sticker selected = controller.getFocusedSticker();
        List<Sticker> stickers = controller.getStickerWindow().getListStickerItem();
        if (!stickers.isEmpty()) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if(stickers.get(i) == null){
                    continue;
                }
                StickerLayerItem layerItem = new StickerLayerItem(stickers.get(i));
                // Selection compares labels with TextUtils.equals, not references, so two stickers
                // with the same label both get marked, and getSelectedLayer then returns the upper
                // one.
                if (selected != null) {
                    layerItem.selected = TextUtils.equals(stickers.get(i).getLabel(),
                            selected.getLabel());
                }
                layers.add(layerItem);
            }
        }
        // The empty view shows only when no non-null sticker was found.
        emptyView.setVisibility(layers.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns the first selected row in list order, which is the topmost such sticker, or null.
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
        StickerWindowViewImpl.CacheScope none = StickerWindowViewImpl.CacheScope.NONE;
        // Sorting holds the list's own monitor, so other code that locks the same list never reads
        // it half-sorted.
        synchronized (stickerWindow.stickerItemList) {
            Collections.sort(stickerWindow.stickerItemList, stickerWindow.zOrderComparator);
        }
        // A NONE request is made in both branches. When a sticker is focused it is followed by a
        // request to cache everything below that sticker, and invalidate then redraws.
        if (stickerWindow.getStickerItemFocused() == null) {
            stickerWindow.cacheManager.requestCache(none);
        } else {
            stickerWindow.cacheManager.requestCache(none);
            stickerWindow.cacheManager.requestCache(
                    StickerWindowViewImpl.CacheScope.ALL_ITEM_ARE_BELOW_STICKER_FOCUSED_CACHED);
        }
        stickerWindow.invalidate();
    }
}
