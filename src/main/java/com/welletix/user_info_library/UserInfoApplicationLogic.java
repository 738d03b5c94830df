/*
 * Application-start hook that makes the user-info actions reachable through the local router.
 */
package com.welletix.user_info_library;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

public class UserInfoApplicationLogic extends BaseApplicationLogic {
    @Override
    public void onCreate() {
        super.onCreate();

        // The key "userinfo" matches UserInfoProvider.getName, so routed requests using that
        // provider name reach these actions.
        LocalRouter.getInstance(mApplication).registerProvider("userinfo", new UserInfoProvider());
    }
}
