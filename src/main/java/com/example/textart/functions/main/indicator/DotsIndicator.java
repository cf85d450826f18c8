/*
 * Horizontal row of page dots bound to a ViewPager. setViewPager stores the pager, registers a
 * DotsAdapterObserver on its current adapter and a DotsWidthPageListener for page changes, then
 * builds the dots. refreshDots throws away every dot and rebuilds them from the adapter count and
 * the pager's current item. The sizes, colours and the dots list are public fields, and each
 * rebuild reads them.
 */
package com.example.textart.functions.main.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.picstextphotoeditor.addtextonphoto.R;

import app.welcome.indicator.DotsAdapterObserver;
import app.welcome.indicator.DotsWidthPageListener;
import app.welcome.indicator.IndicatorDotDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One dot per pager page; the current page's dot is dotsWidthFactor times as wide as the others.
 * DotsWidthPageListener resizes and recolours the dots while the pager scrolls.
 */
public class DotsIndicator extends LinearLayout {

    public List<ImageView> dots = new ArrayList<>();
    public float dotSize;
    public float dotSpacing;
    public float dotsWidthFactor = 2.5f;
    public int selectedDotColor;
    public int unselectedDotColor;
    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    public boolean highlightPassedDots = false;
    public ViewPager viewPager;

    public DotsIndicator(Context context) {
        this(context, null);
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are given in dp and converted to pixels: at density 2.0 a dot is 16 px tall with 8
        // px margins on each side, and the current dot is 16 × 2.5 = 40 px wide.
        float density = getResources().getDisplayMetrics().density;
        dotSize = 8 * density;
        dotSpacing = 4 * density;
        selectedDotColor = ContextCompat.getColor(context, R.color.colorYellow);
        unselectedDotColor = ContextCompat.getColor(context, R.color.color_button_gray);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Only the adapter present at this call gets an observer; an adapter set on the pager
        // later gets none from here.
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(new DotsAdapterObserver(this));
        }
        pager.addOnPageChangeListener(new DotsWidthPageListener(this));
        refreshDots();
    }

    /**
     * Rebuilds the dots from the pager's page count.
     */
    public void refreshDots() {
        // Old dots are removed first so repeated refreshes don't pile up views; with no pager or
        // no adapter the indicator stays empty.
        removeAllViews();
        dots.clear();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            int width = (int) (i == current ? dotSize * dotsWidthFactor : dotSize);
            LayoutParams params = new LayoutParams(width, (int) dotSize);
            params.setMargins((int) dotSpacing, 0, (int) dotSpacing, 0);
            dot.setLayoutParams(params);
            IndicatorDotDrawable background = new IndicatorDotDrawable();
            background.setCornerRadius(dotSize / 2);
            // With highlightPassedDots on, the pages before the current one are coloured too: on
            // page 2, dots 0, 1 and 2 are selected and the rest stay grey.
            boolean selected = i == current || (highlightPassedDots && i < current);
            background.setColor(selected ? selectedDotColor : unselectedDotColor);
            dot.setBackground(background);
            dots.add(dot);
            addView(dot);
        }
    }
}
