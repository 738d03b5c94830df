/*
 * Shows a full-screen alarm reminder for a MyAlarm passed in the launching intent, wakes and
 * unlocks the device, and closes itself when the user picks a button, presses back or a two-minute
 * countdown runs out. A TimeoutTime thread posts one message per second to MyHandler on the main
 * thread: arg1 1 carries a countdown string and arg1 2 ends the dialog. Each button, the back key
 * and the timeout save the alarm through setAlarm, and onDestroy stops the alert service addressed
 * by the shared action string. Only the start button increments the alarm's times counter.
 */
package com.welletix.area_patient.area_mine.alarm;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmDialogActivity extends PTTopActivity implements View.OnClickListener {
    MyHandler myHandler;
    private Button mCancel;
    private Button mStart;
    private TextView mTimeTv;
    private TextView mContentTv;
    /**
     * Alarm being shown; set in onCreate, replaced by onNewIntent and stored by setAlarm.
     */
    protected MyAlarm mAlarm;
    PowerManager.WakeLock wakeLock;
    private final int MAX_KEYGUARD_CHECKS = 5;
    private int mKeyguardRetryCount;
    /**
     * Countdown thread, started in onCreate and stopped through cancel in onDestroy.
     */
    private TimeoutTime mTimeoutTime = null;
    /**
     * Held so onDestroy can re-enable the keyguard that onCreate disables.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;


    /**
     * Post-increment means the check passes for counts 0 through 4, so the first five calls return
     * true and every later call returns false while the counter keeps rising.
     */
    private boolean checkRetryCount() {
        return mKeyguardRetryCount++ < MAX_KEYGUARD_CHECKS;
    }

    /**
     * 保存闹钟，increasing 为 true 时递增次数
     */
    private void setAlarm(boolean increasing) {
        MyAlarm alarm  = mAlarm;
        // Returns without saving when no alarm was delivered.
        if (alarm == null) {
            return;
        }
        // With increasing true, times rises by one before the alarm is stored, so a start press on
        // an alarm with times 2 saves times 3.
        if (increasing) {
            alarm.times++;
        }
        MyAlarms.setAlarm(this, mAlarm);
    }

    private void setWakeLock(boolean screenOn) {
        final Window window = getWindow();
        final WindowManager.LayoutParams winParams = window.getAttributes();
        // Every call lets the window show over the lock screen, turn the screen on and dismiss the
        // keyguard; only the keep-screen-on flag depends on screenOn.
        winParams.flags |= (WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (screenOn) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        // The changed flags take effect only once written back to the window.
        window.setAttributes(winParams);
    }

    @Override
    public void onBackPressed() {
        // Saves without counting, like the cancel button, but leaves stopping the alert service to
        // onDestroy, which finish leads to.
        setAlarm(false);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarmdialog_cancel:{
                // Setting the package limits the stop to this app's alert service; onDestroy and
                // the handler use the same action.
                Intent alarmAlert = new Intent("cn.daltevik.wentang.ALARM_ALERT").setPackage(this.getPackageName());
                //取消闹钟
                setAlarm(false);
                stopService(alarmAlert);
                finish();
                break;
            }
            case R.id.alarmdialog_start:{
                Intent alarmAlert = new Intent("cn.daltevik.wentang.ALARM_ALERT").setPackage(this.getPackageName());
                // The only path that increments times.
                setAlarm(true);
                stopService(alarmAlert);
                finish();
                break;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmdialog);
        // The extra must be present, because the label lookup below reads its astarttime without a
        // null check.
        mAlarm = getIntent().getParcelableExtra("intent.extra.alarm");

        // Display the main alarm notice dialog frame
        mCancel = (Button)findViewById(R.id.alarmdialog_cancel);
        mStart = (Button)findViewById(R.id.alarmdialog_start);
        mCancel.setOnClickListener(this);
        mStart.setOnClickListener(this);
        mTimeTv = (TextView)findViewById(R.id.textview2);
        mContentTv = (TextView)findViewById(R.id.textview4);
        myHandler = new MyHandler(this);
        // 2 * 60 * 1000 = 120000 ms before the dialog closes itself.
        mTimeoutTime = new TimeoutTime(2 * 60 * 1000);
        mTimeoutTime.start();
        // The countdown view starts hidden, while MyHandler still updates its text each second.
        mTimeTv.setVisibility(View.GONE);
        String mHks = new SimpleDateFormat("HH:mm").format(new Date());
        String mStr = mAlarm.astarttime;
        // A label matches only when astarttime is exactly the current HH:mm, a space and the
        // label; at 08:30 the text must start with 08:30, so an alarm shown a minute late keeps
        // its raw text. The snack check at the end uses contains and ignores the time.
        if (mStr.toString().equals(mHks + " 血糖测量")) {
            mStr = "该测血糖啦~记得把血糖值记录到手机里哦~";
        } else if (mStr.toString().equals(mHks + " 用药提醒")) {
            mStr = "口服药准备好了吗？一定要按时按量服用哦~";
        } else if (mStr.toString().equals(mHks + " 胰岛素提醒")) {
            mStr = "该打胰岛素啦~留意看清楚规格和剂量哦~";
        } else if (mStr.toString().equals(mHks + " 随访提醒（看病）")) {
            mStr = "今天该去医院复诊了，药用完了吗？记得要及时开药哦~";
        } else if (mStr.toString().equals(mHks + " 量血压")) {
            mStr = "该量血压了~记得先休息静坐一会儿哦~";
        } else if (mStr.toString().equals(mHks + " 其他")) {
            mStr = "现在就行动吧~";
        } else if (mStr.contains("加餐")) {
            mStr = "合理加餐~可以起到平稳血糖的作用哦~";
        }
        mContentTv.setText(mStr);

        //获取唤醒锁，点亮屏幕
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on instead of only
        // keeping it on.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wakeLock.acquire();

        //延时释放唤醒锁
        myHandler.postDelayed(new Runnable() {
            public void run() {
                wakeLock.release();//释放
            }
        }, 10000);//10秒

        //屏幕解锁
        KeyguardManager km= (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = km.newKeyguardLock("TAG");
        // Stays disabled until onDestroy calls reenableKeyguard.
        mKeyguardLock.disableKeyguard();

    }

    @Override
    public void onDestroy() {
        // Stop the alarm alert service
        Intent alarmKilled = new Intent("cn.daltevik.wentang.ALARM_ALERT").setPackage(this.getPackageName());
        stopService(alarmKilled);
        // cancel only sets a flag, so the thread exits at its next loop check, which can come up
        // to one sleep of one second later.
        mTimeoutTime.cancel();
        mKeyguardLock.reenableKeyguard();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Only the alarm is replaced; later saves, including the start button's, use the new one.
        mAlarm = newIntent.getParcelableExtra("intent.extra.alarm");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the keep-screen-on flag is reapplied after the activity returns
        // to the front.
        setWakeLock(true);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch that reaches the activity without a view handling
        // it.
        return true;
    }
    //倒计时，超时后自动关闭提醒弹窗
    class TimeoutTime extends Thread {

        private long start = 0;
        private long end = 0;
        private long mTimeout = 0;
        /**
         * Set to true both by cancel and by the loop itself once the timeout passes; the loop runs
         * while it is false.
         */
        private boolean mIsRun = false;

        public TimeoutTime(long timeout) {
            super();
            start = 0;
            end = 0;
            mTimeout = timeout;
            mIsRun = false;
        }

        public void cancel() {
            mIsRun = true;
        }

        @Override
        public void run() {

            // The countdown is measured from when the thread starts running, not from
            // construction.
            start = System.currentTimeMillis();
            while (!mIsRun) {
                end = System.currentTimeMillis();
                if ((end - start) < mTimeout) {

                    Message msg = new Message();
                    msg.arg1 = 1;
                    Bundle bundle = new Bundle();
                    // The cast applies to the millisecond difference before the division, so
                    // seconds are truncated: 119500 ms remaining gives 119.
                    int sec = (int) (start + mTimeout - end) / 1000;
                    String timeStr = "";
                    // For 119 seconds this builds 00:01:59, for 65 it builds 00:01:05 and for 9 it
                    // builds 00:00:09; with a two-minute timeout sec is at most 120, so minutes
                    // fit the single digit after the fixed 00:0 prefix.
                    if (sec >= 60) {
                        timeStr = "00:0" + (sec / 60) + ":" + (sec % 60 < 10 ? ("0") : "") + (sec % 60);
                    } else {
                        timeStr = "00:00:" + (sec % 60 < 10 ? ("0") : "") + (sec % 60);
                    }
                    bundle.putString("time", timeStr);
                    msg.setData(bundle);
                    myHandler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Sent once, because setting mIsRun ends the loop right after this close
                    // message.
                    Message msg = new Message();
                    msg.arg1 = 2;
                    myHandler.sendMessage(msg);
                    mIsRun = true;
                }
            }
        }
    }
    static class MyHandler extends Handler {

       /**
        * A weak reference keeps queued messages from holding a destroyed activity alive;
        * handleMessage drops messages once it is cleared.
        */
       WeakReference<AlarmDialogActivity> activityWR = null;

        /**
         * super() binds to the calling thread's looper, which is the main thread when created in
         * onCreate, so handleMessage can touch views.
         */
        public MyHandler(AlarmDialogActivity ioAct) {
            super();
            activityWR = new WeakReference<AlarmDialogActivity>(ioAct);
        }

        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlarmDialogActivity theAct = activityWR.get();
            if (null == theAct) { return; }
            // arg1 1 updates the countdown text; arg1 2 is the timeout path, which saves without
            // counting, stops the alert service and closes the dialog.
            switch (msg.arg1) {
                case 1:
                    Bundle data = msg.getData();
                    String time = data.getString("time");
                    theAct.mTimeTv.setText(time);
                    break;
                case 2:
                    theAct.setAlarm(false);
                    theAct.stopService(new Intent("cn.daltevik.wentang.ALARM_ALERT").setPackage(theAct.getPackageName()));
                    theAct.finish();
                    break;
            }
        }
    }
}
