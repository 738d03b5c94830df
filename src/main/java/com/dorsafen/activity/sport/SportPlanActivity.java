/*
 * Shows the user's weekly exercise plan as an expandable list with one group per weekday, Monday
 * first. onCreate works out today's weekday, builds the seven day headers (marking days already
 * past), binds an adapter to an empty list of per-day task lists, then asks the medical API for
 * the plan. The static listener turns the response into seven per-day lists in the shared
 * weekSportPlanDataList, refreshes the adapter and opens the groups. Headers and the empty task
 * list must exist before the request is sent, because the callback writes into the same list
 * object the adapter holds.
 */
package com.dorsafen.activity.sport;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.adapter.ExercisesPlanAdapter;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.SportPlanData;
import com.dorsafen.result.WeekData;
import com.dorsafen.result.WeekSportPlanData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportPlanActivity extends BaseSetMainContentViewActivity {

    private ExpandableListView expand_lv;
    private ExercisesPlanAdapter adapter;
    /**
     * Day headers for the seven groups, built once in initDataOfWeekText and handed by reference
     * to the adapter.
     */
    private ArrayList<WeekData> weekDatasList;
    /**
     * One inner list of tasks per weekday, Monday at index 0; starts empty and is filled only by
     * the success callback, which relies on the adapter holding this same list instance.
     */
    private ArrayList<ArrayList<WeekSportPlanData>> weekSportPlanDataList;
    /**
     * Labels Monday through Sunday; a label's index plus one equals the weekday number computed in
     * getWeekOfDay.
     */
    private String[] weekArry = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Today as 1 (Monday) to 7 (Sunday); stays 0 until getWeekOfDay runs.
     */
    private int weekday;

    /**
     * Converts Calendar's Sunday-first DAY_OF_WEEK (1 = Sunday to 7 = Saturday) into a
     * Monday-first number: Wednesday gives 4, so weekday becomes 3, while Sunday gives 1 and is
     * moved to the end as 7.
     */
    private void getWeekOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == 1) {
            weekday = 7;
        } else {
            weekday = day - 1;
        }
    }

    /**
     * Builds one header per label and flags each day earlier in the week than today as out of
     * today. With weekday 3 (Wednesday), Monday (next 1) and Tuesday (next 2) are flagged and
     * Wednesday through Sunday are not. Must run after getWeekOfDay; with weekday still 0 no day
     * would be flagged.
     */
    private void initDataOfWeekText() {
        weekDatasList = new ArrayList<>();
        for (int i = 0; i < weekArry.length; i++) {
            WeekData weekData = new WeekData();
            weekData.setWeek(weekArry[i]);
            // The 1-based weekday number of this label, on the same scale as weekday.
            int next = i + 1;
            if (next < weekday) {
                weekData.setOutOfToday(true);
            } else {
                weekData.setOutOfToday(false);
            }
            weekDatasList.add(weekData);
        }
    }

    /**
     * Creates the adapter over the still-empty task list and the day headers, so
     * initDataOfWeekText has to have run first.
     */
    private void initViews() {
        expand_lv = (ExpandableListView) findViewById(R.id.expand_lv);
        // Removes the default expand/collapse arrow from the group rows.
        expand_lv.setGroupIndicator(null);
        weekSportPlanDataList = new ArrayList<>();
        adapter = new ExercisesPlanAdapter(this, weekSportPlanDataList, weekDatasList);

        expand_lv.setAdapter(adapter);
        // Reports every group tap as handled, which stops the list from toggling the group, so
        // groups opened by the success callback cannot be collapsed by a tap.
        expand_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_sport_plan);
        setTitle("运动计划");

        // Order matters: the weekday feeds the headers, and the headers feed the adapter built in
        // initViews.
        getWeekOfDay();
        initDataOfWeekText();
        initViews();

       // Sent after the views exist because the callback updates adapter and expand_lv directly;
       // the listener holds this activity only weakly.
       MedicalApiManager.getInstance().getSportPlanList(new MedicalListenerImpl(this));
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page-view log entry each time the screen comes to the foreground, not only on
        // first creation.
        LogController.insertLog("page-medical-sports-recommend");
    }


    /**
     * Receives the plan request's result. Being static and holding the activity through a
     * WeakReference, it does not keep a closed activity in memory; once the activity has been
     * collected both callbacks do nothing.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<SportPlanActivity> weakContextRf;

        MedicalListenerImpl(SportPlanActivity orderPayResultActivity) {
            weakContextRf = new WeakReference<>(orderPayResultActivity);
        }

        @Override
        public void errorResult(Serializable error, String apiPath, int requestCode, int responseCode) {
            // On failure only the loading dialog is hidden; the groups stay without tasks.
            if (weakContextRf != null && weakContextRf.get() != null) {
                weakContextRf.get().hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable result, String apiPath, int requestCode, int responseCode) {
            if (weakContextRf != null && weakContextRf.get() != null) {
                SportPlanActivity sportPlanActivity = weakContextRf.get();
                sportPlanActivity.hideLoadDialog();
                // A null result, or one without sportsTasks, returns here and leaves the screen
                // showing only the day headers.
                SportPlanData sportPlanDataBean = (SportPlanData) result;
                if (sportPlanDataBean == null) {
                    return;
                }
                SportPlanData.SportsTasksEntity sportsTasks = sportPlanDataBean.getSportsTasks();
                if (sportsTasks == null) {
                    return;
                }

                List<SportPlanData.SportsTasksEntity.MONDAYEntity> monday = sportsTasks.getMONDAY();
                List<SportPlanData.SportsTasksEntity.TUESDAYEntity> tuesday = sportsTasks.getTUESDAY();
                List<SportPlanData.SportsTasksEntity.WEDNESDAYEntity> wednesday = sportsTasks.getWEDNESDAY();
                List<SportPlanData.SportsTasksEntity.THURSDAYEntity> thursday = sportsTasks.getTHURSDAY();
                List<SportPlanData.SportsTasksEntity.FRIDAYEntity> friday = sportsTasks.getFRIDAY();
                List<SportPlanData.SportsTasksEntity.SATURDAYEntity> saturday = sportsTasks.getSATURDAY();
                List<SportPlanData.SportsTasksEntity.SUNDAYEntity> sunday = sportsTasks.getSUNDAY();

                // The block below repeats once per weekday in Monday-to-Sunday order: each task
                // entity is copied into a WeekSportPlanData, the first task of the day is flagged,
                // and the day's list is appended even when the server sent null or no tasks.
                // Appending empty days keeps outer index i lined up with header i, so a plan with
                // tasks only on Friday still yields seven entries with Friday at index 4.
                ArrayList<WeekSportPlanData> weekSportPlans = new ArrayList<>();

                if (monday != null && monday.size() > 0) {
                    for (int i = 0; i < monday.size(); i++) {
                        SportPlanData.SportsTasksEntity.MONDAYEntity mondayEntity = monday.get(i);
                        WeekSportPlanData weekSportPlanData = new WeekSportPlanData();
                        // Only index 0 gets the flag; later items keep the WeekSportPlanData
                        // default.
                        if (i == 0) {
                            weekSportPlanData.setIsWeekFristItem(true);
                        }
                        weekSportPlanData.setSportType(mondayEntity.getSportType());
                        weekSportPlanData.setUserSportSeconds(mondayEntity.getUserSportSeconds());
                        weekSportPlanData.setImgUrl(mondayEntity.getImgUrl());
                        weekSportPlanData.setImgBackground(mondayEntity.getImgBackground());
                        weekSportPlanData.setStatus(mondayEntity.getStatus());
                        weekSportPlans.add(weekSportPlanData);
                    }
                }
                //添加周一数据
                sportPlanActivity.weekSportPlanDataList.add(weekSportPlans);

                //添加周二数据
                weekSportPlans = new ArrayList<>();
                if (tuesday != null && tuesday.size() > 0) {
                    for (int i = 0; i < tuesday.size(); i++) {
                        SportPlanData.SportsTasksEntity.TUESDAYEntity tuesdayEntity = tuesday.get(i);
                        WeekSportPlanData weekSportPlanData = new WeekSportPlanData();
                        if (i == 0) {
                            weekSportPlanData.setIsWeekFristItem(true);
                        }
                        weekSportPlanData.setSportType(tuesdayEntity.getSportType());
                        weekSportPlanData.setUserSportSeconds(tuesdayEntity.getUserSportSeconds());
                        weekSportPlanData.setImgUrl(tuesdayEntity.getImgUrl());
                        weekSportPlanData.setImgBackground(tuesdayEntity.getImgBackground());
                        weekSportPlanData.setStatus(tuesdayEntity.getStatus());
                        weekSportPlans.add(weekSportPlanData);
                    }
                }
                sportPlanActivity.weekSportPlanDataList.add(weekSportPlans);

                //添加周三数据
                weekSportPlans = new ArrayList<>();
                if (wednesday != null && wednesday.size() > 0) {
                    for (int i = 0; i < wednesday.size(); i++) {
                        SportPlanData.SportsTasksEntity.WEDNESDAYEntity wednesdayEntity = wednesday.get(i);
                        WeekSportPlanData weekSportPlanData = new WeekSportPlanData();
                        if (i == 0) {
                            weekSportPlanData.setIsWeekFristItem(true);
                        }
                        weekSportPlanData.setSportType(wednesdayEntity.getSportType());
                        weekSportPlanData.setUserSportSeconds(wednesdayEntity.getUserSportSeconds());
                        weekSportPlanData.setImgUrl(wednesdayEntity.getImgUrl());
                        weekSportPlanData.setImgBackground(wednesdayEntity.getImgBackground());
                        weekSportPlanData.setStatus(wednesdayEntity.getStatus());
                        weekSportPlans.add(weekSportPlanData);
                    }
                }
                sportPlanActivity.weekSportPlanDataList.add(weekSportPlans);

                //添加周四数据
                weekSportPlans = new ArrayList<>();
                if (thursday != null && thursday.size() > 0) {
                    for (int i = 0; i < thursday.size(); i++) {
                        SportPlanData.SportsTasksEntity.THURSDAYEntity thursdayEntity = thursday.get(i);
                        WeekSportPlanData weekSportPlanData = new WeekSportPlanData();
                        if (i == 0) {
                            weekSportPlanData.setIsWeekFristItem(true);
                        }
                        weekSportPlanData.setSportType(thursdayEntity.getSportType());
                        weekSportPlanData.setUserSportSeconds(thursdayEntity.getUserSportSeconds());
                        weekSportPlanData.setImgUrl(thursdayEntity.getImgUrl());
                        weekSportPlanData.setImgBackground(thursdayEntity.getImgBackground());
                        weekSportPlanData.setStatus(thursdayEntity.getStatus());
                        weekSportPlans.add(weekSportPlanData);
                    }
                }
                sportPlanActivity.weekSportPlanDataList.add(weekSportPlans);

                //添加周五数据
                weekSportPlans = new ArrayList<>();
                if (friday != null && friday.size() > 0) {
                    for (int i = 0; i < friday.size(); i++) {
                        SportPlanData.SportsTasksEntity.FRIDAYEntity fridayEntity = friday.get(i);
                        WeekSportPlanData weekSportPlanData = new WeekSportPlanData();
                        if (i == 0) {
                            weekSportPlanData.setIsWeekFristItem(true);
                        }
                        weekSportPlanData.setSportType(fridayEntity.getSportType());
                        weekSportPlanData.setUserSportSeconds(fridayEntity.getUserSportSeconds());
                        weekSportPlanData.setImgUrl(fridayEntity.getImgUrl());
                        weekSportPlanData.setImgBackground(fridayEntity.getImgBackground());
                        weekSportPlanData.setStatus(fridayEntity.getStatus());
                        weekSportPlans.add(weekSportPlanData);
                    }
                }
                sportPlanActivity.weekSportPlanDataList.add(weekSportPlans);

                //添加周六数据
                weekSportPlans = new ArrayList<>();
                if (saturday != null && saturday.size() > 0) {
                    for (int i = 0; i < saturday.size(); i++) {
                        SportPlanData.SportsTasksEntity.SATURDAYEntity saturdayEntity = saturday.get(i);
                        WeekSportPlanData weekSportPlanData = new WeekSportPlanData();
                        if (i == 0) {
                            weekSportPlanData.setIsWeekFristItem(true);
                        }
                        weekSportPlanData.setSportType(saturdayEntity.getSportType());
                        weekSportPlanData.setUserSportSeconds(saturdayEntity.getUserSportSeconds());
                        weekSportPlanData.setImgUrl(saturdayEntity.getImgUrl());
                        weekSportPlanData.setImgBackground(saturdayEntity.getImgBackground());
                        weekSportPlanData.setStatus(saturdayEntity.getStatus());
                        weekSportPlans.add(weekSportPlanData);
                    }
                }
                sportPlanActivity.weekSportPlanDataList.add(weekSportPlans);

                //添加周日数据
                weekSportPlans = new ArrayList<>();
                if (sunday != null && sunday.size() > 0) {
                    for (int i = 0; i < sunday.size(); i++) {
                        SportPlanData.SportsTasksEntity.SUNDAYEntity sundayEntity = sunday.get(i);
                        WeekSportPlanData weekSportPlanData = new WeekSportPlanData();
                        if (i == 0) {
                            weekSportPlanData.setIsWeekFristItem(true);
                        }
                        weekSportPlanData.setSportType(sundayEntity.getSportType());
                        weekSportPlanData.setUserSportSeconds(sundayEntity.getUserSportSeconds());
                        weekSportPlanData.setImgUrl(sundayEntity.getImgUrl());
                        weekSportPlanData.setImgBackground(sundayEntity.getImgBackground());
                        weekSportPlanData.setStatus(sundayEntity.getStatus());
                        weekSportPlans.add(weekSportPlanData);
                    }
                }
                // Sunday is appended last, at index 6, matching the last header.
                sportPlanActivity.weekSportPlanDataList.add(weekSportPlans);

                //展开所有条目
                sportPlanActivity.adapter.notifyDataSetChanged();
                // Expands each group the adapter reports after the refresh; since group taps are
                // consumed, they stay expanded.
                for (int i = 0; i < sportPlanActivity.adapter.getGroupCount(); i++) {
                    sportPlanActivity.expand_lv.expandGroup(i);
                }
            }
        }
    }
}
