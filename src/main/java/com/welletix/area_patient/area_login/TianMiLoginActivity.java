/*
 * Logs in with a phone number and password by calling LoginAPI's TianMiLogin, with this activity
 * receiving the reply in successResult. On a reply with code 2000, a background task on the RxJava
 * io scheduler opens the per-user database and writes the uid and both tokens to shared
 * preferences. The same task then saves the phone number and starts push-config and download work.
 * Any other code hides the loading dialog and shows the server's message, or a fixed prompt when
 * there is none. A "phoneNum" extra prefills the phone field.
 */
package com.welletix.area_patient.area_login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.ViewUtil;
import com.dorsafen.view.ClearEditTextview;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.util.GetuiPushUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import com.welletix.network.subscribers.GWApiSubscriber;

import java.io.Serializable;

public class TianMiLoginActivity extends PTTopActivity implements View.OnKeyListener, View.OnClickListener {

    private ClearEditTextview mEdtPhone;
    private ClearEditTextview mEdtPass;
    private TextView LoginBtn;
    /**
     * Set only when a login request is sent, so the background task saves the number that was
     * actually submitted even if the field is edited later; it stays empty until then.
     */
    private String phoneNumStr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tian_mi_login);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_password_login).setOnClickListener(this);
        mEdtPhone = (ClearEditTextview) findViewById(R.id.password_login_edit_phone);
        mEdtPhone.setOnKeyListener(this);
        mEdtPass = (ClearEditTextview) findViewById(R.id.password_login_edit_password);
        mEdtPass.setOnKeyListener(this);

        LoginBtn = (TextView) findViewById(R.id.password_login_btn);
        LoginBtn.setOnClickListener(this);

        if (getIntent()!=null && getIntent().getStringExtra("phoneNum")!=null){
            String phone = getIntent().getStringExtra("phoneNum");
            mEdtPhone.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever ViewUtil.singleClick() returns false.
        if(!ViewUtil.singleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.back_password_login:
                finish();
                break;
            case R.id.password_login_btn:
                String phone = mEdtPhone.getText().toString().trim();
                String pass = mEdtPass.getText().toString().trim();
                // Only the phone is checked; the password may be empty.
                if (TextUtils.isEmpty(phone)) {
                    Toast("账号不能为空");
                } else {
                    // Must be captured before the request, because the success task reads it later
                    // on another thread.
                    phoneNumStr = phone;
                    showLoadDialog();
                    LoginAPI.getInstance().TianMiLogin(this, phone, pass);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadDialog();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Routes delete-key handling through ViewUtil.deleteKey; a true return consumes the key.
        switch (v.getId()) {
            case R.id.password_login_edit_phone:
                if (ViewUtil.deleteKey(keyCode, mEdtPhone)) {
                    return true;
                }
                break;
            case R.id.password_login_edit_password:
                if (ViewUtil.deleteKey(keyCode, mEdtPass)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void successResult(Serializable result, String api, int statusCode, int serialID) {
        super.successResult(result, api, statusCode, serialID);
        // Hidden before the null check, so even an empty reply ends the loading state.
        hideLoadDialog();

        if (result == null) {
            return;
        }
        if ("api/user/1.0/tianmi_login".equals(api)) {
            try {
                // A result of another type throws ClassCastException here; the catch below prints
                // it and nothing else happens.
                final TianMiLoginPOJO pojo = (TianMiLoginPOJO) result;
                if (pojo!=null){
                    // 2000 is treated as success; any other code goes to the error branch.
                    if (pojo.getCode()==2000){
                        // subscribeOn moves the whole subscribe body onto an io thread. The
                        // database named after the uid is created first, before the uid and tokens
                        // are stored, and GWApiSubscriber then receives the single true item and
                        // completion.
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                //对每个用户建立一个本地数据库，数据库名为用户的名称所有的表数据相互独立,切换用户后本地会建立相对应的用户数据库
                                SQLiteHelper.getNewInstance(context,pojo.getUid() + "");
                                // Writes the keys uid, token and newToken in that order, all on
                                // the io thread.
                                SpUtil.inputSP(context, "uid", pojo.getUid());
                                SpUtil.inputSP(context, "token", pojo.getToken());
                                SpUtil.inputSP(context, "newToken", pojo.getNewToken());

                                // Skipped when no number was captured, so saveMobile is never
                                // called with an empty number.
                                if (!TextUtils.isEmpty(phoneNumStr)) {
                                    MyInfoUtil.getInstance().saveMobile(phoneNumStr);
                                }

                                GetuiPushUtil.sendSysconfPush(getApplicationContext());
                                new DownLoadUtil(getApplicationContext(), null).start();

                                e.onNext(true);
                                e.onComplete();
                            }
                        }).subscribeOn(Schedulers.io()).subscribe(new GWApiSubscriber<Object>());
                    }else {
                        hideLoadDialog();
                        // Falls back to the fixed prompt when the server sent no message.
                        if (pojo==null || TextUtils.isEmpty(pojo.getMessage()))
                            Toast("请输入正确的账号和密码!");
                        else
                            Toast(""+pojo.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
