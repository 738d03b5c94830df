/*
 * Lets the user enter or edit one blood sugar reading for a given day and monitoring period, then
 * upload it or delete it. The fragment arguments decide the mode: a positive value means editing,
 * so the stored local record is looked up and, if it is absent, records from a week either side
 * are fetched from the server first. The wheel updates sugarValue and its colour, and the time
 * picker updates the clock text. Saving joins the day with that clock, uploads the reading, and
 * stores it locally under a key code. It then requests the incentive task, may open the sugar
 * table, and closes the screen. Every network reply reaches one weakly held listener, which
 * branches on the request url.
 */
package com.dorsafen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.TaskFragment;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseFragmentPresent;
import com.welletix.jkysinterface.BloodsugarService;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.tools.TaskRewardUtils;
import com.dorsafen.activity.other.BloodSugarExplainActivity;
import com.dorsafen.activity.other.SugarTableActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.BloodFeedBackResult;
import com.dorsafen.result.HomeMiddleData;
import com.dorsafen.result.TaskIncentiveData;
import com.dorsafen.tool.ViewUtil;
import com.dorsafen.view.ImportantNote;
import com.dorreza.LoginHelper;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_sugar.GetSugarData;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.database.SugarDBService;
import com.ixrelor.util.SugarDataUtil;
import com.ixrelor.widget.TuneWheel;
import com.ixrelor.widget.wheel.TwoSelectView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 血糖输入 Fragment
 */

public class SugarControlInputFragment extends TaskFragment implements TuneWheel.OnValueChangeListener, TwoSelectView.SelectTwoItemListener {

    TwoSelectView twoSelectView;
    private BloodFeedBackResult feedBackResult;
    private ImportantNote importantNote;

