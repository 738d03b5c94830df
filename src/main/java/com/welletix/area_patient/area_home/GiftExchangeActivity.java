/*
 * Shows the coin mall: a header with the user's coin balance above a two-column grid of gifts that
 * loads from the server one page at a time. Each resume puts the list into its refreshing state.
 * onRefresh resets to page 0 and requests both the balance and the first gift page, and onLoadMore
 * requests the next page. Both answers return through successResult, which routes them by request
 * tag: the balance answer updates the header, and a gift page either replaces or extends the gifts
 * list shared with the adapter before the grid is redrawn. Tapping a gift opens its detail page by
 * id.
 */
package com.welletix.area_patient.area_home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welletix.activity.home.HomeAPI;
import com.welletix.area_patient.area_mine.MineAPI;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysim.R;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.MyRecycleView.DividerGridItemDecoration;
import com.welletix.jkyswidget.MyRecycleView.YRecycleView;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.MyCoinPOJO;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.lanvavio.bll.activity.ShopActivityNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼品列表 Activity
 */

public class GiftExchangeActivity extends BaseSetMainContentViewActivity implements YRecycleView.OnRefreshAndLoadMoreListener {
    private TextView coinNum;
    private GiftListAdapter mGiftAdapter;
    /**
     * Zero-based index of the last gift page requested; only page 0 replaces the list, later pages
     * append.
     */
    private int pageNo;
    /**
     * The adapter holds this same list object, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<MallGiftPointResult.MallGiftPointData> gifts = new ArrayList<>();
    /**
     * Starts from the intent extra and is overwritten by each successful balance answer.
     */
    private int balance;
    private YRecycleView mGiftList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(cn.daltevik.wentang.R.layout.activity_giftexchange);
        setTitle("云币商城");
        // The order matters: initView finds the list, initHeadView needs that list to attach the
        // header, and initData needs both the list and the header's coin text view.
        initView();
        initHeadView();
        initData();
    }

    private void initData() {
        try {
            // A missing extra gives 0, which stays on screen until the balance request returns.
            balance = getIntent().getIntExtra("balance", 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mGiftAdapter = new GiftListAdapter(this, gifts, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The adapter stores each row's position as its tag, and other tags are
                    // ignored; any exception, such as an index out of range, is printed and the
                    // tap is dropped.
                    Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        Integer pos = (Integer) tag;
                        Intent intent = new Intent();
                        // The top activity, not this one, is the context the intent is built with.
                        intent.setClass(BaseTopActivity.getTopActivity(), ShopActivityNew.class);
                        intent.putExtra(LanvavioActionHandler.PageToUrl,"hybird://shop/index.html#!/coin_item_detail/" + gifts.get(pos).getId());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Lays the gifts out two per row.
        mGiftList.setLayoutManager(new GridLayoutManager(this, 2));
        mGiftList.setAdapter(mGiftAdapter);
        mGiftList.setRefreshAndLoadMoreListener(this);
        mGiftList.addItemDecoration(new DividerGridItemDecoration(getResources().getDrawable(R.drawable.yrecycle_divider)));
        coinNum.setText("" + balance);
    }

    private void initHeadView() {
        View headView = LayoutInflater.from(GiftExchangeActivity.this.getApplicationContext()).inflate(cn.daltevik.wentang.R.layout.sugar_coin_mall_headview, null);
        coinNum = (TextView) headView.findViewById(cn.daltevik.wentang.R.id.sugar_coin_mall_headview_coinN);

        mGiftList.addHeadView(headView);
    }

    private void initView() {
        mGiftList = (YRecycleView) findViewById(cn.daltevik.wentang.R.id.giftlist);
    }

    @Override
    public void successResult(Serializable result, String tag, int statusCode, int requestId) {
        super.successResult(result, tag, statusCode, requestId);
        // A null result returns early, before the loading dialog is hidden.
        if (result == null) {
            return;
        }
        hideLoadDialog();
        if (tag.equals("api/myinfo/1.0/mycoin_bill_20")) {
            if (result instanceof MyCoinPOJO) {
                MyCoinPOJO coin = (MyCoinPOJO) result;
                if (coin.isResultSuccess()) {
                    coinNum.setText("" + coin.getBalance());
                    balance = coin.getBalance();
                }
            }
        } else if ("api/mall/1.0/mall_item_points".equals(tag)) {
            MallGiftPointResult result1 = (MallGiftPointResult) result;
            List<MallGiftPointResult.MallGiftPointData> pointDataList = result1.getData();

            // On page 0, a non-null list replaces the old items, while a null one leaves them as
            // they were.
            if (pageNo == 0) {
                if (pointDataList != null) {
                    gifts.clear();
                    gifts.addAll(pointDataList);
                }
            } else {
                // On later pages, a non-empty result is appended; an empty or null one marks the
                // end of paging.
                if (pointDataList != null && pointDataList.size() != 0) {
                    mGiftList.setloadMoreComplete();
                    gifts.addAll(pointDataList);
                } else {
                    mGiftList.setNoMoreData(true);
                }
            }
            mGiftAdapter.notifyDataSetChanged();
            // Runs after every gift answer so the refresh indicator stops.
            mGiftList.setReFreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request, so after page 0 and one earlier load, the next
        // call asks for page 2.
        pageNo++;
        HomeAPI.getInstance().getMallItemPoints(this, pageNo);
    }

    @Override
    public void onRefresh() {
        pageNo = 0;
        // The balance request goes out with the first page so the header figure is refreshed as
        // well.
        MineAPI.getInstance().getCoinBills(this, TimeUtil.getCurrentTime(), 1);
        HomeAPI.getInstance().getMallItemPoints(this, pageNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, then shows the loading dialog and puts the list into
        // its refreshing state.
        LogController.insertLog("page-convert");
        showLoadDialog();
        mGiftList.setRefreshing(true);
    }
}
