/*
 * Android CountDownTimer that shows a toast with the whole seconds remaining on each tick and
 * calls its callback with true when time runs out. Integer division truncates the seconds, so 4500
 * ms left shows "Time to end 4".
 */
package app.timer;

import android.os.CountDownTimer;

import app.storage.QualityLevel;

import static app.util.compat.AndroidUtils.showToast;

public final class CountdownTimer extends CountDownTimer {

    public final TimerCallback finishListener;

    public CountdownTimer(long totalTime, long tickTime, TimerCallback finishListener) {
        super(totalTime, tickTime);
        this.finishListener = finishListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        showToast(QualityLevel.NORMAL,"Time to end "+millisUntilFinished/1000);
    }

    @Override
    public void onFinish() {
        finishListener.onFinished(true);
    }
}
