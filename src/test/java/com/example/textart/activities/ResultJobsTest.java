package com.example.textart.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.picstextphotoeditor.addtextonphoto.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.storage.ImageStorage;
import app.storage.model.TimestampedPair;
import app.project.dialog.CreateProjectDialog;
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
        Screens.reset();
    }

    private static <T extends DialogFragment> T dialog(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Editor Save -> export size -> the rendered picture on the result screen, which writes it out. */
    private static ResultScreenActivity export(EditorScreenActivity editor) {
        Screens.click(editor, R.id.btn_save);
        ExportSizeDialog sizes = dialog(editor, ExportSizeDialog.class);
        sizes.getView().findViewById(R.id.btn_save_ok).performClick();
        Screens.await(editor, () -> shadowOf(editor).peekNextStartedActivity() != null, 10000);
        ResultScreenActivity result = Screens.next(editor);
        return result;
    }

    /** Job 16: Save in the editor renders the picture; the result screen shows it, writes it to Pictures and records it. */
    @Test
    public void editorSaveExportsAndTheResultIsWrittenAndRecorded() {
        MediaFiles.install();
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        ResultScreenActivity result = export(editor);
        assertEquals(ScreenState.RESULT_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());
        File rendered = new File(result.resultParams.image.getPathOrEmpty());
        assertTrue(rendered.getParent().equals(ImageStorage.instance.tmpPath()));
        assertTrue(result.resultParams.directory.startsWith("{"));
        Screens.settle(result);
        assertEquals(result.getString(R.string.save_image_project_success), ShadowToast.getTextOfLatestToast());
        TimestampedPair record = result.myImageTable.findAll().get(0);
        assertEquals(result.projectDir, record.name);
        File written = MediaFiles.file(Uri.parse(record.name));
        assertEquals(written.getName(), record.path);
        assertEquals(Environment.DIRECTORY_PICTURES, written.getParentFile().getName());
        Bitmap picture = BitmapFactory.decodeFile(written.getPath());
        Bitmap shown = BitmapFactory.decodeFile(rendered.getPath());
        assertEquals(shown.getWidth(), picture.getWidth());
        assertEquals(shown.getPixel(5, 5), picture.getPixel(5, 5));
    }

    private static Intent chosen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        return intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void tapShare(ResultScreenActivity result, int position) {
        result.shareList.scrollToPosition(position);
        Screens.settle(result);
        ((ShareAppAdapter.ShareAppViewHolder) result.shareList.findViewHolderForAdapterPosition(position)).iconView.performClick();
        Screens.settle(result);
    }

    /** Job 17: the share row and set-as hand the picture on through the FileProvider; Edit goes back, Home goes home. */
    @Test
    public void resultSharesSetsAsAndLeaves() throws Exception {
        MediaFiles.install();
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        ResultScreenActivity result = export(editor);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(result.getPackageManager()).installPackage(facebook);
        byte[] picture = Files.readAllBytes(new File(result.resultParams.image.getPathOrEmpty()).toPath());

        tapShare(result, 0);
        Intent share = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.picstextphotoeditor.addtextonphoto.provider", stream.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = result.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(picture, readAll(in));
        }
        tapShare(result, 2);
        assertNull(shadowOf(result).getNextStartedActivity());
        assertEquals(result.getString(R.string.common_txt_app_not_installed), ShadowToast.getTextOfLatestToast());
        tapShare(result, result.shareApps.size() - 1);
        Intent any = chosen(result);
        assertEquals(Intent.ACTION_SEND, any.getAction());
        assertNull(any.getPackage());
        assertEquals(stream, any.getParcelableExtra(Intent.EXTRA_STREAM));

        Screens.click(result, R.id.result_set_as_btn);
        Intent setAs = chosen(result);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(stream, setAs.getData());

        Screens.click(result, R.id.result_screen_edit_btn);
        assertTrue(result.isFinishing());
        assertEquals(ScreenState.EDITOR_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());
        ResultScreenActivity again = export(editor);
        Screens.click(again, R.id.result_screen_home_btn);
        dialog(again, ConfirmDialog.class).okButton.performClick();
        Screens.settle(again);
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(ScreenState.MAIN_STATE, ScreenStateManager.INSTANCE.currentState());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        return in.readAllBytes();
    }

    @Test
    public void projectExplore() throws Exception {
        MediaFiles.install();
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        ResultScreenActivity result = export(editor);
        Screens.settle(result);
        Screens.click(result, R.id.result_save_btn);
        CreateProjectDialog create = dialog(result, CreateProjectDialog.class);
        System.out.println("DBG suggested " + create.nameEdit.getText());
        create.nameEdit.setText("Card");
        create.getView().findViewById(R.id.create_new_dialog_ok_btn).performClick();
        Screens.settle(result);
        System.out.println("DBG toast " + ShadowToast.getTextOfLatestToast());
        for (app.storage.model.DownloadRecord r : result.projectTable.findAll()) {
            System.out.println("DBG rec id=" + r.progress + " url=" + r.url + " file=" + r.fileName + " status=" + r.status + " state=" + r.filePath);
        }
        System.out.println("DBG files " + java.util.Arrays.toString(new File(ImageStorage.instance.folderFor(ImageStorage.FolderType.PROJECT)).list()));
        System.out.println("DBG started " + shadowOf(result).peekNextStartedActivity());
    }

    @Test
    public void myImageExplore() throws Exception {
        MediaFiles.install();
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        ResultScreenActivity result = export(editor);
        Screens.click(result, R.id.result_screen_home_btn);
        dialog(result, ConfirmDialog.class).okButton.performClick();
        Screens.settle(result);
        MainActivity home = Screens.next(result);
        Screens.click(home, R.id.main_btn_my_image);
        MyImageScreenActivity mine = Screens.next(home);
        mine.viewPager.setCurrentItem(1);
        Screens.settle(mine);
        System.out.println("DBG rows " + result.myImageTable.findAll().size() + " media " + MediaFiles.rows + " len " + MediaFiles.rows.get(0).length());
        System.out.println("DBG tabs " + mine.tabLayout.getTabCount() + " frags " + mine.getSupportFragmentManager().getFragments());
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.gallery.ui.MyImageFragment) {
                app.gallery.ui.MyImageFragment m = (app.gallery.ui.MyImageFragment) f;
                System.out.println("DBG images " + m.images.size() + " children " + m.recyclerView.getChildCount());
                m.recyclerView.getChildAt(0).findViewById(R.id.photo_item_img).performClick();
                Screens.settle(mine);
                MyImageDetailScreenActivity detail = Screens.next(mine);
                System.out.println("DBG detail items " + detail.items.size() + " current " + detail.currentImage + " frags " + detail.getSupportFragmentManager().getFragments());
                Screens.click(detail, R.id.preview_btn_share);
                Intent sh = shadowOf(detail).getNextStartedActivity();
                System.out.println("DBG share " + sh + " inner " + sh.getParcelableExtra(Intent.EXTRA_INTENT) + " stream " + ((Intent) sh.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
                Screens.click(detail, R.id.preview_btn_edit);
                Intent ed = shadowOf(detail).getNextStartedActivity();
                System.out.println("DBG edit " + ed);
                Activity crop = Screens.open(ed);
                Screens.click(crop, R.id.crop_image_save_btn);
                Screens.await(crop, () -> shadowOf(crop).peekNextStartedActivity() != null, 10000);
                EditorScreenActivity ed2 = Screens.next(crop);
                System.out.println("DBG editor bg " + ed2.params.backgroundImage + " stack " + ScreenStateManager.INSTANCE.stateStack);
            }
            if (f instanceof app.gallery.ui.SavedProjectFragment) {
                app.gallery.ui.SavedProjectFragment m = (app.gallery.ui.SavedProjectFragment) f;
                System.out.println("DBG projects " + m.projects.size() + " children " + m.recyclerView.getChildCount());
            }
        }
    }

    /**
     * The device's media store as far as the app uses it: rows for inserted pictures, each kept as a file under
     * Pictures/, opened, queried by id or by _data, and deleted.
     */
    public static class MediaFiles extends ContentProvider {
        static final List<File> rows = new ArrayList<>();

        static void install() {
            rows.clear();
            Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        }

        static File file(Uri uri) {
            return rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File folder = new File(getContext().getExternalFilesDir(null), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            folder.mkdirs();
            String data = values.getAsString(MediaStore.MediaColumns.DATA);
            rows.add(data != null ? new File(data) : new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 1; id <= rows.size(); id++) {
                File file = rows.get(id - 1);
                boolean match = selection == null ? String.valueOf(id).equals(uri.getLastPathSegment()) : file.getPath().equals(args[0]);
                if (file != null && match) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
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
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            File file = file(uri);
            rows.set(rows.indexOf(file), null);
            return file != null && file.delete() ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }
    }
}
