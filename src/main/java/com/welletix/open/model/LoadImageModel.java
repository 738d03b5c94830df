package com.welletix.open.model;

import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * What the "loadImage" action loads (a url or a file), into what (a view, held weakly, or a
 * target), for whom (withParam: the fragment, activity or context whose life the load follows)
 * and how (a default image or options, and a corner radius).
 */
public class LoadImageModel {
    private Object withParam;
    private String url;
    private File file;
    private int defaultImg;
    private WeakReference<ImageView> ivWR;
    private Target target;
    private ImageRequestOptions options;
    private int roundingRadius;

    public Object getWithParam() {
        return withParam;
    }

    public void setWithParam(Object withParam) {
        this.withParam = withParam;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(int defaultImg) {
        this.defaultImg = defaultImg;
    }

    public WeakReference<ImageView> getIvWR() {
        return ivWR;
    }

    public void setIv(ImageView iv) {
        this.ivWR = iv == null ? null : new WeakReference<>(iv);
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public ImageRequestOptions getOptions() {
        return options;
    }

    public void setOptions(ImageRequestOptions options) {
        this.options = options;
    }

    public int getRoundingRadius() {
        return roundingRadius;
    }

    public void setRoundingRadius(int roundingRadius) {
        this.roundingRadius = roundingRadius;
    }
}
