/*
 * When the application is created, runs the base logic first and then registers an OpenProvider
 * with the local router under "opensource".
 */
package com.welletix.jkysopenframework;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

public class OpenApplicationLogic extends BaseApplicationLogic{
    @Override
    public void onCreate() {
        super.onCreate();

        LocalRouter.getInstance(mApplication).registerProvider("opensource",new OpenProvider());
    }
}
