/*
 * A vertical, non-reversed linear layout manager whose smooth scrolls run through a
 * LinearSmoothScroller. Its per-pixel speed comes from a settable factor, 0.3 unless setSpeed
 * changes it, and the screen density.
 */
package com.welletix.jkyswidgetactivity.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A list layout whose smooth scroll runs slower than the default.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    private float millisPerInch = 0.3f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, VERTICAL, false);
    }

    public void setSpeed(float millisPerPixelFactor) {
        this.millisPerInch = millisPerPixelFactor;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel = factor / density * 100 / densityDpi, so 0.3 on a
                // density-3, 480 dpi screen gives 0.3 / 3 * 100 / 480 ≈ 0.021 ms; a larger factor
                // scrolls slower.
                return millisPerInch / displayMetrics.density * 100f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
