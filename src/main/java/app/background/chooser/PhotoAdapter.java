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
import g.b.a.t.f_2;
import g.b.a.p.x.c.i_2;

import java.util.List;

/**
 * Square photo grid; tapping a photo opens the crop screen for its source.
 */
public class PhotoAdapter extends RecyclerView.e_2 {

    public List<FolderWrapper> photos;

    public PhotoListener listener;

    public int photoSize;
    public int padding;
    public f_2 requestOptions;

    public interface PhotoListener {

    }

    public class PhotoViewHolder extends RecyclerView.b0 implements View.OnClickListener {

        public ImageTouchView photoImage;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            photoImage = (ImageTouchView) itemView.findViewById(R.id.photo_item_img);
            // The name and file-size views of the shared item layout are hidden, so the grid shows
            // images only.
            itemView.findViewById(R.id.photo_item_name).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.photo_item_size_file).setVisibility(View.INVISIBLE);

            photoImage.setOnClickListener(this);

            // Inflating with the parent in l supplies these layout params; without a parent they
            // would be null. photoSize and padding must be set before any holder is created.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = layoutParams.width = photoSize;
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(padding, padding, padding, padding);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                FolderWrapper folderWrapper = photos.get(e());
                // The listener must be a DownloadedBackgroundActivity, or this cast throws.
                DownloadedBackgroundActivity activity = (DownloadedBackgroundActivity) listener;
                AppHost appHost = BaseApplication.appConfig;
                FileImageSource source = folderWrapper.source;
                ScreenStateManager stateManager = (ScreenStateManager) appHost;
                // Only open the crop screen when coming from the downloaded backgrounds screen
                if (stateManager.getCurrentState() == ScreenState.DOWNLOADED_BACKGROUND_SCREEN_STATE) {
                    // The crop state is added before the screen starts. From any other current
                    // state the tap does nothing.
                    stateManager.states.add(ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE);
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

        // Built once and shared by every row, so all bound photos use the same options.
        requestOptions = new f_2();
        requestOptions = (f_2) requestOptions.B(new i_2(), true);
    }

    @NonNull
    @Override
    public RecyclerView.b0 l(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chooser_gallery_item_photo_grid, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void k(@NonNull RecyclerView.b0 holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        FolderWrapper photo = photos.get(position);
        // Each bind loads the source's display path into photoImage with the shared
        // requestOptions.
        g.b.a.c.e(photoViewHolder.b_3.getContext()).r(photo.source.getDisplayPath()).G_2(requestOptions).L(photoViewHolder.photoImage);
    }

    @Override
    public int c() {
        return photos.size();
    }
}
