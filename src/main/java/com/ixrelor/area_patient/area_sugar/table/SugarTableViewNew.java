/*
 * Builds a blood-sugar table from a list of readings. The readings are sorted newest first and
 * grouped by local calendar day, and SugarDataUtil.addNull turns each day's group into rows of
 * cells. A ListView shows one date label per day, and a GridView shows every cell of every row,
 * flattened in day order. The two views stay aligned because each date label is made 35 dp tall
 * per row of its day. setData fills the shared fields that both adapters read, so it runs before
 * the adapters are built or refreshed.
 */
package com.ixrelor.area_patient.area_sugar.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.util.SugarDataUtil;
import com.ixrelor.widget.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.text.TextUtils;

/**
 * 血糖表格
 */
@SuppressLint("ViewConstructor")
public class SugarTableViewNew extends RelativeLayout {
    private SugarDataAdapter adapter;
    private double mHypoglycemiaValue = 3.9;
    /**
     * Day-key format: each reading's day string and every entry of dateStr come from it, using the
     * default time zone, so grouping is by local calendar day.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Maps a day key to that day's padded rows; ChartAdapter reads the row count from here to size
     * each date label.
     */
    private Map<String, List<SugarData[]>> sugarDataForGrid1;
    /**
     * Holds the rows of all listed days in dateStr order; SugarDataAdapter unrolls them cell by
     * cell into the grid.
     */
    private ArrayList<SugarData[]> sugardatasAll;
    private ListView lvChart;
    /**
     * Holds distinct non-empty day keys, newest first because the readings are sorted before
     * grouping.
     */
    private List<String> dateStr;
    private ChartAdapter chartAdapter;
    private final GridView gridView;
    private Context context;
    private List<SugarData> sugarDataList;
    private SugarDataAdapter sugarDataAdapter;
    /**
     * Maps a day key to that day's unpadded readings, kept newest first because they are appended
     * in sorted order.
     */
    private Map<String, List<SugarData>> sugarDataForGrid;

