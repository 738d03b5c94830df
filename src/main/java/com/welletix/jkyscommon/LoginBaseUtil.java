/*
 * Handles login state: a uid of -1000 marks a visitor, and login or logout is announced to the
 * userinfo provider through the local router, after which the app message counter is reset.
 */
package com.welletix.jkyscommon;

import com.welletix.jkysbase.BaseCommonUtil;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequestUtil;

/**
 *@desc 系统
 */
public class LoginBaseUtil {

    private static final String USERINFO_PROVIDER = "userinfo";
    private static final String LOGIN_IN_OUT_ACTION = "loginInOutAction";

    //是否是游客状态
    public static boolean checkUidForVisitor(){
        if(BaseCommonUtil.getUid()==-1000){
            return true;
        }else{
            return false;
        }
    }


    public static void setLoginInfo() {

        try {
            // Sends action loginInOutAction with do=setLoginInfo in the BaseCommonUtil.demain
            // domain; routing failures are only printed, so the counter reset below runs whether
            // or not the request went through.
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context, RouterRequestUtil.obtain(BaseCommonUtil.context)
                    .domain(BaseCommonUtil.demain)
                    .provider(USERINFO_PROVIDER)
                    .action(LOGIN_IN_OUT_ACTION)
                    .data("do", "setLoginInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMsgCountUtil.getInstance().resetNum();
    }


    public static void setLogoutInfo() {

        try {
            // Same request as in setLoginInfo with do=setLogoutInfo; only this value tells logout
            // from login.
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context, RouterRequestUtil.obtain(BaseCommonUtil.context)
                    .domain(BaseCommonUtil.demain)
                    .provider(USERINFO_PROVIDER)
                    .action(LOGIN_IN_OUT_ACTION)
                    .data("do", "setLogoutInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMsgCountUtil.getInstance().resetNum();
    }




}
