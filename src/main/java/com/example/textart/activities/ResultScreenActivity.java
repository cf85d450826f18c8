/*
 * Shows the finished picture from the text editor and lets the user share it, set it as something
 * through the system picker, save it as a named project, go back to edit or leave for home.
 * setupViews reads the parcelled ResultParams from the launching intent and binds views; setupData
 * then loads the image, wires the buttons and share strip, and posts a SaveImageRunnable to the
 * background handler. Saving a project goes through saveProject, which calls copyProjectFiles to
 * move every file the sticker state points at into its own project folder before inserting a row
 * into the project table. Navigation back or home is routed through the ScreenStateManager held in
 * BaseApplication.appConfig.
 */
package com.example.textart.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;
import sticker.api.ImageSource;
import sticker.api.Sticker;
import sticker.api.StickerItem;
import com.garterix.sticker.impl.StickerWindowViewImpl;
import app.permission.ActivityHost;
import app.ui.dialog.ConfirmDialog;
import app.storage.model.DownloadRecord;
import app.cache.table.ImageTable;
import app.cache.table.ProjectTable;
import app.cache.table.RecentAppShareDao;
import app.cache.table.TableManager;
import app.source.image.FileImageSource;
import app.source.image.ScreenState;
import app.screen.handler.ResultScreenContext;
import app.screen.handler.ResultTextCallback;
import app.screen.handler.SaveImageRunnable;
import app.screen.handler.ScreenStateManager;
import app.project.dialog.CreateProjectDialog;
import app.project.dialog.UpdateProjectDialog;
import app.ui.sharing.ShareAppAdapter;
import app.ui.sharing.model.ShareAppInfo;
import app.storage.QualityLevel;
import app.storage.ImageStorage.FolderType;
import app.storage.ImageStorage;

