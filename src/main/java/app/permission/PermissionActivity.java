/*
 * Screen base that asks for camera or storage permission and reports success through the single
 * onPermissionsGranted hook. A request call first checks the permission: if it is already held,
 * the hook runs at once. Otherwise, depending on hasNeverAskAgain, the screen either shows a
 * non-cancelable explanation dialog whose listener continues the flow, or requests the permission
 * directly. Results come back through onRequestPermissionsResult (codes 1 camera, 2 storage) or,
 * after a visit to the settings page, through onActivityResult with code 102.
 */
package app.permission;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.picstextphotoeditor.addtextonphoto.R;

import app.ui.dialog.ConfirmDialog;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static app.util.compat.AndroidUtils.hasNeverAskAgain;
import static app.util.compat.AndroidUtils.isPermissionGranted;
import static app.util.compat.AndroidUtils.logPermissionResults;
import static app.util.compat.AndroidUtils.requestPermissionsIfNeeded;

public abstract class PermissionActivity extends BaseActivity {

    /**
     * The most recently shown explanation dialog. It is replaced on each new request and kept
     * after dismissal, so dismissExplanation may act on a dialog that has already closed.
     */
    public ConfirmDialog explanationDialog;



    public void requestCameraPermission() {

        if (isPermissionGranted(Manifest.permission.CAMERA)) {
            // Closes any explanation left over from an earlier request before reporting the grant.
            dismissExplanation();
            onPermissionsGranted();
            return;
        }

        // either show an explanation dialog first or request the permission directly
        boolean shouldShowDialog = hasNeverAskAgain(new String[]{Manifest.permission.CAMERA});
        if (shouldShowDialog) {

            String message = getResources().getString(R.string.permissions_txt_camera_confirmation);
            ConfirmDialog dialog = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putString("TITLE", "");
            args.putString("DES", message);
            args.putBoolean("HIDE_CANCEL", true);
            args.putBoolean("NO_TITLE", true);
            args.putString("POS_BUTTON_TEXT", "");
            args.putString("NEG_BUTTON_TEXT", "");
            dialog.setArguments(args);
            explanationDialog = dialog;
            explanationDialog.setCancelable(false);
            // With autoDismiss off, the listener closes the dialog itself through
            // dismissExplanation on both buttons.
            explanationDialog.autoDismiss = false;
            explanationDialog.callback = new CameraPermissionDialogListener(this);
            explanationDialog.show(getSupportFragmentManager(), explanationDialog.getTag());
            Log.d("PERMISSION", " end showExplanationToGrantStoragePermission");
        } else {
            // Code 1 ties the system result to the camera case in onRequestPermissionsResult.
            requestPermissionsIfNeeded(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    public void requestStoragePermission() {


        if (isPermissionGranted(WRITE_EXTERNAL_STORAGE)) {
            dismissExplanation();
            onPermissionsGranted();
            return;
        }

        // either show an explanation dialog first or request the permission directly
        boolean shouldShowDialog = hasNeverAskAgain(new String[]{WRITE_EXTERNAL_STORAGE});
        if (shouldShowDialog) {

            String message = getResources().getString(R.string.permissions_txt_write_external_storage_permission_confirmation);
            ConfirmDialog dialog = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putString("TITLE", "");
            args.putString("DES", message);
            args.putBoolean("HIDE_CANCEL", true);
            args.putBoolean("NO_TITLE", true);
            args.putString("POS_BUTTON_TEXT", "");
            args.putString("NEG_BUTTON_TEXT", "");
            dialog.setArguments(args);
            explanationDialog = dialog;
            explanationDialog.setCancelable(false);
            explanationDialog.autoDismiss = false;
            explanationDialog.callback = new StoragePermissionDialogListener(this);
            explanationDialog.show(getSupportFragmentManager(), explanationDialog.getTag());
            Log.d("PERMISSION", " end showExplanationToGrantStoragePermission");
        } else {
            // Code 2 routes the result to the storage case in onRequestPermissionsResult.
            requestPermissionsIfNeeded(this, new String[]{WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    public boolean hasCameraPermission() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    public boolean hasStoragePermission() {
        return isPermissionGranted(WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Used by both dialog listeners and by the already-granted path. It does nothing if no dialog
     * was ever shown.
     */
    public final void dismissExplanation() {
        if (explanationDialog != null) {
            explanationDialog.dismissWhenReady();
        }
    }

    public void onPermissionsGranted() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 102 is used by both listeners when they open the settings page. After 100 ms this
        // checks only the storage permission and calls onPermissionsGranted if it is held.
        if (requestCode == 102) {
            // re-check shortly after returning from the app settings screen
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hasStoragePermission()) {
                        onPermissionsGranted();
                    }
                }
            }, 100);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The camera case returns without calling super; the storage case and any other code
            // fall through to super. The grant is judged by checking the permission again rather
            // than by reading grantResults.
            case 1: {
                logPermissionResults(this, permissions);
                if (isPermissionGranted(Manifest.permission.CAMERA)) {
                    onPermissionsGranted();
                }
                return;
            }
            case 2:
                logPermissionResults(this, permissions);
                if (isPermissionGranted(WRITE_EXTERNAL_STORAGE)) {
                    onPermissionsGranted();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Unused.
     */
    public static final int NONE = 0;
}
