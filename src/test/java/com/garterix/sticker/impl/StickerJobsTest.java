/*
 * Robolectric tests that drive the sticker editor through whole flows and check what comes out,
 * either as pixels or as reloaded state. Pixels are checked by decoding the file whose path the
 * editor passes to the result screen. Saved state is checked by exporting the window's state and
 * importing it into a fresh StickerWindowViewImpl through reload. Static helpers build the inputs:
 * a two-colour photo, an editor opened on that photo and a new text sticker. Other helpers drive
 * input through taps and row lookups, and compare colours with a tolerance. Shared singletons such
 * as ScreenStateManager.INSTANCE and ImageStorage.instance carry state, and tearDown calls
 * Screens.reset after each test.
 */
package com.garterix.sticker.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.activities.EditorScreenActivity;
import com.example.textart.activities.EnterTextScreenActivity;
import com.example.textart.activities.MainActivity;
import com.example.textart.activities.ResultScreenActivity;
import com.garterix.sticker.BackgroundImage;
import com.garterix.sticker.FilterType;
import com.garterix.sticker.StickerText;
import com.picstextphotoeditor.addtextonphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.layers.LayerScreenFragment;
import app.project.dialog.CreateProjectDialog;
import app.screen.handler.ScreenStateManager;
import app.source.image.FileImageSource;
import app.source.image.ScreenState;
import app.storage.ImageStorage;
import app.ui.editor.dialogs.ExportSizeDialog;
import sticker.api.Sticker;
import sticker.render.TextStickerImpl;
import sticker.render.WatermarkSticker;
import sticker.render.crop.CropInfo;
import testutil.Screens;

