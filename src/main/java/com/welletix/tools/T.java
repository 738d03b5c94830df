/*
 * Two toast shortcuts: a reward message in TaskToast's style, and a short system toast built on
 * the application context.
 */
package com.welletix.tools;

import android.content.Context;
import android.widget.Toast;

import com.welletix.jkyswidget.TaskToast;

public class T {
    /** Shows a reward message in the task style. */
    public static void ToastView(Context context, String msg) {
        new TaskToast(context).show(msg);
    }

    public static void ShowToastForShort(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
