/*
 * Lets the user pick a background for the editor from saved projects, solid colors, a transparent
 * option, online photo categories, and recently used or downloaded images. Database reads and the
 * network check run as Runnables on the background handler, and their results are posted to
 * BaseApplication.mainHandler before any list, adapter or view is touched. Each selection listener
 * stores its section in backgroundSource, and calls hideSourceViews on the previous section so
 * that only one selection is live. The next button then passes that selection to
 * ScreenStateManager.onBackgroundImagePicked. setupViews must run before setupData, because
 * setupData uses the view fields that setupViews assigns.
 */
package com.example.textart.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.common.BaseApplication;
import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.impl.StickerWindowViewImpl;

import app.util.compat.AndroidUtils;
import app.permission.PermissionActivity;
import app.ui.dialog.ConfirmDialog;
import app.storage.model.DownloadRecord;
import app.storage.model.StringPair;
import app.storage.model.TextHolder;
import app.cache.table.BackgroundTable;
import app.cache.table.ProjectTable;
import app.cache.table.RecentBackgroundDao;
import app.cache.table.TableManager;
import app.download.BackgroundCallback;
import app.download.DownloadHub;
import app.download.ListCallback;
import app.source.image.FileImageSource;
import app.source.image.ScreenState;
import app.screen.handler.BackgroundRefreshReceiver;
import app.screen.handler.ScreenStateManager;
import app.background.chooser.ColorAdapter;
import app.background.chooser.GroupAdapter;
import app.background.chooser.OnlinePhotoAdapter;
import app.background.chooser.ProjectBackgroundAdapter;
import app.background.chooser.RecentPhotoAdapter;
import app.ui.filelist.FolderWrapper;
import app.ui.filelist.ItemWrapper;
import app.ui.filelist.SettingsWrapper;
import app.storage.QualityLevel;
import app.storage.ScreenUtils;
import sticker.api.ImageSource;
import sticker.api.Sticker;
import sticker.api.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen whose selection state is spread across several fields: backgroundSource, selectedItem,
 * selectedImage, savedIndex, pendingDownload, and selectedPosition/selectedGroup. Each listener
 * and hideSourceViews keep these in step. Navigation away from this screen happens only while
 * ScreenStateManager reports CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE as the current state.
 */