import app.util.compat.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultScreenActivity extends ActivityHost implements View.OnClickListener {
    /**
     * Starting suffix for project folder names, so the first folder tried is folder_0.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Project rows keyed by project name; saveProject inserts into it, and onClick and
     * generateProjectName read from it.
     */
    public final ProjectTable projectTable = (ProjectTable) TableManager.getInstance().tableByName("tbl_project");
    public RecentAppShareDao recentShareTable = (RecentAppShareDao) TableManager.getInstance().tableByName("tbl_recently_app_share");
    public List<ShareAppInfo> shareApps = new ArrayList<>();
    public ShareAppAdapter shareAdapter;

    public RecyclerView shareList;
    /**
     * Both callbacks send the saved result file as a content URI built by FileProvider, with a
     * read grant so the receiving app can open it; both do nothing until resultParams has been
     * read.
     */
    public ShareAppAdapter.ShareAppListener shareAppListener = new ShareAppAdapter.ShareAppListener() {
        @Override
        public void onAppSelected(ShareAppInfo appInfo) {
            if (resultParams == null) {
                return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ResultScreenActivity.this,
                    "com.picstextphotoeditor.addtextonphoto.provider", new File(resultParams.image.getPathOrEmpty())));
            // Pinning the package sends straight to the tapped app instead of showing a picker.
            shareIntent.setPackage(appInfo.packageName);
            try {
                startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                // the chosen app is not installed, let the user pick another one
                shareIntent.setPackage(null);
                startActivity(Intent.createChooser(shareIntent, null));
            }
        }

        @Override
        public void onGenericShare() {
            if (resultParams == null) {
                return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ResultScreenActivity.this,
                    "com.picstextphotoeditor.addtextonphoto.provider", new File(resultParams.image.getPathOrEmpty())));
            startActivity(Intent.createChooser(shareIntent, null));
        }
    };
    /**
     * Must be non-empty for saveProject to try anything; it is stored as the new row's fileName.
     */
    public String projectDir = "";
    public ResultParams resultParams;
    public ImageTable myImageTable = (ImageTable) TableManager.getInstance().tableByName("tbl_my_image");
    public ImageView resultImage;
    public RelativeLayout loadingLayout;

    /**
     * Data handed over from the editor: the rendered image file, the project name (empty when the
     * work is not yet a project) and the path of the exported sticker state.
     */
    public static class ResultParams implements Parcelable {
        public static final Creator<ResultParams> CREATOR = new Creator<ResultParams>() {
            @Override
            public ResultParams createFromParcel(Parcel in) {
                return new ResultParams(in);
            }

            @Override
            public ResultParams[] newArray(int size) {
                return new ResultParams[size];
            }
        };
        public FileImageSource image;
        public String projectName = "";
        public String directory;

        public ResultParams() {
        }

        /**
         * Fields must be read in the same order writeToParcel writes them: image, projectName,
         * directory.
         */
        public ResultParams(Parcel in) {
            image = in.readParcelable(FileImageSource.class.getClassLoader());
            projectName = in.readString();
            directory = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(image, flags);
            dest.writeString(projectName);
            dest.writeString(directory);
        }
    }

    /**
     * Builds a DownloadRecord whose url holds the chosen project name and whose filePath starts as
     * the editor's state path; copyProjectFiles rewrites filePath to the new state and sets status
     * to the project folder, and only then is the row inserted. An insert result of 0 or less
     * counts as failure, and on success the screen returns through the state manager.
     */
    public void saveProject(final String proName) {
        boolean createSuccess = !TextUtils.isEmpty(projectDir);
        if (createSuccess) {
            DownloadRecord downloadRecord = new DownloadRecord();
            downloadRecord.url = proName;
            downloadRecord.fileName = projectDir;
            downloadRecord.filePath = resultParams.directory;
            if (copyProjectFiles(downloadRecord)) {
                createSuccess = projectTable.insert(downloadRecord) > 0;
            } else {
                createSuccess = false;
            }
        }
        if (createSuccess) {
            AndroidUtils.toastResource(QualityLevel.NORMAL, R.string.create_project_completed);
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((ScreenStateManager) BaseApplication.appConfig).onResultBack(ResultScreenActivity.this);
                }
            });
        }
        if (!createSuccess) {
            AndroidUtils.showToast(QualityLevel.NORMAL, getResources().getString(R.string.save_project_failed));
        }
        // Posted to the main looper so the loading overlay is hidden on the UI thread whichever
        // thread called saveProject, and on success and failure alike.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the editor scene from record.filePath in an off-screen sticker view, copies the
     * background and every file-backed sticker image into the project folder, points the scene at
     * the copies and stores the exported state back in record.filePath. Returns false if the
     * folder cannot be made or any copy fails, leaving the record partly updated.
     */
    public boolean copyProjectFiles(final DownloadRecord record) {
        final StickerWindowViewImpl view = new StickerWindowViewImpl(this, null);
        view.importState(record.filePath);

        final ImageSource background = view.getBackgroundImage().getSource();
        String parentDir = "";
        // When status does not name an existing folder, a new numbered folder is made under the
        // project storage folder; otherwise the existing one is reused.
        if (!AndroidUtils.fileExists(record.status)) {
            parentDir = ImageStorage.instance.folderFor(FolderType.PROJECT);
            String folderName = String.format("folder_%s", DEFAULT_INDEX);
            int suffix = DEFAULT_INDEX;
            boolean exist = false;
            // find the first folder name that is not taken yet
            do {
                exist = AndroidUtils.fileExists(parentDir + File.separator + folderName);
                if (exist) {
                    folderName = String.format("folder_%s", ++suffix);
                }
            } while (exist);

            if (AndroidUtils.makeDirectories(parentDir, folderName)) {
                parentDir = parentDir + File.separator + folderName;
            } else {
                // An empty path makes the existence check below fail, so the method returns false.
                parentDir = "";
            }
        } else {
            parentDir = record.status;
        }

        // Maps each source path to its path in the project folder, so a file used by the
        // background and by stickers, or by several stickers, is copied only once.
        final Map<String, String> listCopy = new HashMap<>();
        if (!AndroidUtils.fileExists(parentDir)) {
            return false;
        } else {
            record.status = parentDir;
            if (background instanceof FileImageSource) {
                final String backgroundPath = ((FileImageSource) background).getPathOrEmpty();

                final String newPath = parentDir + File.separator + new File(backgroundPath).getName();

                listCopy.put(backgroundPath, newPath);

                // Copying is skipped when the file already sits in the project folder under that
                // path, as on a repeat save into the same folder.
                if (!TextUtils.equals(backgroundPath, newPath) && !AndroidUtils.copyFile(new File(backgroundPath), new File(newPath))) {
                    return false;
                }

                // The scene is pointed at the copy so the exported state no longer refers to the
                // old location.
                view.getBackgroundImage().setSource(new FileImageSource(newPath));
            }

            // copy stickers
            for (Sticker sticker : view.getListStickerItem()) {
                if (sticker instanceof StickerItem) {
                    final StickerItem textSticker = (StickerItem) sticker;
                    final ImageSource stickerSource = textSticker.getImage();
                    if (stickerSource instanceof FileImageSource) {
                        final String stickerPath = ((FileImageSource) stickerSource).getPathOrEmpty();

                        if (!listCopy.containsKey(stickerPath)) {
                            final String newPath = parentDir + File.separator + new File(stickerPath).getName();

                            listCopy.put(stickerPath, newPath);
                            if (!TextUtils.equals(stickerPath, newPath) && !AndroidUtils.copyFile(new File(stickerPath), new File(newPath))) {
                                return false;
                            }
                            textSticker.setImage(new FileImageSource(newPath));
                        } else {
                            // Already copied earlier in this pass: only reuse the recorded
                            // destination.
                            final String newPath = listCopy.get(stickerPath);
                            textSticker.setImage(new FileImageSource(newPath));
                        }
                    }
                }
            }
            // The exported state now refers only to files inside the project folder and becomes
            // the stored filePath.
            String state = view.exportState();
            record.filePath = state;
            return true;
        }
    }

    /**
     * Without params there is nothing to lose, so home opens at once; otherwise a yes/no dialog
     * warns that edits can be lost, with different wording depending on whether the work is
     * already a named project, and confirming goes back through the state manager.
     */
    public final void showExitDialog() {
        if (resultParams != null) {
            String hintMsg = "";
            if (resultParams.projectName.isEmpty()) {
                hintMsg = getResources().getString(R.string.save_image_go_to_home_des);
            } else {
                hintMsg = getResources().getString(R.string.save_image_go_to_home_des1);
            }
            final String strNo = getResources().getString(R.string.no);
            final String strYes = getResources().getString(R.string.yes);
            final String strTitle = getResources().getString(R.string.you_edit_can_be_lost);
            final ConfirmDialog confirmDialog = new ConfirmDialog();
            final Bundle bundle = new Bundle();
            bundle.putString("TITLE", strTitle);
            bundle.putString("DES", hintMsg);
            bundle.putBoolean("HIDE_CANCEL", false);
            bundle.putBoolean("NO_TITLE", false);
            bundle.putString("POS_BUTTON_TEXT", strYes);
            bundle.putString("NEG_BUTTON_TEXT", strNo);
            confirmDialog.setArguments(bundle);
            confirmDialog.callback = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    ((ScreenStateManager) BaseApplication.appConfig).onResultBack(ResultScreenActivity.this);
                }

                @Override
                public void onCancel() {
                }
            };
            confirmDialog.listener = this;
            confirmDialog.autoDismiss = true;
            confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.class.getSimpleName());
        } else {
            MainActivity.launch(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before the dialog opens so onClick ignores the other buttons while it is up.
        dialogShowing = true;
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // Blocks button handling while a dialog from this screen is open.
        if (dialogShowing) {
            return;
        }
        final Intent sharingIntent;
        switch (view.getId()) {
            case R.id.result_screen_home_btn:
                dialogShowing = true;
                showExitDialog();
                break;
            case R.id.result_screen_edit_btn:
                // Leaves this screen only when the top state is the result state; in any other
                // state it just logs the stack.
                ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
                ScreenState state = stateManager.currentState();
                if (state == ScreenState.RESULT_SCREEN_STATE) {
                    stateManager.popState();
                    finish();
                }
                stateManager.logState("resultOnBack");
                break;

            case R.id.result_save_btn:
                dialogShowing = true;
                if (resultParams != null) {
                    // An unnamed result opens the create dialog with a free suggested name; a
                    // named one opens the update dialog instead.
                    if (resultParams.projectName.isEmpty()) {
                        final String name = generateProjectName();
                        final int requestCode = CreateProjectDialog.DEFAULT_STATE;
                        final Bundle bundle = new Bundle();
                        bundle.putString("SUGGEST_NAME", name);
                        final CreateProjectDialog createProjectDialog = new CreateProjectDialog();
                        createProjectDialog.setArguments(bundle);
                        createProjectDialog.listener = this;
                        createProjectDialog.resultCallback = new ResultTextCallback(this);
                        createProjectDialog.show(getSupportFragmentManager(), CreateProjectDialog.class.getSimpleName());
                    } else {
                        DownloadRecord downloadRecord = projectTable.findByKey(resultParams.projectName);
                        // saveProject stores the project name in url, so this passes the stored
                        // name, or an empty string when no row matches.
                        String status = downloadRecord != null ? downloadRecord.url : "";
                        final ResultParams params = resultParams;
                        final UpdateProjectDialog updateProjectDialog = new UpdateProjectDialog();
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable("BUNDLE_RESULT_PARAMS", params);
                        bundle.putString("BUNDLE_PROJECT_NAME", status);
                        updateProjectDialog.setArguments(bundle);
                        updateProjectDialog.listener = this;
                        updateProjectDialog.setCancelable(true);
                        updateProjectDialog.resultCallback = new ResultScreenContext(this);
                        updateProjectDialog.show(getSupportFragmentManager(), CreateProjectDialog.class.getSimpleName());
                    }
                }
                break;
            case R.id.result_set_as_btn:
                if (resultParams != null) {
                    // ACTION_ATTACH_DATA lets the user pick an app to use the image for, such as a
                    // wallpaper or contact photo.
                    sharingIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri screenshotUri = FileProvider.getUriForFile(ResultScreenActivity.this, "com.picstextphotoeditor.addtextonphoto.provider", new File(resultParams.image.getPathOrEmpty()));
                    sharingIntent.setDataAndType(screenshotUri, "image/*");
                    sharingIntent.putExtra("mimeType", "image/*");
                    startActivity(Intent.createChooser(sharingIntent, "Set as"));
                }
                break;

        }
    }

    /**
     * Relies on setupViews having already filled resultParams, resultImage and shareList.
     */
    @Override
    public void setupData() {
        if (resultParams != null) {
            // With the disk cache off, a file rewritten at the same path is read again instead of
            // served from Glide's disk cache.
            Glide.with(getApplicationContext()).load(resultParams.image.getDisplayPath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.image_error_icon)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(resultImage);
        }

        findViewById(R.id.result_screen_home_btn).setOnClickListener(this);
        findViewById(R.id.result_set_as_btn).setOnClickListener(this);
        findViewById(R.id.result_save_btn).setOnClickListener(this);
        findViewById(R.id.result_screen_edit_btn).setOnClickListener(this);
        shareApps.add(new ShareAppInfo("Facebook", "com.facebook.katana", R.drawable.ic_facebook));
        shareApps.add(new ShareAppInfo("Instagram", "com.instagram.android", R.drawable.ic_instagram));
        shareApps.add(new ShareAppInfo("Twitter", "com.twitter.android", R.drawable.ic_twitter));
        shareApps.add(new ShareAppInfo("Messenger", "com.facebook.orca", R.drawable.ic_messenger));
        shareApps.add(new ShareAppInfo("Email", "com.google.android.gm", R.drawable.ic_email));
        shareApps.add(new ShareAppInfo("Whatsapp", "com.whatsapp", R.drawable.ic_whatsapp));
        shareApps.add(new ShareAppInfo("Snapchat", "com.snapchat.android", R.drawable.ic_snapchat));
        // Has no package and sets useGenericShare, so the adapter can route it to onGenericShare
        // instead of a single app.
        ShareAppInfo moreApp = new ShareAppInfo("More", null, R.drawable.ic_show_more);
        moreApp.useGenericShare = true;
        shareApps.add(moreApp);
        shareAdapter = new ShareAppAdapter(shareApps, shareAppListener);
        shareList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        shareList.setAdapter(shareAdapter);
        // Queued on the background handler so the image work runs off the UI thread once the views
        // are set up.
        getBackgroundHandler().post(new SaveImageRunnable(ResultScreenActivity.this));
    }

    /**
     * Builds a name from the day of the month and the zero-based Calendar month, then appends a
     * counter until the table has no such name. Example: on the 5th of March the base is
     * pics_text_project_5_2; if taken it becomes pics_text_project_5_2(1), and if that is also
     * taken pics_text_project_5_2(1)(2), since each pass wraps the previous name.
     */
    public final String generateProjectName() {
        final Calendar calendar = Calendar.getInstance();
        String name = String.format("pics_text_project_%s_%s", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH));
        int suffixNumber = 0;
        while (projectTable.hasName(name)) {
            name = String.format("%s(%s)", name, ++suffixNumber);
        }
        return name;
    }

    @Override
    public void setupViews() {
        if (getIntent() != null) {
            // Stays null when the extra is missing, which the click handlers and setupData check
            // for.
            resultParams = getIntent().getParcelableExtra("RESULT_SCREEN_PARAMS_KEY");
        }

        resultImage = findViewById(R.id.result_image_img);
        loadingLayout = findViewById(R.id.result_loading_layout);
        shareList = findViewById(R.id.recycler_app_to_share);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_picture_builder_result_screen;
    }
}
