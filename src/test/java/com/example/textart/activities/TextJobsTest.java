/*
 * Robolectric tests that run the editor's text-entry and font flows end to end, asserting on the
 * fields of the activities, fragments and tables that result. Each test starts from the editor
 * opened by Screens, clicks views by id, and follows each screen the previous one starts through
 * Screens.next. Static helpers chain the steps several tests share: opening the enter-text screen
 * or the font panel, reading the current quote list, clicking a list row and reading the focused
 * text sticker. State read through singletons such as ScreenStateManager.INSTANCE, TableManager
 * and PrefsStore.instance carries across screens within a test, and tearDown calls Screens.reset
 * after each one. PickedFiles serves the content URIs that the file-pick font tests hand back.
 */
package com.example.textart.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.picstextphotoeditor.addtextonphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import editor.text.panel.FontPanel;
import app.fontpicker.FontItem;
import app.cache.table.DownloadedFontTable;
import app.cache.table.MyQuoteDao;
import app.storage.ImageStorage;
import app.storage.PrefsStore;
import app.storage.model.StringTriple;
import app.cache.table.TableManager;
import app.editor.myinput.MyInputTextFragment;
import app.screen.handler.ScreenStateManager;
import app.storage.model.PathHolder;
import app.ui.dialog.ConfirmDialog;
import com.garterix.sticker.StickerText;
import app.source.image.ScreenState;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextJobsTest {
    /**
     * JUnit runs this after each test, whether it passed or failed, so Screens.reset is reached
     * however a test ends.
     */
    @After
    public void tearDown() {
        Screens.reset();
    }

    /**
     * The cast gives tests access to the editor's fields, such as stickerWindow, enterTextButton
     * and stateManager.
     */
    static EditorScreenActivity openEditor() {
        return (EditorScreenActivity) Screens.openEditorWithColour();
    }

    /** The editor's Add text, then its enter-text button: the screen the editor starts. */
    static EnterTextScreenActivity openEnterText(EditorScreenActivity editor) {
        Screens.click(editor, R.id.btn_add_text);
        // Checks that Add text revealed the enter-text button before it is clicked.
        assertTrue(editor.enterTextButton.isShown());
        Screens.click(editor, R.id.btn_enter_text);
        return Screens.next(editor);
    }

    /**
     * instantiateItem on a FragmentPagerAdapter returns the fragment already added for that
     * position, so this list is the one on the current page.
     */
    static RecyclerView quoteList(EnterTextScreenActivity enter) {
        MyInputTextFragment page = (MyInputTextFragment) ((FragmentPagerAdapter) enter.viewPager.getAdapter())
                .instantiateItem(enter.viewPager, enter.viewPager.getCurrentItem());
        return page.itemList;
    }

    @Test
    public void quotePickedAndSavedBecomesTheTextSticker() {
        EditorScreenActivity editor = openEditor();
        EnterTextScreenActivity enter = openEnterText(editor);
        // tabs: Mine, then the asset's categories
        assertEquals("Love", enter.tabLayout.getTabAt(1).getText().toString());
        // Selecting tab 1 and then settling lets the pager show the Love page before its list is
        // read.
        enter.tabLayout.getTabAt(1).select();
        Screens.settle(enter);
        // Child 1 of the Love list is the quote whose text must fill the input field.
        quoteList(enter).getChildAt(1).performClick();
        assertEquals("Every day with you is a good day.", enter.inputField.getText().toString());

        // Save returns to the editor, where the focused text sticker must hold the input and the
        // screen state must be back to the editor state.
        Screens.click(enter, R.id.enter_text_save_btn);
        EditorScreenActivity back = Screens.next(enter);
        assertEquals("Every day with you is a good day.",
                ((StickerText) back.stickerWindow.getStickerItemFocused()).getText());
        assertEquals(ScreenState.EDITOR_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());
    }

    @Test
    public void myQuoteIsAddedAndDeleted() {
        EnterTextScreenActivity enter = openEnterText(openEditor());
        enter.inputField.setText("My own words");
        Screens.click(enter, R.id.enter_text_btn_add);
        // The table is looked up by its name, and the saved quote's text is read from the path
        // field of the PathHolder.
        MyQuoteDao table = (MyQuoteDao) TableManager.getInstance().tableByName("tbl_my_quote");
        assertEquals("My own words", ((PathHolder) table.findAll().get(0)).path);
        // the same text again is refused
        Screens.click(enter, R.id.enter_text_btn_add);
        // The duplicate leaves one row in both the table and the Mine list's adapter.
        assertEquals(1, table.findAll().size());
        assertEquals(1, quoteList(enter).getAdapter().getItemCount());

        // A long press on the row opens a ConfirmDialog in the Mine fragment's child fragment
        // manager; settling lets it commit before it is looked up by its tag.
        quoteList(enter).getChildAt(0).performLongClick();
        Screens.settle(enter);
        // pageListener is cast to the Mine fragment, which owns both the list and its empty
        // layout.
        MyInputTextFragment page = (MyInputTextFragment) enter.pageListener;
        ConfirmDialog dialog = (ConfirmDialog) page.getChildFragmentManager().findFragmentByTag("ConfirmDialog");
        dialog.okButton.performClick();
        Screens.settle(enter);
        assertTrue(table.findAll().isEmpty());
        // Once the last quote is deleted, the Mine page shows its empty layout.
        assertEquals(View.VISIBLE, page.emptyLayout.getVisibility());
    }

    @Test
    public void emptyTextIsNotSavedAndBlankTextIsNotAdded() {
        EnterTextScreenActivity enter = openEnterText(openEditor());
        enter.inputField.setText("");
        // Saving empty text starts no activity and leaves the state on the enter-text screen.
        Screens.click(enter, R.id.enter_text_save_btn);
        assertNull(shadowOf(enter).getNextStartedActivity());
        assertEquals(ScreenState.EDITOR_ENTER_TEXT_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());

        MyInputTextFragment mine = (MyInputTextFragment) enter.pageListener;
        // Whitespace alone disables Add, while one non-blank character enables it even when
        // leading spaces come before it.
        enter.inputField.setText("   ");
        assertFalse(mine.addButton.isEnabled());
        enter.inputField.setText(" a");
        assertTrue(mine.addButton.isEnabled());
    }

    @Test
    public void vietnameseLanguageShowsTheVietnameseQuotes() {
        EditorScreenActivity editor = openEditor();
        // commit writes the language synchronously before the enter-text screen opens, so tab 1
        // then carries the Vietnamese category name.
        PrefsStore.instance.prefs.edit().putString("pref_setting_app_language", "vi").commit();
        EnterTextScreenActivity enter = openEnterText(editor);
        assertEquals("Tình yêu", enter.tabLayout.getTabAt(1).getText().toString());
    }

    /** Add text, then Style, then Font: the font panel of the new text sticker. */
    static FontPanel openFontPanel(EditorScreenActivity editor) {
        Screens.click(editor, R.id.btn_add_text);
        Screens.click(editor, R.id.btn_style);
        Screens.click(editor, R.id.btn_style_font);
        // The font panel is read as the state manager's current screen.
        return (FontPanel) editor.stateManager.getCurrentScreen();
    }

    /**
     * Scrolls to the row and settles first, because findViewHolderForAdapterPosition returns null
     * for a row that is not laid out, and the click would then throw. The second settle lets the
     * click's work finish before the caller asserts.
     */
    static void clickRow(Activity activity, RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.settle(activity);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle(activity);
    }

    static StickerText focused(EditorScreenActivity editor) {
        return (StickerText) editor.stickerWindow.getStickerItemFocused();
    }

    @Test
    public void bundledFontAppliesToTheSelectedText() {
        EditorScreenActivity editor = openEditor();
        FontPanel panel = openFontPanel(editor);
        // Finds the row named Candy Cane; if several rows match, the last one wins, and if none
        // does, -1 stays and clickRow fails.
        int candyCane = -1;
        for (int i = 0; i < panel.fonts.size(); i++) {
            if ("Candy Cane".equals(panel.fonts.get(i).name)) {
                candyCane = i;
            }
        }
        // The text is set before the font click so the later assert shows that a font change keeps
        // the text.
        focused(editor).setText("hello world, said bars");
        clickRow(editor, panel.fontList, candyCane);
        assertEquals(R.font.candcu, focused(editor).getFontResId());
        assertEquals("hello world, said bars", focused(editor).getText());
    }

    @Test
    public void storeFontIsDownloadedListedAndApplied() {
        EditorScreenActivity editor = openEditor();
        FontPanel panel = openFontPanel(editor);
        // Row 0 of the font list opens the font picker screen.
        clickRow(editor, panel.fontList, 0);
        FontPickerScreenActivity picker = Screens.next(editor);
        // Waits, with a 10000 ms limit each time, until the picker has an adapter and font 3 has
        // its preview file.
        Screens.await(picker, () -> picker.adapter != null, 10000);
        Screens.await(picker, () -> picker.fonts.get(3).hasPreviewFile(), 10000);
        // Clicking row 0 downloads font 0; the wait ends once its original file exists, and the
        // download is then recorded in downloadedFontTable under the font's name.
        clickRow(picker, picker.fontList, 0);
        FontItem font = picker.fonts.get(0);
        Screens.await(picker, font::hasOriginalFile, 10000);
        assertNotNull(picker.downloadedFontTable.findByKey(font.name));
        // Save records the original file's absolute path in addedFontTable.
        Screens.click(picker, R.id.font_picker_save_btn);
        assertTrue(picker.addedFontTable.contains(font.originalFile.getAbsolutePath()));

        EditorScreenActivity back = Screens.next(picker);
        // Back in the editor the same FontPanel instance is current. The new font sits at row 2,
        // after the store row and the file row, and is listed under the font item's mimeType.
        // Applying it sets the sticker's font file.
        assertSame(panel, back.stateManager.getCurrentScreen());
        assertEquals(font.mimeType, panel.fonts.get(2).name);
        clickRow(back, panel.fontList, 2);
        assertEquals(font.originalFile, focused(back).getFontFile());
    }

    /** The system file picker's documents, as it hands them out: a display name and the bytes. */
    public static class PickedFiles extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File("stubs/data/fonts/DejaVuSerif.ttf"), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Only query and openFile serve data; these members return true, null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void fontFromAFileIsCopiedListedAndApplied() {
        // Registers the provider under the picked.files authority, so the content URIs below
        // resolve to it.
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        EditorScreenActivity editor = openEditor();
        FontPanel panel = openFontPanel(editor);
        // Row 1 starts an ACTION_GET_CONTENT picker for a result.
        clickRow(editor, panel.fontList, 1);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult hands the editor the URI as the picker's OK result.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked.files/document/MyFont.ttf")));
        Screens.settle(editor);

        // The file is copied into the font folder under its display name; a length equal to the
        // source's shows the bytes came through.
        File copied = new File(ImageStorage.instance.folderFor(ImageStorage.FolderType.FONT), "MyFont.ttf");
        assertEquals(new File("stubs/data/fonts/DejaVuSerif.ttf").length(), copied.length());
        // Row 2 lists the new font by its name without the extension, and the font is applied to
        // the focused sticker at once.
        assertEquals("MyFont", panel.fonts.get(2).name);
        assertEquals(copied, focused(editor).getFontFile());

        // a long press deletes it, after confirmation
        panel.fontList.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        Screens.settle(editor);
        // The OK button held by fontDownloadManager confirms the delete; afterwards row 2 reverts
        // to the default entry and fontTable is empty.
        panel.fontDownloadManager.okButton.performClick();
        Screens.settle(editor);
        assertEquals("Default: ", panel.fonts.get(2).name);
        assertTrue(panel.fontTable.findAll().isEmpty());
    }

    @Test
    public void aPickedFileThatIsNotAFontIsRefused() {
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        EditorScreenActivity editor = openEditor();
        FontPanel panel = openFontPanel(editor);
        clickRow(editor, panel.fontList, 1);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked.files/document/notes.txt")));
        Screens.settle(editor);
        assertEquals(editor.getString(R.string.toast_selected_file_not_a_font), ShadowToast.getTextOfLatestToast());
        // No copy is made in the font folder, and row 2 still shows the default entry.
        assertFalse(new File(ImageStorage.instance.folderFor(ImageStorage.FolderType.FONT), "notes.txt").exists());
        assertEquals("Default: ", panel.fonts.get(2).name);
    }

    @Test
    public void fontStoreWithoutNetworkListsTheDownloadedFontsThatStillExist() throws Exception {
        // Setting the active network info to null makes the picker see no connection.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        EditorScreenActivity editor = openEditor();
        // Kept.ttf is copied into the font folder, while the Gone row points at the same path with
        // .gone appended, a file that is never created.
        File kept = new File(ImageStorage.instance.folderFor(ImageStorage.FolderType.FONT), "Kept.ttf");
        Files.copy(new File("stubs/data/fonts/DejaVuSans.ttf").toPath(), kept.toPath());
        DownloadedFontTable downloaded = (DownloadedFontTable) TableManager.getInstance().tableByName("tbl_font_downloaded");
        downloaded.insert(new StringTriple("http://fonts/Kept.ttf", kept.getAbsolutePath(), "Kept"));
        downloaded.insert(new StringTriple("http://fonts/Gone.ttf", kept.getAbsolutePath() + ".gone", "Gone"));

        // Opening the picker offline shows the no-internet layout and lists only the downloaded
        // font whose file exists; the Gone row is also removed from the table.
        clickRow(editor, openFontPanel(editor).fontList, 0);
        FontPickerScreenActivity picker = Screens.next(editor);
        assertEquals(View.VISIBLE, picker.noInternetLayout.getVisibility());
        assertEquals(1, picker.fonts.size());
        assertEquals("Kept", picker.fonts.get(0).mimeType);
        assertNull(downloaded.findByKey("http://fonts/Gone.ttf"));
    }
}
