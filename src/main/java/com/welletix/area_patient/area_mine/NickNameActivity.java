/*
 * Edits either a nickname or a real name and returns it to the caller as the activity result.
 * Intent extras pick the mode: "nickname", when present, pre-fills the field and shows the tips
 * view; otherwise "tvname" pre-fills it. An extra "name" equal to "name" switches to name mode,
 * which changes the title and returns the text under "Name" instead of "nickName". A text watcher
 * keeps NickName in step with the trimmed input and toggles the clear icon.
 */
package com.welletix.area_patient.area_mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.daltevik.wentang.R;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;

/**
 * 设置呢称
 *
 */
public class NickNameActivity extends BaseSetMainContentViewActivity implements View.OnClickListener{
    private EditText mEdtNickName;
    private ImageView mClear;
    private CharSequence temp;
    private String NickName;
    /**
     * After onCreate, exactly one of isName and isNickName is true: nickname mode by default, and
     * name mode flips both.
     */
    private boolean isName = false;
    private boolean isNickName = true;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_right_tv:
                // setResult must run before finish for the caller to receive the value; the same
                // finish call after the branches still closes the screen.
                if(isNickName) {
                    Intent intent = new Intent();
                    intent.putExtra("nickName", NickName);
                    setResult(RESULT_OK, intent);
                    finish();
                    isNickName =true;
                }
                if(isName){
                    Intent intent = new Intent();
                    intent.putExtra("Name",NickName);
                    setResult(RESULT_OK, intent);
                    finish();
                    isName =false;
                }
                finish();
                break;
            case R.id.iv_clear:
                mEdtNickName.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_nickname);
        setTitle("昵称");

        getRightView("确定").setOnClickListener(this);

        mEdtNickName = (EditText)findViewById(R.id.edt_nickname);
        mClear = (ImageView)findViewById(R.id.iv_clear);
        mClear.setOnClickListener(this);

        // The key read here is lowercase "nickname", while the result is returned under
        // "nickName".
        String nickName = getIntent().getStringExtra("nickname");
        String nameTV =  getIntent().getStringExtra("tvname");
        if(nickName!=null){
            mEdtNickName.setText(nickName);
            NickName=nickName;
            // The tips view id is taken from a different package's R class.
            findViewById(com.welletix.jkysim.R.id.tips).setVisibility(View.VISIBLE);
            mEdtNickName.setHint("糖友_XXXX");
        }else {
            mEdtNickName.setText(nameTV);
            NickName=nameTV;
            mEdtNickName.setHint("填写真实姓名便于与医生沟通");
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
                // The clear icon is visible only while the field holds text.
                if (temp != null && temp.length() > 0) {
                    mClear.setVisibility(View.VISIBLE);
                }
                if (temp == null || temp.length() == 0) {
                    mClear.setVisibility(View.INVISIBLE);
                }
                // The stored value is trimmed, so "  Tom " returns "Tom". Until the first edit,
                // NickName holds the untrimmed value from the intent.
                NickName = mEdtNickName.getText().toString().trim();
            }
        });
        try{
            // Without a "name" extra, Str is null and equals throws a NullPointerException; the
            // empty catch leaves the screen in nickname mode.
            String Str = getIntent().getStringExtra("name");
            if(Str.equals("name")){
                setTitle("姓名");
                isName = true;
                isNickName = false;
            }
        }catch(Exception e){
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
}
