/*
 * Holds the inputs for showing a drawable resource in a view: a context, the resource id and the
 * target ImageView. There are only getters and setters.
 */
package com.welletix.open.model;

import android.content.Context;
import android.widget.ImageView;

/**
 * A drawable resource to show in a view ("loadImageFromDrawable").
 */
public class LoadImageFromDrawableModel {
    private Context context;
    private int imageId;
    /**
     * Held as a strong reference, unlike LoadImageModel and ClearImageModel, which keep the view
     * in a WeakReference. A stored model keeps this view alive.
     */
    private ImageView iv;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }
}
