/*
 * Lets the user edit a note passed in the REMARK extra, showing a live character count as "n/50".
 * Every way out returns the current text under REMARK with result code RESULT_REMARK and closes
 * the screen.
 */
package com.dorsafen.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;

import java.io.Serializable;

/**
 * App便签Activity类
 */
public class AddRemarkActivity extends BaseSetMainContentViewActivity implements GWResponseListener {

    TextView btnSave;
    EditText etText;
    TextView tvTextlen;
    private long sid;
    public static final String REMARK = "remark";
    /**
     * Result code the caller checks in onActivityResult; it is a mutable static, not a constant.
     */
    public static int RESULT_REMARK = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_add_remark);
        etText = (EditText) this.findViewById(R.id.et_text);
        tvTextlen = (TextView) this.findViewById(R.id.tv_textlen);
        btnSave = (TextView) this.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        setTitle("添加备注");

        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is displayed; e.g. typing "hello" shows 5/50, and input is not
                // cut at 50 here.
                tvTextlen.setText(s.toString().length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        String remarkStr = getIntent().getStringExtra(REMARK);
        etText.setText(remarkStr);
        // Defaults to 0 when the launching intent has no "sid" extra.
        sid = getIntent().getLongExtra("sid", 0);
    }

    @Override
    public void successResult(Serializable baseData, String urlPath, int requestCode, int errorCode) {
        hideLoadDialog();
        Intent intent = new Intent();
        intent.putExtra(REMARK, etText.getText().toString());
        setResult(RESULT_REMARK, intent);
        finish();
    }

    @Override
    public void errorResult(Serializable baseData, String urlPath, int requestCode, int errorCode) {
        // Even on a failed request the edited text is handed back, the same as on success, but the
        // load dialog is not hidden here.
        Intent intent = new Intent();
        intent.putExtra(REMARK, etText.getText().toString());
        setResult(RESULT_REMARK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. Then any click routed here, such as btnSave
        // registered above, returns the text and finishes.
        super.onClick(v);
        Intent intent = new Intent();
        intent.putExtra(REMARK, etText.getText().toString());
        setResult(RESULT_REMARK, intent);
        finish();
    }
}
