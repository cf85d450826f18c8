/*
 * Runnable that, if its host is still in the SHOW_LOADING_DIALOG state when it runs, replaces any
 * current loading dialog with a new one that shows the message, tagged "LoadingActivity".
 */
package app.permission;

import android.util.Log;

import app.ui.dialog.LoadingDialog;

public class ShowLoadingDialogTask implements Runnable {

    public final String message;
    public final ActivityHost activity;

    public ShowLoadingDialogTask(ActivityHost activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Log.d("LoadingActivity", "show dialog from class " + ShowLoadingDialogTask.class.getSimpleName());
        // The state is checked when the task runs, not when it is built, so the host can cancel it
        // by changing loadingState before it runs.
        if (activity.loadingState == ActivityHost.LoadingState.SHOW_LOADING_DIALOG) {
            activity.dismissLoadingDialog();
            activity.loadingDialog = LoadingDialog.newInstance(message);
            activity.loadingDialog.show(activity.getSupportFragmentManager(), "LoadingActivity");
        }
    }
}
