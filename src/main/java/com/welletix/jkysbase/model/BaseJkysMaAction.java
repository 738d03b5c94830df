/*
 * Base for synchronous router actions. invoke builds a success result in advance (code 0, message
 * "success") and reads an optional "do" entry from the request data as the target. It passes both
 * to the subclass's doWithTarget, which returns the final result.
 */
package com.welletix.jkysbase.model;

import android.content.Context;

import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import java.util.HashMap;

public abstract class BaseJkysMaAction implements MaAction {
    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        MaActionResult.Builder builder = new MaActionResult.Builder().code(0).msg("success");
        String target = null;
        HashMap hashMap = request.getData();
        if (null != hashMap && null != hashMap.get("do")) {
            // The target stays null when the data map is missing or has no "do" key. A non-String
            // value here makes the cast throw ClassCastException.
            target = (String)hashMap.get("do");
        }
        return doWithTarget(context, target, request, builder);
    }

    protected abstract MaActionResult doWithTarget(Context context, String target, RouterRequest request, MaActionResult.Builder builder);
}
