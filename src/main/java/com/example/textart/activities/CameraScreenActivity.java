/*
 * Runs the camera capture screen. setupViews finds the views, then setupData wires the click
 * handlers and CameraCallback, loads the saved CameraSettings into the CameraView and shows the
 * main camera menu. onResume reapplies preview and picture sizes when the saved quality has
 * changed. The shutter either takes a picture at once or starts a 4, 6 or 11 second countdown,
 * which the cancel button stops through captureActive. Frame mode sets the camera view's layout
 * size from calculateRect; while the camera is open, the resize goes through a snapshot and
 * resizeRunnable.
 */
package com.example.textart.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.example.textart.common.BaseApplication;
import com.example.textart.ui.camera.BlurChangingCameraView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.util.compat.AndroidUtils;

import app.permission.ActivityHost;
import app.camera.menu.ui.CameraMenuFragment;
import app.camera.menu.ui.CameraSettings;
import app.screen.handler.CameraLifecycleRunnable;
import app.screen.handler.CameraViewAnimatorListener;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.storage.PrefsStore;

import java.util.Locale;

public class CameraScreenActivity extends ActivityHost implements View.OnClickListener, CameraMenuFragment.MenuListener {
    /**
     * Request code matched in onActivityResult; a RESULT_OK result with this code reloads the
     * capture sound.
     */
    public int soundRequestCode = 12;

    public static final int ZERO = 0;
    public PrefsStore prefsStore = PrefsStore.instance;
    /**
     * setupData loads this object in place; each onResume then replaces it with a freshly loaded
     * one.
     */
    public CameraSettings settings = new CameraSettings();

    public CameraView cameraView;
    public ImageView takePictureButton;
    public ImageView cancelButton;
    public RelativeLayout timerLayout;
    public TextView timerText;
    public AnimatorSet timerAnimator;
    public RelativeLayout cameraLayout;
    public BlurChangingCameraView blurView;

    public CameraMenuFragment menuFragment;

    /**
     * True from the call to takePicture until onPictureCaptured clears it; while it is set,
     * onClick ignores every view.
     */
    public boolean capturing = false;
    /**
     * Cleared by the cancel button. The countdown tick checks it to cancel the timer, and onFinish
     * takes the picture only while it is still set.
     */
    public boolean captureActive = true;

    /**
     * Holds resizeRunnable when applyPreviewSize defers a resize because the camera is open; this
     * class only assigns it.
     */
    public Runnable resumeRunnable = null;

    /**
     * Added to cameraView's listeners in setupData and removed again in onDestroy.
     */
    public final CameraListener cameraListener =  new CameraCallback(this);
    /**
     * Created only by loadCaptureSound, when the capture sound setting is on; CameraCallback
     * checks it for null before playing.
     */
    public SoundPool soundPool;
    /**
     * Shown by CameraCallback right after a full picture and hidden again by
     * HidePlaceholderRunnable.
     */
    public View placeholderView;

    @Override
    public void onBackPressed() {
        // The app config object is cast to ScreenStateManager. The screen pops its state and
        // finishes only when the camera state is current; otherwise back does nothing but log.
        ScreenStateManager screenManager = (ScreenStateManager) BaseApplication.appConfig;
        if (screenManager.currentState() == ScreenState.CAMERA_SCREEN_STATE) {
            screenManager.popState();
            finish();
        }
        screenManager.logState("cameraOnBack");
    }

