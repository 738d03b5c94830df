/*
 * On application start, registers an IMProvider with the local router under the name "im" so its
 * actions can be reached by that name.
 */
package com.welletix.jkysim;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

public class IMApplicationLogic extends BaseApplicationLogic {
    @Override
    public void onCreate() {
        super.onCreate();
        LocalRouter.getInstance(mApplication).registerProvider("im", new IMProvider());
    }
}
