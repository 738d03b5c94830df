package com.welletix.jkyswidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner and a short text.
 */
public class CustomProgressDialog extends Dialog {
    private TextView tvMsg;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.addView(new ProgressBar(context));
        tvMsg = new TextView(context);
        tvMsg.setText("加载中...");
        tvMsg.setTextColor(Color.WHITE);
        root.addView(tvMsg);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        }
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog creatDialog(Context context) {
        return new CustomProgressDialog(context, 0);
    }

    public static CustomProgressDialog creatDialog(Context context, int theme) {
        return new CustomProgressDialog(context, theme);
    }

    public CustomProgressDialog setMessage(String msg) {
        tvMsg.setText(msg);
        return this;
    }
}
