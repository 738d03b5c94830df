/*
 * Lists coin exchange records in a list that supports pull-to-refresh and load-more, fetched page
 * by page through HomeAPI. onRefresh resets pageNo to 1 and onLoadMore advances it; both go
 * through loadData with the shared GwLis listener. GwLis holds the activity weakly and drops
 * replies once it is gone. Page 1 replaces the adapter's orders, later pages append to them, and
 * an empty later page marks the list as having no more data. Failures, including replies without
 * data or not OK, step pageNo back and stop both loading indicators.
 */
package com.welletix.area_patient.area_home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import cn.daltevik.wentang.R;

import com.welletix.activity.home.HomeAPI;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.MyRecycleView.YRecycleView;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

public class ExchangeRecordListActivity extends BaseSetMainContentViewActivity
        implements
        YRecycleView.OnRefreshAndLoadMoreListener {

    private YRecycleView mRecordList;
    private ExchangeRecordListAdapter mRecordAdapter;
    /**
     * Page last requested; loadData raises it and GwLis.errorResult lowers it, so both must agree
     * on its value.
     */
    private int pageNo = 1;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    private LinearLayout xlvEmpty;
    private GwLis gwlis;

    /**
     * Being static with a WeakReference, the listener does not keep a closed activity reachable
     * while a request is pending.
     */
    static class GwLis implements GWResponseListener{

        private WeakReference<ExchangeRecordListActivity> wr;
        public GwLis(ExchangeRecordListActivity activity) {
            super();
            wr= new WeakReference<ExchangeRecordListActivity>(activity);
        }
        @Override
        public void errorResult(Serializable serializable, String url, int result, int Error) {
            if(wr == null || wr.get() ==null){
                return;
            }
            ExchangeRecordListActivity activity =wr.get();
            activity.hideLoadDialog();
            // Page 1 is never stepped below, so a failed refresh still leaves pageNo at 1.
            if (activity.pageNo > 1)
                activity.pageNo--;
            // Both indicators are stopped because the failed request may have been either a
            // refresh or a load-more.
            activity.mRecordList.setReFreshComplete();
            activity.mRecordList.setloadMoreComplete();
        }
        @Override
        public void successResult(Serializable serializable, String url, int result, int Error) {
            if(wr == null || wr.get()==null){
                return ;
            }
            ExchangeRecordListActivity activity = wr.get();
            activity.hideLoadDialog();
            // Replies for other URLs, or null replies, change nothing beyond hiding the dialog.
            if ("api/mall/1.0/mall_coin_orders".equals(url) && serializable != null) {
                MallCoinOrderResult result1 = (MallCoinOrderResult) serializable;
                if (result1.isOk()) {
                    // A reply without data is routed through errorResult, which also undoes the
                    // page advance.
                    if (result1.getData() == null) {
                        errorResult(serializable, url, result, Error);
                        return;
                    } else {
                        // Page 1 replaces the whole list; a null order list leaves it empty, so
                        // the empty view can show.
                        if (activity.pageNo == 1) {
                            activity.mRecordAdapter.getOrders().clear();
                            if (result1.getData().getOrdersJsonList() != null)
                                activity.mRecordAdapter.getOrders().addAll(result1.getData().getOrdersJsonList());
                        } else {
                            // An empty later page flags no more data, and pageNo stays at the page
                            // that came back empty.
                            if (result1.getData().getOrdersJsonList() == null || result1.getData().getOrdersJsonList().size() == 0) {
                                activity.mRecordList.setNoMoreData(true);
                            } else {
                                activity.mRecordAdapter.getOrders().addAll(result1.getData().getOrdersJsonList());
                                activity.mRecordList.setloadMoreComplete();
                            }

                        }
                        // The adapter is notified after every accepted page, and the refresh
                        // indicator is stopped on every success.
                        activity.mRecordAdapter.notifyDataSetChanged();
                        activity.mRecordList.setReFreshComplete();
                    }
                } else {
                    // A not-OK reply, like one without data, ends the load as a failed one.
                    errorResult(serializable, url, result, Error);
                }
            }
        }
    }


    /**
     * 加载数据
     *
     * @param isRefresh 是否刷新第一页
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            // A refresh requests whatever pageNo holds, which onRefresh has just set to 1.
            HomeAPI.getInstance().getSugarCoinExchangeRecord(gwlis, pageNo);
        } else {
            // The page number advances before the request; errorResult steps it back if the request
            // fails, so the next load asks for the same page again.
            pageNo++;
            HomeAPI.getInstance().getSugarCoinExchangeRecord(gwlis, pageNo);
        }

    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        // The reset happens before the request, so the reply is handled as page 1 and replaces the
        // list.
        pageNo = 1;
        loadData(true);
    }

    /**
     * 想要获取更多数据
     */
    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_exchange_record_list);

        setTitle("兑换记录");

        // The listener is created before the list is set up, so it exists before any refresh
        // starts a request.
        gwlis =new GwLis(this);

        mRecordList = (YRecycleView) findViewById(R.id.xlv_record);
        mRecordList.setLayoutManager(new LinearLayoutManager(context));


        xlvEmpty = (LinearLayout) findViewById(R.id.xlv_empty);
        mRecordAdapter = new ExchangeRecordListAdapter(this);
        mRecordList.setAdapter(mRecordAdapter);
        mRecordList.setRefreshAndLoadMoreListener(this);
        mRecordList.setRefreshing(true);
        mRecordList.setEmptyView(xlvEmpty);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen logs a view of the exchange record page.
        LogController.insertLog("page-change-record");
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
