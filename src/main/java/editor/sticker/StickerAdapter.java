/*
 * Shows one sticker group as a grid of square cells. The group name decides how images load: when
 * it equals the localized "mine" or "recently" string, local files load without a disk cache and
 * fit the cell. Any other group loads its stickers by URL with a disk cache, cropped and rounded,
 * and locks later cells behind UpgradePremiumDialog. Clicks and long clicks go to
 * ItemActionListener. The lock dialog's ad callback forwards the same click and records the group
 * in ChangeTracker.
 */
package editor.sticker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.dialog.upgrade.UpgradePremiumDialog;
import app.storage.ChangeTracker;
import app.storage.ScreenUtils;

import java.util.List;

/**
 * Grid adapter for one sticker group. Mine and recently groups load local files, and other groups
 * load by URL. An item whose label is "loading" shows a placeholder row.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_STICKER = 0, TYPE_LOADING = 1;
    /**
     * Every bind and click reads this list by adapter position, so changes to it need the matching
     * RecyclerView notify call.
     */
    public List<StickerItem> items;
    public Context context;

    public String groupName;

    /**
     * Side length in pixels, given to both the width and the height of each cell.
     */
    public int itemSize;
    /**
     * Horizontal cell padding. getDimension gives a float in pixels, and the cast truncates it.
     */
    public int itemPadding;
    public int innerPadding;
    public RequestOptions imageOptions;

    public ItemActionListener itemListener;
    /**
     * Used only to work out how many leading cells stay unlocked.
     */
    public int spanCount;

    public StickerAdapter(Context context, List<StickerItem> items, int size, ItemActionListener actionListener, String tagName, int spanCount) {
        this.items = items;
        this.context = context;
        this.itemSize = size;
        groupName = tagName;
        this.spanCount = spanCount;

        itemPadding = (int) context.getResources().getDimension(R.dimen.pading_item_photo);
        innerPadding = ScreenUtils.dpToPx(4, context);

        imageOptions = new RequestOptions();
        // The group is matched by its localized label, so a group whose name equals the mine or
        // recently string in the current locale gets local-file handling.
        if (tagName.equals(context.getResources().getString(R.string.mine)) || tagName.equals(context.getResources().getString(R.string.recently))) {
            imageOptions = imageOptions.transform(new FitCenter());
        } else {
            // Remote thumbnails are cropped to fill the cell and drawn with 5dp rounded corners.
            imageOptions = imageOptions.transform(new CenterCrop(),
                    new RoundedCorners(ScreenUtils.dpToPx(5, context)));
        }
        itemListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact label "loading" marks a placeholder. TextUtils.equals allows a null label.
        if (TextUtils.equals("loading", items.get(position).sticker.label)) {
            return TYPE_LOADING;
        } else {
            return TYPE_STICKER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_STICKER gets the loading layout. It is never bound, so
        // onBindViewHolder skips it.
        if (viewType == TYPE_STICKER) {
            return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_item_layout, parent, false));
        } else {
            return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.editor_decoration_item_loading, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            StickerItem currentItem = items.get(stickerViewHolder.getAdapterPosition());
            if (context != null) {
                if (!groupName.equals(context.getResources().getString(R.string.mine)) && !groupName.equals(context.getResources().getString(R.string.recently))) {
                    // For remote groups the sticker's name is the image model. RESOURCE keeps the
                    // transformed image on disk.
                    Glide.with(context)
                            .load(currentItem.sticker.name)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .apply(imageOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(stickerViewHolder.iconView);

                    // Cells lock only for a group ChangeTracker reports as new, and only from
                    // position spanCount * 2 on, so the first two rows stay free. With spanCount
                    // 4, positions 0 to 7 are open and 8 onward show the lock. Both branches set
                    // visibility because holders are recycled between positions.
                    if (ChangeTracker.getInstance().isNew(ChangeTracker.TrackerCategory.STICKER, groupName)
                            && stickerViewHolder.getAdapterPosition() >= spanCount * 2) {
                        stickerViewHolder.lockClickView.setVisibility(View.VISIBLE);
                        stickerViewHolder.lockIconView.setVisibility(View.VISIBLE);
                    } else {
                        stickerViewHolder.lockClickView.setVisibility(View.GONE);
                        stickerViewHolder.lockIconView.setVisibility(View.GONE);
                    }
                } else {
                    // Local stickers are loaded from their file with no disk cache.
                    Glide.with(context)
                            .load(currentItem.sticker.fileSource.file)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .apply(imageOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(stickerViewHolder.iconView);
                }
            }

            // A downloaded item hides both the spinner and the download badge. Otherwise only the
            // badge is shown, and the spinner keeps whatever state a click gave it.
            if (currentItem.isDownloaded()) {
                stickerViewHolder.loadingLayout.setVisibility(View.GONE);
                stickerViewHolder.downloadView.setVisibility(View.GONE);
            } else {
                stickerViewHolder.downloadView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives taps on a sticker and long presses, which only holders of the mine group forward.
     */
    public interface ItemActionListener {
        void onItemLongClick(StickerItem item, int pos);

        void onItemClick(StickerItem item, int pos);
    }

    /**
     * One cell. It handles clicks on both the sticker image and the lock overlay that covers it.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        public ImageTouchView iconView, lockClickView;
        public ImageView downloadView, lockIconView;
        public LinearLayout loadingLayout;
        public UpgradePremiumDialog dialogFragment;

        public StickerViewHolder(View itemView) {
            super(itemView);

            ConstraintLayout rootLayout = (ConstraintLayout) itemView.findViewById(R.id.choose_background_item_parent);
            iconView = (ImageTouchView) itemView.findViewById(R.id.item_sticker_iv_icon);
            lockClickView = (ImageTouchView) itemView.findViewById(R.id.item_sticker_iv_lock_clickable);
            downloadView = (ImageView) itemView.findViewById(R.id.item_sticker_iv_download);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.photo_item_loading_layout);
            lockIconView = (ImageView) itemView.findViewById(R.id.item_sticker_iv_lock_icon);

            // Long press is wired only for the mine group.
            if (groupName.equals(context.getResources().getString(R.string.mine))) {
                iconView.setOnLongClickListener(this);
            }

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The cell is forced square at itemSize, whatever the layout file says.
            layoutParams.height = layoutParams.width = itemSize;
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(itemPadding, innerPadding, itemPadding, innerPadding);

            iconView.setOnClickListener(this);
            lockClickView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_sticker_iv_icon: {
                    StickerItem sticker = items.get(getAdapterPosition());
                    // The spinner is shown before the listener is called, so it appears while the
                    // sticker is fetched.
                    if (!sticker.isDownloaded()) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    if (itemListener != null) {
                        itemListener.onItemClick(sticker, getAdapterPosition());
                    }
                    break;
                }

                case R.id.item_sticker_iv_lock_clickable:
                    // The dialog is created once per holder and reused. While it is added the
                    // click does nothing, so it is not shown a second time.
                    if (context instanceof AppCompatActivity) {
                        if (dialogFragment == null) {
                            dialogFragment = UpgradePremiumDialog
                                    .newInstance(new UpgradePremiumDialog.UpgradeListener() {
                                        @Override
                                        public void onAdWatched() {
                                            // Watching the ad acts like a plain tap on the cell's
                                            // current position, and then the group is recorded
                                            // under STICKER.
                                            if (itemListener != null) {
                                                itemListener.onItemClick(items.get(getAdapterPosition()), getAdapterPosition());
                                            }
                                            ChangeTracker.getInstance().addTag(ChangeTracker.TrackerCategory.STICKER, groupName);
                                        }
                                    });
                        } else if (dialogFragment.isAdded()) {
                            break;
                        }
                        // The dialog needs an AppCompatActivity context for its fragment manager.
                        // In any other context the lock click does nothing.
                        dialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The long click is consumed only when a listener exists to receive it.
            if (itemListener != null) {
                itemListener.onItemLongClick(items.get(getAdapterPosition()), getAdapterPosition());
                return true;
            }
            return false;
        }
    }

    /**
     * Holds the loading placeholder, which is never bound.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
