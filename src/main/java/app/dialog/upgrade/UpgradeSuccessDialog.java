/*
 * Congratulates the user after an upgrade with a confetti animation and two buttons. onViewCreated
 * wires the close and right-now buttons and registers a ConfettiLayoutListener on the confetti
 * frame, which starts the animation once the frame is laid out. Either button dismisses the
 * dialog, and right-now also notifies the UpgradeSuccessListener when one is set.
 */
package app.dialog.upgrade;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.picstextphotoeditor.addtextonphoto.R;

import app.ui.dialog.BaseDialog;
import app.ui.dialog.DeferredShowTask;

public class UpgradeSuccessDialog extends BaseDialog implements View.OnClickListener {

    public FrameLayout confettiLayout;
    public UpgradeSuccessListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogGray);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.post(new DeferredShowTask(this));
        view.findViewById(R.id.tv_right_now).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        confettiLayout = view.findViewById(R.id.fl_confetti);
        // Registered after confettiLayout is assigned, because the listener reads that field when
        // it fires.
        confettiLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ConfettiLayoutListener(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismissWhenReady();
        } else if (id == R.id.tv_right_now) {
            dismissWhenReady();
            if (listener != null) {
                listener.onRightNowClicked();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_upgrade_successfully_layout;
    }

    public interface UpgradeSuccessListener {
        void onRightNowClicked();
    }
}
