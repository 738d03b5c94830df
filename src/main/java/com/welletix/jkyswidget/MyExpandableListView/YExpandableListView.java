/*
 * Registers itself as its own scroll listener and asks the listener for more data once the last
 * row comes into view. It asks only while no refresh or load is running and more data remains, and
 * a list whose rows all fit on screen never asks. setRefreshing(true) calls onRefresh and clears
 * noMoreData. Callers end each phase with setReFreshComplete, setloadMoreComplete or
 * setNoMoreData.
 */
package com.welletix.jkyswidget.MyExpandableListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.welletix.jkyswidget.MyRecycleView.YRecycleView;

/**
 * An expandable list with the refresh and load-more behaviour of {@link YRecycleView}.
 */
public class YExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private YRecycleView.OnRefreshAndLoadMoreListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMoreData;

    public YExpandableListView(Context context) {
        this(context, null);
    }

    public YExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any later call to setOnScrollListener replaces this listener and stops load-more.
        setOnScrollListener(this);
    }

    public void setRefreshAndLoadMoreListener(YRecycleView.OnRefreshAndLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // A second true while a refresh is running does nothing. Without a listener, true is
        // ignored and the flag stays false.
        if (refreshing && listener != null && !this.refreshing) {
            this.refreshing = true;
            noMoreData = false;
            listener.onRefresh();
        } else if (!refreshing) {
            this.refreshing = false;
        }
    }

    public void setReFreshComplete() {
        refreshing = false;
    }

    public void setloadMoreComplete() {
        loadingMore = false;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Also ends the current load, so setloadMoreComplete need not follow.
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, rows 10 to 19 visible out of 20 gives 10 + 10 >= 20, so it asks. 20 of 20
        // visible does not ask, because of the last check.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && listener != null && !loadingMore && !refreshing && !noMoreData && visibleItemCount < totalItemCount) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }
}
