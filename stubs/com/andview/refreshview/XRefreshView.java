// Stand-in for XRefreshView (com.andview.refreshview), written for this project: a FrameLayout around one scrolling
// child. Pulling down at its top asks for a refresh, pulling up at its end asks for more, until stopped.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Unlike the library, this stub draws no header or footer view and runs no animation; refreshing
 * and loading are only flags and listener calls.
 */
public class XRefreshView extends FrameLayout {
    private final int touchSlop;
    private final float pullDistance;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoRefresh;
    private boolean autoLoadMore = true;
    private boolean loadComplete;
    private boolean refreshing;
    private boolean loading;
    private int headMoveLargestDistence;
    private float downY;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        // Stored but never read: where the library loads more by itself on reaching the end, this
        // stub asks only after a pull up past 60 dp.
        this.autoLoadMore = autoLoadMore;
    }

    public void setHeadMoveLargestDistence(int distance) {
        // Kept but never read here, while the library uses it to cap how far the header moves.
        headMoveLargestDistence = distance;
    }

    /** true: no more data, so pulling up no longer asks for more. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        loading = false;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh && pullRefreshEnable && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
    }

    private boolean canPullDown() {
        View content = getChildAt(0);
        return pullRefreshEnable && !refreshing && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getChildAt(0);
        return pullLoadEnable && !loadComplete && !loading && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = ev.getY() - downY;
                if (listener != null) {
                    listener.onRelease(dy);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    if (dy > pullDistance && canPullDown()) {
                        refreshing = true;
                        listener.onRefresh();
                    } else if (dy < -pullDistance && canPullUp()) {
                        loading = true;
                        listener.onLoadMore(false);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
