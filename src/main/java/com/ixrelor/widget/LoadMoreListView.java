/*
 * Adds a text footer to a ListView and calls the listener for the next page when scrolling stops
 * with the last row on screen, or when the footer is tapped. Three flags gate that call (enabled,
 * loading and noMore). loadMore sets loading before calling, so the caller must end each request
 * with loadMoreComplete or noMoreData, or no further page is ever asked for. setStateOriginal
 * clears both loading and noMore, for example after the list is refreshed.
 */
package com.ixrelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener for the next page when it is scrolled to the end, with a footer
 * that tells whether more is loading or nothing more is there.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private final TextView footer;
    private boolean loading = false;
    private boolean enabled = true;
    private boolean noMore = false;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setText("加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // The footer is not selectable and counts in getCount, so index getCount() - 1 is the
        // footer itself.
        addFooterView(footer, null, false);
        // The view listens to its own scrolling; a caller setting another scroll listener replaces
        // this one and stops loading at the end.
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private void loadMore() {
        // Allows one request at a time and none once noMore is set or loading is disabled.
        if (!enabled || loading || noMore || onLoadMoreListener == null) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        onLoadMoreListener.onLoadMore();
    }

    /** The page asked for has come. */
    public void loadMoreComplete() {
        loading = false;
        // After setStateNoMoreData the footer keeps its "nothing more" text instead of going back
        // to "load more".
        if (!noMore) {
            footer.setText("加载更多");
        }
    }

    /** Nothing more to load. */
    public void noMoreData() {
        loading = false;
        setStateNoMoreData();
    }

    /**
     * Leaves loading as it is; noMoreData is the variant that also ends a running load.
     */
    public void setStateNoMoreData() {
        noMore = true;
        footer.setText("没有更多了");
    }

    /** Back to loading more on reaching the end, as at the start. */
    public void setStateOriginal() {
        noMore = false;
        loading = false;
        footer.setText("加载更多");
    }

    public void enableLoadMore() {
        enabled = true;
        footer.setVisibility(View.VISIBLE);
    }

    public void disableLoadMore() {
        enabled = false;
        footer.setVisibility(View.GONE);
    }

    /**
     * Changes only visibility: unlike disableLoadMore, enabled stays as it was.
     */
    public void setFooterVisibel(boolean visible) {
        footer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, 20 rows plus the footer give getCount 21, so a page is asked for once
        // position 20, the footer, is visible and the scroll has come to rest.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
