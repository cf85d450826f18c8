/*
 * Backs the font picker list. The constructor fills the caller's list in place: two action rows in
 * front, then, after the caller's own entries, a "Default: " separator and a fixed set of bundled
 * fonts. Font rows preview their typeface, from a file path for TextLayer items or a font resource
 * for ShapeLayer items. They mark the chosen font with each item's visible flag, cleared by
 * clearSelection before a new pick. Taps open the font store screen, launch a file chooser or pass
 * the pick to the panel, and a long press on a file font asks to delete it.
 */
package app.editor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.layers.model.LayerBase;
import app.layers.model.ShapeLayer;
import app.layers.model.TextLayer;
import editor.text.panel.FontItemCallback;
import editor.text.panel.FontPanel;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.ui.dialog.ConfirmDialog;

import com.example.textart.activities.FontPickerScreenActivity;
import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.Arrays;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Cast to FontPanel in every tap branch and on long press, so it must be one. If it is null,
     * taps do nothing.
     */
    public FontPickerListener listener;
    /**
     * The caller's list, mutated in place by setData. After construction, position 0 is the store
     * row and position 1 the local-font row.
     */
    public List<LayerBase> items;
    /**
     * Pixel size from the item_font_padding dimension, applied as all four margins of every font
     * row.
     */
    public int itemPadding;

    public interface FontPickerListener {
    }

    public FontAdapter(Context context, List<LayerBase> items, FontPickerListener listener) {
        this.context = context;
        this.listener = listener;

        // The list passed in must accept add calls. A fixed-size or unmodifiable list would throw
        // UnsupportedOperationException here.
        setData(items);

        itemPadding = (int) context.getResources().getDimension(R.dimen.item_font_padding);
    }

    private void setData(List<LayerBase> items) {
        this.items = items;
        this.items.add(0, new ShapeLayer("tag_item_font_local", R.font.roboto_medium));
        // Each add at index 0 shifts the earlier entry right, so the store row ends at 0 and the
        // local row at 1.
        this.items.add(0, new ShapeLayer("tag_item_font_store", R.font.roboto_medium));
        // Appended after the caller's entries. With two caller fonts the order is store at 0,
        // local at 1, those fonts at 2 and 3, the separator at 4 and bundled fonts from 5.
        this.items.add(new ShapeLayer("Default: ", R.font.roboto_medium));

        // Each bundled entry pairs a display name with an R.font resource. onBindViewHolder loads
        // the preview typeface from the ShapeLayer's zIndex.
        items.addAll(Arrays.asList(
                new ShapeLayer("Lily Script One", R.font.lily_script_one),
                new ShapeLayer("Candy Cane", R.font.candcu),
                new ShapeLayer("Christmas Cookies", R.font.christmas_cookies),
                new ShapeLayer("DODGE", R.font.dodge),
                new ShapeLayer("Evident", R.font.evident),
                new ShapeLayer("Danube", R.font.danube),
                new ShapeLayer("Goo Easter", R.font.goo_easter),
                new ShapeLayer("Hollaboi FREE", R.font.hollaboi_free),
                new ShapeLayer("KG Candy Cane Stripe", R.font.kg_candy_cane_stripe),
                new ShapeLayer("Sofia-Regular", R.font.sofia_regular),
                new ShapeLayer("Thirsty Script Extrabold", R.font.thirsty_script_extra_bold_demo),
                new ShapeLayer("Voluptate", R.font.voluptate_demo),
                new ShapeLayer("Wingko", R.font.wingko_free),
                new ShapeLayer("SVN-Agency FB", R.font.agency),
                new ShapeLayer("iCielAuther-Regular", R.font.auther),
                new ShapeLayer("LPBambus-Regular", R.font.bambus),
                new ShapeLayer("iCielBloomingElegant-Regular", R.font.blooming_elegant),
                new ShapeLayer("iCielBloomingElegant-Hand", R.font.blooming_elegant_hand),
                new ShapeLayer("iCiel Brawls", R.font.brawls_1),
                new ShapeLayer("Bungee", R.font.bungee),
                new ShapeLayer("iCielButcherandblock-Regular", R.font.butcherandblock),
                new ShapeLayer("Stylish Calligraphy", R.font.calligraphy),
                new ShapeLayer("CarbonBl-Regular", R.font.carbon_bl),
                new ShapeLayer("SF Collegiate", R.font.collegiate),
                new ShapeLayer("iCielCucho", R.font.cucho),
                new ShapeLayer("SVN-Effra", R.font.effra),
                new ShapeLayer("UVF Fairview Regular", R.font.fairview),
                new ShapeLayer("iCielFairyTales", R.font.fairy_tales),
                new ShapeLayer("iCielPrFetridge-Regular2", R.font.fetridge),
                new ShapeLayer("VLGolf", R.font.golf),
                new ShapeLayer("iCielGotham-Thin", R.font.gotham_thin),
                new ShapeLayer("iCiel Helena", R.font.helena),
                new ShapeLayer("iCiel Hipsteria", R.font.hipsteria),
                new ShapeLayer("iCielBambola", R.font.iciel_bambola),
                new ShapeLayer("iCielCrocante", R.font.iciel_crocante),
                new ShapeLayer("iCielStringfellows", R.font.iciel_stringfellow),
                new ShapeLayer("iCielAlina-regular", R.font.iciel_alina),
                new ShapeLayer("Mattilda", R.font.mattilda),
                new ShapeLayer("SVN-MergeRegular", R.font.merge),
                new ShapeLayer("Merry Christmas Color Regular", R.font.merry_chris_color),
                new ShapeLayer("iCielMijas", R.font.mijas_ultra),
                new ShapeLayer("UVF Mussica Swash", R.font.mussica),
                new ShapeLayer("iCielNovecentosans-Light", R.font.novecento_sans),
                new ShapeLayer("OctoberTwilight", R.font.october),
                new ShapeLayer("Old English Text MT", R.font.oldengl),
                new ShapeLayer("Pacifico Regular", R.font.pacifico),
                new ShapeLayer("iCielPanton-Light", R.font.panton_light),
                new ShapeLayer("iCielPanton-LightItalic", R.font.panton_light_italic),
                new ShapeLayer("PorterSansBlock", R.font.porter),
                new ShapeLayer("Roboto Regular", R.font.roboto_regular),
                new ShapeLayer("SVN Servetica Medium", R.font.servetica),
                new ShapeLayer("iCiel Smoothy Cursive", R.font.smoothy_cursive),
                new ShapeLayer("Lalola", R.font.text_font_x2),
                new ShapeLayer("iCiel Nabila", R.font.text_font_x4),
                new ShapeLayer("Roboto Regular", R.font.roboto_regular),
                new ShapeLayer("SVN-Bershire Swash", R.font.text_font_x8)
        ));
    }

    @Override
    public int getItemViewType(int position) {
        // Any item whose name equals "Default: " is drawn as the separator, whatever its class.
        // Every other item, action rows included, uses the font layout.
        if (TextUtils.equals(items.get(position).name, "Default: ")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SeparatorViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.editor_item_font_separate, parent, false));
        }
        return new FontViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.editor_item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Separator holders have nothing to bind.
        if (holder instanceof FontViewHolder) {
            FontViewHolder viewHolder = (FontViewHolder) holder;
            LayerBase item = items.get(position);
            viewHolder.bind(item);

            Typeface typeface = null;
            if (item instanceof TextLayer) {
                // For a TextLayer, the text field is used as the path of a font file.
                typeface = Typeface.createFromFile(((TextLayer) item).text);
            } else if (item instanceof ShapeLayer) {
                // For a ShapeLayer, the zIndex field is used as the font resource id.
                typeface = ResourcesCompat.getFont(context, ((ShapeLayer) item).zIndex);
            }

            // An item of neither type leaves the typeface unchanged, so a recycled holder keeps
            // the one from its last binding.
            if (typeface != null) {
                viewHolder.nameView.setTypeface(typeface);
            }
        }
    }

    /**
     * Assumes at most one selected item. The loop stops at the first visible flag, clears it and
     * rebinds only that row; with nothing selected, nothing is notified.
     */
    public void clearSelection() {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).visible) {
                items.get(i).visible = false;
                position = i;
                break;
            }
        }

        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    public class SeparatorViewHolder extends RecyclerView.ViewHolder {

        public SeparatorViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView nameView;
        public ImageView addMoreIcon;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.editor_item_font_tv_font_name);
            addMoreIcon = (ImageView) itemView.findViewById(R.id.editor_item_font_iv_add_more);

            // The cast works because inflate with a parent gives RecyclerView layout params, which
            // extend MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
            itemView.setLayoutParams(layoutParams);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(LayerBase item) {
            // Action rows always show the add-more icon and are never drawn selected. Font rows
            // hide the icon again, which is needed because holders are recycled across row kinds.
            if (TextUtils.equals(item.name, "tag_item_font_store")) {
                nameView.setText(context.getString(R.string.common_txt_font_store));
                addMoreIcon.setVisibility(View.VISIBLE);
                itemView.setSelected(false);
            } else if (TextUtils.equals(item.name, "tag_item_font_local")) {
                nameView.setText(context.getString(R.string.font_screen_txt_local_font));
                addMoreIcon.setVisibility(View.VISIBLE);
                itemView.setSelected(false);
            } else {
                addMoreIcon.setVisibility(View.GONE);
                nameView.setText(item.name);
                itemView.setSelected(item.visible);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (TextUtils.equals(items.get(getAdapterPosition()).name, "tag_item_font_store")) {
                    FontPanel panel = (FontPanel) listener;
                    // The app host must be the ScreenStateManager. The event is logged even when
                    // the picker isn't opened.
                    ScreenStateManager controller = (ScreenStateManager) BaseApplication.appConfig;
                    Context activity = panel.controller.getAnimationHost();
                    // Open the font store only from the editor screen
                    if (controller.currentState() == ScreenState.EDITOR_SCREEN_STATE) {
                        // The picker state is pushed only in this branch, right before the
                        // activity is started.
                        controller.stateStack.add(ScreenState.EDITOR_FONT_PICKER_SCREEN_STATE);
                        activity.startActivity(new Intent(activity, FontPickerScreenActivity.class));
                    }
                    controller.logState("editorOpenFontPickerScreen");
                } else if (TextUtils.equals(items.get(getAdapterPosition()).name, "tag_item_font_local")) {
                    FontPanel panel = (FontPanel) listener;
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("*/*");
                    intent.addCategory("android.intent.category.OPENABLE");
                    panel.controller.getAnimationHost().startActivityForResult(intent, 3);
                } else {
                    LayerBase layer = items.get(getAdapterPosition());
                    // Re-tapping the selected font returns early, so selectFont is not called
                    // again for it.
                    if (layer.visible) return;

                    // Clearing first leaves no other item selected. clearSelection rebinds the old
                    // row, while this method notifies nothing for the new one.
                    clearSelection();
                    layer.visible = true;
                    ((FontPanel) listener).selectFont(layer, getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            LayerBase item = items.get(getAdapterPosition());
            // Only TextLayer items, the fonts read from files, offer deletion. For all others, or
            // with no listener, the long press is not consumed.
            if (listener == null || !(item instanceof TextLayer)) return false;
            // The position is captured now and handed to the callback, so it refers to the row as
            // it was when pressed.
            int position = getAdapterPosition();
            FontPanel panel = (FontPanel) listener;
            String message = panel.view.getContext().getString(R.string.editor_txt_confirm_delete_font);
            ConfirmDialog dialog = new ConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", "");
            bundle.putString("DES", message);
            bundle.putBoolean("HIDE_CANCEL", false);
            bundle.putBoolean("NO_TITLE", true);
            bundle.putString("POS_BUTTON_TEXT", "");
            bundle.putString("NEG_BUTTON_TEXT", "");
            dialog.setArguments(bundle);
            // The dialog is kept in the panel's fontDownloadManager field. Its callback is
            // assigned through that field right after show(), giving FontItemCallback the panel,
            // the pressed item and its position.
            panel.fontDownloadManager = dialog;
            dialog.show(panel.controller.getAnimationHost().getSupportFragmentManager(), null);
            panel.fontDownloadManager.callback = new FontItemCallback(panel, item, position);
            return true;
        }
    }
}
