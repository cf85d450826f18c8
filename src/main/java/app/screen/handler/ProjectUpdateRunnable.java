/*
 * Background task that moves an existing project record onto a newly saved image. It finds the
 * record named by resultParams.projectName, deletes the media its fileName points at, repoints the
 * record to activity.projectDir, copies the project's files and updates the table. Success shows a
 * completion toast and posts ResultScreenRunnable to the main handler, while any earlier failure
 * gives one failure toast. The loading overlay is hidden on every exit.
 */
package app.screen.handler;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.storage.model.DownloadRecord;
import app.storage.QualityLevel;
import app.util.compat.AndroidUtils;

import com.example.textart.activities.ResultScreenActivity;
import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import java.io.File;

public class ProjectUpdateRunnable implements Runnable {
    public final ResultScreenContext holder;

    public ProjectUpdateRunnable(ResultScreenContext screenContext) {
        holder = screenContext;
    }

    @Override
    public void run() {
        ResultScreenActivity resultActivity = holder.activity;
        QualityLevel toastQuality = QualityLevel.NORMAL;

        // get current project from database
        boolean hasUpdated = false;
        DownloadRecord currentProject = resultActivity.projectTable.findByKey(resultActivity.resultParams.projectName);

        if (currentProject != null) {
            String projectPath = currentProject.fileName;
            File file = new File(projectPath);
            if (!TextUtils.isEmpty(currentProject.fileName)) {
                // delete current project
                Uri fileUri = file.exists()
                        ? AndroidUtils.getMediaUriForFile(resultActivity, file)
                        : Uri.parse(currentProject.fileName);

                // An existing file resolves to its media URI, otherwise fileName is parsed as a
                // URI string. All three checks must pass: a null URI, a failed delete or an empty
                // projectDir skips the update and falls through to the failure toast.
                if (fileUri != null
                        && AndroidUtils.deleteMediaFile(resultActivity, fileUri, currentProject.fileName)
                        && !TextUtils.isEmpty(resultActivity.projectDir)) {
                    // projectDir holds the path or content URI that SaveImageRunnable stored, so
                    // the record now points at that image.
                    currentProject.fileName = resultActivity.projectDir;
                    currentProject.filePath = resultActivity.resultParams.directory;

                    // copy resources to new file
                    if (!resultActivity.copyProjectFiles(currentProject)) {
                        // This exit hides the overlay itself, because the return skips both the
                        // failure check and the final hide below.
                        AndroidUtils.showToast(toastQuality,
                                resultActivity.getResources().getString(R.string.update_project_failed));
                        new Handler(Looper.getMainLooper()).post(new HideProgressRunnable(resultActivity));
                        return;
                    }

                    // update project database
                    hasUpdated = resultActivity.projectTable.update(currentProject);
                    if (hasUpdated) {
                        AndroidUtils.toastResource(toastQuality, R.string.update_project_completed);
                        BaseApplication.mainHandler.post(new ResultScreenRunnable(resultActivity));
                    }
                }
            }
        }
        if (!hasUpdated) {
            AndroidUtils.showToast(toastQuality, resultActivity.getResources().getString(R.string.update_project_failed));
        }
        // hide loading layout
        new Handler(Looper.getMainLooper()).post(new HideProgressRunnable(resultActivity));
    }
}
