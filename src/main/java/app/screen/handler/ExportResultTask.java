/*
 * Exports the editor's sticker canvas at the chosen quality to a temporary image file. It then
 * opens the result screen with that image, the exported editor state and the project name. The
 * screen change and stack push are posted to the application's main handler, and every failure
 * path shows a toast instead. The finally block hides loading and signals the end of the task,
 * even before the posted step runs.
 */
package app.screen.handler;

import android.content.Intent;
import android.graphics.Bitmap;

import app.source.image.FileImageSource;
import app.source.image.ScreenState;
import app.storage.QualityLevel;
import app.storage.ImageStorage.FolderType;
import app.storage.ImageStorage;
import sticker.api.Quality;
import app.util.compat.AndroidUtils;

import com.example.textart.activities.EditorScreenActivity;
import com.example.textart.activities.ResultScreenActivity;
import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import java.io.File;

public class ExportResultTask implements Runnable {
    public final EditorScreenActivity activity;
    public final Quality source;

    @Override
    public void run() {
        QualityLevel alert = QualityLevel.NORMAL;
        try {
            // #1: Render the editor canvas and saving to tmp folder
            Bitmap result = activity.stickerWindow.exportBitmap(source);
            // Stays null unless the bitmap was rendered and the saved file exists, and a null
            // value selects the failure branch below.
            FileImageSource background = null;
            if (result != null) {
                String path = ImageStorage.instance.saveBitmap(FolderType.TMP, result);
                result.recycle();
                if (AndroidUtils.fileExists(path)) {
                    // Prepare: the Result Screen Activity
                    background = new FileImageSource(new File(path));
                }
            } else {
                // A null bitmap is reported as an unsupported export size; since background then
                // stays null, the save-failed toast follows as well.
                AndroidUtils.toastResource(alert, R.string.toast_not_support_export_size);
            }

            final ResultScreenActivity.ResultParams resultParams = new ResultScreenActivity.ResultParams();
            if (background != null) {
                resultParams.image = background;
                // The editor state is captured here, on the task's thread, before the screen
                // change is posted.
                resultParams.directory = activity.stickerWindow.exportState();
                resultParams.projectName = activity.params.text;

                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideLoading();

                        // Open the Result Screen
                        ScreenStateManager manager = (ScreenStateManager) BaseApplication.appConfig;
                        // Opens the result screen only while the editor is on top, so a user who
                        // left the editor in the meantime is not pulled forward.
                        if (manager.currentState() == ScreenState.EDITOR_SCREEN_STATE) {
                            manager.stateStack.add(ScreenState.RESULT_SCREEN_STATE);
                            Intent intent = new Intent(activity, ResultScreenActivity.class);
                            intent.putExtra("RESULT_SCREEN_PARAMS_KEY", resultParams);
                            activity.startActivity(intent);
                        }
                        manager.logState("editorOpenResultScreen");
                    }
                });

            } else {
                // Saving fail
                activity.hideLoading();

                AndroidUtils.toastResource(alert, R.string.save_project_failed);
            }
        } catch (Exception e) {
            // Saving fail
            AndroidUtils.toastResource(alert, R.string.save_project_failed);
        } catch (OutOfMemoryError e) {
            // Not enough memory for application
            AndroidUtils.toastResource(alert, R.string.toast_not_support_export_size);
        } finally {
            // Hide the loading
            activity.hideLoading();

            // Notify the loading is done
            activity.notifyDataLoaded();
        }
    }

    public ExportResultTask(EditorScreenActivity activity, Quality source) {
        super();
        this.activity = activity;
        this.source = source;
    }
}
