/*
 * ViewHolder that inflates layout_shimmer as its root and then inflates the given skeleton layout
 * inside it as a child. The skeleton's layout params, when present, are copied onto the root so
 * the wrapper takes the skeleton's size.
 */
package ui.shimmer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

public class ShimmerViewHolder extends RecyclerView.ViewHolder {

    public ShimmerViewHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutRes) {
        super(inflater.inflate(R.layout.layout_shimmer, parent, false));
        final ViewGroup groupView = (ViewGroup) itemView;
        // Passing groupView as parent with attachToRoot false builds layout params for that parent
        // type without attaching the view; addView attaches it after the params are copied.
        final View skeletonView = inflater.inflate(layoutRes, groupView, false);
        final ViewGroup.LayoutParams params = skeletonView.getLayoutParams();
        if (params != null) {
            groupView.setLayoutParams(params);
        }
        groupView.addView(skeletonView);
    }

}
