/*
 * Registers five actions with the MaProvider base under string keys and reports this provider's
 * name, so callers can reach each action by its key.
 */
package com.welletix.provider;

import cn.daltevik.wentang.UpdateCommonParamsFromNativeAction;

import com.welletix.action.AlarmAction;
import com.welletix.action.IntentUtilAction;
import com.welletix.action.LoginAction;
import com.welletix.action.RedPointAction;
import com.spinytech.macore.MaProvider;

public class AppMainProvider extends MaProvider {
    public static final String NAME = "MainProvider";

    /**
     * Keys are exact strings; the last one starts with a lowercase letter, unlike the others.
     */
    public AppMainProvider() {
        registerAction("LoginAction", new LoginAction());
        registerAction("RedPointAction", new RedPointAction());
        registerAction("AlarmAction", new AlarmAction());
        registerAction("IntentUtilAction", new IntentUtilAction());
        registerAction("updateCommonParamsFromNativeAction", new UpdateCommonParamsFromNativeAction());
    }

    @Override
    protected String getName() {
        return NAME;
    }
}
