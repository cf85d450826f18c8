/*
 * Handles the buttons of the storage explanation dialog that PermissionActivity shows. Both
 * buttons dismiss the dialog. On confirm, if hasNeverAskAgain reports true, the app's settings
 * page opens with request code 102, which onActivityResult re-checks after 100 ms; otherwise
 * WRITE_EXTERNAL_STORAGE is requested again with code 2.
 */
package app.permission;

import android.content.Intent;
import android.net.Uri;

import app.ui.dialog.ConfirmDialog;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
import static app.util.compat.AndroidUtils.hasNeverAskAgain;
import static app.util.compat.AndroidUtils.requestPermissionsIfNeeded;

public class StoragePermissionDialogListener implements ConfirmDialog.ConfirmListener {

    public final PermissionActivity activity;

    @Override
    public void onConfirm() {
        activity.dismissExplanation();
        if (hasNeverAskAgain(new String[]{WRITE_EXTERNAL_STORAGE})) {

            Intent intent = new Intent();
            intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" URI built from this app's package name opens this app's own details
            // page.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // wait until return from settings
            activity.startActivityForResult(intent, 102);
        } else {
            requestPermissionsIfNeeded(activity, new String[]{WRITE_EXTERNAL_STORAGE},
                    2);
        }
    }

    @Override
    public void onCancel() {
        activity.dismissExplanation();
    }

    public StoragePermissionDialogListener(PermissionActivity activity) {
        this.activity = activity;
    }
}
