/*
 * Dialog that asks for a new project name, prefilled from the SUGGEST_NAME argument. OK refuses an
 * empty name or one that starts with a dot after trimming. Otherwise it shows a progress layout
 * and posts checkNameTask to the activity's background handler. The task scans every stored
 * project record for one whose url equals the name. It then posts back to the main looper, which
 * either toasts a duplicate or passes the name to resultCallback and dismisses. If activity is not
 * a ResultScreenActivity, a valid OK tap does nothing.
 */
package app.project.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.textart.activities.ResultScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import app.cache.table.ProjectTable;
import app.cache.table.TableManager;
import app.storage.QualityLevel;
import app.storage.model.DownloadRecord;
import app.ui.dialog.BaseDialog;
import app.util.compat.AndroidUtils;

import java.util.List;

public class CreateProjectDialog extends BaseDialog implements View.OnClickListener {

    public static final int DEFAULT_STATE = 0;

    public EditText nameEdit;
    public LinearLayout progressLayout;

    /**
     * Looked up by the name tbl_project when the dialog object is built, and cast to ProjectTable.
     */
    public final ProjectTable projectTable = (ProjectTable)
            TableManager.getInstance().tableByName("tbl_project");

    public interface CreateProjectListener {
        void onCancel();
        void onNameEntered(String name);
    }

    public CreateProjectListener resultCallback;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_create_new_project_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogEnterProjectName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Resize mode shrinks the window when the keyboard opens, so the field and buttons stay
        // above it; the window can be null, so it is checked first.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        nameEdit = view.findViewById(R.id.create_new_dialog_edt);
        // getArguments must be non-null here, so callers must set arguments; a missing key gives
        // an empty field. The cursor is placed at the end of the suggested text.
        nameEdit.setText(getArguments().getString("SUGGEST_NAME", ""));
        nameEdit.setSelection(getArguments().getString("SUGGEST_NAME", "").length());
        progressLayout = view.findViewById(R.id.create_new_progress_layout);
        view.findViewById(R.id.create_new_dialog_cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.create_new_dialog_ok_btn).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a ResultScreenActivity host is kept; a caller may also set activity directly before
        // showing.
        if (getActivity() instanceof ResultScreenActivity) {
            this.activity = (ResultScreenActivity) getActivity();
        }
    }

    /**
     * Bound to the main looper so that the result of the background check touches views on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public ResultScreenActivity activity;

    public Runnable checkNameTask = new Runnable() {
        @Override
        public void run() {
            List<DownloadRecord> projects = projectTable.findAll();
            String name = nameEdit.getText().toString();
            boolean found = false;
            for(DownloadRecord p : projects){
                // Exact, case-sensitive match against each record's url field, so "Draft" and
                // "draft" count as different names.
                if(p.url.equals(name)){
                    found = true;
                    break;
                }
            }
            // Copied into a final local so the inner Runnable can read it.
            final boolean finalFound = found;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalFound) {
                        AndroidUtils.toastResource(
                                QualityLevel.NORMAL, R.string.name_project_dulicate);
                    } else {
                        // The name is read again from the field here and passed on before dismiss.
                        if(resultCallback != null){
                            resultCallback.onNameEntered(nameEdit.getText().toString());
                        }
                        dismiss();
                    }
                    // Progress is hidden in both outcomes, so a duplicate name leaves the dialog
                    // open for another try.
                    if(progressLayout != null) {
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_new_dialog_cancel_btn:
                dismiss();
                // Dismiss runs before onCancel, so the listener sees the dialog already closing.
                if(resultCallback != null){
                    resultCallback.onCancel();
                }
                break;
            case R.id.create_new_dialog_ok_btn:
                if(nameEdit != null){
                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        AndroidUtils.toastResource(
                                QualityLevel.NORMAL, R.string.name_project_empty);
                    } else if(nameEdit.getText().toString().trim().startsWith(".")){
                        AndroidUtils.toastResource(
                                QualityLevel.NORMAL, R.string.name_project_invalid);
                    } else if(activity != null){
                        if(progressLayout != null) {
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        // Removing any queued check first keeps repeated OK taps from stacking
                        // checks on the background handler.
                        activity.getBackgroundHandler().removeCallbacks(checkNameTask);
                        activity.getBackgroundHandler().post(checkNameTask);
                    }
                }
                break;
        }
    }
}
