/*
 * Runs one avatar upload off the main thread and then notifies the caller. uploadAvatar builds a
 * task for the picture path and runs it on AsyncTask's thread pool. doInBackground hands the
 * task's fields to the static upload, which posts a multipart form to the gateway and reads the
 * JSON answer. onPostExecute then sends message 0 to the handler. The caller gets the same message
 * 0 on success, on failure and when no path is given, because the Boolean result is never passed
 * on.
 */
package com.welletix.jkyscommon.avatar;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.welletix.action.NetworkActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the user's new avatar picture to the gateway (form field "avatar", with the user, the
 * token, the client type and the action upload-avatar), then sends message 0 to the handler.
 */
public class UploadAvatarUtil extends AsyncTask<Object, Integer, Boolean> {
    public static final String UPLOAD_AVATAR = "upload-avatar";
    private static final String TAG = "UploadAvatarUtil";

    private final Context context;
    private final Handler handler;
    private final File file;
    private final String chr;
    private final String uploadUrl;

    public UploadAvatarUtil(Context context, Handler handler, File file, String chr, String uploadUrl) {
        // The application context is kept so that a task outliving the calling screen does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.file = file;
        this.chr = chr;
        this.uploadUrl = uploadUrl;
    }

    public static void uploadAvatar(Context context, Handler handler, String headIconPath, String chr, String uploadUrl) {
        // With no path no task is started, but the handler still gets message 0, so the caller's
        // wait ends the same way it would after an upload.
        if (headIconPath == null) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        // The thread-pool executor lets several uploads run side by side instead of queueing on
        // AsyncTask's default serial executor.
        new UploadAvatarUtil(context, handler, new File(headIconPath), chr, uploadUrl)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Boolean doInBackground(Object... args) {
        return upload(context, file, chr, uploadUrl);
    }

    /**
     * Sends the file; true when the gateway answers that it was stored.
     */
    static boolean upload(Context context, File file, String chr, String uploadUrl) {
        // A missing file fails at once, without any network call.
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            String base = NetworkActionUtil.getGwBaseUrl(context);
            // Trailing slashes are cut from the base and leading ones from the path, so exactly
            // one slash joins them: base "a/" and path "//b" give "a/b". A null base yields "/"
            // plus the path, and a null uploadUrl throws here, which the catch below turns into
            // false.
            String url = (base == null ? "" : base.replaceAll("/+$", "")) + "/" + uploadUrl.replaceAll("^/+", "");
            // The file part is always labelled image/jpeg, whatever the file really holds.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", String.valueOf(BaseCommonUtil.getToken()))
                    .addFormDataPart("uid", String.valueOf(BaseCommonUtil.getUid()))
                    .addFormDataPart("action", UPLOAD_AVATAR)
                    .addFormDataPart("chr", chr)
                    .addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .build();
            // execute() blocks until the answer arrives, which is allowed because this runs on the
            // background thread; a new client is built for each upload.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute();
            // The finally block closes the response on every path, including the early false and a
            // JSON parse error.
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                JSONObject json = new JSONObject(response.body().string());
                // An explicit "code" wins. Without one, "ok": true counts as 2000 and anything
                // else as -1. So {"ok":true} gives true, {"code":2200} gives true and {} gives
                // false.
                int code = json.optInt("code", json.optBoolean("ok", false) ? 2000 : -1);
                return code == 2000 || code == 2200;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            JkysLog.e(TAG, "upload failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Sent whatever the result, so the handler cannot tell success from failure by this
        // message.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
