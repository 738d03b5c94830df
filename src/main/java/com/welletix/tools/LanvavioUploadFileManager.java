/*
 * start puts each listed path that exists as a file into a map and adds the current uid, token and
 * CHRTYPE. It then sends one multipart POST to the gateway base url through NetworkActionUtil. The
 * reply goes to the listener with the chosen url as the request name and zero codes.
 */
package com.welletix.tools;

import android.content.Context;

import com.welletix.action.NetworkActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.model.UploadMultiFileModel;
import com.welletix.model.OpenCameraCallBackData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Uploads the pictures that a web page asked for (or the user's new avatar) in one request and
 * hands the stored addresses to the listener as {@link OpenCameraCallBackData}.
 */
public class LanvavioUploadFileManager {
    public static final String UPLOAD_URL = "api/file/1.0/upload_image";
    public static final String AVATAR_UPLOAD_URL = "api/user/1.0/upload_avatar";

    private final GWResponseListener listener;
    private final List<String> filePaths;
    private final Context context;
    /**
     * Picks the avatar endpoint instead of the picture endpoint; nothing else about the request
     * changes.
     */
    private final boolean isUploadAvatar;

    public LanvavioUploadFileManager(GWResponseListener listener, List<String> filePaths, Context context) {
        this(listener, filePaths, context, false);
    }

    public LanvavioUploadFileManager(GWResponseListener listener, List<String> filePaths, Context context, boolean isUploadAvatar) {
        this.listener = listener;
        this.filePaths = filePaths;
        // Only the application context is kept, so the manager does not hold the calling screen.
        this.context = context.getApplicationContext();
        this.isUploadAvatar = isUploadAvatar;
    }

    public void start() {
        final String url = isUploadAvatar ? AVATAR_UPLOAD_URL : UPLOAD_URL;
        Map<String, File> fileMap = new HashMap<>();
        if (filePaths != null) {
            for (int i = 0; i < filePaths.size(); i++) {
                File f = new File(filePaths.get(i));
                if (f.exists()) {
                    // Keys follow the list index, so a missing path leaves a gap: with the second
                    // of three files missing, the keys are file0 and file2.
                    fileMap.put("file" + i, f);
                }
            }
        }
        // A null list, or one with no existing file, reports an error at once and sends no
        // request.
        if (fileMap.isEmpty()) {
            listener.errorResult(null, url, 0, 0);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(BaseCommonUtil.getUid()));
        params.put("token", String.valueOf(BaseCommonUtil.getToken()));
        params.put("chr", BaseCommonUtil.CHRTYPE);

        UploadMultiFileModel<OpenCameraCallBackData> model = new UploadMultiFileModel<>();
        model.setBaseUrl(NetworkActionUtil.getGwBaseUrl(context));
        model.setUrl(url);
        model.setMethodType(HttpMethodType.POST);
        model.setExtraParams(params);
        model.setFileMap(fileMap);
        model.settClass(OpenCameraCallBackData.class);
        model.setObserver(new Observer<OpenCameraCallBackData>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(OpenCameraCallBackData data) {
                listener.successResult(data, url, 0, 0);
            }

            @Override
            public void onError(Throwable e) {
                // A failed upload also reports errorResult with a null object, the same as the
                // empty case above.
                listener.errorResult(null, url, 0, 0);
            }

            @Override
            public void onComplete() {
            }
        });
        NetworkActionUtil.uploadMultiFile(context, model);
    }
}
