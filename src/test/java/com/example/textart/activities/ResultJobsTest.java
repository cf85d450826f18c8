/*
 * Drives the export flow end to end under Robolectric. The editor's Save and export-size dialog
 * lead to the result screen, and the tests then check its share, set-as, save-project, Edit and
 * Home actions, plus the My Image screens that list what was saved. Small helpers chain the
 * screens in the order the app opens them, each taking the screen the previous step started. The
 * nested MediaFiles provider is registered under the media store authority, so written pictures
 * become real files that tests read, compare and delete. Its rows list is static, so editor()
 * clears it before each flow; dialog lookups and started-screen checks are shared with
 * ShellJobsTest.
 */
package com.example.textart.activities;

import static com.example.textart.activities.ShellJobsTest.STORAGE;
import static com.example.textart.activities.ShellJobsTest.chosen;
import static com.example.textart.activities.ShellJobsTest.dialog;
import static com.example.textart.activities.ShellJobsTest.grant;
import static com.example.textart.activities.ShellJobsTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.cache.table.ImageTable;
import app.cache.table.TableManager;
import app.gallery.ui.MyImageFragment;
import app.gallery.ui.PreviewImageFragment;
import app.gallery.ui.SavedProjectFragment;
import app.project.dialog.CreateProjectDialog;
import app.project.dialog.UpdateProjectDialog;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.storage.ImageStorage;
import app.cache.table.ProjectTable;
import app.storage.model.DownloadRecord;
import app.storage.model.TimestampedPair;
import app.ui.dialog.ConfirmDialog;
import app.ui.editor.dialogs.ExportSizeDialog;
import app.ui.sharing.ShareAppAdapter;
import testutil.Screens;

