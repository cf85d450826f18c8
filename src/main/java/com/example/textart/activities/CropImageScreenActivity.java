/*
 * Crops either an image or a plain colour to a chosen aspect ratio before editing. setupViews
 * picks the mode from the launching Intent: an ImageSource under IMAGE_FILE_KEY shows
 * PreviewImageView, a colour under COLOR_KEY shows CropColorView, and a null imageFile is what
 * later sends every ratio pick and save down the colour path. setupData fills ratioList and the
 * horizontal picker, whose picks return through onRatioSelected to either configure the preview's
 * CropPreviewDelegate or compute the colour view's crop rect directly. Saving an image is handed
 * to CropImageSaveTask on the background handler, a colour goes straight to EditorScreenActivity,
 * and both save and back navigation rewrite the app-wide ScreenStateManager stack.
 */
package com.example.textart.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.chooser.RatioAdapter;
import app.ui.filelist.RatioItem;
import app.timer.AppHost;
import app.permission.ActivityHost;
import app.source.image.ImageSource;
import app.source.image.ScreenState;
import app.screen.handler.CropImageSaveTask;
import app.screen.handler.ScreenStateManager;
import app.core.common.view.crop.CropPreviewDelegate;

import com.example.textart.common.BaseApplication;
import com.example.textart.ui.colorcrop.CropColorView;
import com.example.textart.ui.imgcrop.PreviewImageView;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.ArrayList;
import java.util.List;