public class ChooseBackgroundScreenActivity extends PermissionActivity
        implements View.OnClickListener {

    public static final int INIT_INDEX = 0;


    /**
     * The three tables are looked up by name from the TableManager singleton when the activity is
     * constructed, and cast to their concrete types. The load tasks read them later on the
     * background handler.
     */
    public final ProjectTable projectTable = (ProjectTable) TableManager.getInstance().tableByName("tbl_project");
    public final RecentBackgroundDao recentlyTable = (RecentBackgroundDao) TableManager.getInstance().tableByName("tbl_recently_background");
    public final BackgroundTable downloadedTable = (BackgroundTable) TableManager.getInstance().tableByName("tbl_downloaded_background");
    /**
     * These backing lists are shared by reference with the adapters built in setupData and
     * onListLoaded. They are only mutated on the main thread, and each change is followed by a
     * notify call on the matching adapter.
     */
    public List<ItemWrapper> projectItems = new ArrayList<>();
    /**
     * Category names visible in the online list. They grow in batches taken from
     * pendingOnlineItems by appendOnlineBatch.
     */
    public List<String> onlineItems = new ArrayList<>();
    public List<FolderWrapper> recentlyItems = new ArrayList<>();
    public List<FolderWrapper> downloadedItems = new ArrayList<>();

    public ImageTouchView transparentImageLayout;

    public LinearLayout transparentNextLayout;

    public RecyclerView colorRecyclerView;
    public RecyclerView projectRecyclerView;
    public RecyclerView onlineRecyclerView;
    public RecyclerView recentlyRecyclerView;
    public RecyclerView downloadedRecyclerView;

    public ImageView trashButton;

    public ImageView searchButton;
    public ImageView transparentHolder;
    public BroadcastReceiver connectivityReceiver;

    public TextView projectText;
    public TextView retryButton;

    public ConstraintLayout noInternetLayout;
    public LinearLayout recentlyHeader;
    public LinearLayout downloadedHeader;

    public TextView showMoreRecentlyButton;
    public TextView showMoreDownloadedButton;


    public LinearLayout loadingLayout;


    public ProjectBackgroundAdapter projectAdapter;
    public GroupAdapter onlineAdapter;
    public ColorAdapter colorAdapter;
    /**
     * Adapter of the online group that holds the last clicked photo. Its selection is cleared when
     * another online photo is clicked, even one in a different group, or when the user switches to
     * another section.
     */
    public OnlinePhotoAdapter selectedAdapter;
    public RecentPhotoAdapter recentlyAdapter;
    public RecentPhotoAdapter downloadedAdapter;

    /**
     * Project row chosen in the project list. It is read by the next button and by the delete
     * dialog, and set to null after a delete.
     */
    public ItemWrapper selectedItem;
    /**
     * Image file chosen from the online, recently or downloaded sections. It stays null while an
     * online photo is still downloading, so pressing next in the online section shows the no-item
     * toast.
     */
    public FileImageSource selectedImage;

    public NestedScrollView scrollView;
    /**
     * The camera click stores these two values before asking for permission. onPermissionsGranted
     * checks them to decide whether to open the camera once access is granted.
     */
    public MainActivity.PendingAction pendingSource = MainActivity.PendingAction.NONE;
    public MainActivity.MenuTarget pendingCameraMode = MainActivity.MenuTarget.NONE;

    /**
     * True only while the most recent online click started a download. Every other selection
     * clears it, so a download that finishes late cannot replace the user's newer choice.
     */
    public boolean pendingDownload;

    /**
     * Section of the current selection. Starts as none in setupData. The next button switches on
     * it to decide what to hand to ScreenStateManager.
     */
    public BackgroundSource backgroundSource;

    /**
     * Index of the chosen color. Integer.MIN_VALUE means no color is chosen; it is reset to that
     * by hideSourceViews. A color click with a null view stores -1 instead.
     */
    public int savedIndex = Integer.MIN_VALUE;

    /**
     * Project record that checkStickerTask validates before opening. It is set by the next button
     * just before the task is posted.
     */
    public DownloadRecord pendingProject;



    /**
     * Runs on the background handler. It reads every project row and posts either the populated
     * list or hidden project views to the main thread.
     */
    public final Runnable loadProjectsTask = new Runnable() {
        @Override
        public void run() {
            final List<DownloadRecord> temp = projectTable.findAll();
            // Records are added in reverse of the order findAll returns them.
            if (temp.size() > 0) {
                // Counting i down from size walks the rows backwards. For rows A, B, C from
                // findAll, the list becomes C, B, A.
                int i = temp.size();
                final List<ItemWrapper> loaded = new ArrayList<>();
                while (--i >= 0) {
                    loaded.add(new ItemWrapper(false, temp.get(i)));
                }

                // The rows are read on the background handler; the list, views and the adapter
                // are only touched inside posts to the main handler.
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are appended to whatever projectItems already holds, and
                        // notifyDataSetChanged redraws the whole list. The adapter is normally
                        // already attached by setupData, because the task is posted after the
                        // adapter is created.
                        projectItems.addAll(loaded);
                        projectRecyclerView.setVisibility(View.VISIBLE);
                        projectText.setVisibility(View.VISIBLE);

                        if (projectAdapter != null) {
                            projectAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        projectRecyclerView.setVisibility(View.GONE);
                        projectText.setVisibility(View.GONE);
                    }
                });

            }
            // Called after the post is queued, not after it runs, so it may execute before the
            // views are updated on the main thread.
            notifyDataLoaded();

        }
    };


    /**
     * Checks the network from the background handler. The retry button reposts this task after
     * removing any queued copy, so at most one copy waits in the queue.
     */
    public final Runnable loadOnlineTask = new Runnable() {
        @Override
        public void run() {
            if (!ScreenUtils.isNetworkAvailable()) {
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the no-internet panel is shown here. The online list keeps whatever
                        // visibility it had before.
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every online category is listed by its enum name
                        List<String> categories = new ArrayList<>();
                        for (DownloadHub.Category category : DownloadHub.Category.values()) {
                            categories.add(category.name());
                        }
                        // The callback is invoked directly on the main thread with the fixed
                        // category list, and no request is made here. That is why onError cannot
                        // be reached from this path.
                        onlineCallback.onListLoaded(categories);
                        noInternetLayout.setVisibility(View.GONE);
                    }
                });

            }
            notifyDataLoaded();

        }
    };


    /**
     * Loads recent backgrounds, stored as file paths in TextHolder.text. Paths whose files no
     * longer exist are pruned from the table while the list is being built.
     */
    public final Runnable loadRecentlyTask = new Runnable() {
        @Override
        public void run() {
            final List<TextHolder> temp = recentlyTable.findAll();
            if (temp.size() == 0) {
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recentlyHeader.setVisibility(View.GONE);
                        recentlyRecyclerView.setVisibility(View.GONE);
                    }
                });
            } else {
                // The rows are walked backwards, as in the project task. Only files that still
                // exist become FolderWrapper items.
                int i = temp.size();
                final List<FolderWrapper> loaded = new ArrayList<>();
                while (--i >= 0) {
                    File file = new File(temp.get(i).text);
                    if (file.exists()) {
                        loaded.add(new FolderWrapper(new FileImageSource(file)));
                    } else {
                        // The row is deleted by its path, the same value used as the key when
                        // recent backgrounds are added.
                        recentlyTable.deleteByKey(temp.get(i).text);
                    }

                }

                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The header and list are shown only if at least one file survived
                        // pruning. For example, three stored rows whose files were all deleted
                        // leave both views hidden.
                        recentlyItems.addAll(loaded);
                        if (recentlyItems.size() > 0) {
                            recentlyHeader.setVisibility(View.VISIBLE);
                            recentlyRecyclerView.setVisibility(View.VISIBLE);

                            if (recentlyAdapter != null) {
                                recentlyAdapter.notifyDataSetChanged();
                            }
                        } else {
                            recentlyHeader.setVisibility(View.GONE);
                            recentlyRecyclerView.setVisibility(View.GONE);

                        }
                    }
                });
            }
            notifyDataLoaded();

        }
    };

    /**
     * Loads downloaded backgrounds from StringPair rows, where second is the file path and first
     * is the key used for deletion.
     */
    public final Runnable loadDownloadedTask = new Runnable() {
        @Override
        public void run() {
            final List<StringPair> temp = downloadedTable.findAll();

            if (temp.size() == 0) {
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadedHeader.setVisibility(View.GONE);
                        downloadedRecyclerView.setVisibility(View.GONE);
                    }
                });
            }
            else {
                int i=temp.size();
                final List<FolderWrapper> loaded = new ArrayList<>();
                while (--i>=0){
                    File file = new File(temp.get(i).second);
                    if(file.exists()){
                        loaded.add(new FolderWrapper(new FileImageSource(file)));
                    }else{
                        // Missing files are removed by key (first), not by path (second), unlike
                        // the recently table.
                        downloadedTable.deleteByKey(temp.get(i).first);
                    }
                }

                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadedItems.addAll(loaded);
                        if(downloadedItems.size()>0) {
                            downloadedHeader.setVisibility(View.VISIBLE);
                            downloadedRecyclerView.setVisibility(View.VISIBLE);

                            if(downloadedAdapter!=null) {
                                downloadedAdapter.notifyDataSetChanged();
                            }
                        }else{
                            downloadedHeader.setVisibility(View.GONE);
                            downloadedRecyclerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
            notifyDataLoaded();

        }
    };

    /**
     * Selecting a recent image clears any other section's selection and stores the image file. It
     * hides the trash button, because only projects can be deleted.
     */
    public final RecentPhotoAdapter.RecentPhotoSelectListener recentlyClickListener = new RecentPhotoAdapter.RecentPhotoSelectListener() {
        @Override
        public void onRecentPhotoSelected(FolderWrapper item, int index) {
            // hideSourceViews is skipped when the user is staying in the same section. In that
            // case the adapter's own selection handling applies.
            if (backgroundSource != BackgroundSource.recently) {
                hideSourceViews(backgroundSource);
            }
            // Clearing pendingDownload stops an online download that is still running from taking
            // over the selection when it finishes.
            pendingDownload = false;
            trashButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            transparentNextLayout.setVisibility(View.VISIBLE);
            backgroundSource = BackgroundSource.recently;
            selectedImage = item.source;
            item.selectedFlag = true;
            if (recentlyAdapter != null) {
                recentlyAdapter.notifyItemChanged(index);
            }

        }
    };

    /**
     * Same flow as the recently listener, but it marks the downloaded section and notifies the
     * downloaded adapter.
     */
    public final RecentPhotoAdapter.RecentPhotoSelectListener downloadedClickListener = new RecentPhotoAdapter.RecentPhotoSelectListener() {
        @Override
        public void onRecentPhotoSelected(FolderWrapper item, int index) {
            if (backgroundSource != BackgroundSource.downloaded) {
                hideSourceViews(backgroundSource);
            }
            pendingDownload = false;
            trashButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            transparentNextLayout.setVisibility(View.VISIBLE);
            backgroundSource = BackgroundSource.downloaded;
            selectedImage = item.source;
            item.selectedFlag = true;

            if (downloadedAdapter != null) {
                downloadedAdapter.notifyItemChanged(index);
            }
        }


    };

    /**
     * Category names not yet shown. appendOnlineBatch moves them into onlineItems as the user
     * scrolls near the bottom.
     */
    public ArrayList<String> pendingOnlineItems = new ArrayList<>();


    /**
     * Receives the category list. Both lists are cleared first, so a retry starts the visible list
     * again from the first batch.
     */
    public final ListCallback<String> onlineCallback = new ListCallback<String>() {

        @Override
        public void onListLoaded(List<String> list) {
            onlineItems.clear();
            pendingOnlineItems.clear();
            onlineRecyclerView.setVisibility(View.VISIBLE);
            pendingOnlineItems.addAll(list);
            // The first batch is moved before the new adapter exists. Any notify call here goes to
            // the previous adapter, or is skipped when there is none, and the new adapter below
            // reads the already filled list.
            appendOnlineBatch(ChooseBackgroundScreenActivity.this);


            onlineAdapter = new GroupAdapter(ChooseBackgroundScreenActivity.this, onlineItems, onlineItemListener, onlineClickListener);
            onlineRecyclerView.setLayoutManager(new LinearLayoutManager(ChooseBackgroundScreenActivity.this, LinearLayoutManager.VERTICAL, false));
            onlineRecyclerView.setAdapter(onlineAdapter);
        }

        @Override
        public void onError(int code) {
            onlineRecyclerView.setVisibility(View.GONE);
        }

        @Override
        public boolean isCancelled() {
            // Results are dropped once the activity is destroyed.
            return isDestroyed();
        }


    };

    /**
     * A project click shows the trash button and hides search, because a selected project can be
     * deleted. The chosen row is kept in selectedItem for the next and delete actions.
     */
    public final ProjectBackgroundAdapter.ProjectSelectListener projectClickListener = new ProjectBackgroundAdapter.ProjectSelectListener() {
        @Override
        public void onProjectSelection(ItemWrapper item, int index, ProjectBackgroundAdapter adapter, View view) {


            if (backgroundSource != BackgroundSource.project) {
                hideSourceViews(backgroundSource);
            }
            pendingDownload = false;
            trashButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
            transparentNextLayout.setVisibility(View.VISIBLE);
            backgroundSource = BackgroundSource.project;
            selectedItem = item;

            // Unlike the recent listeners, this uses the adapter passed into the callback rather
            // than the projectAdapter field.
            adapter.notifyItemChanged(index);
        }

    };

    /**
     * Color clicks are ignored when the index equals savedIndex, so a second tap on the chosen
     * color does not notify the adapter again.
     */
    public final ColorAdapter.ColorSelectionListener colorClickListener = new ColorAdapter.ColorSelectionListener() {

        @Override
        public void onColorSelection(int selected, View view, ColorAdapter adapter) {
            if (savedIndex != selected) {
                if (backgroundSource != BackgroundSource.color) {
                    hideSourceViews(backgroundSource);
                }
                pendingDownload = false;
                // A null view records -1 and hides the next layout. Since -1 is not
                // Integer.MIN_VALUE, the next button still treats the color section as chosen.
                savedIndex = view != null ? selected : -1;
                backgroundSource = BackgroundSource.color;

                transparentNextLayout.setVisibility(view != null ? (View.VISIBLE) : (View.GONE));
                trashButton.setVisibility(View.INVISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                adapter.notifyItemChanged(selected);
            }
        }
    };

    /**
     * Handles taps on online photos across all groups. A photo that is already downloaded is
     * selected at once. Otherwise its file is fetched first, and it is selected only if it is
     * still the latest tap when the file arrives.
     */
    public final OnlinePhotoAdapter.OnOnlinePhotoClickListener onlineClickListener = new OnlinePhotoAdapter.OnOnlinePhotoClickListener() {
        @Override
        public void onOnlinePhotoSelected(final SettingsWrapper item, final int position, final OnlinePhotoAdapter adapter, final int groupIndex) {
            // The position and group are kept before the download starts so its callback can tell
            // whether this photo is still the one selected when the file arrives.
            selectedGroup = groupIndex;
            selectedPosition = position;
            // This is reset on every tap and set to true again only below, when a download starts.
            // A tap on an already downloaded photo therefore disarms earlier downloads still in
            // flight.
            pendingDownload = false;

            if (backgroundSource != BackgroundSource.online) {
                hideSourceViews(backgroundSource);
            }
            trashButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            backgroundSource = BackgroundSource.online;

            if (selectedAdapter != null) {
                selectedAdapter.clearSelection();
            }

            if (adapter != null) {
                selectedAdapter = adapter;
            }

            // Not available means the file is not yet on disk. selectedImage is cleared and next
            // is hidden until the download succeeds, and enabled marks the item as busy in the
            // adapter.
            if (!item.isAvailable()) {
                selectedImage = null;
                transparentNextLayout.setVisibility(View.GONE);
                item.enabled = true;
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
                pendingDownload = true;
                // The success and error callbacks both compare their captured position and
                // groupIndex with the current selectedPosition and selectedGroup. For example,
                // photo 3 of group 1 downloads while the user taps photo 5 of group 1 (also
                // downloading): photo 3 arrives, fails the match, and ends up unchecked.
                DownloadHub.loadBackgroundImage(item.source.label, item.source.name,
                        1920, 2, new BackgroundCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                FileImageSource source = (FileImageSource) result;
                                // Only the photo that is still selected becomes the chosen background
                                if (pendingDownload) {
                                    if (position == selectedPosition && groupIndex == selectedGroup) {
                                        item.checked = true;
                                        selectedImage = source;
                                        transparentNextLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        item.checked = false;
                                    }
                                }
                                // The file is stored on the item even when the photo is no longer
                                // selected. A later tap finds it available and skips the download.
                                item.source.fileSource = source;
                                item.enabled = false;
                                if (adapter != null) {
                                    adapter.notifyItemChanged(position);
                                }
                                // Every successful download is added to the front of the
                                // downloaded list. The header and list are revealed only if the
                                // downloaded adapter exists and both were hidden.
                                downloadedItems.add(0, new FolderWrapper(source));

                                if (downloadedAdapter != null) {
                                    downloadedAdapter.notifyItemInserted(0);
                                    if (downloadedHeader.getVisibility() == View.GONE && downloadedRecyclerView.getVisibility() == View.GONE) {
                                        downloadedHeader.setVisibility(View.VISIBLE);
                                        downloadedRecyclerView.setVisibility(View.VISIBLE);
                                    }
                                    downloadedRecyclerView.scrollToPosition(0);
                                }
                            }

                            @Override
                            public void onError(int code) {
                                // On failure the item is shown unselected; the choice is cleared
                                // only if this photo is still the one selected.
                                item.enabled = false;
                                item.checked = false;
                                if (adapter != null) {
                                    adapter.notifyItemChanged(position);
                                }
                                AndroidUtils.showToast(QualityLevel.HIGH, "Download failed!");
                                if (pendingDownload && position == selectedPosition && groupIndex == selectedGroup) {
                                    transparentNextLayout.setVisibility(View.GONE);
                                    selectedImage = null;
                                }
                            }

                            @Override
                            public boolean isCancelled() {
                                return isDestroyed();
                            }
                        });
            } else {
                transparentNextLayout.setVisibility(View.VISIBLE);
                selectedImage = item.source.fileSource;
                item.checked = true;
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    };

    /**
     * Group and position of the last tapped online photo, both -1 until the first tap. The
     * download callbacks compare against them.
     */
    public int selectedPosition = -1, selectedGroup = -1;

    /**
     * Opens the full photo list for a category. The new state is pushed on the stack before the
     * activity starts, and taps are ignored unless this screen's state is current.
     */
    public final GroupAdapter.GroupListener onlineItemListener = new GroupAdapter.GroupListener() {
        @Override
        public void onGroupSelected(String groupTitle) {

            ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
            if (stateManager.currentState() == ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE) {
                stateManager.stateStack.add(ScreenState.ONLINE_BACKGROUND_SCREEN_STATE);
                Intent intent = new Intent(ChooseBackgroundScreenActivity.this, OnlineBackgroundScreenActivity.class);
                intent.putExtra("extra_photo_group", groupTitle);
                startActivity(intent);
            }
        }
    };

    /**
     * Shared by the trash dialog and by the cannot-open-project dialog. Confirming either one
     * deletes the selected project when the project section is active.
     */
    public final ConfirmDialog.ConfirmListener deleteDialogListener = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirm() {
            if (backgroundSource == BackgroundSource.project && selectedItem != null) {
                projectItems.remove(selectedItem);
                // The row is deleted by source.progress, the same value the project open path
                // passes on as the project id.
                projectTable.deleteById(selectedItem.source.progress);

                String path = selectedItem.source.fileName;
                File file = new File(path);
                // The cached image for the path is cleared before the file is deleted, and the
                // project list is redrawn afterwards.
                AndroidUtils.clearImageCache(path);
                file.delete();
                if (projectAdapter != null) {
                    projectAdapter.notifyDataSetChanged();
                }
                selectedItem = null;
                if (trashButton != null) {
                    trashButton.setVisibility(View.INVISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                }
                // Hides the project section once the last project is removed, matching what
                // loadProjectsTask does when no rows exist.
                if (projectItems.size() == 0) {
                        projectRecyclerView.setVisibility(View.GONE);
                        projectText.setVisibility(View.GONE);
                }


            }
        }

        @Override
        public void onCancel() {

        }
    };

    // Opens the pending project only when its background and sticker image files still exist
    public Runnable checkStickerTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The loading panel is shown through a post because this task runs on the
                // background handler. In the shown code, only the error paths hide it again.
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                });
                // A throwaway sticker view is built off screen to read the saved project file. Any
                // exception while importing or reading it ends in the catch block as an
                // open-project error.
                StickerWindowViewImpl tempLayout = new StickerWindowViewImpl(ChooseBackgroundScreenActivity.this,null);

                tempLayout.importState(pendingProject.filePath);
                ImageSource imageSource = tempLayout.getBackgroundImage().getSource();
                // Only file-backed backgrounds are checked. Any other ImageSource type skips the
                // background check, and the stickers are checked instead.
                if (imageSource instanceof FileImageSource && !AndroidUtils.fileExists(imageSource.getSource())) {
                    BaseApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.INVISIBLE);

                            showOpenProjectError(ChooseBackgroundScreenActivity.this);
                        }
                    });
                } else {
                    // Every StickerItem whose image comes from a file must still exist on disk.
                    // The first missing file stops the scan.
                    List<Sticker> stickers = tempLayout.getListStickerItem();
                    for (Sticker sticker : stickers) {
                        if (sticker instanceof StickerItem) {
                            ImageSource itemSource = ((StickerItem) sticker).getImage();

                            if (itemSource instanceof FileImageSource) {
                                if (!AndroidUtils.fileExists(((FileImageSource) itemSource).getPathOrEmpty())) {
                                    BaseApplication.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingLayout.setVisibility(View.INVISIBLE);

                                            showOpenProjectError(ChooseBackgroundScreenActivity.this);
                                        }
                                    });
                                    // Returning from inside try still runs finally, so
                                    // notifyDataLoaded is called on every exit path.
                                    return;
                                }
                            }
                        }
                    }
                    ((ScreenStateManager) BaseApplication.appConfig).onBackgroundImagePicked(ChooseBackgroundScreenActivity.this, pendingProject.progress + "");
                }

            } catch (Exception ignored) {
                // Any failure while importing or checking files is shown as the same
                // cannot-open-project dialog.
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.INVISIBLE);

                        showOpenProjectError(ChooseBackgroundScreenActivity.this);
                    }
                });
            } finally {
                notifyDataLoaded();

            }
        }
    };

    // Moves up to five pending categories into the visible online list
    public static void appendOnlineBatch(ChooseBackgroundScreenActivity activity) {

        // Moves five names per call while at least five are pending; otherwise it moves all the
        // rest. For example, 12 categories arrive as 5, 5, then 2.
        if (!activity.pendingOnlineItems.isEmpty()) {
            int tempSize = activity.onlineItems.size();
            if (activity.pendingOnlineItems.size() >= 5) {
                activity.onlineItems.add(activity.pendingOnlineItems.remove(0));
                activity.onlineItems.add(activity.pendingOnlineItems.remove(0));
                activity.onlineItems.add(activity.pendingOnlineItems.remove(0));
                activity.onlineItems.add(activity.pendingOnlineItems.remove(0));
                activity.onlineItems.add(activity.pendingOnlineItems.remove(0));

                // The insert range starts at the old list size, so the new rows are announced at
                // the end of the list.
                if (activity.onlineAdapter != null) {
                    activity.onlineAdapter.notifyItemRangeInserted(tempSize, 5);
                }
            } else {
                // The size is read once before the loop, because each remove(0) shrinks the
                // pending list.
                int size = activity.pendingOnlineItems.size();
                for (int i=0;i<size;i++) {
                    activity.onlineItems.add(activity.pendingOnlineItems.remove(0));
                }

                if (activity.onlineAdapter != null) {
                    activity.onlineAdapter.notifyItemRangeInserted(tempSize, size);
                }
            }

        }

    }

    /**
     * The error dialog reuses deleteDialogListener. Confirming it while a project is selected
     * removes that project.
     */
    public static void showOpenProjectError(ChooseBackgroundScreenActivity activity) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("", activity.getResources().getString(R.string.common_txt_cannot_open_project));
        confirmDialog.callback = activity.deleteDialogListener;
        confirmDialog.show(activity.getSupportFragmentManager(), ConfirmDialog.class.getSimpleName());
    }

    @Override
    public void finishIfNoScreen() {
        // The connectivity receiver is registered here and unregistered in onDestroy.
        connectivityReceiver = new BackgroundRefreshReceiver(ChooseBackgroundScreenActivity.this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.finishIfNoScreen();
    }

    /**
     * Pops the state and finishes only when this screen's state is current. The state is logged in
     * every case.
     */
    public final void handleBackPress() {
        ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
        if (stateManager.currentState() == ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE) {
            stateManager.popState();
            finish();
        }

        stateManager.logState("chooserBackgroundScreenOnBack");
    }

    /**
     * The camera opens only from this screen's state, and the camera state is pushed before the
     * screen starts.
     */
    public final void openCameraScreen() {
        ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
        if (stateManager.currentState() == ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE) {

            stateManager.stateStack.add(ScreenState.CAMERA_SCREEN_STATE);
            CameraScreenActivity.openCameraScreen(this);
        }

        stateManager.logState("galleryOpenCamera");
    }

    @Override
    public void onClick(View v) {

        // Routes every view click that setupData wired to this activity.
        switch (v.getId()) {
            case R.id.chooser_background_back_btn:
                handleBackPress();
                break;
            case R.id.chooser_background_trash_btn:
                // The dialog only asks for confirmation. The delete itself happens in
                // deleteDialogListener.onConfirm, which checks the project section and
                // selectedItem again.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance("", getResources().getString(R.string.do_you_want_to_delete_this_project));
                confirmDialog.callback = deleteDialogListener;
                confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.class.getSimpleName());
                break;

            case R.id.chooser_background_next_btn:
                // No "no item" message for none, recently and downloaded
                boolean consumed = false;
                // Each case sets consumed when it handles the press. Project needs a selectedItem,
                // color needs savedIndex set, and online needs a downloaded image; otherwise the
                // no-item toast is shown.
                switch (backgroundSource) {
                    case project:
                        if (selectedItem != null) {
                            pendingProject = selectedItem.source;
                            if (pendingProject != null) {
                                // The project is checked and opened on the background handler.
                                // Removing a queued copy first means repeated taps leave only one
                                // check waiting.
                                getBackgroundHandler().removeCallbacks(checkStickerTask);
                                getBackgroundHandler().post(checkStickerTask);
                            }
                            consumed = true;
                        }
                        break;
                    case color:
                        // The color index itself is handed over. Transparent passes 0 through the
                        // same int overload.
                        if (savedIndex != Integer.MIN_VALUE) {

                            ((ScreenStateManager) BaseApplication.appConfig).onBackgroundImagePicked(this, savedIndex);

                            consumed = true;
                        }
                        break;
                    case trans:
                        ((ScreenStateManager) BaseApplication.appConfig).onBackgroundImagePicked(this, 0);

                        consumed = true;
                        break;
                    case online:
                        if (selectedImage != null) {
                            // A fresh FileImageSource is built from the path and recorded in the
                            // recent background table before the editor is opened with it.
                            FileImageSource selectedFlieImage = new FileImageSource(selectedImage.getPathOrEmpty());

                            ScreenStateManager.addRecentBackground(new TextHolder(selectedFlieImage.getPathOrEmpty()));

                            ((ScreenStateManager) BaseApplication.appConfig).onBackgroundImagePicked(this, selectedFlieImage);

                            consumed = true;
                        }

                        break;

                    case none:
                        consumed = true;
                        break;

                    // Recently and downloaded are always consumed, even with no image. A tap with
                    // nothing selected does nothing and shows no toast.
                    case recently:
                        if (selectedImage != null) {
                            FileImageSource selectedFlieImage = new FileImageSource(selectedImage.getPathOrEmpty());

                            ScreenStateManager.addRecentBackground(new TextHolder(selectedFlieImage.getPathOrEmpty()));

                            ((ScreenStateManager) BaseApplication.appConfig).onBackgroundImagePicked(this, selectedFlieImage);
                        }
                        consumed = true;

                        break;

                    case downloaded:
                        if (selectedImage != null) {
                            FileImageSource selectedFlieImage = new FileImageSource(selectedImage.getPathOrEmpty());

                            ScreenStateManager.addRecentBackground(new TextHolder(selectedFlieImage.getPathOrEmpty()));

                            ((ScreenStateManager) BaseApplication.appConfig).onBackgroundImagePicked(this, selectedFlieImage);
                        }
                        consumed = true;

                        break;
                }
                if (!consumed) {
                    AndroidUtils.showToast(QualityLevel.NORMAL, getResources().getString(R.string.no_item_select));
                }

                break;
            case R.id.chooser_background_iv_search:
                ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
                // Search opens only from this screen's state, and pushes the search state first.
                if (stateManager.currentState() == ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE) {
                    stateManager.stateStack.add(ScreenState.SEARCH_BACKGROUND_SCREEN_STATE);
                    startActivity(new Intent(ChooseBackgroundScreenActivity.this, SearchBackgroundPhotoActivity.class));
                }

                break;

            case R.id.chooser_background_retry_btn:
                // The same remove-then-post pattern keeps at most one network check queued.
                getBackgroundHandler().removeCallbacks(loadOnlineTask);
                getBackgroundHandler().post(loadOnlineTask);
                break;

            case R.id.chooser_background_transparent_image_layout:
                // The transparent holder marks this option as chosen, and hideSourceViews hides it
                // again when another section is picked.
                if (backgroundSource != BackgroundSource.trans) {
                    hideSourceViews(backgroundSource);
                }
                pendingDownload = false;
                backgroundSource = BackgroundSource.trans;
                transparentHolder.setVisibility(View.VISIBLE);
                transparentNextLayout.setVisibility(View.VISIBLE);
                trashButton.setVisibility(View.INVISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                break;
            // Both show-more buttons open the same downloaded-background screen, told apart only
            // by the title string passed in.
            case R.id.chooser_background_tv_show_more_downloaded:
                ((ScreenStateManager) BaseApplication.appConfig).openDownloadedBackground(this, getString(R.string.downloaded));
                break;
            case R.id.chooser_background_tv_show_more_recently:
                ((ScreenStateManager) BaseApplication.appConfig).openDownloadedBackground(this, getString(R.string.recently));
                break;
            case R.id.chooser_background_camera_btn:
                resumed = true;
                // Without permission, the intent is stored in pendingCameraMode and pendingSource
                // so onPermissionsGranted can finish the action.
                if (hasCameraPermission()) {
                    openCameraScreen();
                } else {
                    pendingCameraMode = MainActivity.MenuTarget.CAMERA;
                    pendingSource = MainActivity.PendingAction.CAMERA;
                    requestCameraPermission();
                }
                break;
        }
    }

    /**
     * Wires listeners, builds the adapters over the shared lists, and then posts the load tasks.
     * Posting after the adapters exist lets the tasks' notify calls reach them.
     */
    @Override
    public void setupData() {
        findViewById(R.id.chooser_background_back_btn).setOnClickListener(this);
        findViewById(R.id.chooser_background_next_btn).setOnClickListener(this);
        findViewById(R.id.chooser_background_camera_btn).setOnClickListener(this);
        transparentImageLayout.setOnClickListener(this);
        trashButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        trashButton.setVisibility(View.INVISIBLE);
        searchButton.setOnClickListener(this);
        showMoreDownloadedButton.setOnClickListener(this);
        showMoreRecentlyButton.setOnClickListener(this);

        // Starting as none means the first selection's hideSourceViews call hits the default case
        // and clears nothing.
        backgroundSource = BackgroundSource.none;

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            /**
             * Called when the scroll position of a view changes.
             *
             * @param v          The view whose scroll position has changed.
             * @param scrollX    Current horizontal scroll origin.
             * @param scrollY    Current vertical scroll origin.
             * @param oldScrollX Previous horizontal scroll origin.
             * @param oldScrollY Previous vertical scroll origin.
             */
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Measures against the last child of the scroll view. Another batch is appended
                // when its bottom is within 100 pixels of the visible bottom. For example, a
                // bottom of 2000, a height of 1200 and scrollY 750 leave 50, which triggers a
                // batch.
                View contentVIew = v.getChildAt(v.getChildCount() - 1);

                if (contentVIew.getBottom() - (v.getHeight() + scrollY) <= 100) {
                    appendOnlineBatch(ChooseBackgroundScreenActivity.this);
                }
            }
        });

        colorAdapter = new ColorAdapter(this, colorClickListener);
        colorRecyclerView.setHasFixedSize(true);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(ChooseBackgroundScreenActivity.this, LinearLayoutManager.HORIZONTAL, false));
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.addItemDecoration(new OnlinePhotoAdapter.OnlineSpacingDecoration());


        projectRecyclerView.setHasFixedSize(true);
        projectAdapter = new ProjectBackgroundAdapter(this, projectItems, projectClickListener);
        projectRecyclerView.setLayoutManager(new LinearLayoutManager(ChooseBackgroundScreenActivity.this, LinearLayoutManager.HORIZONTAL, false));
        projectRecyclerView.setAdapter(projectAdapter);
        projectRecyclerView.addItemDecoration(new OnlinePhotoAdapter.OnlineSpacingDecoration());


        recentlyAdapter = new RecentPhotoAdapter(this, recentlyItems, recentlyClickListener);
        recentlyRecyclerView.setLayoutManager(new LinearLayoutManager(ChooseBackgroundScreenActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recentlyRecyclerView.addItemDecoration(new OnlinePhotoAdapter.OnlineSpacingDecoration());
        recentlyRecyclerView.setAdapter(recentlyAdapter);

        downloadedAdapter = new RecentPhotoAdapter(this, downloadedItems, downloadedClickListener);
        downloadedRecyclerView.setLayoutManager(new LinearLayoutManager(ChooseBackgroundScreenActivity.this, LinearLayoutManager.HORIZONTAL, false));
        downloadedRecyclerView.addItemDecoration(new OnlinePhotoAdapter.OnlineSpacingDecoration());
        downloadedRecyclerView.setAdapter(downloadedAdapter);

        // Projects are loaded unless the intent asks to hide them. setupViews hides the project
        // views for the same extra.
        if (!getIntent().getBooleanExtra("HIDDEN_LIST_PROJECTS_KEY", false)) {
            getBackgroundHandler().removeCallbacks(loadProjectsTask);
            getBackgroundHandler().post(loadProjectsTask);
        }


        // Each task is removed before it is posted, so running setupData again does not queue
        // duplicates.
        getBackgroundHandler().removeCallbacks(loadRecentlyTask);
        getBackgroundHandler().post(loadRecentlyTask);

        getBackgroundHandler().removeCallbacks(loadDownloadedTask);
        getBackgroundHandler().post(loadDownloadedTask);
    }

    /**
     * Finishes only when asked to close this screen's own state.
     */
    @Override
    public void onScreenFinishRequested(ScreenState state) {
        if (state == ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE) {
            finish();
        }
    }

    /**
     * Called after a permission request. The camera opens only if access was granted and the
     * stored target is the camera; otherwise the camera request is made again.
     */
    @Override
    public void onPermissionsGranted() {
        if (pendingSource == MainActivity.PendingAction.CAMERA) {
            // The pending action is cleared before checking, and set again only on the re-request
            // path, so a grant handles the camera action once.
            pendingSource = MainActivity.PendingAction.NONE;
            if (hasCameraPermission()) {
                if (pendingCameraMode == MainActivity.MenuTarget.CAMERA) {
                    openCameraScreen();
                }
            } else {
                pendingSource = MainActivity.PendingAction.CAMERA;
                requestCameraPermission();
            }
        }
    }

    /**
     * Clears the visible selection of the section being left. It must be called before
     * backgroundSource is overwritten, so it receives the old section.
     */
    public final void hideSourceViews(BackgroundSource origin) {
        switch (origin) {
            case project:
                if (projectAdapter != null) {
                    projectAdapter.clearSelection();
                }
                break;
            case color:
                if (colorAdapter != null) {
                    colorAdapter.clearSelection();
                }
                // Resetting to Integer.MIN_VALUE makes the next button reject the color section
                // until a color is chosen again.
                savedIndex = Integer.MIN_VALUE;

                break;
            case trans:
                transparentHolder.setVisibility(View.INVISIBLE);
                break;
            case online:
                if (selectedAdapter != null) {
                    selectedAdapter.clearSelection();
                }
                break;
            case recently:

                if (recentlyAdapter != null) {
                    recentlyAdapter.clearSelection();
                }

            case downloaded:

                if (downloadedAdapter != null) {
                    downloadedAdapter.clearSelection();
                }

                break;
            default:
                break;
        }

    }

    /**
     * System back goes through the same state-checked path as the back button.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Unregisters the receiver registered in finishIfNoScreen before the base class tears down.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    /**
     * Sections a background can come from. none is the value before any selection; the next button
     * accepts it without a toast and without opening anything.
     */
    public enum BackgroundSource {

        project,

        color,

        trans,

        online,
        none,

        recently,
        downloaded
    }


    /**
     * Binds every view field used by setupData and the listeners, so it has to run first.
     */
    @Override
    public void setupViews() {
        transparentImageLayout = (ImageTouchView) findViewById(R.id.chooser_background_transparent_image_layout);
        transparentHolder = (ImageView) findViewById(R.id.chooser_background_transparent_holder_selected);
        transparentNextLayout = (LinearLayout) findViewById(R.id.chooser_background_transparent_layout_btn_next);
        projectText = (TextView) findViewById(R.id.chooser_background_project_txt);
        colorRecyclerView = (RecyclerView) findViewById(R.id.chooser_background_color_rv);
        projectRecyclerView = (RecyclerView) findViewById(R.id.chooser_background_project_rv);
        onlineRecyclerView = (RecyclerView) findViewById(R.id.chooser_background_online_rv);
        trashButton = (ImageView) findViewById(R.id.chooser_background_trash_btn);
        retryButton = (TextView) findViewById(R.id.chooser_background_retry_btn);
        noInternetLayout = (ConstraintLayout) findViewById(R.id.chooser_background_no_internet_layout);
        recentlyRecyclerView = (RecyclerView) findViewById(R.id.chooser_background_recently_rv);
        loadingLayout = (LinearLayout) findViewById(R.id.choose_background_loading_layout);
        searchButton = (ImageView) findViewById(R.id.chooser_background_iv_search);
        downloadedRecyclerView = (RecyclerView) findViewById(R.id.chooser_background_rv_downloaded_background);
        recentlyHeader = (LinearLayout) findViewById(R.id.chooser_background_ll_recently_header);
        downloadedHeader = (LinearLayout) findViewById(R.id.chooser_background_ll_downloaded_header);
        showMoreRecentlyButton = (TextView) findViewById(R.id.chooser_background_tv_show_more_recently);
        showMoreDownloadedButton = (TextView) findViewById(R.id.chooser_background_tv_show_more_downloaded);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        // Hides the project header and list up front when the intent asks for that, and setupData
        // then skips loading projects.
        if (getIntent().getBooleanExtra("HIDDEN_LIST_PROJECTS_KEY", false)) {
            projectText.setVisibility(View.GONE);
            projectRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_chooser_bacground_screen;
    }


}
