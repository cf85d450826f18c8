/*
 * Shows the saved images from the tbl_my_image table in a swipe-to-refresh view that switches
 * between grid and list layouts. In onActivityCreated the activity, if it is a ScreenHost, takes
 * this fragment as its settings listener and supplies the handlers. reloadImages clears the shared
 * images list and posts loadMyImagesTask, which reads the table, drops records whose image cannot
 * be opened, refills the list and then posts the view updates through getPostHandler.
 * applyLayoutMode builds a new adapter over that same list on every layout change, and a tapped
 * item opens the detail activity at its position.
 */
package app.gallery.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.textart.activities.MyImageDetailScreenActivity;
import com.example.textart.activities.MyImageScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import app.background.chooser.PhotoGalleryAdapter;
import app.cache.table.ImageTable;
import app.cache.table.TableManager;
import app.source.image.ScreenState;
import app.screen.handler.ScreenStateManager;
import app.storage.SavedProject;
import app.storage.ScreenUtils;
import app.timer.AppHost;
import app.ui.fragment.LayoutFragment;
import app.ui.filelist.DateItem;
import app.ui.filelist.FileItem;
import app.storage.model.TimestampedPair;
import app.util.compat.AndroidUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyImageFragment extends LayoutFragment
    implements PhotoGalleryAdapter.OnPhotoClickListener, MyImageScreenActivity.SettingsListener {

    public ScreenHost host;
    public SwipeRefreshLayout swipeLayout;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public PhotoGalleryAdapter adapter;
    public PhotoGalleryAdapter.PhotoItemDecoration gridDecoration;
    public PhotoGalleryAdapter.PhotoItemDecoration listDecoration;

    /**
     * True selects the grid layout; setListMode stores its argument here unchanged, so true means
     * grid despite the method name.
     */
    public boolean gridLayout = true;
    public boolean selectMode = false;
    public boolean checkMode = false;

    /**
     * Looked up by table name once, when the fragment is constructed; the cast assumes the
     * registered table for that name is an ImageTable.
     */
    public ImageTable myImageTable = (ImageTable) TableManager.getInstance().tableByName("tbl_my_image");
    /**
     * Shared with every adapter built by applyLayoutMode, so clearing or filling this list changes
     * what the adapter shows once it is notified.
     */
    public List<DateItem> images = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host is only assigned when the activity is a ScreenHost, and reloadImages needs it,
        // so the first load happens only in that case.
        if (getActivity() instanceof ScreenHost) {
            host = (ScreenHost) getActivity();
            host.setListener(this);

            reloadImages();
        }
    }

    @Override
    public void setListMode(boolean mode) {
        gridLayout = mode;
        applyLayoutMode();
    }

    @Override
    public void setNameVisible(boolean isVisible) {
        // The adapter flag is changed and redrawn in place, but the next applyLayoutMode
        // overwrites checkMode from the layout choice.
        checkMode = isVisible;
        if (adapter != null) {
            adapter.showName = isVisible;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setSizeVisible(boolean isVisible) {
        selectMode = isVisible;
        if (adapter != null) {
            adapter.showSize = isVisible;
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

        swipeLayout = view.findViewById(R.id.fragment_saved_project_swipe_layout);
        swipeLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadImages();
                }
            });
    }

    @Override
    public void onImageDeleted() {
        reloadImages();
    }

    @Override
    public void onItemClick(DateItem item, int position) {
        // The casts require the host to be a MyImageScreenActivity and its screen state to be a
        // ScreenStateManager.
        AppHost screenState = host.getScreenState();
        MyImageScreenActivity parent = (MyImageScreenActivity) host;
        ScreenStateManager stateManager = (ScreenStateManager) screenState;
        if (stateManager.currentState() == ScreenState.MY_IMAGE_SCREEN_STATE) {
            // The detail state is pushed before the activity starts, so the state stack already
            // names the detail screen when it opens; in any other current state the tap only logs.
            stateManager.stateStack.add(ScreenState.MY_IMAGE_DETAIL_SCREEN_STATE);
            Intent intent = new Intent(parent, MyImageDetailScreenActivity.class);
            intent.putExtra("IMAGE_POSITION", position);
            parent.startActivity(intent);
        }
        stateManager.logState("historyMyImagePickedImage");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        applyLayoutMode();
    }

    /**
     * Precondition: host must already be set. Clearing and notifying first empties the view right
     * away, so stale rows do not show while the load runs.
     */
    public final void reloadImages() {
        images.clear();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
        }

        // Removing any queued copy before posting means several quick refreshes queue only one run
        // of the task.
        host.getHandler().removeCallbacks(loadMyImagesTask);
        host.getHandler().post(loadMyImagesTask);
    }

    // Loads saved images newest first; records whose image can no longer be read are removed.
    public Runnable loadMyImagesTask = new Runnable() {
        @Override
        public void run() {
            // With no context the fragment is detached, so the task stops before reading the table
            // or touching views.
            if (getContext() == null) {
                return;
            }

            List<TimestampedPair> records = myImageTable.findAll();
            // Walks the records from the end of the list backwards, so the last record findAll
            // returns is shown first.
            for (int i = records.size() - 1; i >= 0; i--) {
                String projectPath = records.get(i).path;
                String filePath = records.get(i).name;
                String fileUri = records.get(i).name;
                long insertTime = records.get(i).time;

                boolean isAvailable = true;
                // The stored name is tried first as a file path; if that file exists it is turned
                // into a media URI string for display.
                File f = new File(filePath);
                if (f.exists()) {
                    fileUri = AndroidUtils.getMediaUriForFile(getContext(), f).toString();
                } else {
                    try {
                        // Otherwise the name is treated as a content URI and opened through the
                        // content resolver just to test that it can be read.
                        try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(fileUri))) {
                            // A stream reporting zero available bytes counts as unreadable: the
                            // record is deleted and the image is left out of the list.
                            if (in.available() == 0) {
                                deleteImageRecord(MyImageFragment.this, filePath);
                                isAvailable = false;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure to open or read also deletes the record by its file path, so
                        // broken entries are removed from the table while loading.
                        deleteImageRecord(MyImageFragment.this, filePath);
                        e.printStackTrace();
                        isAvailable = false;
                    }
                }

                if (isAvailable) {
                    // The stored name is kept as the item's name while fileUri, the media URI or
                    // the original string, is what the item displays.
                    SavedProject image = new SavedProject(insertTime, fileUri, records.get(i).name, "", projectPath, 0);
                    FileItem fileItem = new FileItem(image);
                    images.add(fileItem);
                }
            }

            host.notifyDataLoaded();
            host.getPostHandler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The empty view is shown only when no readable image was found, for
                        // example when every record failed the checks above.
                        if (images.size() > 0) {
                            emptyView.setVisibility(View.INVISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        swipeLayout.setRefreshing(false);
                    }
                });
        }
    };

    /**
     * Deletion errors are logged and swallowed, so one failing record does not stop the load loop.
     */
    public static void deleteImageRecord(MyImageFragment fragment, String filePath) {
        try {
            fragment.myImageTable.deleteByKey(filePath);
        } catch (Exception e) {
            Log.d("error", "" + e.getMessage());
        }
    }

    /**
     * Requires recyclerView to be bound; it runs from onViewCreated and again on every setListMode
     * call.
     */
    public final void applyLayoutMode() {
        recyclerView.setHasFixedSize(true);
        // Both decorations are removed before one is added back, so switching modes never leaves
        // two spacing decorations attached.
        recyclerView.removeItemDecoration(gridDecoration);
        recyclerView.removeItemDecoration(listDecoration);

        RecyclerView.LayoutManager layoutManager;
        PhotoGalleryAdapter.PhotoItemDecoration decoration;
        if (gridLayout) {
            // Grid mode forces names and sizes off and list mode forces them on, overriding
            // earlier setNameVisible and setSizeVisible calls.
            checkMode = false;
            selectMode = false;

            float sizeGrid = getResources().getDimension(R.dimen.size_item_photo_grid);
            int padding = (int) getResources().getDimension(R.dimen.gallery_item_padding);
            // The grid is computed for the screen width minus padding on both sides; for example a
            // 1080 px screen with 16 px padding passes 1048 px.
            int[] gridSize = ScreenUtils.calculateGrid((int) sizeGrid, ScreenUtils.getScreenWidth() - padding * 2);
            int numColumns = gridSize[0];
            int itemSize = gridSize[1];

            // The grid decoration is created once with the column count of its first use and is
            // reused afterwards, even if the count changes.
            if (gridDecoration == null) {
                gridDecoration = new PhotoGalleryAdapter.PhotoItemDecoration(numColumns, false, gridLayout);
            }
            decoration = gridDecoration;

            layoutManager = new GridLayoutManager(getContext(), numColumns);

            adapter =
                new PhotoGalleryAdapter(
                    getContext(), images, this, itemSize, padding, gridLayout, selectMode, checkMode);
            recyclerView.setPadding(padding, 0, padding, 0);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(decoration);
        } else {
            checkMode = true;
            selectMode = true;
            if (listDecoration == null) {
                listDecoration = new PhotoGalleryAdapter.PhotoItemDecoration(0, false, gridLayout);
            }

            decoration = listDecoration;
            layoutManager = new LinearLayoutManager(getContext());

            adapter = new PhotoGalleryAdapter(getContext(), images, this, 0, 0, gridLayout, selectMode, checkMode);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setPadding(0, 0, 0, 0);
            recyclerView.addItemDecoration(decoration);
        }

        recyclerView.setAdapter(adapter);
    }
}
