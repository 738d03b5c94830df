/*
 * Screen for editing the user's nickname: it prefills the field from the launching Intent, keeps a
 * clear icon in step with the text, and on the right-hand title button checks length and
 * characters before asking for confirmation in a CommonDialog. Confirming sends the name through
 * UserInfoApimanger.onlyEditNickName and records it in mSubmittedNickName. successResult then
 * returns that name to the caller with RESULT_OK and closes the screen. An InputFilter enforces
 * the 10-character cap while typing; the 3-character floor is checked only on submit.
 */
package com.welletix.area_patient.area_mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.patient.network.UserInfoApimanger;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNickNameActivityNew extends BaseSetMainContentViewActivity implements View.OnClickListener {
    private EditText mEdtNickName;
    /**
     * Latest text seen by onTextChanged; afterTextChanged reads it to decide whether the clear
     * icon shows.
     */
    private CharSequence temp;//监听前的文本
    /**
     * matches() tests the whole string: "abc123" passes, while "ab c" or "ab_c" fail on the space
     * or the underscore.
     */
    Pattern p = Pattern.compile("[a-zA-Z0-9\u4e00-\u9fa5]+");//只允许输入字母、数字和汉字
    private ImageView mClear;
    private String NickName;
    private String mSubmittedNickName;
    private CommonDialog commonDialog;

    @Override
    public void errorResult(Serializable serializable, String msg, int apiCode, int actionId) {
        super.errorResult(serializable, msg, apiCode, actionId);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_right_tv:
                if (mEdtNickName.getText() == null) {
                    ZernToast.showToast(EditNickNameActivityNew.this, "昵称长度为3-10个字符");
                    return;
                }
                // Not trimmed, so leading or trailing spaces count toward the length and then fail
                // the pattern below.
                final String mNickName = mEdtNickName.getText().toString();
                // Example: "ab" has length 2 and is rejected here. The upper bound needs no check
                // because the LengthFilter set in onCreate never lets the field go past 10
                // characters.
                if (mNickName.length() < 3) {
                    ZernToast.showToast(EditNickNameActivityNew.this, "昵称长度为3-10个字符");
                    return;
                }


                Matcher matcher = p.matcher(mNickName);
                if (matcher.matches()) {
                    //匹配
                    commonDialog = new CommonDialog.Builder()
                            .setTitle("温馨提示").setDes("确认修改昵称?")
                            .setCheckable(false).setButtonText("取消", "确认")
                            .setLy(300)
                            .setClickListenerfirtst(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Cancel only closes the dialog; nothing is sent and the field
                                    // keeps its text.
                                    commonDialog.dissmiss();
                                }
                            })
                            .setClickListenersecond(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    commonDialog.dissmiss();
                                    // mNickName is final so this listener can capture it; the
                                    // request carries the exact text that passed the checks above.
                                    UserInfoApimanger.onlyEditNickName(EditNickNameActivityNew.this, mNickName);
                                    // successResult reads mSubmittedNickName, so it must hold the
                                    // submitted value.
                                    NickName = mNickName;
                                    mSubmittedNickName = mNickName;
                                }
                            }).build(EditNickNameActivityNew.this);
                    commonDialog.show();


                } else {
                    ZernToast.showToast(EditNickNameActivityNew.this, "格式错误提示：只允许输入字母、数字和汉字");
                    //不匹配
                }
                break;
            case R.id.iv_clear:
                // Emptying the field runs the TextWatcher, which then hides the clear icon.
                mEdtNickName.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_nickname);
        setTitle("昵称");
        getRightView("确定").setOnClickListener(this);
        mEdtNickName = (EditText) findViewById(R.id.edt_nickname);

        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        mEdtNickName.setFilters(filters);
        mClear = findViewById(R.id.iv_clear);
        mClear.setOnClickListener(this);
        //传入的昵称不为空时,设置输入框默认值
        String nickname = getIntent().getStringExtra("nickname");
        // Only a non-null extra prefills the field, shows the tips view and replaces the hint;
        // without it the layout's own hint and tips visibility are left as they are.
        if (nickname != null) {
            mEdtNickName.setText(nickname);
            // Set directly because the TextWatcher is attached only further down, so this setText
            // does not reach it and the clear icon keeps its layout visibility.
            NickName = nickname;

            //显示提示语
            findViewById(com.welletix.jkysim.R.id.tips).setVisibility(View.VISIBLE);
            //修改提示语文字
            mEdtNickName.setHint("糖友_XXXX");
        }
        mEdtNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp != null && temp.length() > 0) {
                    mClear.setVisibility(View.VISIBLE);
                }
                if (temp == null || temp.length() == 0) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the field does not
                    // shift when the icon toggles.
                    mClear.setVisibility(View.INVISIBLE);
                }
                NickName = mEdtNickName.getText().toString().trim();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still open when the activity goes away, so its window does not
        // outlive the activity.
        if (commonDialog != null) {
            commonDialog.dissmiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void successResult(Serializable result, String msg, int where, int what) {
        super.successResult(result, msg, where, what);

        Intent data = new Intent();
        // Returned under "nickName" with a capital N, a different key from the "nickname" extra
        // read in onCreate.
        data.putExtra("nickName", mSubmittedNickName);
        setResult(RESULT_OK, data);
        finish();
    }
}
