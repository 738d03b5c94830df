/*
 * Second step of adding a card. It receives the lookup result and the partly filled BankCard from
 * AddBankCardActivity, copies the issuer and type into the card, shows them, and asks for a mobile
 * number. Clicking next requests a verification code for that number through ClientIdRegistry. A
 * successful VerifyCodePOJO sends the number and the completed card on to VerifyNumberActivity.
 */
package com.ixrelor.area_doctor.area_main.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.area_login.ClientIdRegistry;
import com.ixrelor.area_patient.area_login.VerifyCodePOJO;
import com.ixrelor.base.BaseActivity;

/**
 * 填写银行卡信息Activity
 */
public class FillBankCardInfoActivity extends BaseActivity {

    private TextView nameTextView;

    private EditText mobileEditText;

    private Button nextButton;

    private BankCardInfoPOJO.BankCard bankCard;

    private String mobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_fill_bankcard);
        setTitle(getString(R.string.fill_bankcard));

        // 根据卡号识别请求获得
        BankNumberPOJO pojo = (BankNumberPOJO)getIntent().getSerializableExtra("key_number_bankcard");
        // Both extras are expected to be present; the keys must match those written by
        // AddBankCardActivity.
        bankCard = (BankCardInfoPOJO.BankCard)getIntent().getSerializableExtra("key_bankcard");

        bankCard.setIssuer(pojo.getIssuer());
        bankCard.setType(pojo.getType());


        nameTextView = (TextView)findViewById(R.id.tv_name);
        // Issuer and type are joined with no separator between them.
        nameTextView.setText(pojo.getIssuer()+pojo.getType());

        mobileEditText = (EditText)findViewById(R.id.et_mobile);
        nextButton = (Button)findViewById(R.id.btn_next_step);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == nextButton) {
            // Kept in a field because onResponse needs the same number once the asynchronous code
            // request returns.
            mobile = String.valueOf(mobileEditText.getText());
            //手机号码验证
            ClientIdRegistry.getInstance(this).requestVerifyCode(this, mobile);

        }
    }


    @Override
    public void onResponse(Object response, String rid, boolean isCache) {
        super.onResponse(response, rid, isCache);
        if(response instanceof VerifyCodePOJO) {
            VerifyCodePOJO pojo = (VerifyCodePOJO)response;
            if(pojo.isResultSuccess()) {
                Intent intent = new Intent(this, VerifyNumberActivity.class);
                intent.putExtra("phone", mobile);
                // The mobile number is set on the card only after the code request succeeds, just
                // before the card is forwarded under the same key_bankcard key used by the earlier
                // step.
                bankCard.setMobile(mobile);
                intent.putExtra("key_bankcard", bankCard);
                startActivity(intent);
            }
        }
    }
}
