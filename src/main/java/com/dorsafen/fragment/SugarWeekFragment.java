/*
 * Shows one week of blood sugar readings in a table, along with the sugar plan, target ranges, a
 * revisit date and the next monitoring alarm. onViewCreated binds the views and reads the intent
 * extras. onResume then asks for the revisit time and the sugar rules, and the rules response in
 * turn requests the week data, whose response fills the screen through initViewByData. Every
 * network reply goes to the static nested listener, which holds the fragment weakly and branches
 * on the api path string. Week arrows and the revisit date picker reuse the same manager and
 * listener, while an EventBus AlarmReadyEvent re-runs the alarm check between register in
 * onViewCreated and unregister in onDestroy.
 */
package com.dorsafen.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.area_patient.area_mine.alarm.AlarmReadyEvent;
import com.welletix.area_patient.area_mine.alarm.AlarmUtil;
import com.welletix.area_patient.area_mine.alarm.MyAlarm;
import com.welletix.area_patient.area_mine.alarm.MyAlarms;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.ListUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.JumpUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.tools.TaskRewardUtils;
import com.dorsafen.activity.diagnose.CommonDiseaseActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.model.TaskIncentiveData;
import com.dorsafen.result.BloodFeedBackResult;
import com.dorsafen.result.SugarMeditionData;
import com.dorsafen.result.SugarRuleData;
import com.dorsafen.result.SugarTableResult;
import com.dorsafen.result.TimeData;
import com.dorsafen.tool.DiabeteSugarStateUtil;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.dorsafen.tool.SugarDataUtil;
import com.dorsafen.tool.SugarResultDialog;
import com.dorsafen.view.MyScrollView;
import com.dorsafen.view.SugarTableView;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.util.PatientConst;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SugarWeekFragment extends BaseFragment implements SelectTimeView.OnTimeGotListener {

    /**
     * Checked in onActivityResult together with result code 10001; onViewCreated calls
     * onActivityResult itself with these two values, so a feedback object carried in the host
     * activity's starting intent is shown once when the page opens.
     */
    public static final int REQUEST_SUGARACTIVITY = 10011;
    public static final String PAGE_MEDICAL_GLUCOSE = "page-medical-glucose";
    public static final String WEEKY_SUGAR_DATA = "weekySugarData";

    private static final int DP_SIZE = 200;

    private View goSetting;
    private View llsetRing;
    private View llCompletefile;
    private View llNextring;
    /**
     * First item of the latest non-empty week response; stays null until one arrives, and week
     * navigation and the alarm event handler return early while it is null.
     */
    public SugarTableResult.ListBean weekySugarData;
    private List<SugarTableResult.ListBean> weekySugarDataList = new ArrayList<>();
    private List<Float> sugarRuleList = new ArrayList<>();
    private View mainView;// Fragment 根view
    /**
     * Read from the intent extra "flag" (default 0). When negative, the first week response does
     * not render but requests again at one day before that week's Monday, then resets to 0 so the
     * next response is rendered.
     */
    private int flag;
    private LinearLayout weekyLeft; // 日期导航左侧
    private LinearLayout weekRight; //日期导航右侧
    private SugarTableView sugarTableView;// 主图
    private TextView weekTitle; //日期导航 文字
    /**
     * Timestamp passed to getWeekySugar; null until a week response or an arrow click sets it, and
     * the rules and revisit-save handlers reload with whatever value it holds.
     */
    private Long datatimeTs = null;
    private TextView sugarSchemeTitle; // 血糖方案 标题
    private TextView schemeInfoTitle;// 方案介绍标题
    private TextView schemeInfo; // 血糖方案
    private LinearLayout revisitLayout; //复诊时间
    private TextView reVisitTime; //复诊时间
    /**
     * Scheduled revisit time in milliseconds from the server; 0 or below means no date.
     */
    private long revisit;
    private SelectTimeView timeView;
    /**
     * True only when the last revisit response had a date above 0; it decides whether the picker
     * opens with the current text as the original date.
     */
    private boolean hasTime = false;
    /**
     * Refreshed on every revisit click; the picker's earliest date is this value plus one day.
     */
    private long today = TimeUtil.getCurrentTime();
    private SugarResultDialog sugarResultDialog;
    private BloodFeedBackResult feedBackResult;
    private float sugarValue = 0;
    private SugarMeditionData meditionData = new SugarMeditionData();
    /**
     * 0 for Monday through 6 for Sunday, or -1 when the weekday string matches none; values above
     * 3 (Friday to Sunday) make blankView visible.
     */
    private int dayIndex = -1;
    private String dayInfo = "";
    private String monitorPoint = "";
    private String weekday = "";
    private TextView tvTargetVal;
    private RelativeLayout rlayout;
    private View rlschemerl;
    private ImageView rightImgIcon;
    private int alphaHight;
    private MyScrollView myScrollView;
    private int searchLayoutTop;
    private int sugarX = -1;
    private int sugarY = -1;
    /**
     * Set to false when the intent carries no "monitorPoint" and the value falls back to
     * SharedPreferences.
     */
    private boolean isFromIndex = true;
    /**
     * Built in onViewCreated, mapping the eight period names to 1 through 8.
     */
    private HashMap<String, Integer> peroidTypeMap;
    /**
     * Used to format the current time as the picker's initial date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private String[] timeDefault = {" 2:00", "8:00", "10:00", "12:00", "14:00", "17:00", "19:00", "22:00"};

    private String[] timeLimitDefault = {" 00:01", "5:01", "8:01", "10:31", "12:01", "16:01", "18:31", "21:01"};

    private View blankView;//底部图 周四及之前不显示
    private SugarRuleData sugarRuleData;
    private View revisit_line;
    private TextView tvNextRing;
    private String period;
    private long time;

    /**
     * Static and holding only a WeakReference, so a pending request does not keep a closed
     * fragment alive. A new instance is made per request; each callback first checks that the
     * fragment still exists and does nothing otherwise.
     */
    static class MedicalVolleyListenerImpl implements GWResponseListener {
        private WeakReference<SugarWeekFragment> weekFragmentWeakReference;

        public MedicalVolleyListenerImpl(SugarWeekFragment weekFragment) {
            weekFragmentWeakReference = new WeakReference<>(weekFragment);
        }

        @Override
        public void successResult(Serializable response, String api, int requestCode, int keyId) {
            if (weekFragmentWeakReference == null || weekFragmentWeakReference.get() == null) {
                return;
            }
            SugarWeekFragment weekFragment = weekFragmentWeakReference.get();
            // Week data branch; the next check is a plain if, not else if, so a week response also
            // runs through the chain below and reaches the final hideLoadDialog.
            if ("api/bloodsugar/2.0/md_sugars_weekdata".equals(api)) {
                if (!(response instanceof SugarTableResult)) {
                    return;
                }
                SugarTableResult result = (SugarTableResult) response;
                // After clearing, the field is pointed at the response's own list, or a new empty
                // list when the response has none.
                weekFragment.weekySugarDataList.clear();
                weekFragment.weekySugarDataList = result.getList() == null ? new ArrayList<SugarTableResult.ListBean>() : result.getList();
                // An empty week hides the dialog and returns, leaving weekySugarData and the
                // screen as they were.
                if (ListUtil.isListEmpty(weekFragment.weekySugarDataList)) {
                    weekFragment.hideLoadDialog();
                    return;
                }
                weekFragment.weekySugarData = weekFragment.weekySugarDataList.get(0);
                if (weekFragment.weekySugarData == null) {
                    return;
                }
                // The right arrow is hidden and made unclickable on the current week since there
                // is no later week; onClick repeats the same check with a toast.
                if (weekFragment.weekySugarData.isThisWeek()) {
                    weekFragment.weekRight.setVisibility(View.INVISIBLE);
                    weekFragment.weekRight.setClickable(false);
                } else {
                    weekFragment.weekRight.setVisibility(View.VISIBLE);
                    weekFragment.weekRight.setClickable(true);
                }
                weekFragment.datatimeTs = weekFragment.weekySugarData.getMondayTS();

                // Example with flag -1: the first reply's Monday minus 86400000 ms is the previous
                // Sunday, so the page asks for data at that time and renders the reply to that
                // second request.
                if (weekFragment.flag < 0) {
                    weekFragment.datatimeTs = weekFragment.weekySugarData.getMondayTS() - 86400000L;
                    MedicalApiManager.getInstance().getWeekySugar(this, weekFragment.datatimeTs);
                    weekFragment.flag = 0;
                } else {
                    weekFragment.initViewByData(weekFragment.weekySugarData);
                }
            }
            // A successful revisit save shows the dialog, refreshes alarms through AlarmUtil and
            // reloads the week at datatimeTs so the screen matches the new date.
            if ("api/bloodsugar/1.0/md_sugars_returnvisit".equals(api)) {
                weekFragment.showLoadDialog();
                AlarmUtil.saveMyAlarmsFroNet();
                MedicalApiManager.getInstance().getWeekySugar(this, weekFragment.datatimeTs);

            } else if ("api/medication/1.0/md_incentive_task".equals(api)) {
                // Only a response with a non-null message is handed to TaskRewardUtils with the
                // host activity.
                TaskIncentiveData data = (TaskIncentiveData) response;
                if (data != null && data.getMessage() != null) {
                    TaskRewardUtils.handleTask(weekFragment.getActivity(), data,"");
                }

            } else if ("api/bloodsugar/1.0/md_sugars_rules".equals(api)) {
                // The week request is sent before the rule data is even checked, so each rules
                // reply also reloads the table; this is how the table first loads after onResume.
                MedicalApiManager.getInstance().getWeekySugar(this, weekFragment.datatimeTs);
                SugarRuleData data = (SugarRuleData) response;
                if (data != null) {
                    // Cached in the static SugarDataUtil field so the next onResume can show
                    // target text before its own rules request returns.
                    SugarDataUtil.sugarRuleData = data;
                    weekFragment.sugarRuleData = SugarDataUtil.sugarRuleData;
                    String target;
                    // When isshow11 is true the text has three lines and six values, including the
                    // one-hour post-meal range; otherwise two lines and four values. onResume
                    // builds the same text from the cached rules.
                    if (DiabeteSugarStateUtil.isshow11()) {
                        target = String.format("空腹/餐前：%s - %s\n餐后1小时：%s － %s\n餐后2小时：%s － %s",
                                data.getPOST_BREAKFAST().get(0),
                                data.getMIDNIGHT().get(1),
                                data.getPOST_BREAKFAST().get(0),
                                data.getPOST_BREAKFAST_1().get(1), data.getPOST_BREAKFAST().get(0), data.getPOST_BREAKFAST().get(1));
                    } else {
                        target = String.format("空腹/餐前：%s - %s\n餐后2小时：%s － %s",
                                data.getPOST_BREAKFAST().get(0),
                                data.getMIDNIGHT().get(1),
                                data.getPOST_BREAKFAST().get(0), data.getPOST_BREAKFAST().get(1));

                    }
                    weekFragment.tvTargetVal.setText(target);
                }
            } else if ("api/bloodsugar/1.0/md_sugars_getreturnvisit".equals(api)) {
                if (!(response instanceof TimeData)) {
                    return;
                }
                TimeData data = (TimeData) response;
                if (data == null) return;
                // isFillable alone controls whether the revisit row and its divider line are
                // shown; the date text below is set either way.
                if (!data.isFillable()) {
                    weekFragment.revisit_line.setVisibility(View.GONE);
                    weekFragment.revisitLayout.setVisibility(View.GONE);
                } else {
                    weekFragment.revisitLayout.setVisibility(View.VISIBLE);
                    weekFragment.revisit_line.setVisibility(View.VISIBLE);
                }
                weekFragment.revisit = data.getScheduledDate();
                // A date of 0 or below means none is set. hasTime is reset in that case.
                if (weekFragment.revisit > 0) {
                    weekFragment.reVisitTime.setText(TimeUtil.getFormatTime(weekFragment.revisit, "yyyy-MM-dd"));
                    weekFragment.hasTime = true;
                } else {
                    weekFragment.reVisitTime.setText("请填写日期");
                    weekFragment.hasTime = false;
                }
            }
            // Every handled api ends here, but the other early returns above skip it and leave any
            // loading dialog showing.
            weekFragment.hideLoadDialog();

        }

        @Override
        public void errorResult(Serializable response, String api, int requestCode, int keyId) {
            if (weekFragmentWeakReference == null || weekFragmentWeakReference.get() == null) {
                return;
            }
            // Errors only hide the loading dialog; fields and views keep their previous week.
            weekFragmentWeakReference.get().hideLoadDialog();
        }
    }

    /**
     * 根据获取的周数据，加载界面
     *
     * @param weekySugarData
     */
    private void initViewByData(final SugarTableResult.ListBean weekySugarData) {
        LayoutInflater.from(context);
        weekySugarData.getDatas();
        weekTitle.setText(weekySugarData.getTitle());
        sugarSchemeTitle.setText(weekySugarData.getPlanTitle());
        // The arrow icon is shown only when the plan has a URL, and the click handler below
        // rechecks the URL before opening the web page.
        if (TextUtils.isEmpty(weekySugarData.getUrl())) {
            rightImgIcon.setVisibility(View.INVISIBLE);
        } else {
            rightImgIcon.setVisibility(View.VISIBLE);
        }
        sugarSchemeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weekySugarData == null || TextUtils.isEmpty(weekySugarData.getUrl())) {
                    return;
                }
                BaseTopActivity context = (BaseTopActivity) getActivity();
                if (context != null) {
                    JumpUtil.jump(context, "WEB_PAGE", weekySugarData.getUrl());
                }
                LogController.insertLog("event-glucose-plan");
            }
        });

        schemeInfoTitle.setText(weekySugarData.getPlanTitle() + "：");
        schemeInfo.setText(weekySugarData.getPlanDescInfo());
        // A user state of "NONE" shows only the profile-creation entry, hides the plan and alarm
        // rows, and stores false through setischecked.
        if("NONE".equals(weekySugarData.getUserState())){
            // 无状态时，展示我要建档
            llCompletefile.setVisibility(View.VISIBLE);
            llNextring.setVisibility(View.GONE);
            llsetRing.setVisibility(View.GONE);
            sugarSchemeTitle.setVisibility(View.GONE);
            findViewById(R.id.rl_point).setVisibility(View.GONE);
            rlschemerl.setVisibility(View.GONE);

            DiabeteSugarStateUtil.setischecked(false);
        }else {
            // A plan is treated as present when its title is non-empty and does not contain "无".
            // Alarm rows are only worked out for the current week; past weeks hide them.
            if (!TextUtils.isEmpty(weekySugarData.getPlanTitle()) && !weekySugarData.getPlanTitle().contains("无")) {//有血糖方案时，显示它
                sugarSchemeTitle.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_point).setVisibility(View.VISIBLE);
                rlschemerl.setVisibility(View.VISIBLE);
                if(!weekySugarData.isThisWeek()){//如果不是本周
                    llNextring.setVisibility(View.GONE);
                    llsetRing.setVisibility(View.GONE);
                }else{//如果是本周
                    alarmStateCheck();
                }
                DiabeteSugarStateUtil.setischecked(true);
            } else {
                llCompletefile.setVisibility(View.GONE);
                llNextring.setVisibility(View.GONE);
                llsetRing.setVisibility(View.GONE);
                sugarSchemeTitle.setVisibility(View.GONE);
                findViewById(R.id.rl_point).setVisibility(View.GONE);
                rlschemerl.setVisibility(View.GONE);

                DiabeteSugarStateUtil.setischecked(true);
            }
        }
        // The table is bound last, after the header views reflect the same week.
        sugarTableView.bindWeekSugarData(weekySugarData);
    }

    /**
     * 加载基础初始化界面
     */
    private void initView() {
        rightImgIcon = (ImageView) findViewById(R.id.sugar_right_icon_img);
        blankView = findViewById(R.id.blank_bottom_view);
        schemeInfo = (TextView) findViewById(R.id.sugar_scheme_info);
        weekTitle = (TextView) findViewById(R.id.week_titlle);
        sugarSchemeTitle = (TextView) findViewById(R.id.sugar_title_info);
        schemeInfoTitle = (TextView) findViewById(R.id.scheme_info_titile);
        rlayout = (RelativeLayout) findViewById(R.id.rlayout);
        weekyLeft = (LinearLayout) findViewById(R.id.week_left_icon);
        weekRight = (LinearLayout) findViewById(R.id.week_right_icon);
        revisitLayout = (LinearLayout) findViewById(R.id.revisit_layout);
        reVisitTime = (TextView) findViewById(R.id.sugar_revisit_time);
        View tvChangeTest = findViewById(R.id.sugar_target_layout);
        rlschemerl = findViewById(R.id.sugar_introduce_title);
        revisit_line = findViewById(R.id.revisit_line);
        // These four views route to this fragment's onClick, which tells them apart by id.
        tvChangeTest.setOnClickListener(this);
        weekyLeft.setOnClickListener(this);
        weekRight.setOnClickListener(this);
        reVisitTime.setOnClickListener(this);
        // The picker starts at today's date; on each revisit click, onClick sets its start and
        // optional original date again.
        timeView = new SelectTimeView(getActivity(), dateFormat.format(TimeUtil.getCurrentTime()));
        timeView.setOnTimeGotListener(this);
        // 105 dp converted to pixels for the current screen density.
        alphaHight = DeviceUtil.dp2px(105.0F);
        myScrollView = (MyScrollView) findViewById(R.id.float_scrollview_id);
        //添加完成建档、下次提醒和下次闹钟占位view
        llsetRing = findViewById(R.id.ll_set_ring);
        llCompletefile = findViewById(R.id.ll_completefile);
        llNextring = findViewById(R.id.ll_nextring);
        tvNextRing = (TextView) findViewById(R.id.tv_next_alram);

        //设置跳转
        goSetting = findViewById(R.id.tv_gosetalarm);
        goSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The reminder screen is loaded by class name at run time, so this module has
                    // no compile-time reference to it; if the class is absent the exception is
                    // printed and the click does nothing.
                    startActivity(new Intent(getActivity(), Class.forName("com.welletix.area_patient.area_mine.alarm.MyRemindActivity")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        //下次提醒
        llNextring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(getActivity(), Class.forName("com.welletix.area_patient.area_mine.alarm.MyRemindActivity")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        //建档
        llCompletefile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile-creation screen shown for users in state "NONE".
                startActivity(new Intent(context, CommonDiseaseActivity.class));
            }
        });

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.acticity_top_float, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroy; the subscriber below needs this registration to
        // receive alarm events.
        EventBus.getDefault().register(this);
        mainView = view;
        // An anonymous HashMap subclass is Serializable, hence the explicit serialVersionUID.
        peroidTypeMap = new HashMap<String, Integer>() {

            private static final long serialVersionUID = 4027317731518349249L;

            {
                put("MIDNIGHT", 1);
                put("PRE_BREAKFAST", 2);
                put("POST_BREAKFAST", 3);
                put("PRE_LAUNCH", 4);
                put("POST_LUNCH", 5);
                put("PRE_SUPPER", 6);
                put("POST_SUPPER", 7);
                put("PRE_SLEEP", 8);
            }
        };

        // initView must run first, because initWeekday below uses blankView and all lookups go
        // through mainView, which is assigned just above.
        initView();
        sugarTableView = (SugarTableView) findViewById(R.id.sugartable);
        // Nine columns unless isshow11 is true.
        sugarTableView.setIsNineColum(!DiabeteSugarStateUtil.isshow11());
        SpUtil.inputSP(BaseCommonUtil.context, PAGE_MEDICAL_GLUCOSE, true);
        Intent intent = getActivity().getIntent();
        // monitorPoint comes from the intent if present, otherwise from SharedPreferences with an
        // empty default.
        monitorPoint = intent.getStringExtra("monitorPoint");
        if (monitorPoint == null) {
            monitorPoint = SpUtil.getSP(context, "monitorPoint", "");
            isFromIndex = false;
        }
        flag = intent.getIntExtra("flag", 0);
        initWeekday(intent);
        new MedicalVolleyListenerImpl(this);
        sugarResultDialog = new SugarResultDialog(getActivity());
        tvTargetVal = (TextView) findViewById(R.id.tv_targetval);
        // Reuses the result handler to show any feedback dialog passed in the starting intent.
        onActivityResult(REQUEST_SUGARACTIVITY, 10001, getActivity().getIntent());
    }


    private void initWeekday(Intent intent) {
        // Same fallback as monitorPoint: intent extra first, then SharedPreferences. Example:
        // "FRIDAY" gives dayIndex 4, which is above 3, so the bottom blank view is shown; nothing
        // here hides it again.
        weekday = intent.getStringExtra("weekday");
        if (weekday == null) {
            weekday = SpUtil.getSP(context, "weekday", "");
        }
        if ("MONDAY".equals(weekday)) {
            dayIndex = 0;
        } else if ("TUESDAY".equals(weekday)) {
            dayIndex = 1;
        } else if ("WEDNESDAY".equals(weekday)) {
            dayIndex = 2;
        } else if ("THURSDAY".equals(weekday)) {
            dayIndex = 3;
        } else if ("FRIDAY".equals(weekday)) {
            dayIndex = 4;
        } else if ("SATURDAY".equals(weekday)) {
            dayIndex = 5;
        } else if ("SUNDAY".equals(weekday)) {
            dayIndex = 6;
        }
        if (dayIndex > 3) {
            blankView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogController.insertLog(PAGE_MEDICAL_GLUCOSE);
        // Both copies take the static rule cache, which a rules response may have filled on an
        // earlier visit.
        if (SugarDataUtil.sugarRuleData != null) {
            sugarRuleData = SugarDataUtil.sugarRuleData;
        }
        // The dialog is hidden by whichever response arrives first, since every handled branch
        // ends in hideLoadDialog.
        showLoadDialog();
        MedicalVolleyListenerImpl listener = new MedicalVolleyListenerImpl(this);
        MedicalApiManager.getInstance().getRevisitTime(listener);
        if (SugarDataUtil.sugarRuleData != null) {
            sugarRuleData = SugarDataUtil.sugarRuleData;
        }
        String target = null;
        // On a first visit the rule cache can still be null, so building the text throws; the
        // catch leaves target null and the text view is cleared until the rules response sets it.
        try {
            if (DiabeteSugarStateUtil.isshow11()) {
                target = String.format("空腹/餐前：%s - %s\n餐后1小时：%s － %s\n餐后2小时：%s － %s",
                        sugarRuleData.getPOST_BREAKFAST().get(0),
                        sugarRuleData.getMIDNIGHT().get(1),
                        sugarRuleData.getPOST_BREAKFAST().get(0),
                        sugarRuleData.getPOST_BREAKFAST_1().get(1), sugarRuleData.getPOST_BREAKFAST().get(0), sugarRuleData.getPOST_BREAKFAST().get(1));
            } else {
                target = String.format("空腹/餐前：%s - %s\n餐后2小时：%s － %s",
                        sugarRuleData.getPOST_BREAKFAST().get(0),
                        sugarRuleData.getMIDNIGHT().get(1),
                        sugarRuleData.getPOST_BREAKFAST().get(0), sugarRuleData.getPOST_BREAKFAST().get(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvTargetVal.setText(target);
        // Its response stores the rules, sets the target text and loads the week table.
        MedicalApiManager.getInstance().getSugarRule(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventmainThread(AlarmReadyEvent event){
        // Same conditions under which initViewByData runs the alarm check: current week, a user
        // state other than "NONE", and a plan title that is non-empty and contains no "无".
        if (weekySugarData == null || !weekySugarData.isThisWeek() || "NONE".equals(weekySugarData.getUserState())
                || TextUtils.isEmpty(weekySugarData.getPlanTitle()) || weekySugarData.getPlanTitle().contains("无")) {
            return;
        }
        alarmStateCheck();
    }

    @Override
    public void OnTimeGot(String time) {
        // The picked date is only displayed here; it is saved to the server when OK is pressed.
        reVisitTime.setText(time);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SUGARACTIVITY && resultCode == 10001) {
            // A hidden tab ignores the result, so no feedback dialog is shown over another tab.
            if (isHidden())//当前tab隐藏时不处理
                return;
            feedBackResult = (BloodFeedBackResult) data.getSerializableExtra("importantNote");
            if (feedBackResult != null) {
                sugarResultDialog.show(feedBackResult);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.sugar_target_layout) {

            try {
                startActivity(new Intent(getActivity(), Class.forName("com.welletix.area_patient.area_mine.MyTargetActivity")));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.week_left_icon) {          //上一周
            // singleClick filters rapid repeated taps so one tap sends one request.
            if (!ViewUtil.singleClick()) {
                return;
            }
            if (weekySugarData == null) return;
            showLoadDialog();
            // One day before the shown week's Monday falls in the previous week.
            datatimeTs = weekySugarData.getMondayTS() - 86400000L;

            MedicalApiManager.getInstance().getWeekySugar(new MedicalVolleyListenerImpl(this), datatimeTs);
        } else if (id == R.id.week_right_icon) {          //下一周
            if (!ViewUtil.singleClick()) {
                return;
            }
            if (weekySugarData == null) return;
            if (weekySugarData.isThisWeek()) {
                Toast("已经是本周了");
                return;
            }
            showLoadDialog();
            // Example: a Monday at 00:00 plus 7 × 86400000 ms is the next Monday at 00:00, a time
            // in the following week.
            datatimeTs = weekySugarData.getMondayTS() + 86400000L * 7;

            MedicalApiManager.getInstance().getWeekySugar(new MedicalVolleyListenerImpl(this), datatimeTs);

        } else if (id == R.id.sugar_revisit_time) {         //设置复诊时间
            today = System.currentTimeMillis();
            timeView.show(reVisitTime);
            // With a saved date the picker opens on that date; otherwise it opens on tomorrow. In
            // both cases tomorrow is the earliest date it allows.
            if (hasTime && !TextUtils.isEmpty(reVisitTime.getText().toString()))
                timeView.setTime2ViewWithOriandStart(TimeUtil.getFormatTime(today + 86400000L, "yyyy-MM-dd"), reVisitTime.getText().toString(), true, false);
            else
                timeView.setTime2ViewWithStart(TimeUtil.getFormatTime(today + 86400000L, "yyyy-MM-dd"), true, false);

            // Captured before any pick, because OnTimeGot writes picks straight into reVisitTime;
            // Cancel puts this text back.
            final String defaulttime = reVisitTime.getText().toString();

            timeView.mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeView.dismiss();
                    reVisitTime.setText(defaulttime);
                }
            });
            timeView.mTvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date saved is parsed from whatever text the picker last wrote; the save
                    // response reloads alarms and the week.
                    long time = timeView.changTime2Long(reVisitTime.getText().toString());
                    MedicalApiManager.getInstance().saveRevisitTime(new MedicalVolleyListenerImpl(SugarWeekFragment.this), time);
                    LogController.insertLog("event-visit-date");
                    timeView.dismiss();
                }
            });
            timeView.setClearBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeView.dismiss();
                    reVisitTime.setText("");
                    // Clearing sends 0, which the revisit response treats as no date and shows the
                    // prompt text.
                    MedicalApiManager.getInstance().saveRevisitTime(new MedicalVolleyListenerImpl(SugarWeekFragment.this), 0L);
                }
            });
        }
    }

    /**
     * Reads the current user's alarms and keeps those whose type is a key of
     * SYSTEM_MONITOR_ALARM_TYPE. With none, users who have a profile get all three rows hidden,
     * while users without one are left as they were. With some, a null next alert shows the "set
     * alarm" row; otherwise the "next alarm" row shows its time.
     */
    private void alarmStateCheck() {
        MyAlarm nextAlarm = null, nextPointAlarm;
        String tomorrow = null;
        Cursor cursor = MyAlarms.getAlarmsCursor(BaseCommonUtil.context.getContentResolver(),
             String.valueOf(BaseCommonUtil.getUid()));

        List<MyAlarm> monitorAlarms = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MyAlarm alarm = new MyAlarm(cursor);
                if (alarmFromMintor(alarm)) {
                    monitorAlarms.add(alarm);
                }
            } while (cursor.moveToNext());
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (monitorAlarms.size() == 0) {//本地没有提醒数据(没闹钟)
            PTMyInfoPOJO myInfoPOJO = null;
            try {
                myInfoPOJO = MedicalServiceRouterUtil.getMyinfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // No profile means there is no info, no diabetes data, or a diabetes type of 0; the
            // rows are then left unchanged.
            if (myInfoPOJO == null || myInfoPOJO.getDiabetes() == null || myInfoPOJO.getDiabetes().getDiabeteType() == 0) {
                return;//没有建档
            }
            //此处是没有血糖提醒的情况
            llCompletefile.setVisibility(View.GONE);
            llNextring.setVisibility(View.GONE);
            llsetRing.setVisibility(View.GONE);
            return;
        } else {//有血糖提醒类型的数据
            nextPointAlarm = MyAlarms.calculateNextMonitorAlert(getContext(), 0);
            if (nextPointAlarm == null) {
                llCompletefile.setVisibility(View.GONE);
                llNextring.setVisibility(View.GONE);
                llsetRing.setVisibility(View.VISIBLE);
                return;
            }
            nextAlarm = nextPointAlarm;
        }
        // Days are compared as yyyy-MM-dd strings in the default time zone. Example: an alarm
        // tomorrow at 07:30 becomes "明天" followed by "(MM月dd日) 07:30"; a date beyond tomorrow has
        // no label and uses "MM月dd日 HH:mm".
        if (new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(nextAlarm.time)))) {
            tomorrow = "今天";
        } else if (new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000)).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(nextAlarm.time)))) {
            tomorrow = "明天";
        }
        String timeStr = TextUtils.isEmpty(tomorrow) ?
                new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(nextAlarm.time)) :
                tomorrow+new SimpleDateFormat("(MM月dd日) HH:mm").format(new Date(nextAlarm.time));

        llCompletefile.setVisibility(View.GONE);
        llNextring.setVisibility(View.VISIBLE);
        llsetRing.setVisibility(View.GONE);
        tvNextRing.setText("下个监测点提醒时间是    " + timeStr);
    }

    private boolean alarmFromMintor(MyAlarm alarm) {
        // True only when the alarm's type is one of the system monitoring alarm types.
        if (PatientConst.SYSTEM_MONITOR_ALARM_TYPE.keySet().contains(alarm.type)) {
            return true;
        }
        return false;
    }

    /**
     * Searches the fragment's root view; it works only after onViewCreated has set mainView, and
     * every view lookup in this class goes through it.
     */
    private View findViewById(@IdRes int id){
        return mainView.findViewById(id);
    }
}
