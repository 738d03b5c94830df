/*
 * Base activity for a paged vertical list, following the same load cycle as BaseGridActivity.
 * initView finds the optional swipe layout and the RecyclerView by id, installs the subclass's
 * adapter with a ScrollSpeedLinearLayoutManger, and loads page 1 through getData. Subclasses
 * report each load through doError or one of three doSuc overloads. These clear mLoading, stop the
 * refresh indicator, and update the adapter and page index. Unlike the grid base, load-more can be
 * switched off with isDisableLoadMore, and the end-of-data footer is hidden by default.
 */
package com.welletix.jkyswidgetactivity.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkyswidgetactivity.R;

import java.util.List;

public abstract class BaseListActivity<T> extends BaseToolbarActivity {

    public RecyclerView rvList;
    protected BaseQuickAdapter mAdapter;
    public int mPageIndex = 1;
    /**
     * Passed to loadMoreEnd; true hides the footer once all data is loaded.
     */
    protected boolean gone = true;
    protected boolean isShowRefresh = true;//是否显示下拉刷新
    /**
     * Read once in initRecyclerView, so it must be set before initView runs; true skips the
     * load-more listener.
     */
    protected boolean isDisableLoadMore = false;
    protected SwipeRefreshLayout swipeLayout;
    /**
     * Set by loadData and cleared by doSuc or doError; while true, load-more requests are dropped.
     */
    private boolean mLoading = false;


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_list;
    }


    public abstract BaseQuickAdapter getAdapter();

    public abstract void getData();

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (isShowRefresh) {
            swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
        // Looked up before initRecyclerView, which reads this.rvList rather than its argument.
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        initRecyclerView(rvList);
        refresh();
    }

    protected void initRecyclerView(RecyclerView rvList) {
        ScrollSpeedLinearLayoutManger manger = new ScrollSpeedLinearLayoutManger(this);
        this.rvList.setLayoutManager(manger);
        mAdapter = getAdapter();
        this.rvList.setAdapter(mAdapter);

        if (!isDisableLoadMore) {
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (mLoading) {
                        return;
                    }
                    loadData();
                }
            }, this.rvList);
            mAdapter.disableLoadMoreIfNotFullPage();
        } else {
            // Attaches the adapter to the RecyclerView directly, because without load-more no
            // listener call receives the RecyclerView.
            mAdapter.bindToRecyclerView(this.rvList);
        }

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                itemClick(adapter, view, position);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                itemChildClick(adapter, view, position);
            }
        });
    }

    public abstract void itemClick(BaseQuickAdapter adapter, View view, int position);


    public abstract void itemChildClick(BaseQuickAdapter adapter, View view, int position);


    @Override
    public abstract String getNewTitle();


    /**
     * Disables pull-to-refresh while the request runs; getData must end in doSuc or doError, or
     * mLoading stays true and load-more stays blocked.
     */
    protected void loadData() {
        mLoading = true;
        if (isShowRefresh) {
            swipeLayout.setEnabled(false);
        }
        getData();
    }

    protected void refresh() {
        // Resetting to page 1 makes the next doSuc replace the adapter data rather than append.
        mPageIndex = 1;
        loadData();
    }

    public void toast(String text) {
        // Shows the text through ZernToast using the inherited context field.
        ZernToast.showToast(context, text);
    }

    protected void doError(Throwable e) {
        mLoading = false;
        if (isShowRefresh) {
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
        // The footer shows a failure while mPageIndex is kept, so the next load-more retries the
        // same page.
        mAdapter.loadMoreFail();
        defOnError(e);
    }


    /**
     * 适用于正常分页，只要判断size和传过来的分页数目判断是否结束
     *
     * @param data
     * @param pageSize
     */
    public void doSuc(List<T> data, int pageSize) {
        mLoading = false;
        if (isShowRefresh) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(true);
        }

        mAdapter.loadMoreComplete();
        if (mPageIndex == 1) {
            mAdapter.setNewData(data);
        } else if (data != null) {
            mAdapter.addData(data);
        }
        // With pageSize 10, page 1 returning 10 items advances mPageIndex to 2. Page 2 returning 3
        // appends them and ends loading, since 3 < 10. A null list ends loading without adding
        // anything.
        if (data == null || data.size() < pageSize) {
            mAdapter.loadMoreEnd(gone);//true表示隐藏,false表示显示
        } else {
            mPageIndex++;
        }
    }

    /**
     * 适用于增加了其他条件是否分页结束，由外界判断
     *
     * @param data    数据
     * @param hasMore 由外界判断是否分页
     */
    public void doSuc(List<T> data, boolean hasMore) {
        mLoading = false;
        if (isShowRefresh) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(true);
        }

        mAdapter.loadMoreComplete();
        if (mPageIndex == 1) {
            mAdapter.setNewData(data);
        } else if (data != null) {
            mAdapter.addData(data);
        }
        // The caller decides the end of data; with hasMore true mPageIndex advances even if data
        // was empty.
        if (!hasMore) {
            mAdapter.loadMoreEnd(gone);//true表示隐藏,false表示显示
        } else {
            mPageIndex++;
        }
    }

    /**
     * For subclasses that fill the adapter themselves. It finishes the load state and ends loading
     * when hasMore is false, but never touches adapter data or mPageIndex.
     */
    public void doSuc(boolean hasMore) {
        mLoading = false;
        if (isShowRefresh) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(true);
        }

        mAdapter.loadMoreComplete();
        if (!hasMore) {
            mAdapter.loadMoreEnd(gone);//true表示隐藏,false表示显示
        }
    }

    public int getPageIndex() {
        return mPageIndex;
    }
}