    /**
     * The caller's list is sorted in place, so its order changes. With no readings, sugardatasAll
     * is null and the grid gets no adapter here; resetData creates one later. ChartAdapter copes
     * with a null dateStr by reporting zero items.
     */
    public SugarTableViewNew(Context context, AttributeSet attrs, List<SugarData> sugarDatas) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_sugar_table_new, this);
        Collections.sort(sugarDatas, new SortByDate());
        sugarDataList = sugarDatas;
        setData(sugarDatas);
        lvChart = (ListView) findViewById(R.id.lv_chart);
        chartAdapter = new ChartAdapter(context, dateStr);
        lvChart.setAdapter(chartAdapter);
        chartAdapter.notifyDataSetChanged();
        gridView = (GridView) findViewById(R.id.gv_chart);
        if (sugardatasAll != null) {
            sugarDataAdapter = new SugarDataAdapter(sugardatasAll);
            gridView.setAdapter(sugarDataAdapter);
            sugarDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On null or empty input, all four derived fields are set to null so both adapters report zero
     * items. Otherwise the fields are rebuilt from scratch in three passes: day strings, then
     * per-day groups, then padded rows in date order.
     */
    private void setData(List<SugarData> sugarDatas) {
        if (sugarDatas == null || sugarDatas.size() == 0) {
            dateStr = null;
            sugarDataForGrid = null;
            sugarDataForGrid1 = null;
            sugardatasAll = null;
            return;
        }
        Collections.sort(sugarDatas, new SortByDate());
        sugarDataForGrid = new HashMap<String, List<SugarData>>();
        sugardatasAll = new ArrayList<SugarData[]>();
        dateStr = new ArrayList<>();

        try {
            // The newest reading's day is added first; the duplicate check in the loop keeps it
            // from being added twice.
            dateStr.add(simpleDateFormat.format(new Date(sugarDatas.get(0).getCollectTime())));

        } catch (Exception e) {
            e.printStackTrace();
        }
        for (SugarData sugarData : sugarDatas) {
            try {
                sugarData.setDay(simpleDateFormat.format(new Date(sugarData.getCollectTime())));

            } catch (Exception e) {
                // A reading whose time can't be formatted gets an empty day. It is still grouped
                // under the empty key, but it is never added to dateStr, so its rows never reach
                // the grid.
                sugarData.setDay("");
                e.printStackTrace();
            }
            sugarDataList.set(sugarDataList.indexOf(sugarData), sugarData);
            // This is a linear scan of every listed day for each reading, so the cost grows with
            // days times readings.
            boolean dayListed = false;
            for (String s : dateStr){
                if (s.equals(sugarData.getDay())){
                    dayListed = true;
                }
            }
            if (!dayListed)
                if (!TextUtils.isEmpty(sugarData.getDay()))
                    dateStr.add(sugarData.getDay());
            // The first reading of a day creates that day's list, and later ones append to it.
            List<SugarData> sds = sugarDataForGrid.get(sugarData.getDay());
            if (null == sds) {
                sds = new ArrayList<>();
            }
            sds.add(sugarData);
            sugarDataForGrid.put(sugarData.getDay(), sds);

        }

        // Pad each day's readings into grid rows and collect them in date order
        sugarDataForGrid1 = new HashMap<String, List<SugarData[]>>();
        if (sugarDataForGrid != null) {
            for (int i = 0; i < dateStr.size(); i++) {
                String key = dateStr.get(i);
                List<SugarData> sds = sugarDataForGrid.get(key);
                // Whatever addNull returns for a day is both stored for the label height and
                // appended to the global row list, so the label column and the grid count the same
                // rows.
                List<SugarData[]> lsd = SugarDataUtil.addNull(sds);
                sugarDataForGrid1.put(key, lsd);
                sugardatasAll.addAll(lsd);
            }
        }
    }

    /**
     * Runs the same pipeline as the constructor but reuses the adapters when they exist. The date
     * adapter is handed the new list, and the grid adapter copies the new rows in place. With an
     * empty list, both end up showing nothing.
     */
    public void resetData(List<SugarData> sugarDatas) {
        Collections.sort(sugarDatas, new SortByDate());
        sugarDataList = sugarDatas;
        setData(sugarDatas);
        if (chartAdapter == null) {
            chartAdapter = new ChartAdapter(context, dateStr);
            lvChart.setAdapter(chartAdapter);
            chartAdapter.notifyDataSetChanged();
        } else {
            chartAdapter.setData(dateStr);
            chartAdapter.notifyDataSetChanged();
        }

        if (sugarDataAdapter != null) {
            sugarDataAdapter.setItems(sugardatasAll);
            sugarDataAdapter.notifyDataSetChanged();
        } else {
            sugarDataAdapter = new SugarDataAdapter(sugardatasAll);
            gridView.setAdapter(sugarDataAdapter);
            sugarDataAdapter.notifyDataSetChanged();
        }
    }

    // Sorts by collect time, newest first
    class SortByDate implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            // A later time gives a negative result, so it sorts first. Equal times return 0, and
            // because Collections.sort is stable those readings keep their input order.
            SugarData s1 = (SugarData) lhs;
            SugarData s2 = (SugarData) rhs;
            if (s1.getCollectTime() < s2.getCollectTime())
                return 1;
            else if (s1.getCollectTime() - s2.getCollectTime() > 0)
                return -1;
            else
                return 0;
        }

    }

    /**
     * Adapter for the date labels. It keeps its own reference to the day list, so after the outer
     * setData replaces dateStr it must be given the new list through its own setData.
     */
    class ChartAdapter extends BaseAdapter {

        List<String> dateStr;
        Context context;

        public ChartAdapter(Context context, List<String> dateStr) {
            this.context = context;
            this.dateStr = dateStr;
        }

        @Override
        public int getCount() {
            return dateStr == null ? 0 : dateStr.size();
        }

        @Override
        public Object getItem(int position) {
            return dateStr == null ? null : dateStr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_table, null, false);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Drops the first five characters (the year and its dash) of the yyyy-MM-dd key
                // and turns the remaining dash into a dot. A key shorter than five characters
                // throws and is shown unchanged instead.
                holder.textView.setText(dateStr.get(position).substring(5).replace("-","."));
            }catch (Exception e)
            {
                holder.textView.setText(dateStr.get(position));
            }
            if (sugarDataForGrid1 != null && sugarDataForGrid1.get(dateStr.get(position)) != null 
            		&& sugarDataForGrid1.get(dateStr.get(position)).size() > 0) {
                // The label height is rows × 35 dp, so it spans that day's rows in the grid; for
                // example, 3 rows give 105 dp before conversion to pixels.
                int size = sugarDataForGrid1.get(dateStr.get(position)).size();
                LayoutParams layoutParams = (LayoutParams) holder.textView.getLayoutParams();
                //解决日期栏的对齐问题
                layoutParams.height = dp2px(size*35);

                holder.textView.setLayoutParams(layoutParams);
            }
            return convertView;
        }
        
        public int dp2px(int dp) {
            // Scales by the display density and truncates to int, so fractional pixels are
            // dropped.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, SugarTableViewNew.this.getContext().getResources().getDisplayMetrics());
            return px;
        }

        private class ViewHolder {
            TextView textView;
            MyGridView gridView;
            SugarDataAdapter dataAdapter;
        }

        public void setData(List<String> dateStr) {
            this.dateStr = dateStr;
        }
    }

    /**
     * Adapter for the grid cells. Each row array is unrolled in order into one flat list, so cells
     * appear row by row and a null element becomes an empty cell.
     */
    class SugarDataAdapter extends BaseAdapter {
        int red; // 血糖时间点的颜色
        int yellow;
        int blue;
        int purple;
        int gray;
        int green;

        @SuppressLint("SimpleDateFormat")
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd");
        List<SugarData> sd;

        public SugarDataAdapter() {
            red = SugarTableViewNew.this.getResources().getColor(com.welletix.jkysim.R.color.text_red);
            yellow = SugarTableViewNew.this.getResources().getColor(com.welletix.jkysim.R.color.text_yellow);
            blue = SugarTableViewNew.this.getResources().getColor(com.welletix.jkysim.R.color.text_blue);
            purple = SugarTableViewNew.this.getResources().getColor(com.welletix.jkysim.R.color.text_purple);
            gray = SugarTableViewNew.this.getResources().getColor(com.welletix.jkysim.R.color.text_gray);
            green = SugarTableViewNew.this.getResources().getColor(com.welletix.jkysim.R.color.text_green);
        }

        /**
         * A null list leaves sd null, which getCount reports as zero cells.
         */
        public SugarDataAdapter(List<SugarData[]> list) {
            if (list != null) {
                sd = new ArrayList<>();
                for (SugarData[] s : list) {
                    for (SugarData sddd : s) {
                        sd.add(sddd);
                    }
                }
            }

        }

        /**
         * Refills the existing list in place after clearing it, so the grid can be refreshed with
         * notifyDataSetChanged; a null list just empties it.
         */
        public void setItems(List<SugarData[]> list) {
            if (list != null) {
                if (sd == null) {
                    sd = new ArrayList<>();
                } else {
                    sd.clear();
                }
                for (SugarData[] s : list) {
                    for (SugarData sddd : s) {
                        sd.add(sddd);
                    }
                }
            } else {
                if (sd != null)
                    sd.clear();
            }
        }

        @Override
        public int getCount() {
            return sd == null ? 0 : sd.size();
        }

        @Override
        public Object getItem(int position) {
            return sd.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holer holer;
            if (convertView == null) {
                holer = new Holer();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sugar_chart, null);
                holer.textView = (TextView) convertView.findViewById(R.id.tv_sugar_chart);
                holer.gridLine = convertView.findViewById(R.id.grid_line);
                holer.textView.setTextSize(15);
                convertView.setTag(holer);
            } else {
                holer = (Holer) convertView.getTag();
            }
            holer.textView.setTextSize(15);
            int index = position;
            SugarData sugarData = null;
            // Cells alternate by flat position, even ones on bg_blue and odd ones on white;
            // positions outside sd keep their old background and are left blank below.
            if (index < sd.size() && index >= 0) {
                sugarData = sd.get(index);
                if (index % 2 == 0)
                    holer.textView.setBackgroundResource(com.welletix.jkysim.R.color.bg_blue);
                else
                    holer.textView.setBackgroundResource(com.welletix.imappend.R.color.white);
            }
            if (sugarData != null) {
                // SugarDataUtil picks the text colour from the reading; only the number formatting
                // happens here.
                SugarDataUtil.setSugarTextColor(context, sugarData, holer.textView);
                double value = sugarData.getValue();
                // Values above zero are shown with one decimal in the default locale (for example,
                // 5.63 becomes 5.6). Zero or negative values and padding cells are blank.
                if (value > 0) {
                    String str = String.format("%.1f", sugarData.getValue());
                    holer.textView.setText(str);
                } else
                    holer.textView.setText("");
            } else {
                holer.textView.setText("");
            }

            return convertView;
        }

        class Holer {
            TextView textView;
            View gridLine;
        }
    }
}
