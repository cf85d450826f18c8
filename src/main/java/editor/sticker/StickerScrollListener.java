/*
 * Loads the next online page once the fragment's scroll view reaches the bottom, showing the
 * loading placeholder while the request runs.
 */
package editor.sticker;

import androidx.core.widget.NestedScrollView;

import com.picstextphotoeditor.addtextonphoto.R;

public class StickerScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final StickerFragment fragment;

    public StickerScrollListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (fragment.getActivity() == null)
            return;

        // No page is requested while one is loading, for the local groups, after a -1 error, or at
        // the very top.
        if (fragment.loadingInProgress) {
            return;
        }

        if (fragment.groupName.equals(fragment.getActivity().getResources().getString(R.string.mine))) {
            return;
        }

        if (fragment.groupName.equals(fragment.getActivity().getResources().getString(R.string.recently))) {
            return;
        }

        if (fragment.hasError) {
            return;
        }

        if (scrollY == 0)
            return;

        // only load the next page once scrolled to the bottom
        if (scrollY != Math.abs(v.getMeasuredHeight() - v.getChildAt(0).getMeasuredHeight())) {
            return;
        }

        if (fragment.stickerAdapter != null) {
            // The placeholder shows a full-width row until onListLoaded or onError removes it.
            fragment.stickers.add(fragment.loadingItem);
            fragment.stickerAdapter.notifyItemInserted(fragment.stickers.size() - 1);
        }

        fragment.pageNumber = fragment.pageNumber + 1;
        fragment.loadStickers();
    }
}