public class CropImageScreenActivity extends ActivityHost implements RatioAdapter.RatioSelectionListener, View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;

    public RecyclerView ratioRecycler;
    public RatioAdapter ratioAdapter;
    public PreviewImageView previewImageView;
    public ImageSource imageFile;
    /**
     * Filled in setupData in display order; the adapter is built over this same list.
     */
    public List<RatioItem> ratioList = new ArrayList<RatioItem>();

    public CropColorView colorCropView;
    public int colorValue;

    @Override
    public void onRatioSelected(RatioItem ratioItem) {
        // A width and height of 0, as the Free item has, mean no fixed ratio in both branches.
        if (imageFile != null) {
            PreviewImageView preview = previewImageView;
            int ratioX = ratioItem.width;
            int ratioY = ratioItem.height;
            CropPreviewDelegate delegate = preview.cropDelegate;
            if (delegate != null) {
                if (ratioX > 0 && ratioY > 0) {
                    delegate.fixedRatio = true;
                    delegate.ratioX = ratioX;
                    delegate.ratioY = ratioY;
                    // The float cast keeps the fraction: 4:5 gives 0.8 rather than the integer 0.
                    delegate.ratio = (float) ratioX / ratioY;
                    // Only a fixed ratio recomputes the crop rect; switching to free leaves the
                    // current rect as it is and just unlocks it.
                    delegate.updateCropRect();
                }
                else {
                    delegate.ratioX = 1;
                    delegate.ratioY = 1;
                    delegate.fixedRatio = false;
                }
                delegate.targetView.invalidate();
            }
        }
        else {
            CropColorView view = colorCropView;
            int ratioX = ratioItem.width;
            int ratioY = ratioItem.height;
            if (ratioX > 0 && ratioY > 0) {
                view.stepX = ratioX;
                view.stepY = ratioY;
                view.aspectRatio = (float) ratioX / ratioY;
                view.fixedAspect = true;
                // Fit the largest crop rect with the chosen ratio into the view bounds
                RectF cropRect = new RectF();
                int width = view.stepX;
                int height = view.stepY;
                float left;
                float right;
                RectF bounds;
                float size;
                float top;
                float bottom;
                // Three cases by shape, tall, square or wide ratio; each centres the result and
                // falls back to the other axis when the first fit overflows the view.
                if (width <= height) {
                    RectF fullBounds;
                    float fittedSize;
                    if (width < height) {
                        RectF heightBounds = view.viewRect;
                        top = heightBounds.top;
                        bottom = heightBounds.bottom;
                        // Fit the full view height first: in a 1000x600 view, 4:5 gives 600 / 5 *
                        // 4 = 480 wide, so left = 500 - 240 = 260 and right = 740.
                        float fittedWidth = (bottom - top) / height * width;
                        if (!(fittedWidth > heightBounds.width())) {
                            left = view.viewRect.width() / 2.0F - fittedWidth / 2.0F;
                            right = fittedWidth + left;
                        }
                        else {
                            // Too wide for the view, so use the full width instead: 9:16 in a
                            // 300x600 view gives 337.5 wide, overflows, and becomes 300 wide by
                            // 300 / 9 * 16 ≈ 533.3 tall with top ≈ 33.3.
                            fullBounds = view.viewRect;
                            left = fullBounds.left;
                            right = fullBounds.right;
                            fittedSize = (right - left) / view.stepX * view.stepY;
                            top = fullBounds.height() / 2.0F - fittedSize / 2.0F;
                            bottom = top + fittedSize;
                        }
                    }
                    else if (!(view.viewRect.width() < view.viewRect.height())) {
                        if (view.viewRect.width() > view.viewRect.height()) {
                            bounds = view.viewRect;
                            top = bounds.top;
                            bottom = bounds.bottom;
                            size = bottom - top;
                            left = bounds.width() / 2.0F - size / 2.0F;
                            right = size + left;
                        }
                        else {
                            // A square view takes the whole view rect.
                            RectF squareBounds = view.viewRect;
                            left = squareBounds.left;
                            top = squareBounds.top;
                            right = squareBounds.right;
                            bottom = squareBounds.bottom;
                        }
                    }
                    else {
                        // A view taller than wide gets a square spanning the full width, centred
                        // vertically.
                        fullBounds = view.viewRect;
                        left = fullBounds.left;
                        right = fullBounds.right;
                        fittedSize = right - left;
                        top = fullBounds.height() / 2.0F - fittedSize / 2.0F;
                        bottom = top + fittedSize;
                    }
                }
                else {
                    RectF widthBounds = view.viewRect;
                    left = widthBounds.left;
                    right = widthBounds.right;
                    // A wide ratio fits the full width first: 16:9 in 1000x600 gives 1000 / 16 * 9
                    // = 562.5 tall, top 18.75 and bottom 581.25.
                    float fittedHeight = (right - left) / width * height;
                    if (!(fittedHeight > widthBounds.height())) {
                        top = view.viewRect.height() / 2.0F - fittedHeight / 2.0F;
                        bottom = fittedHeight + top;
                    }
                    else {
                        // Too tall for the view, so fit the height and centre horizontally
                        // instead.
                        bounds = view.viewRect;
                        top = bounds.top;
                        bottom = bounds.bottom;
                        size = (bottom - top) / view.stepY * view.stepX;
                        left = bounds.width() / 2.0F - size / 2.0F;
                        right = size + left;
                    }
                }
                cropRect.set(left, top, right, bottom);
                // The values are copied into the view's own rect with set, then invalidate redraws
                // with the new crop.
                view.cropRect.set(cropRect);
                view.invalidate();
            }
            else {
                // Free leaves the colour view's crop rect unchanged, only unlocks it, and does not
                // redraw.
                view.stepX = 1;
                view.stepY = 1;
                view.fixedAspect = false;
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.crop_image_save_btn:
                if (imageFile != null) {
                    // Loading is shown first, then the save work is posted to the background
                    // handler with this activity passed in.
                    showLoading();
                    getBackgroundHandler().post(new CropImageSaveTask(CropImageScreenActivity.this));
                }
                else {
                    AppHost appConfig = BaseApplication.appConfig;
                    int color = colorValue;
                    // The colour and the colour view's current aspect ratio are what the editor
                    // receives in EditorParams.
                    float aspectRatio = colorCropView.getAspectRatio();
                    ScreenStateManager stateManager = (ScreenStateManager) appConfig;
                    ScreenState mainState = ScreenState.MAIN_STATE;
                    ScreenState editorState = ScreenState.EDITOR_SCREEN_STATE;
                    // Colour saving only acts while this crop screen is the current state;
                    // otherwise the tap does nothing.
                    if (stateManager.currentState() == ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE) {
                        // An editor already in the stack is reused: the state stack is popped back
                        // to it and CLEAR_TOP brings that editor forward, closing the screens
                        // above it.
                        if (stateManager.hasState(editorState)) {
                            stateManager.popViewStateTo(editorState);
                            Intent intent = new Intent(this, EditorScreenActivity.class);
                            EditorScreenActivity.EditorParams param = new EditorScreenActivity.EditorParams();
                            param.backgroundColor = color;
                            param.imageAspect = aspectRatio;
                            intent.putExtra("EDITOR_SCREEN_PARAM_KEY", param);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(this, EditorScreenActivity.class);
                            EditorScreenActivity.EditorParams param = new EditorScreenActivity.EditorParams();
                            param.backgroundColor = color;
                            param.imageAspect = aspectRatio;
                            intent.putExtra("EDITOR_SCREEN_PARAM_KEY", param);
                            startActivity(intent);
                            // Close every screen opened after the main screen
                            int index = stateManager.indexOfState(mainState);
                            if (index != -1) {
                                while (true) {
                                    index++;
                                    if (index >= stateManager.stateStack.size()) {
                                        break;
                                    }
                                    requestFinishScreen(stateManager.stateStack.get(index));
                                }
                            }
                            stateManager.popViewStateTo(mainState);
                            // Pushed by hand after trimming so the editor becomes the newest
                            // entry.
                            stateManager.stateStack.add(editorState);
                        }
                    }

                }
                break;

            case R.id.crop_image_back_btn:
                handleBackNavigation();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    @Override
    public void onScreenFinishRequested(ScreenState state) {
        // Only a finish request for this screen's own state closes it; requests for other states
        // are ignored here.
        if (state == ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE) {
            finish();
        }
    }

    /**
     * Back routes by the state beneath this screen on the stack; for any state not listed, or when
     * this screen is not current, the stack is left alone and the screen stays open.
     */
    private void handleBackNavigation() {
        ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
        if (stateManager.currentState() == ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE) {
            if (stateManager.previousState() == ScreenState.CHOOSER_GALLERY_SCREEN_STATE) {
                stateManager.popState();
                // Gallery and background chooser are reopened with CLEAR_TOP, which also removes
                // this screen when they are still below it in the task.
                Intent intent = new Intent(this, GalleryScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Returning here skips the logState call at the end, as do the next two branches;
                // the camera and image-detail branch falls through and logs.
                return;
            }
            else if (stateManager.previousState() == ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE) {
                stateManager.popState();
                Intent intent = new Intent(this, ChooseBackgroundScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }
            else if (stateManager.previousState() == ScreenState.ONLINE_BACKGROUND_SCREEN_STATE || stateManager.previousState() == ScreenState.SEARCH_BACKGROUND_SCREEN_STATE
                    || stateManager.previousState() == ScreenState.DOWNLOADED_BACKGROUND_SCREEN_STATE) {
                stateManager.popState();
                finish();
                return;
            }
            else if (stateManager.previousState() == ScreenState.CAMERA_SCREEN_STATE || stateManager.previousState() == ScreenState.MY_IMAGE_DETAIL_SCREEN_STATE) {
                stateManager.popState();
                finish();
            }
        }
        stateManager.logState("cropImageOnBack");

    }

    /**
     * Launches image mode; the ImageSource goes in as a Parcelable extra that setupViews reads
     * back.
     */
    public static void start(Context context, ImageSource image) {
        Intent intent = new Intent(context, CropImageScreenActivity.class);
        intent.putExtra("IMAGE_FILE_KEY", image);
        context.startActivity(intent);
    }

    @Override
    public void setupViews() {
        ratioRecycler = (RecyclerView) findViewById(R.id.crop_image_rv);
        previewImageView = (PreviewImageView) findViewById(R.id.crop_image_view);
        colorCropView = (CropColorView) findViewById(R.id.crop_color_view);
        // Image wins when both extras are present; with neither, both views keep their layout
        // visibility and imageFile stays null.
        if (getIntent().hasExtra("IMAGE_FILE_KEY")) {
            colorCropView.setVisibility(View.INVISIBLE);
            previewImageView.setVisibility(View.VISIBLE);
            imageFile = getIntent().getParcelableExtra("IMAGE_FILE_KEY");
            // Only the thumbnail is shown in the preview.
            previewImageView.setBitmap(imageFile.getThumbnail());
        }
        else if (getIntent().hasExtra("COLOR_KEY")) {
            previewImageView.setVisibility(View.INVISIBLE);
            colorCropView.setVisibility(View.VISIBLE);
            colorValue = getIntent().getIntExtra("COLOR_KEY", 0);
            colorCropView.setColor(colorValue);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_crop_image_screen;
    }

    @Override
    public void setupData() {
        findViewById(R.id.crop_image_save_btn).setOnClickListener(this);
        findViewById(R.id.crop_image_back_btn).setOnClickListener(this);
        // Clearing first keeps a repeated setup call from appending a second copy of every ratio.
        ratioList.clear();
        // Free uses 0:0, which onRatioSelected treats as unlocked, and is the only item built with
        // the extra true argument.
        ratioList.add(new RatioItem("Free", 0, 0, R.drawable.ratio_free_clickable, true));
        addRatio("Ins 1:1", 1, 1, R.drawable.ratio_1_1_clickable);
        addRatio("Ins 4:5", 4, 5, R.drawable.ratio_ins_4_5_clickable);
        addRatio("Story", 9, 16, R.drawable.ratio_ins_story_clickable);
        addRatio("5:4", 5, 4, R.drawable.ratio_5_4_clickable);
        addRatio("3:4", 3, 4, R.drawable.ratio_3_4_clickable);
        addRatio("4:3", 4, 3, R.drawable.ratio_4_3_clickable);
        // Ratios are stored as raw width and height, not reduced: 191:100 gives 1.91 and 820:312
        // about 2.63. Some labels and ratios repeat, such as Post, Cover, 9:16 and 16:9, each with
        // its own icon.
        addRatio("Post", 191, 100, R.drawable.ratio_fb_post_clickable);
        addRatio("Cover", 820, 312, R.drawable.ratio_fb_cover_clickable);
        addRatio("Post", 2, 3, R.drawable.ratio_pinterest_post_clickable);
        addRatio("3:2", 3, 2, R.drawable.ratio_3_2_clickable);
        addRatio("9:16", 9, 16, R.drawable.ratio_9_16_clickable);
        addRatio("16:9", 16, 9, R.drawable.ratio_16_9_clickable);
        addRatio("1:2", 1, 2, R.drawable.ratio_1_2_clickable);
        addRatio("Cover", 16, 9, R.drawable.ratio_youtube_cover_clickable);
        addRatio("Post", 1080, 565, R.drawable.ratio_twitter_post_clickable);
        addRatio("Header", 3, 1, R.drawable.ratio_twitter_header_clickable);
        addRatio("A4", 210, 297, R.drawable.ratio_a4_clickable);
        addRatio("A5", 148, 210, R.drawable.ratio_a5_clickable);

        ratioRecycler.setHasFixedSize(true);
        ratioRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(ratioList, this, this);
        ratioRecycler.setAdapter(ratioAdapter);

    }

    private void addRatio(String name, int width, int height, int imageId) {
        ratioList.add(new RatioItem(name, width, height, imageId));
    }

}
