/*
 * Uploads the first file of a list as a multipart request whose fields depend on Const.CHR, then
 * reports the server's code to a Handler from the background thread. With "con" the file goes as
 * "licence" for action upload-id. With "clt" it goes as "pic" for dietary-my-food-add, with title,
 * content and dietaryId from the caller's map. Other CHR values send nothing and count as failure.
 */
package com.ixrelor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixrelor.im.database.KeyValueDBService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传身份证和添加膳食的异步任务。
 */
@SuppressLint("ShowToast")
public class UploadIDUtil extends AsyncTask<Object, Integer, Boolean> {
    public static final String UPLOAD_AVATAR = "upload-id";
    public static final String DIETARYMYFOODADD = "dietary-my-food-add";
    /**
     * Stays -1 unless an upload ran; read only to pick the result message.
     */
    int code = -1;
    private List<File> mFiles;
    private KeyValueDBService dbService;
    public Context context;
    private Handler handler;
    /**
     * Used only in the "clt" branch, where a local map shadows this field, hence this.map.
     */
    private Map<String, String> map;

    public UploadIDUtil(Context context, List<File> files, Handler handler, Map<String, String> map) {
        mFiles = files;
        dbService = KeyValueDBService.getInstance(context);
        this.context = context;
        this.handler = handler;
        this.map = map;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        if (Const.CHR.equals("con")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", dbService.findValue("token"));
            map.put("uid", dbService.findValue("uid"));
            map.put("action", "upload-id");
            map.put("chr", Const.CHR);
            Map<String, File> fileMap = new HashMap<String, File>();
            // The list must hold at least one file; only index 0 is sent.
            fileMap.put("licence", mFiles.get(0));
            code = UploadUtil.uploadFiles("http://api.example:8091", map, fileMap);
        } else if (Const.CHR.equals("clt")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", dbService.findValue("token"));
            map.put("uid", dbService.findValue("uid"));
            map.put("action", "dietary-my-food-add");
            map.put("chr", Const.CHR);
            map.put("title", this.map.get("title"));
            map.put("content", this.map.get("content"));
            map.put("dietaryId", this.map.get("dietaryId"));
            Map<String, File> fileMap = new HashMap<String, File>();
            fileMap.put("pic", mFiles.get(0));
            code = UploadUtil.uploadFiles("http://api.example:8091", map, fileMap);
        }
        // 根据返回码通知结果
        if (code == 2000) {
            if (handler != null) {
                handler.sendEmptyMessage(2000);
            }
            return true;
        } else if (code == 2200) {
            if (handler != null) {
                handler.sendEmptyMessage(2200);
            }
            return true;
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

    }

}
