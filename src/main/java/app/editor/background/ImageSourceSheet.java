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
import g.d.a.c.h.e_2;

/**
 * Bottom sheet that lets the user choose a template or a gallery image as the new background
 * source.
 */
public class ImageSourceSheet extends e_2 implements View.OnClickListener {
    public ConstraintLayout parentSheet;
    public LinearLayout templateButton;
    public LinearLayout galleryButton;
    public ImageSourceListener listener;
    public int peekHeight;

    @Override
    public void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);

        z0(0, R.style.ChooseImageBottomSheet);
        // Height from the arguments, else 120dp
        if (g_4 != null ? (peekHeight = g_4.getInt("bundle_bottom_sheet_height")) == 0 && v() != null : v() != null) {
            peekHeight = ScreenUtils.dpToPx(120f, v());
        }

    }

    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_replace_bottom_sheet, container, false);
    }

    @Override
    public void e0(View view, Bundle savedInstanceState) {
        templateButton = (LinearLayout) view.findViewById(R.id.bottom_sheet_btn_template);
        galleryButton = (LinearLayout) view.findViewById(R.id.bottom_sheet_btn_gallery);
        parentSheet = (ConstraintLayout) view.findViewById(R.id.parent_bottom_sheet);

        templateButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        parentSheet.post(new SheetHeightUpdater(this));

    }

    @Override
    public void onClick(View v) {
        ScreenState editorState = ScreenState.EDITOR_SCREEN_STATE;
        switch (v.getId()) {
            case R.id.bottom_sheet_btn_gallery: {
                if (listener != null) {
                    // The listener is the replace callback of the panel that opened this sheet
                    BgImageMenuPanel panel = ((BgImageMenuPanel.ReplaceSourceListener) listener).panel;
                    ScreenStateManager stateManager = (ScreenStateManager) panel.controller.getStateController();
                    Context context = panel.view.getContext();
                    // A screen is launched only from the editor state. The chooser state is pushed
                    // before startActivity, and the event is logged in either case.
                    if (stateManager.getCurrentState() == editorState) {
                        stateManager.states.add(ScreenState.CHOOSER_GALLERY_SCREEN_STATE);
                        context.startActivity(new Intent(BaseApplication.appContext, GalleryScreenActivity.class));
                    }
                    stateManager.logEvent("editorOpenGalleryScreen");
                }

                // Runs whether or not a listener was set.
                C0();
                break;
            }

            case R.id.bottom_sheet_btn_template: {
                if (listener != null) {
                    // Same cast rule as the gallery branch.
                    BgImageMenuPanel panel = ((BgImageMenuPanel.ReplaceSourceListener) listener).panel;
                    ScreenStateManager stateManager = (ScreenStateManager) panel.controller.getStateController();
                    Context context = panel.view.getContext();
                    if (stateManager.getCurrentState() == editorState) {
                        stateManager.states.add(ScreenState.CHOOSER_CHOOSE_BACKGROUND_SCREEN_STATE);
                        Intent intent = new Intent(context, ChooseBackgroundScreenActivity.class);
                        intent.putExtra("HIDDEN_LIST_PROJECTS_KEY", true);
                        context.startActivity(intent);
                    }
                    stateManager.logEvent("editorOpenChooseBackgroundScreen");
                }

                C0();
                break;
            }
        }
    }

    @Override
    public void O(Bundle savedInstanceState) {
        super.O(savedInstanceState);
    }

    /**
     * Declares no methods. Callers cast to the concrete listener type to reach the panel.
     */
    public interface ImageSourceListener {
    }
}
