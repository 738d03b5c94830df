/*
 * Router action that reads or writes the uid, token and old token held by UserLoginInfoManage,
 * selected by the "do" entry of the request data. Setters return an empty result, getters put the
 * value into the result, and unknown names fall through to an error message.
 */
package com.welletix.user_info_library.action;

import android.content.Context;

import com.welletix.jkysbase.JkysLog;
import com.welletix.user_info_library.UserLoginInfoManage;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import java.util.HashMap;

public class UidTokenAction implements MaAction {

    public UidTokenAction() {

    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        HashMap<String, String> data = request.getData();
        // A missing "do" entry makes the switch throw a NullPointerException.
        String doName = data.get("do");
        switch (doName) {
            case "setUid":
                try {
                    // A missing or non-numeric "uid", for example "abc" or null, throws
                    // NumberFormatException, which is printed while the stored uid stays as it
                    // was. The case still returns an empty success result. "0" parses and is then
                    // stored as -1000.
                    UserLoginInfoManage.getInstance().setUid(Long.parseLong(data.get("uid")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return new MaActionResult.Builder()
                        .build();
            case "setToken":
                try {
                    // A null or empty "token" value is stored as "anonymous" by the manager.
                    UserLoginInfoManage.getInstance().setToken(data.get("token"));
                    return new MaActionResult.Builder()
                            .build();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The break is reached only if the try block throws, and that case then gets the
                // unsupported-parameter result.
                break;
            case "getUid":
                try {
                    // The uid goes back to the caller as a long.
                    long uid = UserLoginInfoManage.getInstance().getUid();
                    return new MaActionResult.Builder()
                            .result(uid)
                            .build();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "getToken":
                try {
                    // Returns null if no token has been set since the process started.
                    String token = UserLoginInfoManage.getInstance().getToken();
                    return new MaActionResult.Builder()
                            .result(token)
                            .build();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "setOldToken":
                try {
                    // Stored in the manager and persisted under the preference key "token".
                    UserLoginInfoManage.getInstance().setOldToken(data.get("oldToken"));
                    return new MaActionResult.Builder()
                            .build();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "getOldToken":
                try {
                    String oldToken = UserLoginInfoManage.getInstance().getOldToken();
                    return new MaActionResult.Builder()
                            .result(oldToken)
                            .build();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Reached for unknown "do" values, and by any case except setUid whose try block ends in
        // the catch.
        JkysLog.e("error", "UidTokenAction 传入非法");
        return new MaActionResult.Builder()
                .msg("不支持的 do 参数")
                .build();
    }

    @Override
    public String getName() {
        return "uidTokenAction";
    }
}
