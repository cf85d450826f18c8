package app.layers;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.LayerListAdapter;
import sticker.api.Sticker;

import java.util.Collections;

/**
 * Callback given to the ItemTouchHelper. It keeps the layer list adapter it was built with.
 * Rows move up and down only, and a drag starts from a row's move handle, not a long press.
 */
public class LayerTouchCallback extends ItemTouchHelper.Callback {

    public LayerListAdapter adapter;

    public LayerTouchCallback(LayerListAdapter listener) {
        this.adapter = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Swaps the two rows and the two stickers' z-indices, so the canvas order follows the list
     * (the list shows the top sticker first). The window is then re-sorted and redrawn.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        Collections.swap(adapter.layers, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);

        Sticker moved = adapter.layers.get(toPosition).sticker;
        Sticker other = adapter.layers.get(fromPosition).sticker;
        int zIndex = moved.getZIndex();
        moved.setLayerIndex(other.getZIndex());
        other.setLayerIndex(zIndex);

        ((LayerScreenFragment) adapter.listener).sortLayers();
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
