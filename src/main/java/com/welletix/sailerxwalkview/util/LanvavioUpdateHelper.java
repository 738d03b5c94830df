/*
 * Checks and installs a repo's H5 package on a background thread. checkUpdate raises the repo's
 * updating flag, which is a static field of LanvavioActionHandler, and starts update. update reads
 * the remote config, compares its version with the stored one, streams the zip into the repo
 * folder, and then records the new version. On every exit, update hands the flag back to RepoUtils
 * through resetUpdateFlag or updateFail, and CopyAssetWithNotNet does the same after copying the
 * assets. The context that checkUpdate keeps is used by every later step, so CopyAssetWithNotNet
 * does nothing until checkUpdate has run once.
 */
package com.welletix.sailerxwalkview.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.event.CopyAssetOrDownLoadStatus;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the H5 package of each repo ("shop", "community", "internet-drugstore") up to date in
 * the app's files: the repo's config (its url from the app's bridge helper) names the newest
 * version and the zip to fetch; a newer one is unpacked into the repo's folder. Without any
 * installed version the package the app ships (assets/&lt;repo&gt;) is copied instead. Each step
 * is posted as a CopyAssetOrDownLoadStatus.
 */
public class LanvavioUpdateHelper {
    private static final LanvavioUpdateHelper INSTANCE = new LanvavioUpdateHelper();
    /**
     * One client serves both the config request and the zip download; the read timeout limits each
     * wait for data, not the whole download.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    /**
     * Application context from the latest checkUpdate call; it stays null until then, and
     * CopyAssetWithNotNet returns without posting any event while it is null.
     */
    private Context context;

    public static LanvavioUpdateHelper getInstance() {
        return INSTANCE;
    }

    /** The main screen's shop tab: checks the shop's package. */
    public void checkUpdate(Context context) {
        checkUpdate(context, "shop");
    }

    public void checkUpdate(Context context, final String repo) {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        // A repo whose flag is already raised is skipped; "shop" and any repo other than
        // "internet-drugstore" and "community" share one flag, so they block each other.
        if (isUpdating(repo)) {
            return;
        }
        setUpdating(repo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                update(repo);
            }
        }, "lanvavio-update").start();
    }

    /** Installs the package the app ships, when there is no network to fetch one. */
    public void CopyAssetWithNotNet(final String repo) {
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AssetManager assets = context.getAssets();
                    // copyAssets returns false when assets/<repo> lists nothing, and that is
                    // reported as COPY_FAIL without an exception.
                    if (!copyAssets(assets, repo, new File(repoDir(repo)))) {
                        post(CopyAssetOrDownLoadStatus.COPY_FAIL, repo, null);
                    } else {
                        // After a copy, the stored version is the one the proxy helper gives for
                        // the shipped package, not one read from a downloaded config.
                        setVersion(repo, LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().getConfigVersion(repo));
                        post(CopyAssetOrDownLoadStatus.COPY_SUCCESS, repo, null);
                    }
                } catch (Exception e) {
                    JkysLog.e("LanvavioUpdate", repo + " copy failed: " + e);
                    post(CopyAssetOrDownLoadStatus.COPY_FAIL, repo, null);
                } finally {
                    // Runs after success, failure and exceptions alike, so the copy hands back the
                    // repo's flag on every outcome.
                    RepoUtils.getInstance().resetUpdateFlag(repo);
                }
            }
        }, "lanvavio-copy").start();
    }

    private void update(String repo) {
        try {
            String configUrl = LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().checkH5UpDateData(repo);
            JsonObject config;
            // execute blocks until the reply arrives; a failed connection, a non-JSON body or a
            // missing "version" throws and ends in the catch as DOWNLOAD_FAIL.
            Response response = client.newCall(new Request.Builder().url(configUrl).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("config answered " + response.code());
                }
                config = new JsonParser().parse(response.body().string()).getAsJsonObject();
            } finally {
                response.close();
            }
            int version = config.get("version").getAsInt();
            // Only a strictly newer version is downloaded: with 12 stored, a config version of 12
            // stops here, while 13 goes on.
            if (version <= RepoUtils.getInstance().getVersionFromSP(repo, context)) {
                // nothing newer: with none installed yet, the shipped package is copied
                RepoUtils.getInstance().updateFail(repo);
                return;
            }
            post(CopyAssetOrDownLoadStatus.UPDATE_START, repo, null);
            Response zip = client.newCall(new Request.Builder().url(config.get("url").getAsString()).build()).execute();
            try {
                if (!zip.isSuccessful()) {
                    throw new IOException("package answered " + zip.code());
                }
                // The zip is unpacked straight from the response stream; if it breaks off, the
                // files already written stay, but setVersion is skipped and the old version number
                // remains.
                unzip(zip.body().byteStream(), new File(repoDir(repo)));
            } finally {
                zip.close();
            }
            setVersion(repo, version);
            // "community" sets the social version, "internet-drugstore" sets neither, and any
            // other repo sets the shared H5 version.
            if ("community".equals(repo)) {
                LanvavioActionHandler.NEW_SOCIAL_VERSION = version;
            } else if (!"internet-drugstore".equals(repo)) {
                LanvavioActionHandler.NEW_H5FILES_VERSION = version;
            }
            RepoUtils.getInstance().resetUpdateFlag(repo);
            post(CopyAssetOrDownLoadStatus.UPDATE_SUCCESS, repo, null);
        } catch (Exception e) {
            JkysLog.e("LanvavioUpdate", repo + " update failed: " + e);
            post(CopyAssetOrDownLoadStatus.DOWNLOAD_FAIL, repo, null);
            RepoUtils.getInstance().updateFail(repo);
        }
    }

    private String repoDir(String repo) {
        return LanvavioFileUtils.getInstance().getH5FileDirPath(context) + "/" + repo;
    }

    private static boolean isUpdating(String repo) {
        if ("internet-drugstore".equals(repo)) {
            return LanvavioActionHandler.internet_Drug_store_isUpdating;
        } else if ("community".equals(repo)) {
            return LanvavioActionHandler.social_isUpDating;
        }
        return LanvavioActionHandler.isUpDating;
    }

    private static void setUpdating(String repo) {
        if ("internet-drugstore".equals(repo)) {
            LanvavioActionHandler.internet_Drug_store_isUpdating = true;
        } else if ("community".equals(repo)) {
            LanvavioActionHandler.social_isUpDating = true;
        } else {
            LanvavioActionHandler.isUpDating = true;
        }
    }

    /** The installed version, under the keys RepoUtils reads. */
    private void setVersion(String repo, int version) {
        if ("internet-drugstore".equals(repo)) {
            SpUtil.inputSP(context, "KEY_INTERNETDRUGSTORE_VERSION_CODE_ZERN", version);
            LanvavioActionHandler.CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE = version;
        } else if ("community".equals(repo)) {
            SpUtil.inputSP(context, "KEY_SOCIAL_VERSION_CODE_Zern", version);
            LanvavioActionHandler.CURRENT_H5FILES_VERSION_SOCIAL = version;
        } else {
            SpUtil.inputSP(context, "Key_RepoVersionCode_Zern", version);
            LanvavioActionHandler.CURRENT_H5FILES_VERSION = version;
        }
    }

    private static void post(int status, String repo, String msg) {
        EventBus.getDefault().post(new CopyAssetOrDownLoadStatus(status, repo, msg));
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                String dirPath = dir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // Each entry's canonical path must be the folder itself or lie below it: with
                // folder /x/shop, an entry "../evil" resolves to /x/evil and aborts the unpack.
                // Adding the separator stops a sibling such as /x/shop2 from passing the prefix
                // test.
                if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
                    throw new IOException("entry outside the package folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    write(zip, file);
                }
            }
        } finally {
            zip.close();
        }
    }

    /** @return false when the app ships no package for the path */
    private static boolean copyAssets(AssetManager assets, String path, File target) throws IOException {
        // A file and a folder with nothing in it both list as empty here, so both are treated
        // alike.
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            return false;
        }
        target.mkdirs();
        for (String name : names) {
            String child = path + "/" + name;
            String[] grandChildren = assets.list(child);
            // A child with children is copied as a folder by recursion; its return value is not
            // checked, but it is always true because the same listing came back non-empty.
            if (grandChildren != null && grandChildren.length > 0) {
                copyAssets(assets, child, new File(target, name));
            } else {
                InputStream in = assets.open(child);
                try {
                    // a host may list a nested file by its path below path ("file/www.zip")
                    new File(target, name).getParentFile().mkdirs();
                    write(in, new File(target, name));
                } finally {
                    in.close();
                }
            }
        }
        return true;
    }

    private static void write(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            out.close();
        }
    }
}
