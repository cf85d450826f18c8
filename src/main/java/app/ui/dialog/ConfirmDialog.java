/*
 * A confirm dialog with a title header, a message and OK and cancel buttons. newInstance builds it
 * from a Bundle, and bindViews reads that Bundle to set text and visibility. setupViews then makes
 * this class the click handler for both buttons and applies cancelableOnTouchOutside. onClick
 * forwards to the ConfirmListener by button id, then dismisses while autoDismiss is true.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.picstextphotoeditor.addtextonphoto.R;

/**
 * Fields are overwritten from getArguments() in bindViews, not at construction.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * cancelableOnTouchOutside is applied only in setupViews. Changing it after the view is
     * created doesn't reach the dialog.
     */
    public boolean autoDismiss = true;
    public boolean cancelableOnTouchOutside = true;
    public ConfirmListener callback;
    public String title = "";
    public String description = "";
    public boolean hideCancel;
    public boolean noTitle = false;
    public String positiveText = "";
    public String negativeText = "";
    public TextView titleText;
    public TextView contentText;
    public TextView okButton;
    public TextView cancelButton;
    public LinearLayout headerView;

    /**
     * Stores TITLE, DES and HIDE_CANCEL=false only. With NO_TITLE and the button texts absent,
     * bindViews shows the header and keeps the layout's button labels.
     */
    public static ConfirmDialog newInstance(String titleStr, String description)
    {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", titleStr);
        bundle.putString("DES", description);
        bundle.putBoolean("HIDE_CANCEL", false);
        confirmDialog.setArguments(bundle);
        return confirmDialog;
    }

    @Override
    public void bindViews(View view, Bundle bundle)
    {
        // Without getArguments() the field defaults stand: empty title and description, cancel and header
        // shown.
        if (getArguments() != null)
        {
            // getString without a default gives null for a missing key, so title or description
            // can end up null here.
            title = getArguments().getString("TITLE");
            description = getArguments().getString("DES");
            hideCancel = getArguments().getBoolean("HIDE_CANCEL");
            noTitle = getArguments().getBoolean("NO_TITLE", false);
            // These use "" defaults so the isEmpty checks below never get null.
            positiveText = getArguments().getString("POS_BUTTON_TEXT", "");
            negativeText = getArguments().getString("NEG_BUTTON_TEXT", "");
        }
        cancelButton = view.findViewById(R.id.confirm_dialog_cancel_btn);
        okButton = view.findViewById(R.id.confirm_dialog_ok_btn);
        contentText = view.findViewById(R.id.confirm_dialog_content_txt);
        titleText = view.findViewById(R.id.confirm_dialog_title_txt);
        headerView = view.findViewById(R.id.confirm_dialog_header_view);
        contentText.setText(description);
        // INVISIBLE, not GONE, so the hidden button still takes its space in the layout.
        if (hideCancel)
        {
            cancelButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            cancelButton.setVisibility(View.VISIBLE);
        }

        // The title text is set only when the header is shown.
        if (noTitle)
        {
            headerView.setVisibility(View.INVISIBLE);
        }
        else
        {
            headerView.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

        // An empty text leaves the layout's own label in place.
        if (!positiveText.isEmpty())
        {
            okButton.setText(positiveText);
        }

        if (!negativeText.isEmpty())
        {
            cancelButton.setText(negativeText);
        }
    }

    @Override
    public void setupViews()
    {
        // Relies on both buttons being found in bindViews, which onCreateView runs beforehand.
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        if (getDialog() != null)
        {
            getDialog().setCanceledOnTouchOutside(cancelableOnTouchOutside);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.common_dialog_confirm;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Called in onCreate, before the dialog is built, so the DialogGray theme and no-title
        // style apply to it.
        setStyle(STYLE_NO_TITLE, R.style.DialogGray);
    }

    @Override
    public void onClick(View view)
    {
        // With no callback, a click still reaches dismiss when autoDismiss is true.
        if (callback != null)
        {
            // The callback runs before dismiss, so it sees the dialog still attached.
            int id = view.getId();
            if (id == R.id.confirm_dialog_cancel_btn)
            {
                callback.onCancel();
            }
            else if (id == R.id.confirm_dialog_ok_btn)
            {
                callback.onConfirm();
            }
        }
        // Set autoDismiss to false to keep dismiss from running after a click.
        if (autoDismiss)
        {
            dismiss();
        }
    }

    public interface ConfirmListener
    {
        void onConfirm();

        void onCancel();
    }
}
