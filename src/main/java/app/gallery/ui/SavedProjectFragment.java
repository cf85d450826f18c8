/*
 * Lists the saved projects from the tbl_project table with a size label for each, in a grid or
 * list layout, and checks or deletes the selected project. reloadProjects clears the shared
 * projects list and posts loadProjectsTask, which builds the items off to the side and adds them
 * to the list inside a runnable posted through getPostHandler. validateProjectTask rebuilds the
 * selected project in an off-screen sticker view and only hands it to the screen state manager if
 * its background and file-backed sticker images still exist. Failures open a ConfirmDialog with
 * this fragment as its callback, and onConfirm removes the selected project from the list, the
 * table and storage.
 */
package app.gallery.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.textart.activities.MyImageScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.impl.StickerWindowViewImpl;

import app.cache.table.ProjectTable;
import app.cache.table.TableManager;
import app.source.image.FileImageSource;
import app.screen.handler.ScreenStateManager;
import app.storage.ScreenUtils;
import app.storage.model.DownloadRecord;
import app.timer.AppHost;
import app.ui.dialog.ConfirmDialog;
import app.ui.filelist.ItemWrapper;
import app.ui.fragment.LayoutFragment;
import app.ui.savedtabs.PhotoGridAdapter;
import app.util.compat.AndroidUtils;
import sticker.api.ImageSource;
import sticker.api.Sticker;
import sticker.api.StickerItem;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SavedProjectFragment extends LayoutFragment
    implements MyImageScreenActivity.SettingsListener, PhotoGridAdapter.PhotoClickListener, ConfirmDialog.ConfirmListener {

    public ScreenHost host;
    public SwipeRefreshLayout swipeLayout;
    public RecyclerView recyclerView;
    public PhotoGridAdapter adapter;
    public PhotoGridAdapter.GridSpacingDecoration gridDecoration;
    public PhotoGridAdapter.GridSpacingDecoration listDecoration;

    public LinearLayout emptyView;
    public LinearLayout loadingView;

    /**
     * Shared with every adapter built by applyLayoutMode; after the first load it is only refilled
     * inside the posted runnable in loadProjectsTask.
     */
    public List<ItemWrapper> projects = new ArrayList<>();

    public boolean gridMode = true;
    public boolean checkMode;
    public boolean selectMode;
    /**
     * The project that validateProjectTask checks and onConfirm deletes; it must be set before
     * either runs, and onConfirm resets it to null.
     */
    public ItemWrapper selectedItem;

    public final ProjectTable projectTable = (ProjectTable) TableManager.getInstance().tableByName("tbl_project");

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof ScreenHost) {
            host = (ScreenHost) getActivity();
            host.setListener(this);

            reloadProjects();
        }
    }

    @Override
    public void setListMode(boolean mode) {
        gridMode = mode;
        applyLayoutMode();
    }

    @Override
    public void setNameVisible(boolean isVisible) {
        checkMode = isVisible;
        if (adapter != null) {
            adapter.showNames = isVisible;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setSizeVisible(boolean isVisible) {
        selectMode = isVisible;
        if (adapter != null) {
            adapter.showSizes = isVisible;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_saved_project_layout;
    }

    @Override
    public void bindViews(View view) {
        emptyView = view.findViewById(R.id.fragment_saved_project_empty_layout);
        recyclerView = view.findViewById(R.id.fragment_saved_project_recycler_view);
        loadingView = view.findViewById(R.id.fragment_saved_project_loading_layout);

        swipeLayout = view.findViewById(R.id.fragment_saved_project_swipe_layout);
        swipeLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadProjects();
                }
            });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        applyLayoutMode();
    }

    /**
     * Precondition: host must already be set. Clearing and notifying first empties the view, and
     * removing before posting keeps only one queued load.
     */
    public final void reloadProjects() {
        projects.clear();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
        }

        host.getHandler().removeCallbacks(loadProjectsTask);
        host.getHandler().post(loadProjectsTask);
    }

    public Runnable loadProjectsTask =
        new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }

                List<DownloadRecord> records = projectTable.findAll();
                // Items are gathered in a local list, so the shared projects list is not changed
                // until the posted runnable adds them.
                final List<ItemWrapper> loaded = new ArrayList<>();
                // Walks the records from the end backwards, so the last record findAll returns is
                // shown first.
                for (int i = records.size() - 1; i >= 0; i--) {
                    ItemWrapper projectImage = new ItemWrapper(false, records.get(i));

                    String filePath = records.get(i).fileName;
                    long projectSize = 0;
                    File f = new File(projectImage.source.fileName);
                    // A plain file is labelled with its length on disk.
                    if (f.exists()) {
                        projectSize = f.length();
                        projectImage.label = ScreenUtils.formatSize(projectSize);
                    } else {
                        // Not a plain file: read the size through the content resolver.
                        try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(filePath))) {
                            // Here the label is built from available(), the byte count the stream
                            // reports as readable right away.
                            int availableBytes = in.available();
                            projectImage.label = ScreenUtils.formatSize(availableBytes);
                        } catch (Exception e) {
                            // If the URI cannot be opened the item is still listed, labelled with
                            // a size of zero.
                            projectImage.label = ScreenUtils.formatSize(projectSize);
                        }
                    }

                    loaded.add(projectImage);
                }

                host.getPostHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            projects.addAll(loaded);
                            // The adapter is notified only when items arrived; for an empty result
                            // reloadProjects already notified after clearing, and the list is
                            // hidden behind the empty view.
                            if (projects.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.INVISIBLE);

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.INVISIBLE);
                            }

                            swipeLayout.setRefreshing(false);
                        }
                    });

                // This runs right after the view update is posted, so the host is told the data is
                // loaded before that runnable may have run.
                host.notifyDataLoaded();
            }
        };

    // Opens the selected project only if its background and sticker image files are still there.
    public Runnable validateProjectTask =
        new Runnable() {
            @Override
            public void run() {
                try {
                    host.getPostHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.VISIBLE);
                            }
                        });

                    // A sticker window view built only to read the saved state, never shown, gives
                    // the background and sticker image sources to check.
                    StickerWindowViewImpl testView = new StickerWindowViewImpl(getContext(), null);
                    testView.importState(selectedItem.source.filePath);
                    ImageSource bgSource = testView.getBackgroundImage().getSource();

                    boolean hasError = false;
                    // The background counts as broken only when it has an image whose source file
                    // is missing; a missing background is not an error, and then the stickers are
                    // checked.
                    if (testView.getBackgroundImage().hasImage() && !AndroidUtils.fileExists(bgSource.getSource())) {
                        hasError = true;
                    } else {
                        for (Sticker sticker : testView.getListStickerItem()) {
                            if (sticker instanceof StickerItem) {
                                ImageSource imageSource = ((StickerItem) sticker).getImage();
                                // Only stickers whose image is a FileImageSource are checked;
                                // other image sources pass without a file test, and the first
                                // missing file stops the loop.
                                if (imageSource instanceof FileImageSource && !AndroidUtils.fileExists(((FileImageSource) imageSource).getPathOrEmpty())) {
                                    hasError = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (hasError) {
                        host.getPostHandler().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.setVisibility(View.INVISIBLE);
                                    showCannotOpenError(SavedProjectFragment.this);
                                }
                            });
                    } else {
                        AppHost screenState = host.getScreenState();
                        MyImageScreenActivity parent = (MyImageScreenActivity) host;
                        ((ScreenStateManager) screenState)
                            .onMyImagePicked(parent, String.valueOf(selectedItem.source.progress));
                    }
                } catch (Exception e) {
                    host.getPostHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.INVISIBLE);
                                showCannotOpenError(SavedProjectFragment.this);
                            }
                        });
                } finally {
                    // Runs on every path, so the host is told the work is done whether the project
                    // opened, failed the check or threw.
                    host.notifyDataLoaded();
                }
            }
        };

    public final void applyLayoutMode() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.removeItemDecoration(gridDecoration);
        recyclerView.removeItemDecoration(listDecoration);

        RecyclerView.LayoutManager layoutManager;
        PhotoGridAdapter.GridSpacingDecoration decoration;
        // Grid mode forces names and sizes off and list mode forces them on, overriding earlier
        // setNameVisible and setSizeVisible calls.
        if (gridMode) {
            selectMode = false;
            checkMode = false;

            float sizeGrid = getResources().getDimension(R.dimen.size_item_photo_grid);
            int padding = (int) getResources().getDimension(R.dimen.gallery_item_padding);
            // The grid is computed for the screen width minus padding on both sides; for example a
            // 1080 px screen with 16 px padding passes 1048 px.
            int[] gridSize = ScreenUtils.calculateGrid((int) sizeGrid, ScreenUtils.getScreenWidth() - padding * 2);
            int numColumns = gridSize[0];
            int itemSize = gridSize[1];

            // The grid decoration is created once with the column count of its first use and
            // reused afterwards.
            if (gridDecoration == null) {
                gridDecoration = new PhotoGridAdapter.GridSpacingDecoration(numColumns, gridMode);
            }
            decoration = gridDecoration;

            layoutManager = new GridLayoutManager(getContext(), numColumns);

            adapter = new PhotoGridAdapter(getContext(), projects, itemSize, padding, gridMode, selectMode, checkMode, this);
            recyclerView.setPadding(padding, 0, padding, 0);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            selectMode = true;
            checkMode = true;
            if (listDecoration == null) {
                listDecoration = new PhotoGridAdapter.GridSpacingDecoration(0, gridMode);
            }

            decoration = listDecoration;
            layoutManager = new LinearLayoutManager(getContext());

            adapter = new PhotoGridAdapter(getContext(), projects, 0, 0, gridMode, selectMode, checkMode, this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setPadding(0, 0, 0, 0);
            recyclerView.addItemDecoration(decoration);
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onImageDeleted() {}

    /**
     * Nothing is shown if the fragment has no fragment manager; the fragment becomes the dialog's
     * callback, so its onConfirm and onCancel receive the user's answer.
     */
    public static void showCannotOpenError(SavedProjectFragment fragment) {
        if (fragment.getFragmentManager() != null) {
            ConfirmDialog dialog = ConfirmDialog.newInstance("", fragment.getResources().getString(R.string.common_txt_cannot_open_project));
            dialog.callback = fragment;
            dialog.show(fragment.getFragmentManager(), ConfirmDialog.class.getSimpleName());
        }
    }

    @Override
    public void onConfirm() {
        if (selectedItem == null) {
            return;
        }

        // The index is read before removal so notifyItemRemoved gets the old position; for example
        // deleting the second of three projects notifies position 1 and leaves two.
        int index = projects.indexOf(selectedItem);
        projects.remove(selectedItem);
        // The table row is deleted by the record's progress field, while the folder to remove
        // comes from its status field.
        projectTable.deleteById(selectedItem.source.progress);

        String projectPath = selectedItem.source.status;

        File projectBundle = new File(projectPath);

        // The project folder is emptied before File.delete removes the folder itself.
        AndroidUtils.deleteDirectoryContents(projectPath);
        projectBundle.delete();

        // An index of -1 means the item was no longer in the list, so no removal is announced to
        // the adapter.
        if (adapter != null && index != -1) {
            adapter.notifyItemRemoved(index);
        }
        selectedItem = null;

        // After deleting the last project, the list is hidden and the empty view shown, the same
        // as an empty load.
        if (projects.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel() {}
}
