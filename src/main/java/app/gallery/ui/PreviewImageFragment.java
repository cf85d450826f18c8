/*
 * Shows one image, whose URI comes from the fragment arguments under "bundle_image_uri", and lets
 * a tap on it hide or show the header and footer of the hosting detail activity. Each tap reads
 * the activity's stateFlag and toggleFlag, starts a matching pair of animations on the footer and
 * header, and then flips toggleFlag so the next tap does the opposite.
 */
package app.gallery.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.example.textart.activities.MyImageDetailScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import app.screen.handler.AnimationStartFlagListener;
import app.screen.handler.DetailHideAnimationListener;
import app.screen.handler.HideViewAnimationListener;
import app.ui.fragment.LayoutFragment;
import com.bumptech.glide.Glide;

public class PreviewImageFragment extends LayoutFragment implements View.OnClickListener {

    public PreviewHost host;
    public ImageView previewImage;

    public interface PreviewHost {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_preview_image;
    }

    @Override
    public void bindViews(View view) {
        previewImage = view.findViewById(R.id.iv_preview_image);
        previewImage.setOnClickListener(this);

        if (getContext() != null) {
            // Glide loads the argument string into the view; without arguments an empty string is
            // passed instead.
            Glide.with(getContext())
                .load(getArguments() != null ? getArguments().getString("bundle_image_uri") : "")
                .into(previewImage);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_preview_image) {
            if (host != null) {
                // A non-null host must be the MyImageDetailScreenActivity, because the toggle
                // works directly on that activity's fields and views.
                MyImageDetailScreenActivity act = (MyImageDetailScreenActivity) host;
                // While stateFlag is set, taps are ignored and toggleFlag is left unchanged.
                if (act.stateFlag) {
                    return;
                }

                // When toggleFlag is set, the footer slides down and the header hides, each
                // animation with its own listener.
                if (act.toggleFlag) {
                    Animation animSlideDown = AnimationUtils.loadAnimation(act, R.anim.anim_slide_down);
                    Animation animHideHeader = AnimationUtils.loadAnimation(act, R.anim.anim_hide_preview_header);
                    animSlideDown.setAnimationListener(new DetailHideAnimationListener(act));
                    animHideHeader.setAnimationListener(new HideViewAnimationListener(act));
                    act.footer.startAnimation(animSlideDown);
                    act.header.startAnimation(animHideHeader);
                } else {
                    Animation animSlideUp = AnimationUtils.loadAnimation(act, R.anim.anim_slide_up);
                    Animation animShowHeader = AnimationUtils.loadAnimation(act, R.anim.anim_show_preview_header);
                    animSlideUp.setAnimationListener(new AnimationStartFlagListener(act));
                    // Both views are made visible before the show animations start, since they are
                    // moved on screen with the animations.
                    act.footer.setVisibility(View.VISIBLE);
                    act.header.setVisibility(View.VISIBLE);
                    act.footer.startAnimation(animSlideUp);
                    act.header.startAnimation(animShowHeader);
                }

                // The flag flips only after a pair of animations has started, so it always names
                // the direction the next tap will take.
                act.toggleFlag = !act.toggleFlag;
            }
        }
    }
}
