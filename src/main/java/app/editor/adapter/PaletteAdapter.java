/*
 * RecyclerView adapter for a mixed list of text gradient palettes. An Integer entry renders as an
 * add-more button, an IntArrayHolder as a palette of colours, and a String as a separator row.
 * Palette taps move the single selection and apply the palette's colours to the sticker of the
 * TextPaletteScreen that the listener is cast to. The add-more button asks that screen's editor to
 * create a palette. Long-pressing a palette before the separator opens a ConfirmDialog wired to a
 * ColorDeleteListener. shiftSelection keeps selectedPosition aligned with inserts and removals.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.chooser.ImageTouchView;
import com.example.textart.ui.editor.PaletteView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.editor.screens.EditorViewStateManager;
import app.editor.text.color.ColorDeleteListener;
import app.editor.text.color.TextPaletteScreen;
import app.storage.model.IntArrayHolder;
import app.ui.dialog.ConfirmDialog;

import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public PaletteActionListener listener;
    /**
     * The element type picks both view type and binding. The separator is found with
     * indexOf("separate"), which compares with equals, so that entry has to equal this string.
     */
    public List<Object> items;
    public int itemSize;
    public int padding;
    public int selectedPosition = -1;

    public PaletteAdapter(Context context, List<Object> data, int itemSize, int padding, PaletteActionListener listener) {
        this.context = context;
        this.listener = listener;
        items = data;
        this.itemSize = itemSize;
        this.padding = padding;
    }

    /**
     * Moves selectedPosition to follow an item inserted or removed at position, without notifying.
     * Example: with 3 selected, deleting at 1 gives 2, deleting at 3 gives -1, inserting at 3 or
     * lower gives 4, and any change at 5 leaves 3. It does nothing while there is no selection.
     */
    public void shiftSelection(int position, boolean isDelete) {
        if (selectedPosition == -1) {
            return;
        }
        if (isDelete) {
            if (position < selectedPosition) {
                selectedPosition--;
            } else if (position == selectedPosition) {
                selectedPosition = -1;
            }
        } else if (position <= selectedPosition) {
            selectedPosition++;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = viewType == 0
                ? new PaletteViewHolder(LayoutInflater.from(context).inflate(R.layout.editor_item_palette, parent, false))
                : new SeparatorViewHolder(LayoutInflater.from(context).inflate(R.layout.editor_item_separate, parent, false));

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Strings get type 1 (separator); Integer and palette entries share type 0 and
        // PaletteViewHolder.
        return items.get(position) instanceof String ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object model = items.get(position);
        if (holder instanceof PaletteViewHolder) {
            PaletteViewHolder views = (PaletteViewHolder) holder;
            views.onBind(model, position);
        } else {
            SeparatorViewHolder views = (SeparatorViewHolder) holder;
            views.onBind(model, position);
        }
    }

    public class SeparatorViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public SeparatorViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_separate);
            // The title is set once at creation; onBind only tags the view.
            titleView.setText(context.getString(R.string.editor_txt_templates));
        }

        public void onBind(Object model, int position) {
            itemView.setTag("separate");
        }
    }

    public class PaletteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public PaletteView paletteView;
        public ImageView selectedView;
        public ImageTouchView addMoreView;

        public PaletteViewHolder(@NonNull View itemView) {
            super(itemView);
            paletteView = itemView.findViewById(R.id.palette_view);
            selectedView = itemView.findViewById(R.id.iv_selected);
            addMoreView = itemView.findViewById(R.id.iv_add_more_palette);
            // Each palette item is forced to a square of itemSize, with padding on all sides.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(padding, padding, padding, padding);
            // The long click is registered on the palette view only, and that view is hidden for
            // add-more entries, so only palettes can start a delete.
            addMoreView.setOnClickListener(this);
            paletteView.setOnClickListener(this);
            paletteView.setOnLongClickListener(this);
        }

        public void onBind(Object model, int position) {
            // Integer entries show only the add-more button; the selection marker is always hidden
            // for them.
            if (model instanceof Integer) {
                itemView.setTag("tag_item_add_more");
                paletteView.setVisibility(View.GONE);
                selectedView.setVisibility(View.GONE);
                addMoreView.setVisibility(View.VISIBLE);
            } else if (model instanceof IntArrayHolder) {
                itemView.setTag("tag_item_palette");
                paletteView.setVisibility(View.VISIBLE);
                addMoreView.setVisibility(View.GONE);
                paletteView.setListColor(((IntArrayHolder) model).values);
                if (position == selectedPosition) {
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    selectedView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the entry that is already selected does nothing.
            if (selectedPosition == getAdapterPosition()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_add_more_palette:
                    if (listener != null) {
                        // The listener is cast to TextPaletteScreen; nested scrolling on its
                        // palette list is switched off before the editor receives the
                        // create-palette action.
                        TextPaletteScreen screen = (TextPaletteScreen) listener;
                        RecyclerView recyclerView = screen.paletteView;
                        if (recyclerView != null) {
                            recyclerView.setNestedScrollingEnabled(false);
                        }
                        screen.editor.stickerTextOnClicked(EditorViewStateManager.TextAction.TEXT_CREATE_PALETTE_BUTTON, screen.sticker);
                    }
                    break;
                case R.id.palette_view:
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // Example: with 2 selected, tapping 5 redraws rows 2 and 5 and gives the
                        // sticker row 5's colours.
                        int primaryPos = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(primaryPos);
                        notifyItemChanged(selectedPosition);
                        Object model = items.get(getAdapterPosition());
                        ((TextPaletteScreen) listener).sticker.setGradientColors(((IntArrayHolder) model).values);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            Object model = items.get(getAdapterPosition());
            // indexOf gives -1 when there is no separator. No position is then below it, and the
            // long press is not consumed.
            int separatePosition = items.indexOf("separate");
            // only palettes above the separator can be deleted
            if (getAdapterPosition() < separatePosition) {
                IntArrayHolder palette = (IntArrayHolder) model;
                int position = getAdapterPosition();
                TextPaletteScreen screen = (TextPaletteScreen) listener;
                if (screen.controller != null) {
                    String message = v.getContext().getString(R.string.editor_txt_confirm_delete_font);
                    ConfirmDialog dialog = new ConfirmDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "");
                    bundle.putString("DES", message);
                    bundle.putBoolean("HIDE_CANCEL", false);
                    bundle.putBoolean("NO_TITLE", true);
                    bundle.putString("POS_BUTTON_TEXT", "");
                    bundle.putString("NEG_BUTTON_TEXT", "");
                    dialog.setArguments(bundle);
                    // The dialog is stored on the screen, and its callback is set right after show
                    // to a ColorDeleteListener holding the screen, the palette and its position.
                    screen.paletteProvider = dialog;
                    dialog.show(screen.controller.getAnimationHost().getSupportFragmentManager(), null);
                    screen.paletteProvider.callback = new ColorDeleteListener(screen, palette, position);
                }
                // Consumed even when there is no controller and no dialog is shown, so no click
                // follows the long press.
                return true;
            }

            // Not consumed, so a normal click can still follow.
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface PaletteActionListener {
    }

    public static class PaletteItemDecoration extends RecyclerView.ItemDecoration {

        public int startPosition;
        public int topSpacing;
        public List<Object> items;

        public PaletteItemDecoration(int startPosition, int topSpacing, List<Object> items) {
            this.startPosition = startPosition;
            this.topSpacing = topSpacing;
            this.items = items;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Spacing stops at the separator when it comes before startPosition. Example: with
            // startPosition 4 and the separator at 2, positions 0 and 1 get topSpacing; with no
            // separator, positions 0 to 3 do.
            int position = parent.getChildAdapterPosition(view);
            int separatePosition = items.indexOf("separate");
            int limit = startPosition;
            if (separatePosition != -1 && separatePosition < startPosition) {
                limit = separatePosition;
            }
            if (position < limit) {
                outRect.top = topSpacing;
            }
        }
    }
}
