/*
 * Edits one stored blood-sugar record passed in the launching Intent under "sugarData", then saves
 * or deletes it both on the server and in the local SugarDBService table. A TuneWheel sets the
 * value, a SingleSelectView sets the measurement period and a date-time wheel sets the time, all
 * through the listener callbacks. Saving goes through MedicalApiManager, and MedicalImp then swaps
 * the local row for one carrying the server's new key code. Deleting goes through the nested
 * Present. Both paths finish the activity with a result code. The Save and Delete buttons are
 * disabled while a request runs and are re-enabled on each failure path.
 */
package com.ixrelor.area_patient.area_sugar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.TaskActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseActivityPresent;
import com.welletix.jkysinterface.BloodsugarService;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.dorsafen.manager.BaseMedicalVolleyImpl;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.ModifySugarResult;
import com.dorreza.LoginHelper;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_sugar.graph.SugarChartActivityNew;
import com.dorsafen.model.SugarData;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.database.SugarDBService;
import com.dorsafen.tool.SugarDataUtil;
import com.ixrelor.widget.TuneWheel;
import com.ixrelor.widget.wheel.SelectTimeView;
import com.ixrelor.widget.wheel.SingleSelectView;
import com.ixrelor.widget.wheel.YYMMDDHHmmWheelView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 血糖数据编辑
 */
