package com.welletix.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.activity.main.NewMainTabActivity;
import com.welletix.area_patient.area_login.LoginActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.model.SampleUserData;
import com.welletix.patient.network.PTApiManager;

import java.io.Serializable;

/**
 * Picks the main screen: the new home page (NewMainTabActivity) for users the server puts in its sample, else the
 * older one (MainActivity_pt_new); with no user yet, the login screen.
 */
public class MainSelector {
    private static final String KEY_NEW_MAIN = "is_new_main_version";

    public static boolean isNeedNewMain() {
        Object o = SpUtil.getSP(BaseCommonUtil.context, KEY_NEW_MAIN, false);
        return o instanceof Boolean && (Boolean) o;
    }

    /** Asks the server whether this user gets the new home page, keeps the answer, and offers the switch if asked. */
    public static void isSampleUserFromNetwork(Context context, final boolean showDialog) {
        PTApiManager.is_new_version(new GWResponseListener() {
            @Override
            public void successResult(Serializable o, String requestName, int requestCode, int code) {
                if (o instanceof SampleUserData) {
                    SpUtil.inputSP(BaseCommonUtil.context, KEY_NEW_MAIN, ((SampleUserData) o).isNewVersion());
                    if (showDialog) {
                        showSwitchMainPageDialogIfNeed();
                    }
                }
            }

            @Override
            public void errorResult(Serializable o, String requestName, int requestCode, int code) {
            }
        });
    }

    public static Intent getMainIntent(Context context) {
        if (BaseCommonUtil.getUid() == 0) {
            return new Intent(context, LoginActivity.class);
        }
        return new Intent(context, isNeedNewMain() ? NewMainTabActivity.class : MainActivity_pt_new.class);
    }

    public static void startMainActivity(Activity activity) {
        activity.startActivity(getMainIntent(activity));
    }

    /** After login: on to the main screen from whatever screen is on top. */
    public static void gotoTargetActivity() {
        Activity top = BaseTopActivity.getTopActivity();
        if (top != null) {
            startMainActivity(top);
        }
    }

    /** When the main screen on top is not the one the kept answer picks, offers to open the other one. */
    public static void showSwitchMainPageDialogIfNeed() {
        final Activity top = BaseTopActivity.getTopActivity();
        if (top == null || top.isFinishing()) {
            return;
        }
        boolean onNew = top instanceof NewMainTabActivity;
        boolean onOld = top instanceof MainActivity_pt_new;
        if ((onNew || onOld) && onNew != isNeedNewMain()) {
            new AlertDialog.Builder(top).setMessage("首页已更新，是否切换？")
                    .setPositiveButton("切换", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startMainActivity(top);
                            top.finish();
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
    }
}
