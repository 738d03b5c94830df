/*
 * Waits for its own layout, then hands its width and height to the graph set through setChild.
 */
package com.ixrelor.area_patient.area_sugar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The sideways scroller of the sugar graph: when its width changes it gives the graph its size.
 */
public class SugarHorizontalScrollView extends HorizontalScrollView {
    private SugarGraphView mGraphView;
    private int mWidth;

    public SugarHorizontalScrollView(Context context) {
        super(context);
    }

    public SugarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getWidth();
        // Resizing only when the width changed stops requestLayout from starting an endless chain
        // of layout passes. mWidth starts at 0 and only moves once a graph is attached, so the
        // first nonzero-width layout after setChild sizes the graph.
        if (width != mWidth && mGraphView != null) {
            mGraphView.setMeasureDimens(width, getHeight());
            mWidth = width;
            mGraphView.requestLayout();
        }
    }

    public void setChild(SugarGraphView child) {
        mGraphView = child;
    }
}
