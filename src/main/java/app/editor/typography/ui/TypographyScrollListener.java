package app.editor.typography.ui;

import androidx.core.widget.NestedScrollView;

import com.picstextphotoeditor.addtextonphoto.R;

/**
 * Loads the next page when the view is scrolled to the bottom. The mine and recently groups never
 * page, and a -1 error stops paging.
 */
public class TypographyScrollListener implements NestedScrollView.OnScrollChangeListener {

    public final TypographyGroupFragment fragment;

    public TypographyScrollListener(TypographyGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        //is not loading anything
        if (fragment.getActivity() != null && !fragment.loading && !fragment.groupName.equals(fragment.getActivity().getResources().getString(R.string.mine)) && !fragment.groupName.equals(fragment.getActivity().getResources().getString(R.string.recently))) {
            if (!fragment.loadFailed) {
                //check if scroll position is not at top of the scroll view
                if (scrollY != 0) {
                    //check if scroll position is equal to the bottom of the scroll view
                    if (scrollY == Math.abs(v.getMeasuredHeight() -
                            v.getChildAt(0).getMeasuredHeight())) {
                        if (fragment.adapter != null) {
                            // The placeholder is added before the request. loadTypographies sets
                            // loading, which blocks further triggers until onListLoaded or onError
                            // clears it.
                            fragment.items.add(fragment.loadingItem);
                            fragment.adapter.notifyItemInserted(fragment.items.size() - 1);
                        }
                        fragment.pageIndex++;
                        fragment.loadTypographies();
                    }
                }
            }
        }
    }
}
