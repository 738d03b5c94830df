/*
 * Final step of adding a card. It shows the mobile number, runs a 60-second countdown before a new
 * code can be requested, and watches the SMS store to fill in the code automatically. Pressing the
 * finish button sends the BankCard from the intent, together with the entered code, to
 * BankCardRequester.bindBankCard. A successful BindCardPOJO returned to onResponse opens
 * BankCardListActivity. The timer and the SMS observer are created in onCreate and released in
 * onDestroy.
 */
package com.ixrelor.area_doctor.area_main.bankcard;

import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.Const;
import com.ixrelor.widget.LoadingDialog2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证码Activity
 */
public class VerifyNumberActivity extends BaseActivity {
    private TextView getCodeTextView;
    private CodeCountDownTimer countDownTimer;

    private TextView phoneTextView;
    private EditText codeEditText;
    private Button loginButton;
    private SmsObserver smsObserver;

    private String phoneNumber;

    private LoadingDialog2 toast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_login_verify_code);
        setTitle("短信验证码");

        toast = LoadingDialog2.create(context);

        phoneNumber = getIntent().getStringExtra("phone");

        registerSmsObserver();

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setText("完成");
        codeEditText = (EditText) findViewById(R.id.edt_code);
        phoneTextView = (TextView) findViewById(R.id.tv_phone);
        phoneTextView.setText(phoneNumber);

        getCodeTextView = (TextView) findViewById(R.id.tv_get_code);
        getCodeTextView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Counts down sixty seconds in one-second ticks; the get-code text stays unclickable until
        // onFinish runs.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * An inner class so that it can reach getCodeTextView and the activity's resources; onTick
     * disables the text and onFinish enables it again.
     */
    class CodeCountDownTimer extends CountDownTimer {

        int blueColor = getResources().getColor(R.color.blue);

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeTextView.setText("重新获取");
            getCodeTextView.setTextColor(blueColor);
            getCodeTextView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeTextView.setClickable(false);
            // With 42 seconds left, the text reads the retry label, two spaces, then (42).
            SpannableStringBuilder style = new SpannableStringBuilder("重新获取  "
                + "(" + millisUntilFinished / 1000 + ")");
            // 设置字体颜色
            style.setSpan(new ForegroundColorSpan(blueColor), 5, style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            getCodeTextView.setText(style);
        }

    }

    private void registerSmsObserver() {
        smsObserver = new SmsObserver(new Handler());
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    /**
     * Cancelling the timer and unregistering the observer here stops their callbacks from touching
     * views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == loginButton) {

            // The card is read from the intent on each click and carries the holder, number,
            // issuer, type and mobile set by the earlier steps.
            BankCardInfoPOJO.BankCard bankCard = (BankCardInfoPOJO.BankCard)getIntent().getSerializableExtra("key_bankcard");
            BankCardRequester.getInstance(this).bindBankCard(this, bankCard, String.valueOf(codeEditText.getText()));

        }
    }

    class SmsObserver extends ContentObserver {

        public SmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Queries unread messages from Const.SMS_NUMBER, newest first, and the code below
            // reads only the first row.
            Cursor cursor = managedQuery(Uri.parse("content://sms/inbox"),
                new String[] { "_id", "address", "read", "body" },
                " address=? and read=?", new String[] { Const.SMS_NUMBER, "0" },
                "_id desc");
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", 1);
                cursor.moveToNext();
                int smsbodyColumn = cursor.getColumnIndex("body");
                String smsBody = cursor.getString(smsbodyColumn);
                // The extracted code replaces whatever is in the input field; a message with no
                // six-digit run sets the field to empty.
                String code = extractCode(smsBody);
                codeEditText.setText(code);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        }

        private String extractCode(String str) {
            // Matches runs of exactly six digits with no digit on either side; when there are
            // several matches the loop keeps the last, so "123456 then 654321" yields 654321.
            Pattern continuousNumberPattern = Pattern.compile("(?<![0-9])([0-9]{6})(?![0-9])");
            Matcher m = continuousNumberPattern.matcher(str);
            String dynamicPassword = "";
            while (m.find()) {
                dynamicPassword = m.group();
            }
            return dynamicPassword;
        }

    }

    @Override
    public void onResponse(Object response, String rid, boolean isCache) {
        super.onResponse(response, rid, isCache);
        // Only a successful bind leaves this screen; on failure the entered code stays in the
        // field for another try.
        if(response instanceof BindCardPOJO) {
            BindCardPOJO pojo = (BindCardPOJO)response;
            if(pojo.isResultSuccess()) {
                Intent intent = new Intent(this, BankCardListActivity.class);
                startActivity(intent);
            }
        }
    }

}
