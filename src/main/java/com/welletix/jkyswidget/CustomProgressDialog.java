/*
 * Sets up an indeterminate ProgressDialog with a fixed loading message, which a touch outside does
 * not cancel. The one-argument factory passes theme 0, leaving the choice of theme to the dialog's
 * default for the context.
 */
package com.welletix.jkyswidget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog: a spinner and a short text.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        setMessage("加载中...");
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog creatDialog(Context context) {
        return new CustomProgressDialog(context, 0);
    }

    public static CustomProgressDialog creatDialog(Context context, int theme) {
        return new CustomProgressDialog(context, theme);
    }
}
