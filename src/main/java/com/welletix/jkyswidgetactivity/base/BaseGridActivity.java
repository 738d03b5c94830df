/*
 * Base activity for a paged grid. initView wires optional pull-to-refresh, sets up the
 * RecyclerView with a spanCount-column GridLayoutManager and the subclass's BaseQuickAdapter, then
 * loads page 1. Each load sets mLoading and calls the subclass's getData, which must finish with a
 * doSuc overload or doError. Those clear mLoading, stop the refresh indicator, and either replace
 * (page 1) or append the data and advance mPageIndex. While a load is running, pull-to-refresh is
 * disabled and load-more requests are ignored.
 */
package com.welletix.jkyswidgetactivity.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welletix.jkyswidgetactivity.R;

import java.util.List;

public abstract class BaseGridActivity<T> extends BaseToolbarActivity {

    /**
     * Filled by BaseGridActivity_ViewBinding from R.id.rv_list; initRecyclerView uses this field,
     * not its parameter.
     */
    @BindView(R.id.rv_list)
    public RecyclerView rvList;
    public BaseQuickAdapter mAdapter;
    /**
     * Page the next getData call should fetch. It starts at 1 and is reset to 1 by refresh.
     */
    public int mPageIndex = 1;
    /**
     * These flags are read in initView and initRecyclerView, so subclasses must set them before
     * initView runs.
     */
    protected boolean gone = false;//全部加载完成以后  footer是否隐藏，默认否
    protected boolean isShowRefresh = true;//是否显示下拉刷新
    protected int spanCount = 2;//列数
    SwipeRefreshLayout swipeLayout;
    /**
     * True from loadData until doSuc or doError, and blocks overlapping load-more requests.
     */
    private boolean mLoading = false;

    public abstract BaseQuickAdapter getAdapter();

    public abstract void getData();

    public abstract void itemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    protected void initView(Bundle savedInstanceState) {

        // swipeLayout is looked up only when isShowRefresh is true; with it false, every later
        // swipeLayout use is skipped.
        if (isShowRefresh) {
            swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }

        initRecyclerView(rvList);

        refresh();
    }


    protected void initRecyclerView(RecyclerView rvList) {
        GridLayoutManager manger = new GridLayoutManager(this, spanCount);
        this.rvList.setLayoutManager(manger);
        mAdapter = getAdapter();
        this.rvList.setAdapter(mAdapter);

        // With isPage false no load-more listener is registered, so only page 1 is ever requested.
        if (isPage()) {
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (mLoading) {
                        return;
                    }
                    loadData();
                }
            }, this.rvList);
            // Keeps load-more from firing while the loaded items do not fill the visible list.
            mAdapter.disableLoadMoreIfNotFullPage();
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseGridActivity.this.itemClick(adapter, view, position);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseGridActivity.this.itemChildClick(adapter, view, position);
            }
        });
    }


    protected void loadData() {
        mLoading = true;
        if (isShowRefresh) {
            // Disabling pull-to-refresh keeps a refresh from resetting mPageIndex while a request
            // is running. doSuc and doError enable it again.
            swipeLayout.setEnabled(false);
        }
        getData();
    }

    protected void refresh() {
        // Page 1 makes the next doSuc replace the adapter data instead of appending.
        mPageIndex = 1;
        loadData();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_list;
    }

    @Override
    public abstract String getNewTitle();


    protected void doError(Throwable e) {
        mLoading = false;
        if (isShowRefresh) {
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
        // Marks the footer failed without changing mPageIndex, so a retry fetches the same page
        // again. defOnError then reports the error.
        mAdapter.loadMoreFail();
        defOnError(e);
    }


    protected boolean isPage() {
        return true;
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
        // Page 1 replaces all adapter data, even with null; later pages append only non-null
        // results.
        if (mPageIndex == 1) {
            mAdapter.setNewData(data);
        } else if (data != null) {
            mAdapter.addData(data);
        }
        // With pageSize 20, page 1 returning 20 items sets the data and makes mPageIndex 2. Page 2
        // returning 7 appends them, and since 7 < 20 loading ends with mPageIndex left at 2. A
        // null list also ends loading.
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
        // The caller decides the end of data; with hasMore true the index advances even for an
        // empty page.
        if (!hasMore) {
            mAdapter.loadMoreEnd(gone);//true表示隐藏,false表示显示
        } else {
            mPageIndex++;
        }
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public abstract void itemChildClick(BaseQuickAdapter adapter, View view, int position);
}
