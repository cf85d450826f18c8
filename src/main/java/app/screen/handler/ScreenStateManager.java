/*
 * Keeps a stack of ScreenState values that mirrors which screens are open, with the last entry as
 * the screen on top. Each navigation method first checks that the expected screen is on top, then
 * pushes or pops states and starts the matching activity. A call from a screen that is no longer
 * current changes nothing, and most methods log the stack afterwards. Tasks in this package reach
 * a manager through BaseApplication.appConfig and edit stateStack directly. The stack starts as
 * [MAIN_STATE], and lookups return null or -1 rather than failing on an empty stack.
 */
package app.screen.handler;

import android.content.Intent;
import android.util.Log;

import app.timer.AppHost;
import app.cache.table.RecentBackgroundDao;
import app.cache.table.TableManager;
import app.source.image.ImageSource;
import app.storage.model.TextHolder;
import app.source.image.ScreenState;

import com.example.textart.activities.AppSettingActivity;
import com.example.textart.activities.CameraScreenActivity;
import com.example.textart.activities.ChooseBackgroundScreenActivity;
import com.example.textart.activities.ChooseFolderActivity;
import com.example.textart.activities.CropImageScreenActivity;
import com.example.textart.activities.DownloadedBackgroundActivity;
import com.example.textart.activities.EditorScreenActivity;
import com.example.textart.activities.EnterTextScreenActivity;
import com.example.textart.activities.GalleryScreenActivity;
import com.example.textart.activities.MainActivity;
import com.example.textart.activities.MyImageDetailScreenActivity;
import com.example.textart.activities.MyImageScreenActivity;
import com.example.textart.activities.ResultScreenActivity;
import com.example.textart.common.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public final class ScreenStateManager implements AppHost {
    /**
     * Shared instance created when the class loads; its stack starts at MAIN_STATE.
     */
    public static final ScreenStateManager INSTANCE = new ScreenStateManager();


    /**
     * Index 0 is the bottom and the last index is the current screen; the field is public, so
     * other classes push and pop it directly.
     */
    public List<ScreenState> stateStack;

    public ScreenStateManager() {
        stateStack = new ArrayList<ScreenState>();
        stateStack.add(ScreenState.MAIN_STATE);
    }


    /**
     * Pushes the folder chooser state and starts the chooser for a result under the caller's
     * request code; nothing happens unless the settings screen is on top.
     */
    public void openSaveFolderChooser(AppSettingActivity activity, int reqCode) {
        if (currentState() == ScreenState.APP_SETTING_SCREEN_STATE) {
            stateStack.add(ScreenState.CHOOSE_SAVE_FOLDER_SCREEN_STATE);

            Intent intent = new Intent(activity, ChooseFolderActivity.class);
            activity.startActivityForResult(intent, reqCode);
        }
    }

    /**
     * result[0] is read without a length check, and its type picks the action. A String project
     * file opens the editor, and an Integer color or an ImageSource opens the crop screen; any
     * other type does nothing.
     */
    public void onBackgroundImagePicked(ChooseBackgroundScreenActivity activity, Object... result) {
        if (currentState() == ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE) {
            if (result[0] instanceof String) {
                String projectFile = (String) result[0];
                // Reuses an open editor by popping down to it, e.g. [MAIN, EDITOR,
                // CHOOSER_CHOOSE_BACKGROUND] becomes [MAIN, EDITOR]; otherwise the stack is
                // rebuilt as [MAIN, EDITOR].
                if (hasState(ScreenState.EDITOR_SCREEN_STATE)) {
                    popViewStateTo(ScreenState.EDITOR_SCREEN_STATE);

                } else {
                    popViewStateTo(ScreenState.MAIN_STATE);
                    stateStack.add(ScreenState.EDITOR_SCREEN_STATE);
                }
                EditorScreenActivity.launch(activity, projectFile);

            } else if (result[0] instanceof Integer) {
                // Result color
                int cropColor = (Integer) result[0];
                stateStack.add(ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE);
                Intent intent = new Intent(activity, CropImageScreenActivity.class);
                intent.putExtra("COLOR_KEY", cropColor);
                activity.startActivity(intent);

            } else if (result[0] instanceof ImageSource) {
                ImageSource imageSource = (ImageSource) result[0];
                stateStack.add(ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE);
                CropImageScreenActivity.start(activity, imageSource);
            }
        }


        logState("chooserBackgroundImagePickedImage");
    }

    public void openDownloadedBackground(ChooseBackgroundScreenActivity activity, String filter) {
        if (currentState() == ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE) {
            stateStack.add(ScreenState.DOWNLOADED_BACKGROUND_SCREEN_STATE);

            Intent intent = new Intent(activity, DownloadedBackgroundActivity.class);
            intent.putExtra(
                    "extra_group_background",
                    filter
            );
            activity.startActivity(intent);
        }
    }

    public void openEnterTextScreen(String text, EditorScreenActivity activity) {
        if (currentState() == ScreenState.EDITOR_SCREEN_STATE) {
            stateStack.add(ScreenState.EDITOR_ENTER_TEXT_SCREEN_STATE);

            Intent intent = new Intent(activity, EnterTextScreenActivity.class);
            intent.putExtra("ENTER_TEXT_SCREEN_TEXT_INPUT", text);
            activity.startActivity(intent);
        }

        logState("editorOpenEnterTextScreen");
    }

    public void onMyImageDetailBack(MyImageDetailScreenActivity activity) {
        if (currentState() == ScreenState.MY_IMAGE_DETAIL_SCREEN_STATE) {
            // The detail state is popped first, so the stack matches the existing image list
            // screen the intent returns to.
            popState();

            Intent intent = new Intent(activity, MyImageScreenActivity.class);
            intent.setAction("MyImageDetailScreenActivity_DELETE_IMAGE_ACTION");
            // CLEAR_TOP with SINGLE_TOP hands the intent to the existing MyImageScreenActivity
            // instance instead of creating a new one.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            );
            activity.startActivity(intent);
        }

        logState("historyMyImageDetailOnBack");
    }

    public void onMyImagePicked(MyImageScreenActivity activity, String projectFile) {
        if (currentState() == ScreenState.MY_IMAGE_SCREEN_STATE) {
            // Whatever lies above MAIN is dropped, leaving [MAIN, EDITOR] before the editor
            // starts.
            popViewStateTo(ScreenState.MAIN_STATE);
            stateStack.add(ScreenState.EDITOR_SCREEN_STATE);
            EditorScreenActivity.launch(activity, projectFile);
        }

        logState("historyMyImagePickedProject");
    }

    public void openCameraScreen(MainActivity activity) {
        if (currentState() == ScreenState.MAIN_STATE) {
            stateStack.add(ScreenState.CAMERA_SCREEN_STATE);
            activity.startActivity(new Intent(activity, CameraScreenActivity.class));
        }
        logState("mainOpenCameraScreen");
    }

    public void openChooseBackgroundScreen(MainActivity activity) {
        if (currentState() == ScreenState.MAIN_STATE) {
            stateStack.add(ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE);

            Intent intent = new Intent(activity, ChooseBackgroundScreenActivity.class);
            intent.putExtra(
                    "HIDDEN_LIST_PROJECTS_KEY",
                    false
            );
            activity.startActivity(intent);
        }
        logState("mainOpenChooseBackgroundScreen");
    }

    public void openGalleryScreen(MainActivity activity) {
        if (currentState() == ScreenState.MAIN_STATE) {
            stateStack.add(ScreenState.CHOOSER_GALLERY_SCREEN_STATE);
            Intent intent = new Intent(BaseApplication.appContext, GalleryScreenActivity.class);
            activity.startActivity(intent);
        }
        logState("mainOpenGalleryScreen");
    }

    public void openMyImageScreen(MainActivity activity) {
        if (currentState() == ScreenState.MAIN_STATE) {
            stateStack.add(ScreenState.MY_IMAGE_SCREEN_STATE);
            activity.startActivity(new Intent(activity, MyImageScreenActivity.class));
        }
        logState("mainOpenMyImageScreen");
    }

    public void onResultBack(ResultScreenActivity activity) {
        if (currentState() == ScreenState.RESULT_SCREEN_STATE) {
            // Collapses the stack to [MAIN] before relaunching the main screen; unlike most other
            // handlers, this one does not log.
            popViewStateTo(ScreenState.MAIN_STATE);
            MainActivity.launch(activity);
        }
    }

    /**
     * Records the background path as the most recent one in tbl_recently_background.
     */
    public static void addRecentBackground(TextHolder holder) {
        ((RecentBackgroundDao) TableManager.getInstance().tableByName("tbl_recently_background")).replaceEntry(holder);
    }

    /**
     * A linear scan from the bottom that matches by name(), while indexOfState compares
     * references.
     */
    public final boolean hasState(ScreenState view) {
        for (int i = 0; i < stateStack.size(); i++) {
            if (stateStack.get(i).name().equals(view.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the lowest matching index, or -1 when the state is absent.
     */
    public final int indexOfState(ScreenState view) {
        for (int i = 0; i < stateStack.size(); i++) {
            if (stateStack.get(i) == view) return i;
        }
        return -1;
    }

    /**
     * Null on an empty stack, so guards that compare with == then never match.
     */
    public final ScreenState currentState() {
        if (stateStack.size() == 0) {
            return null;
        }

        return stateStack.get(stateStack.size() - 1);
    }

    /**
     * The second entry from the top, or null with fewer than two entries.
     */
    public final ScreenState previousState() {
        if (stateStack.size() < 2) {
            return null;
        }

        return stateStack.get(stateStack.size() - 2);
    }

    /**
     * Does nothing on an empty stack.
     */
    public final void popState() {
        if (stateStack.size() == 0) {
            return;
        }

        ScreenState last = stateStack.get(stateStack.size() - 1);
        stateStack.remove(last);
    }

    /**
     * Pops until view is on top, e.g. popping [MAIN, EDITOR, EDITOR_ENTER_TEXT] to MAIN leaves
     * [MAIN]. Without the hasState check, an absent state would leave this loop popping an empty
     * stack forever. The stack is logged either way.
     */
    public final void popViewStateTo(ScreenState view) {
        if (hasState(view)) {
            while (currentState() != view) {
                popState();
            }
        }

        logState("popViewStateTo");
    }

    /**
     * Logs the stack bottom to top under the tag ScreenStateManagerImpl, e.g. "popViewStateTo :
     * MAIN_STATE -> EDITOR_SCREEN_STATE -> " with a trailing arrow.
     */
    public final void logState(String function) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < stateStack.size(); i++) {
            builder.append(stateStack.get(i).name() + " -> ");
        }

        Log.d("ScreenStateManagerImpl", String.format("%s : %s", function, builder.toString()));
    }


}
