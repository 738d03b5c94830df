/*
 * Screen for entering one new blood-sugar reading or editing an existing one. The user sets the
 * value on a tune wheel or with plus/minus, picks one of eight monitoring periods and a collection
 * time, then saves. The three-argument factory's arguments decide the mode: a value above zero
 * means edit, and the stored reading for today is looked up locally. Otherwise a new reading
 * starts at 6.1. Saving calls add, upload or modify on the server, chosen by the user's diabetes
 * type and by mode. MedicalVolleyListenerImpl stores the result locally and opens a result page,
 * and the nested Present handles deletion.
 */
package com.dorsafen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.welletix.jkysbase.model.Diabetes;
import com.welletix.jkysbase.present.BaseFragmentPresent;
import com.welletix.jkysinterface.BloodsugarService;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.tools.TaskRewardUtils;
import com.dorsafen.activity.other.BloodSugarExplainActivity;
import com.dorsafen.activity.sugar.SugarRecordsActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.BloodFeedBackResult;
import com.dorsafen.result.HomeMiddleData;
import com.dorsafen.result.ModifySugarResult;
import com.dorsafen.result.TaskIncentiveData;
import com.dorsafen.tool.ViewUtil;
import com.dorsafen.view.ImportantNote;
import com.dorreza.LoginHelper;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_home.BannerActivity;
import com.ixrelor.area_patient.area_mine.MyInfoUtil;
import com.ixrelor.area_patient.area_sugar.UpdateSugarPOJO;
import com.ixrelor.area_patient.area_task.TaskRewardPOJO;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.database.SugarDBService;
import com.ixrelor.util.SugarDataUtil;
import com.ixrelor.util.UpLoadSugarUtil;
import com.ixrelor.util.Utils;
import com.ixrelor.widget.TuneWheel;
import com.ixrelor.widget.wheel.SelectTimeView;
import com.ixrelor.widget.wheel.SingleSelectView;
import com.ixrelor.widget.wheel.YYMMDDHHmmWheelView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/***
 *  血糖录入页面
 *
 * */
