/*
 * Shows an upgrade dialog from a ShowDialogReq. This happens only when InstallUtil reports no
 * unknown-source install prompt showing and the activity is a CommonTopActivity. Mode 1 shows the
 * check-version dialog with the request's version data, and any other mode shows the new-version
 * dialog. The result is code 0 success either way.
 */
package com.welletix.jkysupgrade.action;

import android.app.Activity;
import android.content.Context;

import com.welletix.activity.CommonTopActivity;
import com.welletix.jkysbase.InstallUtil;
import com.welletix.jkysupgrade.util.UpgradeUtil;
import com.welletix.upgrade.model.ShowDialogReq;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class ShowDiaogAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        ShowDialogReq showDialogReq = (ShowDialogReq)request.getRequestObject();
        int mode = showDialogReq.getMode();
        Activity activity = showDialogReq.getActivity();

        // instanceof is false for a null activity, so a missing activity also skips both dialogs.
        if (!InstallUtil.isShowingInstallUnknownSource() && activity instanceof CommonTopActivity) {
            CommonTopActivity commonTopActivity = (CommonTopActivity)activity;
            UpgradeUtil upgradeUtil = new UpgradeUtil(commonTopActivity);
            // Only the exact value 1 selects the check-version dialog; for example, modes 0 and 2
            // both show the new-version dialog.
            if (mode == 1) {
                upgradeUtil.showCheckVersionDialog(commonTopActivity, showDialogReq.getValidationAppverPOJO());
            } else {
                upgradeUtil.showUpdateNewVersionDialog();
            }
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
        return "showDialog";
    }
}
