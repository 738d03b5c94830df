/*
 * Shows and edits a diabetes health-file form: sex, birthday, height, diabetes type, diagnosis
 * time, treatment method, insulin scheme, family history, smoking, plus four symptom and
 * complication summaries. onCreate binds the rows, and initData builds the picker name arrays from
 * cached definition JSON. onResume then requests the saved record, and successResult turns it into
 * the original_* indices that initSelectView uses to fill the rows. A single-select pick runs
 * OnSelected, which shows the text and stores a field number and server code in index and code.
 * onOkClick then saves that pair and resets it. The two date pickers save from their OK buttons,
 * after checking that the birthday is not later than the diagnosis time.
 */
package com.dorsafen.activity.healthfile;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welletix.action.OpenActionUtil;
import com.welletix.common.widget.NewConfirmTipsDialog;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ListUtil;
import com.welletix.jkysbase.MD5;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.MedicalServiceUtils;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.activity.diagnose.CommonDiseaseActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.HealthFileBaseData;
import com.dorsafen.result.HealthFileBeforeData;
import com.dorsafen.tool.DiabeteSugarStateUtil;
import com.ixrelor.widget.wheel.SelectTimeView;
import com.ixrelor.widget.wheel.SingleSelectView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * description： 健康档案-基本信息
 */
public class HealthFileBaseInfoActivity extends BaseSetMainContentViewActivity implements View.OnClickListener, SingleSelectView.OnSelectedListener, GWResponseListener , SingleSelectView.OKListener {

    /**
     * Clickable row containers; initview gives each one this activity as its click listener, and
     * onClick tells them apart by view id.
     */
    private RelativeLayout sexRL, birthdayRL, heightRL, typeRL, timeRL, methodRL, modleRL, nowRL, slowRL, fastRL, togetherRL, historyRL, smokeRL;
    /**
     * Value labels; birthdayTV and timeTV are also read back and parsed as the source of dates, so
     * the text format they are given matters.
     */
    private TextView sexTV, birthdayTV, heightTV, typeTV, timeTV, methodTV, modleTV, nowTV, slowTV, fastTV, togetherTV, historyTV, smokeTV;
    /**
     * Pickers are compared by identity in OnSelected, onOkClick and initSelectView to decide which
     * field a callback belongs to.
     */
    private SingleSelectView ssvSex, ssvType, ssvMethod, ssvModle, ssvHeight, ssvSmoke, ssvHistory;
    /**
     * selectTimeView edits the diagnosis time: view state 2 is handled as year-month ("yyyy-MM")
     * precision, and states 1 and 3 as year-only precision.
     */
    private SelectTimeView selectTimeView, selectBirthdayView;

    /**
     * Last record loaded from the server; null until successResult receives the basic-info
     * response.
     */
    private HealthFileBaseData healthFileBaseData;
    /**
     * Starts at the current time and is replaced by the server's confirmed time; a value of 0 is
     * treated as "no diagnosis time" and blocks later updates.
     */
    private long diagnosisTime = System.currentTimeMillis();
    /**
     * Position 0 pairs with server sex 1 and save code "1", position 1 with sex 2 and code "2".
     */
    private String[] Sex = {"男", "女"};
    /**
     * Diabetes type names in definition order; stays null when the cached definitions are empty.
     */
    private String[] Types;
    /**
     * Positions match the save codes set in OnSelected: "否" is 0 and "是" is 1.
     */
    private String[] Smoke = {"否", "是"};
    /**
     * Positions match the save codes: "无" is 0, "有" is 1 and "不知道" is 2.
     */
    private String[] History = {"无", "有", "不知道"};
    /**
     * Heights from 60 to 200 cm, 141 entries, at index height minus 60; for example 170 cm is at
     * index 110.
     */
    private String[] ssvHeightData = new String[141];
    private String[] Method ;
    private String[] Modle ;
    /**
     * -1 means the saved type matched no entry in the list that was searched.
     */
    private int original_typeIndex = -1;
    /**
     * Birthday in epoch milliseconds; null until it is loaded or picked.
     */
    private Long birthdaytime;
    private int original_sexIndex = 0;
    private int original_MethodIndex = -1;
    private int original_ModleIndex = -1;
    private int original_SmokeIndex = 0;
    /**
     * Default shown height before the server record arrives.
     */
    private int original_HeightSize = 170;
    /**
     * Null before the first load; set to -1 when the server has no value.
     */
    private Integer original_HistorySize;
    /**
     * Raw picker strings kept so the OK buttons can save them as field 9 (birthday) and field 8
     * (diagnosis time).
     */
    private String birthdayPost;
    private String selecttimePost;

    /**
     * Year-only format used for diagnosis times at year precision.
     */
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy");
    /**
     * Year-month format used for month precision and for birthday comparisons.
     */
    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM");
    private SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Definition lists, replaced by the cached lists in initData; their positions line up with
     * Types, Method and Modle.
     */
    private List<HealthFileBeforeData.DefineListBean> diabetesEntityList = new ArrayList();
    private List<HealthFileBeforeData.DefineListBean> therapiesEntityList = new ArrayList();
    private List<HealthFileBeforeData.DefineListBean> insulinMethodsEntityList = new ArrayList();
    /**
     * Saved type text; a "非" in it hides the diagnosis and treatment rows.
     */
    private String diabetesType = "";
    private String diabetesMethod = "";
    private String diabetesModle = "";
    /**
     * Type passed in by the caller; when MedicalServiceUtils.isGestationType accepts it, the time,
     * method and scheme rows stay hidden.
     */
    private String type;//疾病类型

    /**
     * Indices into Types of the last name containing "妊娠" (typeCode1) and "非" (typeCode2); each
     * stays 0 when no name matches.
     */
    private int typeCode1;
    private int typeCode2;
    /**
     * Type names without "妊娠", offered instead of Types when the sex index is 0.
     */
    private ArrayList<String> typesForman;

