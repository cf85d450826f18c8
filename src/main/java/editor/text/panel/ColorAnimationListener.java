/*
 * Tints the text panel's save icon and save label with the yellow button colour while an animation
 * runs, and returns both to white when it ends, reading both colours through the panel's view
 * resources.
 */
package editor.text.panel;

import android.view.animation.Animation;

import com.picstextphotoeditor.addtextonphoto.R;

public class ColorAnimationListener
   implements Animation.AnimationListener
{
   /**
    * Panel whose saveIcon, saveLabel and view must already be bound when the animation starts.
    */
   public final TextEditPanel panel;

   public ColorAnimationListener(TextEditPanel panel)
   {
      this.panel = panel;
   }

   @Override
   public void onAnimationStart(Animation animation)
   {
      this.panel.saveIcon.setColorFilter(this.panel.view.getResources().getColor(R.color.colorYellowBtn));
      this.panel.saveLabel.setTextColor(this.panel.view.getResources().getColor(R.color.colorYellowBtn));
   }

   @Override
   public void onAnimationRepeat(Animation animation)
   {
   }

   @Override
   public void onAnimationEnd(Animation animation)
   {
      this.panel.saveIcon.setColorFilter(this.panel.view.getResources().getColor(R.color.colorWhite));
      this.panel.saveLabel.setTextColor(this.panel.view.getResources().getColor(R.color.colorWhite));
   }
}
