/*
 * Manual entry screen for one blood glucose reading: the user sets a value on a wheel that counts
 * in tenths, picks one of eight measurement periods and a date and time, then saves. Saving builds
 * a SugarData record. When online it is posted to the server; when offline it is stored locally
 * with state 0 and the records screen opens. MedicalVolleyListenerImpl receives the server
 * callbacks through a weak reference. On success it stores the record with state 1, requests an
 * incentive task, loads the feedback into ImportantNote and opens the records screen with that
 * feedback; on failure it stores the record with state 0. The fields selectType, sugarValue and
 * mSugarData carry state between the pickers, saveSugar and the callbacks.
 */
package com.ixrelor.area_patient.area_sugar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.TaskFragment;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.tools.IntentUtil;
import com.welletix.tools.TaskRewardUtils;
import com.dorsafen.activity.other.BloodSugarExplainActivity;
import com.dorsafen.activity.sugar.SugarRecordsActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.BloodFeedBackResult;
import com.dorsafen.result.TaskIncentiveData;
import com.dorsafen.tool.ViewUtil;
import com.dorsafen.view.ImportantNote;
import com.dorreza.LoginHelper;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BaseTopActivity;
import com.ixrelor.database.SugarDBService;
import com.ixrelor.util.SugarDataUtil;
import com.ixrelor.util.UpLoadSugarUtil;
import com.ixrelor.util.Utils;
import com.ixrelor.widget.TuneWheel;
import com.ixrelor.widget.wheel.SelectTimeView;
import com.ixrelor.widget.wheel.SingleSelectView;
import com.ixrelor.widget.wheel.YYMMDDHHmmWheelView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 血糖手动录入
 */
