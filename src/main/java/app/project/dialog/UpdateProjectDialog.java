/*
 * Asks whether to overwrite an existing project, showing the stored project's image beside the new
 * result image. The fragment lifecycle runs onViewCreated, which reads the arguments, before
 * onActivityCreated loads both images with Glide. The new button replaces this dialog with a
 * CreateProjectDialog. The ok button shows the activity's loading layout and posts a
 * ProjectUpdateRunnable to the background handler. Tapping the window area calls dismissWhenReady.
 */
package app.project.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.textart.activities.ResultScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import app.cache.table.ProjectTable;
import app.cache.table.TableManager;
import app.screen.handler.ProjectUpdateRunnable;
import app.screen.handler.ResultCreateProjectListener;
import app.screen.handler.ResultScreenContext;
import app.storage.model.DownloadRecord;
import app.ui.dialog.BaseDialog;
import app.common.util.helper.MessageBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class UpdateProjectDialog extends BaseDialog implements View.OnClickListener {

    public ImageView oldImage, newImage;
    public TextView contentText;
    public ResultScreenActivity.ResultParams params;
    public String projectName;

    /**
     * Fetched from TableManager by the name tbl_project when the dialog object is built.
     */
    public final ProjectTable projectTable = (ProjectTable)
            TableManager.getInstance().tableByName("tbl_project");

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update_project_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogGray);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // params comes from the arguments read in onViewCreated. If it is null, no images load.
        if(params != null){
            if(getActivity() != null) {
                // The stored record is looked up by params.projectName, not by the projectName
                // argument shown in the prompt.
                DownloadRecord project =
                        projectTable.findByKey(params.projectName);
                // The old image loads only when a project with that id is stored. The new image
                // always loads from params.image.
                if(project != null){
                    // DiskCacheStrategy.NONE keeps Glide from reading or writing its disk cache,
                    // so an image rewritten at the same path loads fresh; a failed load shows
                    // image_error_icon.
                    Glide.with(getActivity().getApplicationContext()).load(
                            project.fileName).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.image_error_icon).dontAnimate()
                            .into(oldImage);
                }
                Glide.with(getActivity().getApplicationContext()).load(
                        params.image.getPathOrEmpty()).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.image_error_icon).dontAnimate()
                        .into(newImage);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(getArguments() != null) {
            // Both values stay null when there are no arguments.
            params = getArguments().getParcelable("BUNDLE_RESULT_PARAMS");
            projectName = getArguments().getString("BUNDLE_PROJECT_NAME");
        }
        oldImage = view.findViewById(R.id.update_project_old_img);
        newImage = view.findViewById(R.id.update_project_new_img);
        contentText = view.findViewById(R.id.update_project_dialog_content_txt);

        // The prompt is the do_you_want_to_update_project text, then projectName, then " ?",
        // joined through MessageBuilder.concat.
        String content = MessageBuilder.concat(new StringBuilder().append(getString(R.string.do_you_want_to_update_project)), projectName, " ?");
        contentText.setText(content);
        view.findViewById(R.id.update_project_dialog_new_btn).setOnClickListener(this);
        view.findViewById(R.id.update_project_dialog_ok_btn).setOnClickListener(this);
        // The window area gets this listener too, and its tap goes to dismissWhenReady rather than
        // dismiss.
        view.findViewById(R.id.dialog_update_project_window).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_project_dialog_new_btn:
                // The dialog is dismissed first. Either button acts only when resultCallback is
                // set, and it must be a ResultScreenContext.
                dismiss();
                if(resultCallback != null){
                    ResultScreenContext resultContext = (ResultScreenContext) resultCallback;
                    String suggestedName = resultContext.activity.generateProjectName();
                    Bundle bundle = new Bundle();
                    bundle.putString("SUGGEST_NAME", suggestedName);
                    // The replacement dialog is prefilled with the activity's suggested name and
                    // reports back through a ResultCreateProjectListener.
                    CreateProjectDialog dialog = new CreateProjectDialog();
                    dialog.setArguments(bundle);
                    ResultScreenActivity host = resultContext.activity;
                    // activity is set here as well as in onActivityCreated, so the new dialog has
                    // a background handler for its name check as soon as OK is tapped.
                    dialog.activity = host;
                    dialog.resultCallback = new ResultCreateProjectListener(resultContext);
                    dialog.show(host.getSupportFragmentManager(), CreateProjectDialog.class.getSimpleName());
                }
                break;
            case R.id.update_project_dialog_ok_btn:
                dismiss();
                if(resultCallback != null){
                    ResultScreenContext resultContext = (ResultScreenContext) resultCallback;
                    // The loading layout is made visible before the update is posted, so it shows
                    // while the runnable works on the background thread.
                    resultContext.activity.loadingLayout.setVisibility(View.VISIBLE);
                    resultContext.activity.getBackgroundHandler().post(new ProjectUpdateRunnable(resultContext));
                }
                break;
            case R.id.dialog_update_project_window:
                dismissWhenReady();
                break;
        }
    }

    public interface UpdateProjectListener {
    }

    public UpdateProjectListener resultCallback;

}
