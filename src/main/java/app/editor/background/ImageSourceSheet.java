/*
 * Bottom sheet that offers two sources for a replacement background: the template chooser or the
 * gallery. onCreate fixes the height, and onViewCreated wires both buttons and posts a
 * SheetHeightUpdater that applies that height to the sheet container. A tap reaches the opening
 * BackgroundMainPanel through listener, pushes a chooser state onto its ScreenStateManager and
 * starts the matching activity, but only while the editor state is current. The sheet dismisses
 * itself after either tap.
 */
package app.editor.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.textart.activities.ChooseBackgroundScreenActivity;
import com.example.textart.activities.GalleryScreenActivity;
import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.storage.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ImageSourceSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    public ConstraintLayout parentSheet;
    public LinearLayout templateButton;
    public LinearLayout galleryButton;
    public ImageSourceListener listener;
    /**
     * Height in pixels that SheetHeightUpdater applies to the sheet container.
     */
    public int peekHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.ChooseImageBottomSheet);
        // Height from the arguments, else 120dp
        if (getArguments() != null ? (peekHeight = getArguments().getInt("bundle_bottom_sheet_height")) == 0 && getContext() != null : getContext() != null) {
            peekHeight = ScreenUtils.dpToPx(120f, getContext());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_replace_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        templateButton = (LinearLayout) view.findViewById(R.id.bottom_sheet_btn_template);
        galleryButton = (LinearLayout) view.findViewById(R.id.bottom_sheet_btn_gallery);
        parentSheet = (ConstraintLayout) view.findViewById(R.id.parent_bottom_sheet);

        templateButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        // Posting defers the resize to a later pass of the main thread, after the views found
        // above are in place.
        parentSheet.post(new SheetHeightUpdater(this));

    }

    @Override
    public void onClick(View v) {
        ScreenState editorState = ScreenState.EDITOR_SCREEN_STATE;
        switch (v.getId()) {
            case R.id.bottom_sheet_btn_gallery: {
                if (listener != null) {
                    // The listener is the replace callback of the panel that opened this sheet
                    BackgroundMainPanel panel = ((BackgroundMainPanel.ReplaceSourceListener) listener).panel;
                    ScreenStateManager stateManager = (ScreenStateManager) panel.controller.getCurrentTool();
                    Context context = panel.view.getContext();
                    // The chooser state is pushed before the activity starts, so the manager
                    // already records it as current. In any other state neither step happens, but
                    // the log call still runs.
                    if (stateManager.currentState() == editorState) {
                        stateManager.stateStack.add(ScreenState.CHOOSER_GALLERY_SCREEN_STATE);
                        // This intent is built with the application context but started from the
                        // panel's view context.
                        context.startActivity(new Intent(BaseApplication.appContext, GalleryScreenActivity.class));
                    }
                    stateManager.logState("editorOpenGalleryScreen");
                }

                // Dismisses even when listener is null.
                dismiss();
                break;
            }

            case R.id.bottom_sheet_btn_template: {
                if (listener != null) {
                    BackgroundMainPanel panel = ((BackgroundMainPanel.ReplaceSourceListener) listener).panel;
                    ScreenStateManager stateManager = (ScreenStateManager) panel.controller.getCurrentTool();
                    Context context = panel.view.getContext();
                    if (stateManager.currentState() == editorState) {
                        stateManager.stateStack.add(ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE);
                        Intent intent = new Intent(context, ChooseBackgroundScreenActivity.class);
                        // Passes a true flag under this key to the chooser activity.
                        intent.putExtra("HIDDEN_LIST_PROJECTS_KEY", true);
                        context.startActivity(intent);
                    }
                    stateManager.logState("editorOpenChooseBackgroundScreen");
                }

                dismiss();
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Declares no methods. onClick casts any listener to
     * BackgroundMainPanel.ReplaceSourceListener, so only that type can be assigned without a cast
     * failure.
     */
    public interface ImageSourceListener {
    }
}
