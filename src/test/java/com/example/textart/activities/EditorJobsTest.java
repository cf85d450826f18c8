/*
 * Drives the photo editor under Robolectric with native graphics. openEditor opens it through
 * Screens with a colour background and draws it once; the helpers press, pick and tap click
 * buttons of the top bottom-sheet panel, list items and canvas points, and each settles the
 * activity after clicking. Most tests add a text sticker, walk a path of panels through
 * footerController.top(), and compare the focused StickerText's properties with colours from the
 * resource arrays or with seek bar values. Other tests cover the watermark, export sizes, features
 * locked until an ad is watched, saving text as a sticker image and importing a font through a
 * content provider; tearDown resets Screens after each test.
 */
package com.example.textart.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.editor.ColorWheelTextView;
import com.garterix.sticker.StickerText;
import com.picstextphotoeditor.addtextonphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.dialog.upgrade.UpgradePremiumDialog;
import app.editor.background.BackgroundMainPanel;
import app.editor.creator.EditorCreatorScreen;
import app.editor.screens.EditorScreenState;
import app.editor.screens.PositionScreen;
import app.editor.screens.StickerScreen;
import app.editor.text.color.GradientScreen;
import app.editor.text.color.PaletteScreen;
import app.editor.text.color.TextColorScreen;
import app.editor.text.color.TextColorWheelScreen;
import app.editor.text.color.TextPaletteScreen;
import app.editor.text.color.TextThemeScreen;
import app.editor.text.padding.BackgroundBorderScreen;
import app.editor.text.padding.BackgroundColorScreen;
import app.editor.text.padding.BackgroundCornerScreen;
import app.editor.text.padding.BackgroundGradientScreen;
import app.editor.text.padding.BackgroundOpacityScreen;
import app.editor.text.padding.PaddingScreen;
import app.editor.text.padding.TextBackgroundScreen;
import app.layers.model.StickerSettings;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.storage.ChangeTracker;
import app.storage.ImageStorage;
import app.storage.PrefsStore;
import app.storage.model.IntArrayHolder;
import app.ui.dialog.ConfirmDialog;
import app.ui.editor.dialogs.ColorPickerDialog;
import app.ui.editor.dialogs.ExportSizeDialog;
import app.ui.editor.dialogs.LockedFeatureDialog;
import editor.text.panel.FontPanel;
import editor.text.panel.TextEditPanel;
import editor.text.screen.TextAppearanceScreen;
import editor.text.screen.TextBorderScreen;
import editor.text.screen.TextCurveScreen;
import editor.text.screen.TextOpacityScreen;
import editor.text.screen.TextResizeScreen;
import editor.text.screen.TextShadowScreen;
import sticker.api.Quality;
import testutil.Screens;

