/*
 * Shows a grid of sticker thumbnails built from LayerWrapper items, loaded by Glide without disk
 * caching and drawn center-cropped with 5dp rounded corners. Each bind sets three overlays. A lock
 * appears when ChangeTracker reports this category and key as new and the item lies beyond the
 * first two rows. A download icon appears when the item is not available, and a loading layout
 * appears while the item is marked modified. Tapping a thumbnail goes straight to the listener,
 * and tapping the lock opens UpgradePremiumDialog, whose watched-ad callback makes the same
 * listener call and adds a ChangeTracker tag.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.List;

import app.dialog.upgrade.UpgradePremiumDialog;
import app.layers.model.LayerWrapper;
import app.storage.ChangeTracker;
import app.storage.ScreenUtils;

/**
 * Sticker grid. An item whose sticker label equals "loading" becomes a loading cell (view type 1);
 * every other item becomes a sticker cell (type 0).
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public Context context;
  public List<LayerWrapper> items;
  public StickerAdapter.OnStickerItemClickListener listener;
  /**
   * Column count of the grid: StickerDecoration uses it to find the first row, and twice its value
   * is the first position that can be locked.
   */
  public int spanCount;
  public RequestOptions requestOptions;
  public int padding;
  /**
   * cacheKey and cache are the key and category passed to ChangeTracker.isNew when deciding locks,
   * and to addTag after an ad is watched.
   */
  public String cacheKey;
  public ChangeTracker.TrackerCategory cache;
  public int itemSize;

  public StickerAdapter(Context context, List<LayerWrapper> items, OnStickerItemClickListener listener, int spanCount, int itemSize, ChangeTracker.TrackerCategory type, String key) {
    this.context = context;
    this.items = items;
    this.listener = listener;
    this.itemSize = itemSize;
    this.spanCount = spanCount;
    this.cacheKey = key;
    this.cache = type;
    // Built once and shared by every bind; the 5dp corner radius is converted to pixels for this
    // context.
    requestOptions = new RequestOptions().
            transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dpToPx(5, context)));
    // getDimension returns pixels as a float; the cast truncates any fraction.
    padding = (int) context.getResources().getDimension(R.dimen.pading_item_photo);
  }

  @Override
  public int getItemViewType(int position) {
    LayerWrapper wrapper = items.get(position);
    // TextUtils.equals also copes with a null label, which counts as a normal sticker.
    if (TextUtils.equals("loading", wrapper.sticker.label)) {
      return 1;
    }
    return 0;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    if (viewType == 0) {
      holder = new StickerHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker_item_layout, parent, false));
    } else {
      holder = new LoadingHolder(LayoutInflater.from(context).inflate(R.layout.editor_decoration_item_loading, parent, false));
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    LayerWrapper item = items.get(position);
    if (holder instanceof StickerHolder) {
      StickerHolder stickerHolder = (StickerHolder) holder;
      // With DiskCacheStrategy.NONE, an image missing from Glide's memory cache is fetched again
      // from item.sticker.name.
      Glide.with(context).load(item.sticker.name).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptions).into(stickerHolder.iconView);
      ChangeTracker tracker = ChangeTracker.getInstance();
      // Items past the first two rows show a lock
      if (tracker.isNew(cache, cacheKey) && position >= spanCount * 2) {
        stickerHolder.lockClickView.setVisibility(View.VISIBLE);
        stickerHolder.lockIconView.setVisibility(View.VISIBLE);
      } else {
        stickerHolder.lockClickView.setVisibility(View.GONE);
        stickerHolder.lockIconView.setVisibility(View.GONE);
      }
      // Each overlay is set in both branches because holders are reused across positions.
      if (item.isAvailable()) {
        stickerHolder.downloadIcon.setVisibility(View.GONE);
      } else {
        stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
      }
      if (item.modified) {
        stickerHolder.loadingLayout.setVisibility(View.VISIBLE);
      } else {
        stickerHolder.loadingLayout.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public class LoadingHolder extends RecyclerView.ViewHolder {

    public LoadingHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

  public class StickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Created on the first lock tap and reused by later taps on the same holder.
     */
    public UpgradePremiumDialog upgradeDialog;
    public ImageTouchView iconView;
    public ImageView downloadIcon;
    public LinearLayout loadingLayout;
    public ImageTouchView lockClickView;
    public ImageView lockIconView;

    public StickerHolder(@NonNull View itemView) {
      super(itemView);
      iconView = itemView.findViewById(R.id.item_sticker_iv_icon);
      downloadIcon = itemView.findViewById(R.id.item_sticker_iv_download);
      loadingLayout = itemView.findViewById(R.id.photo_item_loading_layout);
      lockClickView = itemView.findViewById(R.id.item_sticker_iv_lock_clickable);
      lockIconView = itemView.findViewById(R.id.item_sticker_iv_lock_icon);
      iconView.setOnClickListener(this);
      lockClickView.setOnClickListener(this);
      // Needs the item inflated against a parent so LayoutParams is non-null; every cell becomes
      // itemSize square with the dimension padding on all sides.
      ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
      layoutParams.width = itemSize;
      layoutParams.height = itemSize;
      itemView.setLayoutParams(layoutParams);
      itemView.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.item_sticker_iv_icon:
          if (listener != null) {
            // The same adapter position gives both the item and the index the listener receives.
            listener.onItemClick(items.get(getAdapterPosition()), getAdapterPosition());
          }
          break;
        case R.id.item_sticker_iv_lock_clickable:
          // The unlock dialog opens only when the context is an AppCompatActivity; for any other
          // context the lock click does nothing.
          if (context instanceof AppCompatActivity) {
            if (upgradeDialog == null) {
              // The callback reads getAdapterPosition when the ad finishes, so it reports the
              // holder's position at that moment, not at the time of the tap.
              upgradeDialog = UpgradePremiumDialog.newInstance(new UpgradePremiumDialog.UpgradeListener() {
                @Override
                public void onAdWatched() {
                  if (listener != null) {
                    listener.onItemClick(items.get(getAdapterPosition()), getAdapterPosition());
                  }
                  // Runs whether or not a listener is set.
                  ChangeTracker.getInstance().addTag(cache, cacheKey);
                }
              });
            } else {
              // Don't show the dialog twice
              if (upgradeDialog.isAdded()) break;
            }
            upgradeDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
          }
          break;
      }
    }
  }

  /**
   * Not static, so it needs an adapter instance to read spanCount. Positions 0 to spanCount minus
   * 1 get a 10dp top gap and no other side changes.
   */
  public class StickerDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      int position = parent.getChildAdapterPosition(view);
      if (position < spanCount) {
        outRect.top = ScreenUtils.dpToPx(10, view.getContext());
      }
    }
  }

  public interface OnStickerItemClickListener {
    void onItemClick(LayerWrapper item, int pos);
  }
}
