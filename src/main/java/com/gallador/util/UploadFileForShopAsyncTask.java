/*
 * AsyncTask that uploads one file to the mall resource endpoint and hands the resulting file path
 * to a listener. doInBackground builds the parameters, puts them in the query string and passes
 * them with the file to ImageUploadUtil, then parses the JSON reply. onPostExecute, which
 * AsyncTask runs on the main thread, reduces that reply to a path or null.
 */
package com.gallador.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gallador.model.ResourcePOJO;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 上传商城资源文件AsyncTask
 * 
 */
public class UploadFileForShopAsyncTask extends AsyncTask<File, Integer, ResourcePOJO> {

    /**
     * Not used for the upload; it is only echoed back to the listener so the caller can match the
     * result to its item.
     */
    private int  position;
    private String newToken;
    private String uid;
    public interface UploadFileForShopListener {
        /**
         * @result:null代表失败
         */
        void onUploadFileForShopAsyncResult(int position, String filePath);
    }

    private UploadFileForShopListener listener;

    public UploadFileForShopAsyncTask(int position, String newToken, String uid, UploadFileForShopListener upListener) {
        this.listener = upListener;
        this.position = position;
        this.newToken = newToken;
        this.uid = uid;
    }

    @Override
    protected ResourcePOJO doInBackground(File... args) {
        // Only the first File argument is uploaded, and a null one gives a null result.
        File file = args[0];
        if (file == null) {
            return null;
        }
        Map<String, String> params = getParams();
        String json = ImageUploadUtil.upLoadImage(params, file,
                "file", getUrl(params));

        ResourcePOJO result = null;

        // A null reply or malformed JSON leaves result null, which is reported the same way as a
        // rejected upload.
        if (json != null) {
            try {
                result = new Gson().fromJson(json, ResourcePOJO.class);
            } catch (JsonParseException e) {
                result = null;
            }
        }

        return result;
    }

    private static final String url = "https://api.mall-service.example/jkys-mall/v20/resource";
    private static String getUrl(Map<String, String> mapParams) {
        return url + "?" + getParams2String(mapParams);
    }
    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The token falls back to "anonymous", and version carries the whole mall version JSON,
        // URL-encoded, or an empty string when none is found.
        params.put("token", TextUtils.isEmpty(newToken) ? "anonymous" : newToken);
        params.put("timestamp", new Date().getTime() + "");
        String version = VersionUtil.getMallVersion();
        if (TextUtils.isEmpty(version)) {
            version = "";
        } else {
            version = URLEncoder.encode(version);
        }
        params.put("version", version);
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }
        params.put("uid", uid);
        params.put("type", "prescription");
        return params;
    }
    
    /**
     * Joins entries as key=value pairs separated by &, without encoding them, in HashMap iteration
     * order rather than insertion order; e.g. {uid=7, type=x} may give type=x&uid=7. An empty map
     * gives an empty string.
     */
    private static String getParams2String(Map<String, String> params){
    	if (params == null) {
            return null;
        }
        String paramStr = "";
        Iterator<String> ite = params.keySet().iterator();
        while (ite.hasNext()) {
            String key = ite.next();
            String value = params.get(key);
            paramStr += key + "=" + value + "&";
        }
        if (!TextUtils.isEmpty(paramStr) && paramStr.endsWith("&")) {
        	paramStr = paramStr.substring(0, paramStr.length() -1);
        }

        return paramStr;
    }

    @Override
    protected void onPostExecute(ResourcePOJO res) {
        super.onPostExecute(res);
        if (listener != null) {
            String path = null;
            if (res != null) {
                String code = res.getReturnCode();
                // Only return code "0000" yields a path; otherwise null is passed, which the
                // listener interface defines as failure.
                if ("0000".equals(code)) {
                    path =res.getFilePath();
                }
            }
            listener.onUploadFileForShopAsyncResult(position, path);
        }
    }

}
