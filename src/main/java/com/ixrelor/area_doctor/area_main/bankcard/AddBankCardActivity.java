/*
 * Collects a card holder's name and card number, keeps both in a BankCard held for the activity's
 * lifetime, and sends the number to BankCardRequester for a bank-number lookup. When a successful
 * BankNumberPOJO reaches onResponse, the lookup result and the partly filled card are passed as
 * intent extras to FillBankCardInfoActivity, the next step of the flow.
 */
package com.ixrelor.area_doctor.area_main.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;

/**
 * 添加银行卡Activity
 */
public class AddBankCardActivity extends BaseActivity {

    private EditText nameEditText;
    private EditText cardNumberEditText;

    private Button nextButton;

    /**
     * Created once per activity and filled on every click of the next button, so a later click
     * overwrites the earlier holder and number before the lookup result is forwarded.
     */
    private BankCardInfoPOJO.BankCard bankCard = new BankCardInfoPOJO.BankCard();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_add_bankcard);
        setTitle(getString(R.string.add_bankcard));

        nameEditText = (EditText)findViewById(R.id.et_name);
        cardNumberEditText = (EditText)findViewById(R.id.et_card_number);

        nextButton = (Button)findViewById(R.id.btn_next_step);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == nextButton) {
            String number = String.valueOf(cardNumberEditText.getText());
            String holder = String.valueOf(nameEditText.getText());
            bankCard.setHolder(holder);
            bankCard.setNumber(number);

            // Passing this as the callback is what routes the lookup result back into onResponse
            // below.
            BankCardRequester.getInstance(this).requestBankNumber(this, number);
        }
    }

    @Override
    public void onResponse(Object response, String rid, boolean isCache) {
        super.onResponse(response, rid, isCache);
        // Other response types can arrive here; only a BankNumberPOJO moves the flow on, and an
        // unsuccessful result leaves the user on this screen.
        if(response instanceof BankNumberPOJO) {
            BankNumberPOJO pojo = (BankNumberPOJO)response;
            if(pojo.isResultSuccess()) {
                Intent intent = new Intent(this, FillBankCardInfoActivity.class);
                // These extra keys must match the ones read in FillBankCardInfoActivity.onCreate.
                intent.putExtra("key_number_bankcard", pojo);
                intent.putExtra("key_bankcard", bankCard);
                startActivity(intent);
            }
        }
    }
}
