/*
 * Runs background cropping. show switches the sticker window into crop mode and keeps its crop
 * handler in cropHandle. The ratio list sends the chosen width and height to that handler, and
 * onBackRequested turns crop mode off. The handler is reused while crop mode is still on; once it
 * is off, the next show builds a new one. Each show resets the cropper to the window size, a zero
 * offset, the current processed bitmap and zero rotation. With no processed bitmap, show sets up
 * no handler.
 */
package app.editor.background;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.chooser.RatioAdapter;
import app.common.util.helper.MessageBuilder;
import app.editor.screens.EditorViewStateManager;
import app.ui.filelist.RatioItem;
import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;
import com.garterix.sticker.impl.StickerWindowViewImpl;
import sticker.api.TouchHandler;
import sticker.render.crop.Cropper;

import java.util.ArrayList;
import java.util.List;

public class CropPanel extends BackgroundPanel implements RatioAdapter.RatioSelectionListener {

    public RecyclerView ratioList;

    public RatioAdapter ratioAdapter;

    /**
     * Null when show found no bitmap. Otherwise it is the window's CropTouchHandler, stored as a
     * TouchHandler and cast back at each use.
     */
    public TouchHandler cropHandle;

    public List<RatioItem> ratios = new ArrayList<>();

    @Override
    public View createView(ViewGroup container) {
        return LayoutInflater.from(BaseApplication.appContext)
                .inflate(R.layout.editor_bg_image_crop_screen, container, false);
    }

    @Override
    public void initialize() {
        // Clearing first stops a repeated initialize from adding the ratios twice.
        ratios.clear();
        // Free is built directly, with width and height 0 and a true flag. The same 0 by 0 pair is
        // what show sends last.
        ratios.add(new RatioItem("Free", 0, 0, R.drawable.ratio_free_clickable, true));
        MessageBuilder.addRatio("Ins 1:1", 1, 1, R.drawable.ratio_1_1_clickable, ratios);
        MessageBuilder.addRatio("Ins 4:5", 4, 5, R.drawable.ratio_ins_4_5_clickable, ratios);
        MessageBuilder.addRatio("Story", 9, 16, R.drawable.ratio_ins_story_clickable, ratios);
        MessageBuilder.addRatio("5:4", 5, 4, R.drawable.ratio_5_4_clickable, ratios);
        MessageBuilder.addRatio("3:4", 3, 4, R.drawable.ratio_3_4_clickable, ratios);
        MessageBuilder.addRatio("4:3", 4, 3, R.drawable.ratio_4_3_clickable, ratios);
        // Ratios are given as width then height. For example, Story is 9 by 16, a tall frame, and
        // this Post is 191 by 100, a little under 2 to 1.
        MessageBuilder.addRatio("Post", 191, 100, R.drawable.ratio_fb_post_clickable, ratios);
        MessageBuilder.addRatio("Cover", 820, 312, R.drawable.ratio_fb_cover_clickable, ratios);
        MessageBuilder.addRatio("Post", 2, 3, R.drawable.ratio_pinterest_post_clickable, ratios);
        MessageBuilder.addRatio("3:2", 3, 2, R.drawable.ratio_3_2_clickable, ratios);
        MessageBuilder.addRatio("9:16", 9, 16, R.drawable.ratio_9_16_clickable, ratios);
        MessageBuilder.addRatio("16:9", 16, 9, R.drawable.ratio_16_9_clickable, ratios);
        MessageBuilder.addRatio("1:2", 1, 2, R.drawable.ratio_1_2_clickable, ratios);
        MessageBuilder.addRatio("Cover", 16, 9, R.drawable.ratio_youtube_cover_clickable, ratios);
        MessageBuilder.addRatio("Header", 3, 1, R.drawable.ratio_twitter_header_clickable, ratios);
        MessageBuilder.addRatio("A4", 210, 297, R.drawable.ratio_a4_clickable, ratios);
        MessageBuilder.addRatio("A5", 148, 210, R.drawable.ratio_a5_clickable, ratios);

        ratioList.setHasFixedSize(true);
        // A horizontal list, so the ratio items scroll sideways. setHasFixedSize lets RecyclerView
        // skip re-measuring the list when its items change.
        ratioList.setLayoutManager(new LinearLayoutManager(controller.getAnimationHost(), LinearLayoutManager.HORIZONTAL, false));

        ratioAdapter = new RatioAdapter(ratios, controller.getAnimationHost(), this);
        ratioList.setAdapter(ratioAdapter);
    }

    public CropPanel(EditorViewStateManager editor, BackgroundImage backgroundImage) {
        super(editor, backgroundImage);
    }

    @Override
    public void bindView(View view) {
        ratioList = view.findViewById(R.id.recycler_crop_ratio);
    }

    @Override
    public void onRatioSelected(RatioItem ratio) {
        ((StickerWindowViewImpl.CropTouchHandler) cropHandle).onCropSizeChanged(ratio.width, ratio.height);
    }

    @Override
    public void show() {
        super.show();
        StickerWindowViewImpl stickerWindow = controller.getStickerWindow();

        Bitmap bitmap = stickerWindow.backgroundImage.getProcessedBitmap();
        StickerWindowViewImpl.CropTouchHandler handler;
        // With no background bitmap, cropHandle ends up null. onBackRequested checks for that case.
        if (bitmap == null) {
            handler = null;
        } else {
            // reuse the crop handler only while it is still active
            StickerWindowViewImpl.CropTouchHandler current = stickerWindow.cropWindow;
            // A new handler is made when none exists or when the old one was turned off, which
            // onBackRequested does.
            if (current == null || !current.cropEnabled) {
                stickerWindow.cropWindow = stickerWindow.new CropTouchHandler();
            }
            StickerWindowViewImpl.CropTouchHandler active = stickerWindow.cropWindow;
            active.cropEnabled = true;
            Cropper cropper = active.cropper;
            int width = stickerWindow.getWidth();
            int height = stickerWindow.getHeight();
            // The cropper gets the window's current size and is recalculated. It is recalculated
            // again after the bitmap and rotation are set.
            cropper.viewWidth = width;
            cropper.viewHeight = height;
            cropper.recalculate();
            stickerWindow.cropWindow.cropper.setOffset(0, 0);
            Cropper imageCropper = stickerWindow.cropWindow.cropper;
            imageCropper.bitmap = bitmap;
            // Rotation is reset to 0 along with the bitmap, so each show starts from an unrotated
            // crop.
            imageCropper.rotation = 0;
            imageCropper.recalculate();
            // Requests a redraw of the window with the new crop state.
            stickerWindow.invalidate();
            handler = stickerWindow.cropWindow;
        }
        cropHandle = handler;
        if (handler == null) return;

        // apply a 1:1 ratio first, then the free ratio
        handler.onCropSizeChanged(1, 1);
        ((StickerWindowViewImpl.CropTouchHandler) cropHandle).onCropSizeChanged(0, 0);
    }

    @Override
    public void onBackRequested() {
        if (cropHandle != null) {
            ((StickerWindowViewImpl.CropTouchHandler) cropHandle).cropEnabled = false;
            controller.getStickerWindow().postInvalidate();
        }
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }
}
