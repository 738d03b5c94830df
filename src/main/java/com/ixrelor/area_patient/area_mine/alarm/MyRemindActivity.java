/*
 * Shows the user's timed reminders in three groups (monitoring-plan alarms, add-meal alarms and
 * custom alarms) and keeps local alarms in step with the server list. Each resume fetches the
 * server list through the nested presenter. The presenter writes every returned alarm into the
 * alarm database, schedules or updates it through MyAlarms, and then calls initData. initData
 * re-reads the local alarms, deletes any whose server id was missing from that response, splits
 * the rest by type, sorts them and fills two adapters. Toggling the monitor switch or a single
 * reminder posts the change, and the reply either hides the loading dialog or triggers a fresh
 * fetch.
 */
package com.ixrelor.area_patient.area_mine.alarm;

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

import com.welletix.activity.base.TaskActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseActivityPresent;
import com.welletix.jkysinterface.AlarmRESTService;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.network.PtListener;
import com.welletix.tools.MainSelector;
import com.ralrelor.PtLIstenerPresent;
import com.ixrelor.area_patient.area_mine.MineAPI;
import com.ixrelor.area_patient.area_task.TaskAPI;
import com.ixrelor.area_patient.area_task.TaskListener;
import com.welletix.area_patient.entity.Alarm;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.database.AlarmDBService;
import com.ixrelor.widget.MyCheckBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import com.welletix.area_patient.area_mine.alarm.MyAlarm;
import com.welletix.area_patient.area_mine.alarm.MonitorAlarmsActivity;

public class MyRemindActivity extends TaskActivity implements PtListener {
    private ListView lvRemind;
    /**
     * Holds the custom reminders shown in lvRemind. During a server refresh it briefly holds every
     * local alarm, so setAlarm can match server ids to existing local row ids.
     */
    private List<MyAlarm> myAlarmsList;
    private RemindAdapter remindAdapter;
    private RemindAdapter addMealAlarmAdapter;
    private View customHead;
    /**
     * Shared by the presenter and initData; each opens a fresh query here and closes it before
     * moving on.
     */
    private Cursor mCursor;
    /**
     * Ringtone given to every scheduled alarm; set to the default alarm tone on first use in
     * setAlarm and reused afterwards.
     */
    private Uri pickedUri;
    private View monitorsView;
    /**
     * Monitoring-plan alarms; the monitor switch and the monitor detail screen act on this whole
     * list at once.
     */
    private ArrayList<MyAlarm> mMonitorLlits;
    private TextView right;

    private MyCheckBox monitorCheck;
    private TextView tvNoteDes;
    private ListView lvAddMealRemind;
    /**
     * Alarms of types 110 and 111, shown in lvAddMealRemind; a long press on them offers no
     * delete.
     */
    private ArrayList<MyAlarm> myAddMealAlarmList;


    /**
     * Loads the server alarm list and applies it locally; the callback touches the activity only
     * when isAvaiable() returns true.
     */
    private static class Present extends BaseActivityPresent<MyRemindActivity> {

        public Present(MyRemindActivity activity) {
            super(activity);
        }