/** The editor canvas, its layers panel and the project state saved and reopened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerJobsTest {

    /**
     * JUnit runs this after each test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        Screens.reset();
    }

    @Test
    public void textStickerOnColourShowsOnExportedBitmap() {
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        // The background colour is read before export so it can be compared with the exported
        // corner pixel.
        int colour = editor.stickerWindow.getBackgroundImage().getColor();
        Sticker text = addText(editor);
        RectF drawing = new RectF(editor.stickerWindow.getDrawingRect());
        RectF bounds = new RectF(text.getBounds());

        Bitmap out = export(editor);

        // The exported size can differ from the on-screen drawing rect, so scale maps view
        // coordinates to output pixels. For example, a drawing 540 wide and an output 1080 wide
        // give 2, so a bound 100 from the drawing's left maps to x 200.
        float scale = out.getWidth() / drawing.width();
        // A pixel just inside the top-left corner must match the background colour.
        assertTrue(near(colour, out.getPixel(2, 2)));
        int dark = 0;
        // Walks the text bounds' width in output pixels along their centre row, checking 8 pixels
        // above and below. A count above 30 near-black pixels means the text was drawn into the
        // export.
        for (int x = (int) ((bounds.left - drawing.left) * scale); x < (bounds.right - drawing.left) * scale; x++) {
            int y = (int) ((bounds.centerY() - drawing.top) * scale);
            for (int dy = -8; dy <= 8; dy++) {
                if (near(Color.BLACK, out.getPixel(x, y + dy))) {
                    dark++;
                }
            }
        }
        assertTrue("text pixels: " + dark, dark > 30);
    }

    @Test
    public void layersSelectHideLockAndReorderStickers() {
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        Sticker first = addText(editor);
        Screens.click(editor, R.id.editor_back_btn);
        Sticker second = addText(editor);
        // Opens the layers panel; its list and its rows' stickers are read through layerPanel.
        Screens.click(editor, R.id.editor_tv_layer);
        LayerScreenFragment layers = (LayerScreenFragment) editor.layerPanel;
        RecyclerView list = layers.recyclerView;
        // The top sticker is listed first.
        assertSame(second, layers.layers.get(0).sticker);
        assertSame(first, layers.layers.get(1).sticker);

        // Clicking row 1, the lower sticker, focuses that sticker on the canvas.
        row(list, 1).performClick();
        assertSame(first, editor.stickerWindow.getStickerItemFocused());

        // The row's icons toggle the visibility and then the lock of the sticker in that row.
        row(list, 0).findViewById(R.id.item_layer_iv_visible).performClick();
        assertFalse(second.isVisible());
        row(list, 0).findViewById(R.id.item_layer_iv_lock).performClick();
        assertTrue(second.isLocked());
        // A tap on the canvas passes the locked top sticker by and takes the one under it.
        editor.stickerWindow.focusStickerItem(null);
        tap(editor.stickerWindow, second.getBounds().centerX(), second.getBounds().centerY());
        assertSame(first, editor.stickerWindow.getStickerItemFocused());

        // Drag the top row's handle one row down: the sticker goes below the other one.
        Screens.settle(editor);
        // The drag starts at the handle's centre in list coordinates, found by adding the handle's
        // offset within the row to the row's offset.
        View handle = row(list, 0).findViewById(R.id.item_layer_iv_move_item);
        float x = handle.getLeft() + row(list, 0).getLeft() + handle.getWidth() / 2f;
        float y = row(list, 0).getTop() + handle.getTop() + handle.getHeight() / 2f;
        int step = row(list, 0).getHeight();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of a third of a row each, settled 20 ms apart, carry the pointer 4/3 rows
        // down. With a row 90 high the offsets are 30, 60, 90 and 120, and UP lands at 120, past
        // the next row's top.
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step / 3f, 0));
            Screens.settle(editor, 20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y + step * 4 / 3f, 0));
        Screens.settle(editor);
        // The window's list runs bottom-first and the panel's runs top-first, so after the drop
        // the moved sticker is at index 0 in the window and index 1 in the panel.
        List<Sticker> order = editor.stickerWindow.getListStickerItem();
        assertSame(second, order.get(0));
        assertSame(first, order.get(1));
        assertSame(second, layers.layers.get(1).sticker);
    }

    @Test
    public void savedProjectReopensWithSameStickersAndBackground() {
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        int colour = editor.stickerWindow.getBackgroundImage().getColor();
        StickerText text = (StickerText) addText(editor);
        text.setText("Happy birthday");
        RectF bounds = new RectF(text.getBounds());
        // export leaves the result screen's intent queued, so Screens.next can open that screen
        // below.
        export(editor);

        // Result screen: Save -> project name -> OK; the app goes home.
        ResultScreenActivity result = Screens.next(editor);
        Screens.click(result, R.id.result_save_btn);
        // The dialog is found by the tag given by its class's simple name.
        CreateProjectDialog dialog = (CreateProjectDialog) result.getSupportFragmentManager()
                .findFragmentByTag(CreateProjectDialog.class.getSimpleName());
        dialog.nameEdit.setText("Card");
        dialog.getView().findViewById(R.id.create_new_dialog_ok_btn).performClick();
        Screens.settle(result);
        // OK on the name dialog returns to the home activity.
        Activity main = Screens.next(result);

        // Home -> Template -> the saved project -> Next opens it in the editor.
        Screens.click(main, R.id.main_btn_template);
        Activity chooser = Screens.next(main);
        RecyclerView projects = chooser.findViewById(R.id.chooser_background_project_rv);
        projects.getChildAt(0).findViewById(R.id.photo_item_img).performClick();
        Screens.click(chooser, R.id.chooser_background_next_btn);
        EditorScreenActivity reopened = Screens.next(chooser);

        // The reopened project must carry the same background colour, text and bounds.
        assertEquals(colour, reopened.stickerWindow.getBackgroundImage().getColor());
        List<Sticker> stickers = reopened.stickerWindow.getListStickerItem();
        assertEquals(1, stickers.size());
        assertEquals("Happy birthday", ((StickerText) stickers.get(0)).getText());
        assertEquals(bounds, stickers.get(0).getBounds());
        // getListStickerItem returned only the text, while stickerItemList also holds the
        // watermark; exactly one WatermarkSticker must come back after reopening.
        int watermarks = 0;
        for (Object item : reopened.stickerWindow.stickerItemList) {
            watermarks += item instanceof WatermarkSticker ? 1 : 0;
        }
        assertEquals(1, watermarks);
    }

    @Test
    public void doubleTapOnTextOpensItsTextForEditing() {
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        Sticker text = addText(editor);
        // Two taps at the sticker's centre make a double tap, which starts the enter-text screen
        // with the sticker's current text as an extra.
        tap(editor.stickerWindow, text.getBounds().centerX(), text.getBounds().centerY());
        tap(editor.stickerWindow, text.getBounds().centerX(), text.getBounds().centerY());
        Intent enterText = shadowOf(editor).getNextStartedActivity();
        assertEquals(EnterTextScreenActivity.class.getName(), enterText.getComponent().getClassName());
        assertEquals(((StickerText) text).getText(), enterText.getStringExtra("ENTER_TEXT_SCREEN_TEXT_INPUT"));
    }

    @Test
    public void photoBackgroundWithoutEffectsExports() {
        EditorScreenActivity editor = openEditorWithPhoto();
        Bitmap out = export(editor);
        // The top-left pixel comes from the red half and the bottom-right from the blue half, each
        // compared within near's tolerance.
        assertTrue(near(Color.RED, out.getPixel(2, 2)));
        assertTrue(near(Color.BLUE, out.getPixel(out.getWidth() - 3, out.getHeight() - 3)));
    }

    @Test
    public void photoEffectsComeBackFromTheSavedState() {
        EditorScreenActivity editor = openEditorWithPhoto();
        BackgroundImageImpl background = (BackgroundImageImpl) editor.getBackgroundImage();
        // A CropInfo with a, b and c set is added to effectChain directly. Rotate, both flips,
        // black-white and both skews then stack on it, and reloadBitmap rebuilds the processed
        // bitmap before the state is exported.
        CropInfo crop = new CropInfo();
        crop.a = 120;
        crop.b = 80;
        crop.c = new Rect(10, 0, 110, 70);
        background.effectChain.add(new BackgroundImageImpl.CropEffect(crop));
        background.rotate();
        background.flip();
        background.flipHorizontally();
        background.setBlackWhiteType(BackgroundImage.BlackWhiteType.LEFT);
        background.setHorizontalSkew(0.4f);
        background.setVerticalSkew(-0.4f);
        background.reloadBitmap();

        // The reloaded copy must have the same source and a pixel-identical processed bitmap, so
        // every effect must survive export and import.
        BackgroundImageImpl copy = reload(editor).backgroundImage;
        assertEquals(background.getSource().getSource(), copy.getSource().getSource());
        assertTrue(background.getProcessedBitmap().sameAs(copy.getProcessedBitmap()));
    }

    @Test
    public void filterAndLevelComeBackFromTheSavedState() {
        EditorScreenActivity editor = openEditorWithPhoto();
        editor.getBackgroundImage().setFilterType(FilterType.SEPIA);
        editor.getBackgroundImage().setBrightnessLevel(50);

        BackgroundImageImpl copy = reload(editor).backgroundImage;
        assertEquals(FilterType.SEPIA, copy.getFilterType());
        assertEquals(50, copy.getBrightnessLevel());
        // The effects take their values back as JSON gives them (names, doubles).
        assertNotNull(copy.getProcessedBitmap());
    }

    @Test
    public void everyStickerKindComesBackFromTheSavedState() {
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        // Layer index 9 on the first text, and the curve, opacity and hidden flag on the second,
        // give the saved state fields beyond the defaults.
        addText(editor).setLayerIndex(9);
        StickerText curved = (StickerText) addText(editor);
        curved.setCurveAngle(40);
        curved.setTextOpacity(Color.YELLOW);
        curved.setVisible(false);
        // The same photo file backs both createStickerView and the locked resource sticker.
        FileImageSource image = new FileImageSource(photo());
        editor.createStickerView(image);
        editor.addResourceSticker(image).setLocked(true);
        // A drawing, as the editor adds the paint screen's result.
        TextStickerImpl paint = new TextStickerImpl(editor);
        // The drawing's text holds JSON with an empty paths array.
        paint.text = "{\"paths\":[]}";
        paint.setImage(image);
        editor.stickerWindow.addStickerItem(paint);
        // Drawn so the window lays out the new stickers, as addText does, before the state is
        // exported.
        Screens.draw(editor);

        StickerWindowViewImpl copy = reload(editor);
        // Two texts, an image, a decoration, a drawing and the watermark.
        assertEquals(6, copy.stickerItemList.size());
        // Items are compared in list order: each one must match the original's class and exported
        // JSON.
        for (int i = 0; i < copy.stickerItemList.size(); i++) {
            sticker.render.StickerItem before = editor.stickerWindow.stickerItemList.get(i);
            assertSame(before.getClass(), copy.stickerItemList.get(i).getClass());
            // A straight text's curve direction (unused while straight) reads back as -1.
            assertEquals(before.exportStateJson().replace("\\\"curveDirection\\\":0,", "\\\"curveDirection\\\":-1,"),
                    copy.stickerItemList.get(i).exportStateJson());
        }
    }

    /** The window's state read back into a new window, as the result and chooser screens do. */
    static StickerWindowViewImpl reload(EditorScreenActivity editor) {
        // A fresh window on the same activity, so the round trip is checked without touching the
        // editor's own window.
        StickerWindowViewImpl copy = new StickerWindowViewImpl(editor, null);
        copy.importState(editor.stickerWindow.exportState());
        return copy;
    }

    /** A 120x80 photo with a red left and a blue right half, saved where the crop screen saves. */
    static String photo() {
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The blue rect covers x 60 to 120, the right half, while the left half stays red.
        new Canvas(photo).drawRect(60, 0, 120, 80, paint(Color.BLUE));
        // Returns the path that saveBitmap gives for the file in the TMP folder.
        return ImageStorage.instance.saveBitmap(ImageStorage.FolderType.TMP, photo);
    }

    static Paint paint(int colour) {
        Paint paint = new Paint();
        paint.setColor(colour);
        return paint;
    }

    /** The editor as the crop screen opens it for a cropped photo. */
    static EditorScreenActivity openEditorWithPhoto() {
        // MainActivity is opened first and serves as the context of the editor's intent.
        Activity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Grants the storage permission before the editor opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pushes the editor state onto the stack before the editor opens.
        ScreenStateManager.INSTANCE.stateStack.add(ScreenState.EDITOR_SCREEN_STATE);
        EditorScreenActivity.EditorParams params = new EditorScreenActivity.EditorParams();
        params.backgroundImage = new FileImageSource(photo());
        return Screens.open(new Intent(main, EditorScreenActivity.class).putExtra("EDITOR_SCREEN_PARAM_KEY", params));
    }

    /** Editor "Text": a new text sticker, drawn once so the window lays it out. */
    static Sticker addText(EditorScreenActivity editor) {
        Screens.click(editor, R.id.btn_add_text);
        Screens.draw(editor);
        return editor.stickerWindow.getStickerItemFocused();
    }

    /** Editor "Save" -> export size dialog OK -> the result screen's picture. */
    static Bitmap export(EditorScreenActivity editor) {
        Screens.click(editor, R.id.btn_save);
        // Searches the fragments for the export size dialog; if several match, the last one wins.
        ExportSizeDialog dialog = null;
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExportSizeDialog) {
                dialog = (ExportSizeDialog) fragment;
            }
        }
        assertNotNull("no export size dialog", dialog);
        dialog.getView().findViewById(R.id.btn_save_ok).performClick();
        Screens.settle(editor);
        // peekNextStartedActivity leaves the intent queued, so a later Screens.next can still open
        // the result screen.
        Intent result = shadowOf(editor).peekNextStartedActivity();
        assertNotNull("the result screen was not opened", result);
        ResultScreenActivity.ResultParams params = result.getParcelableExtra("RESULT_SCREEN_PARAMS_KEY");
        // The exported picture is decoded from the image path carried in the result params.
        return BitmapFactory.decodeFile(params.image.getPathOrEmpty());
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View view, float x, float y) {
        // DOWN and UP at one point, 50 ms apart; two calls in a row form the double tap that the
        // editor tests use.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Same colour within JPEG error. */
    static boolean near(int expected, int actual) {
        // Each of the red, green and blue channels must differ by less than 40, and alpha is
        // ignored. For example, 255,0,0 against 230,20,10 passes, while against 200,0,0 it fails
        // on red, which differs by 55.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }
}
