/*
 * Screen for editing the times of glucose monitoring alarms passed in through the ALARMS intent
 * extra, one row per alarm plus a describing footer. Tapping a row stores its holder and opens an
 * hour/minute picker. Scrolling the picker previews the time in that row. Confirming loads the
 * stored Alarm, sets the new time and sends it to the server through MineAPI.editAlarm. When the
 * edit_alarm response arrives, successResult stores the returned id and setAlarm schedules the
 * local alarm through MyAlarms. A row must be tapped before the picker callbacks run, and
 * onClickOk must run before the response.
 */
package com.welletix.area_patient.area_mine.alarm;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.area_patient.area_mine.MineAPI;
import com.welletix.area_patient.entity.Alarm;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.AlarmPOJO;
import com.ixrelor.database.AlarmDBService;
import com.ixrelor.util.PatientConst;
import com.ixrelor.widget.wheel.TwoSelectView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 编辑监测闹钟
 */

public class MonitorAlarmsActivity extends BaseSetMainContentViewActivity implements TwoSelectView.SelectTwoItemListener {

    public static final String ALARMS = "monitorAlarms";

    /**
     * Alarms from the intent; each becomes one row whose view is tagged with its MyAlarm.
     */
    ArrayList<MyAlarm> alarms;
    TwoSelectView hourminSelect;

    LinearLayout llMainAlarms;
    /**
     * Row of the last tapped alarm; set in onClick and read by both picker callbacks.
     */
    private AlarmItemHolder selectAlarmViewHolder;

