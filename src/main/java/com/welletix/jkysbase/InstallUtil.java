/*
 * Installs an apk whose path was stored beforehand, and on Android O and later first asks for the
 * right to install unknown apps. The state is static and shared: setApkFilePath and
 * setInstallListener are called before installApkCheckIsAndroidO, which either installs at once or
 * requests the permission with REQUEST_INSTALL_PERMISSION. The settings dialog keeps a showing
 * flag set until one of its buttons is pressed. Each outcome goes to the optional listener, as
 * true when the installer was started and as false otherwise.
 */
package com.welletix.jkysbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * Installs a downloaded apk; from Android O on it first asks for the right to install unknown apps.
 */
public class InstallUtil {
    /**
     * Request codes the host activity matches in its permission and activity results; the settings
     * screen returns with REQUEST_INSTALL_SETTINGS.
     */
    public static final int REQUEST_INSTALL_PERMISSION = 223;
    public static final int REQUEST_INSTALL_SETTINGS = 224;
    private static String apkFilePath;
    private static InstallListener installListener;
    private static boolean showingInstallUnknownSource;

    public interface InstallListener {
        void install(boolean isinstall);
    }

    public static void setApkFilePath(String path) {
        apkFilePath = path;
    }

    public static void setInstallListener(InstallListener listener) {
        installListener = listener;
    }

    public static boolean isShowingInstallUnknownSource() {
        return showingInstallUnknownSource;
    }

    public static void installApkCheckIsAndroidO(Context context) {
        installApkCheckIsAndroidO(context, true);
    }

    /**
     * Installs at once when allowed; else asks for the permission (first time) or offers the
     * settings screen (after the user came back from it without allowing).
     */
    public static void installApkCheckIsAndroidO(Context context, boolean requestPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            // Without the flag, or without an Activity to ask from, the failure is reported at
            // once instead.
            if (requestPermission && context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, REQUEST_INSTALL_PERMISSION);
            } else {
                notifyListener(false);
            }
            return;
        }
        installApk(context);
    }

    public static void installApk(Context context) {
        // A null or empty path reports false without starting anything.
        if (TextUtils.isEmpty(apkFilePath)) {
            notifyListener(false);
            return;
        }
        File apk = new File(apkFilePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may be an application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The installer reads the apk through a FileProvider content Uri, so it needs the read
            // grant; a file Uri would throw from Android N on.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, BaseCommonUtil.getFileAuthority(), apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        // True means the installer screen was started, not that the user finished installing.
        notifyListener(true);
    }

    /**
     * Asks the user to allow installing unknown apps, and opens that setting on consent.
     */
    public static void showInstallUnknownSourceAppDialog(final Activity activity) {
        // Set before the dialog shows and cleared by both buttons; the dialog is not cancelable,
        // so back cannot close it while the flag is still set.
        showingInstallUnknownSource = true;
        new AlertDialog.Builder(activity)
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showingInstallUnknownSource = false;
                        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, REQUEST_INSTALL_SETTINGS);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showingInstallUnknownSource = false;
                        notifyListener(false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private static void notifyListener(boolean installed) {
        if (installListener != null) {
            installListener.install(installed);
        }
    }
}
