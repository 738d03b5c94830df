/*
 * Collects a new phone number, checks it, and starts InputVerifyCodeActivity for a result. When
 * that result comes back with code 999, it passes the result to its own caller and closes. The
 * title depends on the "number" extra: bind when it contains "绑定", otherwise change. When binding
 * is forced, back shows a confirm dialog, and confirming calls a forced re-login instead of simply
 * closing.
 */
package com.welletix.area_patient.area_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.ToolUtils;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.dorreza.LoginHelper;
import com.ixrelor.util.PatientConst;

public class ChangeMobileActivity extends BaseSetMainContentViewActivity implements View.OnClickListener, View.OnTouchListener {
    private Button mBtnChangeMobile;
    private EditText mEdtPhone;
    private String phone;
    private String phone2;
    private TextView tv;
    private ImageView mClear;
    /**
     * Holds the latest text from onTextChanged. afterTextChanged runs after it for the same edit,
     * so it is set by the time it is read.
     */
    private CharSequence temp;
    private String title;
    private boolean isBandWinxin = false;
    private boolean isforceBandPhone = false;
    private CommonDialog exitEditDialog;


    private void initData() {
        Intent intent = getIntent();
        isBandWinxin = intent.getBooleanExtra("isBandWinxin", false);
        isforceBandPhone = intent.getBooleanExtra("isforceBandPhone", false);
        // This value is used both to choose the title and as the current number that the new one
        // must differ from.
        phone2 = intent.getStringExtra("number");
        if (!TextUtils.isEmpty(phone2) && phone2.contains("绑定")) {
            title = "手机号绑定";
        } else {
            title = "修改手机号";
        }

        setTitle(title);

        String wx_openid = SpUtil.getSP(getApplicationContext(), "wx_openid", "");
        String wx_nickname = SpUtil.getSP(getApplicationContext(), PatientConst.WX_NICKNAME, "");
        // The tv_text hint is hidden when a stored WeChat openid or nickname is non-empty.
        if (!TextUtils.isEmpty(wx_openid) || !TextUtils.isEmpty(wx_nickname)) {
            tv.setVisibility(View.GONE);
        }

    }

    /**
     * Must run before initData, because initData hides tv, which is found here.
     */
    private void initView() {
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mBtnChangeMobile = (Button) findViewById(R.id.btn_get_verify_code);
        mClear = (ImageView) findViewById(R.id.iv_clear);
        tv = (TextView) findViewById(R.id.tv_text);
        mEdtPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field has text. Clearing through iv_clear
                // triggers this too and hides it again.
                if (temp.length() > 0) {
                    mClear.setVisibility(View.VISIBLE);
                }
                if (temp.length() == 0) {
                    mClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        mBtnChangeMobile.setOnClickListener(this);
        mClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_get_verify_code:
                // Whitespace is trimmed before the empty, format and equality checks.
                phone = mEdtPhone.getText().toString().trim();
                // Each failed check returns at once, so super.onClick is skipped for that click.
                if (TextUtils.isEmpty(phone)) {
                    Toast("手机号码不能为空");
                    return;
                } else if (!ToolUtils.isCellphone(phone)) {
                    Toast("手机号码输入格式不正确");
                    return;
                } else if (phone.equals(phone2)) {
                    Toast("不能修改成一样的手机号码");
                    return;
                }
                BaseCommonUtil.hideKeyBoard(this);
                Intent intent = new Intent(this, InputVerifyCodeActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("title", title);
                intent.putExtra("isChangeMobile", true);
                // The request code 999 is not checked in onActivityResult, which only looks at
                // resultCode.
                startActivityForResult(intent, 999);
                break;
            case R.id.iv_clear:
                mEdtPhone.setText("");
                break;
        }

        super.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as the user backing out of verification, leaves this screen
        // open.
        if (resultCode == 999) {
            setResult(999, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // During a forced bind, back cannot simply leave. The user must confirm giving up, which
        // then forces a re-login.
        if (isforceBandPhone) {
            showExitDialog();
        } else {
            finish();
        }
    }

    private void showExitDialog() {
        // Built once and reused on later back presses.
        if (exitEditDialog == null) {
            exitEditDialog = new CommonDialog.Builder()
                    .setDes("")
                    .setTwobutton(true)
                    .setCheckable(false)
                    .setImportantPosLeftOrRight(false)
                    .setButtonText("取消", "确定")
                    .setTitle("放弃绑定手机号？")
                    .setImportantPosLeftOrRight(true)
                    .setLy(600)
                    .setClickListenerfirtst(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitEditDialog.dissmiss();
                        }
                    })
                    .setClickListenersecond(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitEditDialog.dissmiss();
                            // Confirming gives up the bind. The dialog is dismissed first, then
                            // LoginHelper forces a re-login from this activity.
                            LoginHelper.getInstance().ForcedReLogin(ChangeMobileActivity.this);
                        }
                    })
                    .build(ChangeMobileActivity.this);
        }
        exitEditDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_mine_change_mobile);

        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog, if it was ever built, so it does not outlive this activity's
        // window.
        if (exitEditDialog != null) {
            exitEditDialog.dissmiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch hides the soft keyboard. Returning false lets the touched view still handle
        // the event.
        BaseCommonUtil.hideKeyBoard(this);
        return false;
    }



}
