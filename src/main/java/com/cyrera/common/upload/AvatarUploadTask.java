/*
 * Uploads one picture file off the main thread through FileImageUpload, with forBiz as the upload
 * type, and reads the stored URL from the JSON reply. position and forBiz go back to the callback
 * unchanged, so the caller can tell which item and picture the answer is for.
 */
package com.cyrera.common.upload;

import android.os.AsyncTask;

import com.cyrera.common.manager.RequestManager;
import com.cyrera.common.util.FileImageUpload;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads the picture for a buddy's space (forBiz 1 background, 2 avatar) and tells the callback the stored
 * picture's path, or null when the upload failed.
 */
public class AvatarUploadTask extends AsyncTask<File, Integer, String> {
    public interface UploadCallback {
        void onImageChanged(int position, int forBiz, String picUrl);
    }

    private final int position;
    private final int forBiz;
    private final UploadCallback callback;

    public AvatarUploadTask(int position, int forBiz, UploadCallback callback) {
        this.position = position;
        this.forBiz = forBiz;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(File... files) {
        // A missing or absent file is answered with null without any network call.
        if (files.length == 0 || files[0] == null || !files[0].exists()) {
            return null;
        }
        String json = FileImageUpload.upLoadImageDynamic(forBiz, files[0], RequestManager.getUrl("upload"));
        if (json == null) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(json);
            // Only a reply with ok true yields a URL; a missing url or an unparsable reply also
            // yields null.
            return result.optBoolean("ok") ? result.optString("url", null) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on the main thread, with null for every failure case above.
     */
    @Override
    protected void onPostExecute(String picUrl) {
        if (callback != null) {
            callback.onImageChanged(position, forBiz, picUrl);
        }
    }
}
