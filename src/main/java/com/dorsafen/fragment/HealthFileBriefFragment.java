/*
 * Shows and edits a patient's health profile: sex, birthday, disease type and diagnosis time,
 * height, weight, BMI, blood pressure and HbA1c, plus extra rows for pregnancy and newborns.
 * onViewCreated builds the views and wheel pickers, and onResume normally asks the server for the
 * base info; the reply, handled in MedicalListenerImpl, fills the rows and decides which rows are
 * visible. When a picker reports a choice, OnSelected writes the row text and stores a field code
 * in index and a value in code. The matching onOkClick sends that pair to the server and then
 * clears it. Edited copies of HealthFileBaseData are pushed to the host activity, which must be a
 * HealthFileHomeActivty.
 */
package com.dorsafen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welletix.common.widget.NewConfirmTipsDialog;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ListUtil;
import com.welletix.jkysbase.MD5;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.MedicalServiceUtils;
import com.welletix.medical_service.R;
import com.welletix.model.MyInfo;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.model.TaskRewardPOJO;
import com.welletix.patient.network.PTApiManager;
import com.welletix.patient.network.UserInfoApimanger;
import com.welletix.tools.TaskRewardUtils;
import com.dorsafen.activity.diagnose.CommonDiseaseActivity;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.BloodPressureUploadData;
import com.dorsafen.result.BodyweightUpLoadData;
import com.dorsafen.result.DiseasePhotosOptionResult;
import com.dorsafen.result.Hba1cUploadData;
import com.dorsafen.result.HealthFileBaseData;
import com.dorsafen.result.HealthFileBeforeData;
import com.dorsafen.tool.DiabeteSugarStateUtil;
import com.dorsafen.tool.FlutterUtil;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.widget.wheel.SelectTimeView;
import com.ixrelor.widget.wheel.SingleSelectView;
import com.ixrelor.widget.wheel.TwoSelectView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 健康档案基本信息页
 */

