/*
 * RecyclerView adapter that lists sticker layers. Each row shows a thumbnail, a title chosen by
 * sticker kind, a selected-row background, and visibility and lock icons. The view holder casts
 * the listener to LayerScreenFragment and works on that fragment's layers, adapter, controller,
 * recyclerView and touchHelper directly. Row taps keep at most one layer selected and focus its
 * sticker in the sticker window. The eye and lock icons flip the sticker's flags and then call
 * sortLayers, and pressing the move handle starts an ItemTouchHelper drag.
 */
package app.editor.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import app.layers.LayerScreenFragment;
import app.layers.model.StickerLayerItem;
import app.storage.ScreenUtils;
import app.sticker.glide.StickerRequestBuilder;
import app.sticker.glide.StickerRequestManager;
import sticker.api.Sticker;
import sticker.api.StickerItem;
import sticker.api.TextSticker;

import java.util.List;

public class LayerListAdapter extends RecyclerView.Adapter {

    /**
     * Read for binding and counting; click handling reads and writes fragment.layers instead.
     */
    public List<StickerLayerItem> layers;
    public LayerActionListener listener;

    public LayerListAdapter(List<StickerLayerItem> layers, LayerActionListener listener) {
        this.layers = layers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LayerViewHolder(inflate(parent, R.layout.layer_screen_item_layer));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LayerViewHolder b2 = (LayerViewHolder) holder;
        StickerLayerItem layer = layers.get(position);
        // Text sticker thumbnails are rendered through StickerRequestManager with both memory and
        // disk caches skipped, so each bind renders the current text. The cast holds only while
        // Glide.with returns that manager type.
        if (layer.sticker instanceof StickerText) {
            b2.titleView.setText(((StickerText)layer.sticker).getText());
            StickerRequestManager requests = (StickerRequestManager) Glide.with(b2.itemView);
            ((StickerRequestBuilder) requests.asDrawable().load(layer.sticker)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(b2.thumbView);
        } else if (layer.sticker instanceof TextSticker) {
            b2.titleView.setText(b2.itemView.getContext().getString(R.string.layer_screen_txt_hand_draw));
            Glide.with(b2.itemView.getContext()).load(((TextSticker)layer.sticker).getBitmap()).into(b2.thumbView);
        } else if (layer.sticker instanceof StickerItem) {
            b2.titleView.setText(b2.itemView.getContext().getString(R.string.layer_screen_txt_image));
            Glide.with(b2.itemView.getContext()).load(((StickerItem)layer.sticker).getBitmap()).into(b2.thumbView);
        }
        // A sticker of none of the three kinds keeps whatever title and thumbnail the recycled
        // view last showed. Selected rows use a fixed ARGB int as background; other rows use the
        // screen background colour.
        if (layer.selected) {
            b2.itemView.setBackgroundColor(-13157281);
        } else {
            b2.itemView.setBackgroundColor(ContextCompat.getColor(b2.itemView.getContext(), R.color.colorBgScreen));
        }
        // Both icons are derived from the sticker's flags on every bind, so a toggle needs only
        // notifyItemChanged to show.
        b2.visibilityView.setImageResource(layer.sticker.isVisible() ? R.drawable.layer_screen_visible_icon : R.drawable.layer_screen_invisible_icon);
        b2.lockView.setImageResource(layer.sticker.isLocked() ? R.drawable.layer_screen_lock_icon : R.drawable.layer_screen_unlock_icon);
    }

    @Override
    public int getItemCount() {
        return layers.size();
    }

    public class LayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        public ImageView thumbView;
        public ImageView visibilityView;
        public ImageView lockView;
        public ImageView moveView;
        public TextView titleView;


        public LayerViewHolder(@NonNull View view) {
            super(view);
            thumbView = view.findViewById(R.id.item_layer_iv_layer_thumb);
            visibilityView = view.findViewById(R.id.item_layer_iv_visible);
            lockView = view.findViewById(R.id.item_layer_iv_lock);
            moveView = view.findViewById(R.id.item_layer_iv_move_item);
            titleView = view.findViewById(R.id.item_layer_tv_title);
            ScreenUtils.dpToPx(40f, view.getContext());
            // The row, eye and lock share one OnClickListener, split by view id in onClick. The
            // move handle takes raw touches so a drag can begin on press.
            view.setOnClickListener(this);
            visibilityView.setOnClickListener(this);
            lockView.setOnClickListener(this);
            moveView.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener every click is ignored. With one, it has to be a
            // LayerScreenFragment, or the casts below throw ClassCastException.
            if (listener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.item_layer_fl_root_view: {
                    LayerScreenFragment fragment = (LayerScreenFragment) listener;
                    int position = getAdapterPosition();
                    // Nothing happens while the fragment has no adapter.
                    if (fragment.adapter != null) {
                        // Index of the first selected layer, or -1. Example: with layers 0 to 4
                        // and 2 selected, tapping 2 deselects it and clears the window focus.
                        // Tapping 4 instead deselects and redraws 2, then selects, focuses,
                        // redraws and scrolls to 4.
                        int selectedIndex = -1;
                        for (int i = 0; i < fragment.layers.size(); i++) {
                            if (fragment.layers.get(i).selected) {
                                selectedIndex = i;
                                break;
                            }
                        }
                        if (selectedIndex == position) {
                            // tapping the selected layer toggles its selection
                            StickerLayerItem item = fragment.layers.get(position);
                            item.selected = !item.selected;
                            fragment.adapter.notifyItemChanged(position);
                            if (item.selected) {
                                fragment.controller.getStickerWindow().focusStickerItem(item.sticker);
                                return;
                            }
                            fragment.controller.getStickerWindow().focusStickerItem(null);
                            return;
                        }
                        // Clearing the old selection before setting the new one keeps at most one
                        // layer selected.
                        if (selectedIndex != -1) {
                            fragment.layers.get(selectedIndex).selected = false;
                            fragment.adapter.notifyItemChanged(selectedIndex);
                        }
                        fragment.layers.get(position).selected = true;
                        fragment.controller.getStickerWindow().focusStickerItem(fragment.layers.get(position).sticker);
                        fragment.adapter.notifyItemChanged(position);
                        fragment.recyclerView.smoothScrollToPosition(position);
                    }
                    break;
                }
                case R.id.item_layer_iv_visible: {
                    LayerScreenFragment fragment = (LayerScreenFragment) listener;
                    int position = getAdapterPosition();
                    // The list entry is read even when adapter is null. Only the redraw is
                    // skipped.
                    Sticker sticker = fragment.layers.get(position).sticker;
                    sticker.setVisible(!sticker.isVisible());
                    RecyclerView.Adapter adapter = fragment.adapter;
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                    // sortLayers runs after the toggle; it drops the window's cache so the canvas reflects the
                    // new state.
                    fragment.sortLayers();
                    break;
                }
                case R.id.item_layer_iv_lock: {
                    LayerScreenFragment fragment = (LayerScreenFragment) listener;
                    int position = getAdapterPosition();
                    Sticker sticker = fragment.layers.get(position).sticker;
                    // Same steps as the eye icon: toggle the flag, redraw the row, then
                    // sortLayers.
                    sticker.setLocked(!sticker.isLocked());
                    RecyclerView.Adapter adapter = fragment.adapter;
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                    fragment.sortLayers();
                    break;
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Reacts only to the press on the move handle, so the drag starts on press instead of
            // after a long press.
            if (v.getId() == R.id.item_layer_iv_move_item && event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                // starts a drag on the layer list's touch helper
                ItemTouchHelper touchHelper = ((LayerScreenFragment)listener).touchHelper;
                touchHelper.startDrag(this);
            }
            // Returning false leaves the event unconsumed for other handlers.
            return false;
        }
    }

    private View inflate(ViewGroup view, int layoutRes) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent still
        // supplies layout params.
        return LayoutInflater.from(view.getContext()).inflate(layoutRes, view, false);
    }

    /**
     * Declares no methods; the view holder casts an implementation to LayerScreenFragment to reach
     * the screen's state.
     */
    public interface LayerActionListener {
    }
}
