package cn.daltevik.wentang;

import com.welletix.provider.AppMainProvider;
import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

/**
 * The app module's logic: registers its provider with the router, as the other modules' logics do.
 */
public class MainApplicationLogic extends BaseApplicationLogic {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered under "MainProvider", the name AppMainProvider.getName() returns.
        LocalRouter.getInstance(mApplication).registerProvider(AppMainProvider.NAME, new AppMainProvider());
    }
}
