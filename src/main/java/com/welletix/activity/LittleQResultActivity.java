/*
 * Waits for the answer to a submitted question and then opens the reply screen. With atWork 0 it
 * only shows a not-working layout; otherwise it starts an animation and polls little_q_result for
 * qId once a second, rescheduling from successResult while the answer is pending and from
 * errorResult when a request fails. An answer with status 2 opens LittleQReplyActivity, and a
 * pending answer that reports atWork 0 reopens this screen in its not-working form. onStop sets
 * isStop so a due poll is skipped and recorded in pollSkipped, and onResume clears it and polls
 * once to restart the loop.
 */
package com.welletix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.data.LittleQ;
import com.welletix.data.LittleQResult;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.patient.network.PTApiManager;

import java.io.Serializable;

public class LittleQResultActivity extends BaseSetMainContentViewActivity {

    public static final String TAG = "little-q-result";

    TextView textView;
    ImageView xiaoqImageView;

    private long qId;
    private int atWork;

    private AnimationDrawable animationDrawable;

    /**
     * Called from finish; when the not-working layout was used xiaoqImageView is null, and the
     * resulting exception is caught and printed.
     */
    private void destoryAnima() {
        try {
            xiaoqImageView.clearAnimation();
            if (animationDrawable != null) {
                animationDrawable.stop();
                animationDrawable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isStop = false;
    private boolean pollSkipped = false;

    @Override
    protected void onStop() {
        super.onStop();  
        // Pauses the polling loop until the screen resumes.
        isStop = true;
    }  

    private void getLittleQResult() {
        PTApiManager.little_q_result(this, qId);
    }

    @Override
    public void errorResult(Serializable object, String jsonString, int type,
                            int requestCode) {
        super.errorResult(object, jsonString, type, requestCode);
        // Failures are retried after a second only while the screen is in waiting mode.
        if ("api/littleQ/1.0/little_q_result".equals(jsonString) && atWork != 0) {
            schedulePoll();
        }
    }

    private void schedulePoll() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // A poll that comes due while stopped is not sent; onResume sends it instead, so
                // no request goes out while stopped and the loop resumes rather than ending.
                if (isStop) { pollSkipped = true; return; }
                getLittleQResult();
            }
        }, 1000);
    }

    @Override
    public void finish() {
        super.finish();
        destoryAnima();
    }

    @Override
    public void onBackPressed() {
        // Leaving while waiting goes through a confirm dialog; any other state exits directly.
        if (atWork == 1) {
            BackTipFragment backTipFragment = new BackTipFragment();
            backTipFragment.activity = this;
            backTipFragment.show(getSupportFragmentManager(), "后退tips");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("糖医小Q");

        Intent intent = getIntent();
        // qId falls back to -1 and atWork to 0 when the extras are missing, so a launch without
        // extras shows the not-working layout and never polls.
        qId = intent.getLongExtra("qId", -1);
        atWork = intent.getIntExtra("atWork", 0);
        if (atWork == 0) {
            setMainContentView(R.layout.activity_littleq_not_work);
        } else {
            setMainContentView(R.layout.activity_littleq_result);
            xiaoqImageView = (ImageView) findViewById(R.id.xiaoq);
            // The image's drawable must be an AnimationDrawable defined by the layout, or this
            // cast throws.
            animationDrawable = (AnimationDrawable) xiaoqImageView.getDrawable();
            animationDrawable.start();
            getLittleQResult();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-q-result");
        isStop = false;
        // Restarts polling that was skipped while stopped; no other request is scheduled at this
        // point, so without it the loop would end.
        if (pollSkipped) {
            pollSkipped = false;
            getLittleQResult();
        }
    }

    @Override
    public void successResult(Serializable object, String jsonString, int type,
                              int requestCode) {
        super.successResult(object, jsonString, type, requestCode);
        if (jsonString.equals("api/littleQ/1.0/little_q_result")) {
            try {
                if (object instanceof LittleQResult) {
                    LittleQResult littleQResult = (LittleQResult) object;
                    LittleQ littleQ = littleQResult.getLittleQ();

                    // Status 2 leads to the reply screen, and this screen finishes so back from
                    // the reply returns past it.
                    if (littleQ != null && littleQ.getStatus() == 2) {
                        String question = littleQ.getQuestion();
                        String reply = littleQ.getReply();

                        Intent intent = new Intent(LittleQResultActivity.this, LittleQReplyActivity.class);
                        intent.putExtra("question", question);
                        intent.putExtra("reply", reply);

                        startActivity(intent);
                        finish();
                    } else {
                        // This local atWork comes from the server and shadows the field; a 0 here
                        // relaunches this activity with atWork 0, which loads the not-working
                        // layout and stops polling.
                        int atWork = littleQResult.getAtWork();
                        if (atWork == 0) {
                            Intent intent = new Intent(LittleQResultActivity.this, LittleQResultActivity.class);
                            intent.putExtra("qId", qId);
                            intent.putExtra("atWork", atWork);
                            startActivity(intent);
                            finish();
                        } else {
                            // poll again after a second while the activity is still in front
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            if (isStop) { pollSkipped = true; return; }
                                            getLittleQResult();
                                        }
                                    },
                                    1000);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Asks for confirmation before leaving while waiting. Confirm finishes the host activity.
     */
    @SuppressLint("ValidFragment")
    public static class BackTipFragment extends DialogFragment {

        public Activity activity;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            //设置背景统一在onStart中完成
            View view = inflater.inflate(R.layout.dialog_fragment_back_tips_view, container);
            Button confirm = (Button) view.findViewById(R.id.confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is taken before dismissing; confirming closes both the dialog and
                    // the waiting screen.
                    Activity host = getActivity();
                    BackTipFragment.this.dismiss();
                    host.finish();
                }
            });
            return view;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Transparent window background, so only the layout's own background shows.
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

    }

}
