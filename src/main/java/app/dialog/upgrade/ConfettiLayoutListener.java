/*
 * Fires two confetti bursts inside UpgradeSuccessDialog's confetti frame once that frame has been
 * laid out. It waits for a global layout because the frame's width, which sets the emission area,
 * is zero until layout. It then builds two ConfettiManager instances over the same source strip,
 * sets their counts and motion, and starts each one with animate().
 */
package app.dialog.upgrade;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.picstextphotoeditor.addtextonphoto.R;

import app.widget.confetti.ConfettiManager;
import app.widget.confetti.ConfettiSource;
import app.widget.confetti.ConfettiUtils;

public class ConfettiLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final UpgradeSuccessDialog successDialog;

    public ConfettiLayoutListener(UpgradeSuccessDialog upgradeSuccessDialog) {

        successDialog = upgradeSuccessDialog;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistered first so that later layout passes do not start more bursts.
        successDialog.confettiLayout.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        Context context = this.successDialog.confettiLayout
                .getContext();
        FrameLayout viewKonfettiContainer = this.successDialog.confettiLayout;
        Resources resources= context.getResources();
        int bigConfettiSize = resources.getDimensionPixelSize(R.dimen.big_confetti_size);
        int slowVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_slow);
        int normalVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_normal);
        // A strip as wide as the container, lying one big-confetti size above its top edge, so the
        // pieces start out of view.
        ConfettiSource rect = new ConfettiSource(0, -bigConfettiSize, viewKonfettiContainer.getWidth(), -bigConfettiSize);
        ConfettiManager emitterConfig = new ConfettiManager(context,
                ConfettiUtils.generateConfetti(false, context), rect, viewKonfettiContainer);
        emitterConfig.initialCount = 60;
        emitterConfig.emissionDuration = 0L;
        emitterConfig.velocityX = 0f;
        emitterConfig.velocityXDeviation = 0.05f;
        // Dimension pixels are divided by 1000: a 500 px normal velocity, for example, gives a
        // base Y velocity of 0.5.
        emitterConfig.velocityY = ((float) normalVelocity) / 1000f;
        emitterConfig.velocityYDeviation = ((float) slowVelocity) / 1000f;
        emitterConfig.accelerationY = 0.00018f;
        emitterConfig.accelerationYDeviation = 0.00009f;
        emitterConfig.animate();
        // The second burst emits only 5 pieces from generateConfetti(true) and sets no Y
        // acceleration, unlike the 60-piece first burst.
        emitterConfig = new ConfettiManager(context,
                ConfettiUtils.generateConfetti(true, context), rect, viewKonfettiContainer);
        emitterConfig.initialCount = 5;
        emitterConfig.emissionDuration = 0L;
        emitterConfig.velocityX = 0f;
        emitterConfig.velocityXDeviation = 0.05f;
        emitterConfig.velocityY = ((float) normalVelocity) / 1000f;
        emitterConfig.velocityYDeviation = ((float) slowVelocity) / 1000f;
        emitterConfig.animate();
    }
}