    /**
     * Maps each period name to its number from 1 to 8. That number is both the collect timing
     * stored with a reading and, minus one, the index into timeDefault.
     */
    private HashMap<String, Integer> peroidTypeMap;
    private static final String COLLECTTIME = "collectTime";
    private static final String VALUE = "value";
    private static final String Model = "model";
    /**
     * Timestamp whose calendar day is shown and saved. Only its yyyy-MM-dd part is used, and the
     * clock comes from tvTime.
     */
    private long collecttime;
    /**
     * Reading passed in the arguments. A value of zero or less, including an absent one read back
     * as 0, selects new-entry mode.
     */
    private float value;
    private String model;
    @BindView(R.id.tv_sugar_value)
    TextView tvSugarValue;
    @BindView(R.id.tv_des_text)
    TextView tvDesText;
    private int color;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    /**
     * Current reading in mmol/L. The -1 means no value has been set yet, so saving is skipped and
     * colouring is left out.
     */
    private float sugarValue = -1;
    private Unbinder binder;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @BindView(com.welletix.jkysim.R.id.add)
    ImageView ivAdd;
    @BindView(R.id.minus)
    ImageView ivMinus;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tuneWheel)
    TuneWheel tuneWheel;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.llt_minux)
    LinearLayout lltMinux;
    @BindView(R.id.llt_add)
    LinearLayout lltAdd;
    /**
     * Upload timestamp built in onClick. The success handler reads it again to build the local
     * record.
     */
    private long time;
    /**
     * Local record being edited. It is null for a new entry or while the server sync is pending.
     */
    private SugarData mSugarData;
    /**
     * Key code computed from the uid and sugarTemp. implyView compares it with the stored record's
     * key to set shouldDele.
     */
    private String md5keycode;
    private SugarData sugarTemp;
    @BindView(R.id.rel_test_time)
    RelativeLayout relTestTime;

    /**
     * Default clock per period, indexed by period number minus one. For example, POST_LAUNCH is 5,
     * which gives index 4 and "14:00".
     */
    private String[] timeDefault = new String[]{"2:00", "8:00", "10:00", "12:00", "14:00", "17:00", "19:00", "22:00"};
    private HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity bloodSugarEntry;
    private boolean fromSugartable = false;
    /**
     * Becomes true when the stored record's key code differs from md5keycode. The saved reading
     * then gets a freshly generated key instead of reusing the old one.
     */
    private boolean shouldDele = false;
    private boolean deleolder = false;

    /**
     * One intent serves two uses: it is returned as the activity result when opened from the sugar
     * table, and otherwise it is started to open that table.
     */
    private Intent mIntent;

    public static final String MEAL_DATA = "mealData";


    /**
     * Each null argument is left out of the bundle. When iniData reads the bundle, getLong and
     * getFloat then return 0 and getString returns null, so a null value selects new-entry mode.
     */
    public static SugarControlInputFragment getNewInstance(Long collectTime, Float value, String model,
                                                           HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity mealData) {
        SugarControlInputFragment fragment = new SugarControlInputFragment();
        Bundle bundle = new Bundle();
        if (collectTime != null) {
            bundle.putLong(COLLECTTIME, collectTime);
        }
        if (value != null) {
            bundle.putFloat(VALUE, value);
        }
        if (model != null) {
            bundle.putString(Model, model);
        }
        
        if (mealData != null) {
            bundle.putSerializable(MEAL_DATA, mealData);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_sugarcontrol_input, container, false);
        binder = ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        peroidTypeMap = new HashMap<String, Integer>() {{
            put("MIDNIGHT", 1);
            put("PRE_BREAKFAST", 2);
            put("POST_BREAKFAST", 3);
            put("PRE_LAUNCH", 4);
            put("POST_LAUNCH", 5);
            put("PRE_SUPPER", 6);
            put("POST_SUPPER", 7);
            put("PRE_SLEEP", 8);
        }};

        // The listener is registered before the default 6.1 is set. In edit mode, implyView
        // replaces that default with the stored value.
        tuneWheel.setOnValueChangeListener(this);
        importantNote = new ImportantNote(getActivity());
        importantNote.setListener(new MedicalListenter(this));
        importantNote.setMarrginTop(8.0);
        tuneWheel.setValue(6.1f);

        iniData();
    }

    /**
     * model must be one of the eight keys in peroidTypeMap, because its number is unboxed when
     * indexing timeDefault. bloodSugarEntry becomes sugarTemp, which is the lookup template for
     * the local database.
     */
    private void iniData() {
        Bundle bundle = getArguments();
        model = bundle.getString(Model);
        collecttime = bundle.getLong(COLLECTTIME);
        value = bundle.getFloat(VALUE);
        bloodSugarEntry = (HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity) bundle.getSerializable(MEAL_DATA);
        sugarTemp = SugarDataUtil.creatSugarDataFromBloodSugarEntry(bloodSugarEntry);
        // Edit mode. The local record is used at once if it exists; otherwise syncSugarDatas
        // fetches from the server, and the success handler repeats the lookup.
        if (value > 0) {
            sugarValue = value;
            KeyValueDBService.getInstance();
            long uid = BaseCommonUtil.getUid();
            mSugarData = SugarDBService.getInstance(App.context).findSugarinSugarControl(sugarTemp);
            md5keycode = SugarDataUtil.generateMD5KeyCodeWithSugarControl(uid + "", sugarTemp.getCollectMethod(), sugarTemp.getCollectTiming(), sugarTemp.getCollectTime());

            if (mSugarData == null) {
                syncSugarDatas();
            } else {
                implyView(mSugarData);
            }
        } else {
            // New entry: the period's default clock is shown, e.g. PRE_BREAKFAST is 2, which gives
            // index 1 and "8:00". The delete button is hidden because nothing is stored yet.
            tvTime.setText(timeDefault[peroidTypeMap.get(model) - 1]);
            btnDelete.setVisibility(View.GONE);
        }

        ArrayList<String> hours = new ArrayList<>();
        ArrayList<String> mins = new ArrayList<>();

        // One pass fills both lists. Hours get 0 to 23 and minutes 0 to 59, with values below ten
        // zero-padded, so 7 becomes "07".
        for (int i = 0; i < 60; i++) {
            //0-23 作为小时，0-59 作为分钟
            if (i <= 23) {
                if (i < 10) {
                    hours.add("0" + i);
                    mins.add("0" + i);
                } else {
                    hours.add(i + "");
                    mins.add(i + "");
                }
            } else {
                mins.add(i + "");
            }
        }

        String dayInfo = "";
        if ("MIDNIGHT".equals(model)) {
            dayInfo = "凌晨";
        } else if ("PRE_BREAKFAST".equals(model)) {
            dayInfo = "空腹";
        } else if ("POST_BREAKFAST".equals(model)) {
            dayInfo = "早餐后";
        } else if ("PRE_LAUNCH".equals(model)) {
            dayInfo = "午餐前";
        } else if ("POST_LAUNCH".equals(model)) {
            dayInfo = "午餐后";
        } else if ("PRE_SUPPER".equals(model)) {
            dayInfo = "晚餐前";
        } else if ("POST_SUPPER".equals(model)) {
            dayInfo = "晚餐后";
        } else if ("PRE_SLEEP".equals(model)) {
            dayInfo = "睡前";
        }

        tvDesText.setText(dateFormat.format(new Date(collecttime)) + "  " + dayInfo);
        twoSelectView = new TwoSelectView(getActivity(), hours, mins);
        twoSelectView.setTitle("");
        twoSelectView.setListener(this);

        // The flag comes from the host activity's intent. It decides whether the upload result
        // goes back through setResult or the sugar table is started afterwards.
        fromSugartable = getActivity().getIntent().getBooleanExtra("FromSugarTable", false);

        mIntent = new Intent(getActivity(), SugarTableActivity.class);

    }


    /**
     * Requests readings from seven days before to seven days after the entry's time. 7 * 3600 * 24
     * * 1000 is 604,800,000 ms, which still fits in an int before being added to the long.
     * Visitors make no request, so the dialog is hidden at once.
     */
    private void syncSugarDatas() {
        showLoadDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("startTime", bloodSugarEntry.getDateTime() - 7 * 3600 * 24 * 1000);
        map.put("endTime", bloodSugarEntry.getDateTime() + 7 * 3600 * 24 * 1000);
        if (!LoginHelper.getInstance().isVisitor())
            MedicalApiManager.getInstance().getBloodSugarList(new MedicalListenter(this), map);
        else
            hideLoadDialog();
    }

    /**
     * Shows the stored value and its HH:mm clock on the wheel and time label. It flags shouldDele
     * when the stored key differs from the one expected for sugarTemp.
     */
    private void implyView(SugarData sugarData) {
        tuneWheel.setValue(sugarData.getValue());
        tvTime.setText(new SimpleDateFormat("HH:mm").format(new Date(sugarData.getCollectTime())));
        if (!sugarData.getKeyCode().equals(md5keycode)) {
            shouldDele = true;
        }
    }

    @Override
    public void onClickOk(TwoSelectView twoSelectView, String timeText) {
        // Any slash in the picked text becomes a colon, so "08/30" would show as "08:30". This
        // keeps the label splittable by the rel_test_time case.
        String clock = timeText.replace("/", ":");
        tvTime.setText(clock);
    }

    @Override
    public void onScroll(TwoSelectView twoSelectView, String timeText) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadDialog();
        // unbind can run from both onDestroyView and onDestroy. The catch absorbs the exception
        // from a second call.
        try {
            binder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            binder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * fragment被显示或隐藏
     *
     * @param hidden true为隐藏，false为显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Mirrors the note's visibility with the fragment's, but only when ismShowed() reports
        // that the note was shown.
        if (hidden) {
            // 隐藏
            if (importantNote != null && importantNote.ismShowed()) {
                importantNote.setVisble(false);
            }
        } else {
            // 显示
            if (importantNote != null && importantNote.ismShowed()) {
                importantNote.setVisble(true);
            }
        }
    }

    @OnClick({R.id.btn_save, R.id.llt_minux, R.id.llt_add, R.id.rel_test_time, R.id.btn_delete})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                LogController.insertLog("event-glucose-data-upload");
                // The upload starts only when singleClickFlex() returns true. It finishes in
                // MedicalListenter.successResult under the md_sugars_sugarvalue url.
                if (ViewUtil.singleClickFlex()) {
                    showLoadDialog();
                    if (sugarValue < 0)
                        return;
                    try {
                        String s = dateFormat.format(new Date(collecttime)) + " " + tvTime.getText();
                        // Joins the day of collecttime with the clock on screen, e.g. "2024-01-05
                        // 8:00". If the parse fails, nothing is uploaded.
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateFormat.format(new Date(collecttime)) + " " + tvTime.getText()).getTime();

                    } catch (ParseException e) {
                        e.printStackTrace();
                        hideLoadDialog();
                        return;
                    }

                    MedicalApiManager.getInstance().upSugarValue(new MedicalListenter(this), time, model, sugarValue);
                }
                break;
            case R.id.llt_minux:
                tuneWheel.setClickMinus();
                break;
            case R.id.llt_add:
                tuneWheel.setClickAdd();
                break;
            case R.id.rel_test_time:
                // The label must read like "8:00": it is split on the colon, and both parts are
                // parsed as the picker's starting hour and minute.
                if (!TextUtils.isEmpty(tvTime.getText())) {
                    String[] clock = tvTime.getText().toString().split(":");
                    int hour = Integer.parseInt(clock[0].trim());
                    int min = Integer.parseInt(clock[1].trim());
                    twoSelectView.show(tuneWheel, hour, min);
                }
                break;
            case R.id.btn_delete:
                // The delete starts only when a local record exists. Its key code is the only one
                // sent to Present.delete.
                if (ViewUtil.singleClickFlex()) {
                    if (mSugarData == null)
                        return;
                    Map<String, Object> params = new HashMap<>();
                    ArrayList<String> keycodes = new ArrayList<>();
                    keycodes.add(mSugarData.getKeyCode());
                    new Present(this).delete(keycodes);

                    showLoadDialog();
                }
                break;
        }
    }


    /**
     * Runs the delete through BloodsugarService. In onNext, the local row is removed even if the
     * fragment is gone. The dialog, toast and activity finish happen only when isAvaiable()
     * returns true.
     */
    private static class Present extends BaseFragmentPresent<SugarControlInputFragment> {

        public Present(SugarControlInputFragment fragment) {
            super(fragment);
        }

        public void delete(final ArrayList<String> kedcodes) {
            new BloodsugarService(getFragment().getContext()).bloodsugar_delete(
                    new GWApiSubscriber<ActionBase>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(ActionBase actionBase) {
                            SugarDBService.getInstance(App.getContext()).deleteByKeyCode(kedcodes.get(0));
                            if (isAvaiable()) {
                                SugarControlInputFragment frag = getFragment();
                                frag.hideLoadDialog();
                                try {
                                    frag.Toast("删除成功");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                frag.getActivity().finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (isAvaiable()) {
                                SugarControlInputFragment frag = getFragment();
                                frag.hideLoadDialog();
                            }
                        }
                    }, kedcodes);

        }

    }

    /**
     * Hides the dialog, shows the deletion message, and removes mSugarData's row locally. The
     * catch also covers a null mSugarData, so the activity still finishes.
     */
    @Override
    public void parseData(String action, Object responseData) {
        super.parseData(action, responseData);
        hideLoadDialog();
        try {
            Toast("删除成功");
            SugarDBService.getInstance(App.context).deleteByKeyCode(mSugarData.getKeyCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().finish();
    }

    /**
     * One class handles the replies to three requests, told apart by url, and also clicks on the
     * important note. The fragment is held only weakly, so a reply that arrives after the fragment
     * was collected is dropped by the null check.
     */
    private static class MedicalListenter implements MedicalVolleyListener, ImportantNote.ImportantNoteListener {
        WeakReference<SugarControlInputFragment> weakReference;

        public MedicalListenter(SugarControlInputFragment fragment) {
            weakReference = new WeakReference<SugarControlInputFragment>(fragment);
        }

        @Override
        public void successResult(ActionBase result, String url) {
            SugarControlInputFragment mFragment = weakReference.get();
            if (mFragment != null) {
                if ("api/bloodsugar/1.0/md_sugars_bloodsugar_list".equals(url)) {
                    //存入前后一周的数据后重新查找本地记录
                    GetSugarData sugarData = (GetSugarData) result;
                    SugarDBService.getInstance(App.context).insertListBySvrId(sugarData.getBloodSugarList());
                    mFragment.mSugarData = SugarDBService.getInstance(App.context).findSugarinSugarControl(mFragment.sugarTemp);
                    if (mFragment.mSugarData != null)
                        mFragment.implyView(mFragment.mSugarData);
                } else if ("api/bloodsugar/1.0/md_sugars_sugarvalue".equals(url)) {
                    // Builds the record from the uploaded value, clock time and period number. A
                    // null result stops the handler before anything is stored.
                    SugarData sugarData = SugarDataUtil.creatManualSugarData(mFragment.sugarValue, 1, mFragment.time, mFragment.peroidTypeMap.get(mFragment.model));
                    long uid = BaseCommonUtil.getUid();
                    if (sugarData == null)
                        return;
                    // A new entry or a mismatched key gets a freshly generated key code. Otherwise
                    // the existing key is reused, so put stores the new value under the same key
                    // as the old record.
                    if (mFragment.value <= 0 || mFragment.shouldDele) {
                        String md5keycode = SugarDataUtil.generateMD5KeyCodeWithSugarControl(uid + "", sugarData.getCollectMethod(), sugarData.getCollectTiming(), sugarData.getCollectTime());
                        sugarData.setKeyCode(md5keycode);
                    } else {
                        if (mFragment.mSugarData != null)
                            sugarData.setKeyCode(mFragment.mSugarData.getKeyCode());
                    }

                    SugarDBService.getInstance(App.context).put(sugarData);
                    mFragment.mSugarData = sugarData;

                    mFragment.showLoadDialog();
                    mFragment.feedBackResult = (BloodFeedBackResult) result;
                    if (mFragment.feedBackResult != null) {
                        // The server's feedback is attached to the shared intent. It is also kept
                        // for onCLickNote, which passes it to the explain screen.
                        mFragment.mIntent.putExtra("importantNote", mFragment.feedBackResult);
                        if (mFragment.fromSugartable)
                            mFragment.getActivity().setResult(10001, mFragment.mIntent);
                    }
                    // Passes itself as the listener again, so the reply arrives in the
                    // md_incentive_task branch below. That branch ends the screen.
                    MedicalApiManager.getInstance().getIncentiveTask(this, "SUGAR_VALUE_INPUT");
                } else if ("api/medication/1.0/md_incentive_task".equals(url)) {
                    TaskIncentiveData bean = (TaskIncentiveData) result;
                    if (bean != null && bean.getMessage() != null) {
                        TaskRewardUtils.handleTask(mFragment.getActivity(), bean, "");
                    }
                    // Outside the sugar table, and when a meal entry exists, opens the table at
                    // that entry's weekday, monitor point and flag. The activity is finished in
                    // either case.
                    if (!mFragment.fromSugartable && mFragment.bloodSugarEntry != null) {
                        mFragment.mIntent.putExtra("weekday", mFragment.bloodSugarEntry.getWeekday());
                        mFragment.mIntent.putExtra("monitorPoint", mFragment.bloodSugarEntry.getMonitorPoint());
                        mFragment.mIntent.putExtra("flag", mFragment.bloodSugarEntry.getFlag());
                        mFragment.getActivity().startActivity(mFragment.mIntent);
                    }

                    if (mFragment.getActivity() != null)
                        mFragment.getActivity().finish();
                }
                mFragment.hideLoadDialog();
            }
        }

        /**
         * Every failed request, whatever its url, only hides the loading dialog, leaving the
         * screen and its state as they were.
         */
        @Override
        public void errorResult(ActionBase result, String url) {
            SugarControlInputFragment mFragment = weakReference.get();
            if (mFragment != null)
                mFragment.hideLoadDialog();
        }

        /**
         * Opens the explanation screen with the last upload's feedback. The feedback is null if
         * nothing has been uploaded in this session.
         */
        @Override
        public void onCLickNote() {
            SugarControlInputFragment mfragment = weakReference.get();
            if (mfragment != null) {
                Intent i = new Intent(mfragment.getActivity(), BloodSugarExplainActivity.class);
                i.putExtra("keyintent", mfragment.feedBackResult);
                mfragment.getActivity().startActivity(i);
            }
        }
    }

    @Override
    public void onValueChange(float value) {
        // The wheel reports tenths, so 61 becomes 6.1. The label shows one decimal and is
        // recoloured only once views are bound.
        sugarValue = value / 10.0f;
        if (tvSugarValue != null) {
            tvSugarValue.setText(String.format("%.1f", sugarValue));
            setTvSugarValueColor(sugarValue);
        }
    }

    /**
     * Builds a throwaway SugarData only to ask SugarDataUtil for the colour of this value in the
     * current period. An unknown or null model falls back to collect timing 1.
     */
    private void setTvSugarValueColor(float sugarValue) {
        if (sugarValue != -1) {
            SugarData sugarData = new SugarData();
            sugarData.setValue(sugarValue);
            try {
                sugarData.setCollectTiming(peroidTypeMap.get(model));
            } catch (Exception e) {
                sugarData.setCollectTiming(1);
            }
            color = SugarDataUtil.getSugarColor(context, sugarData);
            SugarDataUtil.setSugarTextColor(context, tvSugarValue, color);
        }
    }
}
