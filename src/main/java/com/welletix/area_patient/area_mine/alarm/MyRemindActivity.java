/*
 * Shows the user's reminder alarms in three groups and keeps the device's alarm store in step with
 * the server's alarm list. Each resume requests the list. Its response writes the server alarms
 * into AlarmDBService and the MyAlarms store. initData then reads the store back, deletes entries
 * the server no longer reports, and splits the rest into monitoring, add-meal and custom lists.
 * The monitoring group is switched as a whole through switch_alarm, while custom rows are edited,
 * toggled or deleted one at a time through RemindAdapter. successResult routes each response by
 * its API path, and a loading dialog shown before a request is hidden when its response arrives.
 */
package com.welletix.area_patient.area_mine.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.action.NetworkActionUtil;
import com.welletix.activity.base.TaskActivity;
import com.welletix.area_patient.area_mine.MineAPI;
import com.welletix.area_patient.entity.Alarm;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkyscommon.Const;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.welletix.model.AlarmListResult;
import com.welletix.patient.network.PTApiManager;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_mine.alarm.AddRemindActivity;
import com.ixrelor.database.AlarmDBService;
import com.ixrelor.util.PatientConst;
import com.ixrelor.widget.MyCheckBox;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.text.TextUtils;

/**
 * Passes itself as the response listener for its own requests, so successResult receives their
 * results.
 */
public class MyRemindActivity extends TaskActivity {
    private ListView lvRemind;
    private RemindAdapter remindAdapter;
    private ListView lvAddMealRemind;
    private RemindAdapter addMealAlarmAdapter;

    /**
     * Custom alarms shown in lvRemind. During a list response it briefly holds every locally
     * stored alarm, so setAlarm can match server ids to local ids.
     */
    private List<MyAlarm> myAlarmsList;
    /**
     * Monitoring-plan alarms, switched together by monitorCheck and opened as a group in
     * MonitorAlarmsActivity.
     */
    private ArrayList<MyAlarm> mMonitorLlits;
    /**
     * Alarms recognised by alarmFromAddmeal, shown in lvAddMealRemind. A long press on one of
     * their rows opens no delete dialog.
     */
    private ArrayList<MyAlarm> myAddMealAlarmList;

    private View monitorsView;
    private MyCheckBox monitorCheck;
    private TextView tvNoteDes;
    private AlarmListResult alarmListResult;

    private TextView right;
    private View customHead;
    private AlarmDBService alarmDBService;

    private Cursor mCursor;
    /**
     * Ringtone shared by every alarm that setAlarm builds. It is set to the system default alarm
     * sound on first use.
     */
    private Uri pickedUri;
    /**
     * Server ids from the latest list response. initData deletes any stored alarm whose id is not
     * in this list.
     */
    ArrayList<Integer> alarmsFromService = null;

