/*
 * Builds a ProgressDialog with a loading message that a touch outside does not close; create and
 * getInstance each return a new dialog, not a shared one.
 */
package com.ixrelor.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A plain spinner dialog that the touch outside doesn't close.
 */
public class LoadingDialog2 extends ProgressDialog {

    private LoadingDialog2(Context context) {
        super(context);
        setMessage("加载中...");
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog2 create(Context context) {
        return new LoadingDialog2(context);
    }

    public static LoadingDialog2 getInstance(Context context) {
        return create(context);
    }
}
