/*
 * Shows ItemWrapper images in a grid or a list; gridMode, fixed at construction, picks the layout
 * and the click wiring. Glide loads each image from source.fileName, center-cropped, without its
 * disk cache, and shows an error icon if loading fails. label fills the size text and source.url
 * fills the name text, each shown or hidden by its flag. A tap stores the item on the listener,
 * which must be a SavedProjectFragment, and reposts that fragment's validateProjectTask on its
 * host's handler. GridSpacingDecoration adds top space to the first items.
 */
package app.ui.savedtabs;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.gallery.ui.SavedProjectFragment;
import app.storage.ScreenUtils;
import app.ui.filelist.ItemWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<ItemWrapper> items;
    public PhotoClickListener listener;
    /**
     * Read in both onCreateViewHolder and the holder constructor; holders created earlier keep
     * their setup if it changes.
     */
    public boolean gridMode;
    public boolean showSizes;
    public boolean showNames;
    /**
     * These are pixel values used only in grid mode, where each cell becomes itemSize by itemSize
     * with itemPadding on every side.
     */
    public int itemSize;
    public int itemPadding;
    public RequestOptions requestOptions;

    public PhotoGridAdapter(Context context, List<ItemWrapper> data, int itemSize,
                            int itemPadding, boolean gridMode, boolean showSizes, boolean showNames,
                            PhotoClickListener listener) {
        this.context = context;
        this.items = data;
        this.listener = listener;
        this.gridMode = gridMode;
        this.showSizes = showSizes;
        this.showNames = showNames;
        this.itemSize = itemSize;
        this.itemPadding = itemPadding;

        requestOptions = new RequestOptions();
        // transform returns a new options object, hence the reassignment; CenterCrop fills the
        // cell and crops the overflow.
        requestOptions = requestOptions.transform(new CenterCrop());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (gridMode) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.chooser_gallery_item_photo_grid, parent, false);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.chooser_gallery_item_photo_list, parent, false);
        }
        PhotoViewHolder holder = new PhotoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        final ItemWrapper itemWrapper = items.get(position);
        // DiskCacheStrategy.NONE means nothing is read from or written to Glide's disk cache; its
        // memory cache still applies.
        Glide.with(context)
                .load(itemWrapper.source.fileName)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.image_error_icon)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(photoViewHolder.photoImage);

        photoViewHolder.sizeText.setText(itemWrapper.label);
        photoViewHolder.nameText.setText(itemWrapper.source.url);

        // INVISIBLE rather than GONE keeps the hidden texts' space, so all cells keep the same
        // layout.
        if (showSizes) {
            photoViewHolder.sizeText.setVisibility(View.VISIBLE);
        } else {
            photoViewHolder.sizeText.setVisibility(View.INVISIBLE);
        }
        if (showNames) {
            photoViewHolder.nameText.setVisibility(View.VISIBLE);
        } else {
            photoViewHolder.nameText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface PhotoClickListener {

    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageTouchView photoImage;
        public TextView nameText;
        public TextView sizeText;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.photo_item_img);
            nameText = itemView.findViewById(R.id.photo_item_name);
            sizeText = itemView.findViewById(R.id.photo_item_size_file);
            // In grid mode only the photo responds to taps. In list mode the whole row and the
            // photo both do.
            if (gridMode) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = itemSize;
                layoutParams.height = itemSize;
                itemView.setLayoutParams(layoutParams);
                itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            } else {
                itemView.setOnClickListener(this);
            }
            photoImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getAdapterPosition();
                ItemWrapper item = items.get(position);
                // The listener must be a SavedProjectFragment, or this cast throws
                // ClassCastException.
                SavedProjectFragment fragment = (SavedProjectFragment) listener;
                fragment.selectedItem = item;
                if (item != null) {
                    // restart the pending open of the selected item
                    fragment.host.getHandler().removeCallbacks(fragment.validateProjectTask);
                    fragment.host.getHandler().post(fragment.validateProjectTask);
                }
            }
        }
    }

    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        public int topItemCount;
        public boolean applyTopSpacing;

        public GridSpacingDecoration(int topItemCount, boolean applyTopSpacing) {
            this.topItemCount = topItemCount;
            this.applyTopSpacing = applyTopSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (applyTopSpacing) {
                // With topItemCount 3, positions 0 to 2 get 12dp. The 8dp branch for position 0 is
                // reached only when topItemCount is 0 or less.
                if (position < topItemCount) {
                    outRect.top = ScreenUtils.dpToPx(12.0F, view.getContext());
                } else if (position == 0) {
                    outRect.top = ScreenUtils.dpToPx(8.0F, view.getContext());
                }
            }
        }
    }
}
