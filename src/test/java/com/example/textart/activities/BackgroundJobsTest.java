/*
 * Robolectric tests of picking a background and cropping it before the editor opens, from a
 * colour, a saved project, a device photo, an online group, a search, or the recent and downloaded
 * lists. Each test starts at the home screen, clicks through with the Screens helpers and takes
 * each following activity with Screens.next. It then checks the fields and views of every screen
 * and what the recent and downloaded background tables hold afterwards. Device photos come from
 * DevicePhotos, a ContentProvider registered under the media store authority that serves the files
 * of one folder; online photos come from the server started in setUp. The private helpers at the
 * end wrap the repeated navigation, and Screens.reset runs after each test.
 */
package com.example.textart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garterix.sticker.impl.StickerWindowViewImpl;
import com.picstextphotoeditor.addtextonphoto.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.background.chooser.GroupAdapter;
import app.background.chooser.OnlinePhotoAdapter;
import app.cache.table.BackgroundTable;
import app.cache.table.ProjectTable;
import app.cache.table.RecentBackgroundDao;
import app.cache.table.TableManager;
import app.screen.handler.ScreenStateManager;
import app.source.image.FileImageSource;
import app.source.image.ImageSource;
import app.source.image.ScreenState;
import app.storage.model.DownloadRecord;
import app.storage.model.StringPair;
import app.storage.model.TextHolder;
import app.ui.filelist.SettingsWrapper;
import app.ui.filelist.RatioItem;
import testutil.Screens;

