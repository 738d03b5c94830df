/*
 * Hands the download url from an UpgradeInitReq to DownLoadApkUtil's static setter. It returns
 * code 0 success with no result, and isAsync reports false.
 */
package com.welletix.jkysupgrade.action;

import android.content.Context;

import com.welletix.jkysupgrade.util.DownLoadApkUtil;
import com.welletix.upgrade.model.UpgradeInitReq;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class UpgradeInitAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        UpgradeInitReq upgradeInitReq = (UpgradeInitReq)request.getRequestObject();
        String downLoadUrl = upgradeInitReq.getDownLoadUrl();
        // The url is passed on exactly as the request gives it, with no check here for null or
        // empty values.
        DownLoadApkUtil.setDownLoadUrl(downLoadUrl);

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
        return "upgradeInit";
    }
}
