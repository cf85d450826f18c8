/*
 * Offers a user three choices: decline, open the purchase screen or watch an ad. newInstance
 * attaches an empty argument bundle and the UpgradeListener, and onViewCreated wires the three
 * buttons to onClick. Declining dismisses; upgrading starts UpgradePremiumActivity and dismisses;
 * watching starts a CountdownTimer whose AdLoadCallback later notifies the listener and dismisses.
 */
package app.dialog.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.textart.activities.UpgradePremiumActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import app.timer.CountdownTimer;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.DeferredShowTask;

public class UpgradePremiumDialog extends BaseDialog implements View.OnClickListener{

    public LinearLayout upgradeButton;
    public TextView noThanksButton;
    public TextView watchAdButton;
    public UpgradeListener listener;

    public UpgradePremiumDialog() {
    }

    /**
     * Factory that hands the listener to the new dialog; arguments are set even though the bundle
     * is empty.
     */
    public static UpgradePremiumDialog newInstance(UpgradeListener listener) {
        UpgradePremiumDialog fragment = new UpgradePremiumDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogGray);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.post(new DeferredShowTask(this));
        upgradeButton = view.findViewById(R.id.upgrade_premium_btn_upgrade);
        noThanksButton = view.findViewById(R.id.upgrade_premium_btn_no_thank);
        watchAdButton = view.findViewById(R.id.upgrade_premium_btn_watch_ad);
        upgradeButton.setOnClickListener(this);
        noThanksButton.setOnClickListener(this);
        watchAdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.upgrade_premium_btn_no_thank) {
            dismissWhenReady();
        } else if (viewId != R.id.upgrade_premium_btn_upgrade) {
            // Clicks from any view other than the three buttons end here with no action.
            if (viewId != R.id.upgrade_premium_btn_watch_ad) {
                return;
            }
            // The watch-ad branch does not dismiss; AdLoadCallback dismisses only when the timer
            // reports success.
            AdLoadCallback callback = new AdLoadCallback(this);
            new CountdownTimer(3000, 1000, callback).start();
            return;
        } else {
            Intent intent = new Intent(getActivity(), UpgradePremiumActivity.class);
            // Throws IllegalStateException when the fragment is not attached
            startActivity(intent);
            dismissWhenReady();
            return;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_upgrade_premium_dialog;
    }

    public interface UpgradeListener {
        void onAdWatched();
    }
}
