/*
 * Renders a date-grouped photo gallery from a list of DateItem entries: TimestampItem entries
 * become section headers and FileItem entries become photo cells. getItemViewType returns -1 for
 * headers and 0 for everything else. onCreateViewHolder uses that value and gridMode to pick one
 * of three layouts, tagging each root view "tag_header" or "tag_image" before the holder is built,
 * because both the holder constructor and PhotoItemDecoration read that tag. onBindViewHolder
 * turns a header's timestamp into a relative label or a formatted date, and fills a file cell's
 * size, name and thumbnail, measuring and storing a missing size on first bind. Clicks on file
 * cells go to the listener with the entry and its current position.
 */
package app.background.chooser;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.ui.chooser.ImageTouchView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.storage.ScreenUtils;
import app.storage.SavedProject;
import app.ui.filelist.DateItem;
import app.ui.filelist.FileItem;
import app.ui.filelist.TimestampItem;
import app.common.util.helper.MessageBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

/**
 * PhotoGalleryAdapter - RecyclerView adapter for displaying photos in a gallery
 * Supports both grid and list layouts, mixed header/item types, and item click callbacks.
 */
public class PhotoGalleryAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<DateItem> items;
    /**
     * Square cell edge in pixels and uniform padding; the holder constructor applies them only to
     * grid image cells.
     */
    public int imageSize, imagePadding;
    /**
     * When false, each hides its text with INVISIBLE, which keeps its space; the gradient behind
     * the texts shows only when both are true.
     */
    public boolean showSize, showName;
    public PhotoGalleryAdapter.OnPhotoClickListener listener;
    /**
     * Chooses the grid or list item layout, which view gets the click listener, and the value
     * passed to ImageTouchView.setAnim.
     */
    public boolean gridMode;
    public RequestOptions requestOptions;

    /**
     * Callback for photo item click events
     */
    public interface OnPhotoClickListener {
        void onItemClick(DateItem item, int position);
    }

    public PhotoGalleryAdapter(Context context, List<DateItem> items, PhotoGalleryAdapter.OnPhotoClickListener listener, int imageSize, int imagePadding, boolean gridMode, boolean showSize, boolean showName) {
        this.listener = listener;
        this.items = items;
        this.context = context;
        this.imageSize = imageSize;
        this.imagePadding = imagePadding;
        this.gridMode = gridMode;
        this.showSize = showSize;
        this.showName = showName;
        this.requestOptions = new RequestOptions();
        requestOptions = requestOptions.transform(new CenterCrop());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder holderCasted = (PhotoViewHolder) holder;
        Context mContext = context;
        DateItem item = this.items.get(holderCasted.getAdapterPosition());
        // Headers are labelled by comparing strings: today, one day back and two days back are
        // each built with the same MessageBuilder calls and arguments as the header's own date, so
        // the label depends only on whether those strings match.
        if (item instanceof TimestampItem) {
            long timestamp = ((TimestampItem) item).timestamp;
            Calendar headerCalendar = Calendar.getInstance();
            headerCalendar.setTimeInMillis(timestamp);

            Calendar todayCalendar = Calendar.getInstance();
            StringBuilder todaySb = new StringBuilder();
            MessageBuilder.appendCalendarFields(todayCalendar, 5, todaySb, "/", 2, 1);
            String today = MessageBuilder.appendFieldAndBuild(todaySb, "/", todayCalendar, 1);

            // Calendar field 6 is DAY_OF_YEAR; adding -1 moves the same Calendar back one day and
            // rolls month and year, so one day before 1 January is 31 December of the year before.
            todayCalendar.add(6, -1);
            StringBuilder yesterdaySb = new StringBuilder();
            MessageBuilder.appendCalendarFields(todayCalendar, 5, yesterdaySb, "/", 2, 1);
            String yesterday = MessageBuilder.appendFieldAndBuild(yesterdaySb, "/", todayCalendar, 1);

            // A second step back from the already shifted calendar gives the date two days before
            // today.
            todayCalendar.add(6, -1);
            StringBuilder twoDayAgoSb = new StringBuilder();
            MessageBuilder.appendCalendarFields(todayCalendar, 5, twoDayAgoSb, "/", 2, 1);
            String twoDaysAgo = MessageBuilder.appendFieldAndBuild(twoDayAgoSb, "/", todayCalendar, 1);

            StringBuilder itemSb = new StringBuilder();
            MessageBuilder.appendCalendarFields(headerCalendar, 5, itemSb, "/", 2, 1);
            String itemDate = MessageBuilder.appendFieldAndBuild(itemSb, "/", headerCalendar, 1);

            String headerText;
            // Checks run from today backwards; a timestamp in the future or more than two days old
            // falls through to the formatted date.
            if (itemDate.equals(today)) {
                headerText = mContext.getResources().getString(R.string.today);
            } else if (itemDate.equals(yesterday)) {
                headerText = mContext.getResources().getString(R.string.yesterday);
            } else if (itemDate.equals(twoDaysAgo)) {
                headerText = mContext.getResources().getString(R.string.two_day_ago);
            } else {
                // The fallback repeats the calls that built itemDate, so the header shows the
                // item's own formatted date.
                StringBuilder fallbackSb = new StringBuilder();
                MessageBuilder.appendCalendarFields(headerCalendar, 5, fallbackSb, "/", 2, 1);
                headerText = MessageBuilder.appendFieldAndBuild(fallbackSb, "/", headerCalendar, 1);
            }
            holderCasted.headerTitle.setText(headerText);
            return;
        } else if (item instanceof FileItem) {
            // In grid mode the image is the click target and setAnim gets true; in list mode the
            // whole row is the target and setAnim gets false. Either way the target gets a
            // non-null tag, which onClick requires.
            if (this.gridMode) {
                holderCasted.image.setAnim(true);
                // The tag holds the position at bind time, but onClick only checks that it is
                // non-null and reads the current position from getAdapterPosition.
                holderCasted.image.setTag(Integer.valueOf(holderCasted.getAdapterPosition()));
                holderCasted.image.setOnClickListener(holderCasted);
            } else {
                holderCasted.image.setAnim(false);
                holderCasted.rootView.setTag(Integer.valueOf(holderCasted.getAdapterPosition()));
                holderCasted.rootView.setOnClickListener(holderCasted);
            }
            FileItem fileItem = (FileItem) item;
            TextView textView = holderCasted.sizeText;
            SavedProject memory = fileItem.info;
            if (mContext != null) {
                // A size that is empty or the string "0" counts as unknown. It is then measured
                // and written back into the SavedProject, so later binds reuse the stored text.
                if (TextUtils.isEmpty(memory.size) || memory.size.equals("0")) {
                    // The name field is parsed as a Uri and opened through the ContentResolver;
                    // try-with-resources closes the stream even if formatting throws.
                    try (InputStream sizeStream = mContext.getContentResolver().openInputStream(Uri.parse(memory.name))) {
                        // available() reports the bytes readable without blocking, and the code
                        // takes that count as the file length before formatting it.
                        memory.size = ScreenUtils.formatSize(sizeStream.available());
                    } catch (Exception e2) {
                        // Any failure, including a null stream from openInputStream, is only
                        // logged. Size stays unchanged, so its old value is displayed and the
                        // lookup runs again on the next bind.
                        e2.printStackTrace();
                    }
                }
            }
            textView.setText(memory.size);
            holderCasted.nameText.setText(memory.label);
            if (mContext != null) {
                // DiskCacheStrategy.NONE skips Glide's disk cache, the application context ties
                // the request to the app instead of an activity, and a failed load shows
                // image_error_icon.
                Glide.with(mContext.getApplicationContext()).load(memory.name).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.image_error_icon)
                        .apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(holderCasted.image);
            }
            // 4 is View.INVISIBLE, so hidden text keeps its space and the cell layout does not
            // shift; the gradient instead uses GONE (8) and appears only when both texts are
            // shown.
            holderCasted.sizeText.setVisibility(this.showSize ? 0 : 4);
            holderCasted.nameText.setVisibility(this.showName ? 0 : 4);
            ((View) holderCasted.gradientBg).setVisibility((this.showName && this.showSize) ? 0 : 8);
            return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // -1 is the header type from getItemViewType. The tag has to be set before the holder is
        // built because the constructor reads it, and PhotoItemDecoration reads it later.
        if (viewType == -1) {
            View item = LayoutInflater.from(this.context).inflate(R.layout.chooser_gallery_item_photo_header, parent, false);
            item.setTag("tag_header");
            holder = new PhotoViewHolder(item);
        } else if (this.gridMode) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.chooser_gallery_item_photo_grid, parent, false);
            view.setTag("tag_image");
            holder = new PhotoViewHolder(view);
        } else {
            View view2 = LayoutInflater.from(this.context).inflate(R.layout.chooser_gallery_item_photo_list, parent, false);
            view2.setTag("tag_image");
            holder = new PhotoViewHolder(view2);
        }
        return holder;
    }

    /** Returns the total number of items */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the view type based on item type: header or photo
     */
    @Override
    public int getItemViewType(int position) {
        // Every item that is not a TimestampItem, FileItem included, gets type 0, so
        // onCreateViewHolder inflates a photo layout for it.
        return items.get(position) instanceof TimestampItem ? -1 : 0;
    }

    /**
     * ViewHolder for photo items and headers
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;

        public TextView headerTitle;

        public ImageTouchView image;

        public TextView sizeText;

        public TextView nameText;

        public View gradientBg;

        /** Initializes views and applies layout sizing */
        public PhotoViewHolder(View view) {
            super(view);
            this.rootView = view;
            // Every holder looks up the views of both kinds of row; findViewById returns null for
            // ids the inflated layout lacks, and onBindViewHolder uses only headerTitle for
            // headers and only the file views for photos.
            this.headerTitle = (TextView) view.findViewById(R.id.photo_header_item_title);
            this.image = (ImageTouchView) view.findViewById(R.id.photo_item_img);
            this.sizeText = (TextView) view.findViewById(R.id.photo_item_size_file);
            this.nameText = (TextView) view.findViewById(R.id.photo_item_name);
            ConstraintLayout parentLayout = (ConstraintLayout) view.findViewById(R.id.photo_item_parent);
            this.gradientBg = view.findViewById(R.id.photo_gradient_bg);
            // The tag check limits grid sizing to image cells, so headers keep their own size;
            // getTag() must be non-null here, which onCreateViewHolder ensures.
            if (PhotoGalleryAdapter.this.gridMode && TextUtils.equals(view.getTag().toString(), "tag_image")) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = params.width = PhotoGalleryAdapter.this.imageSize;
                view.setLayoutParams(params);
                int p = PhotoGalleryAdapter.this.imagePadding;
                view.setPadding(p, p, p, p);
            }
        }

        /** Handles item click event */
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // Only views tagged in onBindViewHolder react to clicks; the tag's value is never
            // read.
            if (view.getTag() == null) {
                return;
            }
            if (PhotoGalleryAdapter.this.listener != null) {
                PhotoGalleryAdapter photoGalleryAdapter = PhotoGalleryAdapter.this;
                photoGalleryAdapter.listener.onItemClick(photoGalleryAdapter.items.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    /**
     * ItemDecoration that pads headers or adds top spacing to the first row
     */
    public static class PhotoItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Number of grid columns; adapter positions below this value count as the first row when
         * top spacing is added.
         */
        public int columns;
        public boolean isGrid;
        public int headerPadding;

        /**
         * Selects the mode of getItemOffsets: true pads header views, false adds top spacing to
         * the first row or first item.
         */
        public boolean useHeader = true;

        /**
         * With isHeader false this sets up first-row spacing; headerPadding stays 0 here, so
         * passing true pads headers by zero.
         */
        public PhotoItemDecoration(int columns, boolean isHeader, boolean isGrid) {
            this.columns = columns;
            this.useHeader = isHeader;
            this.isGrid = isGrid;
        }

        /**
         * useHeader keeps its default of true, and columns and isGrid stay 0 and false, so only
         * header padding is applied.
         */
        public PhotoItemDecoration(int spacing) {
            this.headerPadding = spacing;
        }

        /** Adds spacing based on item type and layout mode */
        @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Headers get padding on the view itself rather than an outRect offset; with spacing 4
            // that is left 4, top 20, right 4 and bottom 8. Image views get nothing in this mode.
            if (TextUtils.equals(view.getTag().toString(), "tag_header") && this.useHeader) {
                int i = this.headerPadding;
                view.setPadding(i, i * 5, i, i * 2);
            } else if (!this.useHeader) {
                // In grid mode, items whose adapter position is below columns get 12dp of top spacing, so
                // only the first row is spaced. In list mode only value 0 gets 8dp.
                int column = parent.getChildAdapterPosition(view);
                float pxSize;
                if (this.isGrid) {
                    // With columns 3, positions 0 to 2 get the spacing and position 3 returns with
                    // no offset.
                    if (column >= this.columns) {
                        return;
                    }
                    pxSize = 12.0f;
                } else if (column != 0) {
                    return;
                } else {
                    pxSize = 8.0f;
                }
                // dpToPx converts the chosen dp value into pixels for this view's display.
                outRect.top = ScreenUtils.dpToPx(pxSize, view.getContext());
            }
        }
    }
}
