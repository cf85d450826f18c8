/*
 * Robolectric tests, run with native graphics, that drive the hand-draw paint screen opened from
 * the editor. Synthetic finger strokes go into the PaintView, and tool buttons pick which param
 * type the next stroke records. The apply helper passes the finished paint activity's result back
 * to the editor, so the tests can check the sticker list, the serialized stroke text and the
 * current screen state. One test instead drives the standalone test screen through saving to
 * prefs, undo, restore, export and mode switching. The helpers keep no state of their own;
 * tearDown resets Screens after every test.
 */
package com.example.textart.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.paint.PaintView;
import com.picstextphotoeditor.addtextonphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.editor.background.BackgroundEditJobsTest;
import app.editor.handdraw.HandDrawStyleScreen;
import app.paint.view.PaintParamList;
import app.paint.view.mosaic.MosaicType;
import app.paint.view.param.BlurParam;
import app.paint.view.param.ColorParam;
import app.paint.view.param.DashParam;
import app.paint.view.param.EraseParam;
import app.paint.view.param.MosaicParam;
import app.paint.view.param.PaintParam;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.storage.PrefsStore;
import sticker.api.StickerItem;
import sticker.api.TextSticker;
import testutil.Screens;

/** Hand draw into a paint sticker, and the paint test screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandDrawJobsTest {

    @After
    public void tearDown() {
        // Runs after every test so anything Screens holds from one test does not leak into the
        // next.
        Screens.reset();
    }

    /** A finger drawn from one point to another across the view. */
    static void stroke(View view, float x0, float y0, float x1, float y1) {
        // One base time serves as the down time of every event in the gesture, and event times
        // step forward from it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Five moves are spaced linearly, and i/5 reaches 1 on the last one, so the final move
        // lands on the end point. For (60,60) to (200,100), i=1 gives (88,68). The erase test
        // expects six recorded points from one such stroke.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        // UP comes 10 ms after the last move (t+50), at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        // Lets posted work finish before the caller asserts. The cast assumes the view sits
        // directly in an Activity.
        Screens.settle((Activity) view.getContext());
    }

    /** Taps Apply and hands the paint screen's result back to the editor, as the system does on finish. */
    static void apply(EditorScreenActivity editor, PaintViewActivity paint) {
        Screens.click(paint, R.id.hand_draw_screen_iv_apply);
        // Apply finishes the paint activity, possibly after async work, so this polls isFinishing
        // for up to 5000 before reading the result.
        Screens.await(paint, paint::isFinishing, 5000);
        // Robolectric does not route a finished activity's result to the activity that started it.
        // This feeds the paint screen's code and intent into the editor's result handling.
        shadowOf(editor).receiveResult(paint.getIntent(), shadowOf(paint).getResultCode(), shadowOf(paint).getResultIntent());
        Screens.settle(editor);
    }

    static PaintViewActivity openPaint(EditorScreenActivity editor, int button) {
        Screens.click(editor, button);
        // Returns the activity that the click started, which the caller uses as a
        // PaintViewActivity.
        return Screens.next(editor);
    }

    static List<PaintParam> items(PaintView view) {
        // The live param list of the view. The tests treat index 0 as an entry that exists before
        // any stroke.
        return view.getItems().params;
    }

    @Test
    public void strokesBecomeAPaintStickerThatCanBeEditedClonedAndFaded() {
        // An editor with a colour background, so hand draw has something to draw over.
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        PaintViewActivity paint = openPaint(editor, R.id.btn_hand_draw);
        stroke(paint.paintView, 60, 60, 200, 100);
        Screens.click(paint, R.id.hand_draw_screen_iv_dash);
        stroke(paint.paintView, 60, 120, 200, 160);
        Screens.click(paint, R.id.hand_draw_screen_iv_blur);
        stroke(paint.paintView, 60, 180, 200, 200);
        Screens.click(paint, R.id.hand_draw_screen_iv_erase);
        stroke(paint.paintView, 50, 60, 220, 220);
        // Strokes land at indexes 1 to 4, after the entry at 0. The erase stroke is still recorded
        // as its own param.
        List<PaintParam> drawn = items(paint.paintView);
        assertTrue(drawn.get(1) instanceof ColorParam && drawn.get(2) instanceof DashParam
                && drawn.get(3) instanceof BlurParam && drawn.get(4) instanceof EraseParam);
        // Taken before Apply so that each later size check counts only the stickers this test
        // adds.
        int count = editor.stickerWindow.stickerItemList.size();
        apply(editor, paint);

        TextSticker sticker = (TextSticker) editor.stickerWindow.getStickerItemFocused();
        assertEquals(count + 1, editor.stickerWindow.stickerItemList.size());
        // The sticker stores the whole stroke list as its serialized text, and Edit later parses
        // that text back.
        assertEquals(paint.paintView.getItems().serialize(), sticker.getText());
        assertTrue(editor.stateManager.getCurrentScreen() instanceof HandDrawStyleScreen);

        // Cloning duplicates the focused sticker, so the list grows by one more.
        Screens.click(editor, R.id.btn_clone);
        assertEquals(count + 2, editor.stickerWindow.stickerItemList.size());
        Screens.click(editor, R.id.btn_opacity);
        ((SeekBar) editor.findViewById(R.id.seekbar_opacity)).setProgress(30);
        Screens.settle(editor);
        // Opacity progress is a percentage of 255: 30 gives 76.5, which is stored as 76.
        assertEquals(76, ((StickerItem) editor.stickerWindow.getStickerItemFocused()).getAlpha());
        // Leaves the opacity panel before Edit is pressed.
        editor.onBackPressed();
        Screens.settle(editor);

        // Edit reopens the strokes; Apply updates the focused sticker in place.
        PaintViewActivity again = openPaint(editor, R.id.btn_edit_hand_draw);
        // Five means the initial entry plus the four strokes, rebuilt from the focused sticker's
        // text.
        assertEquals(5, items(again.paintView).size());
        stroke(again.paintView, 100, 30, 150, 30);
        apply(editor, again);
        // Still count + 2, so Apply replaced the clone's text rather than adding a sticker.
        assertEquals(count + 2, editor.stickerWindow.stickerItemList.size());
        // Six means the five reopened entries plus the new stroke.
        assertEquals(6, PaintParamList.parse(((TextSticker) editor.stickerWindow.getStickerItemFocused()).getText()).params.size());
    }

    @Test
    public void testScreenSavesRestoresAndExportsThePaint() {
        // Opened directly, without the editor, so no result handling is involved.
        TestEditorScreenActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), TestEditorScreenActivity.class));
        stroke(screen.paintView, 40, 40, 200, 80);
        // The first stroke used the screen's default mode, which the restore check shows is
        // recorded as a DashParam.
        Screens.click(screen, R.id.btn_color_mode);
        stroke(screen.paintView, 40, 120, 200, 160);
        Screens.click(screen, R.id.btn_save);
        // Save writes the serialized list under "paint_param"; the empty default makes a missing
        // save fail the equality.
        String saved = PrefsStore.instance.prefs.getString("paint_param", "");
        assertEquals(screen.paintView.getItems().serialize(), saved);

        Screens.click(screen, R.id.btn_undo);
        Screens.click(screen, R.id.btn_undo);
        // Two undos remove both strokes and leave only the initial entry.
        assertEquals(1, items(screen.paintView).size());
        Screens.click(screen, R.id.btn_restore);
        List<PaintParam> restored = items(screen.paintView);
        // Restore brings back the list that was saved, in stroke order.
        assertTrue(restored.get(1) instanceof DashParam && restored.get(2) instanceof ColorParam);
        Screens.click(screen, R.id.btn_export);
        // Export renders the paint at a 1280 target size; the test only checks that a bitmap comes
        // back.
        assertNotNull(screen.paintView.renderScaled(1280));

        // Parallel arrays: each button at index i must switch the view into the mode at the same
        // index.
        int[] modes = {R.id.btn_mosaic_mode, R.id.btn_shadow_mode, R.id.btn_eraser_mode, R.id.btn_color_mode};
        PaintView.PaintMode[] expected = {PaintView.PaintMode.MOSAIC_PAINT, PaintView.PaintMode.SHADOW_PAINT,
                PaintView.PaintMode.ERASER, PaintView.PaintMode.COLOR_PAINT};
        for (int i = 0; i < modes.length; i++) {
            Screens.click(screen, modes[i]);
            assertEquals(expected[i], screen.paintView.paintMode);
        }
    }

    @Test
    public void undoRepaintsEarlierStrokesRedoBringsOneBackAndANewStrokeDropsTheRest() {
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        PaintViewActivity paint = openPaint(editor, R.id.btn_hand_draw);
        PaintView view = paint.paintView;
        stroke(view, 60, 40, 200, 40);
        stroke(view, 60, 100, 200, 100);
        stroke(view, 60, 160, 200, 160);
        Screens.click(paint, R.id.hand_draw_screen_iv_undo);
        Screens.click(paint, R.id.hand_draw_screen_iv_undo);
        // The history index counts applied strokes after the base entry, so two undos out of three
        // strokes leave 1.
        assertEquals(1, view.drawHistory.index);
        // x=130 is midway along each 60-to-200 stroke, and each y picks one stroke. A zero pixel
        // means the bitmap was repainted without that stroke.
        assertNotEquals(0, view.drawHistory.bitmap.getPixel(130, 40));
        assertEquals(0, view.drawHistory.bitmap.getPixel(130, 100));
        Screens.click(paint, R.id.hand_draw_screen_iv_redo);
        // Redo repaints exactly one stroke back; the third stays undone.
        assertNotEquals(0, view.drawHistory.bitmap.getPixel(130, 100));
        assertEquals(0, view.drawHistory.bitmap.getPixel(130, 160));

        stroke(view, 60, 190, 200, 190);
        // The new stroke drops the undone third stroke, so there is nothing left to redo and this
        // click changes nothing.
        Screens.click(paint, R.id.hand_draw_screen_iv_redo);
        // Four entries: the base plus strokes one, two and the new one. Index 3 points at the
        // last.
        assertEquals(4, view.drawHistory.items.size());
        assertEquals(3, view.drawHistory.index);
        // The dropped stroke's row stays empty after the redo attempt.
        assertEquals(0, view.drawHistory.bitmap.getPixel(130, 160));
    }

    @Test
    public void eachToolKeepsItsOwnSettingsThroughSaveAndLoad() {
        // A photo background gives the renderer a bitmap to sample for blur and mosaic.
        EditorScreenActivity editor = BackgroundEditJobsTest.openEditorWithPhoto();
        PaintViewActivity paint = openPaint(editor, R.id.btn_hand_draw);
        PaintView view = paint.paintView;
        assertNotNull(view.renderer.bitmap);
        Screens.click(paint, R.id.hand_draw_screen_iv_dash);
        ((SeekBar) paint.findViewById(R.id.hand_draw_dash_screen_seek_bar_width)).setProgress(30);
        ((SeekBar) paint.findViewById(R.id.hand_draw_dash_screen_seek_bar_space)).setProgress(50);
        ((RecyclerView) paint.findViewById(R.id.hand_draw_dash_screen_rv_color)).getChildAt(1)
                .findViewById(R.id.color_wheel_view_circle_color).performClick();
        // Width 30, space 50 and palette colour 1 must all be captured into this dash stroke.
        stroke(view, 60, 40, 200, 40);
        Screens.click(paint, R.id.hand_draw_screen_iv_blur);
        ((SeekBar) paint.findViewById(R.id.hand_draw_blur_screen_progress_bar_blur_radius)).setProgress(70);
        stroke(view, 60, 80, 200, 80);
        Screens.click(paint, R.id.hand_draw_screen_iv_linear);
        // Image mode turns the linear tool's list into mosaic choices; item 2 is checked below as
        // TYPE_3.
        Screens.click(paint, R.id.hand_draw_linear_screen_btn_image);
        ((RecyclerView) paint.findViewById(R.id.hand_draw_linear_screen_rv_color)).getChildAt(2)
                .findViewById(R.id.item_mosaic_iv_mosaic).performClick();
        // Lets the mosaic choice take effect before the stroke starts.
        Screens.settle(paint);
        stroke(view, 60, 120, 200, 120);
        Screens.click(paint, R.id.hand_draw_screen_iv_erase);
        ((SeekBar) paint.findViewById(R.id.hand_draw_erase_screen_progress_bar_size)).setProgress(40);
        // The erase size set just before is meant to shape this stroke.
        stroke(view, 60, 160, 200, 160);
        // A dash width change after the stroke leaves the drawn stroke as it was.
        Screens.click(paint, R.id.hand_draw_screen_iv_dash);
        ((SeekBar) paint.findViewById(R.id.hand_draw_dash_screen_seek_bar_width)).setProgress(90);

        // A serialize and parse round trip, so each check covers what survives a save and load,
        // not only live state.
        List<PaintParam> loaded = PaintParamList.parse(view.getItems().serialize()).params;
        // Palette index 1 matches the second colour circle clicked in the dash list.
        int paletteColour = paint.getResources().getIntArray(R.array.array_editor_color)[1];
        DashParam dash = (DashParam) loaded.get(1);
        assertEquals(paletteColour, dash.color);
        assertEquals(30f, dash.dashSize, 0f);
        assertEquals(50f, dash.dashDistance, 0f);
        assertEquals(70f, ((BlurParam) loaded.get(2)).blurStrength, 0f);
        assertEquals(MosaicType.TYPE_3, ((MosaicParam) loaded.get(3)).mosaicType);
        EraseParam erase = (EraseParam) loaded.get(4);
        // The recorded width is compared with the view's erase width rather than with the raw
        // progress of 40. It only has to differ from 20.
        assertNotEquals(20f, erase.strokeWidth, 0f);
        assertEquals(view.getEraseStrokeWidth(), erase.strokeWidth, 0f);
        // One stroke yields six points, from its down and move events.
        assertEquals(6, erase.pointsX.size());
    }

    @Test
    public void leavingWithoutADrawingAddsNothing() {
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        int count = editor.stickerWindow.stickerItemList.size();
        PaintViewActivity paint = openPaint(editor, R.id.btn_hand_draw);
        // With no strokes, Apply finishes as cancelled, so the editor adds no sticker and returns
        // to its own state.
        apply(editor, paint);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paint).getResultCode());
        assertEquals(count, editor.stickerWindow.stickerItemList.size());
        assertEquals(ScreenState.EDITOR_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());

        PaintViewActivity other = openPaint(editor, R.id.btn_hand_draw);
        stroke(other.paintView, 60, 40, 200, 40);
        // Back after drawing opens a confirm dialog instead of leaving at once.
        Screens.click(other, R.id.hand_draw_screen_iv_back);
        DialogFragment confirm = other.exitDialog;
        assertEquals("Apply this drawing?", other.exitDialog.contentText.getText().toString());
        // Cancel discards the drawing: the screen finishes with no result intent, and the editor
        // state is restored.
        confirm.getDialog().findViewById(R.id.confirm_dialog_cancel_btn).performClick();
        Screens.settle(other);
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getResultIntent());
        assertEquals(ScreenState.EDITOR_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());
    }
}
