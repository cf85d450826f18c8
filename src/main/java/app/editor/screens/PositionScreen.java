/*
 * A sheet screen that moves and rotates one sticker, held in controller2. bindView looks up the
 * views, initialize wires every button and both sliders to this object, and show loads the
 * sticker's rotation into the slider before displaying both values. bindView must therefore run
 * before initialize and show. Gravity buttons snap the sticker to an edge or center, arrow buttons
 * move it by the move-pixel slider's value, and the rotation slider or reset button sets its
 * rotation. Two tabs switch between a relative-alignment panel and a manual-move panel with slide
 * animations.
 */
package app.editor.screens;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.textart.common.views.NormalSeekBarCustom;
import com.example.textart.common.views.RangerSeekBar;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.Locale;

import app.common.util.helper.MessageBuilder;
import sticker.api.Sticker;

/**
 * The two slider listener interfaces are served by the same methods, which tell the sliders apart
 * by view id.
 */
public class PositionScreen extends StickerScreen implements View.OnClickListener, NormalSeekBarCustom.OnProgressRangeSeekListener, RangerSeekBar.OnProgressRangeSeekListener {
  /**
   * Every slider and button action applies to this sticker. The constructor sets it and
   * onStickerFocused replaces it. It must be non-null before show() or any click.
   */
  public Sticker controller2;
  public ImageView resetRotateButton, scrollDownButton;
  public ImageView centerVerticalButton, centerHorizontalButton;
  public ImageView leftAlignButton, rightAlignButton;
  public ImageView topAlignButton, bottomAlignButton;
  public ImageView moveLeftButton, moveRightButton;
  public ImageView moveUpButton, moveDownButton;
  public TextView relativeTab, manualTab;
  public RangerSeekBar rotateSeekBar;
  public NormalSeekBarCustom movePixelSeekBar;
  public LinearLayout relativeContainer;
  public LinearLayout manualContainer;
  public TextView rotateValueText, movePixelValueText;

  @Override
  public View createView(ViewGroup root) {
    // Inflated through MessageBuilder with the controller and left unattached to root.
    return MessageBuilder.inflate(controller, R.layout.editor_common_position_screen, root, false);
  }

  @Override
  public void bindView(View root) {
    resetRotateButton = root.findViewById(R.id.btn_reset_rotate);
    scrollDownButton = root.findViewById(R.id.btn_position_scroll_down);
    centerVerticalButton = root.findViewById(R.id.btn_relative_center_vertical);
    centerHorizontalButton = root.findViewById(R.id.btn_relative_center_horizontal);
    leftAlignButton = root.findViewById(R.id.btn_relative_left);
    rightAlignButton = root.findViewById(R.id.btn_relative_right);
    topAlignButton = root.findViewById(R.id.btn_relative_top);
    bottomAlignButton = root.findViewById(R.id.btn_relative_bottom);
    moveLeftButton = root.findViewById(R.id.btn_move_left);
    moveRightButton = root.findViewById(R.id.btn_move_right);
    moveUpButton = root.findViewById(R.id.btn_move_up);
    moveDownButton = root.findViewById(R.id.btn_move_down);
    relativeTab = root.findViewById(R.id.btn_relative);
    manualTab = root.findViewById(R.id.btn_manual);
    rotateValueText = root.findViewById(R.id.tv_rotate_value);
    movePixelValueText = root.findViewById(R.id.tv_move_pixel_value);
    rotateSeekBar = root.findViewById(R.id.seek_bar_rotate);
    movePixelSeekBar = root.findViewById(R.id.seek_bar_move_pixel);
    relativeContainer = root.findViewById(R.id.ll_relative_container);
    manualContainer = root.findViewById(R.id.ll_manual_container);
    // The relative tab starts selected; the tab clicks compare isSelected, so this decides which
    // tab counts as current.
    relativeTab.setSelected(true);
  }

  @Override
  public void show() {
    super.show();
    // Reloaded on every show so the slider matches the sticker currently targeted; the move-pixel
    // slider keeps its previous value.
    rotateSeekBar.setCurrentValue(controller2.getRotation());
    showRotateValue(rotateSeekBar.getCurrentValue());
    showMovePixelValue(movePixelSeekBar.getCurrentValue());
  }

  @Override
  public void onBecameTop() {
    super.onBecameTop();
    // Lets the sheet expand once on top, and is skipped when no controller is set.
    if (controller != null) controller.keepSheetCollapsed(false);
  }

  @Override
  public void initialize() {
    // Uses the views found in bindView, so bindView must have run first or these calls throw
    // NullPointerException.
    resetRotateButton.setOnClickListener(this);
    scrollDownButton.setOnClickListener(this);
    centerVerticalButton.setOnClickListener(this);
    centerHorizontalButton.setOnClickListener(this);
    leftAlignButton.setOnClickListener(this);
    rightAlignButton.setOnClickListener(this);
    topAlignButton.setOnClickListener(this);
    bottomAlignButton.setOnClickListener(this);
    moveLeftButton.setOnClickListener(this);
    moveRightButton.setOnClickListener(this);
    moveUpButton.setOnClickListener(this);
    moveDownButton.setOnClickListener(this);
    relativeTab.setOnClickListener(this);
    manualTab.setOnClickListener(this);
    rotateSeekBar.setOnProgressRangeSeekChanged(this);
    movePixelSeekBar.setOnProgressRangeSeekChanged(this);
  }

