/*
 * Shows a row of entries where each Integer is a color swatch and any other item shows a
 * more-colors button. A tap on a swatch applies that color to the text range selected in the
 * owning TextColorWheelScreen's ColorWheelTextView, and to the same range of the screen's sticker.
 * A tap on any other entry opens ColorPickerDialog for that screen. The listener is cast to
 * TextColorWheelScreen on every click, so it has to be one. ColorWheelDecoration centers items
 * vertically and insets the first one.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.chooser.ImageTouchView;
import com.example.textart.ui.editor.CircleColorView;
import com.example.textart.ui.editor.ColorWheelTextView;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.List;

import app.editor.text.color.TextColorWheelScreen;
import app.storage.ScreenUtils;
import app.ui.editor.dialogs.ColorPickerDialog;

public class ColorWheelAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Object> items;
    /**
     * Typed as the empty ColorWheelListener, but onClick casts it to TextColorWheelScreen, so any
     * other non-null implementation throws ClassCastException on the first click. When it is null,
     * clicks do nothing.
     */
    public ColorWheelListener listener;

    public ColorWheelAdapter(Context context, ColorWheelListener listener, List<Object> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ColorWheelHolder holder = new ColorWheelHolder(LayoutInflater.from(context).inflate(R.layout.editor_item_color_wheel, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ColorWheelHolder) holder).onBindView(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ColorWheelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleColorView colorView;
        public ImageTouchView moreColorView;

        public ColorWheelHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_wheel_view_circle_color);
            moreColorView = itemView.findViewById(R.id.color_wheel_ic_more_color);

            // Both views share one handler, which tells entries apart by the type of the item at
            // the holder's position, not by which view was tapped.
            colorView.setOnClickListener(this);
            moreColorView.setOnClickListener(this);
        }

        void onBindView(int pos) {
            Object item = items.get(pos);
            if (item instanceof Integer) {
                // Visibility is set in both branches because holders are recycled between color
                // and non-color entries.
                colorView.setVisibility(View.VISIBLE);
                moreColorView.setVisibility(View.GONE);
                colorView.setColor((Integer) item);
            } else {
                colorView.setVisibility(View.GONE);
                moreColorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            Object item = items.get(getAdapterPosition());
            if (listener != null) {
                TextColorWheelScreen screen = (TextColorWheelScreen) listener;
                if (item instanceof Integer) {
                    ColorWheelTextView colorWheelView = screen.colorWheelView;
                    Integer color = (Integer) item;
                    // The returned pair is passed to setRangeColor as the range bounds. A null
                    // result leaves the sticker unchanged.
                    int[] position = colorWheelView.applyColorToSelection(color);
                    if (position != null) {
                        screen.sticker.setRangeColor(color, position[0], position[1]);
                    }
                } else {
                    // Not a color: open the color picker
                    ColorPickerDialog.newInstance(0, screen).show(screen.controller.getAnimationHost().getSupportFragmentManager(), null);
                }
            }
        }
    }

    public static class ColorWheelDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Centers each item vertically from its layout-param height; for example, a 120px
            // parent and an 80px item give a top offset of 40.
            outRect.top = (parent.getMeasuredHeight() - view.getLayoutParams().height) / 2;
            if (position == 0) {
                // Only the first item gets an 8dp left inset; the other items have no horizontal
                // offset.
                outRect.left = ScreenUtils.dpToPx(8, view.getContext());
            }

        }
    }

    /**
     * Declares no methods; here it serves only as the type of the listener field.
     */
    public interface ColorWheelListener {
    }
}
