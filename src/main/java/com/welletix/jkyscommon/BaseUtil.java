/*
 * Static UI helpers: one ties a verification-code button's clickability and text color to the
 * length of a code input, the other finishes tracked activities except those whose class name
 * contains "MainActivity". The second only reaches activities held in the shared list
 * BaseTopActivity.sActivities.
 */
package com.welletix.jkyscommon;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.welletix.jkysbase.bassclass.BaseTopActivity;

import java.util.List;

public class BaseUtil {


    /**
     * The button starts unclickable and is re-evaluated only when pincode's text changes, so text
     * already present before this call leaves it disabled until the next edit; each call adds
     * another watcher.
     */
    static public void  UpVerifyCodeBtV(final Context ctx , final TextView textView , EditText pincode , final int num){
        textView.setClickable(false);
        pincode.addTextChangedListener(new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.charSequence = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // s:变化后的所有字符
            // start:开始的位置
            // before:被改变的字符数 //修改前字符串中的这一段长度. （可由此可以推算出被删除的字符串，有哪些）
            // count:新增字符数 // 修改后字符串中的这一段的长度。
            this.charSequence = s;
        }

        CharSequence charSequence;
        @Override
        public void afterTextChanged(Editable s) {
            // With num = 6, typing the sixth digit gives length 6 and enables the button in white;
            // deleting one digit disables it again in text_unable color.
            if(charSequence!=null&&charSequence.length()>=num){
                textView.setClickable(true);
                textView.setTextColor(ctx.getApplicationContext().getResources().getColor(com.welletix.jkyswidget.R.color.white));
            }else{
                textView.setClickable(false);
                textView.setTextColor(ctx.getApplicationContext().getResources().getColor(com.welletix.jkyswidget.R.color.text_unable));
            }
        }
    });
}



    public static void finishAllExceptMainActivity(){

        List<Activity> listActivity = BaseTopActivity.sActivities;
        int size = listActivity.size();
        // 倒序遍历，最上面的、最晚加进来的Activity先finish
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = listActivity.get(i);
            if (activity instanceof Activity && !activity.isFinishing()) {
                // The match is a substring test on the fully qualified class name, so any class
                // whose name contains MainActivity is spared; overridePendingTransition(0, 0)
                // drops the closing animation.
                if(!activity.getClass().getName().contains("MainActivity")){
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }

            }
        }
    }



}
