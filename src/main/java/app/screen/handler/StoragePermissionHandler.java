/*
 * Handles the confirm dialog that asks for storage access in the editor. On confirm the dialog is
 * dismissed and WRITE_EXTERNAL_STORAGE is requested with code 2. If the user chose never to be
 * asked again, the app's system settings page is opened with code 102 instead. Cancel does
 * nothing.
 */
package app.screen.handler;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.ui.dialog.ConfirmDialog;
import app.util.compat.AndroidUtils;

import com.example.textart.activities.EditorScreenActivity;

public class StoragePermissionHandler implements ConfirmDialog.ConfirmListener {
    public final EditorScreenActivity activity;
    public final ConfirmDialog presenter;

    @Override
    public void onConfirm() {
        // Hide the confirmation
        presenter.dismissWhenReady();

        // Request permission
        if (AndroidUtils.hasNeverAskAgain(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            // User choose to never ask permission
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package URI for this app makes the settings action open the app's own details
            // page, where the permission can be granted by hand.
            Uri uri = Uri.fromParts("package", this.activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, 102);

        } else {
            // Try requesting the permission
            AndroidUtils.requestPermissionsIfNeeded(
                    activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2
            );
        }
    }

    @Override
    public void onCancel() {

    }

    public StoragePermissionHandler(EditorScreenActivity activity, ConfirmDialog presenter) {
        super();
        this.activity = activity;
        this.presenter = presenter;
    }
}
