/*
 * Shows a question and its reply, taken from the launching Intent's "question" and "reply" extras,
 * under the fixed title.
 */
package com.welletix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;

public class LittleQReplyActivity extends BaseSetMainContentViewActivity {
    TextView textView;
    ImageView xiaoqImageView;

    private String question;
    private String reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_littleq_reply);
        setTitle("糖医小Q");

        Intent intent = getIntent();
        // Either extra is null when the launcher omitted it.
        question = intent.getStringExtra("question");
        reply = intent.getStringExtra("reply");

        TextView questionView = (TextView) findViewById(R.id.question);
        questionView.setText(question);

        TextView replyView = (TextView) findViewById(R.id.reply);
        replyView.setText(reply);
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
