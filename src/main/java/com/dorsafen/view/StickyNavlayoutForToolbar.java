/*
 * Scrolls the layout itself from 0 to range(), the header height minus the toolbar height, while
 * onMeasure sizes the pager so tabs plus pager fill the space under the toolbar. Drags are taken
 * from children only when the header can still move their way, and each scrollTo, clamped to that
 * range, reports scrollY / range to both listeners.
 */
package com.dorsafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.welletix.medical_service.R;

/**
 * A vertical layout whose first child (the header) scrolls up under a toolbar of the given height
 * while the rest (tabs and the pager with id_stickynavlayout_viewpager) stays and then fills the
 * screen. Each move reports how far the header has gone, from 0 (shown) to 1 (hidden), to the
 * listeners, which fade the toolbar in with it.
 */
public class StickyNavlayoutForToolbar extends LinearLayout {

    public interface OnScrollListener {
        void setActionBarAlpha(double alpha);
    }

    public interface StickTopListener {
        void onTopMove(double percentage);
    }

    private int toolBarHeight;
    private OnScrollListener onScrollListener;
    private StickTopListener stickTopListener;
    private final int touchSlop;
    private float lastY;
    private boolean dragging;

    public StickyNavlayoutForToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The height in dp that stays above the tabs when the header is scrolled away. */
    public void setToolBarHeight(int dp) {
        // Stored in pixels, e.g. 48 dp at density 3 gives 144 px.
        toolBarHeight = (int) (dp * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setStickTopListener(StickTopListener listener) {
        stickTopListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a pager that is a direct child is resized; otherwise the normal measure stands.
        View pager = findViewById(R.id.id_stickynavlayout_viewpager);
        if (pager != null && pager.getParent() == this) {
            int others = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The header (child 0), the pager and gone views are skipped, so others sums the
                // remaining visible children such as the tabs.
                if (child != pager && i > 0 && child.getVisibility() != GONE) {
                    others += child.getMeasuredHeight();
                }
            }
            // E.g. 1920 px high, a 144 px toolbar and 120 px of tabs give a pager of 1656 px,
            // ending at the bottom once the header is gone.
            int height = Math.max(0, getMeasuredHeight() - toolBarHeight - others);
            pager.getLayoutParams().height = height;
            measureChild(pager, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int total = 0;
            for (int i = 0; i < getChildCount(); i++) {
                total += getChildAt(i).getVisibility() == GONE ? 0 : getChildAt(i).getMeasuredHeight();
            }
            // The layout is kept at least as tall as all children so the header can scroll away
            // instead of squeezing the pager.
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), total));
        }
    }

    private int range() {
        View top = getChildCount() > 0 ? getChildAt(0) : null;
        // E.g. a 600 px header under a 144 px toolbar gives a range of 456; a header shorter than
        // the toolbar gives 0, so nothing scrolls.
        return top == null ? 0 : Math.max(0, top.getMeasuredHeight() - toolBarHeight);
    }

    private boolean innerAtTop() {
        View inner = findViewById(R.id.id_stickynavlayout_innerscrollview);
        return inner == null || !inner.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    // Up-drags are claimed while the header is not fully hidden; down-drags only
                    // once the inner list is at its top, so the list scrolls back first.
                    boolean hiding = dy < 0 && getScrollY() < range();
                    boolean showing = dy > 0 && getScrollY() > 0 && innerAtTop();
                    if (hiding || showing) {
                        dragging = true;
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Returning true on down keeps the following move events coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A downward finger move (positive dy) lowers scrollY and shows the header;
                    // scrollBy goes through the clamped scrollTo below.
                    scrollBy(0, (int) -dy);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        y = Math.max(0, Math.min(y, range()));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        int range = range();
        // E.g. y 228 of range 456 gives 0.5, and a zero range reports 0; listeners are told even
        // when y did not change.
        double percentage = range == 0 ? 0 : (double) y / range;
        if (onScrollListener != null) {
            onScrollListener.setActionBarAlpha(percentage);
        }
        if (stickTopListener != null) {
            stickTopListener.onTopMove(percentage);
        }
    }
}
