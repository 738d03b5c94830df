/*
 * Handles the "loadImage" action by choosing one ImageLoadManager call from a LoadImageModel. The
 * choice rests on three facts. The first is whether the rounding radius is positive or zero. The
 * second is whether ImageRequestOptions are given; convert turns them into Glide RequestOptions.
 * The third is whether the image goes to an ImageView held by a weak reference or to a target.
 * After dispatch it sets the request object and the model's with-param to null and returns code 0
 * success.
 */
package com.welletix.jkysopenframework.action;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.open.model.ImageRequestOptions;
import com.welletix.open.model.LoadImageModel;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public class LoadImageAction implements MaAction {

    /**
     * Starts from the common options for the default icon. A size override is added only when both
     * width and height are positive; for example, width 200 with height 0 adds none.
     */
    private RequestOptions convert(ImageRequestOptions options){
        RequestOptions requestOptions = ImageLoadManager.getCommonOptions(options.getDefaultIcon());
        if(options.getWidth() > 0 && options.getHeight() > 0){
            requestOptions.override(options.getWidth(), options.getHeight());
        }
        return requestOptions;
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        LoadImageModel loadImageModel = (LoadImageModel)request.getRequestObject();

        // Branches are tried in order. A model that matches none still returns success without
        // loading anything, for example a negative radius, or a positive radius with only a
        // target.
        if(loadImageModel.getRoundingRadius() > 0 && loadImageModel.getOptions() == null && loadImageModel.getIvWR() != null){
            if(loadImageModel.getIvWR().get() != null){
                // With a positive radius and no options, only a url is loaded. A model that
                // carries a file loads nothing in this branch.
                if(loadImageModel.getFile() == null){
                    ImageLoadManager.loadImageRounded(loadImageModel.getWithParam(), loadImageModel.getUrl(), loadImageModel.getIvWR(), loadImageModel.getDefaultImg(), loadImageModel.getRoundingRadius());
                }
            }else{
                // A cleared weak reference means the view was collected, so the load is skipped
                // and only an error is logged.
                JkysLog.e("loadimage", "ImageView被回收");
            }
        }else if (loadImageModel.getRoundingRadius() > 0 && loadImageModel.getOptions() != null && loadImageModel.getIvWR() != null){
            if(loadImageModel.getIvWR().get() != null){
                // In the rounded branch with options, the file is never checked and the url is
                // always used.
                RequestOptions requestOptions = convert(loadImageModel.getOptions());
                ImageLoadManager.loadImageRounded(loadImageModel.getWithParam(), loadImageModel.getUrl(), loadImageModel.getIvWR(), requestOptions, loadImageModel.getRoundingRadius());
            }else{
                JkysLog.e("loadimage", "ImageView被回收");
            }
        }else if(loadImageModel.getRoundingRadius() == 0 && loadImageModel.getOptions() == null && loadImageModel.getIvWR() != null){
            // Holding the view in a local keeps a strong reference across the null check and the
            // file load.
            ImageView iv = loadImageModel.getIvWR().get();
            if(iv != null){
                // A file takes priority over the url. The file path passes the view itself, while
                // the url path passes the weak reference.
                if(loadImageModel.getFile() != null){
                    ImageLoadManager.loadImage(loadImageModel.getWithParam(), loadImageModel.getFile(), iv, loadImageModel.getDefaultImg());
                }else{
                    ImageLoadManager.loadImage(loadImageModel.getWithParam(), loadImageModel.getUrl(), loadImageModel.getIvWR(), loadImageModel.getDefaultImg());
                }
            }  else{
                JkysLog.e("loadimage", "ImageView被回收");
            }

        }else if(loadImageModel.getRoundingRadius() == 0 && loadImageModel.getOptions() != null && loadImageModel.getIvWR() != null){
            ImageView iv = loadImageModel.getIvWR().get();
            if(iv != null){
                RequestOptions requestOptions = convert(loadImageModel.getOptions());
                if(loadImageModel.getFile() != null){
                    ImageLoadManager.loadImage(loadImageModel.getWithParam(), loadImageModel.getFile(), iv, requestOptions);
                }else{
                    ImageLoadManager.loadImage(loadImageModel.getWithParam(), loadImageModel.getUrl(), loadImageModel.getIvWR(), requestOptions);
                }
            } else{
                JkysLog.e("loadimage", "ImageView被回收");
            }
        }else if(loadImageModel.getRoundingRadius() == 0 && loadImageModel.getOptions() == null && loadImageModel.getTarget() != null ){
            ImageLoadManager.loadImage(loadImageModel.getWithParam(), loadImageModel.getUrl(), loadImageModel.getTarget(), loadImageModel.getDefaultImg());
        }else if(loadImageModel.getRoundingRadius() == 0 && loadImageModel.getOptions() != null && loadImageModel.getTarget() != null){
            RequestOptions requestOptions = convert(loadImageModel.getOptions());
            ImageLoadManager.loadImage(loadImageModel.getWithParam(), loadImageModel.getUrl(), loadImageModel.getTarget(), requestOptions);
        }
        // Both values are set to null only after dispatch, which has already passed the with-param
        // on.
        request.reqeustObject(null);
        loadImageModel.setWithParam(null);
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
        return "loadImage";
    }
}
