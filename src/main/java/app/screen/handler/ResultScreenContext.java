package app.screen.handler;

import app.project.dialog.UpdateProjectDialog;

import com.example.textart.activities.ResultScreenActivity;

/*
 * Gives the update-project dialog access to the result screen.
 */
public class ResultScreenContext implements UpdateProjectDialog.UpdateProjectListener {
    /**
     * ProjectUpdateRunnable and ResultCreateProjectListener reach the result activity through
     * this.
     */
    public final ResultScreenActivity activity;

    public ResultScreenContext(ResultScreenActivity resultScreenActivity) {
        activity = resultScreenActivity;
    }
}