    @Override
    public void onClick(View view) {
        if (capturing) return;
        if(resumed) return;

        switch (view.getId()) {
            case R.id.btn_taken_picture:
                captureActive = true;

                // The timer choice is stored as an enum name. A missing key reads as NONE, so the
                // picture is taken immediately.
                String timerOption = prefsStore.prefs.getString("MENU_TIME_KEY", CameraSettings.TimerOption.NONE.name());
                cancelButton.setVisibility(View.VISIBLE);
                takePictureButton.setVisibility(View.INVISIBLE);

                int timerValue;
                if (timerOption.equals(CameraSettings.TimerOption.THREE.name())) {
                    timerLayout.setVisibility(View.VISIBLE);
                    // Each countdown is one second longer than its option name, so THREE runs 4000
                    // ms; integer division in onTick turns a remaining 3999 ms into 3.
                    timerValue = 4000;
                } else if (timerOption.equals(CameraSettings.TimerOption.FIVE.name())) {
                    timerLayout.setVisibility(View.VISIBLE);
                    timerValue = 6000;
                } else if (timerOption.equals(CameraSettings.TimerOption.TEN.name())) {
                    timerLayout.setVisibility(View.VISIBLE);
                    timerValue = 11000;
                } else {
                    // With no timer the picture is taken at once. capturing is set first so that
                    // any further click is ignored.
                    capturing = true;
                    timerLayout.setVisibility(View.INVISIBLE);
                    timerText.setText("");
                    cancelButton.setVisibility(View.INVISIBLE);
                    takePictureButton.setVisibility(View.VISIBLE);
                    cameraView.takePicture();
                    return;
                }
                startCaptureCountdown(timerValue);
                break;
            case R.id.btn_cancel_taken_picture :
                cancelButton.setVisibility(View.GONE);
                takePictureButton.setVisibility(View.VISIBLE);
                timerLayout.setVisibility(View.INVISIBLE);
                capturing = false;
                // Clearing captureActive makes the running countdown cancel itself on its next
                // tick, so no picture is taken.
                captureActive = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in setupData, so the camera view no longer calls back into
        // this finished activity.
        cameraView.removeCameraListener(cameraListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a changed quality triggers a resize. The new quality is copied into the current
        // settings first, because applyPreviewSize reads settings, which is replaced by the loaded
        // object only afterwards.
        CameraSettings loadedSettings = new CameraSettings();
        loadedSettings.loadPreferences();
        CameraSettings previousSettings = settings;
        if(previousSettings.quality != loadedSettings.quality) {
            previousSettings.quality = loadedSettings.quality;
            applyPreviewSize();
        }
        settings = loadedSettings;
    }

    @Override
    public void setupViews() {
        placeholderView = findViewById(R.id.camera_view_holder_plash_view);
        // The placeholder starts hidden and is shown only after a full picture.
        placeholderView.setVisibility(View.INVISIBLE);

        timerLayout = findViewById(R.id.camera_view_holder_layout);
        timerText = findViewById(R.id.camera_view_holder_time_txt);
        cameraView = findViewById(R.id.camera_view);
        takePictureButton=findViewById(R.id.btn_taken_picture);
        cancelButton = findViewById(R.id.btn_cancel_taken_picture);
        // Starts in the idle state, with the shutter visible and the cancel button gone.
        cancelButton.setVisibility(View.GONE);
        takePictureButton.setVisibility(View.VISIBLE);
        cameraLayout = findViewById(R.id.camera_view_layout);
        blurView = findViewById(R.id.camera_changing_view);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_camera;
    }

    @Override
    public void setupData() {
        takePictureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        cameraView.addCameraListener(cameraListener);
        showCameraMenu(CameraMenuFragment.MenuStyle.MAIN, this);

        // Snapshots, which applyPreviewSize takes to defer a resize, are capped at 480 by 480;
        // full pictures use the size filter from settings.
        cameraView.setSnapshotMaxWidth(480);
        cameraView.setSnapshotMaxHeight(480);
        settings.loadPreferences();
        cameraView.setFacing(settings.getFacing());
        // Flash is set only for the back camera: TORCH when flash is enabled, OFF otherwise. With
        // the front camera, the view keeps its current flash.
        if (settings.getFacing() == Facing.BACK) {
            cameraView.setFlash(settings.flashEnabled ? Flash.TORCH : Flash.OFF);
        }

        // Posted to cameraLayout, so CameraLifecycleRunnable runs from the view's message queue
        // after this method returns.
        cameraLayout.post(new CameraLifecycleRunnable(this));
        loadCaptureSound();
    }

    public static void openCameraScreen(Activity context) {
        Intent i = new Intent(context, CameraScreenActivity.class);
        // SINGLE_TOP reuses the existing screen when it is already on top instead of stacking a
        // second one.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    public void onScreenFinishRequested(ScreenState screenState) {
        // Finishes only for the camera state; requests for other screens are ignored here.
        if (screenState == ScreenState.CAMERA_SCREEN_STATE) {
            finish();
        }
    }

    /**
     * Applies the current settings' quality and frame mode to the camera view. The preview stream
     * is capped at 1500 in both width and height, and the picture size comes from
     * settings.buildFilter.
     */
    public void applyPreviewSize() {
        SizeSelector imageFilter = settings.buildFilter();

        cameraView.setPreviewStreamSize(AndroidUtils.allOfSelectors(AndroidUtils.maxWidthSelector(1500), AndroidUtils.maxHeightSelector(1500)));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();

        // FULL fills the parent, while F34 and F11 use the width and height from calculateRect.
        // Any other mode returns before requestLayout.
        switch(settings.frameMode) {
            case FULL:
            {
                // while the camera is open the resize is left to resumeRunnable
                if(cameraView.isOpened()) {
                    // While the camera is open, nothing is resized here. resizeRunnable is stored
                    // in resumeRunnable and a snapshot is taken, and the method returns before
                    // requestLayout.
                    resumeRunnable = resizeRunnable;
                    cameraView.takePictureSnapshot();
                    return;
                }

                cameraView.setPictureSize(imageFilter);

                layoutParams.width= RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height=RelativeLayout.LayoutParams.MATCH_PARENT;
            } break;
            case F34:
            case F11:
            {
                if(cameraView.isOpened()) {
                    resumeRunnable = resizeRunnable;
                    cameraView.takePictureSnapshot();
                    return;
                }

                // calculateRect is called once per dimension; for example, F11 in a 1080 by 1920
                // layout gives 1080 by 1080.
                layoutParams.width = (int) calculateRect(settings.frameMode).width();
                layoutParams.height = (int) calculateRect(settings.frameMode).height();
                cameraView.setPictureSize(imageFilter);
            } break;
            default:
                return;
        }

        cameraView.requestLayout();
    }

    /**
     * Toggles the stored front-camera flag, applies it to the camera view and refreshes the flash
     * icon. Switching to the front camera also turns flash off in both the preferences and
     * settings.
     */
    public Runnable flipCameraRunnable = new Runnable() {
        @Override
        public void run() {
            // The new value is the negation of the stored one; a missing key counts as false, so
            // the first flip stores true.
            boolean isSetValue = !prefsStore.prefs.getBoolean("MENU_FLIP_KEY", false);

            prefsStore.prefs.edit().putBoolean("MENU_FLIP_KEY", isSetValue).apply();

            settings.frontCamera = isSetValue;
            cameraView.setFacing(settings.getFacing());
            if (settings.getFacing() == Facing.BACK) {
                menuFragment.updateFlashIcon(true);
            } else {
                prefsStore.prefs.edit().putBoolean("MENU_FLASH_KEY", false).apply();
                settings.flashEnabled = false;
                menuFragment.updateFlashIcon(false);
            }
        }
    };

    /**
     * Reopens the camera with the current settings. The camera is closed first, then the picture
     * size and layout size are set, and open is called last so the camera starts with the new
     * size.
     */
    public Runnable resizeRunnable = new Runnable() {
        @Override
        public void run() {
            SizeSelector imageFilter = settings.buildFilter();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();

            cameraView.close();

            cameraView.setPictureSize(imageFilter);

            switch(settings.frameMode) {
                case FULL:
                {
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                } break;
                case F34:
                case F11:
                {
                    layoutParams.width = (int) calculateRect(settings.frameMode).width();
                    layoutParams.height = (int) calculateRect(settings.frameMode).height();
                } break;
            }

            cameraView.requestLayout();
            cameraView.open();
        }
    };

    /**
     * Plays a 400 ms grow and fade-in on target, scaling it up to 1.5. From onAnimationEnd it then
     * plays a 400 ms shrink and fade-out back to 1.0, whose end is handled by
     * CameraViewAnimatorListener.
     */
    public final void animateButton(final View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.5f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.5f);
        animatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                AnimatorSet fadeOutSet = new AnimatorSet();
                fadeOutSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f),
                        ObjectAnimator.ofFloat(target, "scaleX", 1.5f, 1.0f),
                        ObjectAnimator.ofFloat(target, "scaleY", 1.5f, 1.0f));
                fadeOutSet.addListener(new CameraViewAnimatorListener(CameraScreenActivity.this, target));
                fadeOutSet.setDuration(400L);
                fadeOutSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled grow step hides the timer layout rather than target, and the
                // fade-out never starts.
                timerLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.setDuration(400L);
        animatorSet.start();
    }

    /**
     * Returns the frame for a ratio inside cameraLayout's current size, spanning the full width
     * and centred vertically. A ratio matching none of the three checks leaves the rect at all
     * zeros.
     */
    public final RectF calculateRect(CameraSettings.FrameRatio frameRatioMode) {
        RectF rect = new RectF();

        if (frameRatioMode == CameraSettings.FrameRatio.F11) {
            rect.left = 0f;
            rect.right = cameraLayout.getWidth();
            // F11 is a square as wide as the layout: with 1080 by 1920, top is 960 - 540 = 420 and
            // bottom is 1500.
            rect.top = cameraLayout.getHeight() / 2f - cameraLayout.getWidth() / 2f;
            rect.bottom = rect.top + rect.width();
        }

        if (frameRatioMode == CameraSettings.FrameRatio.F34) {
            // F34 is four thirds of the width tall: with 1080 by 1920 that is 1440, so top is 960
            // - 720 = 240 and bottom is 1680.
            float extendedHeight = (cameraLayout.getWidth() * 4f) / 3;

            rect.left = 0f;
            rect.right = cameraLayout.getWidth();
            rect.top = cameraLayout.getHeight() / 2f - extendedHeight / 2f;
            rect.bottom = rect.top + extendedHeight;
        }

        if (frameRatioMode == CameraSettings.FrameRatio.FULL) {
            rect.left = 0f;
            rect.right = cameraLayout.getWidth();
            rect.top = 0f;
            rect.bottom = cameraLayout.getHeight();
        }

        return rect;
    }

    public final void startCaptureCountdown(int timerValue) {
        // Ticks every second until timerValue ms have passed. The timer is not kept in a field, so
        // it can only be stopped through captureActive in onTick.
        new CountDownTimer(timerValue, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!captureActive) {
                    cancel();
                } else {
                    timerText.setText(
                        String.format(Locale.ENGLISH, "%d", millisUntilFinished / 1000L)
                    );
                    animationTimeCapture(timerText);
                }
            }

            @Override
            public void onFinish() {
                // The picture is taken only while captureActive still holds, setting the same
                // state as the immediate capture in onClick.
                timerLayout.setVisibility(View.INVISIBLE);
                if (captureActive) {
                    capturing = true;
                    cancelButton.setVisibility(View.INVISIBLE);
                    takePictureButton.setVisibility(View.VISIBLE);
                    cameraView.takePicture();
                }
            }

        }.start();
    }

    /**
     * Reuses one AnimatorSet for every tick. A run still going is cancelled, and the view then
     * zooms to five times its size while fading out over 1000 ms, becoming invisible at the end or
     * on cancel.
     */
    public void animationTimeCapture(final View view) {
        if (timerAnimator == null) {
            timerAnimator = new AnimatorSet();
        }

        if (timerAnimator.isRunning()) {
            timerAnimator.cancel();
        }

        if (!captureActive) {
            timerAnimator.cancel();
        }

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 5f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 5f);

        timerAnimator.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        timerAnimator.setDuration(1000L);
        timerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        timerAnimator.start();
    }

    public final void showCameraMenu(CameraMenuFragment.MenuStyle menuStyle, CameraMenuFragment.MenuListener listener) {
        Bundle arguments = new Bundle();
        CameraMenuFragment fragment = new CameraMenuFragment();
        // The style travels in the fragment arguments as its enum name, while the listener is set
        // directly on the fragment.
        arguments.putString("MENU_STYLE_CAMERA_KEY", menuStyle.name());
        fragment.setArguments(arguments);
        // menuFragment is set before the transaction, so flipCameraRunnable and refreshMenu reach
        // the new fragment.
        menuFragment = fragment;
        fragment.menuListener = listener;

        // fade-in enter animation, no other animations; the fragment replaces the menu
        // container's content
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, 0, 0, 0)
                .replace(R.id.camera_menu_contaner, menuFragment)
                .commit();
    }

    public final void refreshMenu() {
        // Does nothing until showCameraMenu has created the fragment.
        if (menuFragment != null) {
            menuFragment.applyMenuState();
        }
    }

    /**
     * Called when a full picture has been taken: the capture is over, and the loading dialog
     * covers the decode and save until BlurBitmapRunnable hides it.
     */
    public void onPictureCaptured() {
        capturing = false;
        showLoading();
    }

    public final void loadCaptureSound() {
        // Creates the pool only once, and only when the capture sound setting is on; it allows
        // three streams on the music stream.
        if (PrefsStore.instance.prefs.getBoolean("MENU_CAPTURE_SOUND_KEY", false) && soundPool == null) {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            soundPool.load(this, R.raw.camera_capture_sound, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == soundRequestCode && resultCode == Activity.RESULT_OK) {
            loadCaptureSound();
        }
    }
}