  @Override
  public void onProgressRangeChanged(SeekBar seekBar, float value) {
    switch (seekBar.getId()) {
      case R.id.seek_bar_move_pixel:
        // Only the label changes here; arrow buttons read the slider's value when pressed.
        showMovePixelValue((int) value);
        break;
      case R.id.seek_bar_rotate:
        // Fractional values truncate toward zero, so 45.8 becomes 45. The rotation reaches the
        // sticker live while dragging.
        int depth = (int) value;
        controller2.setRotation(depth);
        showRotateValue(depth);
        break;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public boolean canEdit(Sticker view) {
    // Every sticker is accepted by this screen.
    return true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_reset_rotate:
        rotateSeekBar.setCurrentValue(0);
        // Uses the value read back from the slider rather than a literal 0, so the sticker, slider
        // and label all show the same value.
        int depth = rotateSeekBar.getCurrentValue();
        controller2.setRotation(depth);
        showRotateValue(rotateSeekBar.getCurrentValue());
        break;
      case R.id.btn_position_scroll_down:
        controller.expandSheet();
        break;
      case R.id.btn_relative_center_horizontal:
        controller2.setGravity(Sticker.Gravity.CENTER_HORIZONTAL);
        break;
      case R.id.btn_relative_center_vertical:
        controller2.setGravity(Sticker.Gravity.CENTER_VERTICAL);
        break;
      case R.id.btn_relative_left:
        controller2.setGravity(Sticker.Gravity.LEFT);
        break;
      case R.id.btn_relative_right:
        controller2.setGravity(Sticker.Gravity.RIGHT);
        break;
      case R.id.btn_relative_top:
        controller2.setGravity(Sticker.Gravity.TOP);
        break;
      case R.id.btn_relative_bottom:
        controller2.setGravity(Sticker.Gravity.BOTTOM);
        break;
      case R.id.btn_move_left:
        // Each press moves by the slider's current value; with the slider at 5, four presses move
        // the sticker 20 in that direction.
        controller2.moveBy(Sticker.Side.LEFT, movePixelSeekBar.getCurrentValue());
        break;
      case R.id.btn_move_right:
        controller2.moveBy(Sticker.Side.RIGHT, movePixelSeekBar.getCurrentValue());
        break;
      case R.id.btn_move_up:
        controller2.moveBy(Sticker.Side.TOP, movePixelSeekBar.getCurrentValue());
        break;
      case R.id.btn_move_down:
        controller2.moveBy(Sticker.Side.BOTTOM, movePixelSeekBar.getCurrentValue());
        break;
      case R.id.btn_relative:
        // Tapping the tab already shown does nothing, so the slide animation never runs with its
        // target already visible.
        if (relativeTab.isSelected()) break;
        manualTab.setSelected(false);
        relativeTab.setSelected(true);
        animateSwitch(relativeContainer);
        break;
      case R.id.btn_manual:
        if (manualTab.isSelected()) break;
        relativeTab.setSelected(false);
        manualTab.setSelected(true);
        animateSwitch(manualContainer);
        break;
    }
  }

  // Slides the target container in and the other one out.
  public final void animateSwitch(View target) {
    Animation animationIn = AnimationUtils.loadAnimation(target.getContext(), R.anim.anim_slide_up);
    Animation animationOut = AnimationUtils.loadAnimation(target.getContext(), R.anim.anim_slide_down);
    // In both branches the incoming panel is made visible when its slide-up starts, and the
    // outgoing one is hidden only when its slide-down ends, so both are visible during the switch.
    // A target that is neither panel does nothing.
    if (target.equals(relativeContainer)) {
      animationIn.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          relativeContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      animationOut.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          manualContainer.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      relativeContainer.startAnimation(animationIn);
      manualContainer.startAnimation(animationOut);
    } else if (target.equals(manualContainer)) {
      animationIn.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          manualContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      animationOut.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          relativeContainer.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      relativeContainer.startAnimation(animationOut);
      manualContainer.startAnimation(animationIn);
    }
  }

  @Override
  public void onStickerFocused(Sticker view) {
    // Only retargets the sticker; the rotation slider is refreshed from it on the next show, not
    // here.
    controller2 = view;
  }

  public PositionScreen(EditorViewStateManager controller, Sticker controller1) {
    super(controller.getContainer());
    // This sticker is the target until onStickerFocused replaces it.
    this.controller2 = controller1;
  }

  // The scroll-down button is hidden while the screen is visible.
  @Override
  public void onSheetExpandedChanged(boolean expanded) {
    // When the sheet expands the button becomes INVISIBLE, keeping its layout space, and when the
    // sheet collapses it becomes visible again.
    ImageView button;
    if (expanded) {
      button = scrollDownButton;
      // onSheetExpandedChanged can arrive before bindView, while the button is still null; in that case
      // nothing changes.
      if (button == null) return;
      button.setVisibility(View.INVISIBLE);
    } else {
      button = scrollDownButton;
      if (button == null) return;
      button.setVisibility(View.VISIBLE);
    }
  }

  public final void showMovePixelValue(int value) {
    // Formatted with the default locale, so the digits follow the device's number format.
    this.movePixelValueText.setText(String.format(Locale.getDefault(), "%d", value));
  }

  public final void showRotateValue(int value) {
    this.rotateValueText.setText(String.format(Locale.getDefault(), "%d", value));
  }
}
