/*
 * Shows the glucose readings of one imported Bluetooth record, passed in as the "btRecord" intent
 * extra. onCreate loads the record's readings from BluetoothSugarDBService by record id and binds
 * them to the ListView through the inner adapter. It then builds the title line from the record's
 * time string. It also overrides the colour thresholds with values from OpenActionUtil. The
 * adapter reads lowestValue and highest_afterValue from the enclosing activity each time it draws
 * a row, and it adds a day header wherever the date changes between neighbouring readings.
 */
package com.dorsafen.area_sugar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.area_patient.entity.BtRecord;
import com.welletix.data.BtSugarRelation;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.tool.SugarDataUtil;
import com.ixrelor.database.BluetoothSugarDBService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BtRecordListActivity extends BaseSetMainContentViewActivity {
    /**
     * Defaults that apply when OpenActionUtil.find returns null for the matching key; onCreate
     * overwrites them with the stored values.
     */
    private float lowestValue = 4.4f;
    private float highest_beforValue = 7.0f;
    private float highest_afterValue = 10.0f;

    private String lowest;
    private String highest_befor;
    private String highest_after;
    private SimpleDateFormat simpleDay2 = new SimpleDateFormat("yyyy年MM月dd日");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, btRecord stays null, so no adapter is set and the title is
        // left as inflated.
        btRecord = (BtRecord) getIntent().getSerializableExtra("btRecord");
        setMainContentView(R.layout.activity_bt_record_list);
        mLvRecord = (ListView) findViewById(R.id.lv_record);
        mTvTitleTime = (TextView) findViewById(R.id.tv_title_time);
        if (btRecord != null) {
            initData();
            try {
                // The time string is split on '-' and the third part is cut at the first space, so
                // "a-b-c rest" becomes "a年b月c日导入，记录N条". A string with fewer than three '-' parts
                // throws, and the catch blanks the title.
                String [] t = btRecord.getTime().split("-");
                mTvTitleTime.setText(t[0] + "年" + t[1] + "月" + t[2].split(" ")[0] + "日导入，记录"+btRecord.getItem()+"条");
            } catch (Exception e) {
                mTvTitleTime.setText("");
                e.printStackTrace();
            }
        }

        lowest=OpenActionUtil.find("sugar_lowest");
        highest_befor=OpenActionUtil.find("sugar_highest_befor_eat");
        highest_after=OpenActionUtil.find("sugar_highest_after_eat");

        // Each stored threshold must parse as a float; Float.valueOf is not guarded here.
        if (lowest!=null) {
            lowestValue = Float.valueOf(lowest);
        }
        if (highest_befor!=null){
            highest_beforValue = Float.valueOf(highest_befor);

        }
        if (highest_after!=null){
            highest_afterValue = Float.valueOf(highest_after);
        }

        setTitle("记录详情");
    }


    private BtRecord btRecord;
    private TextView mTvTitleTime;
    private ListView mLvRecord;

    private BtSugarRelationAdapter btSugarRelationAdapter;

    /**
     * Queries by the record's _id turned into a string. A null result leaves the ListView with no
     * adapter, so the list shows nothing.
     */
    private void initData() {
        List<BtSugarRelation> btSugarRelationList = com.ixrelor.database.BluetoothSugarDBService.getInstance(context).getBtRecordList("" + btRecord.get_id());
        if (btSugarRelationList != null) {
            btSugarRelationAdapter = new BtSugarRelationAdapter(context, btSugarRelationList);
            mLvRecord.setAdapter(btSugarRelationAdapter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-import-history-detail");
    }

    /**
     * Binds readings in list order. The day header depends only on the previous element, so one
     * header per day appears only when the list is grouped by date.
     */
    public class BtSugarRelationAdapter extends BaseAdapter {
        private Context context;
        private List<BtSugarRelation> datas;
        private SimpleDateFormat simpleMinute = new SimpleDateFormat("HH : mm");
        private SimpleDateFormat simpleDay = new SimpleDateFormat("yyyy-MM-dd");
        private String nowDay;
        private Map<String, String> dayMap = new HashMap<>();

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View holder pattern: child views are looked up once when a row is inflated and are
            // then kept in the row's tag for recycled rows.
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bt_record, null);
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
            if (btSugarRelation != null) {

                float value=btSugarRelation.getValue();

                holder.mTvValue.setText("" + value);
                // Only lowestValue and highest_afterValue decide the colour. With the defaults 4.4
                // and 10.0, a value of 3.9 gets text_f1100e, 11.2 gets text_f27e0d, and 7.5 gets
                // text_1fd63c.
                if (value < lowestValue) {
                    holder.mTvValue.setTextColor(context.getResources().getColor(R.color.text_f1100e));
                } else if (value >highest_afterValue) {
                    holder.mTvValue.setTextColor(context.getResources().getColor(R.color.text_f27e0d));
                } else {
                    holder.mTvValue.setTextColor(context.getResources().getColor(R.color.text_1fd63c));
                }
                long btSugarRelationTime = btSugarRelation.getTime();
                String nowDay = simpleDay.format(new Date(btSugarRelationTime));
                // Recycled rows keep their old visibility, so every branch sets it. If the
                // previous reading formats to the same "yyyy-MM-dd", the header is hidden;
                // otherwise it shows the new day with the divider.
                if (position > 0) {
                    String preDay = simpleDay.format(new Date(datas.get(position - 1).getTime()));
                    if (nowDay.equals(preDay)) {
                        holder.mLltDay.setVisibility(View.GONE);
                    } else {
                        holder.mTvDay.setText(nowDay);
                        holder.mTvHeaderDivider.setVisibility(View.VISIBLE);
                        holder.mLltDay.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The first row always shows its day header, but without the divider above it.
                    holder.mTvDay.setText(nowDay);
                    holder.mLltDay.setVisibility(View.VISIBLE);
                    holder.mTvHeaderDivider.setVisibility(View.GONE);
                    holder.mLltDay.setVisibility(View.VISIBLE);
                }
                // Formats as "HH : mm ( label )". The label is looked up in COLLECTINGTIME_MAP by
                // the collecting time as a string, so a code that is not in the map shows as
                // "null".
                holder.mTvTime.setText(simpleMinute.format(new Date(btSugarRelationTime)) + " ( " + SugarDataUtil.COLLECTINGTIME_MAP.get("" + btSugarRelation.getCollectingTime()) + " )");
            }

            return convertView;
        }

        /**
         * Replaces the whole backing list and asks the ListView to redraw.
         */
        public void setData(List<BtSugarRelation> btSugarRelationList) {
            this.datas = btSugarRelationList;
            notifyDataSetChanged();
        }

        class Holder {
            TextView mTvDay;
            LinearLayout mLltDay;
            View mTvHeaderDivider;
            TextView mTvTime;
            TextView mTvValue;
        }
    }
}
