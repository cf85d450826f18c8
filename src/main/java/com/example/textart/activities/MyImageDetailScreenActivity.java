/*
 * Builds a full-screen pager of saved images on a background handler and attaches it on the main
 * handler. While loading, it drops table rows whose file is gone and whose stored uri cannot be
 * read. Page selection sets currentImage, which the edit, share, set-as and delete actions all
 * read. A confirmed delete removes the file, the table row and the page, and sets isDeleted so
 * that later back navigation goes through onMyImageDetailBack.
 */
package com.example.textart.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import app.util.compat.AndroidUtils;
import app.timer.AppHost;
import app.permission.BaseActivity;
import app.ui.dialog.ConfirmDialog;
import app.storage.model.TimestampedPair;
import app.cache.table.MyImageTable;
import app.cache.table.TableManager;
import app.storage.SavedProject;
import app.storage.QualityLevel;
import app.source.image.UriImageSource;
import app.source.image.ScreenState;
import app.screen.handler.ScreenStateManager;
import app.ui.filelist.FileItem;
import app.gallery.ui.PreviewImageFragment;
import app.ui.savedtabs.ItemPagerAdapter;

import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the saved images, with share, set-as, edit and delete actions. Navigation
 * goes through the shared ScreenStateManager, so each action checks or changes its state stack.
 */
public class MyImageDetailScreenActivity extends BaseActivity implements View.OnClickListener, ConfirmDialog.ConfirmListener, PreviewImageFragment.PreviewHost {
    public static final int DEFAULT_VALUE = 0;

    public ImageView backButton;
    public ViewPager2 viewPager;
    public LinearLayout header;
    public ConstraintLayout footer;
    public int startPosition;
    /**
     * Assigned only in pageChangeCallback, so it is null until that callback first fires.
     */
    public UriImageSource currentImage;
    public List<FileItem> items = new ArrayList<>();
    public ItemPagerAdapter adapter;
    /**
     * isDeleted is set after a successful delete and is never cleared here.
     */
    public boolean stateFlag, isDeleted;
    /**
     * The table is looked up by name once, when the activity object is constructed.
     */
    public MyImageTable myImageTable = (MyImageTable) TableManager.getInstance().tableByName("tbl_my_image");

