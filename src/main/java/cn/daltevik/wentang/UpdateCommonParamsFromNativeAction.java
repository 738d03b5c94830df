/*
 * Router action that passes a map of common parameters from native code to CommonParamPlugin. It
 * always answers at once with code 0, message "success" and a null result.
 */
package cn.daltevik.wentang;

import android.content.Context;

import com.welletix.common_param.CommonParamPlugin;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import java.util.Map;

public class UpdateCommonParamsFromNativeAction implements MaAction {
    public static final String NAME = "updateCommonParamsFromNativeAction";

    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The request object must be a Map. Any other type makes this cast throw
        // ClassCastException before a result is built.
        CommonParamPlugin.updateCommonParamsFromNative((Map) request.getRequestObject());

        return new MaActionResult.Builder<>().code(0).msg("success").result(null).build();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }

}