public class TrumpIndexSugarInputFragment extends TaskFragment implements View.OnClickListener,
                                             TuneWheel.OnValueChangeListener,
                                             SelectTimeView.OnTimeGotListener,
                                             SingleSelectView.OKListener,
                                             SingleSelectView.OnSelectedListener,
                                             YYMMDDHHmmWheelView.YYMMListener{

    /**
     * Bundle keys written by the three-argument factory and read back in onViewCreated; renaming
     * one side silently drops that argument.
     */
    public static final String MONTIOR_POINT_KEY = "MontiorPoint";
    public static final String COLLECT_TIME_KEY = "collectTime";
    public static final String VALKEY = "Val";
    public static final String KEY_CODE = "keyCode";

    /**
     * Period labels for the picker. Index order is shared with peroidTypeMap, selectType indexes
     * both, and selectType + 1 becomes the stored collect timing.
     */
    public static String []type = {"凌晨", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};
    public SingleSelectView ssvType;
    private SugarData mSugarData;

    private SugarDBService dbService;
    private TextView tvTime,tvSugarValue;
    private LinearLayout mLltAdd,mLltMinux;
    private ImageView mTvAdd, mTvMinus;
    private Button mBtnSave;
    /**
     * Period index 0..7, or -1 while unset; saveSugar uploads nothing while this or sugarValue is
     * -1.
     */
    private int selectType = -1;
    private float sugarValue = -1;
    private TuneWheel tuneWheel;
    private Handler handler = new Handler();
    private KeyValueDBService kvdbService;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * One default time per period, in the same order as type.
     */
    private String[] timeDefault = {"02:00", "08:00", "10:00", "12:00", "14:00", "17:00", "19:00", "22:00"};
    /**
     * Set to true whenever the value changes through the wheel or the buttons, and reset to false
     * in onResume.
     */
    private boolean scol = false;
    private int color = 1;
    /**
     * Server period codes in the same index order as type, filled in onViewCreated.
     */
    private ArrayList<String> peroidTypeMap;
    /**
     * True when the profile's diabetes type is 1 or 2. It routes saves to the upload or modify
     * calls instead of the add call.
     */
    private boolean isSugarControl = false;
    private Diabetes diebets;
    /**
     * True for a new reading and false when editing; in edit mode it selects the modify call and
     * the unchanged-data shortcut.
     */
    private boolean createSugardata;
    private Button mBtnDel;
    /**
     * Key of the reading being edited, used for delete, modify and the result page; in edit mode
     * it is replaced by the key of the record found locally.
     */
    private String md5keycode;

    /**
     * Feedback from the save response, later handed to the explanation screen by onCLickNote.
     */
    private BloodFeedBackResult feedBackResult;
    private YYMMDDHHmmWheelView yymmddhHmmWheelView;
    public TextView tvTestOption;

    /**
     * Snapshot of time text, value text and period taken only in edit mode; saveSugar compares
     * against it to skip the server when nothing changed.
     */
    private String timeStart;
    private String valueStart;
    private int selectTypeStart;

    public TrumpIndexSugarInputFragment() {
    }

    /**
     * Factory for a new reading. Without arguments, sugarValue stays -1 and the screen starts at
     * 6.1 with the period taken from the current time.
     */
    public static TrumpIndexSugarInputFragment getTrumpIndexSugarIndexFragment(){
        return new TrumpIndexSugarInputFragment();
    }

    /**
     * Factory for editing. A val above zero switches on edit mode, and montiorPoint must be a
     * period index 0..7 because it indexes peroidTypeMap and type.
     */
    public static TrumpIndexSugarInputFragment getTrumpIndexSugarIndexFragment(float val, int montiorPoint,String keyCode){
        TrumpIndexSugarInputFragment fragment = new TrumpIndexSugarInputFragment();

        Bundle bundle = new Bundle();
        bundle.putFloat(VALKEY, val);
        bundle.putInt(MONTIOR_POINT_KEY, montiorPoint);
        bundle.putString(KEY_CODE, keyCode);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_sugar_trump_index, null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dbService = SugarDBService.getInstance(context);

        tuneWheel = (TuneWheel) view.findViewById(R.id.tuneWheel);
        mTvAdd = (ImageView) view.findViewById(com.welletix.jkysim.R.id.add);
        mTvMinus = (ImageView) view.findViewById(R.id.minus);
        mBtnSave = (Button) view.findViewById(R.id.btn_save);

        mLltMinux = (LinearLayout) view.findViewById(R.id.llt_minux);
        mLltAdd = (LinearLayout) view.findViewById(R.id.llt_add);

        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTestOption = (TextView) view.findViewById(R.id.tv_test_option);
        tvSugarValue = (TextView) view.findViewById(R.id.tv_sugar_value);
        mBtnDel = (Button) view.findViewById(R.id.tv_del);
        // Delete stays hidden for new readings and is shown only in the edit branch below.
        mBtnDel.setVisibility(View.GONE);
        mBtnDel.setOnClickListener(this);
        tuneWheel.setOnValueChangeListener(this);
        mLltAdd.setOnClickListener(this);
        mLltMinux.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        tvTime.setOnClickListener(this);
        tvTestOption.setOnClickListener(this);

        // Default period derived from the current time; it is overwritten below when arguments are
        // present.
        selectType = SugarDataUtil.getSugarDataType(new Date().getTime());

        // Period picker; its OK callback onOkClick updates the label and selectType.
        ssvType = new SingleSelectView(context);
        ssvType.setAdapter(type);
        ssvType.setOkListener(TrumpIndexSugarInputFragment.this);

        peroidTypeMap = new ArrayList<>();
        peroidTypeMap.add("MIDNIGHT");//凌晨
        peroidTypeMap.add("PRE_BREAKFAST");//空腹
        peroidTypeMap.add("POST_BREAKFAST");//早餐后
        peroidTypeMap.add("PRE_LAUNCH");//午餐前
        peroidTypeMap.add("POST_LAUNCH");//午餐后
        peroidTypeMap.add("PRE_SUPPER");//晚餐前
        peroidTypeMap.add("POST_SUPPER");//晚餐后
        peroidTypeMap.add("PRE_SLEEP");//睡前

        // Read once here; the result stays fixed for the life of the view.
        isSugarControl = getSugarState();

        // Arguments exist only when the three-argument factory was used; otherwise value, period
        // and key keep their defaults.
        if (getArguments() != null){
            sugarValue = getArguments().getFloat(VALKEY);
            selectType = getArguments().getInt(MONTIOR_POINT_KEY);
            md5keycode = getArguments().getString(KEY_CODE);
        }

        // Edit branch. It builds a temporary entry from the period code and value, dates it to
        // midnight today, and finds the matching stored reading. That record's key, time and value
        // then fill the screen.
        if (sugarValue > 0){//如果有值则显示已录入数据
            createSugardata = false;
            mBtnDel.setVisibility(View.VISIBLE);

            HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity  bloodSugarsEntity = new HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity();
            bloodSugarsEntity.setMonitorPoint(peroidTypeMap.get(selectType));
            bloodSugarsEntity.setValue(sugarValue);
            SugarData tempsugarData = SugarDataUtil.creatSugarDataFromBloodSugarEntry(bloodSugarsEntity);
            try {
                // Formatting as yyyy-MM-dd and parsing back drops the time of day. For example,
                // 14:35 today becomes 00:00 of the same day.
                tempsugarData.setCollectTime(new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SugarData findSugar = SugarDBService.getInstance(getActivity()).findSugarinSugarControl(tempsugarData);
            md5keycode = findSugar.getKeyCode();

            tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(findSugar.getCollectTime())));
            tvSugarValue.setText(String.format("%.1f",findSugar.getValue()));
            tuneWheel.setValue(findSugar.getValue());
            // Snapshot strings are formatted exactly like tvSugarValue and tvTime, so the equals
            // checks in saveSugar match when the user changed nothing.
            valueStart = String.format("%.1f",findSugar.getValue());
            timeStart = tvTime.getText().toString();
            selectTypeStart = selectType;
        }else {
            createSugardata = true;
            tvSugarValue.setText("6.1");
            // The wheel works in tenths, so 61 shows 6.1 and also sets sugarValue and the text
            // colour.
            onValueChange(61);

            // Current date and time in the same yyyy-MM-dd HH:mm shape as the edit branch, which
            // the time picker and changeDay2Long both read.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + new SimpleDateFormat("HH:mm").format(new Date());
            tvTime.setText(today);
        }

        // Created after tvTime is filled so the picker opens at the displayed time.
        yymmddhHmmWheelView = new YYMMDDHHmmWheelView(getActivity(),tvTime.getText().toString());
        yymmddhHmmWheelView.setYYListener(this);


    }

    @Override
    public void onResume() {
        LogController.insertLog("page-record-new-trump");
        super.onResume();
        scol = false;
        // Restores the picker to the chosen period. If none was chosen, the period falls back to
        // the one for the current time, so type[selectType] below stays in range.
        if (selectType >= 0)
            ssvType.setCurrentItem(selectType);
        else
            selectType = SugarDataUtil.getSugarDataType(new Date().getTime());
        tvTestOption.setText(type[selectType]);
        // When the text is not the untouched default, the value is rederived from the wheel and
        // recoloured; for example, a wheel value of 72 gives 7.2.
        if (!tvSugarValue.getText().toString().equals("6.1")){
            sugarValue = tuneWheel.getValue() / 10;
            tvSugarValue.setText(String.format("%.1f", sugarValue));
            setTvSugarValueColor(sugarValue);
        }

        if (kvdbService == null) {
            kvdbService = KeyValueDBService.getInstance();
        }

        kvdbService.findValue("sugar_lowest");
        kvdbService.findValue("sugar_highest_befor_eat");
        kvdbService.findValue("sugar_highest_after_eat");
    }

    /**
     * Colours the value only once both value and period are set. Collect timing is selectType + 1,
     * so period index 2 is coloured as timing 3.
     */
    private void setTvSugarValueColor(float sugarValue) {
        if (sugarValue != -1 && selectType != -1) {
            SugarData sugarData = new SugarData();
            sugarData.setValue(sugarValue);
            sugarData.setCollectTiming(selectType+1);
            color = SugarDataUtil.getSugarColor(context, sugarData);
            SugarDataUtil.setSugarTextColor(context, tvSugarValue, color);

        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped when singleClickFlex returns false.
        if (!ViewUtil.singleClickFlex())
            return;

        // Both the icon and its container are checked; only the containers are registered as click
        // listeners here.
        if (v == mTvAdd || v == mLltAdd) {
            scol = true;
            tuneWheel.setClickAdd();
        } else if (v == mTvMinus || v == mLltMinux) {
            scol = true;
            tuneWheel.setClickMinus();
        } else if (v == mBtnSave) {
            // saveSugar runs only when showLoginActivity returns false.
            if (!LoginHelper.getInstance().showLoginActivity(getActivity()))
                saveSugar();

        }else if(v == tvTime){
            yymmddhHmmWheelView.show(tvTime);
        }else if(v == tvTestOption){
            ssvType.show(tvTime);

        }else if(v == mBtnDel){
            deleteData();
            showLoadDialog();
        }
    }

    /**
     * Any exception while reading the profile leaves the result false, which sends saves through
     * the add call.
     */
    private boolean getSugarState() {
        boolean isSugar = false;
        try {
            diebets = new MyInfoUtil().getMyInfo().getDiabetes();
            if (diebets != null) {
                if (diebets.getDiabeteType() == 1) {
                    isSugar = true;
                } else if (diebets.getDiabeteType() == 2) {
                    isSugar = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSugar;
    }

    /**
     * Marks the local record with state 2 by key before asking the server to delete it. The local
     * row is removed only in Present's onNext.
     */
    private void deleteData() {
        dbService.upadteState(new SugarData(){
            {
                setKeyCode(TrumpIndexSugarInputFragment.this.md5keycode);
            }
        },2);
        new HashMap<String, String>();
        ArrayList<String> keycodes = new ArrayList<String>();
        keycodes.add(md5keycode);
        Present present = new Present(this);
        present.delete(keycodes);
        hideLoadDialog();
    }

    /**
     * Every parse error routed here hides the dialog and shows the delete-failure message.
     */
    @Override
    public void parseError(String action, BasePOJO pojo) {
        hideLoadDialog();
        super.parseError(action, pojo);
        Toast("删除失败，请稍后再试");
    }

    private void gotoRecords(){
        Intent i = new Intent(getActivity(), SugarRecordsActivity.class);
        startActivity(i);
    }

    private void gotoRecords(BloodFeedBackResult feedback){
        Intent i = new Intent(getActivity(), SugarRecordsActivity.class);
        i.putExtra("feedback",feedback);
        startActivity(i);
    }

    /**
     * Chooses between skipping the server, adding, uploading or modifying. The pending record is
     * kept in mKSugarData for the response listener to store.
     */
    private void saveSugar() {
        try{
            // A dash placeholder in the value text is reset to 6.1 before saving.
            if (tvSugarValue.getText().toString().equals("— —")){
                onValueChange(61);
            }

            // In edit mode, when period, time text and value text all equal the snapshot, nothing
            // is sent. The result page opens for the existing key and the activity closes.
            if (!createSugardata && (selectType == selectTypeStart && timeStart.equals(tvTime.getText().toString()) && valueStart.equals(tvSugarValue.getText().toString()))){
                gotoResultWeb(md5keycode);
                getActivity().finish();
                return;
            }
            LogController.insertLog("event-glucose-data-upload");
            String timeStr = tvTime.getText().toString();
            String uid = String.valueOf(BaseCommonUtil.getUid());
            if (sugarValue != -1 && selectType != -1) {

                // The displayed time text is converted to milliseconds, so the text must stay
                // parseable.
                long time = SugarDataUtil.changeDay2Long(timeStr);
                // Collect timing is selectType + 1, and saves below map it back with timing - 1 to
                // pick the server period code.
                SugarData sugarData = SugarDataUtil.creatManualSugarData(sugarValue, 0, time, timeStr, selectType + 1);
                if (!isSugarControl) {
                    // This key also includes the local time, so two saves of the same reading made
                    // at different moments get different keys.
                    sugarData.setKeyCode(SugarDataUtil.generateMD5KeyCodeWithSugarManuualINput(
                            uid, sugarData.getCollectMethod(),
                            sugarData.getCollectTiming(), sugarData.getCollectTime(),
                            sugarData.getLclTime()));
                    mSugarData = sugarData;
                    // Without a network only a toast is shown: no request is sent and no loading
                    // dialog appears.
                    if (Utils.haveInternet(getActivity().getApplicationContext())) {
                        MedicalApiManager.getInstance().addSugarValue(new MedicalVolleyListenerImpl(this), sugarData.getCollectTime(),
                                peroidTypeMap.get(sugarData.getCollectTiming() - 1), sugarData.getValue(),sugarData.getLclTime());
                        showLoadDialog();
                    }else {
                        Toast("网络错误");
                    }
                } else {
                    if (createSugardata){
                        // This key leaves out local time, so the same user, method, timing and
                        // collect time always yield the same key.
                        sugarData.setKeyCode(SugarDataUtil.generateMD5KeyCodeWithSugarControl(uid,
                                sugarData.getCollectMethod(),
                                sugarData.getCollectTiming(), sugarData.getCollectTime()));
                        mSugarData = sugarData;
                        if(Utils.haveInternet(getActivity().getApplicationContext())){
                            MedicalApiManager.getInstance().upSugarValue(new MedicalVolleyListenerImpl(this), sugarData.getCollectTime(),
                                    peroidTypeMap.get(sugarData.getCollectTiming()-1),sugarData.getValue());
                            showLoadDialog();
                        }else{
                            Toast("网络错误");
                        }

                    }else {
                        // Modify keeps the existing key; the server may return a new one, which
                        // the listener swaps in.
                        sugarData.setKeyCode(md5keycode);
                        mSugarData = sugarData;
                        if(Utils.haveInternet(getActivity().getApplicationContext())){
                            // The period code here comes from Const.PERIOD_MAPS indexed by
                            // selectType, not from peroidTypeMap.
                            MedicalApiManager.getInstance().modifySugarValue(new MedicalVolleyListenerImpl(this), sugarData.getCollectTime(),
                                    Const.PERIOD_MAPS.get(selectType),sugarData.getValue(),sugarData.getKeyCode());
                            showLoadDialog();
                        }else{
                            Toast("网络错误");
                        }

                    }
                }
                // Logging and hiding the keyboard happen even when the network branch only showed
                // a toast.
                LogController.insertLog("event_record_save");
                BaseCommonUtil.hideKeyBoard(getActivity());
            }
        }catch(Exception e){
            Toast("血糖保存有误,请重新输入");
        }

    }

    /**
     * Opens the in-app web screen with the key code and a hide-navigation flag added as query
     * parameters.
     */
    private void gotoResultWeb(String md5keycodeIN){
        Intent intent = new Intent(this.context, BannerActivity.class);
        intent.putExtra("pageToUrl",
                "http://static.sugar-app.example/html4app/build/bloodtest/index.html"+"?hideNav=true"+"&keyCode="+md5keycodeIN);
        getActivity().startActivity(intent);
    }


    @Override
    public void onResponse(Object response, String taskId, boolean rawData) {
        super.onResponse(response, taskId, rawData);

        if(response instanceof TaskRewardPOJO){
            TaskRewardPOJO pojo = (TaskRewardPOJO) response;
            if(pojo.isResultSuccess()){
                if (pojo.getCode() == 2000){
                }
            }
        }else if (response instanceof UpdateSugarPOJO) {
            // After the server confirms, local states are updated from its list. When nothing is
            // left to upload, UpLoadSugarUtil removes the synced sugars.
            UpdateSugarPOJO pojo = (UpdateSugarPOJO) response;
            if (pojo.isResultSuccess()) {
                dbService.upadteState(pojo.getSvrCbsl());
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
    }

    /**
     * The wheel reports tenths: 100 maps to 10 and any other value is divided by ten, so 73 shows
     * 7.3.
     */
    @Override
    public void onValueChange(float value) {
        if (value == 100) {
            sugarValue = 10;
        } else
            sugarValue = value / 10;
        scol = true;
        tvSugarValue.setText(String.format("%.1f",sugarValue));
        setTvSugarValueColor(sugarValue);
    }

    @Override
    public void OnTimeGot(String time) {
        tvTime.setText(time);
    }

    @Override
    public void OnSelected(SingleSelectView singleSelectView, String value) {

    }

    /**
     * Updates the label and period from the picker, then recolours using the displayed number.
     * Non-numeric text, such as the dash placeholder, throws NumberFormatException, which is
     * ignored.
     */
    @Override
    public void onOkClick(SingleSelectView singleSelectView, String value) {
        if (value != null)
            if (singleSelectView == ssvType) {
                tvTestOption.setText(value);
                selectType = ssvType.getCurrentItem();
                try{
                    setTvSugarValueColor(Float.valueOf(tvSugarValue.getText().toString()));
                }catch(NumberFormatException e){

                }

            }
    }

    @Override
    public void onScroll(YYMMDDHHmmWheelView yymmddhHmmWheelView, String time) {
        tvTime.setText(time);
    }

    @Override
    public void onOkCLick(YYMMDDHHmmWheelView yymmddhHmmWheelView, String time) {

    }

    @Override
    public void onCancel(YYMMDDHHmmWheelView wheelView, String time) {

    }

    /**
     * Presenter for deletion. isAvaiable is checked before touching the fragment, because the
     * reply can arrive after the fragment is gone.
     */
    private static class Present extends BaseFragmentPresent<TrumpIndexSugarInputFragment>{
        public Present(TrumpIndexSugarInputFragment fragment) {
            super(fragment);
        }

        /**
         * Sends the key list to the delete service. On success, the first key's local row is
         * removed, the dialog is hidden and the activity is finished; on error, only the dialog is
         * hidden.
         */
        public void delete(final ArrayList<String> kedcodes) {
            new BloodsugarService(getFragment().getContext())
                    .bloodsugar_delete(new GWApiSubscriber<ActionBase>(){
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(ActionBase actionBase) {
                            SugarDBService.getInstance(App.getContext()).deleteByKeyCode(kedcodes.get(0));
                            if (Present.this.isAvaiable()){
                                TrumpIndexSugarInputFragment frag = Present.this.getFragment();
                                frag.hideLoadDialog();
                                frag.getActivity().finish();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (Present.this.isAvaiable()){
                                TrumpIndexSugarInputFragment frag = Present.this.getFragment();
                                frag.hideLoadDialog();
                            }
                        }
                    },kedcodes);
        }
    }

    /**
     * Handles save responses by request path. A weak reference lets a pending request outlive the
     * fragment without holding it, and every fragment use is checked for null first.
     */
    static class MedicalVolleyListenerImpl implements MedicalVolleyListener,ImportantNote.ImportantNoteListener{
        private WeakReference<TrumpIndexSugarInputFragment> fragmentWR;

        public MedicalVolleyListenerImpl(TrumpIndexSugarInputFragment fragment){
            fragmentWR = new WeakReference<TrumpIndexSugarInputFragment>(fragment);
        }
        @Override
        public void successResult(ActionBase result, String url) {
            if (fragmentWR != null && fragmentWR.get() != null){
                TrumpIndexSugarInputFragment fragment = fragmentWR.get();
                // The reward response is the last step of a save. It arrives after the save
                // handler below requests the incentive task with this same listener, and it
                // finishes the activity.
                if ("api/medication/1.0/md_incentive_task".equals(url)){
                    TaskIncentiveData bean = (TaskIncentiveData)result;
                    if (bean != null &&  bean.getMessage() != null){
                        TaskRewardUtils.handleTask(fragment.getActivity(), bean, "");
                    }
                    fragment.getActivity().finish();
                }else if("api/bloodsugar/1.0/md_sugars_sugarvalue".equals(url)){
                    fragment.hideLoadDialog();
                    // The saved reading is stored locally with state 1, then the incentive task is
                    // requested and the result page opened for its key.
                    if(fragment.mSugarData!=null) {
                        fragment. mSugarData.setState(1);
                        fragment. dbService.put(fragment.mSugarData);
                    }

                    fragment.feedBackResult = (BloodFeedBackResult) result;
                    MedicalApiManager.getInstance().getIncentiveTask(this, "SUGAR_VALUE_INPUT");

                    fragment.gotoResultWeb(fragment.mSugarData.getKeyCode());

                }else if("api/bloodsugar/1.0/md_sugars_sugarvalue_update".equals(url)){
                    fragment.hideLoadDialog();
                    ModifySugarResult modifySugarResult = (ModifySugarResult)result;
                    if (modifySugarResult!=null && !TextUtils.isEmpty(modifySugarResult.getKeyCode())) {
                        // The row under the old key is deleted before the record is stored under
                        // the returned key, so the edited reading is not kept twice locally.
                        SugarDBService.getInstance(App.getInstence().getApplicationContext()).deleteByKeyCode(fragment.mSugarData.getKeyCode());
                        fragment.mSugarData.setKeyCode(modifySugarResult.getKeyCode());
                        fragment.mSugarData.setState(1);
                        // Local time is reset to now for the replacement row.
                        fragment.mSugarData.setLclTime(new Date().getTime());
                        SugarDBService.getInstance(App.getInstence().getApplicationContext()).put(fragment.mSugarData);
                        MedicalApiManager.getInstance().getIncentiveTask(this, "SUGAR_VALUE_INPUT");
                        fragment.gotoResultWeb(fragment.mSugarData.getKeyCode());
                    }
                }
            }
        }

        @Override
        public void errorResult(ActionBase result, String url) {
            // A failed reward request still finishes the activity after a save; any other failure
            // keeps the screen open with a retry message.
            TrumpIndexSugarInputFragment fragment = fragmentWR.get();
            if (fragment == null) {
                return;
            }
            fragment.hideLoadDialog();
            if ("api/medication/1.0/md_incentive_task".equals(url)) {
                fragment.getActivity().finish();
            } else {
                fragment.Toast("血糖保存失败，请稍后再试");
            }
        }

        @Override
        public void onCLickNote() {
            TrumpIndexSugarInputFragment mfragment =fragmentWR.get();
            if (mfragment != null) {
                Intent i = new Intent(mfragment.getActivity(), BloodSugarExplainActivity.class);
                i.putExtra("keyintent", mfragment.feedBackResult);
                mfragment.getActivity().startActivity(i);
            }
        }
    }

}
