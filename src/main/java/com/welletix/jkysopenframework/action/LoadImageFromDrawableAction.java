/*
 * Handles "loadImageFromDrawable" by passing the model's context, drawable resource id and image
 * view straight to ImageLoadManager.loadFromDrawable. It then returns code 0 success with no
 * result. Unlike the clear and load actions, it neither catches exceptions nor sets the request
 * object to null.
 */
package com.welletix.jkysopenframework.action;

import android.content.Context;

import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.open.model.LoadImageFromDrawableModel;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class LoadImageFromDrawableAction implements MaAction {
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        // The request object must be a LoadImageFromDrawableModel, or the cast throws.
        LoadImageFromDrawableModel loadImageFromDrawableModel = (LoadImageFromDrawableModel)request.getRequestObject();
        ImageLoadManager.loadFromDrawable(loadImageFromDrawableModel.getContext(), loadImageFromDrawableModel.getImageId(), loadImageFromDrawableModel.getIv());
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
        return "loadImageFromDrawable";
    }
}
