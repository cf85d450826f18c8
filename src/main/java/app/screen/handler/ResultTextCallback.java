/*
 * Starts saving a project once the user names it in CreateProjectDialog. The loading layout is
 * shown at once, and saveProject runs on the activity's background handler with the entered name.
 * Cancelling does nothing.
 */
package app.screen.handler;

import android.view.View;

import com.example.textart.activities.ResultScreenActivity;

import app.project.dialog.CreateProjectDialog;

public class ResultTextCallback implements CreateProjectDialog.CreateProjectListener {
    public final ResultScreenActivity activity;

    @Override
    public void onNameEntered(final String name) {
        this.activity.loadingLayout.setVisibility(View.VISIBLE);
        this.activity.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                ResultTextCallback.this.activity.saveProject(name);
            }
        });
    }

    @Override
    public void onCancel() {}

    public ResultTextCallback(ResultScreenActivity activity) {
        this.activity = activity;
    }
}
