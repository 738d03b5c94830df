package com.welletix.app_model_library.util;

import com.welletix.app_model_library.ChangeMobilePOJO;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.jkysbase.BaseCommonUtil;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;

/**
 * Hands a login or mobile-change answer to the user-info module ("userinfo" /
 * "loginInOutAction"), which stores the user's id and tokens and makes them current.
 */
public class AppWorkUtil {
    public static void bindUserInfo(LoginPOJO pojo) {
        route("bindUserInfo", pojo);
    }

    public static void bindChangeMobile(ChangeMobilePOJO pojo) {
        route("bindChangeMobileInfo", pojo);
    }

    private static void route(String doName, Object pojo) {
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context,
                    RouterRequestUtil.obtain(BaseCommonUtil.context).domain(BaseCommonUtil.demain)
                            .provider("userinfo").action("loginInOutAction").data("do", doName).reqeustObject(pojo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
