package app.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.module.AppGlideModule;
import com.garterix.sticker.StickerText;

import app.storage.ScreenUtils;

/**
 * The app's Glide module. Glide builds its request managers through this module, so
 * Glide.with(..) returns a StickerRequestManager, and text stickers load through
 * StickerTextLoader as thumbnails 40dp on their longer side. Glide reaches it through
 * com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
public class StickerGlideModule extends AppGlideModule implements RequestManagerRetriever.RequestManagerFactory {

    @NonNull
    @Override
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        return new StickerRequestManager(glide, lifecycle, treeNode, context);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(StickerText.class, Bitmap.class, new StickerTextLoaderFactory(ScreenUtils.dpToPx(40f, context)));
    }
}
