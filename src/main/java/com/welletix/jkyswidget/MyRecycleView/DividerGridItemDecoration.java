/*
 * Reserves the divider's size to the right of and below each item, and paints a bottom strip and a
 * right strip into that space for every child on screen.
 */
package com.welletix.jkyswidget.MyRecycleView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given divider below and right of every item of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerGridItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    private int size() {
        // Uses the larger intrinsic side, with a floor of 1. A drawable with no intrinsic size
        // reports -1 and gets 1.
        return Math.max(1, Math.max(divider.getIntrinsicHeight(), divider.getIntrinsicWidth()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size(), size());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int s = size();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // For a 2 px divider and a child at (0, 0)-(100, 50), the bottom strip is (0,
            // 50)-(102, 52), reaching right by s to fill the corner, and the right strip is (100,
            // 0)-(102, 50).
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + s, child.getBottom() + s);
            divider.draw(c);
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + s, child.getBottom());
            divider.draw(c);
        }
    }
}
