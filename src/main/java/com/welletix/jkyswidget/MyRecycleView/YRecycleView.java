/*
 * A scroll listener calls loadMore when the user scrolls down and the last position is visible
 * under a LinearLayoutManager, grids included. loadMore, setRefreshing and the completion setters
 * keep the refreshing, loadingMore and noMoreData flags, so only one request runs at a time.
 * setAdapter keeps the caller's adapter as innerAdapter and watches it to drive the empty view. It
 * wraps that adapter in a HeadAdapter only when head views exist, and addHeadView calls setAdapter
 * again to rebuild the wrapper. The empty view and the list swap visibility, and head views do not
 * count as content.
 */
package com.welletix.jkyswidget.MyRecycleView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that asks its listener to refresh (on {@link #setRefreshing(boolean)}) and to load more
 * when the user scrolls to its end, until there is no more data. An empty view shows while the
 * adapter holds nothing.
 */
public class YRecycleView extends RecyclerView {

    public interface OnRefreshAndLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshAndLoadMoreListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMoreData;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private View emptyView;
    /**
     * Head views in order; the head at index p shows at list position p.
     */
    private final List<View> headViews = new ArrayList<>();
    /**
     * The adapter the caller passed, never the HeadAdapter; the empty check and rewrapping use it.
     */
    private Adapter innerAdapter;

    /**
     * Only changes that alter the item count re-check emptiness; range changes and moves are not
     * watched.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public YRecycleView(Context context) {
        this(context, null);
    }

    public YRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A dy of 0, as after a layout pass, or an upward scroll never loads.
                if (dy > 0 && isAtEnd()) {
                    loadMore();
                }
            }
        });
    }

    private boolean isAtEnd() {
        LayoutManager lm = getLayoutManager();
        Adapter adapter = getAdapter();
        // Grids pass this check because GridLayoutManager extends LinearLayoutManager. Under any
        // other layout manager the list never loads more.
        if (!(lm instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        // getAdapter may return the HeadAdapter, so the count includes head views: with 2 heads
        // and 10 items, the end is position 11.
        return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    private void loadMore() {
        // At most one load runs at a time, none during a refresh, and none once noMoreData is set,
        // until a refresh or resetLoadMoreState clears it.
        if (listener != null && loadMoreEnabled && !loadingMore && !refreshing && !noMoreData) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Removes the old wrapper's observer from its inner adapter so the old wrapper stops
        // forwarding changes.
        if (getAdapter() instanceof HeadAdapter) {
            HeadAdapter old = (HeadAdapter) getAdapter();
            old.inner.unregisterAdapterDataObserver(old.innerObserver);
        }
        // On a rebuild from addHeadView, this is the same adapter, which is registered again
        // below.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        innerAdapter = adapter;
        // Wraps only when head views exist; without heads, the caller's adapter is set directly.
        super.setAdapter(adapter == null || headViews.isEmpty() ? adapter : new HeadAdapter(adapter));
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    /** Adds a view above the list's items (across the whole width of a grid). */
    public void addHeadView(View view) {
        headViews.add(view);
        if (innerAdapter != null) {
            setAdapter(innerAdapter);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = innerAdapter == null || innerAdapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // When the data is empty, the list itself is hidden, and the head views with it.
        setVisibility(empty ? GONE : VISIBLE);
    }

    public void setRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener listener) {
        this.listener = listener;
    }

    /** true starts a refresh: the listener's onRefresh runs and more data may be loaded again. */
    public void setRefreshing(boolean refreshing) {
        // Ignored when refresh is disabled, when there is no listener, or while a refresh is
        // already running.
        if (refreshing && refreshEnabled && listener != null && !this.refreshing) {
            this.refreshing = true;
            noMoreData = false;
            listener.onRefresh();
        } else if (!refreshing) {
            this.refreshing = false;
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setReFreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setReFreshComplete() {
        refreshing = false;
        // Re-checks emptiness after new data arrives, so the empty view shows when a refresh
        // returned nothing.
        updateEmptyView();
    }

    public void setloadMoreComplete() {
        loadingMore = false;
        updateEmptyView();
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Also ends the current load.
        loadingMore = false;
    }

    /** More data may be loaded again. */
    public void resetLoadMoreState() {
        noMoreData = false;
        loadingMore = false;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /** Puts the head views before the items of the wrapped adapter. */
    private class HeadAdapter extends Adapter<ViewHolder> {
        /**
         * The head at index p has type HEAD_TYPE - p, so onCreateViewHolder can recover the head
         * index from the type alone.
         */
        private static final int HEAD_TYPE = Integer.MIN_VALUE + 1000;
        private final Adapter inner;
        private final AdapterDataObserver innerObserver;

        HeadAdapter(Adapter inner) {
            this.inner = inner;
            innerObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Inner positions shift down by the head count: with 2 heads, inner item 0 is
                    // list position 2.
                    notifyItemRangeChanged(positionStart + headViews.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is reported as a full change.
                    notifyDataSetChanged();
                }
            };
            inner.registerAdapterDataObserver(innerObserver);
        }

        @Override
        public int getItemViewType(int position) {
            return position < headViews.size() ? HEAD_TYPE - position : inner.getItemViewType(position - headViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With 3 heads, types HEAD_TYPE, HEAD_TYPE - 1 and HEAD_TYPE - 2 map back to heads 0,
            // 1 and 2. Any other type goes to the inner adapter.
            if (viewType <= HEAD_TYPE && viewType > HEAD_TYPE - headViews.size()) {
                View head = headViews.get(HEAD_TYPE - viewType);
                // A view can have only one parent, so the head is detached from any earlier one
                // before it goes into a new holder.
                if (head.getParent() instanceof ViewGroup) {
                    ((ViewGroup) head.getParent()).removeView(head);
                }
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new ViewHolder(head) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Head views are shown as given and are never bound.
            if (position >= headViews.size()) {
                inner.onBindViewHolder(holder, position - headViews.size());
            }
        }

        @Override
        public int getItemCount() {
            return headViews.size() + inner.getItemCount();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager lm = recyclerView.getLayoutManager();
            // Head rows take the full span count so they cross the whole grid, while items take
            // one span each. The lookup is set when the wrapper is attached, so the grid layout
            // manager must be in place before the adapter is set.
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) lm;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position < headViews.size() ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
