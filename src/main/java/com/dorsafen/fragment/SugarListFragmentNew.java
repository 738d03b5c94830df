/*
 * Shows a paged list of blood sugar records. The fragment asks the API for one page at a time and
 * also receives the responses. onViewCreated requests page 1 and subscribes to EventBus. Load-more
 * raises pageno, while refresh and change events go back to page 1 through resetPage.
 * successResult merges each page into datas, which the inner adapter holds as the same list
 * object, and uiAdjustment turns load-more off once a short page marks the end. Each row groups
 * records by day, shows a source icon, can open a remark overlay, and can start an editing screen
 * found by class name.
 */
package com.dorsafen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.model.HomeMiddleData;
import com.dorsafen.model.SugarData;
import com.dorsafen.model.SugarListDataV2;
import com.dorsafen.tool.DiabeteSugarStateUtil;
import com.dorsafen.tool.SugarDataUtil;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Function: 血糖列表页
 */

public class SugarListFragmentNew extends BaseFragment implements XListView.IXListViewListener, GWResponseListener {

    public static final int UPDATE = 1000;
    public static final int DELETE = 1001;

    private SimpleDateFormat simpleDay2 = new SimpleDateFormat("yyyy年MM月dd日");
    //备注弹层
    private View remarkMain;
    /**
     * The overlay's inner panel; its own click listener stops taps on it from closing the overlay.
     */
    private View remarkContent;
    private TextView tvRemarkTitle;
    private TextView tvSugarval;
    private TextView tvRemark;
    private LinearLayout mLltLitleTime;
    private PopupWindow window;
    /**
     * The page most recently requested. onLoadMore raises it, errorResult lowers it again, and
     * resetPage sets it back to 1.
     */
    private int pageno = 1;
    private int lastItem = 0;
    /**
     * Set once a page comes back shorter than pageSize; only resetPage clears it.
     */
    private boolean isEnd = false;
    /**
     * A page with fewer rows than this counts as the last one.
     */
    private int pageSize = 20;
    //记录血糖列表
    private List<SugarListDataV2.SugardataBean> datas;
    private SugarData sugarData;
    private XListView mLvRecord;
    private TextView tvtv;
    private View noItemview;
    /**
     * Built on the first list response after each view creation, then reused through setData.
     */
    private BtSugarRelationAdapter btSugarRelationAdapter;

    private int index = -1;
    ArrayList<String> keycodes;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private CommonDialog deleteDialoge;
    private boolean isGestational;


    //初始化数据
    private void initData(int pageno){
        // The fragment passes itself as the listener, so the page arrives in successResult or
        // errorResult, which match it by API name.
        MedicalApiManager.getInstance().getBloodSugarListV2(this,pageno);
    }
    /**重置页面，在刷新和血糖增删改之后需要*/
    private void resetPage() {
        // Clearing isEnd lets a list that had reached its end load more again after a change.
        pageno = 1;
        lastItem = 0;
        isEnd = false;
        // The rows stay on the list until page 1 arrives; successResult clears them then.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        initData(pageno);
    }

    @Override
    public void errorResult(Serializable resObj, String apiName, int errorCode, int currTime) {
        super.errorResult(resObj, apiName, errorCode, currTime);
        if (apiName.equals("api/bloodsugar/2.0/md_sugars_bloodsugar_list")) {
            // A failed page is taken back, so the next load-more asks for it again.
            if (pageno > 1) {
                // Example: onLoadMore moved pageno to 3 and page 3 fails, so pageno drops back to
                // 2 and the next onLoadMore asks for page 3 again. Page 1 is never lowered.
                pageno--;
            }
            mLvRecord.stopLoadMore();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results reaching a hidden instance are ignored, because the parent forwards results to
        // both tabs.
        if (isHidden()){
            return;
        }
        // Only this pair of request and result codes leads to a save message.
        if (requestCode == 10011 && resultCode == 10001){
            Toast("保存成功");
            return;
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        View vi = inflater.inflate(R.layout.fragment_bt_record_list, null);
        return vi;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isGestational = DiabeteSugarStateUtil.isshow11();
        remarkMain = view.findViewById(R.id.remark_main);
        remarkContent = view.findViewById(R.id.remark_content);
        // Tapping the dimmed area outside the panel hides the remark overlay.
        remarkMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkMain.setVisibility(View.GONE);
            }
        });
        // 拦截内容区点击，避免关闭弹层
        remarkContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvRemarkTitle = (TextView) view.findViewById(R.id.tv_sugar_main);
        tvSugarval = (TextView) view.findViewById(R.id.tv_sugarval);
        tvRemark = (TextView) view.findViewById(R.id.tv_remark);

