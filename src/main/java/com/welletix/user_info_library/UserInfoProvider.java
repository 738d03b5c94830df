/*
 * Router provider grouping the four user-info actions under the name "userinfo".
 */
package com.welletix.user_info_library;

import com.welletix.user_info_library.action.LoginInOutAction;
import com.welletix.user_info_library.action.UidTokenAction;
import com.welletix.user_info_library.action.UserInfoAction;
import com.welletix.user_info_library.action.UserInfoNetAction;
import com.spinytech.macore.MaProvider;

public class UserInfoProvider extends MaProvider{

    public UserInfoProvider() {
        // Each registration key equals that action's getName value, and a request's action name
        // must match one of these keys exactly, including case.
        registerAction("uidTokenAction", new UidTokenAction());
        registerAction("loginInOutAction", new LoginInOutAction());
        registerAction("UserInfoAction", new UserInfoAction());
        registerAction("UserInfoNetAction", new UserInfoNetAction());
    }

    @Override
    protected String getName() {
        return "userinfo";
    }
}
