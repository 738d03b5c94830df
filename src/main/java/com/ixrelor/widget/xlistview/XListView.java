/*
 * Adds a text header and a text footer as list rows and drives refresh and load-more from them.
 * refresh and loadMore set a busy flag, change the text and call both listeners, when set. The
 * flag stays set until the caller reports completion with stopRefresh or initHeader for refresh,
 * or stopLoadMore for loading. Load-more also fires by itself when scrolling stops at the end of
 * the list.
 */
package com.ixrelor.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh header and a load-more footer. Tapping the header (or scrolling to the
 * top and tapping) refreshes; reaching the end or tapping the footer loads more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private RefreshListener refreshListener;
    private final TextView header;
    private final TextView footer;
    private boolean pullRefresh = true;
    private boolean pullLoad = true;
    /**
     * Busy flags that block a second refresh or load while one is still running.
     */
    private boolean refreshing, loading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = label(context, "刷新");
        footer = label(context, "加载更多");
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Passing false as the selectable flag keeps list item clicks off these rows; the views'
        // own click listeners handle taps.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        tv.setText(text);
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private void refresh() {
        // A repeated tap while refreshing is ignored until stopRefresh or initHeader clears the
        // flag.
        if (!pullRefresh || refreshing) {
            return;
        }
        refreshing = true;
        header.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void loadMore() {
        // Load-more is blocked not only by pullLoad but also while the footer is hidden, so
        // setFooterGone stops both taps and automatic loads.
        if (!pullLoad || loading || footer.getVisibility() != View.VISIBLE) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        // Replaces any text set by setRefreshTime.
        header.setText("刷新");
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("加载更多");
    }

    public void setRefreshTime(String time) {
        header.setText("刷新  " + time);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        header.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setHeaderGone() {
        header.setVisibility(View.GONE);
    }

    public void setHeadViewAlwaysGone() {
        // Clearing pullRefresh keeps initHeader from showing the header again, unlike
        // setHeaderGone.
        pullRefresh = false;
        header.setVisibility(View.GONE);
    }

    /** Shows the header again, ready to refresh. */
    public void initHeader() {
        refreshing = false;
        header.setText("刷新");
        if (pullRefresh) {
            header.setVisibility(View.VISIBLE);
        }
    }

    public void setFooterGone() {
        footer.setVisibility(View.GONE);
    }

    public void setFooterVisable() {
        footer.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        setFooterGone();
    }

    public void showFooter() {
        setFooterVisable();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so more than 2 means at least one data row;
        // e.g. 10 rows give 12, and load-more fires once position 11, the footer, is in view when
        // scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 2 && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
