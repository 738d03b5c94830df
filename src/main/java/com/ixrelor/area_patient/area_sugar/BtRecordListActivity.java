/*
 * Shows the readings of one meter import. onCreate reads the BtRecord passed in the intent, loads
 * that record's readings from the Bluetooth sugar database by its id, and binds them to the list
 * through the inner adapter. The header text is built from the record's time string and item
 * count. Glucose limits are read from the key-value store, with the field defaults kept when none
 * is stored. The adapter colours each reading against these limits and groups rows under a date
 * header whenever the day changes from the row above.
 */
package com.ixrelor.area_patient.area_sugar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.data.BtSugarRelation;
import com.welletix.database.BluetoothSugarDBService;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.area_patient.entity.BtRecord;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.util.SugarDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BtRecordListActivity extends BaseSetMainContentViewActivity {

    private ListView mLvRecord;
    /**
     * Set only from the intent extra; when it is absent, neither the list nor the header text is
     * filled.
     */
    private BtRecord btRecord;
    private TextView mTvTitleTime;
    private KeyValueDBService dbService;
    /**
     * Raw limit strings as stored; null means no value was saved, so the float default below stays
     * in use.
     */
    private String lowest;
    private String highest_befor;
    private String highest_after;
    /**
     * Defaults used unless a stored limit replaces them in onCreate; the adapter reads these
     * fields each time it binds a row, not when it is created.
     */
    private float lowestValue = 4.4f;
    private float highest_beforValue = 7.0f;
    private float highest_afterValue = 10.0f;
    private BtSugarRelationAdapter btSugarRelationAdapter;
    private SimpleDateFormat simpleDay2=new SimpleDateFormat("yyyy年MM月dd日");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btRecord = (BtRecord) getIntent().getSerializableExtra("btRecord");
        setMainContentView(R.layout.activity_bt_record_list);
        mLvRecord = (ListView) findViewById(R.id.lv_record);
        mTvTitleTime = (TextView) findViewById(R.id.tv_title_time);
        if(btRecord!=null){
            initData();
            try{
                // Expects a time string of year, month and day joined by '-', then a space and a
                // clock part. Splitting on '-' yields year, month and a day part whose text before
                // the space is the day. Any other shape throws inside the try and leaves the
                // header empty.
                String[] time = btRecord.getTime().split("-");
                mTvTitleTime.setText(time[0]+"年"+time[1]+"月"+time[2].split(" ")[0]+"日"+"导入，记录"+btRecord.getItem()+"条");
            }catch (Exception e){
                mTvTitleTime.setText("");
                e.printStackTrace();
            }
        }

        dbService = KeyValueDBService.getInstance();

        lowest = dbService.findValue("sugar_lowest");
        highest_befor = dbService.findValue("sugar_highest_befor_eat");
        highest_after = dbService.findValue("sugar_highest_after_eat");

        // A stored value that is not a number makes Float.valueOf throw NumberFormatException,
        // which nothing here catches.
        if (lowest != null) {
            lowestValue = Float.valueOf(lowest);
        }
        if (highest_befor != null) {
            highest_beforValue = Float.valueOf(highest_befor);
        }
        if (highest_after != null) {
            highest_afterValue = Float.valueOf(highest_after);
        }

        setTitle("记录详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-import-history-detail");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initData() {
        // Readings are looked up by the record's id turned into a string; if the service returns
        // null, no adapter is set and the list stays empty.
        List<BtSugarRelation> datas = BluetoothSugarDBService.getInstance(context).getBtRecordList(btRecord.get_id()+"");
        if(datas!=null){
            btSugarRelationAdapter = new BtSugarRelationAdapter(context, datas);
            mLvRecord.setAdapter(btSugarRelationAdapter);
        }
    }

    /**
     * Binds readings in list order and depends on that order, because each row's date header is
     * decided by comparing its day only with the day of the row before it.
     */
    public class BtSugarRelationAdapter extends BaseAdapter {

        private Context context;
        private SimpleDateFormat simpleMinute =new SimpleDateFormat("HH : mm");
        private SimpleDateFormat simpleDay = new SimpleDateFormat("yyyy-MM-dd");
        private Map<String, String> dayMap = new HashMap<String, String>();
        private String nowDay;
        private List<BtSugarRelation> datas;

        public BtSugarRelationAdapter(Context context, List<BtSugarRelation> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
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

        public void setData(List<BtSugarRelation> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so each branch below sets the header's visibility explicitly
            // instead of relying on the state the view had when it was inflated.
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bt_record,
                        null);
                holder = new Holder();
                holder.mLltDay = (LinearLayout) convertView.findViewById(R.id.llt_day);
                holder.mTvDay = (TextView) convertView.findViewById(R.id.tv_day);
                holder.mTvHeaderDivider = convertView.findViewById(R.id.header_divider);
                holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.mTvValue = (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            BtSugarRelation btSugarRelation = datas.get(position);
            if(btSugarRelation!=null){
                float value = btSugarRelation.getValue();
                holder.mTvValue.setText(""+value);
                // The colour depends only on the low limit and the after-meal limit. With the
                // defaults 4.4 and 10.0, a reading of 3.9 takes the low colour, 12.0 the high
                // colour, and 7.5 the in-range colour.
                if(value<lowestValue){
                    holder.mTvValue.setTextColor(context.getResources().getColor(com.welletix.jkysim.R.color.text_f1100e));
                }else if(value>highest_afterValue){
                    holder.mTvValue.setTextColor(context.getResources().getColor(com.welletix.jkysim.R.color.text_f27e0d));
                }else{
                    holder.mTvValue.setTextColor(context.getResources().getColor(com.welletix.jkysim.R.color.text_1fd63c));
                }
                long dayValue = btSugarRelation.getTime();
                String day = simpleDay.format(new Date(dayValue));
                // A row shows the day header only when its day differs from the row above. For
                // example, rows at 08:00 and 20:00 on one day followed by a row on the next day
                // show headers on the first and third rows only.
                if(position>0){
                    long dayValueLast = datas.get(position-1).getTime();
                    String dayLast = simpleDay.format(new Date(dayValueLast));
                    if(day.equals(dayLast)){
                        holder.mLltDay.setVisibility(View.GONE);
                    }else{
                        holder.mTvDay.setText(day);
                        holder.mTvHeaderDivider.setVisibility(View.VISIBLE);
                        holder.mLltDay.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.mTvDay.setText(day);
                    holder.mLltDay.setVisibility(View.VISIBLE);
                    holder.mTvHeaderDivider.setVisibility(View.GONE);
                    holder.mLltDay.setVisibility(View.VISIBLE);
                }

                // Shows the time of day and then the collecting-time label, looked up in the map
                // by the numeric code turned into a string key.
                holder.mTvTime.setText(simpleMinute.format(new Date(dayValue))+" ( "+SugarDataUtil.COLLECTINGTIME_MAP.get(""+btSugarRelation.getCollectingTime())+" )");
            }
            return convertView;
        }

        class Holder {
            LinearLayout mLltDay;
            TextView mTvDay;
            View mTvHeaderDivider;
            TextView mTvTime;
            TextView mTvValue;
        }
    }
}
