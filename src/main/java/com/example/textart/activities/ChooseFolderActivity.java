/*
 * Lets the user browse folders and pick one to save into, starting from the picture folder
 * ImageStorage reports. A horizontal header list shows the path segments and a vertical list shows
 * the current folder's entries; tapping either, or creating a folder, routes through
 * setFolderPath, which updates currentFolderPath and reloads both lists. Apply returns the path
 * under extra_save_folder_path when it exists, and leaving pops CHOOSE_SAVE_FOLDER_SCREEN_STATE
 * from the app-wide ScreenStateManager before finishing.
 */
package com.example.textart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.compat.AndroidUtils;
import app.ui.picker.FolderListAdapter;
import app.ui.picker.FolderPathAdapter;
import app.dialog.chooser.CreateFolderDialog;
import app.permission.BaseActivity;
import app.source.image.ScreenState;
import app.screen.handler.ScreenStateManager;
import app.storage.ImageStorage;

import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

public class ChooseFolderActivity extends BaseActivity implements View.OnClickListener {

	public static final int DEFAULT_INDEX = 0;
	public FolderListAdapter contentAdapter;
	public RecyclerView headerRecycler;
	public RecyclerView contentRecycler;
	public FolderPathAdapter headerAdapter;

	public String currentFolderPath;
	public CreateFolderDialog createFolderDialog;

	// Shows the given folder in both the header path and the content list
	public static void setFolderPath(ChooseFolderActivity activity,
			String mSelectedFolderPath) {
		// The adapter null checks let this run before setupData has built the adapters; only the
		// path field is updated then.
		activity.currentFolderPath = mSelectedFolderPath;
		if (activity.headerAdapter != null) {
			activity.headerAdapter.setPath(mSelectedFolderPath);
			activity.headerAdapter.notifyDataSetChanged();
			// Scrolls to the last segment so the deepest folder in the path stays in view.
			activity.headerRecycler.scrollToPosition(activity.headerAdapter
					.getItemCount() - 1);
		}
		if (activity.contentAdapter != null) {
			activity.contentAdapter.loadFolder(activity.currentFolderPath);
			activity.contentAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Tapping a path segment jumps back to that ancestor folder.
	 */
	public final FolderPathAdapter.FolderPathListener headerListener = new FolderPathAdapter.FolderPathListener() {

		@Override
		public void onHeaderItemClicked(String folderPath) {
			setFolderPath(ChooseFolderActivity.this, folderPath);
		}
	};

	public final FolderListAdapter.FolderListListener contentListener = new FolderListAdapter.FolderListListener() {

		// update header path , content folder when click item folder
		@Override
		public void onContentItem(String filePath) {
			setFolderPath(ChooseFolderActivity.this, filePath);
		}
	};

	@Override
	public void onBackPressed() {
		// Back only acts when this screen is the current state on the shared stack; otherwise
		// nothing happens, since super.onBackPressed is not called.
		ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
		if (stateManager.currentState() == ScreenState.CHOOSE_SAVE_FOLDER_SCREEN_STATE) {
			stateManager.popState();
			final ChooseFolderActivity activity = ChooseFolderActivity.this;
			activity.finish();

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;

		case R.id.iv_apply:
			Intent result = new Intent();
			// Only a path that passes fileExists is returned; otherwise RESULT_CANCELED is set
			// with no extra.
			if (AndroidUtils.fileExists(currentFolderPath)) {
				result.putExtra("extra_save_folder_path", currentFolderPath);
				setResult(RESULT_OK, result);
			}
			else {
				setResult(RESULT_CANCELED);
			}
			// The result is set first because the finish inside onBackPressed delivers whatever
			// result is set at that moment.
			onBackPressed();
			break;

		case R.id.btn_create_folder:
			showCreateFolderDialog();
			break;
		}
	}

	public final CreateFolderDialog.CreateFolderListener createFolderListener = new CreateFolderDialog.CreateFolderListener() {

		@Override
		public void onFolderCreated(String folderName) {
			// Reloading the current folder makes the new entry appear, so the reported name is not
			// needed here.
			setFolderPath(ChooseFolderActivity.this, currentFolderPath);
		}
	};

	private void showCreateFolderDialog() {
		ChooseFolderActivity activity = ChooseFolderActivity.this;

		// A new dialog is built for the folder shown now; the isAdded check stops a second show
		// while one is already on screen.
		if (createFolderDialog == null || !createFolderDialog.isAdded()) {
			String parentPath = currentFolderPath;
			CreateFolderDialog dialog = new CreateFolderDialog();
			Bundle bundle = new Bundle();
			bundle.putString("bundle_parent_path", parentPath);
			dialog.setArguments(bundle);
			createFolderDialog = dialog;
			dialog.listener = createFolderListener;
		}

		// A freshly built dialog is not yet added and gets shown; one that was already added
		// skipped the block above and is skipped here too.
		if (!createFolderDialog.isAdded()) {
			createFolderDialog.show(activity.getSupportFragmentManager(), null);
		}
	}

	@Override
	public void setupData() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_apply).setOnClickListener(this);
		findViewById(R.id.btn_create_folder).setOnClickListener(this);

		// Browsing starts at the picture folder from ImageStorage each time the screen is set up.
		currentFolderPath = ImageStorage.instance
				.folderFor(ImageStorage.FolderType.PICTURE);
		headerAdapter = new FolderPathAdapter(currentFolderPath, headerListener);

		headerRecycler.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		headerRecycler.setAdapter(headerAdapter);
		// Start scrolled to the end so the starting folder's own segment is in view.
		headerRecycler.scrollToPosition(headerAdapter.getItemCount()
				- 1);

		// new folder adapter
		contentAdapter = new FolderListAdapter(currentFolderPath,
				contentListener);
		// setupViews must have run first, since both recyclers are found there.
		contentRecycler.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		contentRecycler.setAdapter(contentAdapter);
	}

	@Override
	public void setupViews() {
		headerRecycler = (RecyclerView) findViewById(R.id.rv_header_folder);
		contentRecycler = (RecyclerView) findViewById(R.id.rv_content_folder);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_choose_folder;
	}

}