/** Choose a background (colour, project, online, recent, downloaded, search, device photo) and crop it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundJobsTest {

    @Before
    public void setUp() {
        // Starts the server before any screen opens, then grants both storage permissions to the
        // application.
        Screens.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        Screens.reset();
    }

    // ---- choose a background ----

    @Test
    public void colourGoesThroughCropToEditor() {
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        // The editor receives the light yellow colour that the shared helper picks, and the free
        // ratio.
        assertEquals(editor.getColor(R.color.colorListLightyellow), editor.params.backgroundColor);
        assertEquals(-1f, editor.params.imageAspect, 0f); // "Free": the whole area
        // Only the main and editor states remain on the stack; the chooser and crop screens leave
        // none behind.
        assertEquals(Arrays.asList(ScreenState.MAIN_STATE, ScreenState.EDITOR_SCREEN_STATE), ScreenStateManager.INSTANCE.stateStack);
    }

    @Test
    public void laterChoiceReplacesEarlierOne() {
        ChooseBackgroundScreenActivity chooser = chooser();
        // A colour is picked first and then the transparent option. That resets savedIndex to
        // Integer.MIN_VALUE and clears the colour's selected flag.
        tap(chooser, chooser.colorRecyclerView.getChildAt(1).findViewById(R.id.chooser_background_item_color_img));
        Screens.click(chooser, R.id.chooser_background_transparent_image_layout);
        assertEquals(Integer.MIN_VALUE, chooser.savedIndex);
        assertFalse(chooser.colorAdapter.colors.get(1).selected);
        Screens.click(chooser, R.id.chooser_background_next_btn);
        CropImageScreenActivity crop = Screens.next(chooser);
        // Crop then gets colour 0, which is Color.TRANSPARENT, and no image file.
        assertEquals(0, crop.colorValue);
        assertNull(crop.imageFile);
    }

    @Test
    public void savedProjectOpensEditor() {
        Activity main = home();
        // Builds a project's saved state by exporting a window with a blue background, and stores
        // a picture file as its preview.
        StickerWindowViewImpl window = new StickerWindowViewImpl(main, null);
        window.setBackgroundColorInternal(0xFF3366CC, 1f);
        DownloadRecord project = new DownloadRecord();
        project.url = "My card";
        project.filePath = window.exportState();
        project.fileName = photoFile("project", 0xFF3366CC).getPath();
        ((ProjectTable) TableManager.getInstance().tableByName("tbl_project")).insert(project);
        Screens.click(main, R.id.main_btn_template);
        ChooseBackgroundScreenActivity chooser = Screens.next(main);
        // A round trip to crop and back must bring the same chooser instance to the front, now
        // with the project list visible.
        tap(chooser, chooser.colorRecyclerView.getChildAt(1).findViewById(R.id.chooser_background_item_color_img));
        Screens.click(chooser, R.id.chooser_background_next_btn);
        Activity crop = Screens.next(chooser);
        crop.onBackPressed();
        assertSame(chooser, Screens.next(crop));
        assertEquals(View.VISIBLE, chooser.projectRecyclerView.getVisibility());
        tap(chooser, chooser.projectRecyclerView.getChildAt(0).findViewById(R.id.photo_item_img));
        Screens.click(chooser, R.id.chooser_background_next_btn);
        EditorScreenActivity editor = Screens.next(chooser);
        // Opening the project restores the exported background colour in the editor.
        assertEquals(0xFF3366CC, editor.stickerWindow.getBackgroundImage().getColor());
    }

    @Test
    public void unreadableProjectShowsErrorAndConfirmDeletesIt() {
        Activity main = home();
        DownloadRecord project = new DownloadRecord();
        project.url = "Broken";
        // This state text cannot be read back as saved state.
        project.filePath = "{not a state";
        project.fileName = photoFile("broken", 0xFF000000).getPath();
        ProjectTable projects = (ProjectTable) TableManager.getInstance().tableByName("tbl_project");
        projects.insert(project);
        Screens.click(main, R.id.main_btn_template);
        ChooseBackgroundScreenActivity chooser = Screens.next(main);
        tap(chooser, chooser.projectRecyclerView.getChildAt(0).findViewById(R.id.photo_item_img));
        Screens.click(chooser, R.id.chooser_background_next_btn);
        // Next starts no screen for this project; a dialog tagged ConfirmDialog is shown instead.
        assertNull(shadowOf(chooser).getNextStartedActivity());
        DialogFragment error = (DialogFragment) chooser.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        assertNotNull(error);
        // Confirming deletes the only project row, so the project list is hidden.
        chooser.deleteDialogListener.onConfirm();
        assertTrue(projects.findAll().isEmpty());
        assertEquals(View.GONE, chooser.projectRecyclerView.getVisibility());
    }

    // ---- a device photo ----

    @Test
    public void devicePhotoGoesThroughCropToEditor() throws Exception {
        devicePhotos(2);
        GalleryScreenActivity gallery = gallery();
        assertEquals(3, gallery.items.size()); // one date header and two photos
        // Child 0 is the date header, so child 1 is the first photo.
        tap(gallery, gallery.recyclerView.getChildAt(1).findViewById(R.id.photo_item_img));
        CropImageScreenActivity crop = Screens.next(gallery);
        assertNotNull(crop.imageFile);
        EditorScreenActivity editor = save(crop);
        // The saved image is 300 wide, the width photoFile gives every picture.
        assertEquals(300, editor.params.backgroundImage.getImageSize()[0]);
    }

    @Test
    public void gallerySettingsSwitchToListAndToggleNameAndSize() throws Exception {
        devicePhotos(1);
        GalleryScreenActivity gallery = gallery();
        // Each settingOption call reopens the settings dialog before tapping one option. The first
        // switches to the list layout, where name and size start out shown.
        settingOption(gallery, R.id.chooser_gallery_setting_dialog_dislaylist_btn);
        assertFalse(gallery.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(gallery.adapter.showName && gallery.adapter.showSize);
        settingOption(gallery, R.id.chooser_gallery_setting_dialog_name_file);
        settingOption(gallery, R.id.chooser_gallery_setting_dialog_size_file);
        assertFalse(gallery.adapter.showName || gallery.adapter.showSize);
        View row = gallery.recyclerView.getChildAt(1);
        // With the name turned off, the row keeps its name view's space but hides it: INVISIBLE,
        // not GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.photo_item_name).getVisibility());
        // Tapping the list option again brings back the grid.
        settingOption(gallery, R.id.chooser_gallery_setting_dialog_dislaylist_btn);
        assertTrue(gallery.recyclerView.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void noDevicePhotosShowsEmptyNotice() throws Exception {
        // devicePhotos(0) still creates the folder and registers the provider, so the gallery
        // queries an empty list.
        devicePhotos(0);
        GalleryScreenActivity gallery = gallery();
        assertEquals(View.VISIBLE, gallery.emptyLayout.getVisibility());
        assertFalse(gallery.swipeRefresh.isRefreshing());
    }

    @Test
    public void unreadableDevicePhotoStaysInGallery() throws Exception {
        devicePhotos(0);
        // A text file with a .jpg name goes into the otherwise empty folder, so the provider lists
        // it but it cannot be decoded.
        try (FileOutputStream out = new FileOutputStream(new File(DevicePhotos.folder, "notes.jpg"))) {
            out.write("not an image".getBytes());
        }
        GalleryScreenActivity gallery = gallery();
        tap(gallery, gallery.recyclerView.getChildAt(1).findViewById(R.id.photo_item_img));
        // No screen is started, and a toast reports the failure.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(gallery.getString(R.string.open_image_failed), ShadowToast.getTextOfLatestToast());
    }

    // ---- online, search, recent and downloaded photos ----

    @Test
    public void onlineGroupPhotoDownloadsThenCropsAndBecomesRecent() {
        ChooseBackgroundScreenActivity chooser = chooser();
        online(chooser);
        // Row 0 is the Nature group; its show-more text opens the full online screen for that
        // group.
        GroupAdapter.GroupViewHolder nature = group(chooser, 0);
        assertEquals("Nature", nature.headerText.getText().toString());
        tap(chooser, nature.showMoreText);
        OnlineBackgroundScreenActivity online = Screens.next(chooser);
        assertEquals("Nature", online.titleText.getText().toString());
        // Waits for the group's three photos, then taps the second and waits for it to download.
        Screens.await(online, () -> online.items.size() == 3, 10000);
        tap(online, online.photoRecyclerView.getChildAt(1).findViewById(R.id.item_photo_online_image));
        Screens.await(online, () -> online.selectedBackground != null, 10000);
        Screens.click(online, R.id.choose_background_image_screen_btn_next);
        CropImageScreenActivity crop = Screens.next(online);
        // The downloaded file path becomes the newest recent background and the second value of
        // the downloaded row. That row's first value is the source url, ending in the group and
        // file name.
        String path = crop.imageFile.getFilePath();
        assertEquals(path, recent().findAll().get(0).text);
        StringPair downloaded = downloaded().findAll().get(0);
        assertEquals(path, downloaded.second);
        assertTrue(downloaded.first.endsWith("Nature/leaf_triangle.png"));
    }

    @Test
    public void chooserRowPhotoDownloadsThenGoesToCrop() {
        ChooseBackgroundScreenActivity chooser = chooser();
        online(chooser);
        GroupAdapter.GroupViewHolder nature = group(chooser, 0);
        // Waits for the row's photos to be laid out before tapping the first one.
        Screens.await(chooser, () -> nature.childRecycler.getChildCount() > 0, 10000);
        tap(chooser, nature.childRecycler.getChildAt(0).findViewById(R.id.item_photo_online_image));
        Screens.await(chooser, () -> chooser.selectedImage != null, 10000);
        // Once the download is done, the downloaded list is shown on the chooser too.
        assertEquals(View.VISIBLE, chooser.downloadedRecyclerView.getVisibility());
        Screens.click(chooser, R.id.chooser_background_next_btn);
        CropImageScreenActivity crop = Screens.next(chooser);
        assertEquals(crop.imageFile.getFilePath(), recent().findAll().get(0).text);
    }

    @Test
    public void aRowBoundToAnotherGroupShowsOnlyThatGroupsPhotos() {
        ChooseBackgroundScreenActivity chooser = chooser();
        online(chooser);
        GroupAdapter.GroupViewHolder row = group(chooser, 0);
        // Row 0 first loads Nature's three photos.
        Screens.await(chooser, () -> row.children.size() == 3, 10000);
        // The holder is recycled for Sky and, while Sky's page is still loading, for Pattern.
        chooser.onlineAdapter.onBindViewHolder(row, 1);
        chooser.onlineAdapter.onBindViewHolder(row, 2);
        // Waits for loading to end, then settles once more before the photos are counted.
        Screens.await(chooser, () -> !row.loading, 10000);
        Screens.settle(chooser, 1000);
        // Only the last binding counts: two photos, all from the Pattern group.
        assertEquals(2, row.children.size());
        for (SettingsWrapper photo : row.children) {
            assertTrue(photo.source.label.contains("/Pattern/"));
        }
    }

    @Test
    public void failedDownloadKeepsTheNewerChoice() {
        // A recent background with a real file is stored before the chooser opens, so the recent
        // list has an item to tap.
        recent().replaceEntry(new TextHolder(photoFile("kept", 0xFF20A040).getPath()));
        ChooseBackgroundScreenActivity chooser = chooser();
        online(chooser);
        GroupAdapter.GroupViewHolder nature = group(chooser, 0);
        Screens.await(chooser, () -> nature.childRecycler.getChildCount() > 0, 10000);
        // Keeps the first online photo's item so its enabled flag can be watched.
        SettingsWrapper photo = ((OnlinePhotoAdapter) nature.childRecycler.getAdapter()).items.get(0);
        Screens.serverDown();
        try {
            // The recent photo is picked while the online photo is still loading.
            nature.childRecycler.getChildAt(0).findViewById(R.id.item_photo_online_image).performClick();
            // No settle has run, so the online item is still enabled while its request is pending.
            assertTrue(photo.enabled);
            tap(chooser, chooser.recentlyRecyclerView.getChildAt(0).findViewById(R.id.chooser_bg_item_recently_image));
            // The item turns disabled once the failed download ends.
            Screens.await(chooser, () -> !photo.enabled, 10000);
        } finally {
            Screens.serverUp();
        }
        // The recent photo stays chosen despite the later failure, and its next button is shown.
        assertNotNull(chooser.selectedImage);
        assertEquals(View.VISIBLE, chooser.transparentNextLayout.getVisibility());
    }

    @Test
    public void recentAndDownloadedListsOpenCropAndDropMissingFiles() {
        String kept = photoFile("kept", 0xFF20A040).getPath();
        // Each list gets one entry whose file is missing and one whose file exists.
        recent().replaceEntry(new TextHolder("/gone/old.png"));
        recent().replaceEntry(new TextHolder(kept));
        downloaded().insert(new StringPair("http://127.0.0.1/files/background/Sky/gone.png", "/gone/sky.png"));
        downloaded().insert(new StringPair("http://127.0.0.1/files/background/Sky/blue_square.png", kept));
        ChooseBackgroundScreenActivity chooser = chooser();
        // Opening the chooser drops the missing files from both lists and from both tables.
        assertEquals(1, chooser.recentlyItems.size());
        assertEquals(1, chooser.downloadedItems.size());
        assertEquals(1, recent().findAll().size());
        assertEquals(1, downloaded().findAll().size());
        tap(chooser, chooser.recentlyRecyclerView.getChildAt(0).findViewById(R.id.chooser_bg_item_recently_image));
        Screens.click(chooser, R.id.chooser_background_next_btn);
        CropImageScreenActivity crop = Screens.next(chooser);
        assertEquals(kept, crop.imageFile.getFilePath());
        crop.onBackPressed();
        // Back from crop makes the chooser state current again.
        assertEquals(ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());
        shadowOf(crop).getNextStartedActivity(); // the chooser, brought back to the front
        // The downloaded list's show-more opens a screen that also lists only the existing file,
        // and tapping it opens crop on that path.
        Screens.click(chooser, R.id.chooser_background_tv_show_more_downloaded);
        DownloadedBackgroundActivity list = Screens.next(chooser);
        assertEquals(1, list.backgrounds.size());
        tap(list, list.recyclerView.getChildAt(0).findViewById(R.id.photo_item_img));
        assertEquals(kept, ((CropImageScreenActivity) Screens.next(list)).imageFile.getFilePath());
    }

    @Test
    public void searchedPhotoGoesToCrop() {
        SearchBackgroundPhotoActivity search = search("circle");
        // The query gives four results; tapping the first downloads it, and next opens crop with
        // the file just stored as recent.
        Screens.await(search, () -> search.results.size() == 4, 10000);
        tap(search, search.resultList.getChildAt(0).findViewById(R.id.item_photo_online_image));
        Screens.await(search, () -> search.selectedImage != null, 10000);
        Screens.click(search, R.id.search_bg_screen_btn_next);
        CropImageScreenActivity crop = Screens.next(search);
        assertEquals(crop.imageFile.getFilePath(), recent().findAll().get(0).text);
    }

    @Test
    public void emptySearchSaysNoResult() {
        SearchBackgroundPhotoActivity search = search("zebra");
        // A query with no matches ends loading with the no-result text shown, no results and the
        // next container hidden.
        Screens.await(search, () -> !search.loading, 10000);
        assertEquals(View.VISIBLE, search.noResultText.getVisibility());
        assertTrue(search.results.isEmpty());
        assertEquals(View.INVISIBLE, search.nextContainer.getVisibility());
    }

    @Test
    public void noNetworkShowsNoticeAndRetryLoads() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored before the retry.
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ChooseBackgroundScreenActivity chooser = chooser();
        // With no active network, the connectivity broadcast leads the chooser to show its
        // no-internet layout and load no online groups.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle(chooser);
        assertEquals(View.VISIBLE, chooser.noInternetLayout.getVisibility());
        assertTrue(chooser.onlineItems.isEmpty());
        shadowOf(network).setActiveNetworkInfo(connected);
        // Once the network is back, retry hides the notice and fills the online items.
        Screens.click(chooser, R.id.chooser_background_retry_btn);
        assertEquals(View.GONE, chooser.noInternetLayout.getVisibility());
        assertFalse(chooser.onlineItems.isEmpty());
    }

    @Test
    public void onlineScreenOfflineShowsNotice() {
        ChooseBackgroundScreenActivity chooser = chooser();
        online(chooser);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The rows loaded while online; the network is dropped before group 1's show-more opens
        // the online screen. That screen shows the no-internet notice and error text and loads no
        // items.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(chooser, group(chooser, 1).showMoreText);
        OnlineBackgroundScreenActivity online = Screens.next(chooser);
        assertEquals(View.VISIBLE, online.noInternetLayout.getVisibility());
        assertEquals(online.getString(R.string.no_internet), online.errorText.getText().toString());
        assertTrue(online.items.isEmpty());
    }

    // ---- crop ----

    @Test
    public void croppedImageOpensEditorAtChosenRatio() {
        // photoFile gives a 300 by 200 picture.
        recent().replaceEntry(new TextHolder(photoFile("wide", 0xFFC04020).getPath()));
        ChooseBackgroundScreenActivity chooser = chooser();
        tap(chooser, chooser.recentlyRecyclerView.getChildAt(0).findViewById(R.id.chooser_bg_item_recently_image));
        Screens.click(chooser, R.id.chooser_background_next_btn);
        CropImageScreenActivity crop = Screens.next(chooser);
        tap(crop, crop.ratioRecycler.getChildAt(1)); // Ins 1:1
        EditorScreenActivity editor = save(crop);
        int[] size = editor.params.backgroundImage.getImageSize();
        // A 1:1 cut of a 300 by 200 picture is at most 200 by 200; both sides are checked to
        // within 2 pixels of that.
        assertEquals(size[0], size[1], 2);
        assertEquals(200, size[1], 2);
    }

    @Test
    public void everyRatioShapesTheImageAndColourCrop() {
        // The two screens as the chooser starts them for a picture and for a colour.
        Activity app = home();
        // The image crop screen gets a FileImageSource under IMAGE_FILE_KEY, and the colour screen
        // gets an int under COLOR_KEY.
        CropImageScreenActivity image = Screens.open(new Intent(app, CropImageScreenActivity.class)
                .putExtra("IMAGE_FILE_KEY", (ImageSource) new FileImageSource(photoFile("img", 0xFF808080))));
        CropImageScreenActivity colour = Screens.open(new Intent(app, CropImageScreenActivity.class).putExtra("COLOR_KEY", 0xFFFF0000));
        for (int i = 0; i < image.ratioList.size(); i++) {
            RatioItem ratio = image.ratioList.get(i);
            // Scrolling and settling both lists gives position i a holder before it is tapped.
            image.ratioRecycler.scrollToPosition(i);
            colour.ratioRecycler.scrollToPosition(i);
            Screens.settle(image);
            Screens.settle(colour);
            tap(image, image.ratioRecycler.findViewHolderForAdapterPosition(i).itemView);
            tap(colour, colour.ratioRecycler.findViewHolderForAdapterPosition(i).itemView);
            // A width of 0 marks the free ratio, where neither screen fixes the aspect.
            if (ratio.width == 0) {
                assertFalse(image.previewImageView.cropDelegate.fixedRatio);
                assertFalse(colour.colorCropView.fixedAspect);
                continue;
            }
            // Otherwise the cut must keep width over height within 0.02 (a ratio of 4 by 3 gives
            // 1.333) and must stay inside the view rectangle.
            float expected = (float) ratio.width / ratio.height;
            RectF cut = image.previewImageView.cropDelegate.getImageCropRect();
            assertEquals(ratio.name, expected, cut.width() / cut.height(), 0.02f);
            assertTrue(ratio.name, image.previewImageView.viewRect.contains(image.previewImageView.cropRect));
            assertEquals(ratio.name, expected, colour.colorCropView.getAspectRatio(), 0.02f);
            assertTrue(ratio.name, colour.colorCropView.viewRect.contains(colour.colorCropView.cropRect));
        }
    }

    // ---- helpers ----

    private static Activity home() {
        // Opens the home screen that every flow starts from.
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static ChooseBackgroundScreenActivity chooser() {
        Activity main = home();
        // The template button leads to the background chooser.
        Screens.click(main, R.id.main_btn_template);
        return Screens.next(main);
    }

    private static GalleryScreenActivity gallery() {
        Activity main = home();
        Screens.click(main, R.id.main_btn_gallery);
        return Screens.next(main);
    }

    private static SearchBackgroundPhotoActivity search(String text) {
        ChooseBackgroundScreenActivity chooser = chooser();
        Screens.click(chooser, R.id.chooser_background_iv_search);
        SearchBackgroundPhotoActivity search = Screens.next(chooser);
        // Types the query, then settles for a longer span before returning.
        search.searchInput.setText(text);
        Screens.settle(search, 1500);
        return search;
    }

    /** The system's sticky connectivity broadcast that a registered receiver gets, then the category rows. */
    private static void online(ChooseBackgroundScreenActivity chooser) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Done once the list has more than one row among its children.
        Screens.await(chooser, () -> chooser.onlineRecyclerView.getChildCount() > 1, 10000);
    }

    private static GroupAdapter.GroupViewHolder group(ChooseBackgroundScreenActivity chooser, int row) {
        RecyclerView rows = chooser.onlineRecyclerView;
        // getChildAt counts laid-out children, so row is a position on screen, not an adapter
        // position.
        return (GroupAdapter.GroupViewHolder) rows.getChildViewHolder(rows.getChildAt(row));
    }

    private static void tap(Activity activity, View view) {
        // Each tap is followed by a settle so its effects are in place before the next step.
        view.performClick();
        Screens.settle(activity);
    }

    private static void settingOption(GalleryScreenActivity gallery, int option) {
        Screens.click(gallery, R.id.chooser_gallery_setting_btn);
        DialogFragment dialog = (DialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("GallerySettingDialog");
        // The settings dialog must be shown whole before an option inside its view is tapped.
        assertTrue(Screens.showsWhole(dialog));
        tap(gallery, dialog.getView().findViewById(option));
    }

    private static EditorScreenActivity save(CropImageScreenActivity crop) {
        Screens.click(crop, R.id.crop_image_save_btn);
        // peekNextStartedActivity leaves the intent in place, so Screens.next can still take it
        // below.
        Screens.await(crop, () -> shadowOf(crop).peekNextStartedActivity() != null, 10000);
        // The loading dialog field is cleared once saving is done.
        assertNull(crop.loadingDialog);
        return Screens.next(crop);
    }

    private static RecentBackgroundDao recent() {
        // Both tables are looked up by name in the shared TableManager.
        return (RecentBackgroundDao) TableManager.getInstance().tableByName("tbl_recently_background");
    }

    private static BackgroundTable downloaded() {
        return (BackgroundTable) TableManager.getInstance().tableByName("tbl_downloaded_background");
    }

    /** A 300x200 picture file in the app's files. */
    static File photoFile(String name, int colour) {
        // A file of the same name is overwritten; a write failure becomes an AssertionError so the
        // test fails at once.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Puts count photos on the device, served by the media store's provider. */
    static void devicePhotos(int count) {
        // Each photo is written by photoFile and then moved into cache/dcim; the colour steps by
        // 0x100000 per photo so the pictures differ.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dcim");
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            File photo = photoFile("IMG_" + i, 0xFF2060C0 + i * 0x100000);
            photo.renameTo(new File(folder, photo.getName()));
        }
        // The folder is static so the provider instance that Robolectric creates reads the same
        // one.
        DevicePhotos.folder = folder;
        // Registers the provider so queries to the media store authority reach it.
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
    }

    /** The device's media store: one image row per file in the folder, opened from that file. */
    public static class DevicePhotos extends ContentProvider {
        /**
         * Set by devicePhotos before the provider is first queried.
         */
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds rows with only the requested columns. Ids are 1-based in the order of
            // listFiles, date_modified is in seconds, and any other column stays null.
            MatrixCursor cursor = new MatrixCursor(projection);
            File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case "_id": row[c] = i + 1; break;
                        case "bucket_display_name": row[c] = "Camera"; break;
                        case "_display_name": row[c] = files[i].getName(); break;
                        case "_data": row[c] = files[i].getPath(); break;
                        case "date_modified": row[c] = files[i].lastModified() / 1000; break;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Maps the id in the uri's last segment back to a file, opened read-only: id 1 opens
            // the first file listed.
            return ParcelFileDescriptor.open(folder.listFiles()[Integer.parseInt(uri.getLastPathSegment()) - 1],
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as an image type.
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
