package editor.sticker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.sticker.glide.StickerRequestManager;
import app.dialog.upgrade.UpgradePremiumDialog;
import app.storage.ChangeTracker;
import app.storage.ScreenUtils;

import f.b.c.h_2;
import app.util.compat.j_2;
import g.b.a.p.v.k_2;
import g.b.a.p.x.c.i_2;
import g.b.a.p.x.c.q;
import g.b.a.p.x.c.y;
import g.b.a.t.f_2;

import java.util.List;

/**
 * Grid adapter for one sticker group. Mine and recently groups load local files, and other groups
 * load by URL. An item whose URL is "loading" shows a placeholder row.
 */
public class StickerAdapter extends RecyclerView.e_2<RecyclerView.b0> {

    private final static int TYPE_STICKER = 0, TYPE_LOADING = 1;
    public List<StickerItem> items;
    public Context context;

    public String groupName;

    public int itemSize;
    public int itemPadding;
    public int innerPadding;
    public f_2 imageOptions;

    public ItemActionListener itemListener;
    public int spanCount;

    public StickerAdapter(Context context, List<StickerItem> items, int size, ItemActionListener actionListener, String tagName, int spanCount) {
        this.items = items;
        this.context = context;
        this.itemSize = size;
        groupName = tagName;
        this.spanCount = spanCount;

        itemPadding = (int) context.getResources().getDimension(R.dimen.pading_item_photo);
        innerPadding = ScreenUtils.dpToPx(4, context);

        imageOptions = new f_2();
        // Options are picked once per adapter from the group name. Remote groups get a second
        // option with a 5 dp value.
        if (tagName.equals(context.getResources().getString(R.string.mine)) || tagName.equals(context.getResources().getString(R.string.recently))) {
            imageOptions = imageOptions.A(new q());
        } else {
            imageOptions = imageOptions.D(new i_2(),
                    new y(ScreenUtils.dpToPx(5, context)));
        }
        itemListener = actionListener;
    }

    @Override
    public int c() {
        return items.size();
    }

    @Override
    public int e(int position) {
        // Only the exact URL "loading" marks a placeholder. TextUtils.equals allows a null URL.
        if (TextUtils.equals("loading", items.get(position).sticker.url)) {
            return TYPE_LOADING;
        } else {
            return TYPE_STICKER;
        }
    }

    @Override
    public RecyclerView.b0 l(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_STICKER gets the loading layout. It is never bound, so k()
        // skips it.
        if (viewType == TYPE_STICKER) {
            return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_item_layout, parent, false));
        } else {
            return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.editor_decoration_item_loading, parent, false));
        }
    }

    @Override
    public void k(RecyclerView.b0 holder, int position) {
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            StickerItem currentItem = items.get(stickerViewHolder.e());
            if (context != null) {
                if (!groupName.equals(context.getResources().getString(R.string.mine)) && !groupName.equals(context.getResources().getString(R.string.recently))) {
                    StickerRequestManager requestManager = (StickerRequestManager) g.b.a.c.c(context).f(context);
                    requestManager
                            .w(currentItem.sticker.url)
                            .V(k_2.d)
                            .T(imageOptions)
                            .X(g.b.a.p.x.e.c.d())
                            .L(stickerViewHolder.iconView);

                    // Both conditions are needed: the group is still new in ChangeTracker, and the
                    // index given to items.get is at least spanCount * 2. For example, spanCount 4
                    // leaves indexes 0–7 unlocked.
                    if (ChangeTracker.getInstance().isNew(ChangeTracker.TrackerCategory.STICKER, groupName)
                            && stickerViewHolder.e() >= spanCount * 2) {
                        stickerViewHolder.lockClickView.setVisibility(View.VISIBLE);
                        stickerViewHolder.lockIconView.setVisibility(View.VISIBLE);
                    } else {
                        // Holders are recycled, so hidden has to be set explicitly or a lock from
                        // an earlier item would show.
                        stickerViewHolder.lockClickView.setVisibility(View.GONE);
                        stickerViewHolder.lockIconView.setVisibility(View.GONE);
                    }
                } else {
                    ((j_2) g.b.a.c.e(context)
                            .r(currentItem.sticker.fileSource.getModel())
                            .j(k_2.b))
                            .G_2(imageOptions)
                            .S(g.b.a.p.x.e.c.d())
                            .L(stickerViewHolder.iconView);
                }
            }

            // Only a valid file hides the loading overlay. Otherwise the download icon is shown
            // and the overlay stays as it was.
            if (currentItem.isLocked()) {
                stickerViewHolder.loadingLayout.setVisibility(View.GONE);
                stickerViewHolder.downloadView.setVisibility(View.GONE);
            } else {
                stickerViewHolder.downloadView.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface ItemActionListener {
        void onItemLongClick(StickerItem item, int pos);

        void onItemClick(StickerItem item, int pos);
    }

    /**
     * Square cell with clicks on the icon and the lock overlay. Long-click is wired only in the
     * mine group.
     */
    public class StickerViewHolder extends RecyclerView.b0 implements View.OnClickListener,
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

            if (groupName.equals(context.getResources().getString(R.string.mine))) {
                iconView.setOnLongClickListener(this);
            }

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The item is inflated with its parent, so it has layout params to resize. Both sides
            // are set to itemSize.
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
                    StickerItem sticker = items.get(e());
                    // The loading overlay shows only for items without a valid file. The listener
                    // is called either way.
                    if (!sticker.isLocked()) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    if (itemListener != null) {
                        itemListener.onItemClick(sticker, e());
                    }
                    break;
                }

                case R.id.item_sticker_iv_lock_clickable:
                    // The dialog is created once per holder and reused. While N() is true the
                    // click does nothing, so it is not shown a second time.
                    if (context instanceof h_2) {
                        if (dialogFragment == null) {
                            dialogFragment = UpgradePremiumDialog
                                    .newInstance(new UpgradePremiumDialog.UpgradeListener() {
                                        @Override
                                        public void onAdWatched() {
                                            if (itemListener != null) {
                                                // After the ad, this acts like an icon click on the
                                                // current item. It then marks the group seen in
                                                // ChangeTracker.
                                                itemListener.onItemClick(items.get(e()), e());
                                            }
                                            ChangeTracker.getInstance().addTag(ChangeTracker.TrackerCategory.STICKER, groupName);
                                        }
                                    });
                        } else if (dialogFragment.N()) {
                            break;
                        }
                        dialogFragment.B0(((h_2) context).l0(), null);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener it returns false, so the long-press is not consumed.
            if (itemListener != null) {
                itemListener.onItemLongClick(items.get(e()), e());
                return true;
            }
            return false;
        }
    }

    public class LoadingViewHolder extends RecyclerView.b0 {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
