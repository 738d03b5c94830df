/*
 * Serves the "getImage" action by target name. "getImageFile" and "getBitmap" each read a
 * GetImageModel from the request and set the matching ImageLoadManager value as the result. The
 * value is built from the model's context, url, width and height.
 */
package com.welletix.jkysopenframework.action;

import android.content.Context;

import com.welletix.jkysbase.model.BaseJkysMaAction;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.open.model.GetImageModel;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class GetImageAction extends BaseJkysMaAction{
    @Override
    protected MaActionResult doWithTarget(Context context, String targetName, RouterRequest request, MaActionResult.Builder resultBuilder) {
        // targetName must be non-null here, because equals is called on it.
        if(targetName.equals("getImageFile")){
            GetImageModel model = (GetImageModel) request.getRequestObject();
            resultBuilder.result(ImageLoadManager.getImageFile(model.getContext(), model.getUrl(), model.getWidth(), model.getHeight()));
        }else if(targetName.equals("getBitmap")){
            GetImageModel model = (GetImageModel) request.getRequestObject();
            resultBuilder.result(ImageLoadManager.getBitmap(model.getContext(), model.getUrl(), model.getWidth(), model.getHeight()));
        }

        // Any other target name reaches this line with the builder unchanged, so no result is set.
        return resultBuilder.build();
    }

    @Override
    public String getName() {
        return "getImage";
    }
}
