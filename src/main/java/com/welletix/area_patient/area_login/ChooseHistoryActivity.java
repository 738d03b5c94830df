/*
 * Shows four mutually exclusive diabetes-history options and keeps the chosen code in type: 5 for
 * none, 1, 2 and 4 for other. On commit it writes the code into the UserInfoCollect received as
 * the "info" extra and submits it through MedicalApiManager.CollectUserInfo. onCreate must call
 * initView before initEvent, because the listeners are attached to the fields initView fills. The
 * result arrives at a static listener that holds this activity weakly. On success it posts events
 * that close earlier screens, then sets the GESTATION_V2 flag and starts a DownLoadUtil on an io
 * thread.
 */
package com.welletix.area_patient.area_login;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.sailerxwalkview.event.LanvavioSecurityEvent;
import com.dorsafen.event.CollectInfoSuccessEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.ixrelor.util.DownLoadUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ChooseHistoryActivity extends PTTopActivity implements View.OnClickListener{

    private FrameLayout ges_diabetic_history_no_fl;
    private FrameLayout ges_diabetic_history_1_type;
    private FrameLayout ges_diabetic_history_2_type;
    private FrameLayout ges_diabetic_history_other_type;
    private TextView ges_diabetic_history_no_tv;
    private TextView ges_diabetic_history_1_type_tv1;
    private TextView ges_diabetic_history_1_type_tv2;
    private TextView ges_diabetic_history_2_type_tv1;
    private TextView ges_diabetic_history_2_type_tv2;
    private TextView ges_diabetic_history_other_type_tv1;
    private TextView ges_diabetic_history_other_type_tv2;
    private View ges_diabetic_history_1_type_right_icon;
    private View ges_diabetic_history_2_type_right_icon;
    private View ges_diabetic_history_no_right_icon;
    private View ges_diabetic_history_no_type_right_icon;
    /**
     * The object built by the earlier screens. This screen only adds the diabetic history before
     * submitting it.
     */
    private UserInfoCollect mUserInfoCollect;

    /**
     * Starts at 5, the no-history code, so committing without tapping anything sends 5. Each
     * isCheck helper writes type only in its selected branch, so deselect calls never change it.
     */
    private int type = 5;


    private void initView(){
        ges_diabetic_history_no_fl=(FrameLayout) findViewById(R.id.ges_diabetic_history_no_fl);
        ges_diabetic_history_no_tv=(TextView) findViewById(R.id.ges_diabetic_history_no_tv);
        ges_diabetic_history_no_right_icon=findViewById(R.id.ges_diabetic_history_no_right_icon);
        ges_diabetic_history_1_type=(FrameLayout) findViewById(R.id.ges_diabetic_history_1_type);
        ges_diabetic_history_2_type=(FrameLayout) findViewById(R.id.ges_diabetic_history_2_type);
        ges_diabetic_history_other_type=(FrameLayout) findViewById(R.id.ges_diabetic_history_other_type);
        ges_diabetic_history_1_type_tv1=(TextView) findViewById(R.id.ges_diabetic_history_1_type_tv1);
        ges_diabetic_history_1_type_tv2=(TextView) findViewById(R.id.ges_diabetic_history_1_type_tv2);
        ges_diabetic_history_2_type_tv1=(TextView) findViewById(R.id.ges_diabetic_history_2_type_tv1);
        ges_diabetic_history_2_type_tv2=(TextView) findViewById(R.id.ges_diabetic_history_2_type_tv2);
        ges_diabetic_history_other_type_tv1=(TextView) findViewById(R.id.ges_diabetic_history_other_type_tv1);
        ges_diabetic_history_other_type_tv2=(TextView) findViewById(R.id.ges_diabetic_history_other_type_tv2);
        ges_diabetic_history_1_type_right_icon=findViewById(R.id.ges_diabetic_history_1_type_right_icon);
        ges_diabetic_history_2_type_right_icon=findViewById(R.id.ges_diabetic_history_2_type_right_icon);
        ges_diabetic_history_no_type_right_icon=findViewById(R.id.ges_diabetic_history_no_type_right_icon);
    }

    /**
     * The commit and back views are looked up here directly instead of being kept in fields,
     * because they only need a listener.
     */
    private void initEvent(){
        ges_diabetic_history_no_fl .setOnClickListener(this);
        ges_diabetic_history_1_type .setOnClickListener(this);
        ges_diabetic_history_2_type .setOnClickListener(this);
        ges_diabetic_history_other_type .setOnClickListener(this);
        findViewById(R.id.ges_diabetic_history_commit ).setOnClickListener(this);
        findViewById(R.id.back_ly).setOnClickListener(this);
    }

    private void initData(){
        // Reads the object that an earlier screen put under the "info" key.
        mUserInfoCollect =(UserInfoCollect)getIntent().getSerializableExtra("info");
    }

    /**
     * 选中1型糖尿病
     * @param isSelected
     */
    private void isCheck1TypeDb(boolean isSelected){
        if(isSelected){
            // Apart from type, the selected branch only swaps the background, both text colours
            // and the tick icon. The unselected branch restores the grey look.
            type=1;
            ges_diabetic_history_1_type.setBackgroundResource(R.drawable.blue_retangle_select_bg);
            ges_diabetic_history_1_type_tv1.setTextColor(getResources().getColor(R.color.white));
            ges_diabetic_history_1_type_tv2.setTextColor(getResources().getColor(R.color.white));
            ges_diabetic_history_1_type_right_icon.setVisibility(View.VISIBLE);
        }else{
            ges_diabetic_history_1_type.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
            ges_diabetic_history_1_type_tv1.setTextColor(getResources().getColor(R.color.text_999999));
            ges_diabetic_history_1_type_tv2.setTextColor(getResources().getColor(R.color.text_999999));
            ges_diabetic_history_1_type_right_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 选中2型糖尿病
     * @param isSelected
     */
    private void isCheck2TypeDb(boolean isSelected){
        if(isSelected){
            type=2;
            ges_diabetic_history_2_type.setBackgroundResource(R.drawable.blue_retangle_select_bg);
            ges_diabetic_history_2_type_tv1.setTextColor(getResources().getColor(R.color.white));
            ges_diabetic_history_2_type_tv2.setTextColor(getResources().getColor(R.color.white));
            ges_diabetic_history_2_type_right_icon.setVisibility(View.VISIBLE);
        }else{
            ges_diabetic_history_2_type.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
            ges_diabetic_history_2_type_tv1.setTextColor(getResources().getColor(R.color.text_999999));
            ges_diabetic_history_2_type_tv2.setTextColor(getResources().getColor(R.color.text_999999));
            ges_diabetic_history_2_type_right_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 选中暂不需要和暂无糖尿病
     * @param isSelected
     */
    private void isCheckNoHistory(boolean isSelected){
        if(isSelected){
            type=5;
            // Unlike the other three options, the no-history option uses the health_test shapes
            // and has a single text view.
            ges_diabetic_history_no_fl.setBackgroundResource(R.drawable.health_test_bg_checked_shape);
            ges_diabetic_history_no_tv.setTextColor(getResources().getColor(R.color.white));
            ges_diabetic_history_no_right_icon.setVisibility(View.VISIBLE);
        }else{
            ges_diabetic_history_no_fl.setBackgroundResource(R.drawable.health_test_bg_unchecked_shape);
            ges_diabetic_history_no_tv.setTextColor(getResources().getColor(R.color.text_999999));
            ges_diabetic_history_no_right_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 选中其他糖尿病
     * @param isSelected
     */
    private void isCheckOtherTypeDb(boolean isSelected){
        if(isSelected){
            type=4;
            ges_diabetic_history_other_type .setBackgroundResource(R.drawable.blue_retangle_select_bg);
            ges_diabetic_history_other_type_tv1.setTextColor(getResources().getColor(R.color.white));
            ges_diabetic_history_other_type_tv2.setTextColor(getResources().getColor(R.color.white));
            // The other option's tick is the view stored in
            // ges_diabetic_history_no_type_right_icon.
            ges_diabetic_history_no_type_right_icon.setVisibility(View.VISIBLE);
        }else{
            ges_diabetic_history_other_type .setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
            ges_diabetic_history_other_type_tv1.setTextColor(getResources().getColor(R.color.text_999999));
            ges_diabetic_history_other_type_tv2.setTextColor(getResources().getColor(R.color.text_999999));
            ges_diabetic_history_no_type_right_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each option case calls all four helpers with exactly one true, so one option stays
        // highlighted and type matches it. Since false calls leave type alone, the order of the
        // calls does not matter.
        switch (v.getId()){
            case R.id.ges_diabetic_history_no_fl:
                isCheckNoHistory(true);
                isCheck1TypeDb(false);
                isCheck2TypeDb(false);
                isCheckOtherTypeDb(false);
                break;
            case R.id.ges_diabetic_history_1_type:
                isCheckNoHistory(false);
                isCheck1TypeDb(true);
                isCheck2TypeDb(false);
                isCheckOtherTypeDb(false);
                break;
            case R.id.ges_diabetic_history_2_type:
                isCheckNoHistory(false);
                isCheck1TypeDb(false);
                isCheck2TypeDb(true);
                isCheckOtherTypeDb(false);
                break;
            case R.id.ges_diabetic_history_other_type:
                isCheckNoHistory(false);
                isCheck1TypeDb(false);
                isCheck2TypeDb(false);
                isCheckOtherTypeDb(true);
                break;
            case R.id.ges_diabetic_history_commit:
                // The code is copied into the object only at commit time, so earlier taps change
                // nothing but the local field. The loading dialog shown next is hidden in both
                // listener callbacks.
                mUserInfoCollect.setDiabeticHistory(type);
                showLoadDialog();
                // The listener receives the activity wrapped in a WeakReference, so a pending
                // request does not keep a closed screen in memory.
                MedicalApiManager.getInstance().CollectUserInfo(new ChooseHistoryListenerImpl(this),mUserInfoCollect);
                break;
            case R.id.back_ly:
                // Back closes only this screen and submits nothing.
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_history);
        initView();
        initEvent();
        initData();
    }


    /**
     * Static so that it holds no hidden reference to the activity, only the weak one below.
     */
    static class ChooseHistoryListenerImpl implements GWResponseListener {

        WeakReference<ChooseHistoryActivity> weakReference;


        ChooseHistoryListenerImpl(ChooseHistoryActivity _activity) {
            weakReference = new WeakReference<>(_activity);
        }

        @Override
        public void errorResult(Serializable arg0, String arg1, int arg2, int arg3) {
            // If the activity has been collected, the error is dropped silently with no toast.
            if (weakReference != null && weakReference.get() != null) {
                ChooseHistoryActivity activity = weakReference.get();
                Toast.makeText(activity, "信息收集失败", Toast.LENGTH_LONG).show();
                activity.hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable arg0, String arg1, int arg2, int arg3) {
            // If the activity is gone, none of the events below are posted and neither the flag
            // nor the download runs.
            if (weakReference != null && weakReference.get() != null) {
                final ChooseHistoryActivity activity = weakReference.get();
                activity.hideLoadDialog();
                // Posts an event built with 1025, then CollectInfoSuccessEvent(true), which
                // ChooseGenderActivity handles by finishing itself. This activity is not finished
                // in the shown code.
                EventBus.getDefault().post(new LanvavioSecurityEvent(1025));
                EventBus.getDefault().post(new CollectInfoSuccessEvent(true));
                // The flag write and the download start run on an io scheduler, off the main
                // thread. subscribe() is called with no observer, so the emitted TRUE and the
                // completion go unused.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // Stores true under the GESTATION_V2 key through SpUtil, using the
                        // activity as context.
                        SpUtil.inputSP(activity, GESTATION_V2, true);
                        new DownLoadUtil(activity, null, true).start();
                        emitter.onNext(Boolean.TRUE);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        }
    }

    /**
     * Key for the flag that the success path stores.
     */
    public static final String GESTATION_V2 = "GESTATION_V2";
}
