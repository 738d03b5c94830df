/*
 * After the base onCreate runs, registers an UpgradeProvider under the name "upgrade" with the
 * local router.
 */
package com.welletix.jkysupgrade;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

public class UpgradeApplicationLogic extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalRouter.getInstance(mApplication).registerProvider("upgrade", new UpgradeProvider());
    }
}
