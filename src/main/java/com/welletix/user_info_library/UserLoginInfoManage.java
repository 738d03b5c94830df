/*
 * Process-wide holder of the current uid, token and old token, guarding against blank values. Each
 * setter also writes its value to shared preferences, so the values survive a restart, and
 * LoginInOutAction reloads them from there.
 */
package com.welletix.user_info_library;

import android.text.TextUtils;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;

public class UserLoginInfoManage {

    /**
     * Stays 0 until setUid runs; setUid itself never stores 0.
     */
    long uid = 0L;
    private String token;
    private String oldToken;

    /**
     * The holder class delays building the singleton until the first getInstance call, and class
     * loading makes that one-time creation thread-safe.
     */
    private static class Holder {
        private static UserLoginInfoManage SINSTANCE = new UserLoginInfoManage();
    }

    public static UserLoginInfoManage getInstance() {
        return Holder.SINSTANCE;
    }

    /**
     * An empty or null token becomes "anonymous". The token field is persisted under the
     * preference key "newToken", not "token".
     */
    public synchronized void setToken(String token) {
        if (TextUtils.isEmpty(token)) {
            token = "anonymous";
        }
        this.token = token;
        SpUtil.inputSP(BaseCommonUtil.context,"newToken",token);

    }
    public synchronized String getToken() {
        return token;
    }
    public synchronized void setUid(long uid) {
        // Any non-positive uid, for example 0 or -5, is stored as -1000, the same anonymous uid
        // that logout writes.
        if (uid <=0 ) {
            uid = -1000;
        }
        this.uid = uid;
        SpUtil.inputSP(BaseCommonUtil.context,"uid",uid);
    }

    public synchronized long getUid() {
        return uid;
    }

    /**
     * Persisted under the preference key "token", the key LoginInOutAction reads back as the old
     * token. Unlike the other setters it is not synchronized.
     */
    public void setOldToken(String oldToken){
        if (TextUtils.isEmpty(oldToken)) {
            oldToken = "anonymous";
        }
        this.oldToken = oldToken;
        SpUtil.inputSP(BaseCommonUtil.context,"token",oldToken);

    }

    public String getOldToken(){
        return oldToken;
    }

}
