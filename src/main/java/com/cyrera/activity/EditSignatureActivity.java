/*
 * Shows the current signature from the intent, and on save sends the trimmed text to the server as
 * the "signature" field. Only a confirmed save returns the text to the caller with RESULT_OK and
 * closes; a failure shows a toast and keeps the screen open for another try.
 */
package com.cyrera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyrera.common.manager.ApiManager;
import com.cyrera.common.manager.RequestManager;
import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.welletix.jkysbase.ZernToast;

import cn.daltevik.wentang.R;

/**
 * Edits the user's signature (extra "signature"); once the server has it, the screen returns it in the
 * "signature" extra.
 */
public class EditSignatureActivity extends SocialBaseActivity {
    private EditText signatureEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_edit_signature);
        setActionBarTitle("个性签名");
        signatureEdit = (EditText) findViewById(R.id.signature);
        String signature = getIntent().getStringExtra("signature");
        // Without the extra the field stays empty.
        if (signature != null) {
            signatureEdit.setText(signature);
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before sending, so spaces around the text aren't saved; an empty text is
                // sent as it is.
                final String text = signatureEdit.getText().toString().trim();
                ApiManager.updateUserInfo(new RequestManager.RequestListener<NetWorkResult>() {
                    @Override
                    public void processResult(int requestCode, int resultCode, NetWorkResult data) {
                        if (resultCode == 0 && "0000".equals(data.getReturnCode())) {
                            // The returned text is the one that was sent, not one read back from
                            // the server.
                            setResult(RESULT_OK, new Intent().putExtra("signature", text));
                            finish();
                        } else {
                            ZernToast.showToast(EditSignatureActivity.this, "保存失败");
                        }
                    }
                }, 0, EditSignatureActivity.this, "signature", text);
            }
        });
    }
}