public class HealthFileBriefFragment extends BaseFragment implements OnClickListener, SingleSelectView.OnSelectedListener, SelectTimeView.OnTimeGotListener
        , SingleSelectView.OKListener, SelectTimeView.ButtonClickListener, TwoSelectView.SelectTwoItemListener {

    /**
     * These two field codes are compared against index in onOkClick, where a match takes no action
     * and only the shared reset of index and code runs.
     */
    public static final int HIGHBLOODPRESSURE = 10011;
    public static final int LOWBLOODPRESSURE = 10012;
    /**
     * A new dialog is created on every showModifyDiabetesDialog call. It is kept here so that its
     * own confirm action and the dialog button ids handled in onClick can dismiss it.
     */
    NewConfirmTipsDialog mDiabetesDialog;// 修改糖尿病确认弹窗
    private RelativeLayout type, time;
    private RelativeLayout hight, weight, bloodpressure, hbaic, birthdayLayout;// 身高、体重、血压、糖化血红蛋白、出生日期
    private RelativeLayout bmi;
    private RelativeLayout sexRL;// 性别选择
    // 预产期
    private RelativeLayout dueDateRl;
    private TextView dueDateTitle;
    private TextView dueDateContent;
    // 孕周
    private RelativeLayout dueWeekRl;
    private TextView dueWeekContent;
    // 孕前体重
    private RelativeLayout weightBeforeRl;
    private TextView weightBeforeContent;
    // 手动选择孕前体重
    private SingleSelectView ssvBeforeWeight;
    // 维生素25羟基D
    private RelativeLayout vitaminD25Rl;
    private TextView vitaminD25Content;
    private SingleSelectView ssvVitaminD25;
    // 酮体
    private RelativeLayout keytoneRl;
    private TextView keytoneContent;
    private SingleSelectView ssvKetone;
    private SingleSelectView ssvHbaic;
    private TextView bmiTitle;
    private TextView weightTitle;
    private TextView mETHeight, mETWeight, mTvBMI,
            mConfirmTvTime, mETBloodpressure, mTvStyle;
    private TextView mTvSex;
    private TextView birthdayTv;
    private TextView hbaicTv;// 糖化血红蛋白

    private TwoSelectView twoselectPressureMmhg;// 血压选择
    private TextView tvDiaType;
    private View ogttRl;
    private View progestationRl;
    private TextView tvOgttTitle;
    private View babyweightrl;
    private View babySugarrl;
    private TextView tvbayWeightText;
    private TextView tvbaySugarText;
    private View babydevider;
    private TextView tvDiabeteHistory;
    private TextView tvogttText;
    private View healthfile_high_line;
    private SingleSelectView ssvType;
    // 手动选择身高
    private SingleSelectView ssvHeight;
    // 手动选择体重
    private SingleSelectView ssvWeight;
    private SingleSelectView ssvSex;// 性别
    private SelectTimeView confirmTimeView, timeViewPre, birthDayTimeView;// 确诊、预产期、生日时间选择
    private LayoutInflater inflater;// xml解析器
    private PTMyInfoPOJO infoPOJO;
    private MyInfo myInfo;
    private MyInfoUtil infoUtil;
    /**
     * Holds the diagnosis row text captured when its picker opens. Cancel restores it. When it is
     * empty, a rejected year-mode OK clears the row instead of cutting the default string.
     */
    private String confirmtxt;
    private TextView tvname;// 昵称
    private TextView tvBabyBirthday;// 宝宝生日
    private LinearLayout reportLL;
    /**
     * Holds the defined disease types in cache order. Types[i] is the name of entry i, so
     * typeCode1, typeCode2 and the type picker's position index into both this list and Types. The
     * base-info reply also walks this list by those indexes.
     */
    private List<HealthFileBeforeData.DefineListBean> diabetesEntityList = new ArrayList<HealthFileBeforeData.DefineListBean>();
    private String[] Types;// 疾病病型
    private ArrayList<String> typefForman;// 男性可选的病型（不含妊娠）
    /**
     * When several names match, the last one wins, because the loop in initData keeps overwriting
     * the value. When nothing matches, the previous value stays, which starts at 0.
     */
    private int typeCode1;// 妊娠类型的下标
    private int typeCode2;// 名称含“非”的类型的下标
    private DiseasePhotosOptionResult diseasePhotosOptionResult;
    // 新生儿体重、血糖
    private SingleSelectView ssvBabyWeight;
    private SingleSelectView ssvBabySugar;
    /**
     * The base-info reply sets this to -1 when the saved type is not found. It becomes the type
     * picker's current item when a type change is confirmed, and that position is then read back
     * from diabetesEntityList.
     */
    private int originTypeIndex = 1;// 初始类型
    /**
     * These starting values show only until the base-info reply overwrites them with the saved
     * height, weight, preconception weight, HbA1c and pressures. The reply does that before
     * initSelectView writes them into the rows.
     */
    private int originHeightSize = 170;// 初始身高
    private double originWeightSize = 600;// 初始体重
    private Double originBeforeSize = 600.0;// 初始孕前体重
    private int originSbpSize = 0;// 初始血压
    private int originDbpSize = 0;// 初始血压
    // 初始糖化血红蛋白
    private double originHbaicSize = 7;
    /**
     * Holds the confirmed diagnosis time in milliseconds. A value of 0 means none, and in that
     * case no date text is formatted from it.
     */
    private long diagnosisTime = 0l;
    /**
     * Each base-info reply replaces this object as a whole. Local edits to it are pushed to
     * HealthFileHomeActivty, so the host holds the same object.
     */
    private HealthFileBaseData healthFileBaseData;
    // 年
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy");
    // 年月
    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM");
    private SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat(
            "yyyy年MM月dd日");
    /**
     * Holds the code of the saved type. The birthday check uses it to skip the diagnosis
     * comparison for code 5 and for pregnancy types.
     */
    private String diabetesType = "";
    /**
     * Holds the field code of the pending picker choice. OnSelected writes it and onOkClick reads
     * it: 1 height, 2 type, 1003 weight, 1006 HbA1c, 1007 preconception weight, 1008 vitamin D,
     * 1010 ketone. After handling it, onOkClick sets it back to 0, so a later OK with no new
     * selection matches no branch.
     */
    private int index;
    private int sex = 0;
    /**
     * Each array is sized to the values initData fills in: 141 heights (60 to 200 cm), 1311
     * weights, 181 systolic values (70 to 250), 161 diastolic values (40 to 200), 140 HbA1c values
     * (5.0 to 18.9), 1501 vitamin D values, 80 newborn weights and 324 newborn sugars. The offsets
     * used when a picker opens follow from these starting values.
     */
    private String[] ssvHeightData = new String[141];
    private String[] ssvWeightData = new String[1510 - 200 + 1];
    private String[] ssvHighMmhgData = new String[181];
    private String[] ssvLowMmhgData = new String[161];
    private String[] ssvHbaicData = new String[110 + 30];
    private String[] ssvVitaminD25Data = new String[1501];
    /**
     * Ketone choices are stored and shown as bare text, without a unit, so calculateKeytoneIndex
     * can match the row text back to a position.
     */
    private String[] ssvKetoneData = new String[] { "未检测", "-", "+", "++", "+++", "++++" };
    private String[] ssvBabyWeightData = new String[80];
    private String[] ssvBabySugarData = new String[334 - 10];
    /**
     * onResume checks this flag and then sets it back to true. onActivityResult clears it after a
     * nickname edit, so the resume that follows the return from the nickname screen skips one
     * base-info reload.
     */
    private boolean shouldquery = true;
    /**
     * Holds the date string last reported by either the confirm-time picker or the birthday
     * picker. Both pickers write this one field. Their OK handlers send whatever it holds, with
     * field code 8 for diagnosis time and 9 for birthday.
     */
    private String timePost;
    private String[] sexArr = new String[] { "男", "女" };
    private String code;
    private boolean isGetHealthDiabetype = false;
    /**
     * save sets this flag and editInfo clears it, so editInfo sends the sex change only once per
     * save.
     */
    boolean edit = false;
    /**
     * Display pattern for the due date. Its fixed-width, zero-padded digits allow preChildDate to
     * be compared as a plain string.
     */
    private SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private final long limitTime = 24192000000l;//280天(280*24*3600*1000)

    /* ******供孕妇预产期选择******* */
    private String preChildDate = sdFormat.format(TimeUtil.getCurrentTime() + limitTime);//当前选择不能超过的时间

    /**
     * Holds the birthday row text captured when the picker opens, reformatted by
     * TimeUtil.forMatDataTime3 when it is not empty. Cancel and a refused OK restore the row from
     * it.
     */
    private String birthtime = "";
    /**
     * Holds the milliseconds of the last birthday picked, which the birthday OK button compares
     * against the diagnosis time. It stays 0 until a date has been parsed.
     */
    private long birthSelectTime;

    /**
     * 处理检测报告项
     */
    private void addReports() {
        // Clears earlier rows, so a repeated photos-option reply replaces the list instead of
        // adding to it.
        reportLL.removeAllViews();
        List<DiseasePhotosOptionResult.MedicalItemVOListBean> medicalItemVOListBeans = diseasePhotosOptionResult.getMedicalItemVOList();
        if (medicalItemVOListBeans != null && medicalItemVOListBeans.size() > 0) {
            for (int i = 0; i < medicalItemVOListBeans.size(); i++) {
                DiseasePhotosOptionResult.MedicalItemVOListBean medicalItemVOListBean = medicalItemVOListBeans.get(i);
                String itemName = medicalItemVOListBean.getName();
                if (itemName.contains("门诊首诊病历") || itemName.contains("肝功能指标记录")){// “门诊首诊病历”和“肝功能指标记录”的报告上方用普通横线
                    medicalItemVOListBean.setShowBold(false);
                }
                int count = medicalItemVOListBean.getCount();
                View view = inflater.inflate(R.layout.item_inspection_report, null);
                View boldLine = view.findViewById(R.id.view_bold_line);
                View line = view.findViewById(R.id.view_line);
                // The first row gets no separator above it. Each later row gets the bold line
                // unless isShowBold is false, which the check above forces for the two record
                // names it tests.
                if (i == 0) {
                    boldLine.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else {
                    if (medicalItemVOListBean.isShowBold()) {
                        boldLine.setVisibility(View.VISIBLE);
                        line.setVisibility(View.GONE);
                    } else {
                        boldLine.setVisibility(View.GONE);
                        line.setVisibility(View.VISIBLE);
                    }
                }
                TextView reportTypeName = (TextView) view.findViewById(R.id.tv_report_name);
                reportTypeName.setText(medicalItemVOListBean.getName());
                ImageView checkBtn = (ImageView) view.findViewById(R.id.iv_report_camera);
                LinearLayout llReportCout = (LinearLayout) view.findViewById(R.id.ll_count);
                TextView tvReportCount = (TextView) view.findViewById(R.id.tv_report_count);
                // A positive count shows the number of uploaded items. A count of zero or less
                // shows the camera icon instead.
                if (count > 0) {
                    checkBtn.setVisibility(View.GONE);
                    llReportCout.setVisibility(View.VISIBLE);
                    tvReportCount.setText(count + "");
                } else {
                    checkBtn.setVisibility(View.VISIBLE);
                    llReportCout.setVisibility(View.GONE);
                }
                // The bean is stored on the row, so the click listener reads the entry of the row
                // that was actually tapped.
                view.setTag(medicalItemVOListBean);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DiseasePhotosOptionResult.MedicalItemVOListBean clickBean = (DiseasePhotosOptionResult.MedicalItemVOListBean) v.getTag();
                        // Opens the report page with the disease name and type taken from the
                        // whole result, and the field name of the tapped item.
                        FlutterUtil.healthRecordsReportPage(getActivity(), diseasePhotosOptionResult.getDiseaseName(),
                                diseasePhotosOptionResult.getType(), clickBean.getFieldName());
                    }
                });
                reportLL.addView(view);
            }
        }
    }

    /**
     * 计算孕周
     */
    private void calculateDueWeekAndSet(String prechilddate) {
        try {
            Date pre = sdFormat.parse(prechilddate);
            // Despite the variable name, this holds the days left until the due date, as a float.
            // A pregnancy counts as 280 days, so weeks = (280 - days left), truncated to int, then
            // divided by 7. For example, 70.5 days left gives 209.5, truncated to 209, and 209 / 7
            // = 29 weeks. A due date already past makes the day count negative, so the result can
            // go above 40 weeks.
            float diffSec = (pre.getTime() - TimeUtil.getCurrentTime()) / (float) 1000 / 60 / 60 / 24;
            int i = (int) (280 - diffSec) / 7;
            dueWeekContent.setText(i + "周");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算已选酮体index
     */
    private int calculateKeytoneIndex(String keytone) {
        // Returns the position of the text in ssvKetoneData. Text with no match, such as an empty
        // row, gives 0, the first choice.
        int index = 0;
        for (int i = 0; i < ssvKetoneData.length; i++) {
            if (ssvKetoneData[i].equals(keytone)) {
                index = i;
            }
        }
        return index;
    }

    private void editInfo() {
        if (!edit) {
            return;
        }
        // Loads the cached profile on first use. It falls back to empty objects, so myInfo is
        // never null when setSex is called.
        if (infoPOJO == null) {
            infoPOJO = infoUtil.getMyInfo();
            if (infoPOJO != null) {
                myInfo = infoPOJO.getMyinfo();
                if (myInfo == null) {
                    myInfo = new MyInfo();
                }
            } else {
                infoPOJO = new PTMyInfoPOJO();
                myInfo = new MyInfo();
            }
        }
        // Maps the shown text to a gender code: 男 becomes 1, 女 becomes 2, and anything else
        // becomes 0. The base-info reply reads sex with the same 1 and 2.
        int gender = 0;
        if (mTvSex.getText().toString().equals("男")) {
            gender = 1;
        } else if (mTvSex.getText().toString().equals("女")) {
            gender = 2;
        }
        myInfo.setSex(gender);
        // 修改性别
        UserInfoApimanger.clt_edit_myinfo_for_social(this, myInfo);
        edit = false;
    }

    /**
     * Reads the integer before the first space of a row text; for example, "170 厘米" gives 170.
     * Empty text gives 0. Text that is not an integer, such as "65.5 公斤", throws
     * NumberFormatException to the caller.
     */
    private int getDefultData(String str) {
        int defultData = 0;
        if (!TextUtils.isEmpty(str)) {
            defultData = Integer.parseInt(str.split(" ")[0]);
        }
        return defultData;
    }

    /**
     * Works like getDefultData but for decimals; for example, "65.5 公斤" gives 65.5. Empty text, or
     * text that cannot be read, gives 0 instead of throwing.
     */
    private double getDefultDataForDouble(String str) {
        double defultData = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                defultData = Double.parseDouble(str.split(" ")[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defultData;
    }

    /**
     * Loads the user profile and the defined disease types, fills the wheel data arrays, and
     * creates every picker plus the diagnosis and birthday time views. It runs from onViewCreated,
     * and again when the type list arrives from the network. Each run replaces the pickers, so the
     * single-value pickers get their adapters and listeners from the base-info reply that follows.
     */
    private void initData() {
        infoUtil = MyInfoUtil.getInstance();
        infoPOJO = infoUtil.getMyInfo();
        if (infoPOJO != null) {
            myInfo = infoPOJO.getMyinfo();
            if (myInfo == null) {
                myInfo = new MyInfo();
            }
        } else {
            infoPOJO = new PTMyInfoPOJO();
            myInfo = new MyInfo();
        }
        // 疾病选择：
        try {
            // The type list is cached on disk under the MD5 of its API path. The list is requested
            // from the network only when that cache is empty or parses to null, and the network
            // reply calls initData again.
            String healthfileBeforeString = FileUtil.getJsonString(BaseCommonUtil.context,
                    MD5.getMD5Str("api/medication/1.0/md_defined_list"));
            if (!TextUtils.isEmpty(healthfileBeforeString)) {
                HealthFileBeforeData healthFileBeforeData = BaseFragment.GSON.fromJson(healthfileBeforeString,
                        new TypeToken<HealthFileBeforeData>() {}
                                .getType());
                if (healthFileBeforeData != null) {
                    isGetHealthDiabetype = true;
                    diabetesEntityList = healthFileBeforeData.getDiabetes();
                    // An empty list leaves Types unchanged and typefForman empty, so the type
                    // lookups in the base-info reply find nothing new.
                    if (ListUtil.isListEmpty(diabetesEntityList)) {
                        diabetesEntityList = new ArrayList<HealthFileBeforeData.DefineListBean>();
                        typefForman = new ArrayList<String>();
                    }
                    if (!ListUtil.isListEmpty(diabetesEntityList)) {
                        int size = diabetesEntityList.size();
                        Types = new String[size];
                        for (int i = 0; i < size; i++) {
                            HealthFileBeforeData.DefineListBean diabetesItem = diabetesEntityList.get(i);
                            if (diabetesItem != null) {
                                String text = diabetesItem.getName();
                                Types[i] = text;
                                if (!TextUtils.isEmpty(text)) {
                                    if (text.contains("妊娠")) {
                                        typeCode1 = i;
                                    }
                                    if (text.contains("非")) {
                                        typeCode2 = i;
                                    }
                                }
                            }
                        }
                        // Men get a shorter list without the pregnancy type, so its positions
                        // differ from those in Types. For that reason the base-info reply matches
                        // a man's type by name in this list.
                        typefForman = new ArrayList<String>();
                        for (int i = 0; i < size; i++) {
                            HealthFileBeforeData.DefineListBean disea = diabetesEntityList.get(i);
                            if (disea != null) {
                                String name = disea.getName();
                                if (!TextUtils.isEmpty(name) && !name.contains("妊娠")) {
                                    typefForman.add(name);
                                }
                            }
                        }
                    }
                } else {
                    isGetHealthDiabetype = false;
                    MedicalApiManager.getInstance().getHealthFileBeforeInfo(new MedicalListenerImpl(this), new String[]{"__all__"});
                }
            } else {
                isGetHealthDiabetype = false;
                MedicalApiManager.getInstance().getHealthFileBeforeInfo(new MedicalListenerImpl(this), new String[]{"__all__"});
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A single loop fills the four integer-based lists, each from its own starting value.
        // Height 60 goes to slot 0, systolic 70 to slot 0 and diastolic 40 to slot 0. HbA1c stores
        // i/10, so i = 65 puts "6.5" into slot 15.
        for (int i = 20; i <= 250; i++) {
            if (i >= 60 && i < 201) {
                ssvHeightData[i - 60] = i + "";
            }
            if (i >= 70 && i <= 250) {
                ssvHighMmhgData[i - 70] = i + "";// 【收缩压初始化】
            }
            if (i >= 40 && i < 201) {
                ssvLowMmhgData[i - 40] = i + "";// 舒张压初始化
            }
            if (i >= 50 && i <= 189) {
                ssvHbaicData[i - 50] = i * 1d / 10 + "";// 糖化血红蛋白初始化
            }
        }
        // These lists step by 0.1. Vitamin D: 0.0..150.0 at index i. Weight: 20.0..151.0 kg at
        // i-200, filling all 1311 slots 0..1310. Baby weight: 0.1..8.0 at i-1. Baby
        // sugar: 1.0..33.3 at i-10 (324 items).
        for (int i = 0; i <= 1510; i++) {
            if (i < 1501) {
                ssvVitaminD25Data[i] = i * 1d / 10 + "";// 维生素
            }
            if (i >= 200) {
                ssvWeightData[i - 200] = i * 1d / 10 + "";// 体重
            }
            if (i > 0 && i <= 80) {
                ssvBabyWeightData[i - 1] = i * 1d / 10 + "";
            }
            if (i >= 10 && i <= 333) {
                ssvBabySugarData[i - 10] = i * 1d / 10 + "";
            }
        }
        // New picker objects are made on every run. Adapters and listeners for these pickers are
        // attached later by initSelectView, in the base-info reply.
        ssvHeight = new SingleSelectView(context);
        ssvWeight = new SingleSelectView(context);
        ssvBeforeWeight = new SingleSelectView(context);
        ssvVitaminD25 = new SingleSelectView(context);
        ssvKetone = new SingleSelectView(context);
        ssvBabySugar = new SingleSelectView(context);
        ssvBabyWeight = new SingleSelectView(context);
        // The blood-pressure picker holds systolic values in its first wheel and diastolic values
        // in its second. This fragment receives onScroll for the live row text and onClickOk for
        // saving.
        twoselectPressureMmhg = new TwoSelectView(context, new ArrayList<String>(Arrays.asList(ssvHighMmhgData)),
                new ArrayList<String>(Arrays.asList(ssvLowMmhgData)));
        twoselectPressureMmhg.setTitle("收缩压（高压）／舒张压（低压）");
        twoselectPressureMmhg.setLabel("mmHg");
        twoselectPressureMmhg.setListener(this);
        ssvHbaic = new SingleSelectView(context);
        ssvType = new SingleSelectView(context);
        // The diagnosis-time view reports its selection to this fragment's OnTimeGot, which writes
        // mConfirmTvTime and timePost before the OK button below is handled.
        confirmTimeView = new SelectTimeView(context, "2016-04-16");
        confirmTimeView.setOnTimeGotListener(this);
        confirmTimeView.setButtonListener(new SelectTimeView.ButtonClickListener() {
            @Override
            public void onButtonCancel() {
                // Restores the text that onClick captured when the picker opened.
                mConfirmTvTime.setText(confirmtxt);
            }

            @Override
            public void onButtonOk() {
                // Checks the diagnosis time against the stored birthday before saving. Year-month
                // text is parsed as the first day of that month. In state 1 the year is moved to
                // its last day, so a diagnosis year equal to the birth year passes. With no stored
                // birthday, the time is saved without the check.
                long confirmTime = 0l;
                try {
                    if (healthFileBaseData.getBirthday() != null) {
                        if (!mConfirmTvTime.getText().toString().equals("")) {
                            if (confirmTimeView.getViewState() == 2) {
                                confirmTime = simpleDateFormat1.parse(mConfirmTvTime.getText().toString()).getTime();
                            } else {
                                confirmTime = simpleDateFormat2.parse(mConfirmTvTime.getText().toString()).getTime();
                            }
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(confirmTime);
                        if (confirmTimeView.getViewState() == 1) {
                            SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
                            calendar.setTimeInMillis(formats.parse(mConfirmTvTime.getText() + "-12-31").getTime());
                        }
                        if (healthFileBaseData.getBirthday() != null && calendar.getTimeInMillis() < healthFileBaseData.getBirthday()) {
                            Toast("确诊时间必须大于出生时间");
                            // On refusal, the row falls back to the default string that onClick
                            // set, cut to its year-month or year part.
                            if (confirmTimeView.getViewState() == 2) {
                                mConfirmTvTime.setText(confirmTimeView.getDefaultString().substring(0, 7));
                            } else {
                                // An empty confirmtxt means the field was empty when the
                                // picker opened, so it is cleared instead of cut to four
                                // characters.
                                if (TextUtils.isEmpty(confirmtxt)) {
                                    mConfirmTvTime.setText("");
                                } else {
                                    mConfirmTvTime.setText(confirmTimeView.getDefaultString().substring(0, 4));
                                }
                            }
                        } else {
                            // Sent with field code 8 and timePost, which holds the last date
                            // either picker reported.
                            if (timePost != null) {
                                MedicalApiManager.getInstance().saveHealthFileBaseInfo(new MedicalListenerImpl(HealthFileBriefFragment.this), 8, timePost);
                            }
                        }
                    } else {
                        if (timePost != null) {
                            MedicalApiManager.getInstance().saveHealthFileBaseInfo(new MedicalListenerImpl(HealthFileBriefFragment.this), 8, timePost);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(mETHeight.getText()) && !TextUtils.isEmpty(mETWeight.getText()) && !TextUtils.isEmpty(mETBloodpressure.getText()) && !TextUtils.isEmpty(mTvStyle.getText()))
                    if (!TextUtils.isEmpty(hbaicTv.getText())) {
                    }

            }
        });
        // 出生日期选择
        birthDayTimeView = new SelectTimeView(context, "1990年6月1日");
        // The birthday picker uses state 3, and onClick sets that state again before each showing.
        birthDayTimeView.setTimePickState(3);
        birthDayTimeView.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            @Override
            public void OnTimeGot(String timeString) {
                // The picker reports yyyy-MM-dd. That string becomes timePost even when parsing
                // fails, while birthSelectTime and the row text change only when parsing succeeds.
                if (!TextUtils.isEmpty(timeString)) {
                    try {
                        java.util.Date date = simpleDateFormat3.parse(timeString);
                        birthSelectTime = date.getTime();
                        birthdayTv.setText(TimeUtil.forMatDataTime2(timeString));
                    } catch (ParseException e) {

                    }
                    timePost = timeString;
                }
            }
        });
        birthDayTimeView.setButtonListener(new SelectTimeView.ButtonClickListener() {
            @Override
            public void onButtonCancel() {
                // Restores the earlier birthday only when the captured text contains a dash.
                // Otherwise the row keeps the picked text.
                if (birthtime.contains("-")) {
                    birthdayTv.setText(TimeUtil.forMatDataTime2(birthtime));
                }
            }

            @Override
            public void onButtonOk() {
                try {
                    // Rebuilds the diagnosis time from its row text: the first day of the year in
                    // states 1 and 3, or the first day of the month otherwise. An empty row leaves
                    // the value at 0.
                    long diagnosticTimeLong = 0l;
                    Calendar diagnosticC = Calendar.getInstance();
                    if (!mConfirmTvTime.getText().toString().equals("")) {
                        if (confirmTimeView.getViewState() == 1 || confirmTimeView.getViewState() == 3) {
                            try {
                                SimpleDateFormat format2 = new SimpleDateFormat("yyyy");
                                java.util.Date date = format2.parse(mConfirmTvTime.getText().toString());
                                diagnosticTimeLong = date.getTime();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
                                java.util.Date date = format1.parse(mConfirmTvTime.getText().toString());
                                diagnosticTimeLong = date.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    diagnosticC.setTimeInMillis(diagnosticTimeLong);
                    // The birthday is refused when it falls after that diagnosis time, except for
                    // type code 5 or a pregnancy type, which skip the check. On refusal, the row
                    // is put back from birthtime.
                    if (!mConfirmTvTime.getText().toString().equals("") && diagnosticC.getTimeInMillis() < birthSelectTime && !"5".equals(diabetesType) && !MedicalServiceUtils.isGestationType(diabetesType)) {
                        Toast("出生时间必须小于确诊时间");
                        birthdayTv.setText(birthtime.contains("-") ? TimeUtil.forMatDataTime2(birthtime) : birthtime);
                    } else {
                        //画面上显示yyyy年MM月dd日，服务器传送yyyy-mm-dd
                        birthdayTv.setText(TimeUtil.forMatDataTime2(timePost));
                        if (timePost != null) {
                            // The birthday is saved with field code 9.
                            MedicalApiManager.getInstance().saveHealthFileBaseInfo(new MedicalListenerImpl(HealthFileBriefFragment.this), 9, timePost);
                        }
                    }

                } catch (Exception e) {}
            }
        });
    }

    /**
     * Connects the type picker to this fragment and shows the type name. The row is titled
     * "diabetes type" when flag is true and "disease type" otherwise. A null picker skips the
     * connection and the type text, but not the title.
     */
    private void initGesSelectView(SingleSelectView ssv, String type, boolean flag) {
        if (ssv != null) {
            ssv.setOnSelectedListener(this);
            ssv.setOkListener(this);
            mTvStyle.setText(type + "");
        }
        if (flag) {
            tvDiaType.setText("糖尿病类型");
        } else {
            tvDiaType.setText("疾病类型");
        }
    }

    /**
     * Shows the pregnancy rows and switches the BMI label to preconception BMI. Type 0 shows the
     * due date and pregnancy week together with the screening status. Any other type shows the
     * delivery date and the newborn weight and sugar rows, with the postpartum test status. The
     * method reads healthFileBaseData directly in several places, so it needs a non-null reply.
     */
    private void initGestationView(int type) {
        // 妊娠期
        dueDateRl.setVisibility(View.VISIBLE);
        weightBeforeRl.setVisibility(View.VISIBLE);
        progestationRl.setVisibility(View.VISIBLE);
        ogttRl.setVisibility(View.VISIBLE);
        vitaminD25Rl.setVisibility(View.VISIBLE);
        keytoneRl.setVisibility(View.VISIBLE);
        bmiTitle.setText("孕前BMI");
        if (healthFileBaseData != null && healthFileBaseData.getDiabetesHistory() != null) {
            tvDiabeteHistory.setText(MedicalServiceUtils.getDiabeteTypeStringByCode(healthFileBaseData.getDiabetesHistory()));
        }
        if (type == 0) {
            // 早孕期
            dueWeekRl.setVisibility(View.VISIBLE);
            tvDiaType.setText("当前类型");
            tvOgttTitle.setText("妊娠期糖筛检查");
            dueDateTitle.setText("预产期");
            babySugarrl.setVisibility(View.GONE);
            babyweightrl.setVisibility(View.GONE);
            babydevider.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            weightTitle.setText("当前体重");
            // A due date of 0 means none, and both the date row and the week row are cleared.
            dueDateContent.setText(healthFileBaseData.getDueDate() == 0 ? "" : sdFormat.format(healthFileBaseData.getDueDate()));
            if (healthFileBaseData.getDueDate() == 0) {
                dueWeekContent.setText("");
            } else {
                calculateDueWeekAndSet(sdFormat.format(healthFileBaseData.getDueDate()));
            }
            try {
                // Type codes 6 and 7 show the screening as not tested, and any other code shows it
                // as tested. A missing type lands in the catch and leaves the text unchanged.
                if ("7".equals(healthFileBaseData.getDiabetesType().getCode()) || "6".equals(healthFileBaseData.getDiabetesType().getCode())) {
                    tvogttText.setText("未检测");
                } else {
                    tvogttText.setText("已检测");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            time.setVisibility(View.GONE);
        } else {
            // 晚孕期
            tvDiaType.setText("当前类型");
            tvOgttTitle.setText("产后糖耐量检查");
            dueDateTitle.setText("分娩日期");
            dueWeekRl.setVisibility(View.GONE);
            babySugarrl.setVisibility(View.VISIBLE);
            babyweightrl.setVisibility(View.VISIBLE);
            babydevider.setVisibility(View.VISIBLE);
            time.setVisibility(View.GONE);
            String diaStyle = mTvStyle.getText().toString();
            tvogttText.setText("未填写");
            if (healthFileBaseData != null) {
                // A postpartum test value of 4 shows "not tested", any other positive value shows
                // "filled in", and 0 or less keeps the "not filled" text.
                if (healthFileBaseData.getPostOgttTesting() == 4) {
                    tvogttText.setText("未检测");
                } else {
                    if (healthFileBaseData.getPostOgttTesting() > 0) {
                        tvogttText.setText("已填写");
                    }
                }
            }

        }
        // These three rows show empty text when their value is null.
        weightBeforeContent.setText(healthFileBaseData.getPreconceptionWeight() == null ? "" : healthFileBaseData.getPreconceptionWeight() + " 公斤");
        vitaminD25Content.setText(healthFileBaseData.getVitaminD25() == null ? "" : healthFileBaseData.getVitaminD25() + "");
        keytoneContent.setText(healthFileBaseData.getKetone() == null ? "" : healthFileBaseData.getKetone());
    }

    /**
     * 初始化单选组件
     */
    private void initSelectView(SingleSelectView ssv, TextView content, String[] ssvData) {
        // Only the four rows compared below get a starting text. A zero value, or a null
        // preconception weight, shows empty text; otherwise the value is shown with its unit, so
        // 170 becomes "170 厘米". Other rows keep their text, and a null picker or null data array
        // changes nothing.
        if (ssvData != null) {
            if (ssv != null) {
                ssv.setOnSelectedListener(this);
                ssv.setOkListener(this);
                ssv.setAdapter(ssvData);
                // 初始化身高
                if (content == mETHeight) {
                    if (originHeightSize == 0) {
                        content.setText("");
                    } else {
                        content.setText(originHeightSize + " 厘米");
                    }
                } else if (content == mETWeight) { // 初始化体重
                    if (originWeightSize != 0) {
                        content.setText(originWeightSize + " 公斤");
                    } else {
                        content.setText("");
                    }
                } else if (content == hbaicTv) {
                    if (originHbaicSize != 0) {// 初始化糖化血红蛋白
                        content.setText(originHbaicSize + " %");
                    } else {
                        content.setText("");
                    }
                } else if (content == weightBeforeContent) {
                    if (originBeforeSize != null && originBeforeSize != 0) {
                        content.setText(originBeforeSize + " 公斤");
                    } else {
                        content.setText("");
                    }
                }
            }
        }
    }

    /**
     * 初始化布局
     */
    private void initView(View view) {
        reportLL = (LinearLayout) view.findViewById(R.id.report_ll);
        // 预产期
        dueDateRl = (RelativeLayout) view.findViewById(R.id.healthfile_due_date_layout);
        dueDateContent = (TextView) view.findViewById(R.id.healthfile_due_date_content);
        dueDateTitle = (TextView) view.findViewById(R.id.healthfile_due_date_title);
        // 孕周
        dueWeekRl = (RelativeLayout) view.findViewById(R.id.healthfile_due_week_layout);
        dueWeekContent = (TextView) view.findViewById(R.id.healthfile_due_week_content);
        // 孕前体重
        weightBeforeRl = (RelativeLayout) view.findViewById(R.id.healthfile_weight_before_layout);
        weightBeforeContent = (TextView) view.findViewById(R.id.healthfile_weight_before_content);
        // 维生素25羟基D
        vitaminD25Rl = (RelativeLayout) view.findViewById(R.id.healthfile_vitaminD25_layout);
        vitaminD25Content = (TextView) view.findViewById(R.id.healthfile_vitaminD25_content);
        // 酮体
        keytoneRl = (RelativeLayout) view.findViewById(R.id.healthfile_keytone_layout);
        keytoneContent = (TextView) view.findViewById(R.id.healthfile_keytone_content);
        bmiTitle = (TextView) view.findViewById(R.id.healthfile_bmi_title);
        weightTitle = (TextView) view.findViewById(R.id.healthfile_weight_title);
        tvDiaType = (TextView) view.findViewById(R.id.healthfile_type_title);
        // 预产期
        timeViewPre = new SelectTimeView(mActivity, TimeUtil.forMatDataTime3(sdFormat.format(healthFileBaseData.getDueDate())));
        timeViewPre.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {
            @Override
            public void OnTimeGot(String selected) {
                String s = TimeUtil.forMatDataTime2(selected);
                // A picked date later than preChildDate (now plus 280 days) moves the picker back
                // to that limit, and the week count is worked out from the limit. The row text is
                // not changed in that case. Otherwise the row takes the picked date.
                if (s.compareTo(preChildDate) > 0) {
                    timeViewPre.setTime2View(TimeUtil.forMatDataTime3(preChildDate), true, false);
                    calculateDueWeekAndSet(preChildDate);
                } else {
                    dueDateContent.setText(s);
                    calculateDueWeekAndSet(s);
                }
            }
        });
        // OK and cancel on this picker go to this fragment's onButtonOk, which saves the due date,
        // and to onButtonCancel, which does nothing.
        timeViewPre.setButtonListener(this);
        timeViewPre.setTime2View(TimeUtil.forMatDataTime3(sdFormat.format(healthFileBaseData.getDueDate())), true, false);
        healthfile_high_line = view.findViewById(R.id.healthfile_high_line);
        type = (RelativeLayout) view.findViewById(R.id.healthfile_type_layout);
        time = (RelativeLayout) view.findViewById(R.id.healthfile_time_layout);
        hight = (RelativeLayout) view.findViewById(R.id.healthfile_hight_layout);
        weight = (RelativeLayout) view.findViewById(R.id.healthfile_weight_layout);
        sexRL = (RelativeLayout) view.findViewById(R.id.rl_person_sex);
        bmi = (RelativeLayout) view.findViewById(R.id.healthfile_bmi_layout);
        bloodpressure = (RelativeLayout) view.findViewById(R.id.healthfile_high_layout);
        hbaic = (RelativeLayout) view.findViewById(R.id.healthfile_hbaic_layout);
        birthdayLayout = (RelativeLayout) view.findViewById(R.id.healthfile_birthday_layout);
        mTvStyle = (TextView) view.findViewById(R.id.healthfile_type_content);
        mConfirmTvTime = (TextView) view.findViewById(R.id.healthfile_time_content);
        mETHeight = (TextView) view.findViewById(R.id.healthfile_hight_content);
        mTvSex = (TextView) view.findViewById(R.id.tv_person_sex);
        mETWeight = (TextView) view.findViewById(R.id.healthfile_weight_content);
        mTvBMI = (TextView) view.findViewById(R.id.healthfile_bmi_content);
        mETBloodpressure = (TextView) view.findViewById(R.id.healthfile_high_content);
        hbaicTv = (TextView) view.findViewById(R.id.healthfile_hbaic_content);
        birthdayTv = (TextView) view.findViewById(R.id.healthfile_birthday_content);
        ssvSex = new SingleSelectView(getActivity());
        ssvSex.setAdapter(sexArr);
        ssvSex.setOnSelectedListener(this);
        ssvSex.setOkListener(this);
        progestationRl = view.findViewById(R.id.healthfile_progestation_layout);
        ogttRl = view.findViewById(R.id.healthfile_ogtt_layout);
        tvOgttTitle = (TextView) view.findViewById(R.id.healthfile_ogtt_title);
        babyweightrl = view.findViewById(R.id.healthfile_babyweight_layout);
        babySugarrl = view.findViewById(R.id.healthfile_babysugar_layout);
        tvbayWeightText = (TextView) view.findViewById(R.id.healthfile_babyweight_content);
        tvbaySugarText = (TextView) view.findViewById(R.id.healthfile_babysugar_content);
        babydevider = view.findViewById(R.id.diver_baby);
        tvDiabeteHistory = (TextView) view.findViewById(R.id.healthfile_progestation_content);
        tvogttText = (TextView) view.findViewById(R.id.healthfile_ogtt_content);
        tvname = (TextView) view.findViewById(R.id.healthfile_name_content);
        // Uses the same view id as dueDateContent, so the baby birthday and the due or delivery
        // date share one TextView, and whichever is written last is shown.
        tvBabyBirthday = (TextView) view.findViewById(R.id.healthfile_due_date_content);
        view.findViewById(R.id.healthfile_name_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // The nickname screen is looked up by class name at run time. Request code 2
                    // routes its result to onActivityResult. A missing class only prints the
                    // error.
                    Intent intent = new Intent(context, Class.forName("com.welletix.area_patient.area_mine.NickNameActivity"));
                    intent.putExtra("name", "name");
                    intent.putExtra("tvname", tvname.getText().toString());
                    startActivityForResult(intent, 2);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyDiabetesDialog();
            }
        };
        // 妊娠相关项点击时提示修改糖尿病类型
        view.findViewById(R.id.healthfile_due_date_layout).setOnClickListener(this);
        view.findViewById(R.id.healthfile_due_week_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.healthfile_progestation_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.healthfile_ogtt_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.healthfile_babysugar_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    double defultDataForDouble = getDefultDataForDouble(tvbaySugarText.getText().toString());
                    // Maps the row value to a slot in ssvBabySugarData; for example, 5.5 mmol/L
                    // gives 55 - 10 = 45. An empty row gives -10, so slot 61, which holds 7.1, is
                    // used instead.
                    ssvBabySugar.setCurrentItem((int) (defultDataForDouble * 10) - 10 >= 0 ? (int) (defultDataForDouble * 10) - 10 : 11 + 50);
                } catch (NumberFormatException e) {
                    ssvBabySugar.setCurrentItem(11 + 50);
                    e.printStackTrace();
                }
                ssvBabySugar.show(tvbaySugarText);
            }
        });
        view.findViewById(R.id.healthfile_babyweight_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    double defultDataForDouble = getDefultDataForDouble(tvbayWeightText.getText().toString());
                    // Uses the same mapping for newborn weight: 3.2 kg gives 32 - 1 = 31. An empty
                    // row gives -1, so slot 30, which holds 3.1, is used.
                    ssvBabyWeight.setCurrentItem((int) (defultDataForDouble * 10) - 1 >= 0 ? (int) (defultDataForDouble * 10) - 1 : 20 + 10);
                } catch (NumberFormatException e) {
                    ssvBabyWeight.setCurrentItem(20 + 10);
                    e.printStackTrace();
                }
                ssvBabyWeight.show(tvbayWeightText);
            }
        });
        type.setOnClickListener(this);
        time.setOnClickListener(this);
        hight.setOnClickListener(this);
        weight.setOnClickListener(this);
        sexRL.setOnClickListener(this);
        bloodpressure.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        hbaic.setOnClickListener(this);
        weightBeforeRl.setOnClickListener(this);
        vitaminD25Rl.setOnClickListener(this);
        keytoneRl.setOnClickListener(this);

    }

    /**
     * 初始化默认界面
     */
    private void initdefultView() {
        // Hides every pregnancy and newborn row and restores the plain titles. The diagnosis-time
        // row is hidden only for type code 5; a missing type leaves its visibility unchanged.
        progestationRl.setVisibility(View.GONE);
        ogttRl.setVisibility(View.GONE);
        tvOgttTitle.setText("妊娠期糖筛检查");
        babySugarrl.setVisibility(View.GONE);
        babyweightrl.setVisibility(View.GONE);
        babydevider.setVisibility(View.GONE);
        dueDateRl.setVisibility(View.GONE);
        dueWeekRl.setVisibility(View.GONE);
        weightBeforeRl.setVisibility(View.GONE);
        vitaminD25Rl.setVisibility(View.GONE);
        keytoneRl.setVisibility(View.GONE);
        tvDiaType.setText("疾病类型");
        try {
            if (healthFileBaseData.getDiabetesType().getCode().equals("5")) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bmiTitle.setText("BMI");
        weightTitle.setText("体重");
    }

    /**
     * 保存
     */
    private void save() {
        // edit is set first because editInfo returns at once when it is false.
        edit = true;
        showLoadDialog();
        editInfo();
    }

    /**
     * Expects the height already squared, in metres. For 170 cm and 65 kg the callers pass 2.89
     * and 65, which gives 22.49, shown as "22.5". A zero height or weight leaves the BMI text
     * unchanged.
     */
    private void setBMI(double height, double weight) {
        if (height != 0 && weight != 0) {
            try {
                String format = String.format("%.1f", weight / height);
                mTvBMI.setText(format);
            } catch (NumberFormatException e) {
                mTvBMI.setText("0");
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置时间选择日期
     */
    private void setGesDueDateSelectTime(SelectTimeView time, TextView textView, boolean preChose, boolean isStartIntent) {
        // Opens the picker anchored on the row, then moves it to the row's date when the row has
        // one. An empty row leaves the picker where it was.
        time.show(textView);
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            time.setTime2View(TimeUtil.forMatDataTime3(textView.getText().toString().toString()), preChose, isStartIntent);
        }
    }

    /**
     * The type row and the pregnancy rows other than an editable due date cannot be edited here.
     * They only point the user to the health test.
     */
    private void showModifyDiabetesDialog() {
        mDiabetesDialog = new NewConfirmTipsDialog(getActivity(), "修改糖尿病类型需要进行健康测试", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog's confirm action opens the disease test screen and then dismisses the
                // dialog.
                startActivity(new Intent(context, CommonDiseaseActivity.class));
                if (mDiabetesDialog != null)
                    mDiabetesDialog.dismiss();
            }
        });
        mDiabetesDialog.show();
    }

    /**
     * Positions and shows a single-value picker. A negative index means the row was empty or below
     * the list; in that case the fallback slot index1 is selected, and -10000000 is passed to show
     * in place of the index. Every picker is anchored on mETHeight, whichever row was tapped.
     */
    private void showSsv(SingleSelectView ssv, int index, int index1) {
        if (index < 0) {
            index = -10000000;
            ssv.setCurrentItem(index1);
        } else {
            ssv.setCurrentItem(index);
        }
        ssv.show(mETHeight, index);
    }

    /**
     * Handles live selections from the single-value pickers. It writes the row text, recomputes
     * BMI when height or weight changed, and stores the field code in index and the value to send
     * in code for onOkClick. An empty item clears the row instead.
     */
    @Override
    public void OnSelected(SingleSelectView sv, String item) {
        if (!TextUtils.isEmpty(item)) {
            if (sv == ssvSex) {
                mTvSex.setText(item);
            }
            if (sv == ssvHeight) {
                mETHeight.setText(Integer.parseInt(item) + " 厘米");
                double weight = 0;
                double height = 0;
                try {
                    // For pregnancy types, BMI uses the preconception weight; otherwise it uses
                    // the current weight. A weight that cannot be read gives 0, and setBMI then
                    // leaves BMI as it was.
                    if (MedicalServiceUtils.isGestationType(healthFileBaseData.getDiabetesType().getCode())) {
                        String weightStr = weightBeforeContent.getText().toString();
                        weight = Double.parseDouble(weightStr.split(" ")[0]);
                    } else {
                        String weightStr = mETWeight.getText().toString();
                        weight = Double.parseDouble(weightStr.split(" ")[0]);
                    }
                } catch (Exception e) {
                    weight = 0;
                }
                // Converts centimetres to metres before squaring; for example, "165" gives 1.65,
                // which squares to 2.7225.
                height = Double.valueOf(item) * 0.01;
                setBMI(Math.pow(height, 2), weight);
                index = 1;
                code = item;
            } else if (sv == ssvWeight) {
                mETWeight.setText(Double.parseDouble(item) + " 公斤");
                double height = 0;
                try {
                    double heightCm = Double.parseDouble(mETHeight.getText().toString().split(" ")[0]);
                    height = Math.pow(heightCm * 0.01, 2);
                } catch (Exception e) {
                    height = 0;
                }
                double weight = Double.parseDouble(item);
                // The current weight feeds BMI only for non-pregnancy types, because pregnancy BMI
                // comes from the preconception weight.
                if (healthFileBaseData == null || healthFileBaseData.getDiabetesType() == null || !MedicalServiceUtils.isGestationType(healthFileBaseData.getDiabetesType().getCode()))
                    setBMI(height, weight);
                index = 1003;
                code = weight + "";
            } else if (sv == ssvBeforeWeight) {
                weightBeforeContent.setText(item + " 公斤");
                double height = 0;
                try {
                    double heightCm = Double.parseDouble(mETHeight.getText().toString().split(" ")[0]);//身高(cm)
                    height = Math.pow(heightCm * 0.01, 2);
                } catch (Exception e) {
                    height = 0;
                }
                double weight = Double.parseDouble(item);
                setBMI(height, weight);
                index = 1007;
                code = weight + "";
            } else if (sv == ssvVitaminD25) {
                vitaminD25Content.setText(item + " ng/ml");
                index = 1008;
                code = item + "";
            } else if (sv == ssvKetone) {
                keytoneContent.setText(item);
                index = 1010;
                code = item + "";
            } else if (sv == ssvHbaic) {
                // HbA1c sets no code; onOkClick sends the picked text itself.
                hbaicTv.setText((Float.valueOf(item)) + " %");
                index = 1006;
            } else if (sv == ssvType) {
                mTvStyle.setText(item);
                // Choosing the type at typeCode2 clears the time. The pregnancy type switches the
                // time picker to year-month (state 2), and any other type switches it to year only
                // (state 1); a stored diagnosis time is shown again in that form.
                if (Types[typeCode2].equals(item)) {
                    mConfirmTvTime.setText("");
                } else if (Types[typeCode1].equals(item)) {
                    confirmTimeView.setTimePickState(2);
                    if (diagnosisTime != 0) {
                        mConfirmTvTime.setText(simpleDateFormat1.format(diagnosisTime) + "");
                    }
                } else {
                    confirmTimeView.setTimePickState(1);
                    if (diagnosisTime != 0) {
                        mConfirmTvTime.setText(simpleDateFormat2.format(diagnosisTime) + "");
                    }
                }
                // The loop variable hides the healthFileBaseData field, so only list entries are
                // read here. The code sent is the one whose name equals the picked text; with no
                // match, code keeps its previous value.
                if (!ListUtil.isListEmpty(diabetesEntityList))
                    for (HealthFileBeforeData.DefineListBean healthFileBaseData : diabetesEntityList) {
                        if (item.equals(healthFileBaseData.getName())) {
                            code = healthFileBaseData.getCode();
                            break;
                        }
                    }
                index = 2;
            }
        } else {
            if (sv == ssvHeight) {
                mETHeight.setText("");
                // 身高
                double height = 0;
                double weight = 0;
                try {
                    if (MedicalServiceUtils.isGestationType(healthFileBaseData.getDiabetesType().getCode())) {
                        String weightStr = weightBeforeContent.getText().toString();
                        weight = Double.parseDouble(weightStr.split(" ")[0]);
                    } else {
                        String weightStr = mETWeight.getText().toString();
                        weight = Double.parseDouble(weightStr.split(" ")[0]);
                    }
                } catch (Exception e) {
                    weight = 0;
                }
                // height is still 0 here, so setBMI leaves the BMI text unchanged.
                setBMI(height, weight);
                index = 1;
            } else if (sv == ssvWeight) {
                mETWeight.setText("");
                double height = 0;
                try {
                    double heightCm = Double.parseDouble(mETHeight.getText().toString().split(" ")[0]);
                    height = Math.pow(heightCm * 0.01, 2);
                } catch (Exception e) {
                    height = 0;
                }
                if (!MedicalServiceUtils.isGestationType(healthFileBaseData.getDiabetesType().getCode())) {
                    setBMI(height, 0);
                }
                index = 1003;
                code = 0.0 + "";
            } else if (sv == ssvBeforeWeight) {
                // The row is set to a single space. When the picker opens again, that text reads
                // as 0, so the fallback slot 400 (60.0 kg) is used.
                weightBeforeContent.setText(" ");
                double height = 0;
                try {
                    double heightCm = Double.parseDouble(mETHeight.getText().toString().split(" ")[0]);//身高(cm)
                    height = Math.pow(heightCm * 0.01, 2);
                } catch (Exception e) {
                    height = 0;
                }
                double weight = 0;
                setBMI(height, weight);
                index = 1007;
                code = 0.0 + "";
            } else if (sv == ssvVitaminD25) {
                vitaminD25Content.setText("");
                index = 1008;
                // Vitamin D and ketone pass the empty item on as code.
                code = item;
            } else if (sv == ssvKetone) {
                keytoneContent.setText(item);
                index = 1010;
                code = item;
            } else if (sv == ssvHbaic) {
                hbaicTv.setText("");
                index = 1006;
            }
        }
    }

    /**
     * Receives the diagnosis time from confirmTimeView as a yyyy-MM-dd string. The row shows
     * yyyy-MM in state 2 and yyyy otherwise.
     */
    @Override
    public void OnTimeGot(String yearMonth) {
        // 确诊时间
        if (!TextUtils.isEmpty(yearMonth)) {
            try {
                String format;
                if (confirmTimeView.getViewState() == 2) {
                    format = yearMonth.substring(0, 7);
                } else {
                    format = yearMonth.substring(0, 4);
                }
                // A leading dash means no year was picked, so nothing is stored.
                if (format.startsWith("-")) {
                    return;
                }
                mConfirmTvTime.setText(format);
                // The string is parsed as yyyy-MM even when only the year is shown, so
                // diagnosisTime keeps the month. The time is also written into healthFileBaseData
                // and pushed to the host activity.
                java.util.Date date = simpleDateFormat1.parse(yearMonth);
                diagnosisTime = date.getTime();
                timePost = yearMonth;
                healthFileBaseData.setConfirmedTime(diagnosisTime);
                ((HealthFileHomeActivty) getActivity()).setHealthFileBaseData(healthFileBaseData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the nickname request, code 2, is handled. A non-empty name is shown and sent to the
        // server, and shouldquery is cleared, so the onResume that follows skips the reload.
        if (requestCode == 2) {
            if (data != null) {
                String name2 = data.getStringExtra("Name");
                if (TextUtils.isEmpty(name2)){
                    return;// 为空直接返回
                }
                tvname.setText(name2);
                shouldquery = false;
                PTApiManager.clt_edit_myName(this, name2);
            }
        }
    }

    /**
     * Handles OK on the due-date picker. The row text, in yyyy年MM月dd日 form, is converted to
     * milliseconds and sent with field code 1111. An empty row sends nothing.
     */
    @Override
    public void onButtonOk() {
        // 预产期选择
        try {
            String string = dueDateContent.getText().toString();
            if (!TextUtils.isEmpty(string)) {
                java.util.Date date = sdFormat.parse(string);
                long preDate = date.getTime();
                MedicalApiManager.getInstance().saveHealthFileBaseInfo(new MedicalListenerImpl(this), 1111, preDate + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // BaseFragment handles the click first.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.healthfile_due_date_layout) {
            // The due date can be picked unless the pregnancy status is 1, in which case the
            // change-type dialog opens instead. A null status counts as not 1.
            if (!Integer.valueOf(1).equals(healthFileBaseData.getPreStatus())) {
                setGesDueDateSelectTime(timeViewPre, dueDateContent, true, false);
            } else {
                showModifyDiabetesDialog();
            }
        } else if (id == R.id.healthfile_type_layout) {
            showModifyDiabetesDialog();
        } else if (id == R.id.healthfile_time_layout) {
            // Keeps the current text for cancel and builds the picker's starting date from it.
            // Year-month text gets "-01" and year text gets "-01-01"; an empty row in year mode
            // uses the current year. State 3 is shown as state 1. The same string becomes the
            // default that a refused OK falls back to.
            confirmtxt = mConfirmTvTime.getText().toString();
            String data = mConfirmTvTime.getText().toString() + "-01";
            if (2 == confirmTimeView.getViewState()) {
                data = mConfirmTvTime.getText().toString() + "-01";
            } else {
                data = mConfirmTvTime.getText().toString() + "-01-01";
                // 未填写时默认取当前年份
                if (TextUtils.isEmpty(mConfirmTvTime.getText().toString())) {
                    data = simpleDateFormat2.format(new Date(System.currentTimeMillis())) + "-01-01";
                }
            }
            if (3 == confirmTimeView.getViewState()) {
                confirmTimeView.setTimePickState(1);
            } else {
                confirmTimeView.setTimePickState(confirmTimeView.getViewState());
            }
            confirmTimeView.show(mConfirmTvTime);
            confirmTimeView.setTime2View(data, false, true);
            confirmTimeView.setDefaultString(data);
        } else if (id == R.id.healthfile_hight_layout) {
            // Height slot = cm - 60; for example, 170 gives 110. An empty row gives -60, so slot
            // 105 (165 cm) is shown.
            showSsv(ssvHeight, getDefultData(mETHeight.getText().toString()) - 60, 105);
        } else if (id == R.id.healthfile_weight_layout) {
            double defultDataForDouble = getDefultDataForDouble(mETWeight.getText().toString());
            // Weight slot = kg × 10 - 200; for example, 65.5 gives 455. An empty row uses slot
            // 400, which is 60.0 kg.
            showSsv(ssvWeight, (int) (defultDataForDouble * 10) - 200, 400);
        } else if (id == R.id.healthfile_hbaic_layout) {
            try {
                String hbaicStr = hbaicTv.getText().toString();
                double hbaic = 0;
                if (!TextUtils.isEmpty(hbaicStr)) {
                    String[] split = hbaicStr.split(" ");
                    hbaic = Double.parseDouble(split[0]);
                }
                // HbA1c slot = value × 10 - 50; for example, 7.2 gives 22. An empty row gives -50,
                // so slot 20 (7.0 %) is shown.
                showSsv(ssvHbaic, getDefultData((int) (hbaic * 10) + "") - 50, 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.rl_person_sex) {// 性别
            // Sex changes are blocked when DiabeteSugarStateUtil.limitModifySex returns true, and
            // a hint asks the user to change the disease type instead.
            if (DiabeteSugarStateUtil.limitModifySex()) {
                Toast("请修改糖尿病类型");
            } else
                ssvSex.show(mTvSex);
        } else if (id == R.id.healthfile_birthday_layout) {// 出生日期
            // An empty birthday starts the picker on the first day of the year fifty years back;
            // for example, in year Y the picker opens on day 1 of Y - 50.
            birthtime = birthdayTv.getText().toString();
            birthDayTimeView.setTimePickState(3);
            if (!TextUtils.isEmpty(birthtime)) {
                birthtime = TimeUtil.forMatDataTime3(birthtime);
                birthDayTimeView.setTime2View(birthtime, false, true);
            } else {// 初始化出生日期时间：50年前的1月1日
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int years = year - 50;
                calendar.set(Calendar.YEAR, years);
                calendar.set(Calendar.DAY_OF_YEAR, 1);
                long birthday = calendar.getTime().getTime();
                String forMatDataTime2 = TimeUtil
                        .getFormatTime(birthday, "yyyy年MM月dd日");
                birthDayTimeView.setTime2View(forMatDataTime2, false, true);
            }
            birthDayTimeView.show(birthdayTv);
            birthDayTimeView.setDefaultString(birthtime);
        } else if (id == R.id.healthfile_weight_before_layout) {// 孕前体重
            double defultDataForDouble2 = getDefultDataForDouble(weightBeforeContent.getText().toString());
            // Preconception weight uses the same slots as weight, because both pickers share
            // ssvWeightData.
            showSsv(ssvBeforeWeight, (int) (defultDataForDouble2 * 10) - 200, 400);
        } else if (id == R.id.healthfile_vitaminD25_layout) {// 维生素25-羟基D
            double defultDataForDouble3 = getDefultDataForDouble(vitaminD25Content.getText().toString());
            // Vitamin D slot = value × 10 with no offset, so an empty row gives slot 0 (0.0) and
            // the fallback is not used.
            showSsv(ssvVitaminD25, (int) (defultDataForDouble3 * 10), 400);
        } else if (id == R.id.healthfile_keytone_layout) {// 酮体
            // The ketone slot is the position of the row text among the choices.
            showSsv(ssvKetone, calculateKeytoneIndex(keytoneContent.getText().toString()), 0);
        } else if (id == R.id.healthfile_high_layout) {
            if (TextUtils.isEmpty(mETBloodpressure.getText().toString())) {
                // An empty blood-pressure row opens at slots 50 and 30, which hold 120 and 70
                // mmHg.
                twoselectPressureMmhg.show(v, 70 - 20, 40 - 10, false);
            } else {
                // Otherwise a row such as "120/80 mmHg" is split into 120 and 80, giving slots 50
                // and 40.
                String[] pressures = mETBloodpressure.getText().toString().split("/");
                Integer p1 = Integer.parseInt(pressures[0]);
                Integer p2 = Integer.parseInt(pressures[1].split(" ")[0]);
                twoselectPressureMmhg.show(v, p1 - 70, p2 - 40);
            }
        } else if (id == R.id.diabetes_modify_dialog_okbtn) {
            if (mDiabetesDialog != null)
                mDiabetesDialog.dismiss();
        } else if (id == R.id.diabetes_modify_dialog_cancelbtn) {
            if (mDiabetesDialog != null)
                mDiabetesDialog.dismiss();
        }
    }

    @Override
    public void onClickOk(TwoSelectView select, String title) {
        // Saves the picked blood pressure as a new reading stamped with the current time. A
        // diastolic value equal to or above the systolic value is refused and the row cleared, so
        // nothing is sent.
        mETBloodpressure.setText(title);
        BloodPressureUploadData bloodPressureUploadData = new BloodPressureUploadData();
        bloodPressureUploadData.setTime(TimeUtil.getCurrentTime());
        String[] pressures = title.split("/");
        Integer p1 = Integer.parseInt(pressures[0]);
        Integer p2 = Integer.parseInt(pressures[1].split(" ")[0]);
        if (p2 >= p1) {
            Toast("收缩压要大于舒张压");
            mETBloodpressure.setText("");
            return;
        } else {
            bloodPressureUploadData.setHigh(p1);
            bloodPressureUploadData.setLow(p2);
        }
        MedicalApiManager.getInstance().saveNewBloodPressure(new MedicalListenerImpl(HealthFileBriefFragment.this), bloodPressureUploadData);
        if (!TextUtils.isEmpty(mETHeight.getText()) && !TextUtils.isEmpty(mETWeight.getText())
                && !TextUtils.isEmpty(mETBloodpressure.getText()) && !TextUtils.isEmpty(mTvStyle.getText()))
            if (!TextUtils.isEmpty(hbaicTv.getText())) {
            }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept for addReports, which inflates report rows later.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_healthfile_brief, null);
        return view;
    }

    /**
     * Called when OK is pressed on a single-value picker. Sex is saved through editInfo. The
     * newborn pickers save at once with their own field codes and update the activity's copy. The
     * other pickers send what OnSelected stored in index and code.
     */
    @Override
    public void onOkClick(SingleSelectView sv, String text) {
        try {
            if (sv == ssvSex) {
                // 保存性别
                save();
            } else if (sv == ssvBabyWeight) {
                // Newborn weight is sent at once with field code 48401, and newborn sugar with
                // 48402, without using index.
                MedicalApiManager.getInstance().saveHealthFileBaseInfo(new MedicalListenerImpl(this), 48401, text);
                tvbayWeightText.setText(text + " 公斤");
                try {
                    healthFileBaseData.setBabyWeight(Float.parseFloat(text));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ((HealthFileHomeActivty) getActivity()).setHealthFileBaseData(healthFileBaseData);
            } else if (sv == ssvBabySugar) {
                MedicalApiManager.getInstance().saveHealthFileBaseInfo(new MedicalListenerImpl(this), 48402, text);
                tvbaySugarText.setText(text + " mmol/L");
                try {
                    healthFileBaseData.setBabySugar(Float.parseFloat(text));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ((HealthFileHomeActivty) getActivity()).setHealthFileBaseData(healthFileBaseData);
            } else {
                if (index == 1) {
                    // Height updates the local copy and the activity's copy before sending.
                    healthFileBaseData.setHeight(Integer.parseInt(text));
                    ((HealthFileHomeActivty) getActivity()).setHealthFileBaseData(healthFileBaseData);
                    MedicalApiManager.getInstance().saveHealthFileBaseInfo(new MedicalListenerImpl(this), index, code);
                } else if (index == 2) {// 类型修改
                    MedicalApiManager.getInstance().saveHealthFileBaseInfo(new MedicalListenerImpl(this), index, code);
                    // The new type entity takes its code from the field and its text from
                    // diabetesEntityList at the picker's position, so the picker's items must
                    // follow that list's order.
                    originTypeIndex = ssvType.getCurrentItem();
                    healthFileBaseData.setDiabetesType(new HealthFileBaseData.DiabetesTypeEntity() {
                        {
                            setCode(HealthFileBriefFragment.this.code);
                            setText(diabetesEntityList.get(originTypeIndex).getName());
                        }
                    });// 点击确定设置疾病类型为对应项
                    if (sv.getCurrentItem() == typeCode2) {
                        // 没有确诊时间
                        healthFileBaseData.setConfirmedTime(0l);
                    }
                    ((HealthFileHomeActivty) getActivity()).setHealthFileBaseData(healthFileBaseData);
                } else if (index == 1003) {
                    BodyweightUpLoadData bodyweightUpLoadData = new BodyweightUpLoadData();
                    // Weight is saved as a new reading with the current time, instead of through
                    // saveHealthFileBaseInfo.
                    bodyweightUpLoadData.setTime(TimeUtil.getCurrentTime());
                    bodyweightUpLoadData.setValue(Double.parseDouble(text));
                    MedicalApiManager.getInstance().saveNewBodyWeight(new MedicalListenerImpl(HealthFileBriefFragment.this),
                            bodyweightUpLoadData);
                    healthFileBaseData.setWeight(Double.parseDouble(text));
                    ((HealthFileHomeActivty) getActivity()).setHealthFileBaseData(healthFileBaseData);
                } else if (index == 1007) {
                    // 孕前体重
                    MedicalApiManager.getInstance().saveHealthFileBaseInfo(new MedicalListenerImpl(HealthFileBriefFragment.this), index, code);
                    healthFileBaseData.setPreconceptionWeight(Double.parseDouble(text));
                    ((HealthFileHomeActivty) getActivity()).setHealthFileBaseData(healthFileBaseData);
                } else if (index == 1008) {
                    // 维生素D
                    MedicalApiManager.getInstance().saveHealthFileBaseInfo(new MedicalListenerImpl(HealthFileBriefFragment.this), index, code);
                } else if (index == 1010) {
                    // 酮体
                    MedicalApiManager.getInstance().saveHealthFileBaseInfo(new MedicalListenerImpl(HealthFileBriefFragment.this), index, code);
                } else if (index == HIGHBLOODPRESSURE || index == LOWBLOODPRESSURE) {

                } else if (index == 1006) {
                    Hba1cUploadData hba1cUploadData = new Hba1cUploadData();
                    hba1cUploadData.setTime(TimeUtil.getCurrentTime());
                    hba1cUploadData.setValue(Double.parseDouble(text));
                    MedicalApiManager.getInstance().saveNewhba1C(new MedicalListenerImpl(HealthFileBriefFragment.this),
                            hba1cUploadData);
                }
            }
            // Clears the pending choice so a later OK cannot send it again. A
            // NumberFormatException above skips this reset.
            index = 0;
            code = "";
            if (!TextUtils.isEmpty(mETHeight.getText()) && !TextUtils.isEmpty(mETWeight.getText())
                    && !TextUtils.isEmpty(mETBloodpressure.getText()) && !TextUtils.isEmpty(mTvStyle.getText()))
                if (!TextUtils.isEmpty(hbaicTv.getText())) {
                }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the base info on every resume unless a nickname edit has just cleared
        // shouldquery; the flag is then restored for the next resume.
        if (shouldquery) {
            showLoadDialog();
            MedicalApiManager.getInstance().getHealthFileBaseInfo(new MedicalListenerImpl(HealthFileBriefFragment.this));
        }
        shouldquery = true;
    }

    @Override
    public void onScroll(TwoSelectView select, String title) {
        // Shows live text while the pressure wheels move; onClickOk later checks and saves the
        // value, or clears it.
        mETBloodpressure.setText(title);// 血压
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The blank data object must exist before initView, which reads its due date. initView
        // must run before initData, whose handlers write into the views that initView finds.
        healthFileBaseData = new HealthFileBaseData();
        initView(view);
        initData();
    }

    @Override
    public void successResult(Serializable object, String url, int statusCode, int requestCode) {
        // Handles replies addressed to the fragment itself. A positive coin reward is passed to
        // TaskRewardUtils. After the profile edit, the cached profile takes the nickname currently
        // shown.
        super.successResult(object, url, statusCode, requestCode);
        if (url.equals("api/coin/1.0/get_reward")) {
            TaskRewardPOJO taskRewardPOJO = (TaskRewardPOJO) object;
            if (taskRewardPOJO != null && taskRewardPOJO.isOk()) {
                if (taskRewardPOJO.getCoin() > 0) {
                    TaskRewardUtils.handleTask(getActivity(), taskRewardPOJO, "myinfo/cpx");
                }
            }
        } else if (url.equals("api/myinfo/1.0/clt_edit_myinfo")) {
            try {
                PTMyInfoPOJO info = MedicalServiceRouterUtil.getMyinfo();
                info.getMyinfo().setName(tvname.getText().toString());
                MedicalServiceRouterUtil.saveMyInfo(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onButtonCancel() {
    }

    /**
     * A reply handler for medical requests that holds the fragment through a weak reference, so a
     * request still running does not keep a closed fragment alive. Replies that arrive after the
     * fragment is gone are dropped.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<HealthFileBriefFragment> fragmentWR;

        public MedicalListenerImpl(HealthFileBriefFragment fragment) {
            fragmentWR = new WeakReference<HealthFileBriefFragment>(fragment);
        }
        @Override
        public void successResult(Serializable object, String url, int result, int errcode) {
            if (fragmentWR == null || fragmentWR.get() == null) {
                return;
            }
            HealthFileBriefFragment fragment = fragmentWR.get();
            // Every reply hides the loading dialog before dispatching on the URL.
            fragment.hideLoadDialog();
            if (url.equals("api/user/1.0/dm_disease_photos_option")) {
                fragment.diseasePhotosOptionResult = (DiseasePhotosOptionResult) object;
                fragment.addReports();
            }
            else if ("api/user/2.0/md_user_basic_info".equals(url)) {
                // The base-info reply replaces the fragment's data object and fills the rows from
                // it.
                fragment.healthFileBaseData = (HealthFileBaseData) object;
                if (fragment.healthFileBaseData == null){
                    return;
                }
                // A null or 0 birthday shows an empty row.
                fragment.birthdayTv.setText((fragment.healthFileBaseData.getBirthday() == null || fragment.healthFileBaseData.getBirthday() == 0) ?
                        "" : TimeUtil.forMatDataTime(fragment.healthFileBaseData.getBirthday()));
                // Sex values 1 and 2 select the first and second picker items, matching sexArr.
                // Any other value clears the text.
                fragment.sex = fragment.healthFileBaseData.getSex();
                if (fragment.sex == 1) {
                    fragment.mTvSex.setText("男");
                    fragment.ssvSex.setCurrentItem(0);
                } else if (fragment.sex == 2) {
                    fragment.mTvSex.setText("女");
                    fragment.ssvSex.setCurrentItem(1);
                } else {
                    fragment.mTvSex.setText("");
                }
                if (fragment.healthFileBaseData.getBabySugar() != null) {
                    fragment.tvbaySugarText.setText(fragment.healthFileBaseData.getBabySugar() + " mmol/L");
                }
                if (fragment.healthFileBaseData.getBabyWeight() != null) {
                    fragment.tvbayWeightText.setText(fragment.healthFileBaseData.getBabyWeight() + " 公斤");
                }
                if (fragment.healthFileBaseData.getBabyBrithday() != null) {
                    fragment.tvBabyBirthday.setText(fragment.simpleDateFormat4.format(new Date(fragment.healthFileBaseData.getBabyBrithday())));
                }
                // Stops here when the fragment is detached, before the cast to the host activity.
                if (fragment.getActivity() == null) {
                    return;
                }
                ((HealthFileHomeActivty) fragment.getActivity()).setHealthFileBaseData(fragment.healthFileBaseData);
                HealthFileBaseData.DiabetesTypeEntity diaType = fragment.healthFileBaseData.getDiabetesType();
                if (diaType != null) {
                    fragment.originTypeIndex = -1;
                    // For anyone not male, the type is found by code in the full list. For males
                    // it is found by name in the men's list, because that list omits the pregnancy
                    // type and its positions differ. No match leaves -1.
                    if (fragment.sex != 1) {
                        if (fragment.Types != null) {
                            for (int j = 0; j < fragment.Types.length; j++) {
                                if (diaType.getCode().equals(fragment.diabetesEntityList.get(j).getCode())) {
                                    fragment.originTypeIndex = j;
                                    break;
                                }
                            }
                        }
                    } else {
                        if (fragment.typefForman != null) {
                            for (int j = 0; j < fragment.typefForman.size(); j++) {
                                if (diaType.getText().equals(fragment.typefForman.get(j))) {
                                    fragment.originTypeIndex = j;
                                    break;
                                }
                            }
                        }
                    }

                    fragment.diabetesType = diaType.getCode();
                    // Type code 5 hides the diagnosis-time row.
                    if (diaType.getCode().equals("5")) {
                        fragment.time.setVisibility(View.GONE);
                    } else {
                        fragment.time.setVisibility(View.VISIBLE);
                    }
                } else {
                    fragment.originTypeIndex = -1;
                }
                fragment.originHeightSize = fragment.healthFileBaseData.getHeight();
                fragment.originWeightSize = fragment.healthFileBaseData.getWeight();
                fragment.originBeforeSize = fragment.healthFileBaseData.getPreconceptionWeight();
                fragment.originHbaicSize = fragment.healthFileBaseData.getHba1c();
                HealthFileBaseData.BloodPressureEntity bloodPressure = fragment.healthFileBaseData.getBloodPressure();
                if (null != bloodPressure) {
                    fragment.originSbpSize = bloodPressure.getHigh();
                    fragment.originDbpSize = bloodPressure.getLow();
                }
                // The saved values copied above set the pickers' starting text, so initSelectView
                // must run after these fields are filled.
                fragment.diagnosisTime = fragment.healthFileBaseData.getConfirmedTime();
                // 初始化单选view
                fragment.initSelectView(fragment.ssvHeight, fragment.mETHeight, fragment.ssvHeightData);
                fragment.initSelectView(fragment.ssvWeight, fragment.mETWeight, fragment.ssvWeightData);
                fragment.initSelectView(fragment.ssvBeforeWeight, fragment.weightBeforeContent, fragment.ssvWeightData);
                fragment.initSelectView(fragment.ssvVitaminD25, fragment.vitaminD25Content, fragment.ssvVitaminD25Data);
                fragment.initSelectView(fragment.ssvKetone, fragment.keytoneContent, fragment.ssvKetoneData);
                fragment.initSelectView(fragment.ssvBabyWeight, fragment.tvbayWeightText, fragment.ssvBabyWeightData);
                fragment.initSelectView(fragment.ssvBabySugar, fragment.tvbaySugarText, fragment.ssvBabySugarData);
                fragment.tvname.setText(fragment.healthFileBaseData.getName());
                // Diabetes types show BMI, blood pressure and HbA1c. Other diseases hide them and
                // request the report photo options, whose reply fills the report list.
                if (diaType != null) {// 糖尿病类型
                    fragment.initGesSelectView(fragment.ssvType, "" + diaType.getText(), true);
                    fragment.bmi.setVisibility(View.VISIBLE);
                    fragment.healthfile_high_line.setVisibility(View.VISIBLE);
                    fragment.bloodpressure.setVisibility(View.VISIBLE);
                    fragment.hbaic.setVisibility(View.VISIBLE);
                    fragment.vitaminD25Rl.setVisibility(View.GONE);
                    fragment.keytoneRl.setVisibility(View.GONE);
                    fragment.babyweightrl.setVisibility(View.GONE);
                    fragment.babydevider.setVisibility(View.GONE);
                    fragment.babySugarrl.setVisibility(View.GONE);
                    // Pressure is shown only when both values are non-zero, in the form "120/80
                    // mmHg".
                    if (fragment.originSbpSize != 0 && fragment.originDbpSize != 0)
                        fragment.mETBloodpressure.setText(fragment.originSbpSize + "/" + fragment.originDbpSize + " mmHg");
                    else fragment.mETBloodpressure.setText("");
                    // 是否孕妇类型
                    try {
                        // Pregnancy status 0 or 1 switches to the pregnancy layout, with BMI from
                        // the preconception weight. Any other status uses the current weight and
                        // the default layout.
                        if (fragment.healthFileBaseData.getPreStatus() != null && (fragment.healthFileBaseData.getPreStatus() == 0 || fragment.healthFileBaseData.getPreStatus() == 1)) {
                            fragment.initGestationView(fragment.healthFileBaseData.getPreStatus());
                            double height = fragment.originHeightSize * 0.01;
                            fragment.setBMI(Math.pow(height, 2), fragment.originBeforeSize);
                        } else {
                            double height = fragment.originHeightSize * 0.01;
                            fragment.setBMI(Math.pow(height, 2), fragment.originWeightSize);
                            fragment.initdefultView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fragment.initSelectView(fragment.ssvHbaic, fragment.hbaicTv, fragment.ssvHbaicData);
                } else {// 其他疾病
                    HealthFileBaseData.UserDiseaseBean userDisease = fragment.healthFileBaseData.getUserDisease();
                    // This branch reads getUserDisease directly, so it needs the reply to carry a
                    // user disease whenever no diabetes type is set.
                    fragment.initGesSelectView(fragment.ssvType, "" + userDisease.getTypeName(), false);
                    fragment.bmi.setVisibility(View.GONE);
                    MedicalApiManager.getInstance().getDiseasePhotosOption(new MedicalListenerImpl(fragment));
                    fragment.healthfile_high_line.setVisibility(View.GONE);
                    fragment.bloodpressure.setVisibility(View.GONE);
                    fragment.hbaic.setVisibility(View.GONE);
                    fragment.vitaminD25Rl.setVisibility(View.GONE);
                    fragment.keytoneRl.setVisibility(View.GONE);
                    fragment.babyweightrl.setVisibility(View.GONE);
                    fragment.babydevider.setVisibility(View.GONE);
                    fragment.babySugarrl.setVisibility(View.GONE);
                }
                // The diagnosis time is shown as year-month when the picker is in state 2 and as
                // year otherwise, and as empty text when it is 0.
                if (2 == fragment.confirmTimeView.getViewState()) {
                    if (fragment.diagnosisTime != 0) {
                        fragment.mConfirmTvTime.setText(fragment.simpleDateFormat1.format(fragment.diagnosisTime) + "");
                    } else {
                        fragment.mConfirmTvTime.setText("");
                    }
                } else {
                    if (fragment.diagnosisTime != 0) {
                        fragment.mConfirmTvTime.setText(fragment.simpleDateFormat2.format(fragment.diagnosisTime) + "");
                    } else {
                        fragment.mConfirmTvTime.setText("");
                    }
                }
            } else if ("api/user/1.0/md_user_save_basic_info".equals(url) || "/api/user/1.0/md_bodyDataSubmit".equals(url)
                    || "api/user/1.0/md_babyInfoSubmit".equals(url)) {
                JkysLog.d("jkys", "用户信息保存成功");
                // After a save succeeds, the next resume reloads the base info.
                fragment.shouldquery = true;
            } else if ("api/medication/1.0/md_defined_list".equals(url)) {
                // When the type list arrives from the network, initData runs again. It re-reads
                // the cache and rebuilds every picker and time view it creates, so the base info
                // is requested again to fill them.
                fragment.initData();
                MedicalApiManager.getInstance().getHealthFileBaseInfo(new MedicalListenerImpl(fragment));
            }
        }

        @Override
        public void errorResult(Serializable object, String apiType, int errorCode, int failedCode) {
            if (fragmentWR == null || fragmentWR.get() == null) {
                return;
            }
            HealthFileBriefFragment fragment = fragmentWR.get();

            // A failure only hides the loading dialog, and the rows keep their current text.
            fragment.hideLoadDialog();
        }
    }

}
