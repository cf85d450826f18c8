/*
 * Shows recently used images as thumbnails with a selection icon and reports taps to a listener.
 * onBindViewHolder loads each entry's getDisplayPath() through Glide with a CenterCrop transform
 * and shows the icon only when selectedFlag is set. A tap first runs clearSelection, then passes
 * the entry and its current position to the listener. The adapter itself only ever clears
 * selectedFlag.
 */
package app.background.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.ui.filelist.FolderWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * RecentPhotoAdapter - Adapter for displaying recently picked images
 * Supports single-item selection and clear selection functionality.
 */
public class RecentPhotoAdapter extends RecyclerView.Adapter {

    public Context context;

    public List<FolderWrapper> items;

    public RecentPhotoSelectListener listener;

    /**
     * Built once in the constructor and shared by every bind, so each thumbnail is center-cropped
     * to its view.
     */
    public RequestOptions requestOptions;

    public RecentPhotoAdapter(Context context, List<FolderWrapper> list, RecentPhotoSelectListener listener) {
        this.context = context;
        this.items = list;
        this.listener = listener;
        this.requestOptions = new RequestOptions();
        // transform returns the options to use, so its result is reassigned to the field.
        requestOptions = requestOptions.transform(new CenterCrop());
    }

    /**
     * ViewHolder for each recent photo item
     */
    public class RecentPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageTouchView image;
        public ImageView selectIcon;

        /** Initializes views and sets click listener */
        public RecentPhotoViewHolder(View view) {
            super(view);
            this.image = (ImageTouchView) view.findViewById(R.id.chooser_bg_item_recently_image);
            this.selectIcon = (ImageView) view.findViewById(R.id.chooser_bg_item_recently_select);
            // Only the image is clickable, not the whole item view.
            this.image.setOnClickListener(this);
        }

        /** Handles item click, clears the previous selection and triggers listener */
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // Clearing runs before the callback, so the previously flagged cell is redrawn without
            // its icon before the listener handles the new pick.
            clearSelection();
            if (RecentPhotoAdapter.this.listener != null) {
                // The position is read from getAdapterPosition at click time, so it matches items
                // even if the list changed after binding.
                RecentPhotoAdapter.this.listener.onRecentPhotoSelected(items.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentPhotoViewHolder holderCasted = (RecentPhotoViewHolder) holder;
        FolderWrapper folder = items.get(position);
        // No disk cache strategy is set, so Glide's default applies, and Glide.with(context) ties
        // the request to that context.
        Glide.with(context).load(folder.source.getDisplayPath()).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(holderCasted.image);
        // 0 is View.VISIBLE and 8 is View.GONE, so the icon is out of the layout unless
        // selectedFlag is set.
        holderCasted.selectIcon.setVisibility(folder.selectedFlag ? 0 : 8);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chooser_background_item_recently_photo, parent, false);
        return new RecentPhotoViewHolder(view);
    }

    /** Removes previously selected item's highlight */
    public void clearSelection() {
        // The loop stops at the first entry whose selectedFlag is set, clears it and refreshes
        // only that index; later entries keep their flag. With flags at 2 and 5, only 2 is cleared
        // and redrawn. With no flag set, index stays -1 and nothing is notified.
        int index = -1;
        int i = 0;
        while (i < items.size()) {
            if (!items.get(i).selectedFlag) {
                i++;
            } else {
                items.get(i).selectedFlag = false;
                index = i;
                break;
            }
        }
        // notifyItemChanged rebinds just that row, so its icon disappears.
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Interface callback for selecting a recent photo
     */
    public interface RecentPhotoSelectListener {
        /**
         * Receives the tapped entry and its adapter position at the time of the click.
         */
        void onRecentPhotoSelected(FolderWrapper photo, int index);
    }
}
