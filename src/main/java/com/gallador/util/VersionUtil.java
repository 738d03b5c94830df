/*
 * Compares the mall's local version list with a remote one and drives any update through Handler
 * messages. checkVersion gates on the static isUpdateRunning flag and, while isCopying is set,
 * waits ten seconds before getShop matches versions by model code. A newer entry becomes
 * MSG_DOWN_UPDATE, which passes the Version to DownLoadShopModel. MSG_DOWN_SUCCESS starts the
 * unzip, and once MSG_UNZIP_SUCCESS has arrived as often as downloads were started,
 * MSG_UPDATE_OVER goes to the caller's handler. Static helpers read version JSON from the cached
 * version.json if present, else from assets.
 */
package com.gallador.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gallador.model.Version;
import com.gallador.model.VersionConfigPOJO;
import com.ixrelor.App;
import com.ixrelor.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class VersionUtil {
    /**
     * Both flags are static, so every VersionUtil instance and the background threads started
     * below share them.
     */
    public static boolean isUpdateRunning = false;
    public static boolean isCopying = false;
    /**
     * downloadCount counts updates started by getShop and downLoadCountSuccess counts unzip
     * completions; the update is finished when the two are equal.
     */
    private int downLoadCountSuccess = 0;
    private int downloadCount = 0;
    private Context context;
    public String destPath;
    public String cachepath;
    public static final int MSG_COPY_ASSET_TO_CASHE = 0x7;
    public static final int MSG_COPY_ASSET_TO_CASHE_FAIL = 0x8;
    public static final int MSG_COPY_ASSET_TO_CASHE_SUCCESS = 0x9;
    public static final int MSG_DOWN_UPDATE = 0x1;// 下载更新中
    public static final int MSG_UPDATE_OVER = 0x2;// 更新完成
    public static final int MSG_DOWN_ERROR = 0x3;// 下载更新失败
    public static final int MSG_DOWN_SUCCESS = 0x4;// 下载更新成功
    public static final int MSG_UNZIP_SUCCESS = 0x5;// 解压zip完成
    public static final int MSG_COPY_SUCCESS = 0x6;

    public static final int MSG_WRITE_VERSION_SUCCESS = 0xa;// 写版本信息成功
    public static final int MSG_WRITE_VERSION_ERROR = 0xb;// 写版本信息失败
    public static final int MSG_COPY_ASSET_TO_CASHE_SUCCESS2 = 0xd;


    public static final int ZipPackageFileFromAssets = 0xc;// 从assets拷贝zip
    private Handler mHandler;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs VersionUtil; that thread must have one, or construction throws.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_COPY_ASSET_TO_CASHE:
                    // The thread sets isCopying only if it was clear and then just sleeps; the
                    // flag stays set until MSG_COPY_ASSET_TO_CASHE_SUCCESS clears it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCopying) {
                                isCopying = true;
                                try {
                                    Thread.sleep(5000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    break;


                case MSG_COPY_ASSET_TO_CASHE_SUCCESS:
                    isCopying = false;
                    break;
                case MSG_DOWN_UPDATE:
                    // The Version arrives in msg.obj; getShop delivers this case through
                    // dispatchMessage, so it runs on the calling thread rather than on the
                    // handler's Looper.
                    Version version = (Version) msg.obj;
                    Log.i("shop", "下载zip：" + version.getResUrl());
                    DownLoadShopModel downLoadShopModel = new DownLoadShopModel(context, handler,
                            version, CacheUtil.getCachePath(context), false);
                    downLoadShopModel.downloadZip();
                    break;
                // 下载完成
                case MSG_DOWN_SUCCESS:
                    Version version2 = (Version) msg.obj;
                    // UpdateShop receives this same handler along with the Version, so any message
                    // it sends on that handler is handled by this switch.
                    UpdateShop updateShop = new UpdateShop(handler, context, version2);
                    updateShop.unZipFilesToAsset(context);
                    Log.i("shop", "解压zip：" + version2.getResUrl());
                    break;
                case MSG_UNZIP_SUCCESS:
                    // Counts one finished unzip; e.g. with downloadCount 1, the first success
                    // makes 1 == 1, logs the model and version name, sends MSG_UPDATE_OVER to the
                    // outer handler and zeroes both counters.
                    downLoadCountSuccess++;
                    Log.i("shop", "解压zip成功" + downLoadCountSuccess + "--count:" + downloadCount);
                    if (downLoadCountSuccess == downloadCount) {
                        Version v = (Version) msg.obj;
                        LogUtil.addLog(context, "mallUpdate:" + v.getModelName() + "=" + v.getVerName());
                        mHandler.sendEmptyMessage(MSG_UPDATE_OVER);
                        downLoadCountSuccess = 0;
                        downloadCount = 0;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public VersionUtil(Context contextt, Handler mHandler) {
        this.context = contextt;
        this.mHandler = mHandler;
        cachepath = CacheUtil.getCachePath(context);
        destPath = CacheUtil.getDestPath(context);

        // 商城首页文件不存在时发送从assets拷贝zip的消息
        String fileIndexHtml = destPath + "shop/index.html";
        File files = new File(fileIndexHtml);
        if (!files.exists()) {
            handler.sendEmptyMessage(ZipPackageFileFromAssets);
        }

    }

    /**
     * Created lazily by getVersionsFromJson and then reused for every parse.
     */
    public static Gson gson;

    /**
     * get mall version from asset version.json
     *
     * @return
     */
    public static String getMallVersionFromAsset() {
        // Reads the bundled version file through App.context, sized by available(), and decodes it
        // as UTF-8; an IOException gives null after the stream is closed.
        AssetManager am = App.context.getAssets();
        InputStream is = null;
        try {
            is = am.open(UpdateShop.versionPath);
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            return EncodingUtils.getString(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 获取商城版本信息json，缓存中有则优先使用缓存
     *
     * @return
     */
    public static String getMallVersion() {
        String path = CacheUtil.getDestPath(App.context) + "version.json";
        File filee = new File(path);
        // The asset copy is always read first; if the cached version.json exists, its contents
        // replace it, including a null when reading the cache fails.
        String mall = getMallVersionFromAsset();
        if (filee.exists()) {
            mall = getMallVersionFromCache(path);
        }
        Log.d("shop", "getMallVersion:" + mall);
        return mall;

    }

    /**
     * get mall version from cache file
     *
     * @param path
     * @return
     */
    public static String getMallVersionFromCache(String path) {
        String res = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(path);

            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    public static List<Version> getMallVersionList() {
        String mall = getMallVersion();
        return getVersionsFromJson(mall);
    }

    public static List<Version> getVersionsFromJson(String mall) {
        VersionConfigPOJO versionc = null;
        List<Version> versions = null;
        try {
            Log.d("VersionUtil : ", "getVersionsFromJson: " + mall);
            if (gson == null) {
                gson = new GsonBuilder().create();
            }
            // Gson returns null for a null string, and malformed JSON is caught, so both cases
            // return null instead of a list.
            versionc = gson.fromJson(mall, VersionConfigPOJO.class);
            versions = versionc == null ? null : versionc.getVersion();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return versions;
    }

    /**
     * Does nothing while the static isUpdateRunning flag is set; the first caller sets it, so
     * overlapping checks collapse into one.
     */
    public void checkVersion(final List<Version> versions) {
        if (!isUpdateRunning) {
            isUpdateRunning = true;
            // While assets are being copied, the comparison is deferred by ten seconds on a new
            // thread; an interrupt during the wait skips it.
            if (isCopying) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10000);
                            getShop(versions);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            } else {
                getShop(versions);
            }

        }
    }

    private void getShop(final List<Version> versions) {
        List<Version> localVersion = getMallVersionList();
        // Both counters are reset before comparing, so each check starts from zero pending
        // downloads.
        downloadCount = 0;
        downLoadCountSuccess = 0;
        // Nothing happens when the remote list is null or empty, or when no local list could be
        // read.
        if (versions != null && versions.size() > 0 && localVersion != null) {
            for (Version version : versions) {
                for (Version versionLocal : localVersion) {
                    // Entries pair up when the model codes match ignoring case and the remote
                    // entry has a resource URL; e.g. remote SHOP with verCode 5 against local shop
                    // with verCode 3 counts as newer.
                    if (version != null && !TextUtils.isEmpty(version.getResUrl())
                            && version.getModelCode().equalsIgnoreCase(versionLocal.getModelCode())) {
                        if (version.getVerCode() > versionLocal.getVerCode()) {
                            // 更新
                            isUpdateRunning = true;
                            Message msg = new Message();
                            msg.obj = version;
                            msg.what = MSG_DOWN_UPDATE;
                            // Only the first newer entry is dispatched per check, because
                            // downloadCount becomes 1 after it; later newer entries in the same
                            // pass are skipped.
                            if (downloadCount == 0) {
                                downloadCount++;
                                handler.dispatchMessage(msg);
                            }
                        }
                    } else if (version.getModelCode().equalsIgnoreCase(versionLocal.getModelCode())) {

                    }
                }
            }
            if (downloadCount > 0) {
            }
        }
    }


    /**
     * 将一个字符串写入指定文件
     *
     * @param data     要写入的字符串
     * @param fileName 文件名
     */
    public static void writeFile(String data, String fileName, Handler handler) {
        try {
            // Replaces the target: an existing file is deleted, missing parent directories are
            // created, and the string is written in the platform default charset.
            File f = new File(fileName);
            if (f != null && f.exists()) {
                f.delete();
            }
            if (null == f.getParentFile() || !f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            if (f == null || !f.exists()) {
                f.createNewFile();
            }
            FileOutputStream strem = new FileOutputStream(fileName);
            try {
                byte[] buf = data.getBytes();
                strem.write(buf);
            } finally {
                strem.close();
            }
            // The outcome is reported only through the given handler, as MSG_WRITE_VERSION_SUCCESS
            // or MSG_WRITE_VERSION_ERROR; I/O errors are caught and neither returned nor thrown.
            handler.sendEmptyMessage(MSG_WRITE_VERSION_SUCCESS);
        } catch (FileNotFoundException e) {
            handler.sendEmptyMessage(MSG_WRITE_VERSION_ERROR);
            Log.d("TestFile", "File not found.");
        } catch (IOException e) {
            handler.sendEmptyMessage(MSG_WRITE_VERSION_ERROR);
            Log.d("TestFile", "File write error.");
        }
    }
}
