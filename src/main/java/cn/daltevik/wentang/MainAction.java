/*
 * Router action for the cn.daltevik.wentang process, named "main". It tells the router that it
 * runs synchronously, and its invoke returns null as its result.
 */
package cn.daltevik.wentang;

import android.content.Context;

import com.linked.annotion.Action;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

@Action(processName = "cn.daltevik.wentang", providerName = "main")
public class MainAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest routerRequest) {
        return null;
    }

    @Override
    public boolean isAsync(Context context, RouterRequest routerRequest) {
        return false;
    }

    @Override
    public String getName() {
        // This is the same name as the key MainProvider registers the action under.
        return "main";
    }
}
