/*
 * Asks the chat server for a session's user information. getUser posts the app name, the current
 * uid as "userName", the older token and the given session name to the session endpoint through
 * MTServerTalker, which passes the reply, parsed as GetUserPOJO, to the listener.
 */
package com.ixrelor.chat.user;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ixrelor.network.MTHttpParameters;
import com.ixrelor.network.MTServerTalker;
import com.ixrelor.network.OnResponseListener;
import com.ixrelor.util.PatientConst;

public class GetUserAPI {
    protected MTServerTalker mServerTalker;
    protected KeyValueDBService mValueDBService;
    public GetUserAPI(Context context) {
        mServerTalker = MTServerTalker.getInstance();
        mValueDBService = KeyValueDBService.getInstance();
    }

    private String URL_USER = "http://im.example:20001/api/session";
    private static GetUserAPI sInstance;
    public static GetUserAPI getInstance(Context context) {
        // Each call builds a new object and replaces the stored one, so no instance is shared
        // between calls.
        sInstance = new GetUserAPI(context);
        return sInstance;
    }
    /**
     * 获取会话用户信息
     * @param listener
     */
    public void getUser(OnResponseListener listener,String sessionName) {
        MTHttpParameters params = new MTHttpParameters();
        long userName = BaseCommonUtil.getUid();
        // The older token is sent here, not the one from BaseCommonUtil.getToken.
        String usertoken = BaseCommonUtil.getOldToken();
        params.setParameter("appName", PatientConst.APP_NAME);
        params.setParameter("usertoken", usertoken);
        params.setParameter("userName", userName);
        params.setParameter("sessionName", sessionName);
        mServerTalker.executeHttpMethod(listener, null, URL_USER, "POST", params, false, GetUserPOJO.class);
    }

}
