/*
 * Shows a one-of-four choice of diabetes history, keeps the chosen code in `type`, and on commit
 * writes that code into the `UserInfoCollect` passed in under the intent key "info". It then shows
 * a loading dialog and submits the record through `MedicalApiManager`. The result comes back to a
 * static nested listener that reaches the activity only through a weak reference. On failure it
 * shows a toast and hides the dialog. On success it hides the dialog, posts two EventBus events
 * and starts a `DownLoadUtil` on an RxJava io thread.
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

/**
 * The activity is the single click listener for all four option cards, the commit button and the
 * back area, and `onClick` tells them apart by view id.
 */
public class SyncChooseHistoryActivity extends PTTopActivity implements View.OnClickListener {
    private FrameLayout ges_diabetic_history_no_fl,
            ges_diabetic_history_1_type,
            ges_diabetic_history_2_type,
    ges_diabetic_history_other_type;
    private TextView ges_diabetic_history_no_tv,
            ges_diabetic_history_1_type_tv1,
            ges_diabetic_history_1_type_tv2,
            ges_diabetic_history_2_type_tv1,
            ges_diabetic_history_2_type_tv2,
            ges_diabetic_history_other_type_tv1,
            ges_diabetic_history_other_type_tv2;
    private View ges_diabetic_history_no_right_icon,
            ges_diabetic_history_1_type_right_icon,
            ges_diabetic_history_2_type_right_icon,ges_diabetic_history_no_type_right_icon;
    /**
     * Holds the record read from the intent in `initData`, and the commit branch writes the chosen
     * history code into it before sending it.
     */
    private UserInfoCollect mUserInfoCollect;
    /**
     * Codes written here are 5 for no history, 1 and 2 for the two numbered types, and 4 for
     * other. Starting at 5 means a commit with no card tapped sends the no-history code.
     */
    private int type = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps must run in this order, because `initEvent` attaches listeners to the fields
        // that `initView` fills after the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_activity_choose_history);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // The commit branch calls a setter on this object, so the activity expects the starter to
        // put a `UserInfoCollect` under "info".
        mUserInfoCollect = (UserInfoCollect) getIntent().getSerializableExtra("info");
    }

    private void initEvent() {
        ges_diabetic_history_no_fl.setOnClickListener(this);
        ges_diabetic_history_1_type.setOnClickListener(this);
        ges_diabetic_history_2_type.setOnClickListener(this);
        ges_diabetic_history_other_type.setOnClickListener(this);
        findViewById(R.id.ges_diabetic_history_commit).setOnClickListener(this);
        findViewById(R.id.back_ly).setOnClickListener(this);
    }

    private void initView() {
        ges_diabetic_history_no_fl = (FrameLayout) findViewById(R.id.ges_diabetic_history_no_fl);
        ges_diabetic_history_no_tv = (TextView) findViewById(R.id.ges_diabetic_history_no_tv);
        ges_diabetic_history_no_right_icon = findViewById(R.id.ges_diabetic_history_no_right_icon);
        ges_diabetic_history_1_type = (FrameLayout) findViewById(R.id.ges_diabetic_history_1_type);
        ges_diabetic_history_2_type = (FrameLayout) findViewById(R.id.ges_diabetic_history_2_type);
        ges_diabetic_history_other_type = (FrameLayout) findViewById(R.id.ges_diabetic_history_other_type);
        ges_diabetic_history_1_type_tv1 = (TextView) findViewById(R.id.ges_diabetic_history_1_type_tv1);
        ges_diabetic_history_1_type_tv2 = (TextView) findViewById(R.id.ges_diabetic_history_1_type_tv2);
        ges_diabetic_history_2_type_tv1 = (TextView) findViewById(R.id.ges_diabetic_history_2_type_tv1);
        ges_diabetic_history_2_type_tv2 = (TextView) findViewById(R.id.ges_diabetic_history_2_type_tv2);
        ges_diabetic_history_other_type_tv1 = (TextView) findViewById(R.id.ges_diabetic_history_other_type_tv1);
        ges_diabetic_history_other_type_tv2 = (TextView) findViewById(R.id.ges_diabetic_history_other_type_tv2);
        ges_diabetic_history_1_type_right_icon = findViewById(R.id.ges_diabetic_history_1_type_right_icon);
        ges_diabetic_history_2_type_right_icon = findViewById(R.id.ges_diabetic_history_2_type_right_icon);
        ges_diabetic_history_no_type_right_icon = findViewById(R.id.ges_diabetic_history_no_type_right_icon);
    }

    /**
     * When passed true, sets `type` to 1 and gives the card its selected background, white text
     * and a visible check icon. When passed false, only restyles the card as grey and unselected
     * and hides the icon, leaving `type` as it was.
     */
    private void isCheck1TypeDb(boolean b) {
        if (b) {
            type = 1;
            ges_diabetic_history_1_type.setBackgroundResource(cn.daltevik.wentang.R.drawable.blue_retangle_select_bg);
            ges_diabetic_history_1_type_tv1.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
            ges_diabetic_history_1_type_tv2.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
            ges_diabetic_history_1_type_right_icon.setVisibility(View.VISIBLE);
        } else {
            ges_diabetic_history_1_type.setBackgroundResource(cn.daltevik.wentang.R.drawable.gray_retangle_unselect_bg);
            ges_diabetic_history_1_type_tv1.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            ges_diabetic_history_1_type_tv2.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            ges_diabetic_history_1_type_right_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors `isCheck1TypeDb` for the second card: true sets `type` to 2 and applies the selected
     * styling, and false only resets the styling.
     */
    private void isCheck2TypeDb(boolean b) {
        if (b) {
            type = 2;
            ges_diabetic_history_2_type.setBackgroundResource(cn.daltevik.wentang.R.drawable.blue_retangle_select_bg);
            ges_diabetic_history_2_type_tv1.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
            ges_diabetic_history_2_type_tv2.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
            ges_diabetic_history_2_type_right_icon.setVisibility(View.VISIBLE);
        } else {
            ges_diabetic_history_2_type.setBackgroundResource(cn.daltevik.wentang.R.drawable.gray_retangle_unselect_bg);
            ges_diabetic_history_2_type_tv1.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            ges_diabetic_history_2_type_tv2.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            ges_diabetic_history_2_type_right_icon.setVisibility(View.GONE);
        }
    }

    /**
     * The no-history card has a single text view and its own checked and unchecked drawable pair,
     * so it is styled apart from the three typed cards. Passing true sets `type` to 5.
     */
    private void isCheckNoHistory(boolean b) {
        if (b) {
            type = 5;
            ges_diabetic_history_no_fl.setBackgroundResource(cn.daltevik.wentang.R.drawable.health_test_bg_checked_shape);
            ges_diabetic_history_no_tv.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
            ges_diabetic_history_no_right_icon.setVisibility(View.VISIBLE);
        } else {
            ges_diabetic_history_no_fl.setBackgroundResource(cn.daltevik.wentang.R.drawable.health_test_bg_unchecked_shape);
            ges_diabetic_history_no_tv.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            ges_diabetic_history_no_right_icon.setVisibility(View.GONE);
        }
    }

    /**
     * For the other card, true sets `type` to 4, and its check icon is the view held in
     * `ges_diabetic_history_no_type_right_icon`.
     */
    private void isCheckOtherTypeDb(boolean b) {
        if (b) {
            type = 4;
            ges_diabetic_history_other_type.setBackgroundResource(cn.daltevik.wentang.R.drawable.blue_retangle_select_bg);
            ges_diabetic_history_other_type_tv1.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
            ges_diabetic_history_other_type_tv2.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
            ges_diabetic_history_no_type_right_icon.setVisibility(View.VISIBLE);
        } else {
            ges_diabetic_history_other_type.setBackgroundResource(cn.daltevik.wentang.R.drawable.gray_retangle_unselect_bg);
            ges_diabetic_history_other_type_tv1.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            ges_diabetic_history_other_type_tv2.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
            ges_diabetic_history_no_type_right_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each option branch passes true to exactly one helper and false to the other three,
            // so only one card looks selected and `type` matches that card.
            case R.id.ges_diabetic_history_no_fl://无既往病史
                isCheckNoHistory(true);
                isCheck1TypeDb(false);
                isCheck2TypeDb(false);
                isCheckOtherTypeDb(false);
                break;
            case R.id.ges_diabetic_history_1_type://1型糖尿病
                isCheckNoHistory(false);
                isCheck1TypeDb(true);
                isCheck2TypeDb(false);
                isCheckOtherTypeDb(false);
                break;
            case R.id.ges_diabetic_history_2_type://2型糖尿病
                isCheckNoHistory(false);
                isCheck1TypeDb(false);
                isCheck2TypeDb(true);
                isCheckOtherTypeDb(false);
                break;
            case R.id.ges_diabetic_history_other_type://其他
                isCheckNoHistory(false);
                isCheck1TypeDb(false);
                isCheck2TypeDb(false);
                isCheckOtherTypeDb(true);
                break;
            case R.id.ges_diabetic_history_commit://提交
                // The code stored is whichever helper last received true. For example, tapping the
                // second-type card and then committing stores 2, while committing right after
                // opening stores 5.
                mUserInfoCollect.setDiabeticHistory(type);
                // The dialog stays up until one of the listener's callbacks calls
                // `hideLoadDialog`.
                showLoadDialog();
                // A new listener is built for each commit, so tapping commit twice sends two
                // requests with two listeners.
                MedicalApiManager.getInstance().CollectUserInfo(new ChooseHistoryListenerImpl(this), mUserInfoCollect);
                break;
            case R.id.back_ly://返回
                // Closes the screen without sending anything, so the chosen `type` is dropped.
                finish();
                break;
        }
    }

    /**
     * Being static and holding only a weak reference, the listener does not keep the activity
     * alive while the request is pending. If the activity has been collected by the time a reply
     * arrives, both callbacks do nothing.
     */
    static  class ChooseHistoryListenerImpl implements GWResponseListener{
        WeakReference<SyncChooseHistoryActivity>  weakReference ;

        ChooseHistoryListenerImpl(SyncChooseHistoryActivity syncChooseHistoryActivity){
            weakReference=new WeakReference<SyncChooseHistoryActivity>(syncChooseHistoryActivity);
        }

        @Override
        public void errorResult(Serializable bean, String errorMsg, int id, int  requestId) {
            // Reads the reference once to check it and once more to use it. The local variable
            // then keeps the activity reachable for the rest of the callback.
            if(weakReference!=null&&weakReference.get()!=null){
                SyncChooseHistoryActivity context= weakReference.get();
                Toast.makeText( context , "信息收集失败", Toast.LENGTH_LONG).show();
                // Hides the dialog opened by the commit branch, and the user stays on this screen
                // to try again.
                context.hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable bean, String successMsg, int id, int  requestId) {
            if(weakReference!=null&&weakReference.get()!=null) {
                SyncChooseHistoryActivity context= weakReference.get();
                context.hideLoadDialog();
                // The two events are posted in this order before the background work is scheduled,
                // and their subscribers live outside this class.
                EventBus.getDefault().post( new LanvavioSecurityEvent(1025));
                EventBus.getDefault().post( new CollectInfoSuccessEvent(true));
                // Moves the `DownLoadUtil` construction and `start` call off the main thread with
                // `subscribeOn(Schedulers.io())`. The plain `subscribe()` call takes no consumer,
                // so the emitted true value and the completion signal are not used here.
                Observable
                        .create(new ObservableOnSubscribe<Object>(){

                            @Override
                            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                // Builds the utility with the activity as its context argument,
                                // null as the second argument and true as the third, inside the
                                // subscribe body on the io thread.
                                DownLoadUtil downLoadUtil  = new DownLoadUtil(context, null, true);
                                downLoadUtil.start();
                                observableEmitter.onNext( true );
                                observableEmitter.onComplete();
                            }
                        })
                        .subscribeOn( Schedulers.io() )
                        .subscribe();
            }
        }

    }

}
