package app.ui.sharing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.activities.ResultScreenActivity;
import com.example.textart.activities.ResultScreenActivity$ShareClickHandler;
import com.picstextphotoeditor.addtextonphoto.R;

import app.util.compat.AndroidUtils;
import app.storage.QualityLevel;
import app.ui.sharing.model.ShareAppInfo;

import app.util.compat.c;

import java.io.File;
import java.net.URLConnection;
import java.util.List;

/**
 * Lists share targets; each row opens either one specific app or the system chooser for any app.
 */
public class ShareAppAdapter extends RecyclerView.e_2 {

    public List<ShareAppInfo> shareItems;

    public ShareAppListener listener;

    public ShareAppAdapter(List<ShareAppInfo> items, ShareAppListener listener) {
        shareItems = items;

        this.listener = listener;
    }

    @Override
    public RecyclerView.b0 l(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.common_item_app_to_share,
                parent,
                false);

        ShareAppViewHolder holder = new ShareAppViewHolder(view);
        return holder;
    }

    @Override
    public void k(RecyclerView.b0 holder, int position) {
        ShareAppViewHolder appViewHolder = (ShareAppViewHolder) holder;
        ShareAppInfo shareAppInfo = shareItems.get(position);

        // The image request is tied to the row's own view.
        c.f(appViewHolder.b_3)
                .q(shareAppInfo.iconUrl)
                .L(appViewHolder.iconView);

        appViewHolder.nameText.setText(shareAppInfo.label);
    }

    @Override
    public int c() {
        return shareItems.size();
    }

    public interface ShareAppListener {

    }

    public class ShareAppViewHolder extends RecyclerView.b0 implements View.OnClickListener {

        public ImageView iconView;
        public TextView nameText;

        public ShareAppViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.item_app_to_share_icon);
            nameText = (TextView) itemView.findViewById(R.id.item_app_to_share_name);

            // Only the icon reacts to taps, not the whole row.
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = e();
                ShareAppInfo shareAppInfo = shareItems.get(position);
                // The listener must be a ResultScreenActivity$ShareClickHandler, or this cast
                // throws ClassCastException.
                ResultScreenActivity$ShareClickHandler handler = (ResultScreenActivity$ShareClickHandler) listener;
                if (!shareAppInfo.useGenericShare) {
                    ResultScreenActivity activity = handler.this$0;
                    String packageName = shareAppInfo.packageName;
                    boolean installed = false;
                    // getPackageInfo throws NameNotFoundException when the package is absent,
                    // leaving installed false so a toast is shown instead of a failing intent.
                    try {
                        activity.getPackageManager().getPackageInfo(packageName, 0);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException ex) {
                        // target app is not installed
                    }
                    if (installed) {
                        File file = new File(activity.resultParams.output.getPath());
                        // The authority string must match the FileProvider declared for the app,
                        // or no content URI is produced.
                        Uri uri = FileProvider.b(activity, "com.picstextphotoeditor.addtextonphoto.provider", file);
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/*");
                        intent.addFlags(1);
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.addFlags(268435456);
                        // Setting the package limits the send to that one app; the chooser gets no
                        // title.
                        intent.setPackage(shareAppInfo.packageName);
                        activity.startActivity(Intent.createChooser(intent, null));
                    } else {
                        AndroidUtils.showToast(QualityLevel.NORMAL, activity.getString(R.string.common_txt_app_not_installed));
                    }
                } else {
                    // With no package set, any app that accepts the type can receive the file.
                    ResultScreenActivity activity = handler.this$0;
                    String path = activity.resultParams.output.getPath();
                    File file = new File(path);
                    Uri uri = FileProvider.b(activity, "com.picstextphotoeditor.addtextonphoto.provider", file);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.addFlags(1);
                    String guessedType = URLConnection.guessContentTypeFromName(file.getName());
                    String name = file.getName();
                    intent.setType(guessedType == null ? name.substring(name.lastIndexOf("."))
                            : URLConnection.guessContentTypeFromName(name));
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.addFlags(268435456);
                    activity.startActivity(Intent.createChooser(intent,
                            activity.getResources().getString(R.string.title_share_file)));
                }
            }
        }
    }
}