    /**
     * Stored Alarm being edited; filled in onClickOk and read when the server answers.
     */
    private Alarm alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_monitor_alarms);
        setTitle("编辑血糖");
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> list1 = new ArrayList<String>();
        // Builds zero-padded hour (00 to 23) and minute (00 to 59) lists for the picker; for i = 5
        // the entry is "05".
        for (int i = 0; i < 60; i++) {
            String str;
            if (i < 10) {
                str = 0 + "" + i;
            } else {
                str = i + "";
            }
            if (i < 24) {
                list.add(str);
            }
            list1.add(str);
        }
        hourminSelect = new TwoSelectView(this, list, list1);
        hourminSelect.setUnlimit();
        hourminSelect.setListener(this);
        hourminSelect.setTitle("");

        llMainAlarms = (LinearLayout) findViewById(R.id.ll_alarms_monitors);
        try {
            // A failed cast falls back to an empty list, so only the footer is shown.
            this.alarms = (ArrayList<MyAlarm>) getIntent().getSerializableExtra(ALARMS);
        } catch (Exception e) {
            JkysLog.e("alarms", e.getStackTrace().toString());
            this.alarms = new ArrayList<>();
        }
        for (int i = 0; i < this.alarms.size(); i++) {
            View root = LayoutInflater.from(this).inflate(R.layout.item_time_alams, llMainAlarms, false);
            // Row clicks reach this activity's onClick, which reads the MyAlarm tag set in
            // viewBindingAlarm.
            root.setOnClickListener(this);
            AlarmItemHolder holder = new AlarmItemHolder(root);
            viewBindingAlarm(holder, this.alarms.get(i));
            llMainAlarms.addView(root);
        }

        // The footer goes after every alarm row and carries no tag, so onClick ignores it.
        View root = LayoutInflater.from(this).inflate(R.layout.item_monitor_describle, llMainAlarms, false);
        llMainAlarms.addView(root);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onScroll(TwoSelectView twsv, String data) {
        // Picker data comes as hour and minute joined by "/", so "07/30" shows as "07:30"; this
        // only previews, and nothing is sent until onClickOk.
        String value1 = data.split("/")[0];
        String value2 = data.split("/")[1];
        selectAlarmViewHolder.tvTime.setText(value1 + ":" + value2);
    }

    @Override
    public void successResult(Serializable result, String urlPath, int index, int c) {
        super.successResult(result, urlPath, index, c);

        if (urlPath.equals("api/alarm/1.0/edit_alarm")) {
            if (result instanceof AlarmPOJO) {
                AlarmPOJO response = (AlarmPOJO) result;
                // The id returned by the server replaces the alarm's id before it is looked up
                // locally.
                alarm.setId(response.getId());
                Alarm temp = AlarmDBService.getInstance(getApplicationContext()).find(alarm.getId());
                // The stored copy is only updated when it already exists; the local alarm is
                // scheduled either way.
                if (temp != null) {
                    AlarmDBService.getInstance(getApplicationContext()).update(alarm);
                    setAlarm();
                } else {
                    setAlarm();
                }
            }
        }
    }

    private void setAlarm() {
        MyAlarm myAlarm = new MyAlarm();

        // The first time entry is read as milliseconds and formatted to "HH:mm" in the device time
        // zone.
        String time = new SimpleDateFormat("HH:mm").format(new Date(alarm.getTime().get(0)));
        String[] timeArr = time.split(":");
        Calendar calendar = Calendar.getInstance();
        int hour = Integer.valueOf(timeArr[0]);
        int minute = Integer.valueOf(timeArr[1]);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        myAlarm.hour = hour;
        myAlarm.minutes = minute;
        myAlarm.alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        myAlarm.enabled = alarm.getAlarmStatus() > 0;
        myAlarm.silent = false;
        // id and alarmId both take the server id.
        myAlarm.id = alarm.getId();
        myAlarm.memberid = String.valueOf(BaseCommonUtil.getUid());
        myAlarm.aendtime = alarm.getRate();
        myAlarm.alarmId = alarm.getId();
        myAlarm.astarttime = time + " " + PatientConst.SYSTEM_MONITOR_ALARM_TYPE.get(alarm.getType());
        // Monitor alarms always repeat every day (all seven bits set).
        myAlarm.daysOfWeek = new MyAlarm.DaysOfWeek(127);
        myAlarm.type = alarm.getType();
        calendar.getTimeInMillis();
        // Today at the chosen hour and minute; seconds and milliseconds stay those of the current
        // moment.
        myAlarm.time = calendar.getTimeInMillis();
        MyAlarms.setAlarm(this, myAlarm);
    }

    // 绑定闹钟
    private void viewBindingAlarm(AlarmItemHolder holder, MyAlarm alarm) {


        holder.tvName.setText(PatientConst.SYSTEM_MONITOR_ALARM_TYPE.get(alarm.type));
        // astarttime is the time, a space and a label, so the part before the first space is the
        // time shown.
        holder.tvTime.setText(alarm.astarttime.split(" ")[0]);
        holder.root.setTag(alarm);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rl_alarm) {
            if (v.getTag() != null && v.getTag() instanceof MyAlarm) {
                // Wraps the tapped row to reach its text views; it is kept so the picker callbacks
                // write back into this row.
                AlarmItemHolder holder = new AlarmItemHolder(v);
                String temp = holder.tvTime.getText().toString();
                selectAlarmViewHolder = holder;
                try {
                    String temp1 = temp.split(":")[0];
                    String temp2 = temp.split(":")[1];
                    // The picker opens on the row's current time; text that does not parse opens
                    // it at 00:00.
                    hourminSelect.show(v, Integer.valueOf(Integer.parseInt(temp1)), Integer.valueOf(Integer.parseInt(temp2)));
                } catch (Exception e) {
                    e.printStackTrace();
                    hourminSelect.show(v, 0, 0);
                }
            }
        }
    }

    @Override
    public void onClickOk(TwoSelectView twsv, String data) {
        String value1 = data.split("/")[0];
        String value2 = data.split("/")[1];
        selectAlarmViewHolder.tvTime.setText(value1 + ":" + value2);
        MyAlarm alarm = (MyAlarm) selectAlarmViewHolder.root.getTag();
        // The stored Alarm is found by the row's server alarmId, and the row's enabled flag
        // becomes status 1 or 0.
        this.alarm = AlarmDBService.getInstance(getApplicationContext()).find(alarm.alarmId);
        this.alarm.setAlarmStatus(alarm.enabled ? 1 : 0);
        this.alarm.setOneTime(value1 + ":" + value2);
        // The answer arrives in successResult under the edit_alarm path.
        MineAPI.getInstance().editAlarm(this, this.alarm);
    }

    private static class AlarmItemHolder {
        public View root;
        public TextView tvName;
        public TextView tvTime;

        public AlarmItemHolder(View root) {
            this.root = root;
            tvName = (TextView) root.findViewById(R.id.tv_name);
            tvTime = (TextView) root.findViewById(R.id.tv_time);
        }
    }
}