/**
 * The editor, opened as the crop screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {
    /**
     * The id of the colour circle inside each colour list item; pick clicks this view instead of
     * the item itself.
     */
    static final int CIRCLE = R.id.color_wheel_view_circle_color;

    @After
    public void tearDown() {
        Screens.reset();
    }

    static EditorScreenActivity openEditor() {
        // Screens.openEditorWithColour returns the started activity, which is cast to the editor
        // screen.
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        Screens.draw(editor);
        return editor;
    }

    /** The editor with a new text sticker from the menu's Add text, drawn once as the display would. */
    static EditorScreenActivity editorWithText() {
        EditorScreenActivity editor = openEditor();
        Screens.click(editor, R.id.btn_add_text);
        Screens.draw(editor);
        return editor;
    }

    static StickerText focused(EditorScreenActivity editor) {
        // Casts the sticker window's focused sticker to StickerText, so this suits tests that have
        // focused a text sticker.
        return (StickerText) editor.stickerWindow.getStickerItemFocused();
    }

    /** Clicks a button of the panel on top of the editor's bottom sheet. */
    static StickerScreen press(EditorScreenActivity editor, int... ids) {
        for (int id : ids) {
            // Each id is looked up in the panel on top at that moment, so a list of ids works as a
            // path: a click may push a new panel that holds the next id.
            View button = editor.footerController.top().view.findViewById(id);
            // The assertion message is the id's resource name, so a failed step names the button
            // that was not found.
            assertNotNull(editor.getResources().getResourceEntryName(id), button);
            button.performClick();
            Screens.settle(editor);
        }
        // Returns whatever panel is on top after the last click, which callers cast to the screen
        // they expect.
        return editor.footerController.top();
    }

    static void back(EditorScreenActivity editor) {
        // The editor's back button pops one panel; tests call it to return to the panel that holds
        // the next button.
        Screens.click(editor, R.id.editor_back_btn);
    }

    /** Taps the item (or its view of the given id) at the position of a list, laid out as the sheet shows it. */
    static void pick(RecyclerView list, int position, int viewId) {
        // The list is not laid out in the test, so it is scrolled, measured and laid out at
        // exactly 320 by 600; otherwise the holder for the position may not exist and
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 600);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        Context context = list.getContext();
        // The list's context can be a ContextWrapper around the activity, so base contexts are
        // followed until the Activity is found for settling.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Screens.settle((Activity) context);
    }

    static void tap(View view, float x, float y) {
        // A down and an up at the same point 50 ms apart make the window see a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static int colour(int index) {
        // Colour lists of the text panels are checked against this resource array by index.
        return RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.array_editor_color)[index];
    }

    static int paletteColour(int index) {
        // The palette creation list is checked against this resource array by index.
        return RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.array_color_palette)[index];
    }

    static <T> T shown(EditorScreenActivity editor, Class<T> type) {
        // Returns the first added fragment of the type, or null, which tests use to assert a
        // dialog has closed.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    static ExportSizeDialog exportDialog(EditorScreenActivity editor) {
        // Unlike shown, this does not check isAdded and fails the test when no export dialog
        // exists.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExportSizeDialog) {
                return (ExportSizeDialog) f;
            }
        }
        throw new AssertionError("no export size dialog");
    }

    static Quality selected(ExportSizeDialog dialog) {
        // The size item with its visible flag set counts as the selected size; null means none is
        // selected, as right after picking HD.
        for (StickerSettings size : dialog.sizeItems) {
            if (size.visible) {
                return size.sticker;
            }
        }
        return null;
    }

    /** A document provider whose URIs carry no file name, as the downloads provider hands them out. */
    public static class NumberedDocuments extends TextJobsTest.PickedFiles {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the URI or projection, the query returns one row whose display name is
            // "Picked.ttf", so the file name can only come from this query.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"Picked.ttf"});
            return cursor;
        }
    }

    @Test
    public void canvasMenuWatermarkAndBackWithConfirm() throws Exception {
        EditorScreenActivity editor = openEditor();
        // the colour picked on the way is the canvas background
        assertEquals(editor.params.backgroundColor, editor.stickerWindow.getBackgroundImage().getColor());

        // the watermark's remove handle offers the upgrade
        RectF handle = new RectF();
        // The watermark's top-left handle is mapped through the zoom matrix into view coordinates,
        // and its centre is tapped.
        editor.stickerWindow.getZoomMatrix().mapRect(handle, editor.stickerWindow.watermarkSticker.drawer.topLeftHandle);
        tap(editor.stickerWindow, handle.centerX(), handle.centerY());
        Screens.settle(editor);
        // Tapping the handle adds the upgrade dialog held in subDialog.
        assertTrue(editor.subDialog.isAdded());
        editor.subDialog.noThanksButton.performClick();
        Screens.settle(editor);

        // bottom menu: Background opens its panel, the small back arrow returns to the menu
        Screens.click(editor, R.id.btn_background);
        assertEquals(EditorScreenState.EDITOR_BACKGROUND_SCREEN_STATE, editor.stateManager.getCurrentViewState());
        assertTrue(editor.footerController.top() instanceof BackgroundMainPanel);
        Screens.click(editor, R.id.editor_back_btn);
        assertEquals(EditorScreenState.EDITOR_CREATOR_SCREEN_STATE, editor.stateManager.getCurrentViewState());
        assertTrue(editor.footerController.top() instanceof EditorCreatorScreen);

        // back on the menu asks first; confirming goes home
        Screens.click(editor, R.id.btn_back);
        ConfirmDialog confirm = (ConfirmDialog) editor.getSupportFragmentManager().findFragmentByTag("DeletePageConfirmDialog");
        // Nothing has been started before the confirm dialog's OK is pressed.
        assertNull(shadowOf(editor).peekNextStartedActivity());
        confirm.okButton.performClick();
        Screens.settle(editor);
        // Confirming starts the home screen and sets the screen state to main.
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ScreenState.MAIN_STATE, ScreenStateManager.INSTANCE.currentState());
    }

    @Test
    public void styleStepsChangeTheTextSticker() throws Exception {
        EditorScreenActivity editor = editorWithText();
        StickerText text = focused(editor);
        assertTrue(editor.footerController.top() instanceof TextEditPanel);

        TextShadowScreen shadow = (TextShadowScreen) press(editor, R.id.btn_style, R.id.btn_style_shadow);
        // Picking a shadow colour also applies the screen's default blur, which the user never
        // set.
        pick(shadow.colorRecycler, 2, CIRCLE);
        assertEquals(colour(2), text.getShadowColor());                 // shadow colour
        assertEquals(shadow.defaultBlur, text.getShadowBlur());         // shadow blur
        // Each back pops one panel; two backs return to the text edit panel, which holds the next
        // button of the path.
        back(editor);
        press(editor, R.id.btn_style_align, R.id.btn_align_left);
        // The alignment is read through the sticker.render.TextSticker type's textProps.
        assertEquals(StickerText.AlignType.LEFT, ((sticker.render.TextSticker) text).textProps.alignment);
        back(editor);
        back(editor);

        TextColorScreen colour = (TextColorScreen) press(editor, R.id.btn_theme, R.id.btn_txt_theme_color);
        pick(colour.colorRecycler, 3, CIRCLE);
        assertEquals(colour(3), text.getTextColor());              // text colour
        back(editor);
        back(editor);

        BackgroundColorScreen bg = (BackgroundColorScreen) press(editor, R.id.btn_text_background, R.id.btn_bg_color);
        pick(bg.colorRecycler, 1, CIRCLE);
        // List position 1 gives colour(0): this list begins with a "none" item, so positions run
        // one ahead of the array index.
        assertEquals(colour(0), text.getBackgroundColor());               // background colour (after "none")
        back(editor);
        back(editor);

        TextCurveScreen curve = (TextCurveScreen) press(editor, R.id.btn_adjustment_text, R.id.btn_edit_text_curve);
        curve.curveSeekBar.setProgress(80);
        // The curve angle takes the seek bar's current value, which need not equal the progress of
        // 80.
        assertEquals(curve.curveSeekBar.getCurrentValue(), text.getCurveAngle()); // curve
        assertTrue(text.getCurveAngle() > 0);
    }

    @Test
    public void exportSizesUpToHqGoOnHdAndAboveAskForTheUpgrade() throws Exception {
        EditorScreenActivity editor = openEditor();
        Screens.click(editor, R.id.btn_save);
        ExportSizeDialog dialog = exportDialog(editor);
        // List positions follow the Quality enum order; picking HD selects nothing and shows the
        // upgrade dialog instead.
        pick(dialog.exportSizeList, Quality.HD.ordinal(), 0);
        assertNull(selected(dialog));
        UpgradePremiumDialog upgrade = shown(editor, UpgradePremiumDialog.class);
        upgrade.noThanksButton.performClick();
        Screens.settle(editor);

        pick(dialog.exportSizeList, Quality.SD.ordinal(), 0);
        assertEquals(Quality.SD, selected(dialog));
        dialog.getView().findViewById(R.id.btn_save_ok).performClick();
        // Export does not finish within the click, so this waits up to 10000 ms for the result
        // screen to be started.
        Screens.await(editor, () -> shadowOf(editor).peekNextStartedActivity() != null, 10000);
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultScreenActivity.class.getName(), result.getComponent().getClassName());
        ResultScreenActivity.ResultParams params = result.getParcelableExtra("RESULT_SCREEN_PARAMS_KEY");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(params.image.getPathOrEmpty(), bounds);
        // An SD export has 480 pixels on its longer side; only the bounds are decoded, not the
        // pixels.
        assertEquals(480, Math.max(bounds.outWidth, bounds.outHeight));
    }

    @Test
    public void lockedControlShowsTheLockedDialogUntilTheAdIsWatched() throws Exception {
        EditorScreenActivity editor = editorWithText();
        // Opacity is locked: the press shows the locked dialog, and the view state stays on text
        // style.
        press(editor, R.id.btn_style, R.id.btn_style_opacity);
        LockedFeatureDialog locked = shown(editor, LockedFeatureDialog.class);
        assertTrue(Screens.showsWhole(locked));
        assertEquals(EditorScreenState.EDITOR_TEXT_STYLE_VIEW_STATE, editor.stateManager.getCurrentViewState());
        locked.laterButton.performClick();
        Screens.settle(editor);
        assertNull(shown(editor, LockedFeatureDialog.class));

        // still locked: the same dialog again; the ad's countdown unlocks it and goes on
        press(editor, R.id.btn_style_opacity);
        assertEquals(EditorScreenState.EDITOR_TEXT_STYLE_VIEW_STATE, editor.stateManager.getCurrentViewState());
        shown(editor, LockedFeatureDialog.class).watchAdButton.performClick();
        // 4000 ms lets the ad's countdown finish, after which the dialog closes and the opacity
        // panel opens.
        Screens.settle(editor, 4000);
        assertNull(shown(editor, LockedFeatureDialog.class));
        assertEquals(EditorScreenState.EDITOR_TEXT_OPACITY_VIEW_STATE, editor.stateManager.getCurrentViewState());
        ((TextOpacityScreen) editor.footerController.top()).opacitySeekBar.setProgress(40);
        assertEquals(((TextOpacityScreen) editor.footerController.top()).opacitySeekBar.getCurrentValue(),
                focused(editor).getTextOpacity());                       // text alpha
        // The tracker drops only the unlocked text opacity id; the background opacity id stays
        // locked.
        assertFalse(ChangeTracker.getInstance().containsId(R.id.btn_style_opacity));
        assertTrue(ChangeTracker.getInstance().containsId(R.id.btn_bg_opacity));
    }

    @Test
    public void shadowAndTextBorderKeepTheirColourAndWidthTogether() throws Exception {
        EditorScreenActivity editor = editorWithText();
        StickerText text = focused(editor);
        TextShadowScreen shadow = (TextShadowScreen) press(editor, R.id.btn_style, R.id.btn_style_shadow);
        pick(shadow.colorRecycler, 1, CIRCLE);
        // The x offset takes the progress value directly, so 30 gives an offset of 30.
        shadow.offsetXSeekBar.setProgress(30);
        assertEquals(colour(1), text.getShadowColor());                 // shadow colour
        assertEquals(30, text.getShadowOffsetX());                // shadow x offset
        assertEquals(shadow.defaultBlur, text.getShadowBlur());
        // None clears the shadow colour and its offset together.
        press(editor, R.id.btn_shadow_color_none);
        assertEquals(0, text.getShadowColor());
        assertEquals(0, text.getShadowOffsetX());
        back(editor);

        TextBorderScreen border = (TextBorderScreen) press(editor, R.id.btn_style_border);
        pick(border.colorRecycler, 4, CIRCLE);
        assertEquals(colour(4), text.getOutlineColor());                   // outline colour
        // Picking an outline colour also sets the screen's default width, and width changes keep
        // the colour.
        assertEquals(border.defaultPadding, text.getOutlineWidth()); // outline width
        border.paddingSeekBar.setProgress(60);
        assertEquals(colour(4), text.getOutlineColor());
        assertEquals(60, text.getOutlineWidth());
        // None clears the outline colour and width together.
        press(editor, R.id.btn_border_color_none);
        assertEquals(0, text.getOutlineColor());
        assertEquals(0, text.getOutlineWidth());
    }

    @Test
    public void appearanceCapsExcludeEachOtherAndNoneRestoresTheText() throws Exception {
        EditorScreenActivity editor = editorWithText();
        StickerText text = focused(editor);
        // The original text is set as well as the shown text, so None can restore the original
        // wording.
        text.setOriginalText("hello big world");
        text.setText("hello big world");
        // The path opens Style, then Text style, and presses all caps and bold in turn.
        TextAppearanceScreen look = (TextAppearanceScreen) press(editor, R.id.btn_style, R.id.btn_text_style,
                R.id.editor_text_appearance_screen_iv_all_cap, R.id.editor_text_appearance_screen_iv_bold);
        assertEquals("HELLO BIG WORLD", text.getText());
        assertTrue(text.hasStyle(StickerText.TextStyle.BOLD));
        press(editor, R.id.editor_text_appearance_screen_iv_small_cap);
        // Small caps capitalises each word's first letter here and turns all caps off in both the
        // button and the sticker.
        assertEquals("Hello Big World", text.getText());
        assertFalse(look.allCapButton.isSelected());
        assertFalse(text.hasStyle(StickerText.TextStyle.ALL_CAP));
        // None restores the original text and clears bold in the sticker and on its button.
        press(editor, R.id.editor_text_appearance_screen_iv_none);
        assertEquals("hello big world", text.getText());
        assertFalse(text.hasStyle(StickerText.TextStyle.BOLD) || look.boldButton.isSelected());
    }

    @Test
    public void textGradientIsKeptByResourceAndShownAgain() throws Exception {
        EditorScreenActivity editor = editorWithText();
        StickerText text = focused(editor);
        GradientScreen gradient = (GradientScreen) press(editor, R.id.btn_theme, R.id.btn_txt_theme_gradient);
        // Before any pick, the window draws no gradient from that resource.
        assertFalse(Screens.showsGradient(editor.stickerWindow, gradient.gradientAdapter.gradientResIds[3]));
        pick(gradient.gradientRecycler, 3, R.id.iv_gradient);
        assertEquals(gradient.gradientAdapter.gradientResIds[3], text.getTextGradientResId()); // text texture
        assertTrue(Screens.showsGradient(editor.stickerWindow, gradient.gradientAdapter.gradientResIds[3]));
        back(editor);
        gradient = (GradientScreen) press(editor, R.id.btn_txt_theme_gradient);
        // Reopening the screen selects position 3 again from the resource the sticker keeps.
        assertEquals(3, gradient.gradientAdapter.selectedPosition);
        pick(gradient.gradientRecycler, 0, R.id.iv_gradient);
        // Position 0 clears the choice: no selected position and no gradient resource on the
        // sticker.
        assertEquals(-1, gradient.gradientAdapter.selectedPosition);
        assertTrue(text.getTextGradientResId() <= 0);
    }

    @Test
    public void resizeShowsEachSideItsOwnScaleAgain() throws Exception {
        EditorScreenActivity editor = editorWithText();
        StickerText text = focused(editor);
        press(editor, R.id.btn_adjustment_text, R.id.btn_edit_text_resize);
        // Resize is locked too; watching the ad unlocks it and opens the resize panel.
        shown(editor, LockedFeatureDialog.class).watchAdButton.performClick();
        Screens.settle(editor, 4000);
        TextResizeScreen resize = (TextResizeScreen) editor.footerController.top();
        // The height value is kept to show it is untouched when only the width changes.
        int height = resize.heightSeekBar.getCurrentValue();
        float before = text.getBounds().width();
        resize.widthSeekBar.setProgress(80);
        assertEquals(80, text.getHorizontalScale(), 1);                 // horizontal scale
        assertTrue(text.getBounds().width() > before);
        back(editor);
        resize = (TextResizeScreen) press(editor, R.id.btn_edit_text_resize);
        // Reopened, each seek bar shows its own side's scale: width at about 80, height as before.
        assertEquals(80, resize.widthSeekBar.getCurrentValue(), 1);
        assertEquals(height, resize.heightSeekBar.getCurrentValue());
    }

    @Test
    public void paletteIsAppliedCreatedSavedAndDeleted() throws Exception {
        EditorScreenActivity editor = editorWithText();
        StickerText text = focused(editor);
        TextPaletteScreen palettes = (TextPaletteScreen) press(editor, R.id.btn_theme, R.id.btn_txt_theme_palette);
        pick(palettes.paletteView, 1, R.id.palette_view);
        // Position 1 holds a palette whose colours the sticker takes as its gradient colours.
        assertArrayEquals(((IntArrayHolder) palettes.paletteItems.get(1)).values, text.getGradientColors());

        // the add tile: fill two slots, apply
        pick(palettes.paletteView, 0, R.id.iv_add_more_palette);
        PaletteScreen create = (PaletteScreen) editor.footerController.top();
        // The first slot takes palette colour 0; the second button moves to slot two, which takes
        // palette colour 3.
        pick(create.paletteRecycler, 0, CIRCLE);
        press(editor, R.id.btn_pick_color_2);
        pick(create.paletteRecycler, 3, CIRCLE);
        press(editor, R.id.btn_apply_palette);
        // The stored format ends each colour with ';' and each palette with a newline, so two
        // colours c0 and c3 give "c0;c3;\n".
        assertEquals(paletteColour(0) + ";" + paletteColour(3) + ";\n", PrefsStore.instance.prefs.getString("pref_palette", null));
        // Applying returns to the same palettes screen instance rather than a new one.
        assertSame(palettes, editor.footerController.top());
        // The new palette sits at position 1 and a "separate" item follows it at position 2.
        assertArrayEquals(new int[]{paletteColour(0), paletteColour(3)}, ((IntArrayHolder) palettes.paletteItems.get(1)).values);
        assertEquals("separate", palettes.paletteItems.get(2));

        // a saved palette is deleted after confirmation; with none left the separator goes too
        palettes.paletteView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.palette_view).performLongClick();
        Screens.settle(editor);
        palettes.paletteProvider.okButton.performClick();
        Screens.settle(editor);
        // With the only saved palette deleted the stored value is an empty string and the
        // separator is removed.
        assertEquals("", PrefsStore.instance.prefs.getString("pref_palette", null));
        assertFalse(palettes.paletteItems.contains("separate"));
    }

    @Test
    public void colourWheelColoursTheSelectedLettersAndTakesACustomColour() throws Exception {
        EditorScreenActivity editor = editorWithText();
        StickerText text = focused(editor);
        // "abc def" has seven characters but the colour list holds six entries, one per letter
        // without the space.
        text.setText("abc def");
        TextColorWheelScreen wheel = (TextColorWheelScreen) press(editor, R.id.btn_theme, R.id.btn_txt_theme_color_wheel);
        pick(wheel.wheelRecycler, 2, CIRCLE);
        assertEquals(Collections.nCopies(6, colour(2)), text.getColorList());

        // drag the end handle back to after "ab"; then a custom colour by its hex code
        Screens.draw(editor);
        ColorWheelTextView letters = wheel.colorWheelView;
        float x = letters.endHandleRect.centerX(), y = letters.endHandleRect.centerY();
        long now = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag target is the first line's stored x position at index 4 plus one pixel.
        float to = letters.lines.get(0).positions[4] + 1;
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, to, y, 0));
        // The last item of the wheel list opens the custom colour picker.
        pick(wheel.wheelRecycler, wheel.wheelColors.size() - 1, R.id.color_wheel_ic_more_color);
        ColorPickerDialog picker = shown(editor, ColorPickerDialog.class);
        picker.hexEditText.requestFocus();
        int before = picker.color;
        picker.hexEditText.setText("12#");                          // '#' after digits is ignored
        assertEquals(before, picker.color);
        // Six hex digits give the colour rgb(0x12, 0xAB, 0x56).
        picker.hexEditText.setText("12AB56");
        picker.applyButton.performClick();
        Screens.settle(editor);
        int custom = Color.rgb(0x12, 0xAB, 0x56);
        // Only the two letters now inside the selection take the custom colour; the other four
        // keep colour(2).
        assertEquals(Arrays.asList(custom, custom, colour(2), colour(2), colour(2), colour(2)), text.getColorList());
    }

    @Test
    public void colourWheelDrawsALineThatEndsInTheSpaceBeforeAWordWiderThanTheView() throws Exception {
        EditorScreenActivity editor = editorWithText();
        // the first line fills the width, so the space before the long word ends it
        focused(editor).setText("Happy birthday to you " + String.join("", Collections.nCopies(60, "w")));
        press(editor, R.id.btn_theme, R.id.btn_txt_theme_color_wheel);
        // There is no assertion; the test passes if drawing the colour wheel completes without an
        // exception.
        Screens.draw(editor);
    }

    @Test
    public void textBackgroundGradientOpacityBorderCornerAndPadding() throws Exception {
        EditorScreenActivity editor = editorWithText();
        StickerText text = focused(editor);
        TextBackgroundScreen menu = (TextBackgroundScreen) press(editor, R.id.btn_text_background);
        // opacity is offered only once there is a background
        assertEquals(View.GONE, menu.opacityButton.getVisibility());
        BackgroundGradientScreen gradient = (BackgroundGradientScreen) press(editor, R.id.btn_bg_gradient);
        pick(gradient.gradientRecycler, 2, R.id.iv_gradient);
        // Picking a background gradient stores its resource id on the sticker and the window draws
        // it.
        assertEquals(gradient.gradientAdapter.gradientResIds[2], text.getBackgroundGradientResId()); // background texture
        assertTrue(Screens.showsGradient(editor.stickerWindow, gradient.gradientAdapter.gradientResIds[2]));
        back(editor);
        // Once a background exists the opacity button is shown.
        assertEquals(View.VISIBLE, menu.opacityButton.getVisibility());

        BackgroundBorderScreen border = (BackgroundBorderScreen) press(editor, R.id.btn_bg_border);
        pick(border.colorRecycler, 5, CIRCLE);
        assertEquals(colour(5), text.getBackgroundBorderColor());               // background border colour
        // Picking a border colour also sets the screen's default border width.
        assertEquals(border.defaultPadding, text.getBackgroundBorderWidth()); // background border width
        back(editor);
        BackgroundCornerScreen corner = (BackgroundCornerScreen) press(editor, R.id.btn_bg_corner);
        corner.cornerSeekBar.setProgress(40);
        assertEquals(40, text.getBackgroundCornerRadius(), 1);               // background corner
        back(editor);
        PaddingScreen padding = (PaddingScreen) press(editor, R.id.btn_bg_padding);
        float width = text.getBounds().width();
        // Horizontal padding of about 50 makes the sticker's bounds wider.
        padding.paddingXSeekBar.setProgress(50);
        assertEquals(50, text.getBackgroundHorizontalPadding(), 1);                    // background x padding
        assertTrue(text.getBounds().width() > width);
        back(editor);

        press(editor, R.id.btn_bg_opacity);
        shown(editor, LockedFeatureDialog.class).watchAdButton.performClick();
        Screens.settle(editor, 4000);
        BackgroundOpacityScreen opacity = (BackgroundOpacityScreen) editor.footerController.top();
        opacity.opacitySeekBar.setProgress(30);
        assertEquals(opacity.opacitySeekBar.getCurrentValue(), text.getBackgroundOpacity()); // background alpha
        // None sets the background opacity to zero.
        press(editor, R.id.btn_opacity_none);
        assertEquals(0, text.getBackgroundOpacity());
    }

    @Test
    public void textIsSavedAsAStickerImageForTheMineList() throws Exception {
        EditorScreenActivity editor = editorWithText();
        StickerText text = focused(editor);
        press(editor, R.id.btn_save_text);
        // 1500 ms lets the image be saved and its fly-to-button animation finish.
        Screens.settle(editor, 1500);
        File[] saved = new File(ImageStorage.instance.folderFor(ImageStorage.FolderType.STICKER)).listFiles();
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved image's longer side matches the longer side of the sticker's bounds, within
        // one pixel.
        assertEquals((int) Math.max(text.getBounds().width(), text.getBounds().height()), Math.max(image.getWidth(), image.getHeight()), 1);
        // the image flies to the button and is gone afterwards
        assertEquals(View.GONE, editor.moveImage.getVisibility());
    }

    @Test
    public void positionAlignsMovesAndRotatesTheText() throws Exception {
        EditorScreenActivity editor = editorWithText();
        StickerText text = focused(editor);
        // Relative left puts the sticker's left edge on the drawing rect's left edge.
        PositionScreen position = (PositionScreen) press(editor, R.id.btn_adjustment_text, R.id.btn_edit_text_position, R.id.btn_relative_left);
        assertEquals(editor.stickerWindow.getDrawingRect().left, text.getBounds().left, 1);
        press(editor, R.id.btn_manual, R.id.btn_move_right);
        // Move right shifts the sticker by the move seek bar's current value.
        assertEquals(editor.stickerWindow.getDrawingRect().left + position.movePixelSeekBar.getCurrentValue(), text.getBounds().left, 1);
        position.rotateSeekBar.setProgress(75);
        assertEquals(position.rotateSeekBar.getCurrentValue(), text.getRotation()); // rotation
        assertTrue(text.getRotation() > 0);
        // Reset rotate sets the rotation back to zero.
        press(editor, R.id.btn_reset_rotate);
        assertEquals(0, text.getRotation());
    }

    @Test
    public void backStepsOnePanelAndSaveWaitsForTheExpandedSheetToClose() throws Exception {
        EditorScreenActivity editor = editorWithText();
        press(editor, R.id.btn_theme, R.id.btn_txt_theme_color);
        assertTrue(editor.isSheetExpanded());
        // Save with the sheet expanded first collapses the sheet, and the export dialog then opens
        // with no actions left pending.
        Screens.click(editor, R.id.btn_save);
        assertFalse(editor.isSheetExpanded());
        assertTrue(editor.pendingActions.isEmpty());
        exportDialog(editor).dismiss();
        Screens.settle(editor);

        // System back pops one panel, back to the theme screen, without the delete confirm dialog.
        editor.onBackPressed();
        Screens.settle(editor);
        assertEquals(EditorScreenState.EDITOR_TEXT_THEME_VIEW_STATE, editor.stateManager.getCurrentViewState());
        assertTrue(editor.footerController.top() instanceof TextThemeScreen);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("DeletePageConfirmDialog"));
    }

    @Test
    public void watchingTheAdRemovesTheWatermarkAndSelectsTheLockedSize() throws Exception {
        EditorScreenActivity editor = openEditor();
        RectF handle = new RectF();
        editor.stickerWindow.getZoomMatrix().mapRect(handle, editor.stickerWindow.watermarkSticker.drawer.topLeftHandle);
        tap(editor.stickerWindow, handle.centerX(), handle.centerY());
        Screens.settle(editor);
        editor.subDialog.watchAdButton.performClick();
        Screens.settle(editor, 4000);
        Screens.draw(editor);
        assertFalse(editor.subDialog.isAdded());
        // After the ad the watermark sticker is removed from the window.
        assertNull(editor.stickerWindow.watermarkSticker);

        Screens.click(editor, R.id.btn_save);
        ExportSizeDialog dialog = exportDialog(editor);
        pick(dialog.exportSizeList, Quality.HD.ordinal(), 0);
        shown(editor, UpgradePremiumDialog.class).watchAdButton.performClick();
        Screens.settle(editor, 4000);
        // Watching the ad from the upgrade dialog selects the locked HD size.
        assertEquals(Quality.HD, selected(dialog));
    }

    @Test
    public void aFontPickedByDocumentNumberIsTakenByItsName() throws Exception {
        // Registers the provider under the authority numbered.docs, so content URIs of that
        // authority reach its query.
        Robolectric.setupContentProvider(NumberedDocuments.class, "numbered.docs");
        EditorScreenActivity editor = editorWithText();
        FontPanel fonts = (FontPanel) press(editor, R.id.btn_style, R.id.btn_style_font);
        // Position 1 of the font list starts a document picker for a result.
        pick(fonts.fontList, 1, 0);
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The returned URI ends in a number and carries no file name; the font is saved under the
        // name the query reports.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://numbered.docs/document/42")));
        Screens.settle(editor);
        assertTrue(new File(ImageStorage.instance.folderFor(ImageStorage.FolderType.FONT), "Picked.ttf").exists());
    }
}
