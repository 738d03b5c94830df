/*
 * Starts an upgrade check from a CheckUpgradeReq. When the request's activity is a
 * CommonTopActivity, it builds an UpgradeUtil for it and copies over the mode, type and
 * first-check flag. It then calls checkUpgrade with the request's callback and loading flag. The
 * action returns code 0 success whether or not a check was started.
 */
package com.welletix.jkysupgrade.action;

import android.app.Activity;
import android.content.Context;

import com.welletix.activity.CommonTopActivity;
import com.welletix.jkysupgrade.util.UpgradeUtil;
import com.welletix.upgrade.listener.UpgradeCallback;
import com.welletix.upgrade.model.CheckUpgradeReq;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class CheckUpgradeAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        CheckUpgradeReq checkUpgradeReq = (CheckUpgradeReq)request.getRequestObject();
        UpgradeCallback upgradeCallback = checkUpgradeReq.getUpgradeCallback();
        int mode = checkUpgradeReq.getMode();
        Activity activity = checkUpgradeReq.getActivity();

        // A null activity or any other activity type skips the check. In that case the callback is
        // never handed to UpgradeUtil.
        if (activity != null && activity instanceof CommonTopActivity) {
            UpgradeUtil upgradeUtil = new UpgradeUtil((CommonTopActivity)activity);
            upgradeUtil.setMode(mode);
            upgradeUtil.setType(checkUpgradeReq.getType());
            upgradeUtil.setFirstCheckUpata(checkUpgradeReq.isFirstCheckUpata());
            // The setters run first so that checkUpgrade sees this request's mode, type and
            // first-check flag.
            upgradeUtil.checkUpgrade(upgradeCallback,checkUpgradeReq.isShowloading());
        }
        MaActionResult.Builder builder = new MaActionResult.Builder();
        return builder.code(0)
                .msg("success")
                .result(null)
                .build();
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }

    @Override
    public String getName() {
        return "checkUpgrade";
    }
}
