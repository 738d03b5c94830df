/*
 * Lists the stored health-measurement records of one kind, chosen by the
 * MedicalInfoCRUDActivity.TYPE extra, and opens a record for editing when a row is tapped.
 * onCreate sets the title, column labels and row layout for that kind, builds the RecyclerView in
 * code and asks InfoRecordsPresenter for the first page. The presenter delivers pages through the
 * setItems overloads, which adopt or append index-aligned lists of values and dates. Scrolling
 * near the end requests the next page, guarded by mIsLoadingMore. When the edit screen returns the
 * REQUEST_QUERY result code, the lists are dropped and reloaded from scratch.
 */
package com.dorsafen.activity.healthfile;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.presenter.BaseMedicalInfoCRUDPresenter;
import com.dorsafen.presenter.InfoRecordsPresenter;

import java.util.ArrayList;

public class MedicalInfoRecordsActivity extends BaseSetMainContentViewActivity {
    /**
     * Request code for the edit screen started from a row tap; onActivityResult acts only on this
     * code.
     */
    public static final int REQUESTCODE = 0x1234;
    /**
     * These three codes are returned as the view type of every row. The single and multi layouts
     * hide the right column; the two-value layout shows both.
     */
    private final int STATE_SINGLE_INFO = 1001;//单项信息 展示一个值
    private final int STATE_TWO_INFO = 1002;//两项信息 展示两个值
    private final int STATE_MUIL_INFO = 1003;//多项信息展示 血脂
    private RecordsAdapter adapter;
    private RecyclerView records;
    private LinearLayoutManager mLinerLayoutManger;
    /**
     * Index i in itemsLeftorcent, itemsRight, recordtimes and mPresenter.dldatas describes the
     * same row, and itemsLeftorcent's size is the row count. itemsRight stays null unless the
     * three-list setItems is used.
     */
    private ArrayList<String> itemsLeftorcent;
    private ArrayList<String> itemsRight;
    private ArrayList<String> recordtimes;
    private InfoRecordsPresenter mPresenter;
    public int mType;
    private String labelLeftcent;
    private String labelRight;
    private int showState;
    /**
     * Stops overlapping page requests. Set before loadMore and cleared when a later page is
     * appended or the list is reloaded.
     */
    private boolean mIsLoadingMore = false;

    /**
     * Requests one page at a time; further scroll triggers while a page is pending are dropped
     * until loadingMoreSuccess clears the flag.
     */
    private void loadingMore(){
        if(!mIsLoadingMore){
            mIsLoadingMore = true;
            mPresenter.loadMore();
        }
    }

