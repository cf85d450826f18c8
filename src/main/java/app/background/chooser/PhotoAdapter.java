/*
 * Shows FolderWrapper photos as square grid cells loaded with Glide and opens the crop screen for
 * a tapped photo. Each holder sizes its cell to photoSize and pads it by padding when it is
 * created; binding loads the source's display path with a centre crop. A tap acts only while the
 * application's screen state manager reports the downloaded-background screen: it then pushes the
 * crop state onto the state stack and starts CropImageScreenActivity with that photo's source.
 */
package app.background.chooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.activities.CropImageScreenActivity;
import com.example.textart.activities.DownloadedBackgroundActivity;
import com.example.textart.common.BaseApplication;
import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.timer.AppHost;
import app.source.image.FileImageSource;
import app.ui.filelist.FolderWrapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * Read by position on every bind and tap; the adapter keeps the caller's list rather than a
     * copy.
     */
    public List<FolderWrapper> photos;

    public PhotoListener listener;

    /**
     * Used as both the width and the height of each cell, in pixels, as LayoutParams expects.
     */
    public int photoSize;
    public int padding;
    /**
     * Built once in the constructor and reused for every load.
     */
    public RequestOptions requestOptions;

    /**
     * Declares no methods; the click handler casts the listener to DownloadedBackgroundActivity,
     * so any other listener type makes a tap throw ClassCastException.
     */
    public interface PhotoListener {

    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageTouchView photoImage;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            photoImage = (ImageTouchView) itemView.findViewById(R.id.photo_item_img);
            // The name and size views are hidden but keep their space, so the shared grid item
            // layout shows only the image.
            itemView.findViewById(R.id.photo_item_name).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.photo_item_size_file).setVisibility(View.INVISIBLE);

            photoImage.setOnClickListener(this);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Width and height are both set to photoSize, so every cell is square whatever the
            // column width.
            layoutParams.height = layoutParams.width = photoSize;
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(padding, padding, padding, padding);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                FolderWrapper folderWrapper = photos.get(getAdapterPosition());
                DownloadedBackgroundActivity activity = (DownloadedBackgroundActivity) listener;
                // The application's config object is cast to ScreenStateManager below, so it has
                // to be one.
                AppHost appHost = BaseApplication.appConfig;
                FileImageSource source = folderWrapper.source;
                ScreenStateManager stateManager = (ScreenStateManager) appHost;
                // Only open the crop screen when coming from the downloaded backgrounds screen
                if (stateManager.currentState() == ScreenState.DOWNLOADED_BACKGROUND_SCREEN_STATE) {
                    // The crop state is pushed before the activity starts, so currentState already
                    // reports it when the crop screen opens.
                    stateManager.stateStack.add(ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE);
                    CropImageScreenActivity.start(activity, source);
                }
            }
        }
    }

    public PhotoAdapter(List<FolderWrapper> photos, int photoSize, int padding, PhotoListener listenr) {
        this.photos = photos;
        this.photoSize = photoSize;
        this.padding = padding;

        this.listener = listenr;

        requestOptions = new RequestOptions();
        // transform returns an options object rather than being relied on to change the current
        // one, so the result is assigned back.
        requestOptions = requestOptions.transform(new CenterCrop());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chooser_gallery_item_photo_grid, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        FolderWrapper photo = photos.get(position);
        // Glide ties the load to the item context's lifecycle, and loading into the same view
        // replaces its earlier request, so a recycled cell does not end up showing an older photo.
        Glide.with(photoViewHolder.itemView.getContext()).load(photo.source.getDisplayPath()).apply(requestOptions).into(photoViewHolder.photoImage);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
