/*
 * Keeps its graph child sized to the viewport. When a layout pass finds a new width, it passes its
 * own width and height to the graph and requests a layout, which the graph's onMeasure applies.
 * setChild must be called before the first layout.
 */
package com.dorsafen.area_sugar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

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
        int width = this.getWidth();
        int height = this.getHeight();
        // mWidth starts at 0, so the first non-zero width triggers the update.
        if(width != mWidth) {
            mGraphView.setMeasureDimens(width, height);
            mWidth = width;
            mGraphView.requestLayout();
        }
    }

    public void setChild(SugarGraphView child) {
        mGraphView = child;
    }
}
