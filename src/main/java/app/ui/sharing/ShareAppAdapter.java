/*
 * Shows share targets as rows, with a Glide-loaded icon and a label. Only the icon takes taps.
 * Entries marked useGenericShare call onGenericShare. Other entries first check through
 * PackageManager that their package is installed. If it is, they call onAppSelected with the
 * entry; if not, they show a "not installed" toast.
 */
package app.ui.sharing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.picstextphotoeditor.addtextonphoto.R;

import app.util.compat.AndroidUtils;
import app.storage.QualityLevel;
import app.ui.sharing.model.ShareAppInfo;

import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps the caller's list object and binds from whatever it holds when a row is
     * drawn.
     */
    public List<ShareAppInfo> shareItems;

    public ShareAppListener listener;

    public ShareAppAdapter(List<ShareAppInfo> items, ShareAppListener listener) {
        shareItems = items;

        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.common_item_app_to_share,
                parent,
                false);

        ShareAppViewHolder holder = new ShareAppViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareAppViewHolder appViewHolder = (ShareAppViewHolder) holder;
        ShareAppInfo shareAppInfo = shareItems.get(position);

        // iconUrl is an int, so Glide loads it as a drawable resource id; Glide.with(View) ties
        // the request to that view's lifecycle.
        Glide.with(appViewHolder.itemView)
                .load(shareAppInfo.iconUrl)
                .into(appViewHolder.iconView);

        appViewHolder.nameText.setText(shareAppInfo.label);
    }

    @Override
    public int getItemCount() {
        return shareItems.size();
    }

    public interface ShareAppListener {
        void onAppSelected(ShareAppInfo appInfo);

        void onGenericShare();
    }

    public class ShareAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iconView;
        public TextView nameText;

        public ShareAppViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.item_app_to_share_icon);
            nameText = (TextView) itemView.findViewById(R.id.item_app_to_share_name);

            // Only the icon gets this listener; taps on the label or on the rest of the row do
            // nothing.
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getAdapterPosition();
                ShareAppInfo shareAppInfo = shareItems.get(position);
                // Generic share entries skip the install check, so their packageName is never
                // consulted.
                if (!shareAppInfo.useGenericShare) {
                    Context context = v.getContext();
                    String packageName = shareAppInfo.packageName;
                    boolean installed = false;
                    try {
                        // getPackageInfo throws NameNotFoundException for an absent package. On
                        // Android 11 and later it also throws for packages not visible to this
                        // app.
                        context.getPackageManager().getPackageInfo(packageName, 0);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException ex) {
                        // target app is not installed
                    }
                    if (installed) {
                        listener.onAppSelected(shareAppInfo);
                    } else {
                        // The listener is not called in this case; the user only sees the toast.
                        AndroidUtils.showToast(QualityLevel.NORMAL, context.getString(R.string.common_txt_app_not_installed));
                    }
                } else {
                    listener.onGenericShare();
                }
            }
        }
    }
}
