/*
 * Shows the gender step of the basic-info flow. The title, subtitle and the two gender options
 * slide in one after another, and tapping an option swaps the selected and unselected images and
 * stores sex 1 or 2 in a UserInfoCollect. The next button passes that object to
 * ChooseDiabetesTypeActivity under the "info" extra. The progress line's size is captured before
 * each frame so the next button can colour it. Two back presses within three seconds post
 * FinishAppEvent over EventBus, and a CollectInfoSuccessEvent closes this screen.
 */
package com.ixrelor.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.ixrelor.view.AnimatorImageView;
import com.zhy.autolayout.AutoLayoutActivity;

import de.greenrobot.event.EventBus;

import mehdi.sakout.fancybuttons.FancyButton;
import com.dorsafen.event.CollectInfoSuccessEvent;

public class ChooseGenderActivity extends AutoLayoutActivity implements View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener {
    /**
     * Collected answers. The sex starts at 1, so pressing next without tapping an option submits
     * the same value as choosing the man option.
     */
    private UserInfoCollect userInfoCollect;
    //按钮区域
    private ImageView name_select_iv, girl_select_iv;
    private TextView choose_gender_title_tv,sub_gender_title;;

    //动态效果进度条
    private AnimatorImageView line_ill_gender;
    /**
     * Measured size of line_ill_gender, refreshed in onPreDraw and passed to turnToColor. Both
     * stay 0 until the first pre-draw.
     */
    private int height, width;
    //控制手机按钮退出
    private long lastTime;

    //控制view动画
    private Handler mHandler = new Handler();

    /**
     * Stagger step in milliseconds: the subtitle starts at 100, the man option at 200 and the
     * woman option at 300, while the main title starts at once.
     */
    private int differ_time = 100;//动画子view错时播放刻度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_gender);
        userInfoCollect = new UserInfoCollect();
        userInfoCollect.setSex(1);
        initViews();
        // Registering lets onEventMainThread receive CollectInfoSuccessEvent. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }


    private void initViews() {
        line_ill_gender = (AnimatorImageView) findViewById(R.id.line_ill_gender);
        AnimatorImageView line_age_gender = (AnimatorImageView) findViewById(R.id.line_age_gender);
        name_select_iv = (ImageView) findViewById(R.id.name_select_iv);
        girl_select_iv = (ImageView) findViewById(R.id.girl_select_iv);

        FancyButton next_btn = (FancyButton) findViewById(R.id.next_btn);
        choose_gender_title_tv = (TextView) findViewById(R.id.choose_gender_title_tv);
        sub_gender_title = (TextView) findViewById(R.id.sub_gender_title);

        final FrameLayout man_fy = (FrameLayout) findViewById(R.id.man_fy);
        final FrameLayout girl_fy = (FrameLayout) findViewById(R.id.girl_fy);

        next_btn.setOnClickListener(this);

        ViewTreeObserver vto = line_ill_gender.getViewTreeObserver();
        // The listener is never removed, so onPreDraw runs before every frame of the tree, not
        // just the first.
        vto.addOnPreDrawListener(this);

        man_fy.setOnClickListener(this);
        girl_fy.setOnClickListener(this);

        //主标题动画
        final Animation animation_gender = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        choose_gender_title_tv.startAnimation(animation_gender);

        //副标题动画
        final Animation animation_subtitle = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        // Hidden first so the view does not sit visible at its final place during the delay before
        // its animation starts.
        sub_gender_title.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sub_gender_title.setVisibility(View.VISIBLE);
                sub_gender_title.startAnimation(animation_subtitle);
            }
        }, differ_time);


        //男动画
        final Animation animation_man = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation_2);
        man_fy.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                man_fy.setVisibility(View.VISIBLE);
                man_fy.startAnimation(animation_man);
            }
        }, differ_time * 2);

        //女动画
        girl_fy.setVisibility(View.INVISIBLE);
        final Animation animation_girl = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation_2);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                girl_fy.setVisibility(View.VISIBLE);
                girl_fy.startAnimation(animation_girl);
            }
        }, differ_time * 3);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // Uses the last size captured in onPreDraw, then opens the next step carrying the
                // collected info.
                line_ill_gender.turnToColor(width, height);
                Intent newIntent = new Intent(this, ChooseDiabetesTypeActivity.class);
                newIntent.putExtra("info", userInfoCollect);
                startActivity(newIntent);
                break;
            case R.id.man_fy:
                // Puts the selected image on the tapped option and the unselected image on the
                // other, so after a tap only the tapped option shows as chosen.
                name_select_iv.setImageResource(R.drawable.btn_choose_pre);
                girl_select_iv.setImageResource(R.drawable.btn_choose_nor);
                userInfoCollect.setSex(1);
                break;
            case R.id.girl_fy:
                girl_select_iv.setImageResource(R.drawable.btn_choose_pre);
                name_select_iv.setImageResource(R.drawable.btn_choose_nor);
                userInfoCollect.setSex(2);
                break;
        }

    }

    @Override
    public boolean onPreDraw() {
        height = line_ill_gender.getMeasuredHeight();
        width = line_ill_gender.getMeasuredWidth();

        // Returning true lets the frame draw; false would cancel it.
        return true;
    }

    /**
     * Each press cancels the line task and records its time, and a press within 3000 ms of the
     * previous one exits. Presses at 0 and 2500 ms exit, while presses at 0 and 4000 ms show the
     * toast twice. The first press always toasts, because lastTime starts at 0.
     */
    public void onBackPressed() {
        line_ill_gender.cancelTask();
        long time = System.currentTimeMillis();
        if (time - lastTime <= 3000) {
            // Posted before finish so any other subscriber can close along with this screen.
            EventBus.getDefault().post(new FinishAppEvent(true));
            finish();
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
        }
        lastTime = time;
    }


    /**
     * EventBus calls this on the main thread when a CollectInfoSuccessEvent is posted, closing
     * this step.
     */
    public void onEventMainThread(CollectInfoSuccessEvent event) {
        this.finish();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from the next screen counts as another visit.
        LogController.insertLog("page-basic-info-sex");
    }
}
