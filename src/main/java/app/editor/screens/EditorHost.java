/*
 * Contract the editor screen offers to its screens and stacks: creating, selecting and finding
 * stickers, controlling the bottom sheet, and giving access to the container, handler, background
 * image and sticker window. ScreenStack loads its slide animations through getAnimationHost and
 * calls removeStickerFragments when a StickerDecorFragment leaves its list.
 * StickerScreen.onBecameTop reads getBottomSheet. The ScreenStack constructor casts its host to
 * EditorScreenActivity, so any host given to it must be that activity.
 */
package app.editor.screens;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import app.common.util.helper.MessageBuilder;
import app.timer.AppHost;
import app.permission.BaseActivity;
import app.source.image.FileImageSource;
import app.source.image.ImageSource;
import com.example.textart.activities.EditorScreenActivity;
import com.example.textart.ui.common.CustomBottomSheetBehavior;
import com.garterix.sticker.BackgroundImage;
import com.garterix.sticker.StickerText;
import com.garterix.sticker.impl.StickerWindowViewImpl;
import sticker.api.ResourceSticker;
import sticker.api.Sticker;
import sticker.api.StickerItem;

public interface EditorHost extends MessageBuilder.ContextHost {
    /**
     * ScreenStack calls this when a StickerDecorFragment is popped by popTop or trimmed after a
     * push.
     */
    void removeStickerFragments();
    StickerItem createStickerView(ImageSource item);
    ResourceSticker addResourceSticker(FileImageSource imageSource);
    boolean isSourceInUse(String path);

    /**
     * Called at the end of a background task: quits the host's background thread.
     */
    void notifyDataLoaded();

    void expandSheet();

    void setLayerPanel(StickerCallback stickerCallback);

    /**
     * StickerScreen.onBecameTop clears this sheet's scrollTargetChecker, so it must not return
     * null once a screen becomes top.
     */
    CustomBottomSheetBehavior getBottomSheet();

    Handler getHandler();

    Sticker getFocusedSticker();

    void selectSticker(Sticker sticker);

    void refreshRecentLists();

    boolean isSheetExpanded();

    ViewGroup getContainer();

    /**
     * Used as the Context for AnimationUtils.loadAnimation in push, pushWithoutRemove and
     * backScreen.
     */
    BaseActivity getAnimationHost();

    AppHost getCurrentTool();

    void openHandDraw(boolean editFocused);

    void runWhenSheetCollapsed(Action action);

    BackgroundImage getBackgroundImage();

    void keepSheetCollapsed(boolean keep);

    int getFooterHeight();

    ImageSource getEditorModel();
    void onImageReady(Bitmap bitmap, View button, EditorScreenActivity.PreviewCallback previewCallback);

    StickerText addTextSticker();

    StickerWindowViewImpl getStickerWindow();
    /**
     * Empty marker type accepted by setLayerPanel.
     */
    interface StickerCallback {

    }

    /**
     * Callback type taken by runWhenSheetCollapsed.
     */
    interface Action {
        void run();
    }

}
