/*
 * Sends a new post on a background thread. Each picture path is uploaded in order, then the post
 * with the returned URLs goes through ApiManager. The caller's sendingDynamic stays in
 * sendingDynamicList until the send ends either way, and is carried in the finishing event so
 * screens can find and swap it.
 */
package com.cyrera.handler;

import android.content.Context;

import com.cyrera.common.manager.ApiManager;
import com.cyrera.common.manager.RequestManager;
import com.cyrera.common.util.FileImageUpload;
import com.cyrera.data.Dynamic;
import com.cyrera.data.PublishDynamicResult;
import com.cyrera.event.PrePublishDynamicEvent;
import com.cyrera.event.PublishDynamicEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a new post: it is shown at once (PrePublishDynamicEvent) and kept in sendingDynamicList; its pictures
 * are uploaded, then the post; PublishDynamicEvent then carries the stored post (null when sending failed) and
 * the one shown while sending.
 */
public class PublishDynamicManager {
    /** The posts being sent; emptied on logout. */
    public static List<Dynamic> sendingDynamicList = new ArrayList<Dynamic>();

    public static void publish(final Context context, final String title, final String content, final List<String> imagePaths,
                               final Dynamic sendingDynamic) {
        // Added and announced before the thread starts, so lists can show the placeholder before
        // any upload.
        sendingDynamicList.add(sendingDynamic);
        EventBus.getDefault().post(new PrePublishDynamicEvent(sendingDynamic));
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> images = new ArrayList<String>();
                // imagePaths must not be null; an empty list sends the post without pictures.
                for (String path : imagePaths) {
                    String url = uploadImage(path);
                    if (url == null) {
                        // The first failed picture ends the whole send: later pictures are not
                        // uploaded and the post is never sent.
                        sendingDynamicList.remove(sendingDynamic);
                        EventBus.getDefault().post(new PublishDynamicEvent(null, sendingDynamic));
                        return;
                    }
                    images.add(url);
                }
                // Request code 0, which this listener does not read.
                ApiManager.publishDynamic(new RequestManager.RequestListener<PublishDynamicResult>() {
                    @Override
                    public void processResult(int requestCode, int resultCode, PublishDynamicResult data) {
                        sendingDynamicList.remove(sendingDynamic);
                        // A failed request and a reply without a stored post both give a null
                        // dynamic.
                        Dynamic dynamic = resultCode == 0 && data != null ? data.getDynamic() : null;
                        EventBus.getDefault().post(new PublishDynamicEvent(dynamic, sendingDynamic));
                    }
                }, 0, context, title, content, images);
            }
        }).start();
    }

    private static String uploadImage(String path) {
        // Always uploads with type 1; any failure to read the reply, including a null one, ends as
        // null.
        String json = FileImageUpload.upLoadImageDynamic(1, new File(path), RequestManager.getUrl("upload"));
        try {
            JSONObject result = new JSONObject(json);
            return result.optBoolean("ok") ? result.optString("url", null) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
