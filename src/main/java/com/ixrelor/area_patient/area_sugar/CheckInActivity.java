/*
 * Shows a month grid of daily check-ins and submits today's check-in when opened. onCreate records
 * today's day of month, shows a loading dialog and calls CheckinManager.checkin with this activity
 * as receiver. The CheckinPOJO reply arrives in onResponse, which hides the dialog and, on
 * success, attaches a fresh CheckInAdapter over the returned list. The grid is indexed by day
 * minus one, so day 1 is position 0.
 */
package com.ixrelor.area_patient.area_sugar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;

import java.util.Calendar;
import java.util.List;

public class CheckInActivity extends BaseActivity {

    /**
     * Day of month from initToday, 1 to 31, used as a 1-based index into the grid.
     */
    private int today;
    /**
     * Replaced on every successful response; the adapter reads this field directly, so it must be
     * set before the adapter is attached.
     */
    private List<CheckinPOJO.Checkins> checkins;
    private CheckInAdapter adapter;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_checkin);
        setTitle("每日签到");
        gridView = (GridView) findViewById(R.id.gv_checkin);
        initToday();


        // sign in for today
        showLoadDialog();
        CheckinManager checkinManager = CheckinManager.getInstance(this);
        checkinManager.checkin(this, 8);

    }

    class CheckInAdapter extends BaseAdapter {
        /**
         * Belongs to one adapter instance, so each new response lets the toast show once more.
         */
        private boolean todayToastShown;

        @Override
        public int getCount() {
            return checkins.size();
        }

        @Override
        public Object getItem(int position) {
            return checkins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_checkin, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_checkin);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CheckinPOJO.Checkins checkin = checkins.get(position);
            // Status 0 and -1 both draw the unchecked icon; any other value sets no image, so a
            // recycled cell keeps what it showed before.
            switch (checkin.getStatus()) {
                case 0:
                    holder.icon.setImageResource(R.drawable.icon_not_checkin);
                    break;
                case 1:
                    holder.icon.setImageResource(R.drawable.icon_checkin);
                    // Day 12 maps to position 11; the flag stops the toast repeating when the grid
                    // binds this cell again.
                    if (position == today - 1 && !todayToastShown) { // sign in today successful
                        todayToastShown = true;
                        Toast("今日已签到");
                    }
                    break;

                case -1:
                    holder.icon.setImageResource(R.drawable.icon_not_checkin);
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
        }
    }

    @Override
    public void onResponse(Object response, String taskId, boolean rawData) {
        super.onResponse(response, taskId, rawData);
        if (response instanceof CheckinPOJO) {
            hideLoadDialog();
            CheckinPOJO checkinPOJO = (CheckinPOJO) response;
            if (checkinPOJO.isResultSuccess()) {
                checkins = checkinPOJO.getCheckIns();
                adapter = new CheckInAdapter();
                gridView.setAdapter(adapter);
                // Unless the response code is 2220, today's reward text is toasted; this reads
                // index today - 1, so the list needs at least today entries (day 31 reads index
                // 30).
                if (2220 != checkinPOJO.getCode()){
                    Toast(checkins.get(today - 1).getReward());
                }
            }
        }
    }

    private void initToday() {
        Calendar c = Calendar.getInstance();
        today = c.get(Calendar.DATE);
    }
}