        public void getAlarmList() {
            GWApiSubscriber<AlarmListResult> alarmListResultGWApiSubscriber = new GWApiSubscriber<AlarmListResult>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(AlarmListResult alarmListResult) {
                    if (isAvaiable()) {
                        getActivity().hideLoadDialog();
                        if (alarmListResult != null) {
                            ArrayList<Alarm> alarms = new ArrayList<Alarm>();
                            if(alarmListResult.getAlarms()!=null&&alarmListResult.getAlarms().size()>0){
                                for(com.welletix.jkysinterface.model.resp.pt.Alarm alarmtemp : alarmListResult.getAlarms()){
                                    // Serialising to JSON and parsing back copies each response
                                    // alarm into the local Alarm entity by matching field names.
                                    alarms.add(new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(alarmtemp), Alarm.class));
                                }
                            }
                            getActivity().alarms = alarms;
                            // 根据返回的列表操作所有闹钟:打开,关闭,设定,删除
                            getActivity().alarmsFromService = new ArrayList<Integer>();
                            if (getActivity().alarms != null && getActivity().alarms.size() > 0) {

                                if (getActivity().myAlarmsList == null) {
                                    getActivity().myAlarmsList = new ArrayList<MyAlarm>();
                                }

                                // Reads all local alarms first so setAlarm can find an existing
                                // row with the same server id and update it instead of adding a
                                // second one.
                                getActivity().mCursor = MyAlarms.getAlarmsCursor(getActivity().getContentResolver(), String.valueOf(BaseCommonUtil.getUid()));
                                if (getActivity().mCursor != null && getActivity().mCursor.moveToFirst()) {
                                    //查询数据库中的闹钟数据
                                    getActivity().myAlarmsList = new ArrayList<MyAlarm>();
                                    do {
                                        // 得到闹钟的完整信息
                                        MyAlarm listDataStruct = new MyAlarm(getActivity().mCursor);
                                        getActivity().myAlarmsList.add(listDataStruct);

                                    } while (getActivity().mCursor.moveToNext());
                                }
                                if (getActivity().mCursor != null) {
                                    getActivity().mCursor.close();
                                }

                                // Each server alarm is cached in the alarm database, recorded as
                                // still present and scheduled; initData relies on
                                // alarmsFromService being complete before it runs.
                                for (Alarm alarm1 : getActivity().alarms) {
                                    getActivity().alarmDBService.put(alarm1);
                                    getActivity().alarmsFromService.add(alarm1.getId());
                                    getActivity().setAlarm(alarm1, true);
                                    // 类型100的闹钟带有方案说明
                                    if(alarm1.getType() == 100){
                                        getActivity().tvNoteDes.setText(alarm1.getNote());
                                    }
                                }


                            }
                        }
                        // Runs even when the response is null or empty, so the screen is rebuilt
                        // from whatever local alarms remain.
                        getActivity().initData();
                    }
                }
            };
            new AlarmRESTService(getActivity()).get_list_alarm(alarmListResultGWApiSubscriber);
        }
    }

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
            public void onMoveEnd() {
                // Without monitoring alarms the switch only shows a notice and nothing is sent.
                if (mMonitorLlits == null || mMonitorLlits.size() == 0) {
                    Toast("您当前无糖尿病监测方案，闹钟提醒将不会生效哦~");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    // The first monitor alarm's state decides the action for all of them: enabled
                    // sends off, disabled sends on and also claims the first-reminder task reward.
                    if(mMonitorLlits.get(0).enabled){
                        map.put("act","off");
                    }else {
                        map.put("act", "on");
                        LogController.insertLog("event-mywarn-trump-plan");
                        TaskAPI.getInstance(context).getTaskReward(new TaskListener(MyRemindActivity.this, "首次设置提醒"), "alarm/first");
                    }
                    ArrayList<Integer> alarmsIds = new ArrayList<>();
                    for (MyAlarm myAlarm : mMonitorLlits) {
                        alarmsIds.add(myAlarm.alarmId);
                    }
                    map.put("alarmIds", alarmsIds);
                    // The reply arrives in processResult under action switch-alarm, which reloads
                    // the list; the reload's callback hides the dialog shown next.
                    new PtLIstenerPresent(MyRemindActivity.this).commonPost(map, BasePOJO.class, "switch-alarm", "api/alarm/1.0/switch_alarm");
                    showLoadDialog();
                }
            }

            @Override
            public void onMove() {

            }
        });

        if (monitorsView != null)
            monitorsView.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(MainSelector.isNeedNewMain()){
            LogController.insertLog("page-mywarn-trump");
        }else{
            LogController.insertLog("page-mywarn");
        }
        // Hidden again in the presenter callback once the list has been applied.
        showLoadDialog();
        new Present(this).getAlarmList();
    }

    @Override
    public void processResult(ActionBase result, String action, int taskid) {
        // Only the switch-alarm post needs a full reload; other results are ignored here.
        if(action.equals("switch-alarm")){
            new Present(this).getAlarmList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Server ids from the latest fetch; initData deletes every local alarm whose id is missing
     * from it.
     */
    ArrayList<Integer> alarmsFromService = null;
    private AlarmListResult alarmListResult;
    private List<Alarm> alarms;
    private AlarmDBService alarmDBService;

    /**
     * 加载本地数据
     */
    private void initData() {
        try {
            mCursor = MyAlarms.getAlarmsCursor(getContentResolver(), String.valueOf(BaseCommonUtil.getUid()));
            // The lists are replaced only when the cursor has rows; with an empty table they keep
            // their previous contents, or become empty lists below if never set.
            if (mCursor != null && mCursor.moveToFirst()) {
                myAlarmsList = new ArrayList<MyAlarm>();
                mMonitorLlits = new ArrayList<MyAlarm>();
                myAddMealAlarmList = new ArrayList<MyAlarm>();
                do {
                    // 得到闹钟的完整信息
                    MyAlarm listDataStruct = new MyAlarm(mCursor);
                    // An alarm is kept only when the server still lists its id; otherwise it is
                    // removed from both the alarm database and the MyAlarms schedule.
                    if (alarmsFromService.indexOf(listDataStruct.alarmId) >= 0) {
                        if(alarmFromMintor(listDataStruct)){
                            mMonitorLlits.add(listDataStruct);
                            // Called for each monitor alarm, so the switch ends up showing the
                            // enabled state of the last one the cursor returns.
                            monitorCheck.setChecked(listDataStruct.enabled);
                        }else if(alarmFromAddmeal(listDataStruct)){
                            myAddMealAlarmList.add(listDataStruct);
                        }else {
                            myAlarmsList.add(listDataStruct);
                        }
                    } else {
                        alarmDBService = AlarmDBService.getInstance(context);
                        alarmDBService.delete(listDataStruct.alarmId);
                        MyAlarms.deleteAlarm(context, listDataStruct.id, listDataStruct.type);
                    }
                } while (mCursor.moveToNext());

            }
            if (myAddMealAlarmList == null) {
                myAddMealAlarmList = new ArrayList<MyAlarm>();
            }
            if (myAlarmsList == null) {
                myAlarmsList = new ArrayList<MyAlarm>();
            }
            if (mMonitorLlits == null) {
                mMonitorLlits = new ArrayList<MyAlarm>();
            }
            // The custom-reminder header is hidden when there are no custom reminders.
            if (myAlarmsList.size() == 0) {
                customHead.setVisibility(View.GONE);
            } else {
                customHead.setVisibility(View.VISIBLE);
            }
            sortMyAlarms(myAlarmsList);
            sortMyAlarms(myAddMealAlarmList);
            sortMyAlarms(mMonitorLlits);

            // Adapters are created once and refilled on later loads, so each list view keeps the
            // same adapter instance.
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
            // Any failure in the load is only logged; the finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * Orders monitor alarms first, add-meal alarms next and all others last, by ascending type
     * within the first two groups. A monitor lhs gives the type difference against another monitor
     * and -1 otherwise. An add-meal lhs gives 1 against a monitor, the difference against another
     * add-meal, and -1 otherwise. Other alarms give 1 against either group and 0 among themselves,
     * and Collections.sort is stable, so they keep cursor order. Example: monitor types 3 and 1
     * give 3-1=2, so type 1 comes first.
     */
    private void sortMyAlarms(List<MyAlarm> myAlarms) {
        Collections.sort(myAlarms, new Comparator<MyAlarm>() {
            @Override
            public int compare(MyAlarm lhs, MyAlarm rhs) {
                int returnValue = -1;
                if (Const.SYSTEM_MONITOR_ALARM_TYPE.containsKey(lhs.type)) {
                    if (Const.SYSTEM_MONITOR_ALARM_TYPE.containsKey(rhs.type))
                        returnValue = lhs.type - rhs.type;
                } else if(Const.SYSTEM_ADDMEAL_ALARM_TYPE.containsKey(lhs.type)) {
                    if(Const.SYSTEM_MONITOR_ALARM_TYPE.containsKey(rhs.type)){
                        returnValue = 1;
                    }else if(Const.SYSTEM_ADDMEAL_ALARM_TYPE.containsKey(rhs.type)){
                        returnValue = lhs.type - rhs.type;
                    }
                }else {
                    returnValue = Const.SYSTEM_MONITOR_ALARM_TYPE.containsKey(rhs.type) ? 1 : (
                            Const.SYSTEM_ADDMEAL_ALARM_TYPE.containsKey(rhs.type) ? 1 : 0
                    );
                }
                return returnValue;
            }
        });
    }

    /**
     * 判断闹钟是否是监测方案闹钟
     *
     */
    private boolean alarmFromMintor(MyAlarm myAlarm) {
        // Membership is by key in the monitor type map; the same test keeps these alarms out of
        // both adapters.
        return Const.SYSTEM_MONITOR_ALARM_TYPE.keySet().contains(myAlarm.type);
    }


    /**
     * 判断闹钟是否是加餐闹钟
     *
     */
    private boolean alarmFromAddmeal(MyAlarm myAlarm) {
        // Checks the two types directly rather than through SYSTEM_ADDMEAL_ALARM_TYPE, which
        // sortMyAlarms and setAlarm use.
        switch (myAlarm.type) {
            case 110:
            case 111:
                return true;
            default:
                return false;
        }
    }


    /**
     * 判断该闹钟是否可以删除
     *
     * @param ma 闹钟
     */
    private boolean alarmCanDelete(MyAlarm ma) {
        // Only an alarm whose start-time text contains xyz is reported as not deletable.
        if (ma.astarttime.contains("xyz")) {
            return false;
        }
        return true;
    }

    /**
     * 保存闹钟,本地已有同id的闹钟则更新
     *
     * @param alarm1
     */
    private void setAlarm(Alarm alarm1, boolean isnew) {
        MyAlarm malarm = new MyAlarm();
        new SimpleDateFormat("HH:mm");
        // Only the first time of the alarm is used, and its text is split on the colon. For
        // example, 07:30 gives hour 7 and minute 30.
        String t = alarm1.getTimeString(alarm1.getTime().get(0));
        String[] times = t.split(":");
        Calendar calendar = Calendar.getInstance();
        int hour = Integer.valueOf(times[0]);
        int minute = Integer.valueOf(times[1]);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        malarm.hour = hour;
        malarm.minutes = minute;
        //获得闹钟铃声
        if (pickedUri == null) {
            // Looked up once and kept in the field, so later alarms reuse the same ringtone Uri.
            pickedUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        malarm.alert = pickedUri;

        // Server status 1 means on; any other value schedules the alarm disabled.
        malarm.enabled = (alarm1.getAlarmStatus() == 1);
        malarm.silent = false;
        malarm.memberid = String.valueOf(BaseCommonUtil.getUid());
        // The rate text is stored in aendtime, which the adapter shows as the repeat label.
        malarm.aendtime = alarm1.getRate();
        malarm.alarmId = alarm1.getId();

        // astarttime holds the time and a label joined by one space, which the adapter splits
        // apart again. A type that indexes into ALARM_TYPE uses that entry, so type 2 at 07:30
        // gives 07:30 followed by entry 2. Add-meal types use their map label, and any other type
        // falls back to entry 0.
        if (alarm1.getType() < Const.ALARM_TYPE.size() && alarm1.getType() >= 0) {
            malarm.astarttime = t + " " + Const.ALARM_TYPE.get(alarm1.getType());
        } else if (Const.SYSTEM_ADDMEAL_ALARM_TYPE.keySet().contains(alarm1.getType())) {
            //加餐闹钟
            malarm.astarttime = t + " " + Const.SYSTEM_ADDMEAL_ALARM_TYPE.get(alarm1.getType());
        } else {
            malarm.astarttime = t + " " + Const.ALARM_TYPE.get(0);
        }
        malarm.daysOfWeek = getDaysOfWeek(alarm1);
        malarm.type = alarm1.getType();

        calendar.getTime();

        // Matches the server id against the local list loaded by the presenter; a hit copies the
        // local row id so MyAlarms updates that row.
        boolean isadd = false;
        if (myAlarmsList != null && myAlarmsList.size() > 0) {
            for (MyAlarm ma : myAlarmsList) {
                if (malarm.alarmId == ma.alarmId) {
                    isadd = true;
                    malarm.id = ma.id;
                    break;
                }
            }
        }

        //本地已有同id的闹钟则更新，否则添加
        if (isadd)
            MyAlarms.setAlarm(this, malarm);
        else {
            MyAlarms.addAlarm(this, malarm);
        }
    }

    /**
     * 设置闹钟重复周期
     *
     * @param alarm1
     * @return
     */
    private MyAlarm.DaysOfWeek getDaysOfWeek(Alarm alarm1) {
        // Starts with no day set, so each parsed rate only adds days.
        MyAlarm.DaysOfWeek weeks = new MyAlarm.DaysOfWeek(0);
        // "*" means every day: 127 sets all seven bits. Otherwise each rate maps 1..7 to indices
        // 0..6 and 0 (Sunday) to index 6. An entry that fails to parse stays 7 and then drops to 6. Null
        // rates leave no day set.
        if ("*".equals(alarm1.getRepeat())) {
            weeks = new MyAlarm.DaysOfWeek(127);
        } else {
            String[] rates = alarm1.getRates();
            if (rates != null) {
                for (String num : rates) {
                    int num2 = 7;
                    try {
                        num2 = Integer.valueOf(num);
                    } catch (NumberFormatException e) {

                    }
                    if (num2 == 0)
                        num2 = 6;
                    else
                        num2 -= 1;
                    weeks.set(num2, true);
                }
            }
        }
        return weeks;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The add button opens the add screen unless seven custom reminders already exist; the
        // count excludes monitor alarms because the adapter filters them out.
        if (v.getId() == com.welletix.sociallib.R.id.btn_right_tv) {
            if (remindAdapter != null && remindAdapter.getCount() >= 7) {
                Toast("只能添加7个自定义提醒");
                return;
            }
            Intent intent = new Intent(MyRemindActivity.this, AddRemindActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_monitor) {
            // The monitor screen needs at least one monitoring alarm, and the whole list is passed
            // to it as an extra.
            if (mMonitorLlits == null || mMonitorLlits.size() <= 0) {
                Toast("您当前无糖尿病监测方案，闹钟提醒将不会生效哦~");
                return;
            }
            Intent intent = new Intent(MyRemindActivity.this, MonitorAlarmsActivity.class);
            intent.putExtra("monitorAlarms", mMonitorLlits);
            startActivity(intent);
        }

    }

    /**
     * Replaces the custom list and refreshes the adapter; remindAdapter exists only after initData
     * has run once.
     */
    public void setAlarms(List<MyAlarm> alarms) {
        myAlarmsList = alarms;
        remindAdapter.setData(alarms);
    }

    /**
     * Lists the alarms it is given minus any monitoring alarms; the same class serves both the
     * custom and the add-meal list.
     */
    class RemindAdapter extends BaseAdapter {
        private List<MyAlarm> alarms = new ArrayList<MyAlarm>();
        private Context context;

        public RemindAdapter(Context context, List<MyAlarm> alarms) {
            try {
                // Copies the alarms into its own list; an error while copying, such as a null
                // list, is only logged and keeps whatever was copied so far.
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

        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is returned; rows are reached only through getView's position lookup.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setData(List<MyAlarm> alarms) {
            // A fresh list each time, so removeData never changes the list the caller passed in.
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

        /**
         * Removes only the displayed row; the delete handler has already removed the alarm from
         * the database and the schedule.
         */
        public void removeData(int position) {
            if (alarms != null) {
                alarms.remove(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are looked up once per inflated row and cached in its tag; holder is a single
            // adapter field reused by each call.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_remind, null);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.mTvRate = (TextView) convertView.findViewById(R.id.tv_rate);
                holder.mMcbStartCheck = (MyCheckBox) convertView.findViewById(R.id.mcb_start_check);
                holder.mRltClickArea = (RelativeLayout) convertView.findViewById(R.id.rlt_click_area);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final MyAlarm alarm = alarms.get(position);
            // astarttime is the time, one space and then the label, as written by setAlarm; index
            // 1 needs that space to be present.
            String[] alarms = alarm.astarttime.split(" ");
            holder.mTvName.setText(alarms[1]);
            holder.mTvTime.setText(alarms[0]);
            // An empty rate, or one containing the text null, is shown as blank.
            if (TextUtils.isEmpty(alarm.aendtime)) {
                holder.mTvRate.setText("");
            } else {
                holder.mTvRate.setText(alarm.aendtime.contains("null") ? "" : alarm.aendtime);
            }

            holder.mRltClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyRemindActivity.this, AddRemindActivity.class);
                    intent.putExtra("alarm_id", alarm.id);
                    // The label is mapped back to its ALARM_TYPE index; a label not in that list
                    // gives -1.
                    intent.putExtra("type", Const.ALARM_TYPE.indexOf(alarm.astarttime.split(" ")[1]));
                    intent.putExtra("isbaocun", "baocun");
                    context.startActivity(intent);
                }
            });

            holder.mRltClickArea.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Add-meal alarms get no delete dialog, and the long click then returns false,
                    // leaving the event unconsumed.
                    if (!alarmFromAddmeal(alarm)) {
                        String message = "确定要删除该提醒吗？";
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle("确认")
                                .setMessage(message)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        GWApiSubscriber<ActionBase> mSubcriber = new GWApiSubscriber<ActionBase>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onNext(ActionBase o) {
                                                hideLoadDialog();
                                            }
                                        };
                                        // The server delete is sent without waiting for it. The
                                        // local database row, the scheduled alarm and the list row
                                        // are removed at once, and the success toast does not
                                        // depend on the server reply.
                                        new AlarmRESTService(context).del_alarm(mSubcriber, alarm.alarmId);

                                        alarmDBService = AlarmDBService.getInstance(context);
                                        alarmDBService.delete(alarm.alarmId);
                                        MyAlarms.deleteAlarm(context, alarm.id, alarm.type);
                                        Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                        removeData(position);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                    return !alarmFromAddmeal(alarm);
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
                public void onMoveEnd() {

                    // Flips the in-memory state first; the database copy is then updated from it
                    // and sent to the server.
                    alarm.enabled = !alarm.enabled;

                    if (alarm.enabled) {
                        TaskAPI.getInstance(context).getTaskReward(new TaskListener(MyRemindActivity.this, "首次设置提醒"), "alarm/first");
                    }
                    // The cached server alarm is looked up by server id, because the edit request
                    // takes the server entity rather than the local row.
                    Alarm upalarm = AlarmDBService.getInstance(context).find(alarm.alarmId);
                    upalarm.setAlarmStatus(alarm.enabled ? 1 : 0);

                    // Passing the activity as listener makes onResponse hide the loading dialog
                    // shown below.
                    MineAPI.getInstance(context).editAlarm(MyRemindActivity.this, upalarm);
                    // Reschedules the local alarm with its new state without waiting for the
                    // server.
                    MyAlarms.setAlarm(context, alarm);

                    showLoadDialog();
                    // Redraws the rows so colours and the switch reflect the new state.
                    notifyDataSetChanged();
                }

                @Override
                public void onMove() {

                }
            });

            return convertView;
        }

        private Holder holder;

        class Holder {
            private TextView mTvName;
            private TextView mTvTime;
            private TextView mTvRate;
            private MyCheckBox mMcbStartCheck;
            private RelativeLayout mRltClickArea;
        }
    }

    @Override
    public void onResponse(Object result, String requestid, boolean isfromcache) {
        super.onResponse(result, requestid, isfromcache);
        hideLoadDialog();
    }
}
