/*
 * Receives the result of the CountdownTimer that UpgradePremiumDialog starts from its watch-ad
 * button. On true it notifies the dialog's UpgradeListener, if one is set, and dismisses the
 * dialog; on false it shows a toast and leaves the dialog open.
 */
package app.dialog.upgrade;

import app.storage.QualityLevel;
import app.timer.TimerCallback;
import app.util.compat.AndroidUtils;

public class AdLoadCallback implements TimerCallback {

    public final UpgradePremiumDialog upgradeDialog;

    public AdLoadCallback(UpgradePremiumDialog upgradePremiumDialog) {
        upgradeDialog = upgradePremiumDialog;
    }

    @Override
    public void onFinished(boolean loaded) {
        if (loaded) {
            if (upgradeDialog.listener != null) {
                upgradeDialog.listener.onAdWatched();
            }
            upgradeDialog.dismissWhenReady();
        } else {
            AndroidUtils.showToast(QualityLevel.NORMAL, "load ad failed");
        }
    }
}
