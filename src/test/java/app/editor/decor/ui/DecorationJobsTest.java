/*
 * Robolectric tests that drive the editor's Decorations menu end to end. Each test opens the
 * editor on a colour background, opens one decoration kind (border, line, typography or sticker)
 * and taps items in its grid. It then checks the canvas item count, which edit screen follows,
 * what the recent tables hold and how the screens behave when the server is unreachable. The
 * static helpers chain together: openKind returns to the creator screen and opens a kind,
 * groupGrid makes a tab page current and hands back its loaded grid, and addFromGrid taps one item
 * and waits for the canvas to gain exactly one item. Screens.reset runs after every test.
 */
package app.editor.decor.ui;

import static org.junit.Assert.*;

import android.view.View;

import com.example.textart.activities.EditorScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;

import app.cache.table.RecentStickerDao;
import app.cache.table.RecentTypographyDao;
import app.cache.table.TableManager;
import app.editor.adapter.StickerAdapter;
import app.editor.creator.EditorCreatorScreen;
import app.editor.screens.StickerScreen;
import app.source.image.FileImageSource;
import app.source.image.ImageFileRef;
import app.storage.ImageStorage;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecorationJobsTest {
    @After
    public void tearDown() {
        Screens.reset();
    }

    /**
     * The cast assumes the shared helper hands back the editor activity; any other screen fails
     * here with a ClassCastException.
     */
    static EditorScreenActivity openEditor() {
        return (EditorScreenActivity) Screens.openEditorWithColour();
    }

    /**
     * Counts the items on the canvas; the helpers and tests compare this count before and after a
     * tap.
     */
    static int stickers(EditorScreenActivity editor) {
        return editor.stickerWindow.getListStickerItem().size();
    }

    /** Opens one kind from the editor's Decorations menu and returns its screen. */
    static StickerScreen openKind(EditorScreenActivity editor, int button) {
        // Presses back until the creator screen is current, settling after each press. This lets a
        // kind be opened straight after the editor opens and also while the edit screen from an
        // earlier add is still showing.
        while (!(editor.stateManager.getCurrentScreen() instanceof EditorCreatorScreen)) {
            editor.stateManager.onBackPressed();
            Screens.settle(editor);
        }
        Screens.click(editor, R.id.btn_decoration);
        Screens.click(editor, button);
        // Hands back whatever screen the kind's button made current; callers cast it to the class
        // they expect for that kind.
        return editor.stateManager.getCurrentScreen();
    }

    /** Taps the item's picture in a decoration grid and waits until it is on the canvas. */
    static void addFromGrid(EditorScreenActivity editor, RecyclerView grid, int position) {
        // The count is taken before the tap so the final wait needs exactly one more item; for
        // example, 2 before means waiting for 3.
        int before = stickers(editor);
        // A RecyclerView only has holders for positions it has laid out, and
        // findViewHolderForAdapterPosition gives null until then, so the tap waits for the holder.
        Screens.await(editor, () -> grid.findViewHolderForAdapterPosition(position) != null, 10000);
        // The click goes to the icon view inside the row rather than to the row itself.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_sticker_iv_icon).performClick();
        Screens.await(editor, () -> stickers(editor) == before + 1, 10000);
    }

    /** The grid of a group page once its items are loaded (pages are built when the tabs' fade-in ends). */
    static RecyclerView groupGrid(EditorScreenActivity editor, ViewPager pager, int page) {
        // A page is only usable once the adapter exists and has more than page pages; page 2, for
        // example, needs a count of at least 3.
        Screens.await(editor, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > page, 10000);
        // The page is made current and settled before its fragment is asked for, so the fragment's
        // view exists when findViewById runs below.
        pager.setCurrentItem(page);
        Screens.settle(editor);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        RecyclerView grid = fragment.getView().findViewById(R.id.item_sticker_rv);
        // Returns only once the grid has an adapter with at least one item, so callers can tap
        // position 0.
        Screens.await(editor, () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0, 10000);
        return grid;
    }

    @Test
    public void eachKindIsAddedToTheCanvasFromTheServer() {
        EditorScreenActivity editor = openEditor();

        DecorationBorderScreen borders = (DecorationBorderScreen) openKind(editor, R.id.btn_decorator_border);
        Screens.await(editor, () -> borders.adapter != null, 10000);
        addFromGrid(editor, borders.recyclerView, 0);

        LineDecorFragment lines = (LineDecorFragment) openKind(editor, R.id.btn_decorator_line);
        Screens.await(editor, () -> lines.adapter != null, 10000);
        addFromGrid(editor, lines.recyclerView, 0);

        // Typography items come in tab groups, so the grid of page 1 is used; the tab title
        // confirms which group that is.
        TypographyScreen typography = (TypographyScreen) openKind(editor, R.id.btn_decorator_typography);
        addFromGrid(editor, groupGrid(editor, typography.viewPager, 1), 0);
        assertEquals("Greetings", typography.tabLayout.getTabAt(1).getText().toString());
        // a text-image item offers colour, gradient, opacity and position
        assertTrue(editor.stateManager.getCurrentScreen() instanceof StickerTextImageEditScreen);
        // its gradient colours the lettering
        Screens.click(editor, R.id.btn_gradient);
        // The gradient button makes the gradient picker the current screen.
        GradientDecorFragment gradient = (GradientDecorFragment) editor.stateManager.getCurrentScreen();
        // Position 4 is tapped, and the same index into gradientResIds is what the canvas must
        // then show.
        Screens.await(editor, () -> gradient.recyclerView.findViewHolderForAdapterPosition(4) != null, 5000);
        gradient.recyclerView.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_gradient).performClick();
        Screens.settle(editor);
        assertTrue(Screens.showsGradient(editor.stickerWindow, gradient.adapter.gradientResIds[4]));
        // One typography add leaves exactly one row in the recent typography table.
        RecentTypographyDao recentTypography = (RecentTypographyDao) TableManager.getInstance().tableByName("tbl_recently_typography");
        assertEquals(1, recentTypography.findAll().size());

        // Sticker items come from page 2, whose tab is titled Fun; adding one opens the image edit
        // screen rather than the text-image one.
        StickerDecorFragment stickerScreen = (StickerDecorFragment) openKind(editor, R.id.btn_decorator_sticker);
        addFromGrid(editor, groupGrid(editor, stickerScreen.pager, 2), 0);
        assertEquals("Fun", stickerScreen.tabs.getTabAt(2).getText().toString());
        // an image item offers opacity and position
        assertTrue(editor.stateManager.getCurrentScreen() instanceof StickerImageEditScreen);
        RecentStickerDao recentStickers = (RecentStickerDao) TableManager.getInstance().tableByName("tbl_recently_sticker");
        assertEquals(1, recentStickers.findAll().size());
        // Four items in all: one each from border, line, typography and sticker.
        assertEquals(4, stickers(editor));
    }

    @Test
    public void recentStickersNewestFirstAndSavedStickersAreListed() throws Exception {
        EditorScreenActivity editor = openEditor();
        // Before the sticker screen opens, saved.png goes into the saved-sticker folder. Three
        // copies go into the sticker-image folder and are entered as recent in the order older,
        // gone, newer.
        File png = new File("stubs/data/decoration/sticker/Fun/green_square.png");
        Files.copy(png.toPath(), new File(ImageStorage.instance.folderFor(ImageStorage.FolderType.STICKER), "saved.png").toPath());
        RecentStickerDao recent = (RecentStickerDao) TableManager.getInstance().tableByName("tbl_recently_sticker");
        String folder = ImageStorage.instance.folderFor(ImageStorage.FolderType.STICKER_IMAGE);
        for (String name : new String[]{"older.png", "gone.png", "newer.png"}) {
            File file = new File(folder, name);
            Files.copy(png.toPath(), file.toPath());
            ImageFileRef ref = new ImageFileRef();
            ref.fileSource = new FileImageSource(file);
            recent.replaceEntry(ref);
        }
        // gone.png is deleted after its recent row exists, so the table holds an entry whose file
        // is missing.
        assertTrue(new File(folder, "gone.png").delete());

        StickerDecorFragment stickerScreen = (StickerDecorFragment) openKind(editor, R.id.btn_decorator_sticker);
        // Page 0 holds the recent stickers; its adapter is the editor.sticker StickerAdapter, a
        // different class from the imported one, hence the full name.
        editor.sticker.StickerAdapter recently = (editor.sticker.StickerAdapter) groupGrid(editor, stickerScreen.pager, 0).getAdapter();
        // Two items, not three: the entry for the deleted file is not listed, and item 0 is
        // newer.png, the last one entered.
        assertEquals(2, recently.getItemCount());
        assertTrue(recently.items.get(0).sticker.fileSource.getPathOrEmpty().endsWith("newer.png"));
        // Page 1 lists the single file copied into the saved-sticker folder.
        assertEquals(1, groupGrid(editor, stickerScreen.pager, 1).getAdapter().getItemCount());
        // Paging to the last group, away to the first and back re-attaches the last page's fragment; the adapter still knows it.
        groupGrid(editor, stickerScreen.pager, 3);
        groupGrid(editor, stickerScreen.pager, 0);
        groupGrid(editor, stickerScreen.pager, 3);
        assertNotNull(stickerScreen.adapter.fragments.get(3));
    }

    @Test
    public void backFromAPickedStickerWithTheServerDownKeepsTheTabs() {
        EditorScreenActivity editor = openEditor();
        StickerDecorFragment stickerScreen = (StickerDecorFragment) openKind(editor, R.id.btn_decorator_sticker);
        // A sticker is added first so that back returns from its edit screen to the sticker
        // screen.
        addFromGrid(editor, groupGrid(editor, stickerScreen.pager, 2), 0);
        // The server is taken down inside try and brought back in finally, so a failed wait still
        // leaves it up for the steps after.
        Screens.serverDown();
        try {
            // the sticker screen shows again and asks for the groups once more, which fails
            editor.onBackPressed();
            // The loading view turning invisible marks the end of the failed request.
            Screens.await(editor, () -> stickerScreen.loadingView.getVisibility() == View.INVISIBLE, 10000);
        } finally {
            Screens.serverUp();
        }
        Screens.settle(editor);
        // The same screen instance stays current and still has four tabs after the request fails.
        assertSame(stickerScreen, editor.stateManager.getCurrentScreen());
        assertEquals(4, stickerScreen.tabs.getTabCount());
    }

    @Test
    public void serverDownShowsTheRetryStateAndRetryLoads() {
        EditorScreenActivity editor = openEditor();
        // Declared outside the try so the retry after the server comes back can use it.
        DecorationBorderScreen borders;
        Screens.serverDown();
        try {
            borders = (DecorationBorderScreen) openKind(editor, R.id.btn_decorator_border);
            // With the server down the screen shows its no-internet layout and never creates an
            // adapter.
            Screens.await(editor, () -> borders.noInternetLayout.getVisibility() == View.VISIBLE, 10000);
            assertNull(borders.adapter);
        } finally {
            Screens.serverUp();
        }
        // Tapping the no-internet layout itself is the retry.
        borders.noInternetLayout.performClick();
        // Waits for an adapter and for loading to be false before counting the three items served
        // once the server is back.
        Screens.await(editor, () -> borders.adapter != null && !borders.loading, 10000);
        assertEquals(View.GONE, borders.noInternetLayout.getVisibility());
        assertEquals(3, borders.items.size());
    }

    @Test
    public void lockedItemOpensTheUpgradeDialog() {
        EditorScreenActivity editor = openEditor();
        LineDecorFragment lines = (LineDecorFragment) openKind(editor, R.id.btn_decorator_line);
        // Waits for all nine line items and for loading to end, then settles so the holders for
        // positions 7 and 8 are laid out.
        Screens.await(editor, () -> lines.adapter != null && !lines.loading && lines.items.size() == 9, 10000);
        Screens.settle(editor);
        // Items past the first two rows are locked until an ad is watched: 4 columns, so the ninth.
        StickerAdapter.StickerHolder free = (StickerAdapter.StickerHolder) lines.recyclerView.findViewHolderForAdapterPosition(7);
        StickerAdapter.StickerHolder locked = (StickerAdapter.StickerHolder) lines.recyclerView.findViewHolderForAdapterPosition(8);
        assertEquals(View.GONE, free.lockClickView.getVisibility());
        assertEquals(View.VISIBLE, locked.lockClickView.getVisibility());
        int before = stickers(editor);
        // Tapping the lock opens the upgrade dialog instead of adding the item, so the canvas
        // count is unchanged.
        locked.lockClickView.performClick();
        Screens.settle(editor);
        assertTrue(locked.upgradeDialog.isAdded());
        assertEquals(before, stickers(editor));
    }
}
