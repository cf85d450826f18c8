/*
 * Shows a list of SettingsWrapper entries as remote thumbnails, each with a tick, a download badge
 * and a loading overlay, and reports taps to a listener. onCreateViewHolder inflates one layout
 * per row. In grid mode the holder makes each cell an imageSize square with imagePadding on every
 * side. onBindViewHolder loads folder.source.name through Glide and sets the three overlays from
 * the entry's checked flag, isAvailable() and enabled flag. A tap first clears every checked flag
 * through clearSelection, then hands the entry, its position, this adapter and groupIndex to the
 * listener; the adapter itself only ever clears checked flags.
 */
package app.background.chooser;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.storage.ScreenUtils;
import app.ui.filelist.SettingsWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * OnlinePhotoAdapter - Adapter for displaying online photo list with download state and selection logic
 */
public class OnlinePhotoAdapter extends RecyclerView.Adapter {

    public Context context;

    public List<SettingsWrapper> items;

    /**
     * Passed unchanged to the listener on every tap; nothing in this adapter assigns it, so it
     * stays 0 unless it is set from outside.
     */
    public int groupIndex;

    public OnOnlinePhotoClickListener listener;

    /**
     * Built once in the constructor with a CenterCrop transform and applied to every thumbnail
     * load, so each image is scaled and cropped to fill its cell.
     */
    public RequestOptions requestOptions;

    public boolean gridMode;

    /**
     * Edge length in pixels, applied to both the width and the height of each cell, and used only
     * when gridMode is true.
     */
    public int imageSize;

    public int imagePadding;

    public OnlinePhotoAdapter(Context context, List<SettingsWrapper> items, OnOnlinePhotoClickListener listener, boolean gridMode, int imageSize, int imagePadding) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.gridMode = gridMode;
        this.imageSize = imageSize;
        this.imagePadding = imagePadding;
        this.requestOptions = new RequestOptions();
        // transform returns the options to use, so its result is reassigned to the field instead
        // of relying on the first instance.
        requestOptions = requestOptions.transform(new CenterCrop());
    }

    /**
     * Main view holder for online photo items
     */
    public class OnlinePhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout loadingView;
        public ImageTouchView image;
        public ImageView downloadIcon;
        public ImageView tickIcon;

        /** Initializes views and sets click listener */
        public OnlinePhotoViewHolder(View view) {
            super(view);
            this.image = (ImageTouchView) view.findViewById(R.id.item_photo_online_image);
            this.tickIcon = (ImageView) view.findViewById(R.id.item_photo_online_tick);
            this.downloadIcon = (ImageView) view.findViewById(R.id.item_photo_online_iv_download);
            this.loadingView = (LinearLayout) view.findViewById(R.id.item_photo_online_loading);
            this.image.setOnClickListener(this);
            // Only grid mode overwrites the inflated layout params, making every cell an imageSize
            // square with uniform imagePadding; list mode keeps the layout's own size.
            if (gridMode) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = params.width = OnlinePhotoAdapter.this.imageSize;
                view.setLayoutParams(params);
                int p = OnlinePhotoAdapter.this.imagePadding;
                view.setPadding(p, p, p, p);
            }
        }

        /** Handles click event for photo selection */
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // Flags are cleared before the listener runs, so the listener sees a list in which no
            // entry is checked.
            clearSelection();
            if (OnlinePhotoAdapter.this.listener != null) {
                // getAdapterPosition is read at click time, so the reported entry matches the
                // current list even if rows moved after binding.
                OnlinePhotoAdapter.this.listener.onOnlinePhotoSelected(items.get(getAdapterPosition()), getAdapterPosition(), OnlinePhotoAdapter.this, groupIndex);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnlinePhotoViewHolder holderCasted = (OnlinePhotoViewHolder) holder;
        SettingsWrapper folder = items.get(position);
        // DiskCacheStrategy.ALL keeps both the downloaded original and the transformed result on
        // disk, so a cell scrolled back into view can be served from disk.
        Glide.with(context).load(folder.source.name).diskCacheStrategy(DiskCacheStrategy.ALL).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(holderCasted.image);
        // Visibility 0 is View.VISIBLE and 8 is View.GONE, so the tick shows only for a checked
        // entry.
        holderCasted.tickIcon.setVisibility(folder.checked ? 0 : 8);
        // The download badge is the reverse of availability: it is shown while isAvailable()
        // returns false and gone once it returns true.
        holderCasted.downloadIcon.setVisibility(folder.isAvailable() ? 8 : 0);
        // The loading overlay is gone when enabled is false and visible when enabled is true.
        holderCasted.loadingView.setVisibility(!folder.enabled ? 8 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chooser_item_photo_online, parent, false);
        return new OnlinePhotoViewHolder(view);
    }

    /** Clears current selection and refreshes last selected item */
    public void clearSelection() {
        // Every checked item is unchecked, but only the highest such index is refreshed. With
        // nothing checked, nothing is refreshed.
        int sel = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) {
                items.get(i).checked = false;
                sel = i;
            }
        }
        if (sel != -1) {
            notifyItemChanged(sel);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Interface for handling photo selection
     */
    public interface OnOnlinePhotoClickListener {
        void onOnlinePhotoSelected(SettingsWrapper settings, int position, OnlinePhotoAdapter adapter, int groupIndex);
    }

    /**
     * ItemDecoration to apply spacing between online photo items
     */
    public static class OnlineSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The item at adapter position 0 gets 16dp of left spacing; every item gets 10dp on the
            // right.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = ScreenUtils.dpToPx(16.0f, view.getContext());
            }
            outRect.right = ScreenUtils.dpToPx(10.0f, view.getContext());
        }
    }
}
