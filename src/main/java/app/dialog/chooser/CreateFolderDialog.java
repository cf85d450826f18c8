/*
 * Asks for a folder name and creates that folder inside a parent directory passed in the
 * arguments. onViewCreated wires the cancel and OK buttons and reads the parent path. onClick
 * builds the new path, calls File.mkdir and, on success, reports the typed name to the
 * CreateFolderListener and dismisses. A failed create shows a toast and keeps the dialog open so
 * the name can be changed.
 */
package app.dialog.chooser;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.picstextphotoeditor.addtextonphoto.R;

import app.storage.QualityLevel;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.DeferredShowTask;
import app.util.compat.AndroidUtils;

import java.io.File;

public class CreateFolderDialog extends BaseDialog implements View.OnClickListener{

    public String parentPath;
    public AppCompatEditText folderNameInput;
    public TextView cancelButton;
    public TextView confirmButton;
    public CreateFolderListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogEnterProjectName);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.post(new DeferredShowTask(this));
        cancelButton = view.findViewById(R.id.tv_cancel);
        confirmButton = view.findViewById(R.id.tv_ok);
        folderNameInput = view.findViewById(R.id.edt_enter_folder_name);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        Bundle args = getArguments();
        if (args != null) {
            // parentPath stays null when no arguments were supplied, and the OK branch of onClick
            // needs it set.
            parentPath = args.getString("bundle_parent_path");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel's empty branch falls through to dismissWhenReady below, while any other id
        // returns without dismissing.
        if (id == R.id.tv_cancel) {
        } else if (id == R.id.tv_ok) {
            String folderName = folderNameInput.getText().toString();
            StringBuilder sb;
            // Adds a separator only when the parent has no trailing slash: with the name "Trip",
            // both "/sdcard/Pics/" and "/sdcard/Pics" give "/sdcard/Pics/Trip".
            if (parentPath.lastIndexOf("/") == parentPath.length() - 1) {
                sb = new StringBuilder();
                sb.append(parentPath);
                sb.append(folderName);
            } else {
                sb = new StringBuilder();
                sb.append(parentPath);
                sb.append(File.separator);
                sb.append(folderName);
            }
            File folder = new File(sb.toString());
            boolean success;
            try {
                // mkdir creates only the last path element and returns false if it already exists
                // or cannot be made, so both cases reach the toast below.
                success = folder.mkdir();
            } catch (Exception unused) {
                success = false;
            }
            if (!success) {
                AndroidUtils.showToast(QualityLevel.NORMAL, getString(R.string.dialog_create_folder_txt_folder_name_not_valid));
                return;
            }
            if (listener != null) {
                // Passes the name as typed, not the full path built above.
                listener.onFolderCreated(folderNameInput.getText().toString());
            }
        } else {
            return;
        }
        dismissWhenReady();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_create_folder_layout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(0x10);
        }
        return dialog;
    }

    public interface CreateFolderListener {
        void onFolderCreated(String folderName);
    }
}
