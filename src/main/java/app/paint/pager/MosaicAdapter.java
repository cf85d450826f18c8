/*
 * Shows mosaic pattern tiles as rounded images loaded by Glide, each with a selection marker. The
 * MosaicItem.selected flags are the only selection state. A tap moves the selection to the tapped
 * tile, refreshes the old and new rows, then reaches the owning HandDrawSolidFragment through
 * itemClickListener. From there it clears the color row's selection and reports the tile's
 * drawable to the editor.
 */
package app.paint.pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

import app.paint.model.MosaicItem;
import app.paint.options.HandDrawSolidFragment;
import app.common.util.helper.MessageBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MosaicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Declares no methods. The click handler casts the listener to HandDrawSolidFragment, so any
     * other implementation would throw ClassCastException there.
     */
    public interface ItemClickListener {
    }

    public int itemSize;
    public int padding;
    public List<MosaicItem> items;
    public RequestOptions requestOptions;
    public ItemClickListener itemClickListener;

    public MosaicAdapter(int itemSize, int padding, List<MosaicItem> items, ItemClickListener itemClickListener) {
        this.itemSize = itemSize;
        this.padding = padding;
        this.items = items;
        this.itemClickListener = itemClickListener;
        requestOptions = new RequestOptions();
        // The corner radius is half the image's inner side, so tiles come out round. For example,
        // with itemSize 100 and padding 10 the inner side is 80 and the radius is 40.
        requestOptions = requestOptions.transform(new RoundedCorners((itemSize - padding - padding) / 2), new CenterCrop());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = MessageBuilder.inflate(parent, R.layout.item_mosaic_layout, parent, false);
        return new MosaicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MosaicViewHolder viewHolder = (MosaicViewHolder) holder;
        MosaicItem item = items.get(position);
        Glide.with(viewHolder.mosaicImage)
                .load(item.drawableRes)
                .apply(requestOptions)
                .into(viewHolder.mosaicImage);

        // INVISIBLE rather than GONE keeps the marker's space in the layout, so tiles don't shift
        // when the selection changes.
        viewHolder.selectedIcon.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the first selected index, or -1 when no item is selected or the list is empty.
     */
    public final int findSelectedIndex() {
        for (int i = 0; i < items.size(); i++) {
            MosaicItem item = items.get(i);
            if (item.selected) {
                return i;
            }
        }

        return -1;
    }

    public class MosaicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView mosaicImage;
        public ImageView selectedIcon;

        public MosaicViewHolder(View itemView) {
            super(itemView);
            mosaicImage = itemView.findViewById(R.id.item_mosaic_iv_mosaic);
            selectedIcon = itemView.findViewById(R.id.item_mosaic_iv_selected);

            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Every tile is forced to an itemSize square, with padding on all sides.
            params.height = params.width = itemSize;
            itemView.setLayoutParams(params);
            itemView.setPadding(padding, padding, padding, padding);
            mosaicImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mosaicImage) {
                int selectedIndex = findSelectedIndex();
                // Tapping the tile that is already selected does nothing, including no callback to
                // the editor.
                if (selectedIndex != getAdapterPosition()) {
                    // The old index was read before this flag was set, so the search above cannot
                    // return the new tile.
                    items.get(getAdapterPosition()).selected = true;
                    MosaicAdapter.this.notifyItemChanged(getAdapterPosition());
                    // Without this, two tiles would stay marked when a previous selection existed.
                    if (selectedIndex != -1) {
                        items.get(selectedIndex).selected = false;
                        MosaicAdapter.this.notifyItemChanged(selectedIndex);
                    }

                    if (itemClickListener != null) {
                        MosaicItem item = items.get(getAdapterPosition());
                        // The listener is used only as a route back to the fragment's colorAdapter
                        // and editorCallback fields.
                        HandDrawSolidFragment fragment = (HandDrawSolidFragment) itemClickListener;
                        if (fragment.colorAdapter != null) {
                            // Choosing a mosaic clears the color list's selection. The tile's
                            // drawable is then passed to onMosaicSelected.
                            fragment.colorAdapter.clearSelection();
                        }
                        if (fragment.editorCallback != null) {
                            fragment.editorCallback.onMosaicSelected(item.drawableRes);
                        }
                    }
                }
            }
        }
    }
}
