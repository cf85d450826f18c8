package app.editor.background;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.common.util.helper.MessageBuilder;
import app.editor.screens.EditorHost;
import app.editor.screens.EditorViewStateManager;
import app.storage.ScreenUtils;
import com.example.textart.ui.common.LockFunctionLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;

import g.d.a.c.y.o;
import g.d.a.c.y.p;

/**
 * Entry screen for an image background. Replace always opens the source chooser. The other four
 * buttons either forward to the editor or show a hint whose action opens the same chooser.
 */
public class BackgroundMainPanel extends BackgroundPanel implements View.OnClickListener {
    public LockFunctionLayout replaceButton;
    public LockFunctionLayout filtersButton;
    public LockFunctionLayout layerButton;
    public LockFunctionLayout blackWhiteButton;
    public LockFunctionLayout adjustmentButton;

    public ImageSourceSheet chooserSheet;

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller,
                R.layout.editor_bg_image_main_screen, container, false);
    }

    @Override
    public void initialize() {
        replaceButton.setOnClickListener(this);
        filtersButton.setOnClickListener(this);
        layerButton.setOnClickListener(this);
        blackWhiteButton.setOnClickListener(this);
        adjustmentButton.setOnClickListener(this);
    }

    public BackgroundMainPanel(EditorViewStateManager editor, BackgroundImage backgroundImage) {
        super(editor, backgroundImage);
    }

    @Override
    public void bindView(View view) {
        replaceButton = view.findViewById(R.id.btn_replace_background_image);
        filtersButton = view.findViewById(R.id.btn_filters_background_image);
        layerButton = view.findViewById(R.id.btn_layer_background_image);
        blackWhiteButton = view.findViewById(R.id.btn_black_white_background_image);
        adjustmentButton = view.findViewById(R.id.btn_adjustment_background_image);
    }

    @Override
    public void onClick(View v) {
        // Each guarded case returns after showing the hint, so the editor is not told about the
        // tap in that case.
        switch (v.getId()) {
            case R.id.btn_black_white_background_image:
                if (!backgroundImage.isFlipped()) {
                    showReplaceHint();
                    return;
                }
                editor.backgroundImageOnClicked(EditorViewStateManager.BackgroundAction.BLACK_WHITE_BUTTON, backgroundImage);
                break;
            case R.id.btn_adjustment_background_image:
                if (!backgroundImage.isFlipped()) {
                    showReplaceHint();
                    return;
                }
                editor.backgroundImageOnClicked(EditorViewStateManager.BackgroundAction.ADJUSTMENT_BUTTON, backgroundImage);
                break;
            case R.id.btn_layer_background_image:
                if (!backgroundImage.isFlipped()) {
                    showReplaceHint();
                    return;
                }
                editor.backgroundImageOnClicked(EditorViewStateManager.BackgroundAction.LAYER_BUTTON, backgroundImage);
                break;
            case R.id.btn_replace_background_image:
                showBackgroundChooser();
                break;
            case R.id.btn_filters_background_image:
                if (!backgroundImage.isFlipped()) {
                    showReplaceHint();
                    return;
                }
                editor.backgroundImageOnClicked(EditorViewStateManager.BackgroundAction.FILTER_BUTTON, backgroundImage);
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        if (controller != null) {
            controller.setToolbarVisible(true);
        }
    }

    /**
     * The sheet is built once and cached in chooserSheet, so repeated taps reuse one sheet instead
     * of creating a new one each time.
     */
    public final void showBackgroundChooser() {
        EditorHost context = controller;

        if (chooserSheet == null) {
            // 120 dp is converted to pixels for the screen density, for example 240 px at density
            // 2.0. The value reaches the sheet through its argument bundle.
            int height = ScreenUtils.dpToPx(120.0F, context.getAnimationHost());
            ImageSourceSheet sheet = new ImageSourceSheet();
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_bottom_sheet_height", height);
            sheet.o0(bundle);
            chooserSheet = sheet;
            sheet.listener = new ImageSourceSheet.ImageSourceListener() {
            };
            sheet.B0(controller.getAnimationHost().l0(), null);
        } else if (!chooserSheet.N()) {
            chooserSheet.B0(controller.getAnimationHost().l0(), null);
        }
    }

    /**
     * Builds and shows a snackbar by hand, anchored from the replace button. Its action text
     * reopens the background chooser.
     */
    public final void showReplaceHint() {
        View view = replaceButton;
        String contentText = controller.getAnimationHost().getString(R.string.edtior_choose_background_is_image_and_try_again);
        String actionText = controller.getAnimationHost().getString(R.string.change);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackgroundChooser();
            }
        };
            // Walks up from the anchor. The first CoordinatorLayout wins and the window content
            // frame ends the search. Any other FrameLayout is overwritten on each step, so the
            // outermost plain one seen is what remains as the fallback.
            ViewGroup parent = null;
            View currentView = view;
            do {
                if (currentView instanceof CoordinatorLayout) {
                    parent = (ViewGroup) currentView;
                    break;
                } else {
                    if (currentView instanceof FrameLayout) {
                        if (currentView.getId() == android.R.id.content) { // the window's content view ends the search
                            parent = (ViewGroup) currentView;
                            break;
                        } else { // this is a plain FrameLayout save it as a fallback
                            parent = (ViewGroup) currentView;
                        }
                    }
                }

                // The walk stops when the parent is not a View, as at the root of the hierarchy.
                if (currentView != null) {
                    final ViewParent p = currentView.getParent();
                    currentView = p instanceof View ? (View) p : null;
                }
                } while (currentView != null);

                // Only reached when no CoordinatorLayout or FrameLayout lies above the replace
                // button.
                if (parent == null) {
                    throw new IllegalArgumentException(
                            "No suitable parent found from the given view. Please provide a valid view.");
                }

                final Context context = parent.getContext();
                final LayoutInflater inflater = LayoutInflater.from(context);
                final TypedArray a = context.obtainStyledAttributes(Snackbar.u);
                // -1 is the default for an attribute that does not resolve.
                final int firstStyleId = a.getResourceId(0, -1);
                final int secondStyleId = a.getResourceId(1, -1);
                // The TypedArray is recycled right after both ids are read and must not be touched
                // afterwards.
                a.recycle();

                // Both resolving selects the mtrl layout. If either one is missing, the design
                // layout is used.
                final boolean hasStyles = firstStyleId != -1 && secondStyleId != -1;
                final int layoutId =
                        hasStyles ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include;
                final SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(layoutId, parent, false);
                final Snackbar snackbar = new Snackbar(context, parent, content, content);
                ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getMessageView().setText(contentText);
                snackbar.e = 0;  // LENGTH_LONG

                final TextView tv = ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getActionView();
                // An empty action text hides the action view and clears its listener. Here the
                // text comes from a string resource, so the visible branch is the usual one.
                if (TextUtils.isEmpty(actionText)) {
                    tv.setVisibility(View.GONE);
                    tv.setOnClickListener(null);
                    snackbar.t = false;
                } else {
                    snackbar.t = true;
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(actionText);
                    final View.OnClickListener listener = new o(snackbar, onClickListener);
                    tv.setOnClickListener(listener);
                }

                // hand the snackbar to the snackbar manager to be shown
                p manager = p.b();
                int duration = snackbar.i();
                p.b callback = snackbar.n;
                // Every change to the manager's records below is made while holding manager.a.
                synchronized (manager.a) {
                    if (manager.c(callback)) {
                        p.c record = manager.c;
                        record.b = duration;
                        manager.b.removeCallbacksAndMessages(record);
                        manager.g(manager.c);
                    } else {
                        if (manager.d(callback)) {
                            manager.d.b = duration;
                        } else {
                            manager.d = new p.c(duration, callback);
                        }
                        p.c record = manager.c;
                        if (record == null || !manager.a(record, 4)) {
                            manager.c = null;
                            manager.h();
                        }
                    }
                }
            }
        }
