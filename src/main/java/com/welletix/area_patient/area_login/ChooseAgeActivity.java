/*
 * Lets the user pick an age on a tuning wheel and records it in the UserInfoCollect passed in
 * under the "info" extra. onCreate sets the layout, runs initViews, then reads that extra and
 * presets the age to 50. initViews wires the wheel and the next button and reveals the title,
 * subtitle, age label and wheel one after another through a shared Handler. onValueChange keeps
 * mAge and its label current. onClick copies mAge into the collected info and forwards it to
 * BMICalculateActivity. A nested listener reacts to a network result through a weak reference to
 * the screen.
 */
package com.welletix.area_patient.area_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.sailerxwalkview.event.LanvavioSecurityEvent;
import com.dorsafen.activity.diagnose.BMICalculateActivity;
import com.dorsafen.event.CollectInfoSuccessEvent;
import com.dorsafen.view.AgeTuneView;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.view.AnimatorImageView;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;

/**
 * 滑动选择年龄
 */
public class ChooseAgeActivity extends BaseSetMainContentViewActivity implements View.OnClickListener,
        AgeTuneView.OnValueChangeListener {

    private ImageView girl_select_iv;
    private ImageView name_select_iv;
    private AnimatorImageView line_age_gender;
    private AnimatorImageView line_ill_gender;

    /**
     * Tag names as they appear in inflated layout XML; onCreateView compares each tag against
     * these to decide which auto-layout container to build.
     */
    private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
    private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
    private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";

    private UserInfoCollect mUserInfoCollect;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity, the
     * main thread; posted runnables can therefore touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Step in milliseconds for the staggered reveal: subtitle at 100, age number and label at 200,
     * wheel at 300.
     */
    private int differ_time = 100;

    /**
     * Starts at 50 to match the value onCreate writes into mUserInfoCollect; onValueChange
     * replaces it, and it only reaches mUserInfoCollect when next is clicked.
     */
    private int mAge = 50;
    private TextView age_num;

    private void initViews(){
        line_ill_gender= (AnimatorImageView) findViewById(R.id.line_ill_gender);
        line_age_gender= (AnimatorImageView) findViewById(R.id.line_age_gender);
        name_select_iv = (ImageView) findViewById(R.id.name_select_iv);
        girl_select_iv = (ImageView) findViewById(R.id.girl_select_iv);
        FancyButton next_btn = (FancyButton) findViewById(R.id.next_btn);
        AgeTuneView ageTuneView = (AgeTuneView) findViewById(R.id.age_tunewheel);
        age_num = (TextView) findViewById(R.id.age_num);
        TextView age_text = (TextView) findViewById(R.id.age_text);
        TextView choose_age_title_tv = (TextView) findViewById(R.id.choose_age_title_tv);
        TextView choose_age_subtitle_tv = (TextView) findViewById(R.id.choose_age_subtitle_tv);


        ageTuneView.setOnValueChangeListenerNew(this);
        ageTuneView.setValue(5.0F);

        next_btn.setOnClickListener(this);

        // A final copy lets the anonymous Runnable below capture the subtitle view.
        final  TextView choose_age_subtitle_tv_f = choose_age_subtitle_tv;
        //login title动画
        Animation animation_title = AnimationUtils.loadAnimation(this,
                com.welletix.jkysim.R.anim.translate_alp_animation);
        choose_age_title_tv.startAnimation(animation_title);

        //login subtitle动画
        final Animation animation_subtitle = AnimationUtils.loadAnimation(this,
                com.welletix.jkysim.R.anim.translate_alp_animation);
        // Hidden first so the subtitle does not appear in its final place during the 100 ms before
        // its own animation starts.
        choose_age_subtitle_tv.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                choose_age_subtitle_tv_f.setVisibility(View.VISIBLE);
                choose_age_subtitle_tv_f.startAnimation(animation_subtitle);
            }
        }, differ_time);

        // One Animation instance drives both age_num and age_text, which are both posted at 200
        // ms, so the two animate together.
        final Animation animation_age = AnimationUtils.loadAnimation(this,
                com.welletix.jkysim.R.anim.translate_alp_animation_2);
        age_num.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                age_num.setVisibility(View.VISIBLE);
                age_num.startAnimation(animation_age);
            }
        }, 2*differ_time);

        age_text.setVisibility(View.INVISIBLE);
        final  TextView age_text_f = age_text;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                age_text_f.setVisibility(View.VISIBLE);
                age_text_f.startAnimation(animation_age);
            }
        }, 2*differ_time);

        // Stays invisible until the 300 ms runnable shows and animates it.
        ageTuneView.setVisibility(View.INVISIBLE);

        final Animation animation_girl = AnimationUtils.loadAnimation(this,
                com.welletix.jkysim.R.anim.translate_alp_animation_2);

        final AgeTuneView ageTuneView_f = ageTuneView;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ageTuneView_f.setVisibility(View.VISIBLE);
                ageTuneView_f.startAnimation(animation_girl);
            }
        }, 3*differ_time);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // mAge holds the last wheel value, or 50 if the wheel never reported a change.
                mUserInfoCollect.setAge(mAge);

                Intent intent = new Intent(this, BMICalculateActivity.class);
                intent.putExtra("info", mUserInfoCollect);

                // This screen is not finished here, so going back returns to it with the chosen
                // age still shown.
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the layout must be set before initViews looks up views. The launching intent
     * must carry a UserInfoCollect under "info", because setAge is called on it directly.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_choose_age);
        setTitle("健康测试");
        initViews();

        mUserInfoCollect = (UserInfoCollect) getIntent().getSerializableExtra("info");

        // Presets 50 so that tapping next without moving the wheel still records the same value
        // mAge starts with.
        mUserInfoCollect.setAge(50);
    }

    /**
     * Replaces three plain container tags with their auto-layout versions. For example,
     * "LinearLayout" becomes AutoLinearLayout. Any other tag, such as "TextView", leaves viewgroup
     * null and falls through to the default inflation.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        ViewGroup viewgroup;
        if (name.equals(LAYOUT_FRAMELAYOUT)) {
            viewgroup = new AutoFrameLayout(context, attrs);
        } else{
            viewgroup = null;
        }
        if (name.equals(LAYOUT_LINEARLAYOUT)) {
            viewgroup = new AutoLinearLayout(context, attrs);
        }
        if (name.equals(LAYOUT_RELATIVELAYOUT)) {
            viewgroup = new AutoRelativeLayout(context, attrs);
        }

        if (viewgroup != null) {
            return viewgroup;
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so each return to this page is logged again.
        LogController.insertLog("page-basic-info-age");
    }

    @Override
    public void onValueChange(float value) {
        // The cast truncates toward zero: a wheel value of 34.7 gives age 34.
        mAge = (int) value;
        // Concatenating with "" passes a String; setText(int) would treat the number as a string
        // resource id.
        age_num.setText(mAge + "");
    }



    /**
     * Keeps only a weak reference, so a pending request does not hold the activity in memory. Each
     * callback returns early once the activity has been collected.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        WeakReference<ChooseAgeActivity> weakReference;

        MedicalListenerImpl(ChooseAgeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable data, String method, final int statusCode, int requestCode) {
            // Both a null reference holder and a collected activity end the callback before any UI
            // call.
            if (weakReference == null || weakReference.get() == null) return;
            final ChooseAgeActivity activity = weakReference.get();
            Toast.makeText(activity,"信息收集失败", Toast.LENGTH_LONG).show();
            activity.hideLoadDialog();
        }

        @Override
        public void successResult(Serializable data, String method, final int statusCode, int requestCode) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }

            final ChooseAgeActivity activity = weakReference.get();


            // CollectInfoSuccessEvent is what ChooseDiabetesTypeActivity subscribes to in order to
            // finish itself.
            EventBus.getDefault().post(new LanvavioSecurityEvent(1025));
            EventBus.getDefault().post(new CollectInfoSuccessEvent(true));

                // The download starts on an RxJava IO thread rather than the UI thread.
                // subscribe() is called with no observer, so the emitted true and the completion
                // are not acted on.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        DownLoadUtil downLoadUtil = new DownLoadUtil(activity, null, true);
                        downLoadUtil.start();
                        emitter.onNext(true);
                        emitter.onComplete();

                    }
                }).subscribeOn(Schedulers.io()).subscribe();
        }
    }
}
