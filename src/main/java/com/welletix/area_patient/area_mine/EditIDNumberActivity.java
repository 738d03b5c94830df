/*
 * Lets the user edit an ID card number and returns it to the caller. The starting value comes from
 * the ID_NUMBER extra. On confirm, the trimmed text is checked by IdCardVerifyTools; if valid, it
 * is returned under the same key with RESULT_OK and the screen finishes. Otherwise a centered
 * toast appears and the screen stays open. A clear icon empties the field.
 */
package com.welletix.area_patient.area_mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.IdCardVerifyTools;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;

/**
 * 类描述：编辑身份证号
 */
public class EditIDNumberActivity extends BaseSetMainContentViewActivity implements View.OnClickListener {

    /**
     * Key for both the incoming extra and the returned result.
     */
    public static final String ID_NUMBER = "ID_NUMBER";

    private EditText mEdtNickName;
    /**
     * Latest text seen by onTextChanged; afterTextChanged reads it to toggle the clear icon.
     */
    private CharSequence temp;
    private ImageView mClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_edit_idnumber);
        setTitle("身份证号");
        getRightView("确定").setOnClickListener(this);

        mEdtNickName = (EditText)findViewById(R.id.edt_nickname);
        mClear = (ImageView) findViewById(R.id.iv_clear);
        mClear.setOnClickListener(this);
        String idNumber = getIntent().getStringExtra(ID_NUMBER);
        if (!TextUtils.isEmpty(idNumber)){
            // Set before the watcher is attached, so the prefilled text does not change the icon's
            // initial visibility.
            mEdtNickName.setText(idNumber);
        }
        mEdtNickName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shown while text is present; INVISIBLE when empty, which keeps its layout space.
                if (temp != null && temp.length() > 0) {
                    mClear.setVisibility(View.VISIBLE);
                }

                if (temp == null || temp.length() == 0) {
                    mClear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right_tv:
                String idNumber = mEdtNickName.getText().toString().trim();
                boolean result = false;

                // Any exception from the check counts as invalid, so the user gets the toast
                // instead of a crash.
                try {
                    result = IdCardVerifyTools.checkIDNo(idNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(result) {
                    Intent intent = new Intent();
                    intent.putExtra(ID_NUMBER, idNumber);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    ZernToast.showToast(getApplicationContext(), "请输入合法的身份证号", Gravity.CENTER, 0, 0);
                }
                
            
                break;
            case R.id.iv_clear:
                // Clearing fires the watcher, which hides the icon.
                mEdtNickName.setText("");
                break;
    
            default:
                break;
        }

    }
}
