/*
 * Lets the user type a custom medication name of at most 30 characters, prefilled from the
 * "editcontent" extra. On the right button, it posts a DefineMedicalEvent on EventBus that carries
 * the caller's "state" value and an entity whose name and chemical name are both the typed text,
 * then closes. The back view closes without posting. onTextChanged cuts any text over the limit
 * back to 30 characters and keeps the cursor inside the new text.
 */
package com.dorsafen.activity.medication;

import com.welletix.medical_service.R;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.result.MedicationListEntity;

import org.greenrobot.eventbus.EventBus;

public class DefineMedicalActivity extends BaseSetMainContentViewActivity implements View.OnClickListener, TextWatcher{
    private EditText contentEt;
    /**
     * The literal 30 in onCreate and in the toast text must change together with this limit.
     */
    private int maxLen = 30;
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_define_medical);
        setTitle("自定义药品");
        getRightView("添加").setOnClickListener(this);
        String content = getIntent().getStringExtra("editcontent");
        // -1 when absent; it is not read here, only passed through to the event's receiver.
        state = getIntent().getIntExtra("state", -1);
        contentEt = (EditText) findViewById(R.id.contentet);
        contentEt.addTextChangedListener(this);
        // Prefilled text longer than the limit is cut, so 35 characters become the first 30, with
        // the cursor at the end. Empty content leaves the field untouched.
        if (content.length() > 30) {
            String newStr = content.substring(0, maxLen);
            contentEt.setText(newStr);
            contentEt.setSelection(newStr.length());
        } else if (content.length() > 0 && content.length() <= 30){
            contentEt.setText(content);
            contentEt.setSelection(content.length());
        }
        getBackView().setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The event is posted before finish, so subscribers get it while this screen is still
        // closing; empty text is posted as it is.
        if (id == R.id.btn_right_tv) {
            MedicationListEntity entity = new MedicationListEntity();
            entity.setName(contentEt.getText().toString());
            entity.setChemicalName(contentEt.getText().toString());
            EventBus.getDefault().post(new DefineMedicalEvent(state,entity));
            BaseCommonUtil.hideKeyBoard(this);
            finish();
        } else if (id == R.id.left_rl) {
            BaseCommonUtil.hideKeyBoard(this);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field's text is read, not s. For example, a paste that makes 33 characters shows the
        // toast and is cut to 30. The setText call fires this method again with 30 characters,
        // which is within the limit, so it stops there.
        Editable editable = contentEt.getText();
        int len = editable.length();
        if (len > maxLen) {
            Toast toast = Toast.makeText(context, "输入的文字不能超出30个字", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, -100);
            toast.show();
            // The cursor end is taken before setText, because setText replaces the text and its
            // selection; afterwards it is clamped to the new length.
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            String newStr = str.substring(0, maxLen);
            contentEt.setText(newStr);
            editable = contentEt.getText();

            // 新字符串的长度
            int newLen = editable.length();
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            // 设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
