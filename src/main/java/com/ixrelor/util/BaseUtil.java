/*
 * Static Android UI helpers: a centred toast built from a custom layout, a text watcher that
 * enables a button only once an input reaches a minimum length, and three walks over the shared
 * activity list `BaseTopActivity.sActivities`. The walks finish every activity, finish every
 * activity except those whose class name contains "MainActivity_pt_new", or report whether such an
 * activity exists. All three read the list from its last index down to index 0, so the newest
 * entries are visited first.
 */
package com.ixrelor.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.bassclass.BaseTopActivity;

import java.util.List;

public class BaseUtil {
    /**
     * toast
     */
    public static void Toast(String str, Context context){
        Context context1 = context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(context1);
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // any parent view.
        View toastRoot = inflater.inflate(R.layout.common_toast_layout, null);
        Toast toast = new Toast(context1);
        toast.setView(toastRoot);
        TextView tv = (TextView) toastRoot.findViewById(R.id.toast_text);
        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
        tv.setLayoutParams(layoutParams);
        // Prefixing with "" turns a null `str` into the visible text "null" instead of passing
        // null to `setText`.
        tv.setText(""+str);
        // Centred on screen with zero x and y offsets.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 输入框与button触发
     *
     * @param context
     * @param bt
     * @param editText
     */
    public static void UpVerifyCodeBt(final Context context, final TextView bt, EditText editText) {
        // Uses a threshold of 4, so the button unlocks at the fourth character.
        UpVerifyCodeBtV(context,bt,editText,4);
    }
    /**
     * 输入框与button触发
     *
     * @param context
     * @param bt
     * @param vertificationCode
     */
    public static void UpVerifyCodeBtV(final Context context, final TextView bt, EditText vertificationCode, final int num) {
        // The button starts disabled and is only re-evaluated on text changes, so text already in
        // the field when this is called does not enable it.
        bt.setClickable(false);
        vertificationCode.addTextChangedListener(new TextWatcher() {


            // Holds the latest text seen by the earlier callbacks; `afterTextChanged` tests this
            // rather than its own `Editable` argument.
            CharSequence charSequence;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                charSequence = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                charSequence = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With `num` 6, "12345" (length 5) leaves the button unclickable with the disabled
                // colour, and "123456" makes it clickable and white.
                if (charSequence != null && charSequence.length() >= num) {
                    bt.setClickable(true);
                    bt.setTextColor(context.getApplicationContext().getResources().getColor(com.welletix.action.R.color.white));

                } else {
                    bt.setClickable(false);
                    bt.setTextColor(context.getApplicationContext().getResources().getColor(com.welletix.action.R.color.text_unable));
                }
            }
        });
    }

    /**
     * 关闭所有的Activity
     */
    public static void finishAll() {
        List<Activity> activityList = BaseTopActivity.sActivities;
        int nUpper = activityList.size() - 1;
        // Walking from the end keeps the lower indices valid even if an entry leaves the list
        // while the loop runs.
        for (int i = nUpper; i >= 0; i--) {
            Activity activity = activityList.get(i);
            // For a non-null entry this check always passes; a null entry fails it and is skipped.
            if (activity instanceof Activity) {
                // Activities already finishing are left alone, so `finish` is not requested twice.
                if (!activity.isFinishing()) {
                    activity.finish();
                    // Zero for both animations closes the activity with no exit transition.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }

    }

    /**
     * 除MainActivity_pt_new以外的所有的页面
     */
    public static void finishAllExceptMainActivity() {
        List<Activity> activityList = BaseTopActivity.sActivities;
        int nUpper = activityList.size() - 1;
        for (int i = nUpper; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (activity instanceof Activity) {
                if (!activity.isFinishing()) {
                    String name = activity.getClass().getName();
                    // The match is a substring test on the fully qualified class name, so any
                    // class whose name contains this text is kept open.
                    if (!name.contains("MainActivity_pt_new")) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }

                }
            }
        }

    }

    /**
     * 判断MainActivity_pt_new是否存在
     * @return
     */
    public static boolean isExistedMain(){
        List<Activity> activityList = BaseTopActivity.sActivities;
        int nUpper = activityList.size() - 1;
        for (int i = nUpper; i >= 0; i--) {
            Activity activity = activityList.get(i);
            String name = activity.getClass().getName();
            // Returns on the first match, checking the newest entries first.
            if (name.contains("MainActivity_pt_new")) {
                return true;
            }
        }
        return false;
    }
}
