/*
 * Shows a two-option sex picker and animates its titles and both options in one after another. The
 * choice is stored in a new UserInfoCollect that starts at sex 1. Tapping next sends that object
 * as the "info" extra to ChooseAgeActivity. This screen stays open underneath and closes only when
 * a CollectInfoSuccessEvent reaches it on the main thread through EventBus, or when back is
 * pressed twice within three seconds.
 */
package com.welletix.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkyslog.LogController;
import com.welletix.sailerxwalkview.event.FinishAppEvent;
import com.dorsafen.event.CollectInfoSuccessEvent;
import com.zhy.autolayout.AutoLayoutActivity;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseGenderActivity extends AutoLayoutActivity implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {

    private ImageView name_select_iv;
    private ImageView girl_select_iv;
    /**
     * Created in onCreate before initViews, so the click cases can write into it. Each tap on an
     * option overwrites its sex, and each tap on next sends whatever value it holds at that
     * moment.
     */
    private UserInfoCollect userInfoCollect;
    /**
     * Time of the previous back press in milliseconds. It starts at 0, so the first press is
     * always far outside the three-second window and only shows the toast.
     */
    private long lastTime;
    private int width;
    private int height;
    private TextView choose_gender_title_tv;
    private TextView sub_gender_title;
    /**
     * Built when the activity is constructed on the main thread, so the delayed runnables below
     * run on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Step in milliseconds between entrance animations: the subtitle starts at 100, the man option
     * at 200 and the girl option at 300.
     */
    private int differ_time = 100;

    private void initViews() {
        name_select_iv = (ImageView) findViewById(R.id.name_select_iv);
        girl_select_iv = (ImageView) findViewById(R.id.girl_select_iv);
        FancyButton submit_btn = (FancyButton) findViewById(R.id.next_btn);
        choose_gender_title_tv = (TextView) findViewById(R.id.choose_gender_title_tv);
        sub_gender_title = (TextView) findViewById(R.id.sub_gender_title);
        final View man_fy = findViewById(R.id.man_fy);
        final View girl_fy = findViewById(R.id.girl_fy);
        submit_btn.setOnClickListener(this);
        man_fy.setOnClickListener(this);
        girl_fy.setOnClickListener(this);
        // The main title animates at once. The other views are hidden first and then shown at the
        // moment their own animation starts, so they never appear before they slide in.
        Animation tipAnimtion = AnimationUtils.loadAnimation(this, R.anim.translate_alp_animation);
        choose_gender_title_tv.startAnimation(tipAnimtion);
        final Animation subTitleAnimtion = AnimationUtils.loadAnimation(this, R.anim.translate_alp_animation);
        sub_gender_title.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sub_gender_title.setVisibility(View.VISIBLE);
                sub_gender_title.startAnimation(subTitleAnimtion);
            }
        }, differ_time);

        final Animation manAnimtion = AnimationUtils.loadAnimation(this, R.anim.translate_alp_animation_2);
        man_fy.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                man_fy.setVisibility(View.VISIBLE);
                man_fy.startAnimation(manAnimtion);
            }
        }, differ_time * 2);
        girl_fy.setVisibility(View.INVISIBLE);
        final Animation girlAnimtion = AnimationUtils.loadAnimation(this, R.anim.translate_alp_animation_2);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                girl_fy.setVisibility(View.VISIBLE);
                girl_fy.startAnimation(girlAnimtion);
            }
        }, differ_time * 3);

    }

    @Override
    public void onBackPressed() {
        // Example: presses at 10000 and 12500 differ by 2500, which is at most 3000, so the app
        // exits. Presses at 10000 and 14000 differ by 4000, so only the toast appears. lastTime is
        // updated on every press, so a toast press opens a new window.
        long nowTime = System.currentTimeMillis();
        long timeDiff = 3000;
        if (nowTime - lastTime <= timeDiff) {
            // Posts FinishAppEvent(true) before finishing so that any subscribers elsewhere can
            // close as well.
            EventBus.getDefault().post(new FinishAppEvent(true));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_LONG).show();
        }
        lastTime = nowTime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn: {
                // Only the collected object travels forward. This activity is not finished here.
                Intent intent = new Intent(ChooseGenderActivity.this, ChooseAgeActivity.class);
                intent.putExtra("info", userInfoCollect);
                startActivity(intent);
                break;
            }
            case R.id.girl_fy: {
                // Both indicator images are set on every tap so only one option looks chosen. The
                // girl option stores 2 and the man option stores 1.
                girl_select_iv.setImageResource(R.drawable.btn_choose_pre);
                name_select_iv.setImageResource(R.drawable.btn_choose_nor);
                userInfoCollect.setSex(2);
                break;
            }
            case R.id.man_fy: {
                name_select_iv.setImageResource(R.drawable.btn_choose_pre);
                girl_select_iv.setImageResource(R.drawable.btn_choose_nor);
                userInfoCollect.setSex(1);
                break;
            }
            default: {
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_gender);
        userInfoCollect = new UserInfoCollect();
        // Defaults to 1 so that pressing next without tapping an option still sends a sex value.
        userInfoCollect.setSex(1);
        initViews();
        // Registered after the views are ready and unregistered in onDestroy, so the subscriber
        // below can never fire on a destroyed screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onPreDraw() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CollectInfoSuccessEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, not just on first creation.
        LogController.insertLog("page-basic-info-sex");
    }
}
