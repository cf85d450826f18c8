package app.permission;

import com.picstextphotoeditor.addtextonphoto.R;

import app.source.image.ScreenState;
import app.ui.dialog.LoadingDialog;

/**
 * Screen that can show a loading dialog while its background work runs. hideLoading may be
 * called from any thread.
 */
public abstract class ActivityHost extends BaseActivity {

    public enum LoadingState {
        NONE, SHOW_LOADING_DIALOG
    }

    public volatile LoadingState loadingState = LoadingState.NONE;
    public LoadingDialog loadingDialog;

    /**
     * The dialog is shown from the main handler, and only if hideLoading did not run first.
     */
    public void showLoading() {
        loadingState = LoadingState.SHOW_LOADING_DIALOG;
        mainHandler.post(new ShowLoadingDialogTask(this, getString(R.string.loading_dialog_txt_please_wait)));
    }

    public void hideLoading() {
        loadingState = LoadingState.NONE;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissWhenReady();
            loadingDialog = null;
        }
    }

    public void finishScreen(ScreenState screen) {
        requestFinishScreen(screen);
    }
}