@SuppressLint("InflateParams")
public class SugarManualInputFragmentNew extends TaskFragment implements View.OnClickListener,
        TuneWheel.OnValueChangeListener, SelectTimeView.OnTimeGotListener, SingleSelectView.OKListener
        , SingleSelectView.OnSelectedListener, YYMMDDHHmmWheelView.YYMMListener {

    /**
     * Labels for the period picker; index i lines up with peroidTypeMap entry i and is stored on a
     * record as collect timing i + 1.
     */
    public static String[] type = {"凌晨", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};

    /**
     * Popup period picker built in onViewCreated; its OK button reaches onOkClick, which updates
     * selectType.
     */
    public SingleSelectView ssvType;
    /**
     * 血糖值数据编辑
     */
    private TuneWheel tuneWheel;
    private ImageView mTvAdd, mTvMinus;
    private Button mBtnSave, mBtnRecords;
    private LinearLayout mLltMinux, mLltAdd;
    /** 时间 **/
    private TextView tvTime;
    /** 日期滚轮选择 **/
    private YYMMDDHHmmWheelView yymmddhHmmWheelView;
    /** 血糖类型 选择 如空腹、睡前 **/
    public TextView tvTestOption;
    /** 血糖值 **/
    private TextView tvSugarValue;
    /**
     * 血糖 目标
     */
    private TextView tvTargetVal;

    /**
     * Feedback from the last successful upload; it stays null until one succeeds and is passed on
     * to the records and explanation screens.
     */
    private BloodFeedBackResult feedBackResult;

    /**
     * -1 means not yet set, and both saveSugar and setTvSugarValueColor do nothing while either
     * field is -1; selectType is set in onViewCreated and sugarValue in onResume.
     */
    private int selectType = -1;
    private float sugarValue = -1;

    private ImportantNote importantNote;

    private SugarDBService dbService;

    private Handler handler = new Handler();
    /**
     * tvTime text is written in this pattern, and saveSugar parses that same text back through
     * SugarDataUtil.changeDay2Long.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Reset to false on every resume and set to true whenever the value changes through the wheel
     * or the add and minus controls.
     */
    private boolean scol = false;
    private int color = 1;
    private KeyValueDBService kvdbService;
    /**
     * Record most recently built by saveSugar; the network callbacks read it to store the row with
     * state 1 or 0.
     */
    private SugarData mSugarData;
    private TextView tvSugarCriticize;
    private TextView tvSugarCriticizeContent;

    /**
     * Server period names indexed like the type array, so a record's collect timing minus one
     * selects the name.
     */
    private ArrayList<String> peroidTypeMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, which is the case the InflateParams suppression on the
        // class covers.
        View view = inflater.inflate(R.layout.fragment_sugar_manul_new, null);
        return view;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        dbService = SugarDBService.getInstance(context);

        tuneWheel = (TuneWheel) rootView.findViewById(R.id.tuneWheel);

        mTvAdd = (ImageView) rootView.findViewById(com.welletix.jkysim.R.id.add);
        mTvMinus = (ImageView) rootView.findViewById(R.id.minus);
        mBtnSave = (Button) rootView.findViewById(R.id.btn_save);
        mLltMinux = (LinearLayout) rootView.findViewById(R.id.llt_minux);
        mLltAdd = (LinearLayout) rootView.findViewById(R.id.llt_add);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        tvTestOption = (TextView) rootView.findViewById(R.id.tv_test_option);
        tvSugarValue = (TextView) rootView.findViewById(R.id.tv_sugar_value);
        mBtnRecords = (Button) rootView.findViewById(R.id.tv_records);
        mBtnRecords.setVisibility(View.VISIBLE);
        mBtnRecords.setOnClickListener(this);

        // 设置十分位的滚轮响应
        tuneWheel.setOnValueChangeListener(this);

        mLltAdd.setOnClickListener(this);
        mLltMinux.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvTestOption.setOnClickListener(this);
        // Default period is derived from the current time; onResume later reads type[selectType],
        // so this must be an index from 0 to 7.
        selectType = SugarDataUtil.getSugarDataType(new Date().getTime());
        ssvType = new SingleSelectView(context);
        ssvType.setAdapter(type);
        ssvType.setOkListener(this);

        tvTargetVal = (TextView) rootView.findViewById(R.id.tv_targetval);
        rootView.findViewById(R.id.rel_sugartarget).setOnClickListener(this);

        // 网络请求参数值对应
        peroidTypeMap = new ArrayList<String>();
        peroidTypeMap.add("MIDNIGHT");
        peroidTypeMap.add("PRE_BREAKFAST");
        peroidTypeMap.add("POST_BREAKFAST");
        peroidTypeMap.add("PRE_LAUNCH");
        peroidTypeMap.add("POST_LAUNCH");
        peroidTypeMap.add("PRE_SUPPER");
        peroidTypeMap.add("POST_SUPPER");
        peroidTypeMap.add("PRE_SLEEP");

        importantNote = new ImportantNote(getActivity());
        // Shares the weak-referenced listener class so that tapping the note opens the explanation
        // screen with the last feedback.
        importantNote.setListener(new MedicalVolleyListenerImpl(this));
        importantNote.setMarrginTop(8);
    }

    @Override
    public void onResume() {
        super.onResume();

        scol = false;

        // Re-applies the stored selection on every resume, so a chosen period survives leaving and
        // returning to the screen.
        ssvType.setCurrentItem(selectType);
        tvTestOption.setText(type[selectType]);

        // The wheel reports tenths, so a wheel value of 56 is shown as 5.6.
        sugarValue = tuneWheel.getValue() / 10f;
        tvSugarValue.setText(String.format("%.1f", sugarValue));

        setTvSugarValueColor(sugarValue);

        // The time shown is reset to now on each resume, and a fresh date wheel is built around
        // that time.
        String today = dateFormat.format(Const.getCurrentTime());
        tvTime.setText(today);
        yymmddhHmmWheelView = new YYMMDDHHmmWheelView(getActivity(), today);
        yymmddhHmmWheelView.setYYListener(this);

        if (kvdbService == null) {
            kvdbService = KeyValueDBService.getInstance();
        }
        //目标值设置
        String lowest = kvdbService.findValue("sugar_lowest");
        String highest_befor = kvdbService.findValue("sugar_highest_befor_eat");
        String highest_after = kvdbService.findValue("sugar_highest_after_eat");

        // Missing targets fall back to 4.4, 7.0 and 10.0, giving the text "空腹/餐前：4.4 - 7.0
        // 餐后2小时：4.4 － 10.0"; the lowest value is the lower bound of both ranges.
        if (lowest == null) {
            lowest = "4.4";
        }
        if (highest_befor == null) {
            highest_befor = "7.0";
        }
        if (highest_after == null) {
            highest_after = "10.0";
        }

        String targetVal = String.format("空腹/餐前：%s - %s        餐后2小时：%s － %s", lowest, highest_befor, lowest, highest_after);

        tvTargetVal.setText(targetVal);
    }

    /**
     * Colors the value by building a temporary record with timing selectType + 1, so selectType 1
     * (空腹) is judged as timing 2.
     */
    private void setTvSugarValueColor(float sugarValue) {
        if (sugarValue != -1 && selectType != -1) {
            SugarData sugarData = new SugarData();
            sugarData.setValue(sugarValue);
            sugarData.setCollectTiming(selectType + 1);

            color = SugarDataUtil.getSugarColor(context, sugarData);

            SugarDataUtil.setSugarTextColor(context, tvSugarValue, color);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is handled only when ViewUtil.singleClickFlex() returns true.
        if (ViewUtil.singleClickFlex()) {

            if (v == mTvAdd || v == mLltAdd) {
                scol = true;
                tuneWheel.setClickAdd();
            } else if (v == mTvMinus || v == mLltMinux) {
                scol = true;
                tuneWheel.setClickMinus();
            } else if (v == mBtnSave) {

                // saveSugar runs only when showLoginActivity returns false.
                if (!LoginHelper.getInstance().showLoginActivity(getActivity())) {
                    saveSugar();
                }
            } else if (v == tvTime) {
                yymmddhHmmWheelView.show(tvTime);
            } else if (v == tvTestOption) {
                // The period picker is shown anchored to the time view.
                ssvType.show(tvTime);
            } else if (v == mBtnRecords) {
                gotoRecords();
            } else if(v.getId() == R.id.rel_sugartarget) {
                IntentUtil.startIntent("page-glucose-goal", (BaseTopActivity) getActivity(), null);
            }
        }
    }

    private void gotoRecords() {
        startActivity(new Intent(getActivity(), SugarRecordsActivity.class));
    }

    /**
     * Called from the network callback, so it checks that the fragment is still attached before
     * starting the records screen with the "feedback" extra.
     */
    private void gotoRecords(BloodFeedBackResult feedback){
        if(getActivity() != null){
            Intent i = new Intent(getActivity(),SugarRecordsActivity.class);
            i.putExtra("feedback",feedback);
            startActivity(i);
        }
    }

    private void saveSugar() {
        try {
            LogController.insertLog("event-glucose-data-upload");
            /** 保存到本地并上传 */
            String timeStr = tvTime.getText().toString();
            if (sugarValue != -1 && selectType != -1) {
                long time = SugarDataUtil.changeDay2Long(timeStr);
                // Collect method 0 is passed, and the period is stored as selectType + 1.
                SugarData sugarData = SugarDataUtil.creatManualSugarData(sugarValue, 0, time, timeStr, selectType + 1);

                // The key code is derived from the user id, collect method, timing, collect time
                // and local time.
                sugarData.setKeyCode(SugarDataUtil.generateMD5KeyCodeWithSugarManuualINput(String.valueOf(BaseCommonUtil.getUid()), sugarData.getCollectMethod(),
                        sugarData.getCollectTiming(), sugarData.getCollectTime(), sugarData.getLclTime()));
                // Stored before the request so the success and error callbacks can insert this
                // same record.
                mSugarData = sugarData;
                if (Utils.haveInternet(getActivity().getApplicationContext())) {

                    // The period name comes from peroidTypeMap at timing minus one, so timing 3 is
                    // sent as "POST_BREAKFAST".
                    MedicalApiManager.getInstance().addSugarValue(
                            new MedicalVolleyListenerImpl(this),
                            sugarData.getCollectTime(),
                            peroidTypeMap.get(sugarData.getCollectTiming() - 1),
                            sugarData.getValue(),
                            sugarData.getLclTime());

                } else {
                    // Offline path: the record is stored unsent with state 0 and the records
                    // screen opens at once, with no server feedback.
                    mSugarData.setState(0);
                    SugarDBService.getInstance(getActivity().getApplicationContext()).insert(mSugarData);
                    gotoRecords();
                    //直接跳转到血糖list页面.
                }
                LogController.insertLog("event_record_save");
                BaseCommonUtil.hideKeyBoard(getActivity());
            }

        } catch (Exception e) {
            // Any exception while building, storing or sending the record ends here with only a
            // toast.
            Toast("血糖保存有误,请重新输入");
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with the given title and message; its "i know"
     * button opens SugarRecordListActivity and then dismisses the dialog. The custom layout is set
     * on the window after show().
     */
    private void showSugerCriticizeDialog(String title, String showMsg) {
        final AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
        myDialog.show();
        myDialog.setCancelable(false);
        myDialog.getWindow().setContentView(R.layout.dialog_sugar_criticize);
        tvSugarCriticize = (TextView) myDialog.getWindow().findViewById(R.id.tv_sugar_criticize);
        tvSugarCriticizeContent = (TextView) myDialog.getWindow().findViewById(R.id.tv_sugar_criticize_content);
        tvSugarCriticize.setText(title);
        tvSugarCriticizeContent.setText(showMsg);

        myDialog.getWindow().findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(getActivity(), SugarRecordListActivity.class));
                myDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object obj, String requestId, boolean isFinish) {
        super.onResponse(obj, requestId, isFinish);
        if (obj instanceof TaskRewardPOJO) {
            TaskRewardPOJO result = (TaskRewardPOJO) obj;

            if (result.isResultSuccess() && result.getCode() == 2000) {
            }

        } else if (obj instanceof UpdateSugarPOJO) {
            UpdateSugarPOJO result = (UpdateSugarPOJO) obj;
            if (result.isResultSuccess()) {
                dbService.upadteState(result.getSvrCbsl());
                List<SugarData> sugarDataList = dbService.showNeedToUpdate();
                UpLoadSugarUtil upLoadSugarUtil = new UpLoadSugarUtil(context, handler);
                if (sugarDataList == null || sugarDataList.size() == 0) {
                    upLoadSugarUtil.deleteSugars();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The note follows the fragment's visibility, but only once it has actually been shown.
        if (hidden) {
            if (importantNote != null && importantNote.ismShowed())
                importantNote.setVisble(false);
        } else {
            if (importantNote != null && importantNote.ismShowed())
                importantNote.setVisble(true);
        }
    }

    @Override
    public void OnTimeGot(String time) {
        tvTime.setText(time);
    }

    @Override
    public void onValueChange(float value) {

        // A wheel value of 100 is fixed to exactly 10.0; any other value is divided by 10, so 73
        // becomes 7.3.
        if (value == 100) {
            sugarValue = 10.0F;
        } else {
            sugarValue = value / 10;
        }
        scol = true;
        tvSugarValue.setText(String.format("%.1f", sugarValue));
        setTvSugarValueColor(sugarValue);

    }

    @Override
    public void OnSelected(SingleSelectView singleSelectView, String str) {

    }

    @Override
    public void onScroll(YYMMDDHHmmWheelView yymmddHHmmWheelView, String str) {
        // Updates the time text while the wheel scrolls, so a save uses the scrolled time even
        // without pressing OK.
        tvTime.setText(str);
    }

    @Override
    public void onOkCLick(YYMMDDHHmmWheelView yymmddHHmmWheelView, String str) {

    }

    @Override
    public void onCancel(YYMMDDHHmmWheelView wheelView, String s) {

    }

    @Override
    public void onOkClick(SingleSelectView ssv, String str) {
        // Only this screen's period picker is handled; the index is read back from the picker and
        // the displayed value is recolored against the new period.
        if (str != null && ssv == ssvType) {
            tvTestOption.setText(str);
            selectType = ssvType.getCurrentItem();

            try {
                // If the displayed text does not parse as a number, the color is left unchanged.
                setTvSugarValueColor(Float.valueOf(tvSugarValue.getText().toString()));
            } catch (NumberFormatException e) {

            }
        }
    }

    /**
     * Holds the fragment only weakly, so a pending request does not keep a closed fragment alive;
     * each callback returns early once it has been collected.
     */
    static class MedicalVolleyListenerImpl implements MedicalVolleyListener, ImportantNote.ImportantNoteListener {

        private WeakReference<SugarManualInputFragmentNew> fragmentWR;

        public MedicalVolleyListenerImpl(SugarManualInputFragmentNew fragment) {
            this.fragmentWR = new WeakReference<SugarManualInputFragmentNew>(fragment);
        }

        @Override
        public void successResult(ActionBase result, String url) {
            if (fragmentWR != null && fragmentWR.get() != null) {
                SugarManualInputFragmentNew fragment = fragmentWR.get();
                // The URL decides which request a result belongs to: the incentive task, or the
                // glucose upload.
                if ("api/medication/1.0/md_incentive_task".equals(url)) {
                    TaskIncentiveData bean = (TaskIncentiveData) result;
                    if (bean != null && bean.getMessage() != null) {
                        TaskRewardUtils.handleTask(fragment.getActivity(), bean, "");
                    }
                } else if ("api/bloodsugar/1.0/md_sugars_sugarvalue".equals(url)) {
                    // An accepted upload is stored locally with state 1.
                    if (fragment.mSugarData != null) {
                        fragment.mSugarData.setState(1);
                        fragment.dbService.insert(fragment.mSugarData);
                    }
                    fragment.feedBackResult = (BloodFeedBackResult) result;

                    // Requests the incentive task with this same listener, so its result returns
                    // through the first branch above.
                    MedicalApiManager.getInstance().getIncentiveTask(this, "SUGAR_VALUE_INPUT");

                    if (fragment.feedBackResult != null) {
                        fragment.importantNote.setNote(fragment.feedBackResult.getTips());
                        // 0: 偏低, 1: 正常, 2: 偏高
                        switch (fragment.feedBackResult.getStatus()) {
                            case 0:
                                fragment.importantNote.setImageRes(R.drawable.blood_low_note);
                                break;
                            case 1:
                                fragment.importantNote.setImageRes(R.drawable.bloodnormal_note);
                                break;
                            case 2:
                                fragment.importantNote.setImageRes(R.drawable.bloodhigh_note);
                                break;
                        }
                        // The records screen opens with the feedback only when the server returned
                        // one; otherwise the screen stays put.
                        fragment.gotoRecords(fragment.feedBackResult);
                    }
                }
            }
        }

        @Override
        public void errorResult(ActionBase result, String url) {
            if (fragmentWR != null && fragmentWR.get() != null) {
                SugarManualInputFragmentNew fragment = fragmentWR.get();
                // When the upload fails the record is kept locally with state 0, as when offline.
                if ("api/bloodsugar/1.0/md_sugars_sugarvalue".equals(url) && fragment.mSugarData != null) {
                    fragment.mSugarData.setState(0);
                    fragment.dbService.insert(fragment.mSugarData);
                    // This check is needed because gotoRecords() without arguments does not check
                    // for an attached activity.
                    if (fragment.getActivity() != null) {
                        fragment.gotoRecords();
                    }
                }
            }
        }

        @Override
        public void onCLickNote() {
            SugarManualInputFragmentNew mfragment = fragmentWR.get();
            if (mfragment == null) {
                return;
            }
            Intent i = new Intent(mfragment.getActivity(), BloodSugarExplainActivity.class);
            // The extra is null when no upload has succeeded yet.
            i.putExtra("keyintent", mfragment.feedBackResult);
            mfragment.getActivity().startActivity(i);
        }
    }
}
