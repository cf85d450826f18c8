package app.project.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.textart.activities.ResultScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import app.cache.table.ProjectTable;
import app.cache.table.TableManager;
import app.screen.handler.ErrorDisplayListener;
import app.screen.handler.ProjectUpdateRunnable;
import app.screen.handler.ResultScreenContext;
import app.storage.model.DownloadRecord;
import app.ui.dialog.BaseDialog;
import app.common.util.helper.MessageBuilder;

import g.b.a.p.v.k_2;

/**
 * Shows the stored image and the new image for a project, and offers to overwrite it or save it as
 * a new project.
 */
public class UpdateProjectDialog extends BaseDialog implements View.OnClickListener {

    public ImageView oldImage, newImage;
    public TextView contentText;
    public ResultScreenActivity.ResultParams params;
    public String projectName;

    public final ProjectTable projectTable = (ProjectTable)
            TableManager.getInstance().tableByName("tbl_project");

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update_project_layout;
    }

    @Override
    public void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);
        z0(1, R.style.DialogGray);
    }

    @Override
    public void O(Bundle savedInstanceState) {
        super.O(savedInstanceState);
        // params comes from the arguments read in e0. If it is null, no images load.
        if(params != null){
            if(r() != null) {
                DownloadRecord project =
                        projectTable.findByName(params.projectName);
                // The old image loads only when a project with that name is stored. The new image
                // always loads from params.image.
                if(project != null){
                    g.b.a.c.e(r().getApplicationContext()).r(
                            project.fileName).j(k_2.b)
                            .m(R.drawable.image_error_icon).k()
                            .L(oldImage);
                }
                g.b.a.c.e(r().getApplicationContext()).r(
                        params.image.getPath()).j(k_2.b)
                        .m(R.drawable.image_error_icon).k()
                        .L(newImage);
            }
        }
    }

    @Override
    public void e0(View view, Bundle savedInstanceState) {
        if(g_4 != null) {
            params = g_4.getParcelable("BUNDLE_RESULT_PARAMS");
            projectName = g_4.getString("BUNDLE_PROJECT_NAME");
        }
        oldImage = view.findViewById(R.id.update_project_old_img);
        newImage = view.findViewById(R.id.update_project_new_img);
        contentText = view.findViewById(R.id.update_project_dialog_content_txt);

        // The message is the prompt resource, then the project name, then " ?".
        String content = MessageBuilder.concat(new StringBuilder().append(I(R.string.do_you_want_to_update_project)), projectName, " ?");
        contentText.setText(content);
        view.findViewById(R.id.update_project_dialog_new_btn).setOnClickListener(this);
        view.findViewById(R.id.update_project_dialog_ok_btn).setOnClickListener(this);
        view.findViewById(R.id.dialog_update_project_window).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_project_dialog_new_btn:
                // The dialog is dismissed first. Either button acts only when listener is set, and
                // it must be a ResultScreenContext.
                v0();
                if(listener != null){
                    ResultScreenContext resultContext = (ResultScreenContext) listener;
                    String suggestedName = resultContext.activity.getSuggestedName();
                    Bundle bundle = new Bundle();
                    bundle.putString("SUGGEST_NAME", suggestedName);
                    // The replacement dialog is prefilled with the activity's suggested name and
                    // reports back through an ErrorDisplayListener.
                    CreateProjectDialog dialog = new CreateProjectDialog();
                    dialog.o0(bundle);
                    ResultScreenActivity host = resultContext.activity;
                    dialog.g0 = host;
                    dialog.listener = new ErrorDisplayListener(resultContext);
                    dialog.B0(host.l0(), CreateProjectDialog.class.getSimpleName());
                }
                break;
            case R.id.update_project_dialog_ok_btn:
                v0();
                if(listener != null){
                    ResultScreenContext resultContext = (ResultScreenContext) listener;
                    // The loading view is shown on the main thread before the update is posted to
                    // the background handler.
                    resultContext.activity.loadingView.setVisibility(View.VISIBLE);
                    resultContext.activity.getBackgroundHandler().post(new ProjectUpdateRunnable(resultContext));
                }
                break;
            case R.id.dialog_update_project_window:
                D0();
                break;
        }
    }

    public interface UpdateProjectListener {
    }

    public UpdateProjectListener listener;

}
