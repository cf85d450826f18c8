/*
 * Shows a fixed palette of colour resources as tappable swatches and keeps at most one of them
 * marked as selected. The constructor adds one unselected SelectionState per colour resource id,
 * storing the id in count. Binding resolves that id to a colour for the swatch background and
 * shows the holder frame only for the selected entry. A tap clears any earlier selection through
 * clearSelection, marks the tapped entry, redraws it and passes the resolved colour int to the
 * listener. The context given to the constructor is needed both for inflating rows and for looking
 * up colours.
 */
package app.background.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

import app.ui.filelist.SelectionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows and to resolve colour resource ids, so it must be non-null before the
     * list is shown.
     */
    public Context context;

    /**
     * One entry per swatch, in palette order; count holds a colour resource id, not a colour
     * value, and selected drives the frame shown around the swatch.
     */
    public List<SelectionState> colors;

    /**
     * May be null; taps then still move the selection but report nothing.
     */
    public ColorSelectionListener listener;

    public interface ColorSelectionListener {
        /**
         * selected receives the resolved colour int, not the position or the resource id.
         */
        void onColorSelection(int selected, View view, ColorAdapter adapter);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout colorImage;

        public RelativeLayout colorHolder;

        public ColorViewHolder(View itemView) {
            super(itemView);
            // Only the swatch view takes taps; the holder layout is just the frame that marks the
            // selected swatch.
            colorImage = (LinearLayout) itemView.findViewById(R.id.chooser_background_item_color_img);
            colorHolder = (RelativeLayout) itemView.findViewById(R.id.chooser_background_item_color_holder);

            colorImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clearing every flag first means that afterwards only the tapped entry is selected;
            // tapping the swatch that is already selected clears it and marks it again.
            clearSelection();
            SelectionState selectionState = colors.get(getAdapterPosition());
            selectionState.selected = true;
            // The frame is shown at once, and notifyItemChanged makes the bind pass redraw the row
            // from the selected flag so the two stay in step.
            colorHolder.setVisibility(View.VISIBLE);
            ColorAdapter.this.notifyItemChanged(getAdapterPosition());

            if (listener != null) {
                // Resources.getColor turns the stored resource id into the ARGB int the listener
                // gets.
                int colorID = context.getResources().getColor(selectionState.count);
                // The screen resets the previous background type, stores the color and swaps the
                // preview from the image view to the color view.
                listener.onColorSelection(colorID, v, ColorAdapter.this);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.chooser_background_item_color_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        SelectionState colorState = colors.get(colorViewHolder.getAdapterPosition());
        // The resource id kept in count is resolved on every bind, so the list never holds colour
        // values itself.
        colorViewHolder.colorImage.setBackgroundColor(context.getResources().getColor(colorState.count));

        // Visibility is set in both branches because holders are recycled; INVISIBLE hides the
        // frame but keeps its space, so swatches don't shift.
        if (colorState.selected) {
            colorViewHolder.colorHolder.setVisibility(View.VISIBLE);
        } else {
            colorViewHolder.colorHolder.setVisibility(View.INVISIBLE);
        }
    }

    public ColorAdapter(Context context, ColorSelectionListener listener) {
        this.colors = new ArrayList<>();

        this.context = context;
        this.listener = listener;

        // The order of this list is the display order; an id listed twice would show up as two
        // separate swatches.
        ArrayList<Integer> color_resource = new ArrayList<>(Arrays.asList(
                R.color.colorListWhite, R.color.colorListYellow, R.color.colorListLightyellow, R.color.colorListLemonchiffon,
                R.color.colorListLightgoldenrodyellow, R.color.colorListPapayawhip, R.color.colorListMoccasin, R.color.colorListPeachpuff,
                R.color.colorListPalegoldenrod, R.color.colorListKhaki, R.color.colorListDarkkhaki,
                R.color.colorListOlive, R.color.colorListGreenyellow, R.color.colorListYellowgreen, R.color.colorListAliceblue,
                R.color.colorListLavender, R.color.colorListPowderblue, R.color.colorListLightblue, R.color.colorListLightskyblue,
                R.color.colorListSkyblue, R.color.colorListDeepskyblue, R.color.colorListLightsteelblue, R.color.colorListDodgerblue,
                R.color.colorListCornflowerblue, R.color.colorListCornBluestone,R.color.colorListSteelblue, R.color.colorListCadetblue,R.color.colorListMediumslateblue,R.color.colorListSlateblue,
                R.color.colorListDarkslateblue, R.color.colorListRoyalblue, R.color.colorListBlue, R.color.colorListGalaxyBlue,
                R.color.colorListMediumblue,R.color.colorListDarkblue,R.color.colorListNavy,R.color.colorListMidnightblue,R.color.colorListBlueviolet,
                R.color.colorListIndigo,R.color.colorListLightcyan, R.color.colorListCyan,R.color.colorListAqua,R.color.colorListAquamarine,
                R.color.colorListMediumaquamarine, R.color.colorListPaleturquoise,R.color.colorListTurquoise,R.color.colorListMediumturquoise,
                R.color.colorListDarkturquoise, R.color.colorListLightseagreen,R.color.colorListDarkcyan,R.color.colorListTeal,R.color.colorListLawngreen,
                R.color.colorListChartreuse, R.color.colorListLimegreen,R.color.colorListLime,R.color.colorListForestgreen,R.color.colorListGreen,
                R.color.colorListEden, R.color.colorListDarkgreen, R.color.colorListSpringgreen,R.color.colorListMediumspringgreen,R.color.colorListLightgreen,
                R.color.colorListPalegreen, R.color.colorListDarkseagreen,R.color.colorListMediumseagreen, R.color.colorListSeagreen, R.color.colorListDarkolivegreen,
                R.color.colorListOlivedrab,R.color.colorListOrangeTiger,R.color.colorListLivingCoral, R.color.colorListChiliPepper, R.color.colorListBikingRed,
                R.color.colorListPeachPink, R.color.colorListFruitDove,R.color.colorListSugarAlmond, R.color.colorListCremedePeche, R.color.colorListRockyRoad,
                R.color.colorListDarkCheddar
        ));

        // Every entry starts unselected, so no frame shows until the first tap.
        for (int colorID: color_resource){
            colors.add(new SelectionState(false, colorID));
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Unsets every selected flag but redraws only the last position found, which is enough while
     * the click handler keeps at most one selected; for example, if entries 3 and 7 were both set,
     * both flags clear but only row 7 is notified.
     */
    public void clearSelection() {
        int colorPosition = -1;
        for (int i = 0; i < colors.size(); ++i) {
            if (colors.get(i).selected) {
                colorPosition = i;
                colors.get(i).selected = false;
            }
        }

        // -1 means no entry was selected, so no row needs redrawing.
        if (colorPosition != -1) {
            notifyItemChanged(colorPosition);
        }
    }
}
