/*
 * Abstract base for a fragment that shows a paged list in a RecyclerView, with optional
 * pull-to-refresh and load-more on scroll. initView finds the views, takes the adapter from the
 * subclass and starts the first load through refresh. refresh and load-more both go through
 * loadData into the subclass's getData. The subclass reports back through doSuc or doError. Those
 * clear the loading state, replace or append adapter data, and advance mPageIndex or end
 * load-more. mLoading and the disabled swipe layout keep a refresh and a load-more from running at
 * the same time.
 */
package com.welletix.jkyswidgetactivity.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welletix.jkyswidgetactivity.R;

import java.util.List;

/**
 * 上拉加载 分页功能
 */
public abstract class BaseListFragment<T> extends BaseFragment{

    protected RecyclerView rvList;
    protected SwipeRefreshLayout swipeLayout;
    /**
     * Page number the subclass should request in getData. It starts at 1, refresh resets it to 1,
     * and it only grows when a doSuc call reports more data.
     */
    public int mPageIndex = 1;
    /**
     * Passed to loadMoreEnd when the last page has arrived.
     */
    protected boolean gone = true;       //no more data;
    /**
     * When false, swipeLayout is never looked up and stays null, so every swipeLayout use checks
     * this flag first. It must be set before initView runs.
     */
    protected boolean isShowRefresh = true;
    private BaseQuickAdapter mAdapter;
    /**
     * True from loadData until doSuc or doError; load-more requests that arrive while it is set
     * are ignored.
     */
    private boolean mLoading = false;

    public abstract void getData();
    public abstract void itemClick(BaseQuickAdapter adapter, View view, int position);
    public abstract void itemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View parentView) {
        if (isShowRefresh) {
            swipeLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_layout);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }

        rvList = (RecyclerView) parentView.findViewById(R.id.rv_list);
        initRecyclerView();
        // Runs after initRecyclerView so that mAdapter exists even if getData calls doSuc right
        // away.
        refresh();
    }

    private void initRecyclerView() {
        setRecyclerView(rvList);
        mAdapter = getAdapter();
        rvList.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mLoading) {
                    return;
                }
                loadData();
            }
        }, rvList);
        // Keeps load-more from firing when the first page does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseListFragment.this.itemClick(adapter, view, position);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseListFragment.this.itemChildClick(adapter, view, position);
            }
        });
    }

    public abstract BaseQuickAdapter getAdapter();

    /**
     * Override point for a different layout manager; the default is a linear one.
     */
    protected void setRecyclerView(RecyclerView recyclerView) {
        ScrollSpeedLinearLayoutManger layoutManager =
                new ScrollSpeedLinearLayoutManger(getActivity());
        rvList.setLayoutManager(layoutManager);
    }

    protected void refresh() {
        mPageIndex = 1;
        loadData();
    }

    /**
     * Swipe is disabled so a pull-to-refresh cannot reset mPageIndex while a page is still
     * loading.
     */
    private void loadData() {
        mLoading = true;
        if (isShowRefresh) {
            swipeLayout.setEnabled(false);
        }
        getData();
    }

    /**
     * Re-enables the swipe, stops its spinner and marks load-more as failed so the user can retry,
     * then hands the error to defOnError.
     */
    protected void doError(Throwable e) {
        mLoading = false;
        if (isShowRefresh) {
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
        mAdapter.loadMoreFail();
        defOnError(e);
    }

    /**
     * @param list
     * @param isMore  has more data or not
     */
    public void doSuc(List<T> list, boolean isMore) {
        mLoading = false;
        if (isShowRefresh) {
            if (null != swipeLayout) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
            }
        }
        mAdapter.loadMoreComplete();
        // Page 1 replaces the whole list; later pages append, and a null list on a later page adds
        // nothing.
        if (mPageIndex == 1) {
            mAdapter.setNewData(list);
        } else {
            if (list != null) {
                mAdapter.addData(list);
            }
        }

        // For example, page 1 with isMore true sets mPageIndex to 2 for the next load-more; isMore
        // false stops load-more.
        if (!isMore) {
            mAdapter.loadMoreEnd(gone);
        } else {
            mPageIndex++;
        }
    }

    public void doSuc(List<T> list,int pagesize) {
        mLoading = false;
        if (isShowRefresh) {
            if (null != swipeLayout) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(true);
            }
        }
        mAdapter.loadMoreComplete();
        if (mPageIndex == 1) {
            mAdapter.setNewData(list);
        } else {
            if (list != null) {
                mAdapter.addData(list);
            }
        }

        // Infers the last page from size: with pagesize 20, a list of 20 moves to the next page,
        // while 13 items or null end load-more.
        if (list == null || list.size() < pagesize) {
            mAdapter.loadMoreEnd(gone);
        } else {
            mPageIndex++;
        }
    }

    public int getPageIndex() {
        return this.mPageIndex;
    }
}
