/*
 * Returns, synchronously and with code 0, the HashMap of common query parameters built by
 * ActionUtil.getCommon_CHR_UID_QueryMap. The request's data and object are not read, so every
 * caller gets the same kind of map.
 */
package com.welletix.jkysnetwork.action;

import android.content.Context;

import com.welletix.jkysnetwork.utils.ActionUtil;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import java.util.HashMap;

public class GetCommonQueryMapAction implements MaAction{
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        HashMap<String,String>map = ActionUtil.getCommon_CHR_UID_QueryMap();
        return new MaActionResult.Builder().code(0).msg("success").result(map).build();
    }

    @Override
    public String getName() {
        return "getCommonQueryMap";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
