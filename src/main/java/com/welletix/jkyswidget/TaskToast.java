/*
 * Shows each message as a centred long toast, cancelling this instance's previous toast first so a
 * new message replaces the old one instead of waiting behind it.
 */
package com.welletix.jkyswidget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows the reward message of a finished task.
 */
public class TaskToast {
    private final Context context;
    private Toast toast;

    public TaskToast(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
