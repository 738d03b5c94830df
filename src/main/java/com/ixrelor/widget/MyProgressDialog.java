package com.ixrelor.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog of the older screens: a spinner that can't be cancelled by touching outside.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    public static MyProgressDialog creatDialog(Activity activity) {
        MyProgressDialog dialog = new MyProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
