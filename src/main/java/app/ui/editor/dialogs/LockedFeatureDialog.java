/*
 * Offers to unlock a locked feature after a wait: the arguments supply an icon bitmap shown
 * through Glide, and two HTML strings describe the options. The later button dismisses at once.
 * The watch-ad button starts a CountdownTimer whose onFinished callback either unlocks the feature
 * or shows a toast. On success the layout's id is removed from ChangeTracker's id list, its
 * listeners are notified, the layout's click is replayed and the dialog dismisses itself.
 */
package app.ui.editor.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import app.storage.QualityLevel;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.DeferredShowTask;
import app.timer.CountdownTimer;
import app.timer.TimerCallback;
import app.storage.ChangeTracker;
import app.util.compat.AndroidUtils;

import com.example.textart.ui.common.LockFunctionLayoutCallback;
import com.picstextphotoeditor.addtextonphoto.R;

public class LockedFeatureDialog extends BaseDialog implements View.OnClickListener {


    public ImageView iconView;
    public TextView option1Text;
    public TextView option2Text;
    public TextView laterButton;
    public TextView watchAdButton;
    /**
     * Must also implement LockFunctionLayoutCallback for an unlock to work, since the success path
     * casts it; OnUnlockListener itself declares no methods.
     */
    public OnUnlockListener listener4;

    public interface OnUnlockListener {
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_locked_feature_dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogGray);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.post(new DeferredShowTask(this));

        iconView = view.findViewById(R.id.locked_feature_dialog_icon);
        option1Text = view.findViewById(R.id.locked_feature_dialog_tv_option_1);
        option2Text = view.findViewById(R.id.locked_feature_dialog_tv_option_2);
        laterButton = view.findViewById(R.id.locked_feature_dialog_btn_later);
        watchAdButton = view.findViewById(R.id.locked_feature_dialog_btn_watch_ad);

        laterButton.setOnClickListener(this);
        watchAdButton.setOnClickListener(this);

        Context context = getContext();
        // The icon is loaded only when both a context and arguments exist; otherwise iconView
        // keeps what the layout gives it.
        if (null != context) {
            Bundle data = getArguments();
            if (null != data) {
                data.getInt("bundle_feature_id");

                Bitmap bitmap = data.getParcelable("bundle_bitmap_icon");
                Glide.with(getContext()).load(bitmap).into(iconView);
            }
        }

        // Option texts are HTML formatted
        Spanned option1 = Html.fromHtml(getString(R.string.locked_feature_dialog_txt_option_1));
        option1Text.setText(option1);

        Spanned option2 = Html.fromHtml(getString(R.string.locked_feature_dialog_txt_option_2));
        option2Text.setText(option2);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.locked_feature_dialog_btn_later:
                this.dismissWhenReady();
                break;

            case R.id.locked_feature_dialog_btn_watch_ad:
                // Runs when the timer started below finishes; the success flag decides between
                // unlocking and the failure toast.
                TimerCallback callback= new TimerCallback() {
                    @Override
                    public void onFinished(boolean success) {
                        if (success) {
                            // Unlock the feature layout and replay its click
                            if (null != listener4) {
                                // A listener that does not implement LockFunctionLayoutCallback
                                // makes this cast throw ClassCastException.
                                LockFunctionLayoutCallback lockFunctionLayoutCallback = (LockFunctionLayoutCallback) listener4;
                                ChangeTracker changeTracker = ChangeTracker.getInstance();
                                // Kept as Integer so that remove below passes an object rather
                                // than a primitive, which on an overloaded remove such as
                                // List.remove selects removal by element, not by index.
                                Integer layoutId = lockFunctionLayoutCallback.getLockFunctionLayout().getId();
                                // The lock is removed and its listeners told before the replayed click, so the
                                // click is handled with the layout already unlocked in
                                // ChangeTracker.
                                changeTracker.ctrlIds.idList.remove(layoutId);
                                changeTracker.notifyListeners();
                                lockFunctionLayoutCallback.getLockFunctionLayout().performClick();
                            }
                            // And dismiss the dialog
                            LockedFeatureDialog.this.dismissWhenReady();
                        } else {
                            AndroidUtils.showToast(QualityLevel.NORMAL,
                                    "load ad failed");
                        }
                    }
                };
                // A new timer is created and started on every tap of the watch-ad button.
                CountdownTimer timer = new CountdownTimer(3000, 1000, callback);
                timer.start();
                break;
            default:

                break;
        }
    }
}
