/*
 * Routes key-value operations by target name to the KeyValueDBService singleton. "insert" writes
 * every entry of a string map taken as the request object. "query" returns the stored value for
 * the "key" data field. "delete" removes that key, or calls the no-argument delete when no key is
 * given. Other target names return the builder unchanged.
 */
package com.welletix.jkysopenframework.action;

import android.content.Context;

import com.welletix.jkysbase.model.BaseJkysMaAction;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import java.util.HashMap;

public class KeyValueDBAction extends BaseJkysMaAction {
    @Override
    protected MaActionResult doWithTarget(Context context, String targetName, RouterRequest request, MaActionResult.Builder resultBuilder) {
        if("insert".equals(targetName)){
            // The request object must be a HashMap of strings. Each entry is stored with its own
            // put call in the map's iteration order, and an empty map writes nothing.
            HashMap<String, String> data = (HashMap<String, String>)request.getRequestObject();
            for(HashMap.Entry<String,String> entry : data.entrySet()){
                KeyValueDBService.getInstance().put(entry.getKey(), entry.getValue());
            }
        }else if("query".equals(targetName)){
            // Query and delete read their key from the request data map, not from the request
            // object.
            String key = (String)request.getData().get("key");
            resultBuilder.result(KeyValueDBService.getInstance().find(key));
        }else if("delete".equals(targetName)){
            String key = (String)request.getData().get("key");
            // A missing key, or a null value under "key", selects the no-argument delete instead
            // of a per-key delete.
            if(key == null){
                KeyValueDBService.getInstance().delete();
            }else{
                KeyValueDBService.getInstance().delete(key);
            }
        }
        return resultBuilder.build();
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }

    @Override
    public String getName() {
        return "KeyValueDBAction";
    }
}
