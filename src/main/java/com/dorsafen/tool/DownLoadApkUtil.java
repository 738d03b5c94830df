package com.dorsafen.tool;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.InstallUtil;

import java.io.File;

/**
 * The home screen's form of the upgrade download: a listener in int lengths and the URL given at creation.
 * The download itself is com.welletix.jkysupgrade.util.DownLoadApkUtil's; the apk is saved in the app's files.
 */
public class DownLoadApkUtil {
    /** The URL that the upgrade check set last. */
    public static String downLoadUrl = com.welletix.jkysupgrade.util.DownLoadApkUtil.getDownLoadUrl();

    private final DownLoadListener listener;
    private final String url;
    private com.welletix.jkysupgrade.util.DownLoadApkUtil loader;

    public interface DownLoadListener {
        void totalLength(int len);

        void loadProgress(int loadlen);

        void loadSuccess();

        void loadError();

        void loadErrorNoSpare();

        void fileNotFound();
    }

    public DownLoadApkUtil(DownLoadListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    public boolean getLoadingState() {
        return loader != null && loader.getLoadingState();
    }

    public void cancelDownLoad() {
        if (loader != null) {
            loader.cancelDownLoad();
        }
    }

    /** Starts the download into the app's files (BaseCommonUtil.context, set when the app starts). */
    public void downLoadStart() {
        Context context = BaseCommonUtil.context;
        if (url != null) {
            com.welletix.jkysupgrade.util.DownLoadApkUtil.setDownLoadUrl(url);
        }
        loader = new com.welletix.jkysupgrade.util.DownLoadApkUtil(context, new com.welletix.jkysupgrade.util.DownLoadApkUtil.DownLoadListener() {
            @Override
            public void totalLength(long len) {
                listener.totalLength((int) len);
            }

            @Override
            public void loadProgress(long loadlen) {
                listener.loadProgress((int) loadlen);
            }

            @Override
            public void loadSuccess() {
                listener.loadSuccess();
            }

            @Override
            public void loadError() {
                listener.loadError();
            }

            @Override
            public void loadErrorNoSpare() {
                listener.loadErrorNoSpare();
            }

            @Override
            public void fileNotFound() {
                listener.fileNotFound();
            }
        });
        loader.downLoadStart();
    }

    public void installApk(Context context) {
        if (loader != null) {
            File apk = loader.apkFile;
            InstallUtil.setApkFilePath(apk.getPath());
        }
        InstallUtil.installApk(context);
    }
}
