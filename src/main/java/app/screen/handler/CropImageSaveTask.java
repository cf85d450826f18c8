/*
 * Renders the crop the user set up into a new bitmap, writes it to the temporary image folder and
 * hands the saved file to the editor as its background. The crop size, rotation and rectangle come
 * from the preview view, and the pixels come from the activity's image file. The rendered bitmap
 * is recycled as soon as it is on disk. Screen changes and edits to the shared screen-state stack
 * are posted to the activity's main handler. The loading indicator is hidden and the activity is
 * told the task ended once the attempt is over.
 */
package app.screen.handler;

import android.content.Intent;
import android.graphics.Bitmap;

import app.source.image.FileImageSource;
import app.source.image.ScreenState;
import app.core.common.view.crop.CropPreviewDelegate;
import app.storage.QualityLevel;
import app.storage.ImageStorage.FolderType;
import app.storage.ImageStorage;
import app.util.compat.AndroidUtils;

import com.example.textart.activities.CropImageScreenActivity;
import com.example.textart.activities.EditorScreenActivity;
import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

public class CropImageSaveTask implements Runnable {

    public final CropImageScreenActivity activity;

    @Override
    public void run() {

        QualityLevel alert = QualityLevel.NORMAL;
        final Bitmap result;
        try {

            // The render parameters mirror what the preview shows: the crop image's size, the
            // drawer's rotation and the crop rectangle chosen by the user.
            CropPreviewDelegate.RenderParams option = new CropPreviewDelegate.RenderParams();
            option.width = activity.previewImageView.getCropImageDrawer().cropImage.getWidth();
            option.height = activity.previewImageView.getCropImageDrawer().cropImage.getHeight();
            option.rotation = activity.previewImageView.getCropImageDrawer().getRotation();
            option.rect = activity.previewImageView.cropDelegate.getImageCropRect();

            // Get the source bitmap
            Bitmap source = activity.imageFile.getScreenBitmap();

            // A null result is treated as a failed render and ends in the failure toast below.
            result = CropPreviewDelegate.render(option, source);

            if (result != null) {
                // Save the result to disk
                String path = ImageStorage.instance.saveBitmap(FolderType.TMP, result);
                // Recycled right after saving; from here on only the saved path is used, so the
                // bitmap must not be touched again.
                result.recycle();

                final FileImageSource imageSource = new FileImageSource(path);

                // Prepare background to Editor Screen
                activity.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ScreenStateManager manager = (ScreenStateManager) BaseApplication.appConfig;
                        // Acts only if the crop screen is still on top of the stack; otherwise no
                        // screen opens, though the stack is still logged.
                        if (manager.currentState() == ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE) {
                            if (manager.hasState(ScreenState.EDITOR_SCREEN_STATE)) {
                                // Return to the already opened editor
                                manager.popViewStateTo(ScreenState.EDITOR_SCREEN_STATE);
                                Intent intent = new Intent(activity, EditorScreenActivity.class);
                                EditorScreenActivity.EditorParams params = new EditorScreenActivity.EditorParams();
                                params.backgroundImage = imageSource;
                                intent.putExtra("EDITOR_SCREEN_PARAM_KEY", params);
                                // CLEAR_TOP closes any activities above the existing editor, so it
                                // returns to the front with the new background.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, EditorScreenActivity.class);
                                EditorScreenActivity.EditorParams params = new EditorScreenActivity.EditorParams();
                                params.backgroundImage = imageSource;
                                intent.putExtra("EDITOR_SCREEN_PARAM_KEY", params);
                                activity.startActivity(intent);

                                // Close every screen opened above the main screen
                                int index = manager.indexOfState(ScreenState.MAIN_STATE);
                                // Finishing runs before the stack is popped because it needs the
                                // entries above MAIN; e.g. [MAIN, CHOOSER_CHOOSE_BACKGROUND,
                                // CHOOSER_CROP_IMAGE] finishes indices 1 and 2 and ends as [MAIN,
                                // EDITOR].
                                if (index != -1) {
                                    for (int i = index + 1; i < manager.stateStack.size(); i++) {
                                        activity.finishScreen(manager.stateStack.get(i));
                                    }
                                }
                                manager.popViewStateTo(ScreenState.MAIN_STATE);
                                manager.stateStack.add(ScreenState.EDITOR_SCREEN_STATE);
                            }
                        }
                        manager.logState("cropImagePickedImage");
                    }
                });

            } else {
                AndroidUtils.showToast(alert, activity.getString(R.string.save_image_failed));
            }
        } catch (OutOfMemoryError e) {
            // OOM error
            AndroidUtils.showToast(alert, activity.getString(R.string.save_image_failed));
        }


        // Request hide loading
        activity.hideLoading();

        // Request end task
        activity.notifyDataLoaded();
    }

    public CropImageSaveTask(CropImageScreenActivity activity) {
        super();
        this.activity = activity;
    }
}