        mLvRecord = (XListView) view.findViewById(R.id.lv_record);
        // A view made again gets its own adapter from the next list response.
        btSugarRelationAdapter = null;
        mLvRecord.setXListViewListener(this);
        // Pull-to-refresh and the header are switched off, so load-more is the only paging
        // gesture, and uiAdjustment turns it on or off.
        mLvRecord.setPullRefreshEnable(false);
        mLvRecord.setHeaderGone();
        mLvRecord.setHeadViewAlwaysGone();
        tvtv = (TextView) view.findViewById(R.id.tvtv);
        noItemview = view.findViewById(R.id.rlt_no_data);
        tvtv.setText("没有历史血糖数据");

        // Asks for the current pageno, which is 1 on a fresh instance.
        initData(pageno);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onViewCreated. Without it, a recreated view would register
        // the same subscriber again, which EventBus rejects with an exception.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because resetPage and the later list updates change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SugarDataChangeEvent event) {
        // With no update bean and no positive delete id, the whole list reloads. An updated or
        // deleted row may sit on any page already shown, so the list reloads from page 1 too.
        if (event.getUpdateBean() == null && event.getDeleteid() <= 0) {
            resetPage();
            return;
        } else {
            resetPage();
        }
    }

    @Override
    public void onLoadMore() {
        // pageno rises before the request, and errorResult undoes this if the request fails.
        pageno++;
        initData(pageno);
    }

    @Override
    public void onRefresh() {
        resetPage();
    }

    //查询血糖数据
    @Override
    public void successResult(Serializable result, String apiName, int errorCode, int currTime) {
        super.successResult(result, apiName, errorCode, currTime);
        // Responses are routed by API name. Any other successful API falls to the delete branch
        // below.
        if (apiName.equals("api/bloodsugar/2.0/md_sugars_bloodsugar_list")) {
            SugarListDataV2 sugarListData = (SugarListDataV2) result;
            if (sugarListData != null) {
                List<SugarListDataV2.SugardataBean> listDatas = sugarListData.getList();
                if (listDatas != null) {
                    // isEnd is judged on the raw page size, before any rows are filtered. Example:
                    // with pageSize 20, a page of 7 rows sets isEnd even if some of them are
                    // dropped below.
                    if (listDatas.size() < pageSize) {
                        isEnd = true;
                    }
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }
                    // On page 1 the rows kept by resetPage are replaced only now, so the old list
                    // stays on screen until new data exists.
                    if (pageno == 1) {
                        datas.clear();
                    }
                    for (SugarListDataV2.SugardataBean listData : listDatas) {
                        // contains relies on the bean's equals to skip records already listed. A
                        // value of 0.1 or less is dropped, for example 0.0.
                        if (!datas.contains(listData)) {
                            if (listData.getValue() > 0.1f)
                                datas.add(listData);
                        }
                    }
                    // The adapter is created once per view and holds the same list object as datas.
                    if (btSugarRelationAdapter == null) {
                        btSugarRelationAdapter = new BtSugarRelationAdapter(context, datas);
                        mLvRecord.setAdapter(btSugarRelationAdapter);
                    } else {
                        // datas is already the adapter's list, so this call only notifies the list
                        // and updates the empty-state view.
                        btSugarRelationAdapter.setData(datas);
                    }
                }
                // Runs for any non-null response, even one with a null list, so the refresh and
                // load-more spinners are always stopped.
                uiAdjustment(isEnd);
            }
        } else {
            //删除
            hideLoadDialog();
            // Removes the row at deleteIndex, then sets it to -1 so that a repeated response
            // removes nothing. An index outside the list throws, and the catch only prints it.
            try {
                if (deleteIndex != -1) {
                    datas.remove(deleteIndex);
                    deleteIndex = -1;
                    btSugarRelationAdapter.setData(datas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws rows from the list it is given. It keeps that list object rather than a copy, so
     * addData and cleanList change the fragment's datas as well when both refer to the same list.
     */
    public class BtSugarRelationAdapter extends BaseAdapter {
        private Context context;
        private List<SugarListDataV2.SugardataBean> datas;
        private SimpleDateFormat simpleDay = new SimpleDateFormat("yyyy-MM-dd");

        public BtSugarRelationAdapter(Context context, List<SugarListDataV2.SugardataBean> datas) {
            super();
            this.context = context;
            setData(datas);
        }

        public void addData(List<SugarListDataV2.SugardataBean> datas) {
            if (this.datas != null) {
                this.datas.addAll(datas);
                notifyDataSetChanged();
            }
        }

        public void cleanList() {
            if (null != this.datas) {
                this.datas.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // A null list throws here, so setData must receive a list before the view asks for a
            // count.
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Holder holder;

            // Row views are recycled; the Holder stored in the tag avoids repeated findViewById
            // calls.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.item_sugarlist_new_withicon,
                        null);

                holder = new Holder();
                holder.mLltDay = (LinearLayout) convertView.findViewById(R.id.rl_day);//日期
                holder.mTvDay = (TextView) convertView.findViewById(R.id.tv_day);//日期
                holder.mLltRightArrow = convertView.findViewById(R.id.llt_right_arrow);//箭头
                holder.mIvTime = (ImageView) convertView.findViewById(R.id.iv_time);//来源图标
                holder.mTvMonitor = (TextView) convertView.findViewById(R.id.tv_sugarmodel);//血糖测量时间
                holder.mTvValue = (TextView) convertView.findViewById(R.id.tv_value);//血糖结果
                holder.mSeeRemark = convertView.findViewById(R.id.tv_seeremark);//备注文本


                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            // Reset on each bind because the view may be a recycled row.
            holder.mIvTime.setVisibility(View.VISIBLE);
            final SugarListDataV2.SugardataBean sugarData = datas.get(position);

            if (sugarData != null) {
                float value = sugarData.getValue();
                holder.mTvValue.setText(value + "");
                holder.mTvValue.setTextColor(SugarDataUtil.getSugarColor(sugarData));//血糖数值

                //展示日期
                long time4percent = sugarData.getCollectTime();// 采集血糖时间
                String collectTimeText = simpleDay.format(time4percent);

                // A day header appears only when the day differs from the previous row's day.
                // Example: two rows collected on the same day show the header only above the
                // first.
                if (position > 0) {
                    long time4pre = datas.get(position - 1).getCollectTime();
                    String preDayText = simpleDay.format(time4pre);
                    boolean sameDay = collectTimeText.equals(preDayText);
                    if (sameDay) {
                        holder.mLltDay.setVisibility(View.GONE);
                    } else {
                        holder.mTvDay.setText(collectTimeText);
                        holder.mLltDay.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.mTvDay.setText(collectTimeText);
                    holder.mLltDay.setVisibility(View.VISIBLE);
                }

                //血糖来源
                if (sugarData.getSource() == 3) {// 手工
                    holder.mIvTime.setImageResource(R.drawable.source_manual);
                } else if (sugarData.getSource() == 1) {// 设备
                    holder.mIvTime.setImageResource(R.drawable.source_device);
                } else if (sugarData.getSource() == 10) {// 医院
                    holder.mIvTime.setImageResource(R.drawable.source_hospital);
                }

                //血糖备注
                if (!TextUtils.isEmpty(sugarData.getNote())) {
                    holder.mSeeRemark.setVisibility(View.VISIBLE);
                    // The click fills the fragment's overlay fields from this record and then
                    // shows the overlay.
                    holder.mSeeRemark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String s = SugarDataUtil.COLLECTINGTIME_MAP.get(sugarData.getPeriod() + "");
                            // The title joins the collection date and time with the period label
                            // taken from COLLECTINGTIME_MAP.
                            String titleDes = new SimpleDateFormat("yyyy-MM-dd  HH:mm  ").format(sugarData.getCollectTime()) + s + "血糖";
                            tvRemarkTitle.setText(titleDes);
                            tvSugarval.setText(String.format("%.1f", sugarData.getValue()));
                            tvSugarval.setTextColor(SugarDataUtil.getSugarColor(sugarData));
                            tvRemark.setText("备注:" + "\n" + sugarData.getNote());
                            remarkMain.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    holder.mSeeRemark.setVisibility(View.GONE);
                }


                //修改箭头监听
                holder.mLltRightArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent=null;
                        try {
                            intent = new Intent(getContext(), Class.forName("com.dorsafen.area_sugar.SugarActivity"));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        LogController.insertLog("event-short-glucose");

                        HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity sugarsEntity=new HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity();
                        sugarsEntity.setMonitorPoint(SugarDataUtil.periodInt2String(sugarData.getPeriod()));
                        sugarsEntity.setDateTime(sugarData.getCollectTime());
                        sugarsEntity.setRemark(sugarData.getNote());
                        sugarsEntity.setId(sugarData.getId());
                        sugarsEntity.setValue(sugarData.getValue());
                        sugarsEntity.setSource(SugarDataUtil.getSourceStrFromSourceCode(sugarData.getSource()));
                        intent.putExtra("monitorPoint",sugarsEntity.getMonitorPoint());
                        intent.putExtra("meal",sugarsEntity);
                        getContext().startActivity(intent);

                    }
                });

                // The period is turned into a string and used as the map key to look up the label.
                String s = SugarDataUtil.COLLECTINGTIME_MAP.get(sugarData.getPeriod() + "");
                holder.mTvMonitor.setText(s);

                String timeToDay = "";
                // Only period 99 adds a time. Example: a record at 08:30 shows its label followed
                // by " 08:30 ", while any other period adds a single space.
                if (sugarData.getPeriod() == 99) {//随机
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time4percent);
                    timeToDay = new SimpleDateFormat("HH:mm ").format(calendar.getTime());
                }
                holder.mTvMonitor.append(" " + timeToDay);

            }
            return convertView;
        }

        /**
         * Replaces the list, redraws it, and shows the fragment's no-data view when the list is
         * null or empty.
         */
        public void setData(List<SugarListDataV2.SugardataBean> datas) {
            this.datas = datas;
            notifyDataSetChanged();
            if (datas != null && datas.size() > 0) {
                noItemview.setVisibility(View.GONE);
            } else {
                noItemview.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Caches the row's child views so a recycled row can be rebound without looking them up
         * again.
         */
        class Holder {
            LinearLayout mLltDay;
            TextView mTvDay;
            View mLltRightArrow;
            ImageView mIvTime;
            TextView mTvMonitor;
            TextView mTvValue;
            View mSeeRemark;
        }

    }

    /**
     * b true means the last page has arrived: the footer is hidden and load-more is off. Either
     * way the spinners stop, the list becomes visible and the refresh time is set to now.
     */
    public void uiAdjustment(boolean b) {
        if (b) {
            mLvRecord.setFooterGone();
            mLvRecord.setPullLoadEnable(false);
            mLvRecord.setFooterDividersEnabled(false);
        } else {
            mLvRecord.setFooterVisable();
            mLvRecord.setPullLoadEnable(true);
            mLvRecord.setFooterDividersEnabled(true);
        }
        mLvRecord.stopRefresh();
        mLvRecord.stopLoadMore();
        mLvRecord.setVisibility(View.VISIBLE);
        mLvRecord.setRefreshTime(DB_TIMESTAMP_Format.format(new Date()));

    }

    /**
     * The row removed by the delete branch of successResult; -1 means there is nothing to remove.
     */
    private int deleteIndex = 0;

}