@SuppressLint("InflateParams")
public class SugarEditActivity extends TaskActivity implements View.OnClickListener, TuneWheel.OnValueChangeListener,
        SelectTimeView.OnTimeGotListener, SingleSelectView.OnSelectedListener, YYMMDDHHmmWheelView.YYMMListener {

    private TuneWheel tuneWheel;

    private TextView tvTime, tvTestOption, tvSugarValue;
    private TextView mTvRight;

    private Button mBtnSave, mBtnDelete;

    private LinearLayout mLltMinux, mLltAdd;

    private View mTvAdd, mTvMinus;

    private TextView tvSugarCriticize, tvSugarCriticizeContent;

    private SugarData sugarData;
    /**
     * Zero-based index into type, equal to the record's collectTiming minus one. The value -1
     * blocks both coloring and saving.
     */
    private int selectType = -1;
    /**
     * Current wheel value. The value -1 blocks coloring and saving.
     */
    private float sugarValue = -1;
    private SugarDBService dbService;
    /**
     * Period labels indexed by collectTiming - 1, so collectTiming 1 maps to type[0] and 8 maps to
     * type[7].
     */
    public static String[] type = {"凌晨", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};

    /**
     * tvTime holds text in this pattern, and saveSugar passes that text to setDay and to
     * SugarDataUtil.changeDay2Long.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Used only for the one-second delayed re-enable in deleteData. MyHandler keeps just a weak
     * reference to the activity.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Last code returned by SugarDataUtil.getSugarColor. showCiDialog treats 2 as high and 0 as
     * low.
     */
    private int color = 1;

    /**
     * Disabling both buttons together stops a second save or delete from starting while one
     * request is still pending.
     */
    private void setBtnClickable(boolean isClickable) {
        mBtnDelete.setClickable(isClickable);
        mBtnSave.setClickable(isClickable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_sugar_edit);
        setTitle("编辑血糖");
        mTvRight = getRightView("统计");
        mTvRight.setOnClickListener(this);
        dbService = SugarDBService.getInstance(context);
        tuneWheel = (TuneWheel) findViewById(R.id.tuneWheel);
        mTvAdd = findViewById(com.welletix.jkysim.R.id.add);
        mTvMinus = findViewById(R.id.minus);

        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mLltMinux = (LinearLayout) findViewById(R.id.llt_minux);
        mLltAdd = (LinearLayout) findViewById(R.id.llt_add);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTestOption = (TextView) findViewById(R.id.tv_test_option);
        tvSugarValue = (TextView) findViewById(R.id.tv_sugar_value);
        mBtnSave.setText("保存");
        mBtnDelete.setVisibility(View.VISIBLE);

        tuneWheel.setOnValueChangeListener(this);
        mLltAdd.setOnClickListener(this);
        mLltMinux.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvTestOption.setOnClickListener(this);

        // Precondition: the extra must be present with collectTiming in 1..8, or type[selectType]
        // on the next lines fails.
        sugarData = (SugarData) getIntent().getSerializableExtra("sugarData");

        selectType = sugarData.getCollectTiming() - 1;

        ssvType = new SingleSelectView(this, type[selectType]);
        ssvType.setAdapter(type);
        ssvType.setOnSelectedListener(this);
    }

    /**
     * Refills every widget from sugarData on each resume. sugarData changes only in saveSugar and
     * MedicalImp, so a wheel value that was not saved is replaced by the stored one. The time
     * wheel is rebuilt from the shown time.
     */
    @Override
    public void onResume() {
        super.onResume();
        setBtnClickable(true);

        ssvType.setCurrentItem(selectType);
        tvTestOption.setText(type[selectType]);

        sugarValue = sugarData.getValue();
        tuneWheel.setValue(sugarValue);
        tvSugarValue.setText(String.format("%.1f", sugarValue));

        setTvSugarValueColor(sugarValue);
        String today = dateFormat.format(sugarData.getCollectTime());
        if (today == null) {
            today = dateFormat.format(Const.getCurrentTime());
        }
        tvTime.setText(today);
        yymmddselectTimeView = new YYMMDDHHmmWheelView(context, today);
        yymmddselectTimeView.setYYListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Colors the value using a throwaway SugarData, so the record being edited is not changed
     * before Save. The call is skipped while either value is still -1.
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

    public SingleSelectView ssvType;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A pending login screen swallows every click, including add, minus and statistics.
        if(LoginHelper.getInstance().showLoginActivity(this)){
            return;
        }
        if (v == mTvAdd || v == mLltAdd) { //加法
            tuneWheel.setClickAdd();
        } else if (v == mTvMinus || v == mLltMinux) { //减法
            tuneWheel.setClickMinus();
        } else if (v == mBtnSave) {//保存
            setBtnClickable(false);
            saveSugar();
        } else if (v == tvTime) {
            yymmddselectTimeView.show(tvTime);
        } else if (v == tvTestOption) {
            ssvType.show(tvTime);
        } else if (v == mBtnDelete) {//删除
            setBtnClickable(false);
            deleteData();
        } else if (v == mTvRight) {//统计
            startActivity(new Intent(this, SugarChartActivityNew.class));
        }

    }

    private void deleteData() {
        // A record in state 3 is only marked state 2 locally and the screen closes, with no server
        // call. Every other state is marked 2 and then sent for server deletion.
        if (dbService.getSugarState(sugarData) == 3) {
            dbService.upadteState(sugarData, 2);
            setBtnClickable(true);
            finish();
        } else {
            dbService.upadteState(sugarData, 2);
            HashMap<String, Object> request = new HashMap<>();
            ArrayList<String> keycodes = new ArrayList<String>();
            keycodes.add(sugarData.getKeyCode());

            // Present.delete receives a one-element list. On success it removes the local row and
            // finishes with result 1001.
            new Present(this).delete(keycodes);
            showLoadDialog();
            // Buttons come back after one second whatever the server answers, so a failed delete
            // can be retried.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBtnClickable(true);
                }
            }, 1000);
        }
    }

    @Override
    protected void parseError(String url, BasePOJO pojo) {
        setBtnClickable(true);
        super.parseError(url, pojo);
        Toast("删除失败，请稍后再试");
    }

    /**
     * Writes the edited value, time and period into sugarData, sets state 0, then sends the
     * modification to the server. Local storage is updated later by MedicalImp.successResult or
     * onResponse.
     */
    private void saveSugar() {
        try {
            String timeStr = tvTime.getText().toString();
            if (sugarValue != -1 && selectType != -1) {
                sugarData.setValue(sugarValue);
                sugarData.setDay(timeStr);
                long time = SugarDataUtil.changeDay2Long(timeStr);
                Calendar c = Calendar.getInstance();
                c.clear();
                // Drops the sub-second part and adds 1 ms. For example, 60500 becomes 60001. The
                // same stamp goes into both collectTime and dataTime.
                c.setTimeInMillis((time / 1000) * 1000 + 1);
                sugarData.setCollectTime(c.getTimeInMillis());
                sugarData.setCollectTiming(selectType + 1);
                sugarData.setState(0);
                sugarData.setDataTime(c.getTimeInMillis());
                LogController.insertLog("event_record_edit");
                showLoadDialog();
                // Const.PERIOD_MAPS is looked up with the zero-based selectType, while sugarData
                // stores selectType + 1.
                MedicalApiManager.getInstance().modifySugarValue(new MedicalImp(this), sugarData.getCollectTime(), Const.PERIOD_MAPS.get(selectType), sugarData.getValue(), sugarData.getKeyCode());
                BaseCommonUtil.hideKeyBoard(this);
            } else {
                setBtnClickable(true);
            }
        } catch (Exception e) {
            setBtnClickable(true);
            Toast("血糖保存有误,请重新输入");
        }
    }

    private void showSugerCriticizeDialog(String title, String showMsg) {
        final AlertDialog myDialog = new AlertDialog.Builder(SugarEditActivity.this).create();
        myDialog.show();
        myDialog.setCancelable(false);
        myDialog.getWindow().setContentView(R.layout.dialog_sugar_criticize);
        tvSugarCriticize = (TextView) myDialog.getWindow().findViewById(R.id.tv_sugar_criticize);
        tvSugarCriticizeContent = (TextView) myDialog.getWindow().findViewById(
                R.id.tv_sugar_criticize_content);
        tvSugarCriticize.setText(title);
        tvSugarCriticizeContent.setText(showMsg);
        myDialog.getWindow().findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setBtnClickable(true);
                myDialog.dismiss();
                startActivity(new Intent(SugarEditActivity.this, SugarChartActivityNew.class));
                finish();
            }
        });

    }

    /**
     * Order decides the message. High color wins first, then any value ≤ 3.9 counts as possible
     * hypoglycemia, and only then is color 0 treated as low. For example, 3.5 with color 0 shows
     * the hypoglycemia text.
     */
    public void showCiDialog() {
        if (color == 2) {//偏高
            String message = "请您合理饮食、适量运动，必要时调整药物，如出现身体不适，请及时就医。";
            String title = "血糖偏高";
            showSugerCriticizeDialog(title, message);
        } else if (sugarData.getValue() <= 3.9) { //低血糖
            String message = "您可能已经发生了低血糖，请立刻进食。如果有明显的不适，请及时就医。";
            String title = "可能低血糖";
            showSugerCriticizeDialog(title, message);
        } else if (color == 0) { //偏低
            String message = "您可能会发生低血糖，请加强血糖检测。如果出现头晕乏力、出冷汗的现象，请立刻进食。";
            String title = "血糖偏低";
            showSugerCriticizeDialog(title, message);
        } else {
            String message = "您的血糖控制得很好，请继续保持~";
            String title = "血糖达标";
            showSugerCriticizeDialog(title, message);
        }
    }

    @Override
    public void onResponse(Object result, String url, boolean fromDb) {
        super.onResponse(result, url, fromDb);
        // A successful UpdateSugarPOJO updates the local row and shows the evaluation dialog. That
        // dialog finishes the activity once dismissed.
        if (result instanceof UpdateSugarPOJO) {// 血糖修改
            UpdateSugarPOJO pojo = (UpdateSugarPOJO) result;
            if (pojo.isResultSuccess()) {
                dbService.update(sugarData);
                showCiDialog();
            }
        }
    }

    @Override
    public void onValueChange(float value) {
        // The wheel reports tenths. For example, 72 becomes 7.2 and 100 becomes 10.
        if (value == 100) {
            sugarValue = 10;
        } else {
            sugarValue = value / 10f;
        }
        tvSugarValue.setText(String.format("%.1f", sugarValue));
        setTvSugarValueColor(sugarValue);
    }

    private YYMMDDHHmmWheelView yymmddselectTimeView;

    @Override
    public void OnTimeGot(String time) {
        tvTime.setText(time);
    }

    @Override
    public void OnSelected(SingleSelectView singleSelectView, String str) {
        if (str != null) {
            if (singleSelectView == ssvType) {
                tvTestOption.setText(str);
                // The index stays in step with the type array because setAdapter(type) filled the
                // wheel.
                selectType = ssvType.getCurrentItem();
            }
        }
    }

    @Override
    public void onScroll(YYMMDDHHmmWheelView yymmddhHmmWheelView, String str) {
        // The time text follows the wheel while it scrolls, so the shown time is already updated
        // before any OK click.
        tvTime.setText(str);
    }

    @Override
    public void onOkCLick(YYMMDDHHmmWheelView yymmddhHmmWheelView, String str) {

    }

    @Override
    public void onCancel(YYMMDDHHmmWheelView wheelView, String str) {

    }


    /**
     * Presenter for server deletion. Each UI step first checks isAvaiable(), so callbacks that
     * arrive after the activity is gone touch no views.
     */
    private static class Present extends BaseActivityPresent<SugarEditActivity> {

        public Present(SugarEditActivity activity) {
            super(activity);
        }

        public void delete(final ArrayList<String> kedcodes) {

            BloodsugarService apiManager = new BloodsugarService(getActivity().context);
            apiManager.bloodsugar_delete(new GWApiSubscriber<ActionBase>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(ActionBase actionBase) {
                    // The local row is removed before the availability check, so local cleanup
                    // still happens if the screen has closed.
                    SugarDBService.getInstance(App.getContext()).deleteByKeyCode(kedcodes.get(0));
                    if (isAvaiable()) {
                        getActivity().setBtnClickable(true);
                        try {
                            getActivity().Toast("删除成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        // Result code 1001 tells the caller the record was deleted.
                        getActivity().setResult(1001, intent);
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if(isAvaiable()){
                        getActivity().hideLoadDialog();
                    }
                }
            }, kedcodes);
        }
    }

    /**
     * Message codes 1000 and 1001 finish with result 1000 and the code in "updateCode". Code 1002
     * only shows an update-failure toast. Every code first re-enables the buttons and hides the
     * loader.
     */
    private static class MyHandler extends Handler {

        private WeakReference<SugarEditActivity> mActivityWR;

        public MyHandler(SugarEditActivity activity) {
            mActivityWR = new WeakReference<SugarEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SugarEditActivity activity = mActivityWR.get();
            if (activity != null) {
                activity.setBtnClickable(true);
                activity.hideLoadDialog();
                switch (msg.what) {
                    case 1000:
                    case 1001:
                        Intent intent = new Intent();
                        intent.putExtra("updateCode", msg.what);
                        activity.setResult(1000, intent);
                        activity.finish();
                        break;
                    case 1002://更新失败
                        activity.Toast("更新失败，请稍后再试");
                        break;
                }
            }
        }
    }

    /**
     * Handles the modify-sugar response. The weak reference in mReference is checked first, and a
     * late reply after the activity is gone is dropped.
     */
    private static class MedicalImp extends BaseMedicalVolleyImpl<SugarEditActivity>{

        public MedicalImp(SugarEditActivity activity) {
            super(activity);
        }
        @Override
        public void successResult(ActionBase result, String url) {
            SugarEditActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            switch (url) {
                case "api/bloodsugar/1.0/md_sugars_sugarvalue_update":
                    ModifySugarResult modifySugarResult = (ModifySugarResult) result;
                    // Without a non-empty key code from the server, nothing is stored and the
                    // screen stays open.
                    if (modifySugarResult != null && !TextUtils.isEmpty(modifySugarResult.getKeyCode())) {
                        // The row under the old key code is deleted before the record is
                        // reinserted under the new one, so the edit does not leave two rows. State
                        // 1 and a fresh lclTime are stored with it.
                        SugarDBService.getInstance(App.getInstence().getApplicationContext()).deleteByKeyCode(activity.sugarData.getKeyCode());
                        activity.sugarData.setKeyCode(modifySugarResult.getKeyCode());
                        activity.sugarData.setState(1);
                        activity.sugarData.setLclTime(new Date().getTime());
                        SugarDBService.getInstance(App.getInstence().getApplicationContext()).insert(activity.sugarData);
                        activity.hideLoadDialog();
                        activity.sugarData.setKeyCode(modifySugarResult.getKeyCode());
                        Intent intent = new Intent();
                        intent.putExtra("updateCode", 1001);
                        // Result 1000 with updateCode 1001 tells the caller the record was
                        // modified.
                        activity.setResult(1000, intent);
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void errorResult(ActionBase result, String url) {

        }
    }
}
