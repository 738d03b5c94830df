/*
 * Lays out a row's first child at the row's full width and the remaining children beside it, then
 * reveals those children by scrolling the whole group sideways. onInterceptTouchEvent records
 * where a touch starts and takes the gesture once it moves sideways past the touch slop.
 * onTouchEvent then drags the scroll within the menu width and, on release, snaps fully open or
 * closed at half that width. A static field holds the one row known to be open, so that in iOS
 * mode a touch on another row closes it.
 */
package com.welletix.jkyswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are menu buttons laid
 * out after it; a horizontal swipe shows or hides the menu (from the right, or from the left
 * with setLeftSwipe(false)). In iOS mode an open menu closes when another row is touched.
 */
public class SwipeMenuView extends ViewGroup {
    /**
     * Shared by every instance: open sets it to this row, and smoothClose clears it only when this
     * row is the one it holds.
     */
    private static SwipeMenuView openView;
    private boolean ios = true;
    private boolean leftSwipe = true;
    /**
     * Start of the gesture. Both touch methods record it on ACTION_DOWN, because a down that a
     * child handles reaches only onInterceptTouchEvent.
     */
    private float downX;
    private int startScroll;
    /**
     * Sideways distance in pixels the finger must travel before the row takes the gesture from its
     * children.
     */
    private final int touchSlop;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuView setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        return this;
    }

    /**
     * Sum of the measured widths of every child after the first. For buttons of 80 and 60 px it is
     * 140: that is the largest scroll, and release snaps at half of it (70). With only the content
     * child it is 0, so drags stay clamped at 0.
     */
    private int menuWidth() {
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            w += getChildAt(i).getMeasuredWidth();
        }
        return w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (i == 0) {
                // Only the content child is measured with the parent's specs. Its height becomes
                // the row height, and when the width is not exact its width becomes the row width.
                measureChild(c, widthMeasureSpec, heightMeasureSpec);
                height = Math.max(height, c.getMeasuredHeight());
                if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                    width = c.getMeasuredWidth();
                }
            }
        }
        // Menu buttons take their natural width (UNSPECIFIED) but are forced to the content's
        // height, so they fill the row vertically.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // In leftSwipe mode children sit end to end from 0: content at [0, width), then each
        // button after it. Otherwise the buttons stack leftward from 0.
        int width = r - l;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int w = i == 0 ? width : c.getMeasuredWidth();
            if (leftSwipe) {
                c.layout(x, 0, x + w, b - t);
                x += w;
            } else {
                // With buttons of 80 and 60 px, the first lands at [-80, 0) and the second at
                // [-140, -80). The content child does not advance x.
                int left = i == 0 ? 0 : -(x + w);
                c.layout(left, 0, left + w, b - t);
                if (i > 0) {
                    x += w;
                }
            }
        }
    }

    public void smoothClose() {
        // Puts the content back in view by scrolling to the origin. When this row is not the
        // tracked open row, the tracked row is left as it is.
        scrollTo(0, 0);
        if (openView == this) {
            openView = null;
        }
    }

    private void open() {
        // The sign follows the layout side: positive scroll reveals buttons placed right of the
        // content, negative reveals buttons placed left.
        scrollTo(leftSwipe ? menuWidth() : -menuWidth(), 0);
        openView = this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Every down first closes any other open row in iOS mode, before this row records its
            // own start.
            if (ios && openView != null && openView != this) {
                openView.smoothClose();
            }
            downX = ev.getX();
            startScroll = getScrollX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            // Returning true takes the rest of the gesture from the children, so onTouchEvent
            // receives the following moves.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int max = menuWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Moving the finger left lowers getX, so the scroll grows. For example, start 0,
                // down at 300, now at 220 gives 80.
                int x = (int) (startScroll + downX - ev.getX());
                // Clamped to [0, max] or [-max, 0]. With max 140 a raw 200 becomes 140, and in the
                // mirrored mode a raw 30 becomes 0.
                x = leftSwipe ? Math.max(0, Math.min(max, x)) : Math.min(0, Math.max(-max, x));
                scrollTo(x, 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With max 140, a release at scroll 71 opens and one at 70 closes. Cancel is
                // handled like a release.
                if (Math.abs(getScrollX()) > max / 2) {
                    open();
                } else {
                    smoothClose();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
