/*
 * Provides a shared base for screens that shows toasts and task tips, keeps one loading dialog,
 * and turns failed business responses into user messages. The dialog is created on the UI thread
 * the first time it is shown and then reused. showLoading opens it through showLoadDialog. The
 * network callbacks, hideLoading, showResponseErrorToast and onDestroy all close it. Subclasses
 * that override these methods should call super so the dialog still closes.
 */
package com.welletix.jkyswidgetactivity.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welletix.activity.CommonTopActivity;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;
import com.welletix.jkyswidget.CustomProgressDialog;
import com.welletix.jkyswidget.R;
import com.welletix.jkyswidget.TaskToast;
import com.welletix.model.ActionBase;

import java.io.Serializable;

public abstract class BaseActivity extends CommonTopActivity implements GWResponseListener {

    /**
     * The single loading dialog for this screen. It is null until the first showLoadDialog call
     * and set back to null in onDestroy.
     */
    private CustomProgressDialog mdialog;
    /**
     * Static, so every activity shares one Gson instance.
     */
    public static Gson GSON = new Gson();

    /**
     * Built on the first showTaskTip call and reused after that.
     */
    private TaskToast taskDialogView;

    public void Toast(String msg) {
        ZernToast.showToast(context, msg);
    }

    /**
     * Both callbacks only close the loading dialog. Subclasses handle the payload and call super.
     */
    @Override
    public void successResult(Serializable obj, String result, int action, int which) {
        hideLoadDialog();
    }

    @Override
    public void errorResult(Serializable obj, String result, int action, int which) {
        hideLoadDialog();
    }


    /**
     * The visibility check runs on the calling thread, but dismiss is posted to the UI thread, so
     * worker threads can call this. A failure in dismiss is only printed.
     */
    public void hideLoadDialog() {
        if (mdialog != null && mdialog.isShowing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mdialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
    }

    /**
     * Keeps the parent's loading behaviour and also closes this class's dialog.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        hideLoadDialog();
    }

    protected boolean isDialogShowing() {
        if (mdialog != null && mdialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Dismisses and drops the dialog before the parent's teardown. Any error is printed rather
     * than thrown, so super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {
        JkysLog.e("onDestroy", toString() + "");
        try {
            if (null != mdialog && mdialog.isShowing()) {
                mdialog.dismiss();
            }
            mdialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * On the UI thread, the first call builds the dialog. Later calls cancel the existing dialog
     * and show it again, so repeated calls keep one visible dialog instead of stacking new ones.
     */
    public void showLoadDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == mdialog) {
                        mdialog = CustomProgressDialog.creatDialog(BaseActivity.this, R.style.ImageloadingDialogStyle);
                    } else {
                        mdialog.cancel();
                    }
                    mdialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showLoading() {
        super.showLoading();
        showLoadDialog();
    }

    /**
     * Always closes the dialog. When the NET_CHECK_SHOW setting is null or empty, it returns
     * without showing a toast.
     */
    public void showResponseErrorToast(ActionBase base) {
        hideLoadDialog();
        // 这个配置项是用来控制业务中断提示是否要给用户显示, 如果没有配置或者为空, 则都不显示
        String NET_CHECK_SHOW = CommonProxyImpl.getCommonProxy().getConst_NET_CHECK_SHOW();
        if (TextUtils.isEmpty(NET_CHECK_SHOW)) {
            return;
        }

        // A null response falls back to the generic network error text.
        String msg = base == null ? getString(R.string.network_error) : base.getMessage();
        // A message containing the word for "expired" means the session has ended. Unless the
        // current context's class name contains LoginActivity, the login screen is opened and the
        // message is replaced by one saying the account was signed in on another device. The name
        // check keeps the login screen from opening itself again.
        if (msg != null && msg.contains("过期") && !context.getClass().getName().contains("LoginActivity")) {
            CommonProxyImpl.getCommonProxy().showLoginActivity(this);
            msg = "您的账号在另一台设备上登录，您被迫下线";
        }

        // A blank message also falls back to the generic network error text.
        Toast(TextUtils.isEmpty(msg) ? getString(R.string.network_error) : msg);
    }

    public void showTaskTip(String msg) {
        if (taskDialogView == null) {
            taskDialogView = new TaskToast(this);
        }
        taskDialogView.show(msg);
    }
}
