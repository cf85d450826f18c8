/*
 * Lets the user choose a black-and-white mode for the background image: none, left, top, right or
 * bottom. Each click stores the chosen mode in blackWhiteType and posts applyBlackWhite on the
 * controller's handler. When it runs, applyBlackWhite copies that field into the image. Any
 * pending post is removed before the new one, so rapid taps apply only the latest mode.
 */
package app.editor.background;

import android.view.View;
import android.view.ViewGroup;

import app.common.util.helper.MessageBuilder;
import app.editor.screens.EditorViewStateManager;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;

public class BlackWhitePanel extends BackgroundPanel implements View.OnClickListener {
    /**
     * Holds the last mode chosen in this panel. It starts at NONE and changes only on clicks; it
     * is never read back from the image.
     */
    public BackgroundImage.BlackWhiteType blackWhiteType = BackgroundImage.BlackWhiteType.NONE;

    public View noneButton;
    public View leftButton;
    public View topButton;
    public View rightButton;
    public View bottomButton;

    /**
     * Reads blackWhiteType when it runs, not when it was posted, so it always applies the newest
     * choice, even after several clicks.
     */
    public final Runnable applyBlackWhite = new Runnable() {
        @Override
        public void run() {
            backgroundImage.setBlackWhiteType(blackWhiteType);
        }
    };

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller, R.layout.editor_bg_image_black_white_screen, container, false);
    }

    @Override
    public void initialize() {
        // Uses the buttons found in bindView, so bindView must run first.
        noneButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }

    public BlackWhitePanel(EditorViewStateManager editor, BackgroundImage backgroundImage) {
        super(editor, backgroundImage);
    }

    @Override
    public void bindView(View view) {
        noneButton = view.findViewById(R.id.btn_black_white_none);
        leftButton = view.findViewById(R.id.btn_black_white_left);
        topButton = view.findViewById(R.id.btn_black_white_top);
        rightButton = view.findViewById(R.id.btn_black_white_right);
        bottomButton = view.findViewById(R.id.btn_black_white_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_black_white_none:
                // NONE has no early return, so tapping it again reposts the update. The other
                // modes return at once when they are already selected.
                blackWhiteType = BackgroundImage.BlackWhiteType.NONE;
                controller.getHandler().removeCallbacks(applyBlackWhite);
                controller.getHandler().post(applyBlackWhite);
                break;
            case R.id.btn_black_white_left:
                // If the mode is already LEFT, nothing changes and no update is posted.
                if (blackWhiteType == BackgroundImage.BlackWhiteType.LEFT) return;
                blackWhiteType = BackgroundImage.BlackWhiteType.LEFT;

                // removeCallbacks drops any queued apply before posting, so the handler queue
                // never holds more than one applyBlackWhite from this panel.
                controller.getHandler().removeCallbacks(applyBlackWhite);
                controller.getHandler().post(applyBlackWhite);
                break;
            case R.id.btn_black_white_top:
                if (blackWhiteType == BackgroundImage.BlackWhiteType.TOP) return;
                blackWhiteType = BackgroundImage.BlackWhiteType.TOP;

                controller.getHandler().removeCallbacks(applyBlackWhite);
                controller.getHandler().post(applyBlackWhite);
                break;
            case R.id.btn_black_white_right:
                if (blackWhiteType == BackgroundImage.BlackWhiteType.RIGHT) return;
                blackWhiteType = BackgroundImage.BlackWhiteType.RIGHT;

                controller.getHandler().removeCallbacks(applyBlackWhite);
                controller.getHandler().post(applyBlackWhite);
                break;
            case R.id.btn_black_white_bottom:
                if (blackWhiteType == BackgroundImage.BlackWhiteType.BOTTOM) return;
                blackWhiteType = BackgroundImage.BlackWhiteType.BOTTOM;

                controller.getHandler().removeCallbacks(applyBlackWhite);
                controller.getHandler().post(applyBlackWhite);
                break;
        }
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }
}
