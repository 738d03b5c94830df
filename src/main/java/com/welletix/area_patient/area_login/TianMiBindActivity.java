/*
 * Binds a further account, entered as phone and password, by calling LoginAPI's TianMiBind with
 * the activity as the receiver of the reply in successResult. A loading dialog covers the request
 * and is hidden when any result reaches this activity, and again on destroy. When the bind reply
 * is an ActionBase reporting success, the page shows a toast, returns result code 4321 to its
 * caller and closes. A "phoneNum" extra, if present, prefills the phone field.
 */
package com.welletix.area_patient.area_login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.model.ActionBase;
import com.dorsafen.view.ClearEditTextview;

import java.io.Serializable;

public class TianMiBindActivity extends PTTopActivity implements View.OnKeyListener, View.OnClickListener {

    private ClearEditTextview mEdtPhone;
    private ClearEditTextview mEdtPass;
    private TextView         bindBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tian_mi_bind);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_password_login).setOnClickListener(this);
        mEdtPhone = (ClearEditTextview) findViewById(R.id.password_login_edit_phone);
        mEdtPhone.setOnKeyListener(this);
        mEdtPass = (ClearEditTextview) findViewById(R.id.password_login_edit_password);
        mEdtPass.setOnKeyListener(this);

        bindBtn = (TextView) findViewById(R.id.tianmi_bind_btn);
        bindBtn.setOnClickListener(this);

        if (getIntent()!=null && getIntent().getStringExtra("phoneNum")!=null){
            String phone = getIntent().getStringExtra("phoneNum");
            mEdtPhone.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever ViewUtil.singleClick() returns false, before any branch
        // runs.
        if(!ViewUtil.singleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.back_password_login:
                finish();
                break;
            case R.id.tianmi_bind_btn:
                String phone = mEdtPhone.getText().toString().trim();
                String pass = mEdtPass.getText().toString().trim();
                // Only the phone is required; an empty password is still sent.
                if (TextUtils.isEmpty(phone)) {
                    Toast("账号不能为空");
                } else {
                    showLoadDialog();
                    LoginAPI.getInstance().TianMiBind(this, phone, pass);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also hides the dialog when the page closes before any reply has arrived.
        hideLoadDialog();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Each field's key events go to ViewUtil.deleteKey; returning true consumes the key, and
        // false lets the field handle it normally.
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
        // Hidden before the api check, so a result for any api ends the loading state.
        hideLoadDialog();
        if ("api/user/1.0/tianmi_bind".equals(api)) {
            ActionBase base = null;
            try {
                // A result of another type throws here; the trace is printed and base stays null,
                // so nothing more happens.
                base = (ActionBase) result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (base != null) {
                if (base.isOk()) {
                    ZernToast.showToast(context, "甜蜜家园账号绑定成功");
                    // 4321 lets the starting activity tell a completed bind apart from closing
                    // through the back control, which sets no result.
                    setResult(4321);
                    finish();
                }
            }
        }
    }
}
