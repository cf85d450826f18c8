/*
 * Lists FontItem rows in a RecyclerView and draws each label in that row's own typeface. Binding
 * picks one of three looks from the item's files. An installed font has an original file, and its
 * check icon follows selected. A preview-only font shows a download icon. A font with neither
 * shows loading text in a bundled font. A tap on an installed font flips its selected flag and
 * reports it to the screen activity. Any other tap sets downloading, redraws the row and queues a
 * FontInstallTask, with a FontPickerDownloadCallback, on the download hub's font executor. The
 * flags live on the FontItem objects themselves, so each change shows on the next bind.
 */
package app.fontpicker;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.activities.FontPickerScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import app.common.util.helper.MessageBuilder;
import app.screen.handler.FontPickerDownloadCallback;
import app.download.DownloadHub;
import app.download.font.FontExecutor;

import java.util.List;

public class FontPickerAdapter extends RecyclerView.Adapter<FontPickerAdapter.FontViewHolder> {

    /**
     * Backing list, read by position for binding and clicks; the constructor stores the reference
     * as given, so outside changes to it need a notify call.
     */
    public List<FontItem> fonts;
    /**
     * When non-null this must be a FontPickerScreenActivity, since onClick casts it; when null,
     * taps do nothing.
     */
    public FontPickerListener listener;

    public interface FontPickerListener {
    }

    public FontPickerAdapter(List<FontItem> fonts,
                             FontPickerListener listener) {
        this.fonts = fonts;
        this.listener = listener;
    }

    @Override
    public FontPickerAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(MessageBuilder.inflate(parent, R.layout.font_picker_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(FontPickerAdapter.FontViewHolder holder, int position) {
        holder.bindData(fonts.get(position));
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText;
        public ImageView checkIcon;
        public ImageView downloadIcon;
        public ProgressBar progressBar;

        public FontViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_font_name_txt);
            checkIcon = itemView.findViewById(R.id.item_font_check_img);
            progressBar = itemView.findViewById(R.id.item_font_progress);
            downloadIcon = itemView.findViewById(R.id.item_font_iv_download);
            itemView.setOnClickListener(this);
        }

        /**
         * In the first two cases the label text is the item's mimeType field. When downloading is
         * set it overrides the icon choice: a preview-only font being fetched shows the progress
         * bar and no download icon.
         */
        public void bindData(FontItem item) {
            if (item.hasOriginalFile()) {
                progressBar.setVisibility(View.INVISIBLE);
                downloadIcon.setVisibility(View.INVISIBLE);
                nameText.setText(item.mimeType);
                Typeface face = Typeface.createFromFile(item.originalFile);
                nameText.setTypeface(face);
                checkIcon.setVisibility(item.selected ? View.VISIBLE
                        : View.INVISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
                if (item.hasPreviewFile()) {
                    downloadIcon.setVisibility(View.VISIBLE);
                    nameText.setText(item.mimeType);
                    Typeface face = Typeface.createFromFile(item.previewFile);
                    nameText.setTypeface(face);
                } else {
                    downloadIcon.setVisibility(View.INVISIBLE);
                    nameText.setText(itemView.getContext()
                            .getString(R.string.font_picker_screen_txt_font_is_loading));
                    Typeface face = ResourcesCompat.getFont(
                            itemView.getContext(), R.font.roboto_medium);
                    nameText.setTypeface(face);
                }

                // Applies to both uninstalled cases, so it runs after the icon choice above and
                // can hide the download icon again.
                if (item.downloading) {
                    downloadIcon.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The adapter position is read at tap time, so the row maps to its current index
                // in fonts.
                FontItem item = fonts.get(getAdapterPosition());
                int pos = getAdapterPosition();
                FontPickerScreenActivity pickerScreenAct = (FontPickerScreenActivity) listener;
                if(item.hasOriginalFile()){
                    // The flag is toggled first, so the activity receives the item already
                    // flipped; the one-row notify then redraws its check icon.
                    item.selected = !item.selected;
                    pickerScreenAct.updateSelection(item);
                    if(pickerScreenAct.adapter != null) {
                        pickerScreenAct.adapter.notifyItemRangeChanged(pos, 1);
                    }
                } else {
                    // Set before the notify so the rebind shows the progress bar in place of the
                    // download icon.
                    item.downloading = true;

                    if(pickerScreenAct.adapter != null) {
                        pickerScreenAct.adapter.notifyItemRangeChanged(pos, 1);
                    }
                    // pos is captured now, and later reordering of fonts does not update it.
                    FontPickerDownloadCallback callback = new FontPickerDownloadCallback(pickerScreenAct, item, pos);
                    FontExecutor fontExecutor = DownloadHub.fontExecutor;
                    FontExecutor.FontInstallTask task = new FontExecutor.FontInstallTask(
                            item, false, callback);
                    // the task's flag picks which of the two executors runs it
                    (task.usePrimary ? fontExecutor.primaryExecutor : fontExecutor.secondaryExecutor)
                            .execute(task);
                }
            }
        }
    }

}
