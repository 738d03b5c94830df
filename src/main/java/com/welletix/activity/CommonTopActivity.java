/*
 * Base activity that routes runtime-permission results and page lifecycle events into shared
 * handlers. A non-empty permission result first goes to an optional RequestPermissionsResultProxy,
 * and the built-in per-permission handling runs only if no proxy is set or the proxy returns
 * false. super is then called, unless isRequestPermissionsResultProcessed has already sent the
 * call straight to super. The default handling opens the camera for a granted camera request and
 * installs or prompts for the install permission. Any other denied permission gets a toast or a
 * jump dialog. onResume and onPause forward to the SDKCommonProxyImpl proxy when one exists and
 * bracket each visible period with pageStartTime and pageStopTime.
 */
package com.welletix.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.welletix.fragment.BaseTopFragment;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.InstallUtil;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyswidget.TakePhotoDialog;
import com.welletix.proxy.SDKCommonProxyImpl;

/**
 * 用于集成common包sdk接口
 */
public class CommonTopActivity extends BaseTopActivity {

    /**
     * When true, onRequestPermissionsResult skips both the proxy and the default handling and only
     * calls super. Nothing in this class sets it, so subclasses control it.
     */
    protected boolean isRequestPermissionsResultProcessed = false;
    /**
     * Null until a granted camera result with the matching request code stores the path returned
     * by ImageUtil.takePhoto. It is protected so subclasses can read it when the photo result
     * comes back.
     */
    protected String mPhotoPath;
    /**
     * Optional hook that is consulted before the default handling. While it is null, the default
     * handling runs for every non-empty result.
     */
    private RequestPermissionsResultProxy requestPermissionsResultProxy;

    /**
     * Empty here, as is hideLoading; subclasses that show progress override both.
     */
    public void showLoading() {
    }

    public void hideLoading() {
    }

    /**
     * 提供给特定功能的Activity扩展使用
     */
    public BaseTopFragment getLanvavioFragment() {
        // The base version always returns null, so callers must handle a null fragment.
        return null;
    }

    public void setRequestPermissionsResultProxy(RequestPermissionsResultProxy requestPermissionsResultProxy) {
        this.requestPermissionsResultProxy = requestPermissionsResultProxy;
    }

    /**
     * 获取权限检查时的结果回调
     */
    public interface RequestPermissionsResultProxy {
        /**
         * @return true 表示已处理，不再走默认的处理逻辑
         */
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * 请求权限检查结果的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Early exit that bypasses the proxy and the default handling entirely.
        if (isRequestPermissionsResultProcessed) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // A null or empty permissions array skips both handlers, but super below is still called.
        if (permissions != null && permissions.length != 0) {
            // A proxy result of true consumes the event. A result of false lets the default
            // handling run as well.
            if (requestPermissionsResultProxy == null || !requestPermissionsResultProxy.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                onRequestPermissionsResultDefaultProcess(requestCode, permissions, grantResults);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void onRequestPermissionsResultDefaultProcess(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Walks permissions and grantResults by the same index, so both arrays must have the same
        // length and order. Each entry is handled on its own: for {CAMERA, RECORD_AUDIO} with
        // {GRANTED, DENIED}, the camera branch may open the camera and the audio branch also shows
        // a prompt.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals("android.permission.CAMERA")) {
                if (permissionsResultProcess(grantResults[i], "相机", "android.permission.CAMERA")) {
                    // Only a granted camera result with REQUEST_PERMISSIONS_REQUEST_CODE goes on to take a photo.
                    // The returned path is kept in mPhotoPath.
                    if (requestCode == PermissionUtil.REQUEST_PERMISSIONS_REQUEST_CODE) {
                        mPhotoPath = ImageUtil.takePhoto(this, TakePhotoDialog.REQUEST_CAMERA);
                    }
                }
            } else if (permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE")) {
                // Read and write storage share the label "存储", so denying both shows two prompts
                // with the same wording.
                permissionsResultProcess(grantResults[i], "存储", "android.permission.READ_EXTERNAL_STORAGE");
            } else if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionsResultProcess(grantResults[i], "存储", "android.permission.WRITE_EXTERNAL_STORAGE");
            } else if (permissions[i].equals("android.permission.RECORD_AUDIO")) {
                permissionsResultProcess(grantResults[i], "录音", "android.permission.RECORD_AUDIO");
            } else if (permissions[i].equals("android.permission.READ_SMS")) {
                permissionsResultProcess(grantResults[i], "短信", "android.permission.READ_SMS");
            } else if (permissions[i].equals("android.permission.ACCESS_FINE_LOCATION")) {
                permissionsResultProcess(grantResults[i], "位置", "android.permission.ACCESS_FINE_LOCATION");
            } else if (permissions[i].equals("android.permission.REQUEST_INSTALL_PACKAGES")) {
                // The install permission skips permissionsResultProcess, so a denial here shows
                // the unknown-source dialog instead of a toast or jump dialog.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    InstallUtil.installApk(this);
                } else {
                    InstallUtil.showInstallUnknownSourceAppDialog(this);
                }
            }
        }
    }

    /**
     * 检查权限是否通过，不通过时提示用户
     */
    public boolean permissionsResultProcess(int grantResult, String info, String permission) {
        // Only PERMISSION_GRANTED yields true. Any other code shows a prompt and yields false.
        boolean permissionsResult = false;
        switch (grantResult) {
            case PackageManager.PERMISSION_GRANTED:
                permissionsResult = true;
                break;
            default:
                // shouldShowRequestPermissionRationale is false after the user picks "don't ask
                // again", and in that case the jump dialog is shown instead of a toast.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    PermissionUtil.showPermissionsToast(this, info);
                } else {
                    PermissionUtil.showPermissionsJumpDialog(this, info);
                }

                permissionsResult = false;
                break;
        }

        return permissionsResult;
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with REQUEST_INSTALL_SETTINGS runs the install check again, with false as its
        // second argument.
        if (requestCode == InstallUtil.REQUEST_INSTALL_SETTINGS) {
            InstallUtil.installApkCheckIsAndroidO(this, false);
        }
    }

    @Override
    protected void onPause() {
        // Every proxy call is null-guarded, so without a proxy the lifecycle runs as plain
        // BaseTopActivity. Page timing is ended here before super.onPause.
        if (SDKCommonProxyImpl.getCommonProxy() != null)
            SDKCommonProxyImpl.getCommonProxy().onPause(this);
        pageStopTime();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The resume hook and the receiver registration both run on every resume, and only while a
        // proxy exists.
        if (SDKCommonProxyImpl.getCommonProxy() != null) {
            SDKCommonProxyImpl.getCommonProxy().onResume(this);
            SDKCommonProxyImpl.getCommonProxy().registerReceiverByNeed();
        }
        pageStartTime();
        super.onResume();
    }

    /**
     * Public, so page start and end can also be marked outside onResume and onPause. Both calls do
     * nothing without a proxy.
     */
    public void pageStartTime() {
        if (SDKCommonProxyImpl.getCommonProxy() != null)
            SDKCommonProxyImpl.getCommonProxy().onPageStart(this);
    }

    public void pageStopTime() {
        if (SDKCommonProxyImpl.getCommonProxy() != null)
            SDKCommonProxyImpl.getCommonProxy().onPageEnd(this);
    }
}
