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
        // If g_4 is null the layout's own text stays; newInstance always sets CONTENT_KEY.
        if (g_4 != null)
        {
            contentText.setText(g_4.getString("CONTENT_KEY"));
        }
    }

    public static LoadingDialog newInstance(String content)
    {
        LoadingDialog dialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT_KEY", content);
        dialog.o0(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.common_dialog_loading;
    }

    @Override
    public void Q(Bundle bundle)
    {
        super.Q(bundle);
        // Same first argument as ConfirmDialog, but a different style resource.
        z0(1, R.style.DialogTitle);
    }
}
