package com.welletix.open.model;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * A view whose pending load "clearImage" cancels, with the owner the load was made for.
 */
public class ClearImageModel {
    private Object withParam;
    private WeakReference<ImageView> ivWR;

    public Object getWithParam() {
        return withParam;
    }

    public void setWithParam(Object withParam) {
        this.withParam = withParam;
    }

    public WeakReference<ImageView> getIvWR() {
        return ivWR;
    }

    public void setIv(ImageView iv) {
        this.ivWR = iv == null ? null : new WeakReference<>(iv);
    }
}
