/*
 * Lets the user pick a filter for the background image from a horizontal list, or clear it with a
 * none button. show rebuilds the adapter each time and marks the image's current filter as
 * selected. The none button clears the adapter's selection and posts applyFilter on the
 * controller's handler. applyFilter maps the selected position to a FilterType and sets it on the
 * image.
 */
package app.editor.background;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.helper.MessageBuilder;
import app.editor.adapter.FilterAdapter;
import app.editor.screens.EditorViewStateManager;
import app.source.image.ImageSource;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;
import com.garterix.sticker.FilterType;

public class FilterPanel extends BackgroundPanel implements FilterAdapter.FilterSelectionListener, View.OnClickListener {
    public FilterAdapter filterAdapter;
    public RecyclerView filterList;
    public LinearLayout noneFilterButton;
    public ImageView noneFilterIcon;
    public LinearLayoutManager layoutManager;
    public final Runnable applyFilter = new Runnable() {
        @Override
        public void run() {
            // A negative or out-of-range position, such as the -1 the none button sets, or a null
            // filter array, falls back to FilterType.NONE.
            int position = filterAdapter.selectedPosition;
            FilterType[] filters;
            FilterType filterType;
            if (position >= 0 && (filters = filterAdapter.filters) != null && position < filters.length) {
                filterType = filters[position];
            } else {
                filterType = FilterType.NONE;
            }
            backgroundImage.setFilterType(filterType);
        }
    };

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller, R.layout.editor_bg_image_filter_screen, container, false);
    }

    @Override
    public void initialize() {
        noneFilterButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        Context context = this.view.getContext();
        ImageSource editorModel = controller.getEditorModel();
        // A new adapter is built on every show, so selection state from an earlier show is not
        // kept.
        filterAdapter = new FilterAdapter(context, editorModel, this);
        Context context1 = this.view.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context1, LinearLayoutManager.HORIZONTAL, false);
        layoutManager = linearLayoutManager;
        filterList.setLayoutManager(linearLayoutManager);
        filterList.setAdapter(filterAdapter);
        filterList.addItemDecoration(filterAdapter.new FilterSpacingDecoration());

        if (filterAdapter != null) {
            FilterType filterType = backgroundImage.getFilterType();
            // A linear search for the image's current filter. If no entry matches,
            // selectedPosition keeps the adapter's initial value.
            int i = 0;
            while (true) {
                if (i >= filterAdapter.filters.length) {
                    break;
                }

                if (filterType == filterAdapter.filters[i]) {
                    filterAdapter.selectedPosition = i;
                    break;
                }

                i++;
            }
            // Only the row at the selected position is refreshed, so it draws as selected.
            filterAdapter.notifyItemChanged(filterAdapter.selectedPosition);
        }
    }

    public FilterPanel(EditorViewStateManager editor, BackgroundImage backgroundImage) {
        super(editor, backgroundImage);
    }

    @Override
    public void bindView(View view) {
        filterList = view.findViewById(R.id.recycler_filter);
        noneFilterButton = view.findViewById(R.id.btn_filter_none);
        noneFilterIcon = view.findViewById(R.id.iv_filter_none);
        // Tints the none icon with colorFilterNone once, when the views are bound.
        noneFilterIcon.setColorFilter(view.getContext().getResources().getColor(R.color.colorFilterNone));
    }

    @Override
    public void onClick(View v) {
        // reset selected item
        if (filterAdapter != null) {
            // The old position is saved before clearing, so that row can be redrawn as unselected.
            int previous = filterAdapter.selectedPosition;
            filterAdapter.selectedPosition = -1;
            filterAdapter.notifyItemChanged(previous);
        }
        // Any queued apply is dropped first, so at most one applyFilter waits. With the selection
        // at -1, applyFilter sets FilterType.NONE.
        controller.getHandler().removeCallbacks(applyFilter);
        controller.getHandler().post(applyFilter);
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }
}
