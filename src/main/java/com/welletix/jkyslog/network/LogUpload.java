package com.welletix.jkyslog.network;

import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyslog.db.LogDBService;
import com.welletix.jkyslog.model.LogInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the stored log records, oldest first, in batches: each batch is posted as a JSON array
 * to the log server's base url and deleted from the database once the server accepts it.
 */
public class LogUpload {
    /** Stored records that start an upload on the next insert. */
    public static final int TRIGGER_LOG_COUNT = 30;
    private static final int BATCH = 100;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static String baseUrl;
    private static LogUpload sInstance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static synchronized LogUpload getInstance() {
        if (sInstance == null) {
            sInstance = new LogUpload();
        }
        return sInstance;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Blocking; runs on the log controller's worker thread. */
    public synchronized void upload() {
        if (baseUrl == null) {
            return;
        }
        List<LogInfo> logs = LogDBService.getInstance().getLogList(BATCH);
        if (logs.isEmpty()) {
            return;
        }
        boolean success = false;
        try {
            Request request = new Request.Builder().url(baseUrl)
                    .post(RequestBody.create(JSON, GsonUtil.getCommonGson().toJson(logs))).build();
            Response response = client.newCall(request).execute();
            try {
                success = response.isSuccessful();
            } finally {
                response.close();
            }
            if (success) {
                LogDBService.getInstance().delete((int) logs.get(0).getId(), (int) logs.get(logs.size() - 1).getId());
            }
        } catch (Exception e) {
            JkysLog.e("LogUpload", "upload failed: " + e);
        }
        if (LogController.logUploadCallback != null) {
            LogController.logUploadCallback.onUploaded(success, logs.size());
        }
    }
}
