/*
 * Base for layout-driven dialog fragments. onCreateView inflates getLayoutId(), then calls
 * bindViews and after it setupViews, which subclasses override. A dismiss asked for while the
 * fragment isn't resumed is kept in showPending. onViewCreated posts a DeferredShowTask that
 * retries it, and show resets the flag. onDismiss clears dialogShowing on the listener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.permission.BaseActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialog extends DialogFragment
{
    /**
     * When non-null this must be a BaseActivity, because onDismiss and onDestroy cast it and any
     * other type throws ClassCastException.
     */
    public DialogListener listener;
    // Set when a dismiss was requested before the dialog was resumed; retried once the view is posted.
    public volatile boolean showPending = false;

    public interface DialogListener
    {
    }

    /**
     * DeferredShowTask retries this after the view is posted; only show clears showPending.
     */
    public void dismissWhenReady()
    {
        if (isResumed())
        {
            dismiss();
        }
        else
        {
            showPending = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // The window animation comes from the STYLE_KEY argument. -1 is the default for a missing
        // key, so a stored -1 also means no custom animation.
        if (getArguments() != null && getArguments().getInt("STYLE_KEY", -1) != -1
                && getDialog().getWindow() != null)
        {
            getDialog().getWindow().getAttributes().windowAnimations = getArguments().getInt("STYLE_KEY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        Dialog dialog;
        if ((dialog = getDialog()) != null && dialog.getWindow() != null)
        {
            getDialog().getWindow().requestFeature(1);
        }
        View view = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        // bindViews always runs before setupViews, so subclasses can find views in one and attach
        // listeners in the other.
        bindViews(view, bundle);
        setupViews();
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (listener != null)
        {
            ((BaseActivity) listener).getClass();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        super.onDismiss(dialogInterface);
        if (listener != null)
        {
            ((BaseActivity) listener).dialogShowing = false;
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String str)
    {
        showPending = false;
        super.show(fragmentManager, str);
    }

    public abstract int getLayoutId();

    public void bindViews(View view, Bundle bundle)
    {
    }

    public void setupViews()
    {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        // The posted task runs later on the UI thread, when the fragment may have become resumed
        // and a pending dismiss can go through.
        view.post(new DeferredShowTask(this));
    }
}
