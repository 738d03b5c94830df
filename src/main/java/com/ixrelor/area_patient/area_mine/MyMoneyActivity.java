/*
 * Shows the user's coin balance and a paged list of coin bills, with buttons to exchange gifts and
 * to view past exchanges. On create it shows the last cached coin response at once and requests
 * the order list. Each resume resets paging and requests the first page of bills. In onResponse,
 * coin pages either replace or extend the shared bills list that the adapter reads, and the merged
 * result is written back to the cache on a worker thread. The exchange-record button stays
 * unclickable until the order list comes back non-empty.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.activity.home.HomeAPI;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysim.R;
import com.welletix.jkyslog.LogController;
import com.welletix.tools.ListUtil;
import com.ixrelor.area_patient.area_home.ExchangeRecordListActivity;
import com.ixrelor.area_patient.area_home.GiftExchangeActivity;
import com.ixrelor.area_patient.area_home.OrderListPOJO;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.widget.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyMoneyActivity extends BaseSetMainContentViewActivity implements LoadMoreListView.OnLoadMoreListener {
    private TextView tvExchangeRecord;
    private TextView tvExchangeGift;
    private ImageView imgIcon;
    private Intent intent;
    private TextView rule;
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Backing list for CoinAdapter: a first page replaces it and later pages are appended. It may
     * be null, which the adapter shows as an empty list.
     */
    private List<MyCoinPOJO.Bill> bills;
    private LoadMoreListView mListView;
    private CoinAdapter mAdapter;
    /**
     * Page size sent with each bill request.
     */
    private int loadStep = 10;
    private int listCount = 20;
    /**
     * Paging cursor: null asks for the first page; otherwise it holds the bId of the last loaded
     * bill, which is sent to fetch the next page.
     */
    private Long bId = null;
    private TextView tvMoney;
    /**
     * Set from the cached coin response in onCreate and passed to the gift exchange screen.
     */
    private int balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_sugar_b));
        setMainContentView(cn.daltevik.wentang.R.layout.activity_mine_money);


        imgIcon = (ImageView) findViewById(cn.daltevik.wentang.R.id.img_icon);
        tvExchangeGift = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_exchange_gift);
        tvExchangeRecord = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_exchange_record);
        tvMoney = (TextView) findViewById(cn.daltevik.wentang.R.id.tv_money);
        rule = (TextView) findViewById(cn.daltevik.wentang.R.id.rule);
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMoneyActivity.this, CoinRuleActivity.class);
                startActivity(intent);
            }
        });
        // The reply reaches onResponse as an OrderListPOJO and decides whether the exchange-record
        // button becomes clickable.
        HomeAPI.getInstance(context).getOrderList(this, null);

        mListView = (LoadMoreListView) findViewById(cn.daltevik.wentang.R.id.listview);
        mAdapter = new CoinAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreListener(this);

        tvExchangeGift.setOnClickListener(this);
        tvExchangeRecord.setOnClickListener(this);
        // Stays off until the order list holds at least one order.
        tvExchangeRecord.setClickable(false);
        //设置coin
        String coinjosn = CasheDBService.getInstance(context).findValue("mycoin");
        // Restores the last cached coin response so the screen is filled before the network reply.
        // A null parse result fails the instanceof check, and the screen starts empty.
        Object obj = GSON.fromJson(coinjosn, MyCoinPOJO.class);

        if (obj instanceof MyCoinPOJO) {
            MyCoinPOJO pojo = (MyCoinPOJO) obj;
            if (pojo.isResultSuccess()) {
                tvMoney.setText(pojo.getBalance() + "");
                balance = pojo.getBalance();
                bills = pojo.getBills();
                mAdapter.notifyDataSetChanged();
                boolean remain = pojo.isRemain();
                // remain tells whether the server has more bills; when it is false the list stops
                // offering load-more.
                if (!remain) {
                    mListView.setStateNoMoreData();
                } else {
                    mListView.setStateOriginal();

                }
            }
        }


    }

    @Override
    protected void onResume() {
        // Resetting the cursor makes this a first-page request, so onResponse replaces the list
        // instead of appending to it.
        bId = null;
        LogController.insertLog("page-mycoin");
        MineAPI.getInstance(this).getCoinBills(this, bId, loadStep);
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvExchangeGift) {
            Intent intent = new Intent(this, GiftExchangeActivity.class);
            intent.putExtra("balance", balance);
            startActivity(intent);

        } else if (v == tvExchangeRecord) {
            startActivity(new Intent(this, ExchangeRecordListActivity.class));
        }
    }

    private List<OrderListPOJO.ordersJson> orders;

    @Override
    public void onResponse(final Object response, String taskId, boolean rawData) {
        super.onResponse(response, taskId, rawData);
        if (response instanceof MyCoinPOJO) {
            final MyCoinPOJO pojo = (MyCoinPOJO) response;
            if (pojo.isResultSuccess()) {
                tvMoney.setText(pojo.getBalance() + "");
                // With a cursor set, the page is appended to the loaded bills; without one, it
                // replaces them.
                if (bId != null) {
                    if (pojo.getBills() != null) bills.addAll(pojo.getBills());
                } else {
                    bills = pojo.getBills();
                }
                if (bills != null) {
                    try {
                        // Moves the cursor to the last bill's bId; for example, bills ending with
                        // bId 512 make the next request send 512. An empty list or a non-numeric
                        // id throws, and the cursor goes back to null.
                        bId = Long.valueOf(bills.get(bills.size() - 1).getbId() + "");
                    } catch (Exception e) {
                        bId = null;
                    }
                } else {
                    bId = null;
                }
                mAdapter.notifyDataSetChanged();
                boolean remain = pojo.isRemain();
                if (!remain) {
                    mListView.setStateNoMoreData();
                } else {
                    mListView.setStateOriginal();
                }
            }
            // Copies the list on the UI thread so the background write cannot see later appends.
            // The pojo then carries the whole merged list, so the cache holds every loaded bill
            // and not just this page.
            final List<MyCoinPOJO.Bill> billsSnapshot = bills == null ? null : new ArrayList<MyCoinPOJO.Bill>(bills);
            // Runs whether or not the result was successful.
            ThreadPoolTools.getInstance().postWorkerTask(new Runnable() {
                @Override
                public void run() {
                    pojo.setBills(billsSnapshot);
                    CasheDBService.getInstance(context).put("mycoin", GsonUtil.getGson().toJson(pojo));
                }
            });
        } else if (response instanceof OrderListPOJO) {
            OrderListPOJO orderListPOJO = (OrderListPOJO) response;
            orders = orderListPOJO.getOrdersJsonList();
            // Only a non-empty order list enables the button and changes its background; an empty
            // one leaves it disabled.
            if (!ListUtil.isListEmpty(orders)) {
                tvExchangeRecord.setBackgroundResource(cn.daltevik.wentang.R.drawable.duihuandianji);
                tvExchangeRecord.setClickable(true);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the current cursor; onResponse appends the reply.
        MineAPI.getInstance(this).getCoinBills(this, bId, loadStep);

    }

    class CoinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bills == null ? 0 : bills.size();
        }

        @Override
        public Object getItem(int position) {
            // The list asks only for positions below getCount, so bills is non-null here.
            return bills.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CoinViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(cn.daltevik.wentang.R.layout.item_mine_money_list, null);
                holder = new CoinViewHolder();
                holder.ivicon = (ImageView) convertView.findViewById(cn.daltevik.wentang.R.id.iv_icon);
                holder.tvDesc = (TextView) convertView.findViewById(cn.daltevik.wentang.R.id.tv_desc);
                holder.tvTime = (TextView) convertView.findViewById(cn.daltevik.wentang.R.id.tv_time);
                holder.tvCoin = (TextView) convertView.findViewById(cn.daltevik.wentang.R.id.tv_coin);
                convertView.setTag(holder);
            } else {
                holder = (CoinViewHolder) convertView.getTag();
            }

            MyCoinPOJO.Bill bill = bills.get(position);
            // The color string must be one Color.parseColor accepts, such as "#FF8800". A null
            // color skips the call, so a recycled row keeps its earlier background.
            if (bill.getColor() != null)
                holder.ivicon.setBackgroundColor(Color.parseColor(bill.getColor()));
            holder.tvDesc.setText(bill.getDesc());
            // Positive amounts get an explicit plus sign and negative ones keep their minus: 5
            // shows "+5", -3 shows "-3" and 0 shows "0".
            if (bill.getAmount() > 0) {
                holder.tvCoin.setText("+" + bill.getAmount());
            } else {
                holder.tvCoin.setText(bill.getAmount() + "");
            }
            long ts = bill.getTime();
            // The bill time is formatted as epoch milliseconds in the yyyy-MM-dd HH:mm:ss pattern.
            String time = sf.format(ts);
            holder.tvTime.setText(time);
            return convertView;
        }

        class CoinViewHolder {
            ImageView ivicon;
            TextView tvDesc;
            TextView tvTime;
            TextView tvCoin;
        }
    }
}
