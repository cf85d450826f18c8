/*
 * Exercises the editor's Background menu through real clicks, and the background's EffectChain
 * directly. openEditorWithPhoto prepares a 400 by 300 photo registered as downloaded, walks the
 * chooser and crop screens and returns the editor it lands in; the tests then open tool panels
 * with Screens.click, move them with slide, leave them with back, and check the
 * BackgroundImageImpl fields, the processed bitmap and the effect class names listed by chain.
 * back and slide settle the editor after acting so the next step sees the result, and tearDown
 * resets Screens after each test.
 */
package app.editor.background;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.activities.EditorScreenActivity;
import com.example.textart.activities.GalleryScreenActivity;
import com.garterix.sticker.BackgroundImage.BlackWhiteType;
import com.garterix.sticker.FilterType;
import com.garterix.sticker.impl.BackgroundImageImpl;
import com.garterix.sticker.impl.BackgroundImageImpl.CropEffect;
import com.garterix.sticker.impl.BackgroundImageImpl.EffectChain;
import com.garterix.sticker.impl.BackgroundImageImpl.FlipEffect;
import com.garterix.sticker.impl.BackgroundImageImpl.FlipState;
import com.garterix.sticker.impl.BackgroundImageImpl.RotateEffect;
import com.picstextphotoeditor.addtextonphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.cache.table.BackgroundTable;
import app.cache.table.TableManager;
import app.editor.screens.EditorScreenState;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.storage.ImageStorage;
import app.storage.model.StringPair;
import app.ui.editor.dialogs.LockedFeatureDialog;
import sticker.api.Sticker;
import sticker.render.crop.CropInfo;
import testutil.Screens;