    /**
     * Runs on the background handler and fills items there. It posts adapter creation to the main
     * handler, so the pager is attached only after the whole list is built.
     */
    public Runnable loadImagesRunnable = new Runnable() {
        @Override
        public void run() {
            boolean toShow;
            String localUri = "";

            List<TimestampedPair> list = myImageTable.findAll();
            // Walks the table from last to first, so the pager order is the reverse of
            // findAll(); startPosition indexes into this reversed list.
            for (int i = list.size() - 1; i >= 0; i--) {
                // The pair's path field is used as the project id, and its name field as both the
                // file path and the fallback uri.
                String id = list.get(i).path;
                String path = list.get(i).name;
                String uri = list.get(i).name;
                long time = list.get(i).time;

                toShow = true;
                File file = new File(path);

                // A file still on disk gets a fresh media uri. Otherwise the stored uri is probed
                // through the content resolver.
                if (file.exists()) {
                    localUri = AndroidUtils.getMediaUriForFile(MyImageDetailScreenActivity.this, file).toString();
                } else {
                    localUri = uri;
                    // Entries whose image can no longer be read are removed from the table
                    try (InputStream in = MyImageDetailScreenActivity.this.getContentResolver().openInputStream(Uri.parse(uri))) {
                        // A stream that reports zero available bytes counts as unreadable, as does
                        // any exception while opening or probing. Either way the row is deleted
                        // and the entry is skipped.
                        if (in.available() == 0) {
                            deleteFromTable(path);
                            toShow = false;
                        }
                    } catch (Exception e) {
                        deleteFromTable(path);
                        toShow = false;
                        e.printStackTrace();
                    }
                }

                if (toShow) {
                    SavedProject localFile = new SavedProject(time, localUri, path, "", id, 0);
                    FileItem item = new FileItem(localFile);
                    items.add(item);
                }
            }
            // Signals completion before the pager is attached on the main thread.
            notifyDataLoaded();
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter = new ItemPagerAdapter(MyImageDetailScreenActivity.this, items, MyImageDetailScreenActivity.this);
                    // Setup the view pager
                    viewPager.registerOnPageChangeCallback(pageChangeCallback);
                    viewPager.setAdapter(adapter);
                    // Jumps to startPosition without a scroll animation.
                    viewPager.setCurrentItem(startPosition, false);
                    viewPager.setPageTransformer(new MarginPageTransformer(20));
                    // Keeps up to three pages on each side of the visible one alive.
                    viewPager.setOffscreenPageLimit(3);
                }
            });
        }
    };

    public ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Rebuilt on every selection from the selected item's info, so actions always target
            // the visible page.
            currentImage = new UriImageSource(items.get(position).info);
        }
    };

    public boolean toggleFlag = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_preview_image_screen;
    }

    @Override
    public void setupViews() {
        backButton = findViewById(R.id.preview_btn_back);
        header = findViewById(R.id.preview_header);
        footer = findViewById(R.id.preview_footer);
        viewPager = findViewById(R.id.preview_view_pager);
    }

    @Override
    public void setupData() {
        backButton.setOnClickListener(this);
        findViewById(R.id.preview_btn_share).setOnClickListener(this);
        findViewById(R.id.preview_btn_set_as).setOnClickListener(this);
        findViewById(R.id.preview_btn_delete).setOnClickListener(this);
        findViewById(R.id.preview_btn_edit).setOnClickListener(this);
    }

    @Override
    public void afterViewsCreated() {
        // Removing any queued copy first keeps at most one pending load.
        getBackgroundHandler().removeCallbacks(loadImagesRunnable);
        getBackgroundHandler().post(loadImagesRunnable);
        // If the extra is missing, the pager opens on index 0, which is the last entry findAll
        // returned.
        if (getIntent() != null)
            startPosition = getIntent().getIntExtra("IMAGE_POSITION", 0);
    }

    @Override
    public void onScreenFinishRequested(ScreenState state) {
        // Requests for other states are ignored, so only this screen's own state finishes it.
        if (state == ScreenState.MY_IMAGE_DETAIL_SCREEN_STATE) {
            this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_btn_edit:
                AppHost stateManager = BaseApplication.appConfig;
                UriImageSource image = currentImage;
                ScreenStateManager appStateManager = (ScreenStateManager) stateManager;
                // Edit works only when this screen is on top of the stack. The crop state is
                // pushed before the crop screen starts, so the stack already matches when it
                // opens.
                if (appStateManager.currentState() == ScreenState.MY_IMAGE_DETAIL_SCREEN_STATE) {
                    appStateManager.stateStack.add(ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE);
                    CropImageScreenActivity.start(this, image);
                }
                break;
            case R.id.preview_btn_share:
                SavedProject localFile = currentImage.source;
                // source.name is the shared uri, and source.path only supplies the file name used
                // to guess the mime type.
                String uri = localFile.name;
                String path = localFile.path;
                // An empty uri shares nothing.
                if (!TextUtils.isEmpty(uri))
                    shareLocalUri(Uri.parse(uri), path);
                break;
            case R.id.preview_btn_set_as:
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                // Lets the app chosen to receive the image read the uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(Uri.parse(currentImage.source.name), "image/*");
                intent.putExtra("mimeType", "image/*");
                this.startActivity(Intent.createChooser(intent, "Set as"));
                break;
            case R.id.preview_btn_delete:
                // The dialog reports back through onConfirm or onCancel, because this activity is
                // set as its callback.
                if (currentImage != null) {
                    String title = "";
                    String message = getResources().getString(R.string.do_you_want_to_delete_this_image);
                    ConfirmDialog deleteImageFragment = ConfirmDialog.newInstance(title, message);
                    deleteImageFragment.callback = this;
                    deleteImageFragment.show(getSupportFragmentManager(), ConfirmDialog.class.getSimpleName());
                }
                break;
            case R.id.preview_btn_back:
                goBack();
                break;
        }
    }

    private void shareLocalUri(Uri uri, String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Guesses the type from the file-name extension, for example "a.png" gives image/png. If
        // no type is known it falls back to image/jpg.
        String mimeType = URLConnection.guessContentTypeFromName(fileName) == null ? "image/jpg" : URLConnection.guessContentTypeFromName(fileName);

        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(Intent.createChooser(intent, getResources().getString(R.string.title_share_file)));
    }

    /**
     * Deletes the image, then its table row, then its page. When only one image remains the screen
     * returns to the list instead of leaving an empty pager. The toast shows the failure message
     * whenever deleteMediaFile returns false.
     */
    @Override
    public void onConfirm() {
        // Passed unchanged to the toast, whatever the result of the delete.
        QualityLevel actionResult = QualityLevel.NORMAL;
        boolean result = false;
        int messageId = R.string.delete_failed;

        result = AndroidUtils.deleteMediaFile(this, Uri.parse(currentImage.source.name), currentImage.source.path);
        if (result) {
            messageId = R.string.delete_completed;
            deleteFromTable(currentImage.source.path);
            // The position is read before the list changes, so it still points at the deleted
            // page.
            int position = viewPager.getCurrentItem();

            if (items.size() > 1) {
                // Drops the page from the shared list, and notifyDataSetChanged rebinds every
                // page.
                items.remove(position);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else
                ((ScreenStateManager) BaseApplication.appConfig).onMyImageDetailBack(this);
            // Makes goBack route through onMyImageDetailBack instead of a plain pop.
            isDeleted = true;
        }
        AndroidUtils.toastResource(actionResult, messageId);
    }

    /**
     * Used both during loading and after deletion. Table errors are only logged, so a failed row
     * delete never stops the load loop or the delete flow.
     */
    public final void deleteFromTable(String path) {
        try {
            myImageTable.deleteByKey(path);
        } catch (Exception e) {
            Log.d("error", new StringBuilder().append(e.getMessage()).toString());
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made when the pager was set up.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Without a deletion, the state is popped only when this screen is on top. After a deletion,
     * navigation always goes through onMyImageDetailBack.
     */
    public final void goBack() {
        if (!isDeleted) {
            AppHost stateManager = BaseApplication.appConfig;
            ScreenStateManager r = (ScreenStateManager) stateManager;
            if (r.currentState() == ScreenState.MY_IMAGE_DETAIL_SCREEN_STATE) {
                r.popState();
                finish();
            }
            // Logged on every non-deleted back, even when nothing was popped.
            r.logState("historyMyImageDetailOnBack");
        } else
            ((ScreenStateManager) BaseApplication.appConfig).onMyImageDetailBack(this);
    }
}
