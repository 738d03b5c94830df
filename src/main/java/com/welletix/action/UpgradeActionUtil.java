package com.welletix.action;

import android.app.Activity;
import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.upgrade.listener.UpgradeCallback;
import com.welletix.upgrade.model.CheckUpgradeReq;
import com.welletix.upgrade.model.UpgradeInitReq;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;

/**
 * Static entry points for the "upgrade" provider. Every method catches all exceptions and prints
 * them.
 */
public class UpgradeActionUtil {
    private static final String PROVIDER = "upgrade";

    /** Tells the upgrade module where the new apk is downloaded from. */
    public static void upgradeInit(Context applicationContext, String downLoadUrl) {
        try {
            UpgradeInitReq req = new UpgradeInitReq();
            req.setDownLoadUrl(downLoadUrl);
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("upgradeInit")
                            .reqeustObject(req));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the latest version on behalf of the activity; the callback and the
     * dialogs of the given mode (UpgradeConst) follow its answer.
     */
    public static void checkUpgrade(Activity activity, UpgradeCallback upgradeCallback, int mode, boolean isFirstCheck) {
        try {
            CheckUpgradeReq req = new CheckUpgradeReq();
            req.setActivity(activity);
            req.setUpgradeCallback(upgradeCallback);
            req.setMode(mode);
            req.setFirstCheckUpata(isFirstCheck);
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(activity, RouterRequestUtil.obtain(activity)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("checkUpgrade")
                            .reqeustObject(req));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
