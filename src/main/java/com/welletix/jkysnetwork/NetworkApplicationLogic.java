package com.welletix.jkysnetwork;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

/**
 * The network module's logic: registers its provider with the router, as the other modules do.
 */
public class NetworkApplicationLogic extends BaseApplicationLogic {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered under "network", the name NetworkProvider.getName() returns.
        LocalRouter.getInstance(mApplication).registerProvider("network", new NetworkProvider());
    }
}
