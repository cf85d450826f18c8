/*
 * A dialog that shows one message. newInstance puts the message in the arguments under
 * CONTENT_KEY. bindViews, called from BaseDialog.onCreateView, copies it into the layout's text
 * view.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.picstextphotoeditor.addtextonphoto.R;

public class LoadingDialog extends BaseDialog
{
    public TextView contentText;

    @Override
    public void bindViews(View view, Bundle bundle)
    {
        contentText = view.findViewById(R.id.loading_dialog_content);
        // If getArguments() is null the layout's own text stays; newInstance always sets CONTENT_KEY.
        if (getArguments() != null)
        {
            contentText.setText(getArguments().getString("CONTENT_KEY"));
        }
    }

    public static LoadingDialog newInstance(String content)
    {
        LoadingDialog dialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT_KEY", content);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.common_dialog_loading;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Called in onCreate so the DialogTitle theme and no-title style apply when the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.DialogTitle);
    }
}
