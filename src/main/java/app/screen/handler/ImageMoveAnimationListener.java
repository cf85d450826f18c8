/*
 * Animates the activity's moveImage view from a 0-to-1 animator. On each frame it moves the view
 * from (left, top) to (offsetX, offsetY), scales it from 1 to the target scale and fades it from
 * full to 0.4 opacity. At progress 1 the view is hidden and its bitmap dropped. When a callback is
 * set, it is treated as a TextEditPanel whose save icon then plays a scale-up animation.
 */
package app.screen.handler;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import editor.text.panel.ColorAnimationListener;
import editor.text.panel.TextEditPanel;

import com.example.textart.activities.EditorScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

public class ImageMoveAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final EditorScreenActivity.PreviewAnimator animState;

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float progress = (float) animator.getAnimatedValue();

        // Only the exact end value counts as finished; any other frame makes the view visible
        // again.
        if (progress == 1f) {
            // Animation end
            animState.activity.moveImage.setVisibility(View.GONE);
            animState.activity.moveImage.setImageBitmap(null);

            if (animState.callback != null) {
                TextEditPanel panel = (TextEditPanel) animState.callback;

                // Show the save icon
                Animation saveIconScaleAnimation =
                        AnimationUtils.loadAnimation(panel.view.getContext(), R.anim.anim_scale_up);
                saveIconScaleAnimation.setAnimationListener(new ColorAnimationListener(panel));
                panel.saveIcon.startAnimation(saveIconScaleAnimation);
            }

        } else {
            // Animation progress
            animState.activity.moveImage.setVisibility(View.VISIBLE);
        }

        // Skipped on the final frame, because the view has just been hidden.
        if (animState.activity.moveImage.getVisibility() == View.VISIBLE) {
            // Calculate the image drawing position and size
            // based on animation progress
            float animX = (animState.offsetX - animState.left) * progress + animState.left;
            float animY = (animState.offsetY - animState.top) * progress + animState.top;
            // A target scale of 0.2 at progress 0.5 gives 0.6.
            float scale = (animState.scale - 1f) * progress + 1f;

            animState.activity.moveImage.setAlpha(1f - 0.6f * progress);
            animState.activity.moveImage.setX((int) animX);
            animState.activity.moveImage.setY((int) animY);
            RectF bound = new RectF();
            bound.left = animState.activity.moveImage.getX();
            bound.top = animState.activity.moveImage.getY();
            bound.right = bound.left + animState.activity.moveImage.getWidth();
            bound.bottom = bound.top + animState.activity.moveImage.getHeight();

            Matrix calcMatrix = new Matrix();
            // Half the width lost by scaling, which centres the shrunken image: width 400 at scale
            // 0.5 gives 100.
            float offsetX = (animState.activity.moveImage.getWidth() - animState.activity.moveImage.getWidth() * scale) / 2f;
            float offsetY = (animState.activity.moveImage.getHeight() - animState.activity.moveImage.getHeight() * scale) / 2f;
            // Fits the bitmap's width to the view's width, then applies the animated scale.
            float scaleVal = animState.activity.moveImage.getWidth()
                    / animState.bitmapWidth
                    * scale;
            calcMatrix.setTranslate(offsetX, offsetY);
            calcMatrix.postScale(scaleVal, scaleVal);
            animState.activity.moveImage.setImageMatrix(calcMatrix);
        }
    }

    public ImageMoveAnimationListener(EditorScreenActivity.PreviewAnimator animState) {
        super();
        this.animState = animState;
    }
}
