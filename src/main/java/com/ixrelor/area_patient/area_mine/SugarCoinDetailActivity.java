/*
 * Shows the user's coin bill history as a paged list under a header with the balance passed in by
 * the caller. A pull-to-refresh asks MineAPI for the first page with no cursor, and each load-more
 * asks for the bills after lastBillId, in pages of loadStep. Replies reach the static
 * BillResponseListener, which fills or extends the shared bills list, moves the cursor to the last
 * bill's id and tells the adapter to redraw. Only the listener currently held in billListener may
 * change state, so a reply to a request made before the latest refresh is dropped.
 */
package com.ixrelor.area_patient.area_mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.area_patient.area_mine.MineAPI;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidget.MyRecycleView.YRecycleView;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.MyCoinPOJO;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SugarCoinDetailActivity extends BaseSetMainContentViewActivity implements YRecycleView.OnRefreshAndLoadMoreListener {

    private SugarCoinDetailAdapter adapter;
    /**
     * Page size sent with every bill request.
     */
    private int loadStep = 20;
    /**
     * Paging cursor: null means the next reply is a first page that replaces the list; otherwise
     * it holds the id of the last bill shown.
     */
    private Long lastBillId = null;
    private YRecycleView recyclerView;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The listener of the latest refresh; replies are compared against it by identity.
     */
    BillResponseListener billListener;
    /**
     * Backing list of the adapter, filled only by BillResponseListener.
     */
    private List<MyCoinPOJO.Bill> bills = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_sugar_coin_detail);
        setTitle("云币明细");
        recyclerView = (YRecycleView) findViewById(R.id.sugar_coin_detail_xlv);
        initHeadView();
        adapter = new SugarCoinDetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshAndLoadMoreListener(this);
        billListener = new BillResponseListener(this);
    }

    private void initHeadView(){
        // The balance comes as the "myCoin" string extra of the starting intent.
        String mycoin = getIntent().getStringExtra("myCoin");
        TextView mycoinTv = (TextView)findViewById(R.id.sugar_coin_head_mycoin);
        mycoinTv.setText(mycoin + "");
    }

    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    class SugarCoinDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        class CoinViewHolder extends RecyclerView.ViewHolder{
            TextView number,time,content;
            View dot,tline,bline;
            public CoinViewHolder(View itemView) {
                super(itemView);
                number = (TextView)itemView.findViewById(R.id.sugar_detail_number);
                time = (TextView)itemView.findViewById(R.id.sugar_detail_time);
                content = (TextView)itemView.findViewById(R.id.sugar_detail_content);
                dot = itemView.findViewById(R.id.sugar_detail_dot);
                tline = itemView.findViewById(R.id.sugar_detail_tline);
                bline = itemView.findViewById(R.id.sugar_detail_bline);
            }
        }

        @Override
        public int getItemCount() {
            if (bills == null){
                return 0;
            }else {
                return bills.size();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CoinViewHolder coinHolder = (CoinViewHolder)holder;
            // Rows are bound straight from the activity's bills list, so the adapter keeps no copy
            // of its own.
            MyCoinPOJO.Bill b = bills.get(position);
            if (b != null){
                // Positive amounts get an explicit plus sign, e.g. 5 shows as "+5 云币"; zero and
                // negatives are shown as is, e.g. "-3 云币".
                coinHolder.number.setText((b.getAmount() > 0?"+" + b.getAmount():b.getAmount()) + " 云币");
                coinHolder.time.setText(timeFormat.format(b.getTime()));
                coinHolder.content.setText(b.getDesc());
            }
            // Both views are reset first because recycled holders may carry the GONE state of an
            // earlier first or last row.
            coinHolder.tline.setVisibility(View.VISIBLE);
            coinHolder.bline.setVisibility(View.VISIBLE);
            // tline is hidden on the first row and bline on the last; with a single bill both are
            // hidden.
            if (position == 0){
                coinHolder.tline.setVisibility(View.GONE);
            }
            if (position == bills.size() -1){
                coinHolder.bline.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = new CoinViewHolder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.sugar_coin_detail_item,parent,false));
            return holder;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    @Override
    public void onLoadMore() {
        // Reuses the current listener, so a load-more reply is accepted only while no newer
        // refresh has replaced it.
        MineAPI.getInstance().getCoinBills(billListener,lastBillId,loadStep);
    }

    @Override
    public void onRefresh() {
        lastBillId = null;
        // A new listener per refresh lets responses to earlier requests be recognised and dropped.
        billListener = new BillResponseListener(this);
        MineAPI.getInstance().getCoinBills(billListener,lastBillId,loadStep);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume puts the list into its refreshing state; onCreate issues no request of its
        // own.
        recyclerView.setRefreshing(true);
    }

    /**
     * Static, with a weak reference, so a pending request does not keep a closed screen alive;
     * once the activity is gone, replies are ignored.
     */
    static class BillResponseListener implements GWResponseListener{
        private WeakReference<SugarCoinDetailActivity> activityRef;
        public BillResponseListener(SugarCoinDetailActivity a) {
            this.activityRef = new WeakReference<>(a);
        }

        @Override
        public void errorResult(Serializable response, String apiName, int responseCode, int resultCode) {
            if(activityRef == null || activityRef.get() == null) return;
            SugarCoinDetailActivity act = activityRef.get();
            act.hideLoadDialog();
            // A stale reply only stops the load-more spinner and must not touch the list or the
            // refresh state.
            if (act.billListener != this) {
                act.recyclerView.setloadMoreComplete();
                return;
            }
            act.recyclerView.setReFreshComplete();
            act.recyclerView.setloadMoreComplete();
        }

        @Override
        public void successResult(Serializable response, String apiName, int responseCode, int resultCode) {
            if(activityRef == null || activityRef.get() == null) return;
            SugarCoinDetailActivity act = activityRef.get();
            act.hideLoadDialog();
            if (act.billListener != this) {
                act.recyclerView.setloadMoreComplete();
                return;
            }
            // Only replies of the coin-bill call are handled.
            if (apiName.equals("api/myinfo/1.0/mycoin_bill_20")){
                // A reply of the wrong type or not marked successful ends both spinners and leaves
                // the list and cursor as they were.
                if (!(response instanceof MyCoinPOJO) || !((MyCoinPOJO)response).isResultSuccess()) {
                    act.recyclerView.setReFreshComplete();
                    act.recyclerView.setloadMoreComplete();
                    return;
                }
                MyCoinPOJO infoData = (MyCoinPOJO)response;
                if (infoData.isResultSuccess()){
                    // A non-null cursor means this reply answers a load-more: bills are appended,
                    // and setNoMoreData is set when the server reports none remain.
                    if (act.lastBillId != null){
                        if (infoData.getBills() != null) act.bills.addAll(infoData.getBills());
                        act.recyclerView.setloadMoreComplete();
                        if (!infoData.isRemain()){
                            act.recyclerView.setNoMoreData(true);
                        }
                    }else {
                        // A null cursor means a first page, which replaces the whole list.
                        act.bills.clear();
                        if (infoData.getBills() != null) act.bills.addAll(infoData.getBills());
                        act.recyclerView.setReFreshComplete();
                    }
                    if (act.bills != null){
                        try {
                            // The next cursor is the id of the last bill, e.g. 1024 for a list
                            // ending in bill 1024; if the list is empty or the id is not a number,
                            // the exception leaves it null, so the next load-more fetches the
                            // first page again.
                            act.lastBillId = Long.valueOf(act.bills.get(act.bills.size() - 1).getbId() + "");
                        }catch (Exception e){
                            act.lastBillId = null;
                        }
                    }else {
                        act.lastBillId = null;
                    }
                    act.adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
