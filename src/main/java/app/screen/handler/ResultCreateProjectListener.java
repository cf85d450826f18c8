/*
 * Create-project dialog listener for the result screen. Cancelling does nothing, while a confirmed
 * name shows the loading overlay at once and runs saveProject with that name on the activity's
 * background handler, keeping the save off the calling thread.
 */
package app.screen.handler;

import android.view.View;

import app.project.dialog.CreateProjectDialog;

public class ResultCreateProjectListener implements CreateProjectDialog.CreateProjectListener {
    public final ResultScreenContext holder;

    public ResultCreateProjectListener(ResultScreenContext screenContext) {
        holder = screenContext;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNameEntered(final String name) {
        holder.activity.loadingLayout.setVisibility(View.VISIBLE);
        // saving
        holder.activity.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                holder.activity.saveProject(name);
            }
        });
    }
}
