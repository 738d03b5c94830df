package com.welletix.tools;

import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;
import com.spinytech.macore.router.RouterRequestUtil;
import com.welletix.jkysbase.BaseCommonUtil;

import java.util.Map;

/**
 * Calls a router action of this app: the provider, the action and what it is to do ("do"). A map
 * among the arguments goes in as the request's data, another argument as its request object.
 */
public class RouterCommonUtil {
    public static MaActionResult getResult(String provider, String action, String doName, Object... args) {
        MaApplication app = MaApplication.getMaApplication();
        RouterRequest request = RouterRequestUtil.obtain(app)
                .domain(BaseCommonUtil.demain)
                .provider(provider)
                .action(action)
                .data("do", doName);
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Map) {
                    for (Object e : ((Map) arg).entrySet()) {
                        Map.Entry entry = (Map.Entry) e;
                        request.data(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                    }
                } else if (request.getRequestObject() == null) {
                    request.reqeustObject(arg);
                }
            }
        }
        return LocalRouter.getInstance(app).route(app, request);
    }
}
