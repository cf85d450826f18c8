/*
 * Shows a list of export qualities and reports the chosen one. onCreate builds sizeItems from the
 * quality names passed in the arguments, marking listed ones with the locked flag and picking one
 * entry as selected through its visible flag. onViewCreated then wraps that same list in an
 * adapter. Tapping a row moves the visible mark through itemListener, and the OK button hands the
 * first visible entry's quality to listener.
 */
package app.ui.editor.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.ExportSizeAdapter;
import app.layers.model.StickerSettings;
import app.storage.PrefsStore;
import sticker.api.Quality;

import com.picstextphotoeditor.addtextonphoto.R;

import java.util.ArrayList;
import java.util.List;

public class ExportSizeDialog extends DialogFragment implements View.OnClickListener {

    public OnExportSizeListener listener;

    public RecyclerView exportSizeList;

    /**
     * Shared by populateSizes, the adapter and onClick; the visible flag of an entry marks it as
     * the current choice.
     */
    public List<StickerSettings> sizeItems = new ArrayList<>();

    public ExportSizeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_save_quality_dialog, container, false);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogGray);


        // Init export size item
        Bundle data = getArguments();
        List<String> availableSizeItems = null;

        if (null != data) {
            // A missing key leaves the list null, which populateSizes treats as every quality
            // being offered.
            availableSizeItems = data.getStringArrayList("bundle_list_export_size");
        }

        // Runs before onViewCreated, so the adapter created there starts with an already filled
        // list.
        this.populateSizes(availableSizeItems);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        view.findViewById(R.id.btn_save_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_save_ok).setOnClickListener(this);


        // Init recycler view
        exportSizeList = view.findViewById(R.id.rv_export_size);
        adapter = new ExportSizeAdapter(sizeItems, itemListener);
        exportSizeList.setLayoutManager(new LinearLayoutManager(getContext()));
        exportSizeList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Cancel and OK both fall through to the dismiss call below; any other view returns
        // without dismissing.
        switch (view.getId()) {
            case R.id.btn_save_cancel:

                break;

            case R.id.btn_save_ok:
                if (null != listener) {
                    // Only the first visible entry is sent; with no visible entry, or no listener,
                    // the dialog just closes.
                    for (int i = 0; i < sizeItems.size(); i++) {
                        if (sizeItems.get(i).visible) {
                            listener.onSizeSelected(sizeItems.get(i).sticker);
                            this.dismiss();
                            break;
                        }
                    }
                }
                break;

            default:
                return;
        }

        this.dismiss();
    }


    /**
     * Appends one StickerSettings per Quality constant, in enum order, without clearing sizeItems
     * first. For example, if the list names only quality B and the saved default names quality A,
     * only B gets locked set. The saved name then matches no locked entry, and the fallback loop
     * marks B visible.
     */
    public final void populateSizes(@Nullable List<String> availableSizeItems) {

        if (null != availableSizeItems) {
            // Add every quality, marking the ones in the available list
            for (Quality sticker : Quality.values()) {
                StickerSettings item = new StickerSettings(sticker);
                // Check whether this quality is in the available list
                for (String exportSize : availableSizeItems) {
                    // Matching compares the enum constant name exactly, case included, so a name
                    // in another case marks nothing.
                    if (TextUtils.equals(sticker.name(), exportSize)) {
                        // Mark this quality as available
                        item.locked = true;
                        break;
                    }
                }

                // Add item to list
                sizeItems.add(item);
            }
        } else {
            // Populate all sizes
            for (Quality sticker : Quality.values()) {
                sizeItems.add(new StickerSettings(sticker, true));
            }
        }

        // Select the saved default quality, else the first available one
        String savedDefaultQuality = PrefsStore.instance.prefs.getString(
                "pref_setting_default_image_quality",
                null);
        // A saved name that matches no locked entry falls through to the first locked entry. A match
        // returns and skips that fallback.
        if (null != savedDefaultQuality && !savedDefaultQuality.isEmpty()) {
            for (StickerSettings size : sizeItems) {
                if (size.locked && TextUtils.equals(size.sticker.name(), savedDefaultQuality)) {
                    size.visible = true;
                    return;
                }
            }
        }
        for (StickerSettings size : sizeItems) {
            if (size.locked) {
                size.visible = true;
                break;
            }
        }
    }

    /**
     * Makes the tapped entry the chosen one: every other visible entry is cleared. The tapped
     * entry is set and reported through onSizeItemChanged only if it was not already visible, so
     * tapping the current choice changes nothing.
     */
    public ExportSizeAdapter.ExportSizeListener itemListener = new ExportSizeAdapter.ExportSizeListener() {
        @Override
        public void onClick(StickerSettings m) {
            for (StickerSettings size : sizeItems) {
                if (size != m && size.visible) {
                    size.visible = false;
                    adapter.notifyDataSetChanged();
                } else if (size == m && !size.visible) {
                    size.visible = true;
                    if (null != listener) {
                        listener.onSizeItemChanged(m, adapter);
                    }


                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    public interface OnExportSizeListener {

        /**
         * Fired when the select button is clicked.
         *
         * @param quality The selected size.
         */
        void onSizeSelected(Quality quality);

        /**
         * Fired when the selected size item changes.
         *
         * @param m The selected size.
         */
        void onSizeItemChanged(StickerSettings m, ExportSizeAdapter adapter);
    }
}
