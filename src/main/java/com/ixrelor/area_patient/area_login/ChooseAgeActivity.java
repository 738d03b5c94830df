/*
 * Age step of a basic-info questionnaire that receives a UserInfoCollect in the "info" extra and
 * records the age picked on an AgeTuneView wheel. The default age of 50 is written into the object
 * at start. On next, the object is sent through MedicalApiManager.CollectUserInfo with a weakly
 * held listener. Success posts CollectInfoSuccessEvent, which earlier steps such as
 * ChooseDiabetesTypeActivity use to finish themselves. It then starts DownLoadUtil on an RxJava io
 * thread. Failure shows a toast and hides the loading dialog. Title, subtitle, age label and wheel
 * appear one after another on delayed handler posts.
 */
package com.ixrelor.area_patient.area_login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkyslog.LogController;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.view.AgeTuneView;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.view.AnimatorImageView;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import mehdi.sakout.fancybuttons.FancyButton;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import com.dorsafen.event.CollectInfoSuccessEvent;

public class ChooseAgeActivity extends BaseActivity implements View.OnClickListener, AgeTuneView.OnValueChangeListener {

    private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
    private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
    private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";
    /**
     * Created with the activity on the main thread, so the delayed reveal runnables run on the UI
     * thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay step in milliseconds: subtitle at 100, age number and label at 200, wheel at 300.
     */
    private int differ_time = 100;
    private TextView age_num;
    private UserInfoCollect mUserInfoCollect;
    /**
     * Starts at 50 to match the setAge(50) default and changes only through onValueChange. It is
     * copied into mUserInfoCollect only when next is pressed.
     */
    private int mAge = 50;
    private AnimatorImageView line_ill_gender;
    private AnimatorImageView line_age_gender;
    private ImageView name_select_iv;
    private ImageView girl_select_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_age);
        initViews();
        // The caller must supply a UserInfoCollect under "info". Without it the cast yields null
        // and setAge throws a NullPointerException.
        mUserInfoCollect = (UserInfoCollect) getIntent().getSerializableExtra("info");
        mUserInfoCollect.setAge(50);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, not just the first.
        LogController.insertLog("page-basic-info-age");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        LinearLayout back_ly = (LinearLayout) findViewById(R.id.back_ly);
        line_ill_gender = (AnimatorImageView) findViewById(R.id.line_ill_gender);
        line_age_gender = (AnimatorImageView) findViewById(R.id.line_age_gender);
        name_select_iv = (ImageView) findViewById(R.id.name_select_iv);
        girl_select_iv = (ImageView) findViewById(R.id.girl_select_iv);
        FancyButton next_btn = (FancyButton) findViewById(R.id.next_btn);
        AgeTuneView ageTuneView = (AgeTuneView) findViewById(R.id.age_tunewheel);
        age_num = (TextView) findViewById(R.id.age_num);
        TextView age_text = (TextView) findViewById(R.id.age_text);


        TextView choose_age_title_tv = (TextView) findViewById(R.id.choose_age_title_tv);
        TextView choose_age_subtitle_tv = (TextView) findViewById(R.id.choose_age_subtitle_tv);

        ageTuneView.setOnValueChangeListenerNew(this);
        ageTuneView.setValue(5f);
        next_btn.setOnClickListener(this);
        back_ly.setOnClickListener(this);

        // Reveal the views one after another, differ_time apart
        Animation animation_gender = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        choose_age_title_tv.startAnimation(animation_gender);
        Animation animation_subtitle = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        // Hiding each view until its runnable fires keeps it from showing briefly before its entry
        // animation.
        choose_age_subtitle_tv.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                choose_age_subtitle_tv.setVisibility(View.VISIBLE);
                choose_age_subtitle_tv.startAnimation(animation_subtitle);
            }
        }, differ_time);

        // age_num and age_text share this one Animation and are posted at the same delay, so they
        // animate in step.
        Animation animation_age = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation_2);
        age_num.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                age_num.setVisibility(View.VISIBLE);
                age_num.startAnimation(animation_age);
            }
        }, differ_time * 2);

        age_text.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                age_text.setVisibility(View.VISIBLE);
                age_text.startAnimation(animation_age);
            }
        }, differ_time * 2);

        // The wheel stays hidden until the last post at 3 × differ_time.
        ageTuneView.setVisibility(View.INVISIBLE);
        Animation animation_girl = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation_2);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ageTuneView.setVisibility(View.VISIBLE);
                ageTuneView.startAnimation(animation_girl);
            }
        }, differ_time * 3);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_ly:
                finish();
                break;
            case R.id.next_btn:
                // The latest wheel value is written just before sending. The loading dialog shown
                // next is hidden by the error callback.
                mUserInfoCollect.setAge(mAge);
                showLoadDialog();
                MedicalApiManager.getInstance().CollectUserInfo(
                        new MedicalVolleyListenerImpl(this), mUserInfoCollect);
                break;
        }
    }

    @Override
    public void onValueChange(float value) {
        // The float is truncated toward zero, so 34.7 is stored and shown as 34.
        mAge = (int) value;
        age_num.setText(mAge + "");
    }

    // Replace the standard layouts with their AutoLayout counterparts
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        // Only these exact tag names match. A tag written with its package, or any other view,
        // falls through to super.onCreateView.
        if (name.equals(LAYOUT_FRAMELAYOUT)) {
            view = new AutoFrameLayout(context, attrs);
        }
        if (name.equals(LAYOUT_LINEARLAYOUT)) {
            view = new AutoLinearLayout(context, attrs);
        }
        if (name.equals(LAYOUT_RELATIVELAYOUT)) {
            view = new AutoRelativeLayout(context, attrs);
        }
        if (view == null) {
            view = super.onCreateView(name, context, attrs);
        }
        return view;
    }

    /**
     * Static with a WeakReference so a pending network reply does not keep a closed activity
     * alive. Once the activity is collected, both callbacks do nothing.
     */
    static class MedicalVolleyListenerImpl implements MedicalVolleyListener {
        WeakReference<ChooseAgeActivity> weakReference;

        MedicalVolleyListenerImpl(ChooseAgeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void successResult(ActionBase result, String url) {
            if (weakReference != null && weakReference.get() != null) {
                final ChooseAgeActivity activity = weakReference.get();
                // The event goes out before the download starts, so listening screens can finish
                // right away.
                EventBus.getDefault().post(new CollectInfoSuccessEvent(true));
                // The emitted value is ignored. The Observable only moves DownLoadUtil.start onto
                // an io thread, with the activity as its context.
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        DownLoadUtil downLoadUtil = new DownLoadUtil(activity, null);
                        downLoadUtil.start();
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        }

        @Override
        public void errorResult(ActionBase result, String url) {
            if (weakReference != null && weakReference.get() != null) {
                ChooseAgeActivity activity = weakReference.get();
                Toast.makeText(activity, "信息收集失败", Toast.LENGTH_LONG).show();
                // Hiding the dialog lets the user press next again to retry.
                activity.hideLoadDialog();
            }
        }
    }
}