    /**
     * Pending save: field number and server code set by OnSelected and used and cleared by
     * onOkClick.
     */
    private int index;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setMainContentView(R.layout.activity_hf_baseinfo);
        this.setTitle("健康档案");
        initview();

        //请求接口主要为了取血糖 治疗方案 胰岛素方案的定义值
        initData();
        // Read after initData; for a gestation type the diagnosis-time and method rows are hidden,
        // whatever the saved record later says.
        type   =   getIntent().getStringExtra("diabetesType");
        timeRL.setVisibility(MedicalServiceUtils.isGestationType(type) ? View.GONE : View.VISIBLE);

        methodRL.setVisibility(MedicalServiceUtils.isGestationType(type) ? View.GONE :View.VISIBLE);
    }

    /**
     * Builds the name arrays from cached JSON, stored under the MD5 of the endpoint path, then
     * requests fresh definitions. The response handler only stores the JSON and does not rebuild
     * these arrays. It also creates every picker and wires the date picker callbacks.
     */
    private void initData() {
        String Json = FileUtil.getJsonString(BaseCommonUtil.context, MD5.getMD5Str("api/medication/1.0/md_defined_list"));
        if(!TextUtils.isEmpty(Json)) {
            HealthFileBeforeData healthFileBeforeData = BaseActivity.GSON.fromJson(Json, new TypeToken<HealthFileBeforeData>() {
            }.getType());
            if(healthFileBeforeData != null){
                diabetesEntityList = healthFileBeforeData.getDiabetes();
                therapiesEntityList = healthFileBeforeData.getTherapies();
                insulinMethodsEntityList = healthFileBeforeData.getInsulin_methods();
                // A null bean leaves a null entry in Types, so positions keep matching
                // diabetesEntityList.
                if (!ListUtil.isListEmpty(diabetesEntityList)) {
                    Types = new String[diabetesEntityList.size()];
                    for (int i = 0; i < Types.length; i++) {
                        HealthFileBeforeData.DefineListBean defineListBean = diabetesEntityList.get(i);
                        if (defineListBean != null) {
                            String name = defineListBean.getName();
                            Types[i] = name;
                            if(!TextUtils.isEmpty(name)) {
                                // The loop keeps overwriting, so with several matching names the
                                // last one wins.
                                if (name.contains("妊娠")) {
                                    typeCode1 = i;
                                }
                                if (name.contains("非")) {
                                    typeCode2 = i;
                                }
                            }
                        }
                    }
                }
                // Null beans, empty names and gestational names are skipped, so a position in
                // typesForman can differ from the same name's position in Types.
                if(!ListUtil.isListEmpty(diabetesEntityList)){
                    typesForman =  new ArrayList<>();
                    for (int i = 0; i < diabetesEntityList.size(); i++) {
                        HealthFileBeforeData.DefineListBean defineListBean = diabetesEntityList.get(i);
                        if (defineListBean != null) {
                            String name = defineListBean.getName();
                            if(!TextUtils.isEmpty(name)) {
                                if(!name.contains("妊娠")){
                                    typesForman.add(name);
                                }
                            }
                        }
                    }
                }

                // Method and Modle mirror their lists position by position, so an index found by
                // code in successResult also indexes these arrays.
                if (!ListUtil.isListEmpty(therapiesEntityList)) {
                    Method = new String[therapiesEntityList.size()];
                    for (int i = 0; i < Method.length; i++) {
                        HealthFileBeforeData.DefineListBean defineListBean = therapiesEntityList.get(i);
                        if (defineListBean != null) {
                            String name = defineListBean.getName();
                            Method[i] = name;
                        }
                    }
                }
                if (!ListUtil.isListEmpty(insulinMethodsEntityList)) {
                    Modle = new String[insulinMethodsEntityList.size()];
                    for (int i = 0; i < Modle.length; i++) {
                        HealthFileBeforeData.DefineListBean defineListBean = insulinMethodsEntityList.get(i);
                        if (defineListBean != null) {
                            String name = defineListBean.getName();
                            Modle[i] = name;
                        }
                    }
                }
            }

        }
        // Passes a weakly held listener, so the pending request does not keep a finished activity
        // alive.
        MedicalApiManager.getInstance().getHealthFileBeforeInfo(new MedicalListenerImpl(this), new String[]{"__all__"});
        // Only 60 to 200 pass the inner test, which exactly fills the 141 slots.
        for (int i = 20; i < 250; i++) {
            if (i >= 60 && i < 201) {
                ssvHeightData[i - 60] = i + "";
            }
        }
        ssvHeight = new SingleSelectView(HealthFileBaseInfoActivity.this);
        ssvType = new SingleSelectView(HealthFileBaseInfoActivity.this, "");
        ssvSex = new SingleSelectView(HealthFileBaseInfoActivity.this);
        ssvMethod = new SingleSelectView(HealthFileBaseInfoActivity.this);
        ssvModle = new SingleSelectView(HealthFileBaseInfoActivity.this);
        ssvHistory = new SingleSelectView(HealthFileBaseInfoActivity.this);
        ssvSmoke = new SingleSelectView(HealthFileBaseInfoActivity.this);
        // The fixed start date is replaced by setTime2View before each show in onClick.
        selectTimeView = new SelectTimeView(HealthFileBaseInfoActivity.this, "2016-04-16");
        selectBirthdayView =new SelectTimeView(HealthFileBaseInfoActivity.this, "2016-04-16");
        // The birthday picker is switched to state 3 each time it is opened from onClick.
        selectBirthdayView.setTimePickState(2);
        selectTimeView.setButtonListener(new SelectTimeView.ButtonClickListener() {
            @Override
            public void onButtonOk() {
                // Fallback comparison value if the diagnosis text fails to parse: the birthday, or
                // 0 when none is known.
                long timecurr = 0;
                if(birthdaytime !=null){
                 timecurr  = birthdaytime;
                }
                // With no birthday shown there is nothing to compare, so the picked diagnosis time
                // is saved at once.
                if(TextUtils.isEmpty(birthdayTV.getText())){
                    if(!TextUtils.isEmpty(selecttimePost))
                        MedicalApiManager.getInstance().saveHealthFileBaseInfo(HealthFileBaseInfoActivity.this, 8, selecttimePost);
                    return;
                }else {
                    try {
                        // Reparses only the first seven characters of the shown birthday as
                        // year-month, so the comparison uses the first day of the birth month.
                        birthdaytime = simpleDateFormat1.parse(birthdayTV.getText().toString().substring(0,7)).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                long confirmTime = timecurr;
                // Parses the shown diagnosis time at the precision of the picker's current state.
                if(selectTimeView.getViewState() == 1 || selectTimeView.getViewState() == 3){
                    try {
                        confirmTime =  new SimpleDateFormat("yyyy").parse(timeTV.getText().toString()).getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        confirmTime =  new SimpleDateFormat("yyyy-MM").parse(timeTV.getText().toString()).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                try{
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(confirmTime);
                    // At year precision the bound moves to December 31 of that year; for example,
                    // birthday 1990-05 with diagnosis "1990" compares against 1990-12-31 and
                    // passes.
                    if (selectTimeView.getViewState() == 1){
                        int year = calendar.get(calendar.YEAR);
                        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(year+"-12"+"-31"));
                    }
                    // Birthday after diagnosis: the label reverts to the default string stored
                    // when the picker opened and nothing is saved; with no default the label is
                    // cleared and no toast is shown.
                    if(birthdaytime != null && birthdaytime > calendar.getTimeInMillis()) {
                        String dafult = selectTimeView.getDefaultString();
                        if(TextUtils.isEmpty(dafult)){
                            timeTV.setText("");
                            return;
                        }else{
                            long defaulttime =  new SimpleDateFormat("yyyy-MM-dd").parse(dafult).getTime();
                            if(selectTimeView.getViewState() == 1 || selectTimeView.getViewState() == 3) {
                                timeTV.setText(simpleDateFormat2.format(new Date(defaulttime)));
                            }else {
                                timeTV.setText(simpleDateFormat1.format(new Date(defaulttime)));
                            }
                            // A diagnosisTime of 0 is left at 0, so a missing time is not filled
                            // by a revert.
                            if(diagnosisTime != 0)
                                diagnosisTime = defaulttime;
                        }
                        Toast("出生时间必须小于确诊时间");
                    }else {
                        // diagnosisTime follows the new pick only when a pick string exists and a
                        // time was already known; field 8 is then saved.
                        if(!TextUtils.isEmpty(selecttimePost)&& diagnosisTime !=0)
                            diagnosisTime = confirmTime;
                        if(!TextUtils.isEmpty(selecttimePost))
                            MedicalApiManager.getInstance().saveHealthFileBaseInfo(HealthFileBaseInfoActivity.this, 8, selecttimePost);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onButtonCancel() {

            }
        });


        selectTimeView.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            @Override
            public void OnTimeGot(String timestr) {
                // Trims the picker string to the shown precision, for example "2017-09-15" becomes
                // "2017-09" in state 2 and "2017" otherwise.
                if (!TextUtils.isEmpty(timestr)) {
                    String shownTime;
                    if (2 == selectTimeView.getViewState()) {
                        shownTime = timestr.substring(0, 7);  // 取到 2017-09
                        try {
                            new SimpleDateFormat("yyyy-MM").parse(shownTime).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } else {
                        shownTime = timestr.substring(0, 4);
                        try {
                            new SimpleDateFormat("yyyy").parse(shownTime).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    timeTV.setText(shownTime);
                }
                // Stored even when empty, so the OK handler then skips saving.
                selecttimePost = timestr;
            }
        });
        selectBirthdayView.setButtonListener(new SelectTimeView.ButtonClickListener() {
            @Override
            public void onButtonOk() {
                // Upper bound for the birthday, taken from the diagnosis time when one is shown.
                long maxtime = birthdaytime;
                // With the diagnosis row hidden or empty there is no bound, and the birthday is
                // saved directly.
                if(timeRL.getVisibility() != View.GONE) {
                    if (TextUtils.isEmpty(timeTV.getText())) {
                        if(!TextUtils.isEmpty(birthdayPost))
                        MedicalApiManager.getInstance().saveHealthFileBaseInfo(HealthFileBaseInfoActivity.this, 9, birthdayPost);
                        return;
                    }
                    if (selectTimeView.getViewState() == 1 || selectTimeView.getViewState() == 3) {
                        try {
                            maxtime = new SimpleDateFormat("yyyy").parse(timeTV.getText().toString()).getTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            maxtime = new SimpleDateFormat("yyyy-MM").parse(timeTV.getText().toString()).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(maxtime);
                        // At year precision, setting month 12 rolls over in the lenient Calendar,
                        // for example "2000" becomes January 1, 2001.
                        if (selectTimeView.getViewState() == 1)
                            calendar.set(Calendar.MONTH, 12);
                        // Birthday after diagnosis: the label reverts to the formatted default
                        // string, or is cleared, and the birthday is not saved.
                        if (birthdaytime > calendar.getTimeInMillis()) {
                            String dafult = selectBirthdayView.getDefaultString();
                            if (TextUtils.isEmpty(dafult)) {
                                Toast("出生时间必须小于确诊时间");
                                birthdayTV.setText("");
                            } else {
                                birthdayTV.setText(TimeUtil.forMatDataTime2(selectBirthdayView.getDefaultString()));
                                Toast("出生时间必须小于确诊时间");
                            }
                        }else {
                            if(!TextUtils.isEmpty(birthdayPost))
                                MedicalApiManager.getInstance().saveHealthFileBaseInfo(HealthFileBaseInfoActivity.this, 9, birthdayPost);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    if(!TextUtils.isEmpty(birthdayPost))
                        MedicalApiManager.getInstance().saveHealthFileBaseInfo(HealthFileBaseInfoActivity.this, 9, birthdayPost);
                }
            }

            @Override
            public void onButtonCancel() {

            }
        });
        selectBirthdayView.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            @Override
            public void OnTimeGot(String timestr) {
                if (!TextUtils.isEmpty(timestr)) {
                    // The picked date is shown at once; strings of six characters or fewer are
                    // shown but not parsed or stored.
                    birthdayTV.setText(TimeUtil.forMatDataTime2(timestr));
                    if(timestr.length() > 6){
                        timestr.substring(0,7);
                        try {
                            // Full year-month-day parse, so birthdaytime keeps the day even though
                            // the diagnosis checks compare at month precision.
                            birthdaytime = new SimpleDateFormat("yyyy-MM-dd").parse(timestr).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        birthdayPost = timestr;
                    }
                }
            }
        });
    }

    /**
     * Parses an integer and returns 0 on any failure; for example, an empty height gives 0, and
     * onClick turns that into index -60.
     */
    private int getDefultData(String data) {
        int result = 0;
        try{
            result = Integer.parseInt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  result;
    }

    /**
     * Attaches this activity as listener, sets the adapter, then fills the row label from the
     * matching original_* index. A null array returns early and leaves the picker without adapter
     * or listeners. Exceptions are logged and swallowed.
     */
    private void initSelectView(SingleSelectView selectView, TextView textView, String[] strings) {
        if (strings == null || selectView == null)
            return;
        try {
            selectView.setOnSelectedListener(this);
            selectView.setOkListener(this);
            selectView.setAdapter(strings);
            // For the type row, -1 clears the label. The "非" type hides the diagnosis row, and a
            // saved gestational type switches the time picker to month precision.
            if (textView == typeTV) {
                if (-1 == original_typeIndex) {
                    textView.setText("");
                }else{
                    if((original_typeIndex < strings.length && TextUtils.equals(strings[original_typeIndex], Types[typeCode2])) || original_typeIndex ==-1){
                        timeRL.setVisibility(View.GONE);
                    }else{
                        if(healthFileBaseData != null && healthFileBaseData.getDiabetesType() != null && healthFileBaseData.getDiabetesType().getText().contains("妊娠")){
                            selectTimeView.setTimePickState(2);
                        }
                    }
                }
                if (original_typeIndex >= 0 && original_typeIndex < strings.length)
                    textView.setText(strings[original_typeIndex]);
            } else if (textView == heightTV) {
                // Shown as "<n> 厘米"; 0 or less clears the label.
                if (original_HeightSize > 0) {
                    textView.setText(original_HeightSize + " 厘米");
                } else {
                    textView.setText("");
                }
            }else if(textView == historyTV){
                // The -1 set for a missing value fails the range check, so the label is left as it
                // was.
                if (original_HistorySize >= 0 && original_HistorySize < strings.length){
                    textView.setText("" + strings[original_HistorySize]);
                }
            }else if(textView == sexTV){
                if(original_sexIndex >= 0 && original_sexIndex < strings.length){
                    textView.setText("" + strings[original_sexIndex]);
                }
            }else if(textView == methodTV){
                if(original_MethodIndex >= 0 && original_MethodIndex < strings.length){
                    textView.setText("" + strings[original_MethodIndex]);
                    // The scheme row is shown only for a method containing "胰岛素", a type without
                    // "非" and a caller type that is not gestational.
                    if(strings[original_MethodIndex].contains("胰岛素") && ( TextUtils.isEmpty(diabetesType) || !diabetesType.contains("非"))){
                        modleRL.setVisibility(MedicalServiceUtils.isGestationType(type) ? View.GONE :View.VISIBLE);
                    }else{
                        modleRL.setVisibility(View.GONE);
                    }
                }
            }else if(textView == modleTV){
                if(original_ModleIndex >= 0 && original_ModleIndex < strings.length){
                    textView.setText("" + strings[original_ModleIndex]);
                }
            }else if(textView == smokeTV){
                if(original_SmokeIndex >= 0 && original_SmokeIndex < strings.length){
                    textView.setText("" + strings[original_SmokeIndex]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each row and label by id; note that birthdayTV uses the healthfile_time_content id,
     * while timeTV uses healthfile_confirmtime_content.
     */
    private void initview() {
        sexRL = (RelativeLayout) findViewById(R.id.healthfile_sex_layout);
        birthdayRL = (RelativeLayout) findViewById(R.id.healthfile_birthday_layout);
        heightRL = (RelativeLayout) findViewById(R.id.healthfile_hight_layout);
        typeRL = (RelativeLayout) findViewById(R.id.healthfile_type_layout);
        timeRL = (RelativeLayout) findViewById(R.id.healthfile_time_layout);
        methodRL = (RelativeLayout) findViewById(R.id.healthfile_method_layout);
        modleRL = (RelativeLayout) findViewById(R.id.healthfile_modle_layout);
        nowRL = (RelativeLayout) findViewById(R.id.healthfile_now_layout);
        slowRL = (RelativeLayout) findViewById(R.id.healthfile_slow_layout);
        fastRL = (RelativeLayout) findViewById(R.id.healthfile_fast_layout);
        togetherRL = (RelativeLayout) findViewById(R.id.healthfile_together_layout);
        historyRL = (RelativeLayout) findViewById(R.id.healthfile_history_layout);
        smokeRL = (RelativeLayout) findViewById(R.id.healthfile_smoke_layout);

        sexRL.setOnClickListener(this);
        birthdayRL.setOnClickListener(this);
        heightRL.setOnClickListener(this);
        typeRL.setOnClickListener(this);
        timeRL.setOnClickListener(this);
        methodRL.setOnClickListener(this);
        modleRL.setOnClickListener(this);
        nowRL.setOnClickListener(this);
        slowRL.setOnClickListener(this);
        fastRL.setOnClickListener(this);
        togetherRL.setOnClickListener(this);
        historyRL.setOnClickListener(this);
        smokeRL.setOnClickListener(this);

        sexTV = (TextView) findViewById(R.id.healthfile_sex_content);
        birthdayTV = (TextView) findViewById(R.id.healthfile_time_content);
        heightTV = (TextView) findViewById(R.id.healthfile_hight_content);
        typeTV = (TextView) findViewById(R.id.healthfile_type_content);
        timeTV = (TextView) findViewById(R.id.healthfile_confirmtime_content);
        methodTV = (TextView) findViewById(R.id.healthfile_method_content);
        modleTV = (TextView) findViewById(R.id.healthfile_modle_content);
        nowTV = (TextView) findViewById(R.id.healthfile_now_content);
        slowTV = (TextView) findViewById(R.id.healthfile_slow_content);
        fastTV = (TextView) findViewById(R.id.healthfile_fast_content);
        togetherTV = (TextView) findViewById(R.id.healthfile_together_content);
        historyTV = (TextView) findViewById(R.id.healthfile_history_content);
        smokeTV = (TextView) findViewById(R.id.healthfile_smoke_content);

    }

    /**
     * A single item shows its text and several show the first text plus "...". An empty list shows
     * "无" when OpenActionUtil.find(type) returns non-null, and blank otherwise. A null list leaves
     * the label unchanged.
     */
    private void setIniValue(List<HealthFileBaseData.EntityBase> list, TextView textView, String type) {
        if(list == null){
            return;
        }
        if(list.size() == 1){
            textView.setText(list.get(0).getText());
        }else {
            if(list.size()>0){
                textView.setText(list.get(0).getText()+"...");
            }else {
                if(OpenActionUtil.find(type) != null){
                    textView.setText("无");
                }else{
                    textView.setText("");
                }
            }
        }
    }

    /**
     * An index of 0 or less means no value: item `data` is selected instead, and a large negative
     * index is passed to show. Sex position 0 also takes this path, with default 0, so the result
     * is the same.
     */
    private void showSsv(SingleSelectView ssv, int index,int data) {
        if (index <= 0){
            index = -10000000;
            ssv.setCurrentItem(data);
        }else{
            ssv.setCurrentItem(index);
        }
        ssv.show(heightTV,index);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        int i = v.getId();
        if (i == R.id.healthfile_sex_layout) {
            // Sex changes are refused while DiabeteSugarStateUtil.limitModifySex() is true; a
            // toast asks the user to change the diabetes type instead.
            if(DiabeteSugarStateUtil.limitModifySex()){
                Toast("请修改糖尿病类型");
            }else
                showSsv(ssvSex, original_sexIndex,0);

        } else if (i == R.id.healthfile_birthday_layout) {
            String selectTime = birthdayTV.getText().toString();
            selectBirthdayView.setTimePickState(3);
            selectBirthdayView.show(birthdayTV);
            // Opens at the shown birthday, converted by forMatDataTime3; otherwise at January 1 of
            // the year fifty years before the current one.
            if (!TextUtils.isEmpty(selectTime)) {
                selectTime = TimeUtil.forMatDataTime3(selectTime);
                selectBirthdayView.setTime2View(selectTime, false, true);
            } else {
                Calendar c = Calendar.getInstance();
                int thisyear = c.get(c.YEAR);
                c.set(c.YEAR, (thisyear - 50));
                c.set(c.DAY_OF_YEAR, 1);
                Date date = c.getTime();
                selectBirthdayView.setTime2View(TimeUtil.getFormatTime(date.getTime(), "yyyy-MM-dd"), false, true);
            }
            // Records the opening value, so the OK handler can revert to it; it is empty when no
            // birthday was shown.
            selectBirthdayView.setDefaultString(selectTime);
        } else if (i == R.id.healthfile_hight_layout) {
            String height = heightTV.getText().toString();
            if(!TextUtils.isEmpty(height))
                height = height.split(" ")[0];
            // Example: "170 厘米" becomes "170", then index 110; an empty label gives -60, so
            // default item 105 (165 cm) is selected.
            showSsv(ssvHeight, getDefultData(height) -60, 105);
        } else if (i == R.id.healthfile_type_layout) {
            showModifyDiabetesDialog();
        } else if(i == R.id.diabetes_modify_dialog_okbtn){
            startActivity(new Intent(this,CommonDiseaseActivity.class));
            if (mDiabetesDialog != null) {
                mDiabetesDialog.dismiss();
            }
        }else if(i == R.id.diabetes_modify_dialog_cancelbtn){
            if (mDiabetesDialog != null) {
                mDiabetesDialog.dismiss();
            }
        } else if (i == R.id.healthfile_time_layout) {
            try{
                String selectTime = "";
                // Builds a full date to open at: "2017-09" becomes "2017-09-01" at month precision
                // and "2017" becomes "2017-01-01" at year precision; an empty label with a known
                // birthday opens at the birthday.
                if (2 == selectTimeView.getViewState()) {
                    if(TextUtils.isEmpty(timeTV.getText()) && birthdaytime != null){
                        selectTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(birthdaytime));
                    }else {
                        selectTime = timeTV.getText().toString() + "-01";
                    }
                } else {
                    if(TextUtils.isEmpty(timeTV.getText()) && birthdaytime != null){
                        selectTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(birthdaytime));
                    }else{
                        selectTime = timeTV.getText().toString() + "-01-01";
                    }
                }
                // State 3 is mapped to 1, so the diagnosis picker opens in year mode.
                if(selectTimeView.getViewState() == 3){
                    selectTimeView.setTimePickState(1);
                }else {
                    selectTimeView.setTimePickState(selectTimeView.getViewState());
                }
                selectTimeView.show(timeTV);
                selectTimeView.setTime2View(selectTime, false, true);
                // Saved so the OK handler can revert an invalid pick.
                selectTimeView.setDefaultString(selectTime);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (i == R.id.healthfile_method_layout) {
            // original_MethodIndex may be -1 when no saved method matched.
            ssvMethod.setCurrentItem(original_MethodIndex);
            ssvMethod.show(methodTV);

        } else if (i == R.id.healthfile_modle_layout) {
            ssvModle.setCurrentItem(original_ModleIndex);
            ssvModle.show(modleTV);

        } else if (i == R.id.healthfile_now_layout) {
            // The extra type 0 to 3 selects symptoms, chronic complications, acute complications
            // or combined diseases, the same order as the setIniValue calls in successResult.
            intent = new Intent(this, TargetSymptomsActivity.class);
            intent.putExtra("type", 0);
        } else if (i == R.id.healthfile_slow_layout) {
            intent = new Intent(this, TargetSymptomsActivity.class);
            intent.putExtra("type", 1);
        } else if (i == R.id.healthfile_fast_layout) {
            intent = new Intent(this, TargetSymptomsActivity.class);
            intent.putExtra("type", 2);
        } else if (i == R.id.healthfile_together_layout) {
            intent = new Intent(this, TargetSymptomsActivity.class);
            intent.putExtra("type", 3);
        } else if (i == R.id.healthfile_history_layout) {
            // Skipped before the first load, when the value is still null.
            if (original_HistorySize != null)
                ssvHistory.setCurrentItem(original_HistorySize);
            ssvHistory.show(historyTV);

        } else if (i == R.id.healthfile_smoke_layout) {
            ssvSmoke.setCurrentItem(original_SmokeIndex);
            ssvSmoke.show(smokeTV);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Kept in a field so both the dialog's own button and the id branches in onClick can dismiss
     * it.
     */
    NewConfirmTipsDialog mDiabetesDialog;
    private void showModifyDiabetesDialog() {
        // Confirming goes to CommonDiseaseActivity; the type itself is never edited on this
        // screen.
        mDiabetesDialog = new NewConfirmTipsDialog(this, "修改糖尿病类型需要进行健康测试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,CommonDiseaseActivity.class));
                if (mDiabetesDialog != null) {
                    mDiabetesDialog.dismiss();
                }
            }
        });
        mDiabetesDialog.show();
    }


        /**
         * Errors only hide the loading dialog; the form keeps its previous contents.
         */
        @Override
        public void errorResult(Serializable serializable, String s, int i, int i1) {
        hideLoadDialog();
        }

        @Override
        public void successResult(Serializable serializable, String s, int requestCode, int i1) {
        hideLoadDialog();
        // A basic-info save only logs. The user's basic-info response rebuilds the whole form
        // below.
        if("api/user/1.0/md_user_save_basic_info".equals(s)){
            JkysLog.d("jkyslog","用户信息保存成功");
        }

        if("api/user/2.0/md_user_basic_info".equals(s)){
            healthFileBaseData = (HealthFileBaseData)serializable;
            if(healthFileBaseData == null)
                return;
            diagnosisTime = healthFileBaseData.getConfirmedTime();
            // Server sex 1 or 2 becomes index 0 or 1.
            original_sexIndex = healthFileBaseData.getSex()-1;
            if(healthFileBaseData.getSmoke() != null)
                original_SmokeIndex = healthFileBaseData.getSmoke();
            else
                original_SmokeIndex = -1;
            original_HistorySize = healthFileBaseData.getDiabetesGenerationType();
            if(original_HistorySize == null)
                original_HistorySize = -1;
            original_HeightSize = healthFileBaseData.getHeight();
            HealthFileBaseData.DiabetesTypeEntity diabetesTypeEntity = healthFileBaseData.getDiabetesType();
            // Sex index other than 0 matches the saved type by code in the full list. Index 0
            // matches by text in typesForman, because positions there shift after gestational
            // names are removed.
            if(original_sexIndex != 0){
                if(diabetesTypeEntity != null && Types != null){
                    diabetesType = diabetesTypeEntity.getText();
                    for(int i = 0;i<diabetesEntityList.size();i++){
                        if(diabetesTypeEntity.getCode().equals(diabetesEntityList.get(i).getCode())){
                            original_typeIndex = i;
                            // A "非" type hides the time, method, complication, combined-disease
                            // and scheme rows.
                            if(diabetesType.contains("非")){
                                timeRL.setVisibility(View.GONE);
                                methodRL.setVisibility(View.GONE);
                                slowRL.setVisibility(View.GONE);
                                fastRL.setVisibility(View.GONE);
                                togetherRL.setVisibility(View.GONE);
                                modleRL.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
            }else{
                if(diabetesTypeEntity != null && typesForman != null){
                    diabetesType = diabetesTypeEntity.getText();
                    for (int i = 0; i < typesForman.size(); i++) {
                        if(diabetesTypeEntity.getText().equals(typesForman.get(i))){
                            original_typeIndex = i;
                            if(diabetesType.contains("非")){
                                timeRL.setVisibility(View.GONE);
                                methodRL.setVisibility(View.GONE);
                                slowRL.setVisibility(View.GONE);
                                fastRL.setVisibility(View.GONE);
                                togetherRL.setVisibility(View.GONE);
                                modleRL.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }

            }
            // With no saved type the same six rows are hidden.
            if(diabetesTypeEntity ==  null){
                timeRL.setVisibility(View.GONE);
                methodRL.setVisibility(View.GONE);
                slowRL.setVisibility(View.GONE);
                fastRL.setVisibility(View.GONE);
                togetherRL.setVisibility(View.GONE);
                modleRL.setVisibility(View.GONE);
            }
            HealthFileBaseData.TreatmentEntity treatmentEntity = healthFileBaseData.getTreatment();
            if(treatmentEntity !=null && Method != null){
                for(int i = 0;i< therapiesEntityList.size();i++){
                    // Method is matched by code in therapiesEntityList, whose positions equal
                    // Method's.
                    if(treatmentEntity.getCode().equals(therapiesEntityList.get(i).getCode())){
                        original_MethodIndex = i;
                        break;
                    }
                }
            }
            HealthFileBaseData.EntityBase modleEntity = healthFileBaseData.getInsulinScheme();
            if(modleEntity !=null && Modle != null){
                diabetesModle = modleEntity.getText();
                if(!TextUtils.isEmpty(diabetesModle))
                    for(int i = 0;i< Modle.length;i++){
                        // Scheme is matched by display text, not code.
                        if(diabetesModle.equals(Modle[i])){
                            original_ModleIndex = i;
                            break;
                        }
                    }
            }
            // Runs only after every original_* index is set, because initSelectView reads them to
            // fill the labels.
            initSelectView(ssvSex, sexTV, Sex);
            initSelectView(ssvMethod, methodTV, Method);
            initSelectView(ssvModle, modleTV, Modle);
            initSelectView(ssvHistory, historyTV, History);
            initSelectView(ssvSmoke, smokeTV, Smoke);
            initSelectView(ssvHeight, heightTV, ssvHeightData);
            // The type adapter follows the sex, matching how original_typeIndex was looked up
            // above.
            if(original_sexIndex == 0){
                initSelectView(ssvType, typeTV, typesForman == null ? null : typesForman.toArray(new String[typesForman.size()]));
            }else {
                initSelectView(ssvType, typeTV, Types);
            }
            // The server's type text overrides the label, even when no list entry matched.
            if(diabetesTypeEntity != null)
                typeTV.setText("" + diabetesTypeEntity.getText());

            birthdaytime = healthFileBaseData.getBirthday();
            if(birthdaytime !=null && birthdaytime !=0)
                birthdayTV.setText(TimeUtil.forMatDataTime(healthFileBaseData.getBirthday()));
            // Diagnosis time is formatted at the picker's current precision: year-month in state
            // 2, otherwise year only.
            if(diagnosisTime != 0){
                if(2 == selectTimeView.getViewState()){
                    timeTV.setText("" + simpleDateFormat1.format(diagnosisTime));
                }else{
                    timeTV.setText("" + simpleDateFormat2.format(diagnosisTime));
                }
            }
            setIniValue(healthFileBaseData.getSymptoms(), nowTV, "symptom");
            setIniValue(healthFileBaseData.getChronicComplications(), slowTV, "chronic_complication");
            setIniValue(healthFileBaseData.getAcuteComplications(), fastTV, "acute_complication");
            setIniValue(healthFileBaseData.getCombineDiseases(), togetherTV, "disease");

        }

        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
        }
        /**
         * Holds the activity weakly; once it has been collected, responses are dropped.
         */
        static class MedicalListenerImpl implements GWResponseListener {

            private WeakReference<HealthFileBaseInfoActivity> activityWR;

            public MedicalListenerImpl(HealthFileBaseInfoActivity activity){
                activityWR = new WeakReference<>(activity);
            }

            @Override
            public void errorResult(Serializable t, String url, int requestCode, int dataResouce) {
                if(activityWR == null ||activityWR.get()==null)
                    return;
                activityWR.get().hideLoadDialog();
            }

            @Override
            public void successResult(Serializable t, String url, int requestCode, int dataResouce) {
                if(activityWR == null ||activityWR.get()==null)
                    return;
                activityWR.get().hideLoadDialog();
                if ("api/medication/1.0/md_defined_list".equals(url)) {
                    // Caches the definitions as JSON through OpenActionUtil.put; the arrays in use
                    // stay as built in initData.
                    OpenActionUtil.put("api/medication/1.0/md_defined_list", new Gson().toJson(t));
                }
            }
        }



        /**
         * Saves only when OnSelected produced a code. It then stores the chosen position so the
         * picker reopens there. Height is not tracked here; onClick reads it back from heightTV.
         */
        @Override
        public void onOkClick(SingleSelectView selectView, String text) {
            if(!TextUtils.isEmpty(code)){
                MedicalApiManager.getInstance().saveHealthFileBaseInfo(this, index, code);
                if (selectView == ssvSex){
                    original_sexIndex = ssvSex.getCurrentItem();
                    // Sex position 0 switches the type list to typesForman and clears a shown
                    // gestational type.
                    if(original_sexIndex == 0){
                        ssvType.setAdapter(typesForman);
                        if(!TextUtils.isEmpty(typeTV.getText()) && typeTV.getText().toString().contains("妊娠"))
                            typeTV.setText("");
                    }else{
                        ssvType.setAdapter(Types);
                    }
                }
                else if (selectView == ssvType)
                    original_typeIndex = ssvType.getCurrentItem();
                else if (selectView == ssvMethod)
                    original_MethodIndex = ssvMethod.getCurrentItem();
                else if (selectView == ssvModle)
                    original_ModleIndex = ssvModle.getCurrentItem();
                else if (selectView == ssvHistory)
                    original_HistorySize = ssvHistory.getCurrentItem();
                else if (selectView == ssvSmoke)
                    original_SmokeIndex = ssvSmoke.getCurrentItem();
            }
            // Cleared so a later OK with no new selection saves nothing.
            code = "";
            index = 0;
        }

        /**
         * Sets the label and the pending save. Field numbers: height 1, type 2, sex 3, method 4,
         * scheme 5, history 6, smoking 7; the date pickers use 8 and 9. An empty result clears the
         * label and leaves code empty.
         */
        @Override
        public void OnSelected(SingleSelectView singleSelectView, String result) {
            index = 0;
            code = "";
            if(!TextUtils.isEmpty(result)){
                if(singleSelectView == ssvSex){
                    sexTV.setText(result);
                    if("男".equals(result))
                        code = "1";
                    else
                        code = "2";
                    index = 3;
                }else if(singleSelectView == ssvHeight){
                    heightTV.setText(result + " 厘米");
                    code = result;
                    index =1;
                }else if(singleSelectView == ssvType){
                    index = 2;
                    typeTV.setText(result);
                    // Rows are first shown, then hidden again for the "非" type; the scheme row
                    // also depends on the shown method.
                    timeRL.setVisibility(View.VISIBLE);
                    methodRL.setVisibility(View.VISIBLE);
                    slowRL.setVisibility(View.VISIBLE);
                    fastRL.setVisibility(View.VISIBLE);
                    try{
                        if(methodTV.getText().toString().contains("胰岛素")){
                            modleRL.setVisibility(MedicalServiceUtils.isGestationType(type) ? View.GONE :View.VISIBLE);
                        }else{
                            modleRL.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        modleRL.setVisibility(View.GONE);
                    }


                    togetherRL.setVisibility(View.VISIBLE);
                    if(Types[typeCode2].equals(result)){
                        timeRL.setVisibility(View.GONE);
                        methodRL.setVisibility(View.GONE);
                        modleRL.setVisibility(View.GONE);
                        slowRL.setVisibility(View.GONE);
                        fastRL.setVisibility(View.GONE);
                        togetherRL.setVisibility(View.GONE);
                    }
                    else if(Types[typeCode1].equals(result)){
                        selectTimeView.setTimePickState(2);
                        if (diagnosisTime != 0){
                            if(diagnosisTime > birthdaytime)
                                timeTV.setText("" + (simpleDateFormat1.format(diagnosisTime)));
                            else
                                timeTV.setText("");
                        }
                    }else{
                        selectTimeView.setTimePickState(1);
                        if (diagnosisTime != 0){
                            if(diagnosisTime > birthdaytime)
                                timeTV.setText("" + simpleDateFormat2.format(diagnosisTime));
                            else
                                timeTV.setText("");
                        }
                    }

                    // The code is the definition code whose name matches the picked text; with no
                    // match code stays empty, so OK saves nothing.
                    if (!ListUtil.isListEmpty(diabetesEntityList)) {
                        for (HealthFileBeforeData.DefineListBean bean : diabetesEntityList) {
                            if (result.equals(bean.getName())) {
                                code = bean.getCode();
                                break;
                            }
                        }
                    }
                }else if(singleSelectView == ssvMethod){
                    index = 4;
                    methodTV.setText(result);
                    // The scheme row appears only for a method containing "胰岛素", and never for a
                    // gestation caller type.
                    if(!TextUtils.isEmpty(result) && result.contains("胰岛素")){
                        modleRL.setVisibility(MedicalServiceUtils.isGestationType(type) ? View.GONE :View.VISIBLE);
                    }else{
                        modleRL.setVisibility(View.GONE);
                    }
                    if (!ListUtil.isListEmpty(therapiesEntityList)) {
                        for (HealthFileBeforeData.DefineListBean bean : therapiesEntityList) {
                            if (result.equals(bean.getName())) {
                                code = bean.getCode();
                                break;
                            }
                        }
                    }
                }else if(singleSelectView == ssvModle){
                    index = 5;
                    modleTV.setText(result);
                    if (!ListUtil.isListEmpty(insulinMethodsEntityList)) {
                        for (HealthFileBeforeData.DefineListBean bean : insulinMethodsEntityList) {
                            if (result.equals(bean.getName())) {
                                code = bean.getCode();
                                break;
                            }
                        }
                    }
                }else if(singleSelectView == ssvHistory){
                    index = 6;
                    historyTV.setText(result);
                    // History codes follow the array positions: "无" is 0, "有" is 1 and "不知道" is 2.
                    if("不知道".equals(result))
                        code = "2";
                    else if("有".equals(result))
                        code = "1";
                    else
                        code = "0";

                }else if(singleSelectView == ssvSmoke){
                    index = 7;
                    smokeTV.setText(result);

                    if("否".equals(result))
                        code = "0";
                    else
                        code = "1";
                }
            }else {
                if(singleSelectView == ssvSex){
                    sexTV.setText("");
                }else if(singleSelectView == ssvHeight){
                    heightTV.setText("");
                }else if(singleSelectView == ssvType){
                    typeTV.setText("");
                }else if(singleSelectView == ssvModle){
                    modleTV.setText("");
                }else if(singleSelectView == ssvMethod){
                    methodTV.setText("");
                }else if(singleSelectView == ssvHistory){
                    historyTV.setText("");
                }else if(singleSelectView == ssvSmoke){
                    smokeTV.setText("");
                }
            }
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Reloads on every resume, so edits made in activities opened from this screen appear
            // on return.
            showLoadDialog();
            MedicalApiManager.getInstance().getHealthFileBaseInfo(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
        }

    }
