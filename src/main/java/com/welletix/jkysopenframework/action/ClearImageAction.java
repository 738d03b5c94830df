/*
 * Handles the "clearImage" router action. It takes a ClearImageModel from the request and passes
 * the model's with-param, plus the view held by its weak reference, to ImageLoadManager.clear. It
 * then reports success with code 0 and no result.
 */
package com.welletix.jkysopenframework.action;

import android.content.Context;
import android.widget.ImageView;

import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.open.model.ClearImageModel;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class ClearImageAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        ClearImageModel clearImageModel = (ClearImageModel)request.getRequestObject();
        // Any exception is printed and swallowed, including a failed cast or a null model,
        // reference or view. The caller still gets the same success result.
        try {
            ImageLoadManager.clear(clearImageModel.getWithParam(), clearImageModel.getIvWR().get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs only after the clear call, so the model has been fully read before the request
        // object is set to null.
        request.reqeustObject(null);
        MaActionResult.Builder builder = new MaActionResult.Builder();
        return builder.code(0)
                .msg("success")
                .result(null)
                .build();
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }

    @Override
    public String getName() {
        return "clearImage";
    }
}
