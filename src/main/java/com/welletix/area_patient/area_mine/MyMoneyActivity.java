/*
 * Shows the user's coin balance and a paged list of coin bills, and opens the gift exchange,
 * exchange record and rule screens. Each onResume clears the paging cursor bId and asks for the
 * first 10 bills, and onLoadMore asks for the next loadStep bills after bId. successResult
 * replaces bills when bId was null or appends to it otherwise, then moves bId to the last bill's
 * id. CoinAdapter draws its rows straight from that shared list. An order list requested once in
 * onCreate decides whether the exchange record button becomes clickable.
 */
package com.welletix.area_patient.area_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.home.HomeAPI;
import com.welletix.area_patient.area_home.ExchangeRecordListActivity;
import com.welletix.area_patient.area_home.GiftExchangeActivity;
import com.welletix.area_patient.area_home.OrderListPOJO;
import com.welletix.tools.ListUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.MyCoinPOJO;
import com.ixrelor.widget.LoadMoreListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的糖B
 */
public class MyMoneyActivity extends BaseSetMainContentViewActivity implements LoadMoreListView.OnLoadMoreListener {

    private ImageView imgIcon;
    private TextView tvExchangeGift, tvExchangeRecord;
    private TextView tvMoney;
    private TextView rule;//糖B规则
    private Intent intent;

    private LoadMoreListView mListView;

    private List<MyCoinPOJO.Bill> bills;

    private List<OrderListPOJO.ordersJson> orders;

    private CoinAdapter mAdapter;

    /**
     * Formats each bill's time in the device's default time zone, for example as "yyyy-MM-dd
     * HH:mm:ss" with seconds.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Page size sent with every load-more request.
     */
    private int loadStep = 10;
    private int listCount = 20;

    /**
     * Paging cursor: null means the next coin response starts a fresh list, and any other value is
     * the id of the last bill already held.
     */
    private Long bId = null;

    /**
     * Latest balance from a successful coin response; it stays 0 until one arrives.
     */
    private int balance;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvExchangeGift) {
            Intent intent = new Intent(this, GiftExchangeActivity.class);
            intent.putExtra("balance", balance);
            startActivity(intent);
        } else if (v == tvExchangeRecord) {
            Intent intent = new Intent(this, ExchangeRecordListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_sugar_b));
        setMainContentView(R.layout.activity_mine_money);

        imgIcon = (ImageView) findViewById(R.id.img_icon);
        tvExchangeGift = (TextView) findViewById(R.id.tv_exchange_gift);
        tvExchangeRecord = (TextView) findViewById(R.id.tv_exchange_record);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        rule = (TextView) findViewById(R.id.rule);

        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMoneyActivity.this, CoinRuleActivity.class);
                MyMoneyActivity.this.startActivity(intent);
            }
        });

        // A non-empty order list in the response is the only thing that enables the exchange
        // record button.
        HomeAPI.getInstance().getOrderList(this, null);

        mListView = (LoadMoreListView) findViewById(R.id.listview);
        mAdapter = new CoinAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreListener(this);

        tvExchangeGift.setOnClickListener(this);
        tvExchangeRecord.setOnClickListener(this);
        // The button stays inert until successResult sees at least one order.
        tvExchangeRecord.setClickable(false);
    }

    @Override
    public void onLoadMore() {
        // Sends the current cursor so the response continues after the last bill shown.
        MineAPI.getInstance().getCoinBills(this, bId, loadStep);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Clearing the cursor makes the next coin response replace bills instead of appending, so
        // returning to the screen reloads from the first page.
        bId = null;
        LogController.insertLog("page-mycoin");
        MineAPI.getInstance().getCoinBills(this, bId, 10);
        super.onResume();
    }

    @Override
    public void successResult(Serializable serializable, String route, int tmbphead, int tmbpbody) {
        super.successResult(serializable, route, tmbphead, tmbpbody);
        if (serializable instanceof MyCoinPOJO) {
            MyCoinPOJO mp = (MyCoinPOJO) serializable;
            if (mp.isResultSuccess()) {
                tvMoney.setText(mp.getBalance() + "");
                balance = mp.getBalance();
                // bId is only non-null after a non-null bills list was stored, so addAll here
                // extends that list with the new page.
                if (bId != null) {
                    if (mp.getBills() != null) bills.addAll(mp.getBills());
                } else {
                    bills = mp.getBills();
                }
                //取出最后一条账单，更新bid
                if (bills != null) {
                    try {
                        // Reads the id of the last bill, for example index 2 when 3 bills are
                        // held. An empty list makes get(-1) throw, and the catch resets the cursor
                        // to null.
                        bId = Long.valueOf(bills.get(bills.size() - 1).getbId() + "");
                    } catch (Exception e) {
                        bId = null;
                    }
                } else {
                    bId = null;
                }
                mAdapter.notifyDataSetChanged();
                // When the server reports no remaining bills, the list stops offering further
                // loads.
                if (!mp.isRemain()) {
                    mListView.setStateNoMoreData();
                } else {
                    mListView.setStateOriginal();
                }
            }
        } else if (serializable instanceof OrderListPOJO) {
            orders = ((OrderListPOJO) serializable).getOrdersJsonList();
            if (!ListUtil.isListEmpty(orders)) {
                tvExchangeRecord.setBackgroundResource(R.drawable.duihuandianji);
                tvExchangeRecord.setClickable(true);
            }
        }
    }

    class CoinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, which keeps getView from being called before the
            // first response.
            int size = bills == null ? 0 : bills.size();
            return size;
        }

        @Override
        public Object getItem(int i) {
            return bills.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CoinViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_mine_money_list, null);
                holder = new CoinViewHolder();
                holder.ivicon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvCoin = (TextView) convertView.findViewById(R.id.tv_coin);
                convertView.setTag(holder);
            } else {
                holder = (CoinViewHolder) convertView.getTag();
            }

            MyCoinPOJO.Bill item = bills.get(position);
            // With no color, the icon background is cleared so a recycled row shows no old color.
            if (item.getColor() != null) {
                holder.ivicon.setBackgroundColor(Color.parseColor(item.getColor()));
            } else {
                holder.ivicon.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.tvDesc.setText(item.getDesc());

            // Positive amounts get a plus sign: 5 shows "+5", -3 shows "-3" and 0 shows "0".
            if (item.getAmount() > 0) {
                holder.tvCoin.setText("+" + item.getAmount());
            } else {
                holder.tvCoin.setText(item.getAmount() + "");
            }
            long time = item.getTime();
            // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the boxed
            // long is formatted directly.
            String ts = sf.format(time);
            holder.tvTime.setText(ts);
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
