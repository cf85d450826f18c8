/*
 * Dialog offering gallery display options: grid or list, and showing or hiding file size and name,
 * placed at a chosen screen position. newInstance packs the position and current settings into
 * arguments. onViewCreated reads them to set button labels and visibility, then places the content
 * panel once its size is known. Every click, including one on the outer parent layout, reports the
 * clicked view's id to listener2 and then dismisses.
 */
package app.ui.gallerysetting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.dialog.BaseDialog;
import app.storage.ScreenUtils;
import com.picstextphotoeditor.addtextonphoto.R;

public class GallerySettingDialog extends BaseDialog implements View.OnClickListener {

    public LinearLayout contentLayout;
    public TextView displayListButton, nameButton, sizeButton;
    /**
     * posX is the panel's right edge and posY its top, in pixels, because the panel's x is set to
     * posX minus its width.
     */
    public int posX, posY;
    /**
     * Copied from the arguments in onViewCreated; all stay false when there are no arguments.
     */
    public boolean listMode, showSize, showName;

    /**
     * @param x        x position of the dialog, 0 for the default position
     * @param y        y position of the dialog, 0 for the default position
     * @param listMode display grid or list mode
     * @return Dialog Instance
     */
    public static GallerySettingDialog newInstance(final int x, final int y,
                                                   final boolean listMode, final boolean isShowSize, final boolean isShownName) {
        // These keys must match the ones read in onViewCreated. A stored x or y of 0 later means "use the
        // default position".
        Bundle args = new Bundle();
        args.putInt("BUNDLE_QUALITY_DIALOG_X_KEY", x);
        args.putInt("BUNDLE_QUALITY_DIALOG_Y_KEY", y);
        args.putBoolean("BUNDLE_QUALITY_DIALOG_LIST_KEY", listMode);
        args.putBoolean("BUNDLE_GALLERY_DIALOG_IS_SHOW_SIZE_KEY", isShowSize);
        args.putBoolean("BUNDLE_GALLERY_DIALOG_IS_SHOW_NAME_KEY", isShownName);
        GallerySettingDialog dialog = new GallerySettingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chooser_gallery_dialog_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogSlideSettingMore);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reads the options passed to newInstance
        if (getArguments() != null) {
            listMode = getArguments().getBoolean("BUNDLE_QUALITY_DIALOG_LIST_KEY");
            showSize = getArguments().getBoolean("BUNDLE_GALLERY_DIALOG_IS_SHOW_SIZE_KEY");
            showName = getArguments().getBoolean("BUNDLE_GALLERY_DIALOG_IS_SHOW_NAME_KEY");
        }

        displayListButton = view.findViewById(R.id.chooser_gallery_setting_dialog_dislaylist_btn);
        displayListButton.setOnClickListener(this);

        sizeButton = view.findViewById(R.id.chooser_gallery_setting_dialog_size_file);
        sizeButton.setOnClickListener(this);

        nameButton = view.findViewById(R.id.chooser_gallery_setting_dialog_name_file);
        nameButton.setOnClickListener(this);

        // The name button is shown only in list mode.
        if (listMode) {
            displayListButton.setText(R.string.display_list);
            nameButton.setVisibility(View.VISIBLE);
        } else {
            displayListButton.setText(R.string.display_grid);
            nameButton.setVisibility(View.GONE);
        }

        // Each label offers the opposite of the current state, for example hide_file_size while
        // sizes are shown.
        if (showSize) {
            sizeButton.setText(R.string.hide_file_size);
        } else {
            sizeButton.setText(R.string.show_file_size);
        }

        if (showName) {
            nameButton.setText(R.string.hide_file_name);
        } else {
            nameButton.setText(R.string.show_file_name);
        }

        // Taps on the outer layout also go through onClick, so tapping outside the panel reports
        // that layout's id and dismisses the dialog.
        view.findViewById(R.id.chooser_gallery_setting_dialog_parent_layout).setOnClickListener(this);

        contentLayout = view.findViewById(R.id.liearlayout1);
        // Kept invisible until placed, because the runnable below reads getWidth and getHeight,
        // and both are 0 before layout.
        contentLayout.setVisibility(View.INVISIBLE);
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                // Without arguments the panel is never made visible.
                if (getArguments() != null) {
                    posX = getArguments().getInt("BUNDLE_QUALITY_DIALOG_X_KEY", 0);
                    posY = getArguments().getInt("BUNDLE_QUALITY_DIALOG_Y_KEY", 0);
                    if (posX == 0) {
                        // Example: with screen center 540 and panel width 400, posX becomes 740,
                        // so x is 340 and the panel spans 340 to 740, centered on 540.
                        posX = ScreenUtils.getScreenCenterX() + contentLayout.getWidth() / 2;
                    }

                    if (posY == 0) {
                        // Example: with screen height 1920 and panel height 600, posY becomes
                        // 1620, and that value is used directly as the panel's top.
                        posY = ScreenUtils.getScreenHeight() - contentLayout.getHeight() / 2;
                    }

                    int x = posX - contentLayout.getWidth();
                    int y = posY;
                    contentLayout.setX(x);
                    contentLayout.setY(y);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // listener2 is optional; without it a click only dismisses the dialog.
        if (listener2 != null) {
            listener2.onOptionClicked(v.getId());
        }

        dismissWhenReady();
    }

    public interface OptionClickListener {
        void onOptionClicked(int id);
    }

    /**
     * Set by the caller after newInstance. It is not stored in the arguments Bundle.
     */
    public OptionClickListener listener2;
}