/** The editor's Background menu and the background's effect chain (GL runs on Robolectric's stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundEditJobsTest {

    @After
    public void tearDown() {
        Screens.reset();
    }

    /**
     * Editor with a colour and a text, then Background -> Replace -> Template -> a photo the app downloaded earlier
     * (its file in the background folder and its tbl_downloaded_background row) -> Next -> crop -> Back: the same
     * chooser, projects still hidden -> the photo -> Next -> crop -> Done: the same editor, its text kept, with that photo.
     */
    public static EditorScreenActivity openEditorWithPhoto() {
        // Starts from the colour-background editor and adds a text, so the final comparison proves
        // the photo swap keeps the design.
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        Screens.click(editor, R.id.btn_add_text);
        Screens.draw(editor);
        back(editor);
        // Copied into a new list so the comparison below checks against the stickers of this
        // moment.
        List<Sticker> design = new ArrayList<>(editor.stickerWindow.getListStickerItem());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        // a blue top band, so that a flipped picture shows
        int[] band = new int[400 * 50];
        java.util.Arrays.fill(band, Color.BLUE);
        // Stride 400 matches the row width, so the 20000 values fill rows 0 to 49 across the whole
        // width; the rest stays red (200, 40, 40).
        photo.setPixels(band, 0, 400, 0, 0, 400, 50);
        // Saving into the background folder and inserting a tbl_downloaded_background row under a
        // url gives the chooser's downloaded list an item to pick.
        String path = ImageStorage.instance.saveBitmap(ImageStorage.FolderType.BACKGROUND_IMAGE, photo);
        ((BackgroundTable) TableManager.getInstance().tableByName("tbl_downloaded_background"))
                .insert(new StringPair("http://127.0.0.1/photo.jpg", path));
        Screens.click(editor, R.id.btn_background);
        Screens.click(editor, R.id.btn_replace_background_image);
        panel(editor, BackgroundMainPanel.class).chooserSheet.getView().findViewById(R.id.bottom_sheet_btn_template).performClick();
        Activity chooser = Screens.next(editor);
        RecyclerView downloaded = chooser.findViewById(R.id.chooser_background_rv_downloaded_background);
        // The downloaded list fills later; waiting for a first child avoids clicking into an empty
        // RecyclerView.
        Screens.await(chooser, () -> downloaded.getChildCount() > 0, 5000);
        downloaded.getChildAt(0).findViewById(R.id.chooser_bg_item_recently_image).performClick();
        Screens.click(chooser, R.id.chooser_background_next_btn);
        Activity left = Screens.next(chooser);
        left.onBackPressed();
        // assertSame checks that backing out of the crop screen returns to the very chooser
        // instance, not a new one.
        assertSame(chooser, Screens.next(left));
        assertEquals(View.GONE, chooser.findViewById(R.id.chooser_background_project_rv).getVisibility());
        downloaded.getChildAt(0).findViewById(R.id.chooser_bg_item_recently_image).performClick();
        Screens.click(chooser, R.id.chooser_background_next_btn);
        Activity crop = Screens.next(chooser);
        Screens.click(crop, R.id.crop_image_save_btn);
        // The crop save starts the next activity only later, so the test waits, with a limit of
        // 10000, until one has been started before taking it.
        Screens.await(crop, () -> shadowOf(crop).peekNextStartedActivity() != null, 10000);
        EditorScreenActivity back = Screens.next(crop);
        assertEquals(design, back.stickerWindow.getListStickerItem());
        return back;
    }

    /**
     * Casts whatever screen the state manager shows now; a mismatched type fails with
     * ClassCastException, which doubles as a check of which panel is open.
     */
    static <T> T panel(EditorScreenActivity editor, Class<T> type) {
        return type.cast(editor.stateManager.getCurrentScreen());
    }

    static void back(EditorScreenActivity editor) {
        // Settling after onBackPressed lets the panel close before the next click.
        editor.onBackPressed();
        Screens.settle(editor);
    }

    static void slide(EditorScreenActivity editor, int seekBar, int progress) {
        ((SeekBar) editor.findViewById(seekBar)).setProgress(progress);
        Screens.settle(editor);
    }

    /**
     * Lists the effects by simple class name in chain order, so tests compare order and count
     * without the effect values.
     */
    static List<String> chain(BackgroundImageImpl bg) {
        List<String> names = new ArrayList<>();
        for (BackgroundImageImpl.Effect effect : bg.effectChain.effects) {
            names.add(effect.getClass().getSimpleName());
        }
        return names;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly; contentEquals compares against any CharSequence, spanned text included.
     */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void backgroundMenuReplacesThePhotoAndEachToolEntersTheChainAndSavedState() {
        EditorScreenActivity editor = openEditorWithPhoto();
        BackgroundImageImpl bg = editor.stickerWindow.backgroundImage;
        assertTrue(bg.hasImage());
        // The photo replaced the colour: the processed bitmap has the photo's 400-pixel width.
        assertEquals(400, bg.getProcessedBitmap().getWidth());
        Screens.click(editor, R.id.btn_background);

        Screens.click(editor, R.id.btn_filters_background_image);
        RecyclerView filters = editor.findViewById(R.id.recycler_filter);
        // Filter thumbnails appear later; the first icon's drawable marks the list as ready.
        Screens.await(editor, () -> ((ImageView) filters.getChildAt(0).findViewById(R.id.iv_item_filter_icon)).getDrawable() != null, 5000);
        // Each filter is listed once.
        FilterType[] listed = panel(editor, FilterPanel.class).filterAdapter.filters;
        assertEquals(listed.length, new HashSet<>(Arrays.asList(listed)).size());
        // Item 1 of the filter list maps to FilterType.OLD.
        filters.getChildAt(1).performClick();
        Screens.settle(editor);
        assertEquals(FilterType.OLD, bg.getFilterType());
        back(editor);

        Screens.click(editor, R.id.btn_black_white_background_image);
        Screens.click(editor, R.id.btn_black_white_left);
        assertEquals(BlackWhiteType.LEFT, bg.blackWhiteType);
        back(editor);

        // The colour layer is locked: the dialog's watch-ad countdown unlocks it and opens it.
        Screens.click(editor, R.id.btn_layer_background_image);
        for (Fragment dialog : editor.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof LockedFeatureDialog) {
                ((DialogFragment) dialog).getDialog().findViewById(R.id.locked_feature_dialog_btn_watch_ad).performClick();
            }
        }
        // The longer settle gives the watch-ad countdown time to finish and open the layer panel.
        Screens.settle(editor, 4000);
        RecyclerView colours = editor.findViewById(R.id.recycler_layer);
        colours.getChildAt(2).findViewById(R.id.color_wheel_view_circle_color).performClick();
        Screens.settle(editor);
        // Item 2 of the colour list corresponds to entry 2 of array_editor_color.
        int layerColour = editor.getResources().getIntArray(R.array.array_editor_color)[2];
        assertEquals(layerColour, bg.getLayerColor());
        back(editor);

        Screens.click(editor, R.id.btn_adjustment_background_image);
        Screens.click(editor, R.id.btn_perspective);
        // The x bar sets the vertical skew as (progress - 50) / 50: 75 gives 0.5, and in the reset
        // test 25 on the y bar gives -0.5 horizontal skew.
        slide(editor, R.id.seekbar_perspective_x, 75);
        assertEquals(0.5f, bg.getVerticalSkew(), 0.001f);
        back(editor);
        Screens.click(editor, R.id.btn_brightness);
        // Brightness follows (progress - 50) * 2: 80 gives 60, and 20 in the reset test gives -60.
        slide(editor, R.id.seekbar_brightness, 80);
        assertEquals(60, bg.getBrightnessLevel());
        back(editor);
        Screens.click(editor, R.id.btn_crop);
        ((RecyclerView) editor.findViewById(R.id.recycler_crop_ratio)).getChildAt(1).performClick();
        Screens.click(editor, R.id.btn_save);
        assertEquals(300, bg.getProcessedBitmap().getWidth());
        assertEquals(300, bg.getProcessedBitmap().getHeight());

        // Though the crop was applied last, CropEffect heads the chain, since no rotation precedes
        // it; the other tools appear in the order used, and the layer colour adds no entry.
        List<String> expected = java.util.Arrays.asList("CropEffect", "FilterEffect", "BlackWhiteEffect",
                "VerticalSkewEffect", "GammaEffect");
        assertEquals(expected, chain(bg));
        // The saved project state carries the chain, and a window restored from it rebuilds the same background.
        String described = bg.effectChain.describeChain();
        // Exporting and importing replaces the window's BackgroundImageImpl with a new one rebuilt
        // from the saved state, so the checks below read the restored object.
        editor.stickerWindow.importState(editor.stickerWindow.exportState());
        BackgroundImageImpl restored = editor.stickerWindow.backgroundImage;
        assertNotSame(bg, restored);
        assertEquals(described, restored.effectChain.describeChain());
        assertEquals(layerColour, restored.getLayerColor());
        assertEquals(FilterType.OLD, restored.getFilterType());
        assertEquals(300, restored.getProcessedBitmap().getWidth());
    }

    @Test
    public void withAColourOnlyReplaceActsAndItsSheetOpensTheGallery() {
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        Screens.click(editor, R.id.btn_background);
        // With only a colour set, each of these tools leaves the editor in the background menu
        // state, and the hint asking for an image is shown instead.
        for (int tool : new int[]{R.id.btn_filters_background_image, R.id.btn_black_white_background_image,
                R.id.btn_adjustment_background_image}) {
            Screens.click(editor, tool);
            assertEquals(EditorScreenState.EDITOR_BACKGROUND_SCREEN_STATE, editor.stateManager.getCurrentViewState());
        }
        assertTrue(shows(editor.getWindow().getDecorView(), editor.getString(R.string.edtior_choose_background_is_image_and_try_again)));

        Screens.click(editor, R.id.btn_replace_background_image);
        // The sheet's gallery button starts GalleryScreenActivity and sets the app-wide
        // ScreenStateManager to the gallery chooser state.
        panel(editor, BackgroundMainPanel.class).chooserSheet.getView().findViewById(R.id.bottom_sheet_btn_gallery).performClick();
        Screens.settle(editor);
        assertEquals(GalleryScreenActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ScreenState.CHOOSER_GALLERY_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());
    }

    @Test
    public void chainPutsCropsAfterTheLastRotationAndMergesOnlyAdjacentRepeats() {
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        EffectChain chain = editor.stickerWindow.backgroundImage.effectChain;
        CropInfo first = crop(0, 0, 30, 30);
        chain.add(new RotateEffect(90f));
        // Rotating by 90 then 180 back to back leaves a single RotateEffect with value 180: the
        // later adjacent rotation replaces the earlier one.
        chain.add(new RotateEffect(180f));
        chain.add(new FlipEffect(FlipState.STATE2));
        // The crop is inserted right after the last rotation, ahead of the flip appended before
        // it.
        chain.add(new CropEffect(first));
        chain.add(new RotateEffect(270f));
        CropInfo second = crop(0, 0, 20, 30);
        // Crops added after the 270 rotation stay at the end, and the two are not merged although
        // adjacent.
        chain.add(new CropEffect(second));
        CropInfo third = crop(0, 0, 20, 20);
        chain.add(new CropEffect(third));
        assertEquals(java.util.Arrays.asList("RotateEffect", "CropEffect", "FlipEffect", "RotateEffect", "CropEffect",
                "CropEffect"), chain(editor.stickerWindow.backgroundImage));
        assertEquals(180f, chain.effects.get(0).value);

        chain.effects.clear();
        chain.add(new FlipEffect(FlipState.STATE2));
        // With no rotation in the chain, the crop goes to the front, before the flip.
        chain.add(new CropEffect(first));
        assertEquals(java.util.Arrays.asList("CropEffect", "FlipEffect"), chain(editor.stickerWindow.backgroundImage));

        // Each rotation turns the picture on from the one before it: 90 then 180 is two quarter turns.
        chain.effects.clear();
        chain.add(new RotateEffect(90f));
        chain.add(new FlipEffect(FlipState.STATE2));
        chain.add(new RotateEffect(180f));
        // Rotation values act as the picture's total angle, so the turns applied add up to 180
        // degrees; an odd number of quarter turns would turn 40 by 30 into 30 by 40.
        Bitmap result = chain.applyAll(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), null);
        assertEquals(40, result.getWidth());
        assertEquals(30, result.getHeight());
    }

    /**
     * Builds a CropInfo with a and b set to 40 and c set to the given rectangle.
     */
    static CropInfo crop(int left, int top, int right, int bottom) {
        CropInfo info = new CropInfo();
        info.a = 40;
        info.b = 40;
        info.c = new Rect(left, top, right, bottom);
        return info;
    }

    @Test
    public void rotateAndFlipsTurnThePictureAndCarryTheBlackWhiteSide() {
        EditorScreenActivity editor = openEditorWithPhoto();
        BackgroundImageImpl bg = editor.stickerWindow.backgroundImage;
        Screens.click(editor, R.id.btn_background);
        Screens.click(editor, R.id.btn_black_white_background_image);
        // The black-white side is set to top before any turn, so the rotation below has a side to
        // carry along.
        Screens.click(editor, R.id.btn_black_white_top);
        back(editor);
        Screens.click(editor, R.id.btn_adjustment_background_image);
        Screens.click(editor, R.id.btn_rotate);
        // A quarter turn of 400 by 300 leaves 300 wide, and the top side becomes the right side.
        assertEquals(300, bg.getProcessedBitmap().getWidth());
        assertEquals(BlackWhiteType.RIGHT, bg.blackWhiteType);
        Screens.click(editor, R.id.btn_flip_v);
        // A vertical flip leaves a right side in place; the horizontal flip then swaps right for
        // left.
        assertEquals(BlackWhiteType.RIGHT, bg.blackWhiteType);
        Screens.click(editor, R.id.btn_flip_h);
        assertEquals(BlackWhiteType.LEFT, bg.blackWhiteType);
        assertEquals(FlipState.STATE3, bg.flipState);
        // Both flips collapse into one FlipEffect holding the combined STATE3, after the
        // BlackWhiteEffect and RotateEffect.
        assertEquals(java.util.Arrays.asList("BlackWhiteEffect", "RotateEffect", "FlipEffect"), chain(bg));
        assertEquals(FlipState.STATE3, bg.effectChain.effects.get(2).value);
    }

    @Test
    public void flipAnotherEffectAndFlipAgainRebuildsThePictureShown() {
        EditorScreenActivity editor = openEditorWithPhoto();
        BackgroundImageImpl bg = editor.stickerWindow.backgroundImage;
        Screens.click(editor, R.id.btn_background);
        Screens.click(editor, R.id.btn_adjustment_background_image);
        // Flip, another effect, flip again: the two FlipEffects end up not adjacent in the chain.
        Screens.click(editor, R.id.btn_flip_v);
        back(editor);
        Screens.click(editor, R.id.btn_black_white_background_image);
        Screens.click(editor, R.id.btn_black_white_top);
        back(editor);
        Screens.click(editor, R.id.btn_adjustment_background_image);
        Screens.click(editor, R.id.btn_flip_v);
        // What the rebuild (and so the export) makes of the chain is what the screen shows: the original top band.
        int shownTop = bg.getProcessedBitmap().getPixel(200, 10);
        // reloadBitmap rebuilds the picture from the chain; pixel (200, 10) lies inside the 50-row
        // band, so it shows whether the rebuild places the band where the screen does.
        bg.reloadBitmap();
        assertEquals(shownTop, bg.getProcessedBitmap().getPixel(200, 10));
    }

    @Test
    public void noneAndResetPutEachToolBackAndReopenedPanelsShowTheCurrentValue() {
        EditorScreenActivity editor = openEditorWithPhoto();
        BackgroundImageImpl bg = editor.stickerWindow.backgroundImage;
        Screens.click(editor, R.id.btn_background);
        Screens.click(editor, R.id.btn_filters_background_image);
        ((RecyclerView) editor.findViewById(R.id.recycler_filter)).getChildAt(2).performClick();
        Screens.settle(editor);
        back(editor);
        Screens.click(editor, R.id.btn_filters_background_image);
        // Picking item 2 and reopening the panel shows item 2 selected, so the adapter follows the
        // current filter.
        assertEquals(2, panel(editor, FilterPanel.class).filterAdapter.selectedPosition);
        Screens.click(editor, R.id.btn_filter_none);
        // None keeps the FilterEffect in the chain with value NONE rather than removing it.
        assertEquals(FilterType.NONE, bg.getFilterType());
        assertEquals(FilterType.NONE, bg.effectChain.effects.get(0).value);
        back(editor);

        Screens.click(editor, R.id.btn_adjustment_background_image);
        Screens.click(editor, R.id.btn_perspective);
        slide(editor, R.id.seekbar_perspective_y, 25);
        assertEquals(-0.5f, bg.getHorizontalSkew(), 0.001f);
        Screens.click(editor, R.id.btn_reset);
        // Reset zeroes the skew, yet both skew effects stay in the final chain.
        assertEquals(0f, bg.getHorizontalSkew(), 0.001f);
        back(editor);
        Screens.click(editor, R.id.btn_brightness);
        slide(editor, R.id.seekbar_brightness, 20);
        back(editor);
        Screens.click(editor, R.id.btn_brightness);
        // Reopening the brightness panel shows -60, the value set by progress 20.
        assertEquals(-60, panel(editor, BrightnessPanel.class).brightnessSeekBar.getCurrentValue());
        Screens.click(editor, R.id.btn_reset_brightness);
        assertEquals(0, bg.getBrightnessLevel());
        // Every tool touched leaves its effect in the chain even at its default value, and with no
        // crop the width is still the photo's 400.
        assertEquals(java.util.Arrays.asList("FilterEffect", "HorizontalSkewEffect", "VerticalSkewEffect", "GammaEffect"), chain(bg));
        assertEquals(400, bg.getProcessedBitmap().getWidth());
    }
}
