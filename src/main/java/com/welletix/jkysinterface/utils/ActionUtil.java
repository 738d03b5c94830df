package com.welletix.jkysinterface.utils;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysinterface.model.req.ReqBase;

/**
 * The request helpers of the older services: those of {@link com.welletix.jkysnetwork.utils.ActionUtil}
 * and the common fields of a request body.
 */
public class ActionUtil extends com.welletix.jkysnetwork.utils.ActionUtil {

    /** Fills in who sends the request: the client type, the user and the user's token. */
    public static void setCommonRequestBody(ReqBase req) {
        req.setChr(BaseCommonUtil.CHRTYPE);
        req.setUid(String.valueOf(BaseCommonUtil.getUid()));
        req.setToken(BaseCommonUtil.getToken());
    }
}
