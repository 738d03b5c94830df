/*
 * Uploads the user's avatar as a multipart request on AsyncTask's thread pool, taken from either a
 * Bitmap or the first file of a list. The static uploadAvatar helpers build a task and start it.
 * doInBackground fills the token, uid, action and chr form fields, calls UploadUtil.uploadFiles
 * and reduces its status code to a success flag. onPostExecute then notifies the handler, which
 * gets an empty message with what 0 whatever the outcome, so callers learn only that the attempt
 * ended.
 */
package com.ixrelor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysopenframework.KeyValueDBService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传头像工具
 *
 */

public class UploadAvatarUtil extends AsyncTask<Object, Integer, Boolean> {

    private Bitmap bm;
    private List<File> mFiles;
    private KeyValueDBService dbService;
    /**
     * Each task keeps its own context and handler.
     * The file-list constructor without a handler leaves the handler unset.
     */
    private Context context;
    private Handler handler;
    public static final String UPLOAD_AVATAR = "upload-avatar";

    /**
     * Status from UploadUtil; stays -1 when the task has neither files nor a bitmap.
     */
    int code = -1;

    public UploadAvatarUtil(Context context, Bitmap bm, Handler handler) {
        super();
        this.bm = bm;
        this.dbService = KeyValueDBService.getInstance();
        this.handler = handler;
        this.context = context;
    }

    public UploadAvatarUtil(Context context, List<File> files) {
        super();
        this.mFiles = files;
        this.context = context;
        this.dbService = KeyValueDBService.getInstance();
    }

    public UploadAvatarUtil(Context context, List<File> files, Handler handler) {
        super();
        this.mFiles = files;
        this.context = context;
        this.dbService = KeyValueDBService.getInstance();
        this.handler = handler;
    }

    public static void uploadAvatar(Context context, Handler handler, Bitmap bm) {
        UploadAvatarUtil uploadAvatarUtil = new UploadAvatarUtil(context, bm, handler);
        uploadAvatarUtil.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void uploadAvatar(Context context, Handler handler, String headIconPath) {
        // A null path, such as from a failed download, reports completion at once without starting
        // a task.
        if (headIconPath == null) {
            if (handler != null)
                handler.sendEmptyMessage(0);
            return;
        }
        List<File> fileList = new ArrayList<File>();
        fileList.add(new File(headIconPath));
        UploadAvatarUtil uploadAvatarUtil = new UploadAvatarUtil(context, fileList, handler);
        uploadAvatarUtil.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Boolean doInBackground(Object... arg0) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", BaseCommonUtil.getOldToken());
        params.put("uid", BaseCommonUtil.getUid() + "");
        params.put("action", UPLOAD_AVATAR);
        params.put("chr", PatientConst.CHR);
        Map<String, File> fileMap = new HashMap<String, File>();
        // A file list takes precedence over a bitmap; only its first file is sent, and an empty
        // list throws IndexOutOfBoundsException.
        if (mFiles != null) {

            fileMap.put("avatar", mFiles.get(0));
            code = UploadUtil.uploadFiles("https://apigw.sugar-app.example/api/user/1.0/upload_avatar", params, fileMap);
        } else if (bm != null) {
            code = UploadUtil.uploadFiles("https://apigw.sugar-app.example/api/user/1.0/upload_avatar", params, "avatar", bm);
        }
        // Codes 2000 and 2200 count as success; any other code, including -1, yields false.
        return code == 2000 ?
                true : code == 2200 ?
                true : code == -1 ? false : false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Sent for success and failure alike, since the Boolean result is not passed on.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

}