    /**
     * Server alarms from the latest list response, after Alarm.getFromAlarm has run on each.
     */
    private List<Alarm> alarms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("定时提醒");
        right = getRightView("添加");
        right.setOnClickListener(this);
        setMainContentView(R.layout.activity_mine_remind);
        lvRemind = (ListView) findViewById(R.id.listView);
        lvAddMealRemind = (ListView) findViewById(R.id.lv_addmeal);
        alarmDBService = AlarmDBService.getInstance(context);
        monitorsView = findViewById(R.id.rl_monitor);
        customHead = findViewById(R.id.ll_custom_title);
        monitorCheck = (MyCheckBox) findViewById(R.id.cb_monitor);
        tvNoteDes = (TextView) findViewById(R.id.tv_note);
        monitorCheck.setCheckBoxListener(new MyCheckBox.CheckBoxListener() {

            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMove() {

            }

            @Override
            public void onMoveEnd() {
                // Switching needs at least one monitoring alarm. With none, the switch slides back
                // off and no request is sent.
                if (mMonitorLlits == null || mMonitorLlits.size() == 0) {
                    Toast("您当前无糖尿病监测方案，闹钟提醒将不会生效哦~");

                    try {
                        monitorCheck.smmothsetChecked(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
                // Walks the list until it finds an alarm with repeat days set. It warns and
                // reverts only if it reaches the last alarm without finding one. For example, with
                // three alarms where only the second repeats, the loop breaks at index 1 and the
                // request goes ahead.
                for (int i = 0; mMonitorLlits != null && i < mMonitorLlits.size(); i++) {

                    if (!mMonitorLlits.get(i).daysOfWeek.isRepeatSet()) {
                        if (i == mMonitorLlits.size() - 1) {
                            Toast("您当前无糖尿病监测方案，闹钟提醒将不会生效哦~");
                            try {
                                monitorCheck.smmothsetChecked(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return;
                        }

                    } else {
                        break;
                    }
                }
                Map<String, Object> bodyMap = new HashMap<>();

                // The first alarm's state sets the direction for the whole group: if it is
                // enabled, every id is sent with off; otherwise every id is sent with on.
                if (mMonitorLlits.get(0).enabled) {
                    bodyMap.put("act", "off");
                } else {
                    bodyMap.put("act", "on");
                    LogController.insertLog("event-mywarn-trump-plan");

                }

                // All monitoring ids go into one request, so the server switches the group
                // together.
                ArrayList<Integer> monitorIds = new ArrayList<Integer>();
                for (MyAlarm alarm : mMonitorLlits) {
                    monitorIds.add(alarm.alarmId);
                }

                bodyMap.put("alarmIds", monitorIds);
                GWRequestModel<ActionBase> requestModel = new GWRequestModel<>();
                requestModel.setResponseListener(MyRemindActivity.this);
                requestModel.setMethodType(HttpMethodType.POST);
                requestModel.setAction("switch-alarm");
                requestModel.setApiPath("api/alarm/1.0/switch_alarm");
                requestModel.setBodyMap(bodyMap);
                requestModel.settClass(ActionBase.class);
                // The switch_alarm response makes successResult request the list again, and that
                // list response hides the loading dialog shown next.
                NetworkActionUtil.gwRequest(App.context, requestModel);
                MyRemindActivity.this.showLoadDialog();
            }
        });
        if (monitorsView != null) {

            monitorsView.setOnClickListener(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Fetches the list on every resume, so it is loaded again after returning from the add or
        // monitoring screens. The dialog stays up until the list response arrives.
        super.onResume();
        LogController.insertLog("page-mywarn");
        this.showLoadDialog();
        getAlarmList();
    }

    private void getAlarmList() {
        PTApiManager.get_list_alarm(this);
    }

    /**
     * Replaces the custom list and refreshes lvRemind. remindAdapter is created in initData, so
     * this must run after that. The adapter drops monitoring alarms from the list it receives.
     */
    public void setAlarms(List<MyAlarm> myAlarms) {
        this.myAlarmsList = myAlarms;
        remindAdapter.setData(myAlarmsList);
    }

    /**
     * Builds a MyAlarm from one server alarm and writes it to the MyAlarms store. If myAlarmsList
     * holds an entry with the same server id, that entry is updated; otherwise a new one is added.
     * Only the first entry of getTime is used, and its string form is split on the colon into hour
     * and minute.
     */
    private void setAlarm(Alarm alarm, boolean restore) {
        MyAlarm myAlarm = new MyAlarm();
        SimpleDateFormat fomat = new SimpleDateFormat("HH:mm");
        List<Long> time = alarm.getTime();

        String tempTime = alarm.getTimeString(time.get(0));

        String[] ss = tempTime.split(":");
        Calendar calendar = Calendar.getInstance();
        int hour = Integer.valueOf(ss[0]);
        int minites = Integer.valueOf(ss[1]);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minites);

        myAlarm.hour = hour;
        myAlarm.minutes = minites;
        if (pickedUri == null) {
            pickedUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        myAlarm.alert = pickedUri;
        // Status 1 means enabled; any other value leaves the alarm disabled.
        myAlarm.enabled = alarm.getAlarmStatus() == 1 ? true : false;
        myAlarm.silent = false;
        myAlarm.memberid = String.valueOf(BaseCommonUtil.getUid());
        // aendtime holds the rate text that getView shows on the rate line.
        myAlarm.aendtime = alarm.getRate();
        myAlarm.alarmId = alarm.getId();
        // astarttime is the time, a space, then a label, and getView splits it apart again. Types
        // that are valid indexes into Const.ALARM_TYPE use that label, add-meal map keys use the
        // map's label, and anything else falls back to index 0. For example, 07:30 with type 1
        // gives "07:30 " followed by Const.ALARM_TYPE.get(1).
        if (alarm.getType() < Const.ALARM_TYPE.size() && alarm.getType() >= 0) {
            myAlarm.astarttime = tempTime + " " + Const.ALARM_TYPE.get(alarm.getType());
        } else if (PatientConst.SYSTEM_ADDMEAL_ALARM_TYPE.keySet().contains(alarm.getType())) {
            myAlarm.astarttime = tempTime + " " + PatientConst.SYSTEM_ADDMEAL_ALARM_TYPE.get(alarm.getType());
        } else {
            myAlarm.astarttime = tempTime + " " + Const.ALARM_TYPE.get(0);
        }
        myAlarm.daysOfWeek = getDaysOfWeek(alarm);
        myAlarm.type = alarm.getType();
        calendar.getTime();
        boolean isFind = false;
        // Reusing the stored local id makes the store update the existing entry instead of adding
        // a second one for the same server alarm.
        if (myAlarmsList != null && myAlarmsList.size() > 0) {
            for (MyAlarm alarm1 : myAlarmsList) {
                if (myAlarm.alarmId == alarm1.alarmId) {
                    myAlarm.id = alarm1.id;
                    isFind = true;
                    break;
                }
            }
        }

        if (isFind) {
            MyAlarms.setAlarm(MyRemindActivity.this, myAlarm);
        } else {
            MyAlarms.addAlarm(MyRemindActivity.this, myAlarm);
        }

    }

    /**
     * Turns the server repeat settings into a DaysOfWeek. A repeat of "*" yields 127, which has
     * all seven low bits set; otherwise each entry of getRates sets one day.
     */
    private MyAlarm.DaysOfWeek getDaysOfWeek(Alarm alarm) {
        MyAlarm.DaysOfWeek mdaysOfWeek = new MyAlarm.DaysOfWeek(0);
        if ("*".equals(alarm.getRepeat())) {// 重复
            mdaysOfWeek = new MyAlarm.DaysOfWeek(127);
        } else {

            String[] list = alarm.getRates();
            if (list != null) {
                for (String string : list) {
                    int rate = 0;
                    try {
                        rate = Integer.valueOf(string);
                    } catch (NumberFormatException e) {
                        mdaysOfWeek = new MyAlarm.DaysOfWeek(0);
                        return mdaysOfWeek;
                    }
                    // A rate of 0 maps to index 6 and any other n maps to n-1. For example, rates
                    // {"1","3","0"} set indices 0, 2 and 6.
                    if (rate == 0) {
                        rate = 6;
                    } else {
                        rate = rate - 1;
                    }
                    mdaysOfWeek.set(rate, true);
                }
            }

        }

        return mdaysOfWeek;
    }

    /**
     * Reads every stored alarm of the current user back from MyAlarms and sorts them into the
     * three lists. It relies on alarmsFromService having been filled by a list response. Lists are
     * rebuilt on every call, and the cursor is closed in finally even when a step throws.
     */
    private void initData() {

        try {
            mCursor = MyAlarms.getAlarmsCursor(getContentResolver(), String.valueOf(BaseCommonUtil.getUid()));

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    myAlarmsList = new ArrayList<>();
                    mMonitorLlits = new ArrayList<>();
                    myAddMealAlarmList = new ArrayList<>();
                    do {
                        MyAlarm myAlarm = new MyAlarm(mCursor);
                        // Stored alarms the server still reports are kept and grouped, tested in
                        // the order monitoring, add-meal, then custom.
                        int findIndex = alarmsFromService.indexOf(myAlarm.alarmId);
                        if (findIndex >= 0) {
                            if (alarmFromMintor(myAlarm)) {
                                mMonitorLlits.add(myAlarm);
                                // The switch ends up showing the enabled state of the last
                                // monitoring alarm read from the cursor.
                                monitorCheck.setChecked(myAlarm.enabled);
                            } else if (alarmFromAddmeal(myAlarm)) {
                                myAddMealAlarmList.add(myAlarm);
                            } else {
                                myAlarmsList.add(myAlarm);
                            }

                        } else {
                            // 清理不用的闹钟
                            alarmDBService = AlarmDBService.getInstance(context);
                            // Removes the leftover alarm from both AlarmDBService and the MyAlarms
                            // store.
                            alarmDBService.delete(myAlarm.alarmId);
                            MyAlarms.deleteAlarm(context, myAlarm.id, myAlarm.type);
                        }

                    } while (mCursor.moveToNext());
                }

            }

            // When the cursor is empty the lists were never created, so empty ones are made here
            // for the sorting and adapters below.
            if (myAddMealAlarmList == null) {
                myAddMealAlarmList = new ArrayList<MyAlarm>();
            }
            if (myAlarmsList == null) {
                myAlarmsList = new ArrayList<MyAlarm>();
            }
            if (mMonitorLlits == null) {
                mMonitorLlits = new ArrayList<MyAlarm>();
            }
            // The custom section header is hidden while there are no custom alarms.
            if (myAlarmsList.size() == 0) {
                customHead.setVisibility(View.GONE);
            } else {
                customHead.setVisibility(View.VISIBLE);
            }
            sortMyAlarms(myAlarmsList);
            sortMyAlarms(myAddMealAlarmList);
            sortMyAlarms(mMonitorLlits);

            // Adapters are created on the first call and only given new data after that.
            if (remindAdapter == null) {
                remindAdapter = new RemindAdapter(this, myAlarmsList);
                lvRemind.setAdapter(remindAdapter);
            } else {
                remindAdapter.setData(myAlarmsList);
            }
            if (addMealAlarmAdapter == null) {
                addMealAlarmAdapter = new RemindAdapter(this, myAddMealAlarmList);
                lvAddMealRemind.setAdapter(addMealAlarmAdapter);
            } else {
                addMealAlarmAdapter.setData(myAddMealAlarmList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * Orders monitoring types first, then add-meal types, then all others; within the first two
     * groups, smaller type codes come first. Other alarms compare equal to each other, and
     * Collections.sort is stable, so they keep their cursor order. For example, 111, a custom
     * alarm and 110 sort to 110, 111, custom when both codes are keys of SYSTEM_ADDMEAL_ALARM_TYPE
     * only.
     */
    private void sortMyAlarms(List<MyAlarm> myAlarmList) {
        Collections.sort(myAlarmList, new Comparator<MyAlarm>() {
            @Override
            public int compare(MyAlarm lhs, MyAlarm rhs) {
                if (PatientConst.SYSTEM_MONITOR_ALARM_TYPE.containsKey(lhs.type)) {
                    if (!PatientConst.SYSTEM_MONITOR_ALARM_TYPE.containsKey(rhs.type)) {
                        return -1;
                    } else {
                        return lhs.type - rhs.type;
                    }
                } else if (PatientConst.SYSTEM_ADDMEAL_ALARM_TYPE.containsKey(lhs.type)) {
                    if (PatientConst.SYSTEM_MONITOR_ALARM_TYPE.containsKey(rhs.type)) {
                        return 1;
                    } else if (PatientConst.SYSTEM_ADDMEAL_ALARM_TYPE.containsKey(rhs.type)) {
                        return lhs.type - rhs.type;
                    } else {
                        return -1;
                    }
                } else {
                    if (PatientConst.SYSTEM_MONITOR_ALARM_TYPE.containsKey(rhs.type)) {
                        return 1;
                    } else if (PatientConst.SYSTEM_ADDMEAL_ALARM_TYPE.containsKey(rhs.type)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }

        });
    }

    /**
     * Backs both the custom list and the add-meal list. It keeps its own copy of the list without
     * monitoring alarms, so row positions refer to that copy.
     */
    class RemindAdapter extends BaseAdapter {
        private List<MyAlarm> alarms = new ArrayList<>();
        private Context context;
        /**
         * One holder field is reused across rows; getView reloads it from each row's tag before
         * filling that row.
         */
        private Holder holder;

        /**
         * Copies only non-monitoring alarms. A failure while copying is logged, and the items
         * copied before it are kept.
         */
        public RemindAdapter(Context context, List<MyAlarm> alarms) {
            try {
                for (int i = 0; i < alarms.size(); i++) {
                    if (!alarmFromMintor(alarms.get(i))) {
                        this.alarms.add(alarms.get(i));
                    }
                }
            } catch (Exception e) {
                JkysLog.e("alarms error", Log.getStackTraceString(e));
            }

            this.context = context;
        }

        /**
         * Drops a row after its alarm is deleted; position indexes this adapter's filtered list.
         */
        public void removeData(int position) {
            if (alarms != null) {
                alarms.remove(position);
            }
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the filtered copy with the same rule as the constructor, then redraws the list.
         */
        public void setData(List<MyAlarm> alarms) {
            this.alarms = new ArrayList<MyAlarm>();
            try {
                for (int i = 0; i < alarms.size(); i++) {
                    if (!alarmFromMintor(alarms.get(i))) {
                        this.alarms.add(alarms.get(i));
                    }
                }
            } catch (Exception e) {
                JkysLog.e("alarms error", Log.getStackTraceString(e));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_remind, null);
                holder.mTvName = ((TextView) (convertView.findViewById(R.id.tv_name)));
                holder.mTvTime = ((TextView) (convertView.findViewById(R.id.tv_time)));
                holder.mTvRate = ((TextView) (convertView.findViewById(R.id.tv_rate)));
                holder.mMcbStartCheck = ((MyCheckBox) (convertView.findViewById(R.id.mcb_start_check)));
                holder.mRltClickArea = ((RelativeLayout) (convertView.findViewById(R.id.rlt_click_area)));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final MyAlarm alarm = alarms.get(position);
            // astarttime has the form built in setAlarm, so index 0 is the time and index 1 is the
            // label.
            String[] times = alarm.astarttime.split(" ");
            holder.mTvName.setText(times[1]);
            holder.mTvTime.setText(times[0]);
            // A rate that is empty, or that contains the text null, is shown blank.
            if (TextUtils.isEmpty(alarm.aendtime)) {
                holder.mTvRate.setText("");
            } else {
                holder.mTvRate.setText(alarm.aendtime.contains("null") ? "" : alarm.aendtime);
            }

            holder.mRltClickArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyRemindActivity.this, AddRemindActivity.class);
                    // alarm_id is the local store id, not the server id.
                    intent.putExtra("alarm_id", alarm.id);
                    // The type extra is the label's index in Const.ALARM_TYPE, or -1 when the
                    // label is not in that list.
                    intent.putExtra("type", Const.ALARM_TYPE.indexOf(alarm.astarttime.split(" ")[1]));
                    intent.putExtra("isbaocun", "baocun");
                    context.startActivity(intent);
                }
            });

            holder.mRltClickArea.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Add-meal rows return false, so the long press is not consumed and no delete
                    // dialog opens.
                    if (alarmFromAddmeal(alarm)) {
                        return false;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("确认").setMessage("确定要删除该提醒吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the alarm on the server, in AlarmDBService and in the
                            // MyAlarms store, then removes the row at once without waiting for the
                            // server response.
                            PTApiManager.del_alarm(MyRemindActivity.this, alarm.alarmId);
                            alarmDBService = AlarmDBService.getInstance(context);
                            alarmDBService.delete(alarm.alarmId);
                            MyAlarms.deleteAlarm(context, alarm.id, alarm.type);
                            Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            removeData(position);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                    return true;
                }
            });
            // Enabled rows use darker text; disabled rows are all grey.
            if (alarm.enabled) {
                holder.mMcbStartCheck.setChecked(true);
                holder.mTvName.setTextColor(Color.parseColor("#666666"));
                holder.mTvRate.setTextColor(Color.parseColor("#666666"));
                holder.mTvTime.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.mMcbStartCheck.setChecked(false);
                holder.mTvName.setTextColor(Color.parseColor("#999999"));
                holder.mTvRate.setTextColor(Color.parseColor("#999999"));
                holder.mTvTime.setTextColor(Color.parseColor("#999999"));
            }

            holder.mMcbStartCheck.setCheckBoxListener(new MyCheckBox.CheckBoxListener() {

                @Override
                public void onMoveStart() {

                }

                @Override
                public void onMove() {

                }

                @Override
                public void onMoveEnd() {
                    // 编辑闹钟
                    alarm.enabled = !alarm.enabled;
                    boolean enabled = alarm.enabled;

                    // Loads the cached server alarm by its server id, sets its status to 1 or 0 to
                    // match, and sends it through MineAPI.editAlarm. The edit_alarm response hides
                    // the loading dialog, while the local MyAlarms entry is updated at once.
                    Alarm mAlarm = AlarmDBService.getInstance(context).find(alarm.alarmId);
                    mAlarm.setAlarmStatus(alarm.enabled ? 1 : 0);
                    MineAPI.getInstance().editAlarm(MyRemindActivity.this, mAlarm);
                    MyAlarms.setAlarm(context, alarm);
                    MyRemindActivity.this.showLoadDialog();
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class Holder {
            private TextView mTvName;
            private TextView mTvTime;
            private TextView mTvRate;
            private MyCheckBox mMcbStartCheck;
            private RelativeLayout mRltClickArea;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right_tv) {
            // Caps custom reminders at seven, counted from the rows in remindAdapter. That adapter
            // holds neither monitoring nor add-meal alarms.
            if (remindAdapter != null && remindAdapter.getCount() >= 7) {
                Toast("只能添加7个自定义提醒");

            } else {
                Intent intent = new Intent(MyRemindActivity.this, AddRemindActivity.class);
                MyRemindActivity.this.startActivity(intent);
            }

        } else if (v.getId() == R.id.rl_monitor) {

            // Opens the monitoring screen only when at least one monitoring alarm has repeat days,
            // using the same scan as the switch handler. The list is passed as a Serializable
            // extra.
            if (mMonitorLlits != null && mMonitorLlits.size() > 0) {
                for (int i = 0; i < mMonitorLlits.size(); i++) {
                    if (!mMonitorLlits.get(i).daysOfWeek.isRepeatSet()) {
                        if (i == mMonitorLlits.size() - 1) {
                            Toast("您当前无糖尿病监测方案，闹钟提醒将不会生效哦~");
                            return;
                        }

                    } else {
                        break;
                    }
                }
                Intent intents = new Intent(MyRemindActivity.this, MonitorAlarmsActivity.class);
                intents.putExtra("monitorAlarms", mMonitorLlits);

                MyRemindActivity.this.startActivity(intents);

            } else {
                Toast("您当前无糖尿病监测方案，闹钟提醒将不会生效哦~");
            }

        }
    }

    /**
     * Monitoring alarms are those whose type is a key of SYSTEM_MONITOR_ALARM_TYPE.
     */
    private boolean alarmFromMintor(MyAlarm alarm) {
        return PatientConst.SYSTEM_MONITOR_ALARM_TYPE.keySet().contains(alarm.type);
    }

    /**
     * Add-meal alarms are recognised here by type 110 or 111 alone.
     */
    private boolean alarmFromAddmeal(MyAlarm alarm) {
        return alarm.type == 110 || alarm.type == 111;
    }

    private boolean alarmCanDelete(MyAlarm alarm) {
        return !alarm.astarttime.contains("xyz");
    }

    @Override
    public void successResult(Serializable result, String method, int xTaskCode, int actionId) {
        super.successResult(result, method, xTaskCode, actionId);
        if (method.equals("api/alarm/1.0/del_alarm")) {

            hideLoadDialog();

        } else if (method.equals("api/alarm/1.0/edit_alarm")) {

            hideLoadDialog();

        } else if (method.equals("api/alarm/1.0/list_alarm")) {
            hideLoadDialog();
            alarmListResult = (AlarmListResult) result;
            if (alarmListResult != null) {
                // Each server alarm goes through Alarm.getFromAlarm before it is kept.
                ArrayList<Alarm> alarms = new ArrayList<>();
                if (alarmListResult.getAlarms() != null && alarmListResult.getAlarms().size() > 0) {

                    for (Alarm alarm : alarmListResult.getAlarms()) {

                        Alarm.getFromAlarm(alarm);
                        alarms.add(alarm);
                    }
                }
                this.alarms = alarms;

                // Reset on each response, so initData checks stored alarms against this response
                // only.
                alarmsFromService = new ArrayList<>();
                // With an empty server list nothing is written and alarmsFromService stays empty,
                // so initData then deletes every stored alarm.
                if (MyRemindActivity.this.alarms != null && MyRemindActivity.this.alarms.size() > 0) {
                    if (myAlarmsList == null) {
                        myAlarmsList = new ArrayList<MyAlarm>();
                    }
                    // Loads the currently stored alarms into myAlarmsList, so setAlarm can find
                    // the local id for each server id.
                    mCursor = MyAlarms.getAlarmsCursor(getContentResolver(), String.valueOf(BaseCommonUtil.getUid()));

                    if (mCursor != null) {
                        if (mCursor.moveToFirst()) {
                            myAlarmsList = new ArrayList<>();
                            do {
                                MyAlarm myAlarm = new MyAlarm(mCursor);
                                myAlarmsList.add(myAlarm);

                            } while (mCursor.moveToNext());
                        }
                        mCursor.close();
                    }
                    for (Alarm alarm : MyRemindActivity.this.alarms) {
                        // Each alarm is cached in AlarmDBService, which the row switch handler in
                        // getView later reads back with find.
                        alarmDBService.put(alarm);
                        alarmsFromService.add(alarm.getId());
                        setAlarm(alarm, true);
                        // The note of the alarm with type 100 fills tvNoteDes.
                        if (alarm.getType() == 100) {
                            tvNoteDes.setText(alarm.getNote());
                        }

                    }

                }

            }

            // Rebuilds the three lists from the store after it has been updated above.
            initData();
        } else if (method.equals("api/alarm/1.0/switch_alarm")) {
            getAlarmList();// 刷新列表
        }
    }

}