    private void loadingMoreSuccess(){
        mIsLoadingMore = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode){
            case REQUESTCODE:
                // result code sent back when a record was changed
                if (resultCode == BaseMedicalInfoCRUDPresenter.REQUEST_QUERY){
                    itemsLeftorcent = null;
                    itemsRight = null;
                    recordtimes = null;
                    mIsLoadingMore = false;
                    showLoadDialog();
                    mPresenter.updateInfos();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The -1 default for a missing extra matches no case below, so it throws like any other
        // unlisted type.
        mType = getIntent().getIntExtra(MedicalInfoCRUDActivity.TYPE, -1);
        switch (mType) {
            case MedicalInfoCRUDActivity.STATE_BLOOD_PRESSURE:
                setTitle("血压记录");
                showState = STATE_TWO_INFO;
                labelLeftcent = "收缩压（mmHg）";
                labelRight = "舒张压（mmHg）";
                break;
            case MedicalInfoCRUDActivity.STATE_BLOOD_FAT:
                setTitle("血脂记录");
                showState = STATE_MUIL_INFO;
                labelLeftcent = "血脂（mmol/L）";
                break;
            case MedicalInfoCRUDActivity.STATE_BODY_WEIGHT:
                setTitle("体重记录");
                showState = STATE_SINGLE_INFO;
                labelLeftcent = "体重";
                break;
            case MedicalInfoCRUDActivity.STATE_WAIST_HIP_LINE://腰臀围
                setTitle("腰臀围记录");
                labelLeftcent = "腰围（厘米）";
                labelRight = "臀围（厘米）";
                showState = STATE_TWO_INFO;
                break;
            case MedicalInfoCRUDActivity.STATE_KIDNEY_FUNC://肾功能
                setTitle("肾功能记录");
                labelLeftcent = "尿白蛋白肌酐比值";
                labelRight = " 尿白蛋白排泄率(ALB)";
                showState = STATE_TWO_INFO;
                break;
            case MedicalInfoCRUDActivity.STATE_HBA1C://糖化血红蛋白
                setTitle("糖化记录");
                showState = STATE_SINGLE_INFO;
                labelLeftcent = "糖化血红蛋白（HbA1C）";
                break;
            default:
                throw new RuntimeException("state值传入非法");
        }
        LinearLayout baseLayout = (LinearLayout) findViewById(R.id.ll_base);
        // The list is created in code with a style resource, added to the ll_base container, then
        // given a vertical linear layout manager and the adapter.
        records = new RecyclerView(this,null,R.style.recyclestyle);
        baseLayout.addView(records);
        mLinerLayoutManger = new LinearLayoutManager(this);
        records.setLayoutManager(mLinerLayoutManger);
        adapter = new RecordsAdapter();
        records.setAdapter(adapter);
        records.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Triggers only when the second-to-last row is exactly the last visible one and
                // the list is scrolling down by more than 1 pixel; with 20 rows that is position
                // 18. Scrolling up gives a negative dy and never triggers it.
                if (mLinerLayoutManger.findLastVisibleItemPosition() == adapter.getItemCount()-2 && dy > 1){
                    loadingMore();
                }
            }
        });
        // The presenter is attached before quaryAll so the first page can be delivered back to
        // this activity.
        mPresenter = new InfoRecordsPresenter();
        mPresenter.AttachActivity(this);
        mPresenter.quaryAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setItems(ArrayList<String> itemsLeftorcent, ArrayList<String> recordtimes) {
        // Once rows are held, a page whose date list is null or empty is ignored and the existing
        // rows stay. The first call keeps the passed lists themselves by reference, so later pages
        // are added into those same lists.
        if (this.itemsLeftorcent != null&&(recordtimes == null||recordtimes.size() == 0)){
            return;
        }
        if (this.itemsLeftorcent == null){
            this.itemsLeftorcent = itemsLeftorcent;
        }else {
            this.itemsLeftorcent.addAll(itemsLeftorcent);
        }
        if (this.recordtimes == null){
            this.recordtimes = recordtimes;
        }else {
            // The flag is cleared only when a page is appended to existing rows, which is the
            // load-more case.
            this.recordtimes.addAll(recordtimes);
                loadingMoreSuccess();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same adopt-or-append rules as the two-list overload, applied to three lists; this is what
     * fills itemsRight for the two-value layout.
     */
    public void setItems(ArrayList<String> itemsLeftorcent, ArrayList<String> itemsRight, ArrayList<String> recordtimes) {
        if (this.itemsLeftorcent != null&&(recordtimes == null||recordtimes.size() == 0)){
            return;
        }
        if (this.itemsLeftorcent == null){
            this.itemsLeftorcent = itemsLeftorcent;
        }else {
            this.itemsLeftorcent.addAll(itemsLeftorcent);
        }
        if (this.itemsRight == null){
            this.itemsRight = itemsRight;
        }else {
            this.itemsRight.addAll(itemsRight);
        }
        if (this.recordtimes == null){
            this.recordtimes = recordtimes;
        }else {
            this.recordtimes.addAll(recordtimes);
                loadingMoreSuccess();
        }
        adapter.notifyDataSetChanged();
    }

    private class RecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

        @Override
        public int getItemCount() {
            return itemsLeftorcent == null ? 0 : itemsLeftorcent.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row gets the same type, so onCreateViewHolder configures all holders alike
            // from showState.
            return showState;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Holder hder = (Holder) holder;
            if (itemsLeftorcent != null) {
                hder.tvLeftName.setText(labelLeftcent);
                hder.tvLeftVal.setText(itemsLeftorcent.get(position));
            }
            // The right column is filled only once itemsRight has been delivered; in the single
            // and multi layouts it is already hidden by onCreateViewHolder.
            if (itemsRight != null) {
                hder.tvRightName.setText(labelRight);
                hder.tvRightVal.setText(itemsRight.get(position));
            }
            // Shows the date header only on the first row of each run of equal adjacent dates. For
            // dates d1, d1, d2, rows 0 and 2 show a header and row 1 hides it; equal dates that
            // are not adjacent each get their own header.
            if (position != 0&&recordtimes.get(position).equals(recordtimes.get(position-1))) {
                hder.llCommandTitle.setVisibility(View.GONE);
            } else {
                hder.llCommandTitle.setVisibility(View.VISIBLE);
                hder.tvDate.setText(recordtimes.get(position));
            }
            // Only the final row shows the bottom divider.
            if (position == itemsLeftorcent.size() - 1){
                hder.viewButtom.setVisibility(View.VISIBLE);
            }else {
                hder.viewButtom.setVisibility(View.GONE);
            }
            // The position is stored as the view tag so the single shared click listener can tell
            // which row was tapped.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
             // The tapped index selects the record from mPresenter.dldatas, which has to stay
             // aligned with the displayed lists. The record is passed with ISCREATE false and the
             // same type. It is started for a result so that a changed record triggers the reload
             // in onActivityResult.
             int position = (int) v.getTag();
            Intent intent = new Intent(MedicalInfoRecordsActivity.this, MedicalInfoCRUDActivity.class);
            intent.putExtra(MedicalInfoCRUDActivity.ISCREATE,false);
            intent.putExtra(MedicalInfoCRUDActivity.MEDICALDATA, mPresenter.dldatas.get(position));
            intent.putExtra(MedicalInfoCRUDActivity.TYPE, mType);
            startActivityForResult(intent,REQUESTCODE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_medicalinforecords, parent, false);
            Holder holder = new Holder(v);
            // STATE_TWO_INFO keeps both columns; the other two layouts hide the right column, and
            // an unknown view type leaves it visible.
            switch (viewType) {
                case STATE_SINGLE_INFO:
                    holder.llRight.setVisibility(View.GONE);
                    break;
                case STATE_TWO_INFO:
                    break;
                case STATE_MUIL_INFO:
                    holder.llRight.setVisibility(View.GONE);
                    break;
            }
            return holder;
        }

        /**
         * Holds the views of one item_medicalinforecords row, looked up once per holder so each
         * bind only sets text and visibility.
         */
        private class Holder extends RecyclerView.ViewHolder{
            public LinearLayout llCommandTitle;
            public LinearLayout llLeft;
            public LinearLayout llRight;
            public TextView tvLeftVal;
            public TextView tvLeftName;
            public TextView tvRightVal;
            public TextView tvRightName;
            public TextView tvDate;
            public View viewButtom;
            public Holder(View itemView) {
                super(itemView);
                llCommandTitle = (LinearLayout) itemView.findViewById(R.id.ll_commhead);
                llLeft = (LinearLayout) itemView.findViewById(R.id.ll_left);
                llRight = (LinearLayout) itemView.findViewById(R.id.ll_right);
                tvLeftVal = (TextView) itemView.findViewById(R.id.tv_value_left);
                tvLeftName = (TextView) itemView.findViewById(R.id.tv_name_left);
                tvRightVal = (TextView) itemView.findViewById(R.id.tv_value_right);
                tvRightName = (TextView) itemView.findViewById(R.id.tv_name_right);
                tvDate = (TextView) itemView.findViewById(R.id.tv_date);
                viewButtom = itemView.findViewById(R.id.divider_buttom);
            }
        }
    }

}
