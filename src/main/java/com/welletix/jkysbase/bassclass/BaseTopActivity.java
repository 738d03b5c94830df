package com.welletix.jkysbase.bassclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ZernToast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Root activity of the app: keeps the stack of open screens (for "finish all" and the top
 * screen), the screen's context and the foreground state.
 */
public class BaseTopActivity extends AppCompatActivity {
    /** Open screens, oldest first. */
    public static List<Activity> sActivities = new LinkedList<Activity>();
    private static int sStartedCount;

    public Context context;
    protected boolean isResumed;
    /** A dialog that a web page opened on this screen; closed with the screen. */
    private Dialog dialogForH5;

    public static Activity getTopActivity() {
        synchronized (sActivities) {
            return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
        }
    }

    public static List<Activity> getsActivities() {
        return sActivities;
    }

    public static void finishAll() {
        for (Activity a : snapshot()) {
            a.finish();
        }
    }

    /** Finishes every screen but the main tab screens. */
    public static void finishAllExceptMainActivity() {
        finishAllExcept("MainActivity", "MainTabActivity");
    }

    /** Finishes every screen but the welcome screen. */
    public static void finishAllExceptHelloActivity() {
        finishAllExcept("HelloActivity");
    }

    private static void finishAllExcept(String... simpleNameEnds) {
        for (Activity a : snapshot()) {
            String name = a.getClass().getSimpleName();
            boolean keep = false;
            for (String end : simpleNameEnds) {
                if (name.endsWith(end) || name.contains(end + "_")) {
                    keep = true;
                }
            }
            if (!keep) {
                a.finish();
            }
        }
    }

    private static List<Activity> snapshot() {
        synchronized (sActivities) {
            return new ArrayList<Activity>(sActivities);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (BaseCommonUtil.context == null) {
            BaseCommonUtil.context = getApplicationContext();
        }
        synchronized (sActivities) {
            sActivities.add(this);
        }
        JkysLog.i("BaseTopActivity", "onCreate " + getClass().getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        sStartedCount++;
        BaseCommonUtil.isAppOnForeground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        sStartedCount = Math.max(0, sStartedCount - 1);
        BaseCommonUtil.isAppOnForeground = sStartedCount > 0;
    }

    /** Whether the screen colours the status bar text on MIUI; a screen may turn it off. */
    protected boolean isMIUI = true;
    /** The requests this screen started; they are cancelled when it is destroyed. */
    private final List<io.reactivex.disposables.Disposable> requestDisposes = new ArrayList<>();

    public void addRequestDispose(io.reactivex.disposables.Disposable disposable) {
        if (disposable != null) {
            requestDisposes.add(disposable);
        }
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        for (io.reactivex.disposables.Disposable disposable : requestDisposes) {
            disposable.dispose();
        }
        requestDisposes.clear();
        if (dialogForH5 != null && dialogForH5.isShowing()) {
            dialogForH5.dismiss();
        }
        dialogForH5 = null;
        synchronized (sActivities) {
            sActivities.remove(this);
        }
        super.onDestroy();
    }

    public void setDialogForH5(Dialog dialog) {
        this.dialogForH5 = dialog;
    }

    public Dialog getDialogForH5() {
        return dialogForH5;
    }

    public void showToast(String msg) {
        ZernToast.showToast(this, msg);
    }
}
