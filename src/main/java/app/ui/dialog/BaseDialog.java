package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.permission.BaseActivity;
import f.m.a.c;
import f.m.a.j_2;

/**
 * Subclasses supply getLayoutId and may override bindViews and setupViews.
 */
public abstract class BaseDialog extends c
{
    public DialogListener listener;
    // Set when a dismiss was requested before the dialog was resumed; retried once the view is posted.
    public volatile boolean showPending = false;

    public interface DialogListener
    {
    }

    /**
     * DeferredShowTask retries this after the view is posted; only B0 clears showPending.
     */
    public void dismissWhenReady()
    {
        if (N())
        {
            w0(false, false);
        }
        else
        {
            showPending = true;
        }
    }

    @Override
    public void O(Bundle bundle)
    {
        super.O(bundle);
        // -1 marks an absent style, so a style value of -1 can never be applied.
        if (g_4 != null && g_4.getInt("STYLE_KEY", -1) != -1
                && c0_2.getWindow() != null)
        {
            c0_2.getWindow().getAttributes().windowAnimations = g_4.getInt("STYLE_KEY");
        }
    }

    @Override
    public View R(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        Dialog dialog;
        if ((dialog = c0_2) != null && dialog.getWindow() != null)
        {
            c0_2.getWindow().requestFeature(1);
        }
        // bindViews always runs before setupViews, so setupViews may use views bound there.
        View view = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        bindViews(view, bundle);
        setupViews();
        return view;
    }

    @Override
    public void Y()
    {
        D = true;
        if (listener != null)
        {
            ((BaseActivity) listener).getClass();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        if (!d0)
        {
            w0(true, true);
        }
        // listener must be a BaseActivity, or this cast throws ClassCastException.
        if (listener != null)
        {
            ((BaseActivity) listener).dialogShowing = false;
        }
    }

    @Override
    public void B0(j_2 fragmentManager, String str)
    {
        // Cleared first so a request left pending earlier can't act on this showing.
        showPending = false;
        super.B0(fragmentManager, str);
    }

    public abstract int getLayoutId();

    public void bindViews(View view, Bundle bundle)
    {
    }

    public void setupViews()
    {
    }

    @Override
    public void e0(View view, Bundle bundle)
    {
        view.post(new DeferredShowTask(this));
    }
}
