/*
 * Base fragment that inflates the layout from getLayoutId() and hands the view to bindViews before
 * returning it.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class LayoutFragment extends Fragment
{
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        Context context = requireContext();
        // Uses an inflater from requireContext(), not the one passed in.
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the fragment manager adds the returned view itself. The
        // parent only supplies layout parameters.
        View view = inflater.inflate(getLayoutId(), viewGroup, false);
        bindViews(view);
        return view;
    }

    public abstract void bindViews(View view);
}