/** Export, result, share, projects and my images, started from the editor and from home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultJobsTest {

    @After
    public void tearDown() {
        // Runs after every test so helper state kept between screens does not leak into the next
        // test's flow.
        Screens.reset();
    }

    /** Editor Save -> export size OK -> the result screen, which has written the picture by then. */
    private static ResultScreenActivity export(EditorScreenActivity editor) {
        // Save may first ask for storage; callers reach this point with the export size dialog
        // able to open, and dialog() fails with an AssertionError otherwise.
        Screens.click(editor, R.id.btn_save);
        dialog(editor, ExportSizeDialog.class).getView().findViewById(R.id.btn_save_ok).performClick();
        // Waits up to 10 seconds because the render finishes after the OK click returns; the
        // result screen is only started once it has.
        Screens.await(editor, () -> shadowOf(editor).peekNextStartedActivity() != null, 10000);
        return Screens.next(editor);
    }

    /** The editor on a colour, with the device's media store in place. */
    private static EditorScreenActivity editor() {
        // Registers the provider before the editor opens, so every media store call made from here
        // on reaches MediaFiles with an empty rows list.
        MediaFiles.install();
        return (EditorScreenActivity) Screens.openEditorWithColour();
    }

    /** Home, as the result screen's Home button and its confirmation lead back to it. */
    private static MainActivity backHome(ResultScreenActivity result) {
        Screens.click(result, R.id.result_screen_home_btn);
        // Home asks for confirmation first; without pressing OK nothing is started and next()
        // would have no screen to return.
        dialog(result, ConfirmDialog.class).okButton.performClick();
        Screens.settle(result);
        return Screens.next(result);
    }

    /** My Image from home, on the given tab, once its list shows the given number of rows. */
    private static <T extends Fragment> T myImage(MainActivity home, int tab, Class<T> type, int rows) {
        Screens.click(home, R.id.main_btn_my_image);
        MyImageScreenActivity mine = Screens.next(home);
        // Selects the tab before looking up its fragment, so the page at that index exists and is
        // attached when cast.
        mine.viewPager.setCurrentItem(tab);
        Screens.settle(mine);
        // Relies on the fragment manager listing the pages in tab order, so index 0 is the saved
        // projects page and index 1 the saved pictures page.
        T page = type.cast(mine.getSupportFragmentManager().getFragments().get(tab));
        // Waits up to 5 seconds for the list to load; a row count that never matches fails the
        // await rather than returning a half-filled page.
        Screens.await(mine, () -> list(page).getChildCount() == rows, 5000);
        return page;
    }

    private static RecyclerView list(Fragment page) {
        // Both pages use the same recycler view id, so this works for SavedProjectFragment and
        // MyImageFragment alike.
        return page.getView().findViewById(R.id.fragment_saved_project_recycler_view);
    }

    /** Taps a row's picture and returns the screen that opens. */
    private static <T extends Activity> T open(Fragment page, int row) {
        // getChildAt counts laid-out child views, so row 0 is the first visible row and not
        // necessarily adapter position 0 after scrolling.
        list(page).getChildAt(row).findViewById(R.id.photo_item_img).performClick();
        Activity host = page.getActivity();
        // The screen is started from the hosting activity, not the fragment, so the wait watches
        // the host's started intents.
        Screens.await(host, () -> shadowOf(host).peekNextStartedActivity() != null, 5000);
        return Screens.next(host);
    }

    /** The detail screen's Edit: the picture goes through the crop screen into the editor. */
    private static EditorScreenActivity edit(MyImageDetailScreenActivity detail) {
        Screens.click(detail, R.id.preview_btn_edit);
        CropImageScreenActivity crop = Screens.next(detail);
        // Saving the crop renders a new picture before the editor starts, so this wait uses the
        // same 10-second budget as export.
        Screens.click(crop, R.id.crop_image_save_btn);
        Screens.await(crop, () -> shadowOf(crop).peekNextStartedActivity() != null, 10000);
        return Screens.next(crop);
    }

    private static void name(CreateProjectDialog create, String name) {
        create.nameEdit.setText(name);
        create.getView().findViewById(R.id.create_new_dialog_ok_btn).performClick();
        // Settles the activity the dialog belongs to, so the toast and any dismissal triggered by
        // OK have happened before the caller checks them.
        Screens.settle(create.getActivity());
    }

    private static String toast() {
        // Only the most recent toast is returned, so each check must come right after the action
        // that shows it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Save renders the picture; the result screen writes it to Pictures and records it. */
    @Test
    public void editorSaveExportsAndTheResultIsWrittenAndRecorded() {
        ResultScreenActivity result = export(editor());
        assertEquals(ScreenState.RESULT_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());
        // The rendered picture handed to the result screen sits in the temp folder, separate from
        // the copy written to Pictures.
        File rendered = new File(result.resultParams.image.getPathOrEmpty());
        assertEquals(ImageStorage.instance.tmpPath(), rendered.getParent());
        assertEquals(result.getString(R.string.save_image_project_success), toast());
        // The record at index 0 is the only one, as this flow exports once on an empty table.
        TimestampedPair record = result.myImageTable.findAll().get(0);
        // The record's name holds the media store uri the picture was inserted under, which is
        // also kept as the result screen's projectDir.
        assertEquals(result.projectDir, record.name);
        // Resolves that uri through MediaFiles: for a uri ending in 1 this returns rows.get(0),
        // the file created by the insert.
        File written = MediaFiles.file(Uri.parse(record.name));
        assertEquals(written.getName(), record.path);
        assertEquals(Environment.DIRECTORY_PICTURES, written.getParentFile().getName());
        Bitmap picture = BitmapFactory.decodeFile(written.getPath());
        Bitmap shown = BitmapFactory.decodeFile(rendered.getPath());
        assertEquals(shown.getWidth(), picture.getWidth());
        // Width and one pixel at (5, 5) are enough to show the written file is the rendered
        // picture rather than an empty or scaled one.
        assertEquals(shown.getPixel(5, 5), picture.getPixel(5, 5));
    }

    /** Save asks for storage first; after "never ask again" it explains and opens the settings page. */
    @Test
    public void editorSaveAsksForStorageFirst() {
        EditorScreenActivity editor = editor();
        // Denying before the click makes Save take the permission path instead of opening the
        // export size dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        Screens.click(editor, R.id.btn_save);
        // Storage requests use request code 2 here, the same code home uses for storage in
        // ShellJobsTest.
        assertEquals(2, shadowOf(editor).getLastRequestedPermission().requestCode);
        editor.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        Screens.settle(editor);
        // After a denial no export size dialog may be among the editor's fragments.
        assertTrue(editor.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ExportSizeDialog));
        Screens.click(editor, R.id.btn_save);
        // The second Save after the denial shows an explanation ConfirmDialog; its OK starts the
        // system settings page for a result.
        dialog(editor, ConfirmDialog.class).okButton.performClick();
        Screens.settle(editor);
        ShadowActivity.IntentForResult settings = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        grant(STORAGE);
        Screens.click(editor, R.id.btn_save);
        // Once storage is granted, Save goes straight to the export size dialog; dialog() throws
        // if it is missing.
        dialog(editor, ExportSizeDialog.class);
    }

    private static void tapShare(ResultScreenActivity result, int position) {
        // Scrolling first binds the row, since findViewHolderForAdapterPosition returns null for
        // positions that have no bound view.
        result.shareList.scrollToPosition(position);
        Screens.settle(result);
        ((ShareAppAdapter.ShareAppViewHolder) result.shareList.findViewHolderForAdapterPosition(position)).iconView.performClick();
        Screens.settle(result);
    }

    /** Share row and set-as hand the picture on through the FileProvider; Edit goes back, Home home. */
    @Test
    public void resultSharesSetsAsAndLeaves() throws Exception {
        EditorScreenActivity editor = editor();
        ResultScreenActivity result = export(editor);
        // Installing a package for the first share row makes that row send straight to it instead
        // of reporting it missing.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(result.getPackageManager()).installPackage(facebook);
        tapShare(result, 0);
        Intent share = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        // The read-uri grant flag lets the receiving app open the FileProvider uri without storage
        // access of its own.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = result.getContentResolver().openInputStream(stream)) {
            // Reading the shared uri back through the content resolver must give exactly the bytes
            // of the rendered temp file.
            assertArrayEquals(Files.readAllBytes(new File(result.resultParams.image.getPathOrEmpty()).toPath()), in.readAllBytes());
        }
        tapShare(result, 2);
        // Row 2's package is not installed here, so nothing is started and only the not-installed
        // toast appears.
        assertNull(shadowOf(result).getNextStartedActivity());
        assertEquals(result.getString(R.string.common_txt_app_not_installed), toast());
        tapShare(result, result.shareApps.size() - 1);
        // The last row goes through the system chooser with no target package, carrying the same
        // stream uri as the direct share.
        Intent any = chosen(result);
        assertNull(any.getPackage());
        assertEquals(stream, any.getParcelableExtra(Intent.EXTRA_STREAM));
        Screens.click(result, R.id.result_set_as_btn);
        Intent setAs = chosen(result);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(stream, setAs.getData());

        Screens.click(result, R.id.result_screen_edit_btn);
        // Edit finishes the result screen and the shared screen state drops back to the editor, so
        // the same editor can export again.
        assertTrue(result.isFinishing());
        assertEquals(ScreenState.EDITOR_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());
        // A second export from the same editor leads Home back to MainActivity and the main screen
        // state.
        assertEquals(MainActivity.class, backHome(export(editor)).getClass());
        assertEquals(ScreenState.MAIN_STATE, ScreenStateManager.INSTANCE.currentState());
    }

    /** The result is saved as a new project (its name checked first), reopened from My Image and updated. */
    @Test
    public void projectIsSavedReopenedAndUpdated() {
        ResultScreenActivity result = export(editor());
        Screens.click(result, R.id.result_save_btn);
        CreateProjectDialog create = dialog(result, CreateProjectDialog.class);
        assertTrue(Screens.showsWhole(create));
        // The name field starts filled with a generated name, so OK works without typing.
        assertTrue(create.nameEdit.getText().toString().startsWith("pics_text_project_"));
        // Each name() call keeps the same dialog open on a rejected name; only a valid name
        // creates the project.
        name(create, "");
        assertEquals(result.getString(R.string.name_project_empty), toast());
        // A name starting with a space and a dot is rejected as invalid, not as empty.
        name(create, " .card");
        assertEquals(result.getString(R.string.name_project_invalid), toast());
        name(create, "Card");
        assertEquals(result.getString(R.string.create_project_completed), toast());
        // Projects are found by the name kept in the record's url field.
        DownloadRecord project = named(result.projectTable, "Card");
        assertEquals(result.projectDir, project.fileName);
        // The first project's files go to folder_0 under the projects folder, kept in the record's
        // status field.
        assertEquals(new File(ImageStorage.instance.folderFor(ImageStorage.FolderType.PROJECT), "folder_0").getPath(), project.status);

        // Tab 0 lists one saved project; tapping it opens the editor with that project loaded.
        EditorScreenActivity reopened = open(myImage(Screens.next(result), 0, SavedProjectFragment.class, 1), 0);
        ResultScreenActivity again = export(reopened);
        Screens.click(again, R.id.result_save_btn);
        // Saving a result that came from an opened project shows the update dialog instead of the
        // create dialog.
        UpdateProjectDialog update = dialog(again, UpdateProjectDialog.class);
        assertEquals("Do you want to update project Card ?", update.contentText.getText().toString());
        assertTrue(Screens.showsWhole(update));
        update.getView().findViewById(R.id.update_project_dialog_ok_btn).performClick();
        Screens.settle(again);
        assertEquals(again.getString(R.string.update_project_completed), toast());
        DownloadRecord updated = named(again.projectTable, "Card");
        // Updating keeps progress and the folder in status but points fileName at the newly
        // written picture.
        assertEquals(project.progress, updated.progress);
        assertEquals(again.projectDir, updated.fileName);
        assertEquals(project.status, updated.status);
        // The old picture's media row was deleted during the update, so its slot in
        // MediaFiles.rows is now null.
        assertNull(MediaFiles.file(Uri.parse(project.fileName)));
        // After the update the result screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), started(again));
    }

    /** A saved picture opens in the detail screen: preview, share, set as, delete, edit. */
    @Test
    public void myImageDetailPreviewsSharesSetsAsDeletesAndEdits() {
        EditorScreenActivity editor = editor();
        // Two exports from one editor, with Edit between them, leave two media records and two
        // rows on the pictures tab.
        Screens.click(export(editor), R.id.result_screen_edit_btn);
        MainActivity home = backHome(export(editor));
        List<TimestampedPair> records = ((ImageTable) TableManager.getInstance().tableByName("tbl_my_image")).findAll();
        // Tab 1 is the pictures page; it must show both rows before the first one is tapped.
        MyImageDetailScreenActivity detail = open(myImage(home, 1, MyImageFragment.class, 2), 0);
        Screens.await(detail, () -> detail.currentImage != null, 5000);
        // The list shows newest first, so row 0 opens records.get(1), the later of the two
        // records.
        Uri newest = Uri.parse(records.get(1).name);
        assertEquals(newest.toString(), detail.currentImage.source.name);
        PreviewImageFragment preview = (PreviewImageFragment) detail.getSupportFragmentManager().getFragments().get(0);
        // Waits until the preview page has its drawable, so the picture was actually loaded before
        // sharing it.
        Screens.await(detail, () -> preview.previewImage.getDrawable() != null, 5000);

        Screens.click(detail, R.id.preview_btn_share);
        Intent share = chosen(detail);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The detail screen shares the media store uri itself, unlike the result screen, which
        // shares a FileProvider uri.
        assertEquals(newest, share.getParcelableExtra(Intent.EXTRA_STREAM));
        Screens.click(detail, R.id.preview_btn_set_as);
        assertEquals(newest, chosen(detail).getData());

        // The file is fetched before deleting, since delete sets its MediaFiles slot to null and
        // file() would return null afterwards.
        File picture = MediaFiles.file(newest);
        Screens.click(detail, R.id.preview_btn_delete);
        dialog(detail, ConfirmDialog.class).okButton.performClick();
        Screens.settle(detail);
        assertFalse(picture.exists());
        assertEquals(detail.getString(R.string.delete_completed), toast());
        // One record is left after the delete and the screen moves on to it, records.get(0).
        assertEquals(1, detail.myImageTable.findAll().size());
        assertEquals(records.get(0).name, detail.currentImage.source.name);

        EditorScreenActivity photo = edit(detail);
        assertEquals(ScreenState.EDITOR_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());
        // The editor's background width equals the remaining picture's width, so crop's save kept
        // the full picture.
        assertEquals(BitmapFactory.decodeFile(MediaFiles.file(Uri.parse(records.get(0).name)).getPath()).getWidth(),
                photo.params.backgroundImage.getImageSize()[0]);
    }

    /** A photo project keeps its files in projects/; it opens; once they are gone it is deleted. */
    @Test
    public void savedProjectOpensAndIsDeletedWhenItsFilesAreGone() {
        // One export and Home leave a single picture on the pictures tab.
        MainActivity home = backHome(export(editor()));
        MyImageDetailScreenActivity detail = open(myImage(home, 1, MyImageFragment.class, 1), 0);
        Screens.await(detail, () -> detail.currentImage != null, 5000);
        EditorScreenActivity photo = edit(detail);
        ResultScreenActivity result = export(photo);
        Screens.click(result, R.id.result_save_btn);
        name(dialog(result, CreateProjectDialog.class), "Photo");
        DownloadRecord project = named(result.projectTable, "Photo");
        // The project copies the photo background into its own folder, named after the source
        // file, so the project keeps working on its own.
        File copy = new File(project.status, new File(photo.params.backgroundImage.getSource()).getName());
        assertTrue(copy.isFile());
        // The record's filePath holds the copy's path, which is what reopening reads.
        assertTrue(project.filePath.contains(copy.getPath()));

        SavedProjectFragment projects = myImage(Screens.next(result), 0, SavedProjectFragment.class, 1);
        EditorScreenActivity reopened = open(projects, 0);
        // The reopened editor's background comes from the project copy, not from the first photo.
        assertEquals(copy.getPath(), reopened.stickerWindow.getBackgroundImage().getSource().getSource());
        // Deleting the copy makes the project's files missing for the next tap.
        assertTrue(copy.delete());
        MyImageScreenActivity mine = (MyImageScreenActivity) projects.getActivity();
        list(projects).getChildAt(0).findViewById(R.id.photo_item_img).performClick();
        Screens.settle(mine);
        // A project whose files are gone opens a cannot-open ConfirmDialog instead of the editor.
        ConfirmDialog cannotOpen = dialog(mine, ConfirmDialog.class);
        assertEquals(mine.getString(R.string.common_txt_cannot_open_project), cannotOpen.contentText.getText().toString());
        cannotOpen.okButton.performClick();
        Screens.settle(mine);
        // Confirming removes the project record and its folder, and the empty list shows the empty
        // view.
        assertTrue(result.projectTable.findAll().isEmpty());
        assertFalse(new File(project.status).exists());
        assertEquals(View.VISIBLE, projects.emptyView.getVisibility());
    }

    /** The device's media store as the app uses it: pictures inserted as files under Pictures/, opened, queried, deleted. */
    public static class MediaFiles extends ContentProvider {
        /**
         * Slot index plus one is the row id in the returned uris; deleted rows stay as null slots
         * so later ids keep their positions.
         */
        static final List<File> rows = new ArrayList<>();

        /**
         * Clears rows left from an earlier test, then registers this provider for the media store
         * authority so the app's resolver calls land here.
         */
        static void install() {
            rows.clear();
            Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        }

        static File file(Uri uri) {
            // Turns a uri ending in an id back into its file: id 3 reads rows.get(2); a deleted
            // row gives null.
            return rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Files go under the app's external files folder plus the requested relative path, so
            // a relative path of Pictures ends in a folder named Pictures.
            File folder = new File(getContext().getExternalFilesDir(null), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            folder.mkdirs();
            String data = values.getAsString(MediaStore.MediaColumns.DATA);
            // An explicit DATA path wins; otherwise the file is the display name inside that
            // folder. The file itself is only created when the app opens it for writing.
            rows.add(data != null ? new File(data) : new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            // The id is the new list size, so the first insert returns an id of 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the requested columns are filled; a null projection is not handled.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 1; id <= rows.size(); id++) {
                File file = rows.get(id - 1);
                // Without a selection the row is matched by the uri's id; with one, args[0] is
                // compared to the file path. Deleted (null) rows never match.
                if (file != null && (selection == null ? String.valueOf(id).equals(uri.getLastPathSegment()) : file.getPath().equals(args[0]))) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // _id gives the row id, _data the full path, and every other column the
                        // file name, which serves display-name lookups.
                        row[c] = "_id".equals(projection[c]) ? id : "_data".equals(projection[c]) ? file.getPath() : file.getName();
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = file(uri);
            if (file == null) {
                // A deleted row has no file, so opening its uri fails the way a missing media item
                // does.
                throw new FileNotFoundException(uri.toString());
            }
            // The mode string such as "r" or "w" is turned into open flags, so the app writes and
            // reads the real file behind the uri.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            File file = file(uri);
            // The slot is nulled, not removed, so the ids of later rows stay valid.
            rows.set(rows.indexOf(file), null);
            // Reports one row deleted only when the file existed and was removed.
            return file != null && file.delete() ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Accepts every update without changing any row.
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a generic image type, whatever file it names.
            return "image/*";
        }
    }

    /** The saved project with this name (its name is stored in the record's url). */
    private static DownloadRecord named(ProjectTable table, String name) {
        // Scans all records and returns the first whose url matches; null when none does, so a
        // missing project fails at the caller's first field read.
        for (DownloadRecord record : table.findAll()) {
            if (name.equals(record.url)) {
                return record;
            }
        }
        return null;
    }
}
