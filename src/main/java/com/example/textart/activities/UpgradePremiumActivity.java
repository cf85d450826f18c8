/*
 * Premium upgrade screen whose three plan rows behave like a single-choice group. resetSelection
 * clears every check mark before the tapped row's check is selected. Upgrade now opens an
 * UpgradeSuccessDialog whose listener closes this screen, and the close icon closes it directly.
 */
package com.example.textart.activities;

import android.view.View;
import android.widget.ImageView;

import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.BaseActivity;
import app.dialog.upgrade.UpgradeSuccessDialog;

public class UpgradePremiumActivity extends BaseActivity implements View.OnClickListener {

    public ImageView weeklyCheck;
    public ImageView monthlyCheck;
    public ImageView yearlyCheck;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_upgrade_premium;
    }

    @Override
    public void setupViews() {
        weeklyCheck = findViewById(R.id.iv_weekly_check);
        monthlyCheck = findViewById(R.id.iv_monthly_check);
        yearlyCheck = findViewById(R.id.iv_yearly_check);
    }

    @Override
    public void setupData() {
        findViewById(R.id.upgrade_premium_screen_ll_price_weekly).setOnClickListener(this);
        findViewById(R.id.upgrade_premium_screen_ll_price_monthly).setOnClickListener(this);
        findViewById(R.id.upgrade_premium_screen_ll_price_yearly).setOnClickListener(this);
        findViewById(R.id.upgrade_premium_screen_iv_close).setOnClickListener(this);
        findViewById(R.id.upgrade_premium_screen_tv_upgrade_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upgrade_premium_screen_ll_price_weekly:
                // Clearing all three first keeps at most one plan checked; for example, tapping
                // monthly after weekly unselects weekly.
                resetSelection();
                weeklyCheck.setSelected(true);
                break;
            case R.id.upgrade_premium_screen_ll_price_monthly:
                resetSelection();
                monthlyCheck.setSelected(true);
                break;
            case R.id.upgrade_premium_screen_ll_price_yearly:
                resetSelection();
                yearlyCheck.setSelected(true);
                break;
            case R.id.upgrade_premium_screen_tv_upgrade_now:
                // A new dialog is built on each tap. Its listener is set before show(), so the
                // dialog can call back into this activity.
                UpgradeSuccessDialog upgradeSuccessDialog = new UpgradeSuccessDialog();
                upgradeSuccessDialog.listener = upgradeListener;
                upgradeSuccessDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.upgrade_premium_screen_iv_close:
                finish();
                break;
        }
    }

    /**
     * Unselects all three plan check marks; each plan click calls it before selecting its own
     * check.
     */
    public final void resetSelection() {
        weeklyCheck.setSelected(false);
        monthlyCheck.setSelected(false);
        yearlyCheck.setSelected(false);
    }

    /**
     * "Right now" on the success dialog closes this screen.
     */
    public final UpgradeSuccessDialog.UpgradeSuccessListener upgradeListener = new UpgradeSuccessDialog.UpgradeSuccessListener() {

        @Override
        public void onRightNowClicked() {
            finish();
        }
    };
}
