/*
 * Adds pull-to-refresh detection to ScrollView. A touch that starts while the view is scrolled to
 * the top records its Y. A release far enough below that point, still at the top, calls the
 * listener. The listener is not called again until setRefreshCompleted clears the refreshing flag.
 * Every event still reaches ScrollView's own handling, so ordinary scrolling is unchanged.
 */
package com.welletix.jkyswidget.YScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that asks for a refresh when the user pulls it down from its top.
 */
public class YScrollView extends ScrollView {
    /**
     * Converted to pixels at release: at density 3 the pull must exceed 180 px.
     */
    private static final float PULL_DISTANCE_DP = 60;

    public interface RefreshListener {
        void onRefresh();
    }

    private RefreshListener refreshListener;
    private boolean refreshing;
    /**
     * -1 means the current gesture did not start at the top, or no gesture is in progress.
     */
    private float downY = -1;

    public YScrollView(Context context) {
        super(context);
    }

    public YScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setRefreshCompleted() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here as well, because a down that a child consumes never reaches
            // onTouchEvent.
            downY = getScrollY() == 0 ? ev.getY() : -1;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pull = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                // For example, down at 100 and up at 290 is a pull of 190 and triggers at density
                // 3. The check also requires the view to still be at the top and no refresh to be
                // in progress.
                if (downY >= 0 && getScrollY() == 0 && ev.getY() - downY > pull
                        && refreshListener != null && !refreshing) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                // Reset after every release, so the next gesture must record its own start.
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
