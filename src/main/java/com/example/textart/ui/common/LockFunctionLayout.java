/*
 * Lays out a centered icon with a single-line label below it, both taken from XML attributes. The
 * layout counts as locked while ChangeTracker's singleton contains this view's id. When locked, a
 * small badge is added beside the icon, and clicks show a LockedFeatureDialog carrying a snapshot
 * of the layout. The view is in ChangeTracker's listener list only between attach and detach, so
 * onChanged re-checks the lock only during that time.
 */
package com.example.textart.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.picstextphotoeditor.addtextonphoto.R;

import app.storage.ChangeTracker;
import app.storage.ScreenUtils;
import app.ui.editor.dialogs.LockedFeatureDialog;

public class LockFunctionLayout extends RelativeLayout implements ChangeTracker.Listener {
    public ImageView iconView;
    public ImageView lockIcon;
    public LockedFeatureDialog previewFragment;
    public LockedFeatureDialog.OnUnlockListener fragmentListener;

    public LockFunctionLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // This callback is handed to each LockedFeatureDialog that performClick creates.
        fragmentListener = new LockFunctionLayoutCallback(this);
        // lockIcon is the icon drawable and lockLabel the label string. Each is -1 when unset.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.LockFunctionLayout);
        int resourceId = obtainStyledAttributes.getResourceId(R.styleable.LockFunctionLayout_lockIcon, -1);
        int resourceId2 = obtainStyledAttributes.getResourceId(R.styleable.LockFunctionLayout_lockLabel, -1);
        obtainStyledAttributes.recycle();

        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(14);

        ImageView imageView = new ImageView(getContext());
        iconView = imageView;
        imageView.setImageResource(resourceId);
        // The generated id lets the label and the lock badge be positioned relative to the icon.
        iconView.setId(generateViewId());
        addView(iconView, layoutParams);

        LayoutParams layoutParams2 = new LayoutParams(-2, -2);
        layoutParams2.addRule(14);
        layoutParams2.topMargin = ScreenUtils.dpToPx(5.0f, getContext());
        layoutParams2.addRule(3, iconView.getId());

        TextView textView = new TextView(getContext());
        textView.setText(resourceId2);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_medium));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, layoutParams2);
        // getId() already holds the XML id here, because the base View constructor reads it from
        // the attributes, so the initial lock state matches ChangeTracker before the view is
        // attached.
        if (ChangeTracker.getInstance().containsId(getId())) {
            addLockIcon();
        } else {
            ImageView imageView2 = lockIcon;
            if (imageView2 != null) {
                removeView(imageView2);
            }
        }
    }

    @Override
    public void onChanged() {
        // Runs when ChangeTracker notifies its listeners; a contained id adds a badge, otherwise
        // the badge currently held in lockIcon is removed.
        if (ChangeTracker.getInstance().containsId(getId())) {
            addLockIcon();
            return;
        }
        ImageView imageView = lockIcon;
        if (imageView != null) {
            removeView(imageView);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ChangeTracker.getInstance().listeners.add(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChangeTracker.getInstance().listeners.remove(this);
    }

    @Override
    public boolean performClick() {
        // While locked, the click is consumed and super.performClick is never called, so an
        // OnClickListener set on this layout does not run.
        if (ChangeTracker.getInstance().containsId(getId())) {
            if ((getContext() instanceof AppCompatActivity)) {
                Fragment fragment = previewFragment;
                if (fragment == null) {
                    // The snapshot size comes from the layout params, so they must hold positive
                    // pixel sizes; createBitmap throws on zero or negative values such as
                    // WRAP_CONTENT.
                    Bitmap createBitmap = Bitmap.createBitmap(getLayoutParams().width, getLayoutParams().height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(createBitmap);
                    layout(getLeft(), getTop(), getRight(), getBottom());
                    draw(canvas);
                    LockedFeatureDialog.OnUnlockListener fragmentListener = this.fragmentListener;
                    LockedFeatureDialog lockedFeatureDialog = new LockedFeatureDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bundle_bitmap_icon", createBitmap);
                    lockedFeatureDialog.setArguments(bundle);
                    lockedFeatureDialog.listener4 = fragmentListener;
                    // The dialog is cached so later clicks reuse it and its snapshot, and it is
                    // shown again only when not already added, which keeps repeated taps from
                    // stacking dialogs.
                    previewFragment = lockedFeatureDialog;
                    lockedFeatureDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), null);
                } else if (!fragment.isAdded()) {
                    previewFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), null);
                }
            }
            return true;
        }
        return super.performClick();
    }

    public final void addLockIcon() {
        // Each call creates a new badge view. It is placed right of the icon, with a negative 10
        // dp top margin that shifts it upward.
        lockIcon = new ImageView(getContext());
        lockIcon.setImageResource(R.drawable.common_ic_small_lock);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(RIGHT_OF, iconView.getId());
        layoutParams.topMargin = ScreenUtils.dpToPx(-10.0f, getContext());
        addView(lockIcon, layoutParams);
    }
}
