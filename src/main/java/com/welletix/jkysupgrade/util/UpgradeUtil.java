/*
 * Drives the in-app upgrade flow for one activity. It asks AppAPI for the latest version and, by
 * response code and by the mode and client type set beforehand, either hands the result to an
 * UpgradeCallback, shows one of its own dialogs, or shows a toast. Once the user confirms and
 * write permission is held, it downloads the APK and hands it to the installer. DownLoadApkUtil
 * reports through LoadingListener, which stores byte counts in shared fields and posts numbered
 * messages to LoadHandler, which updates the progress dialog and starts installation on success.
 * setMode, setType and setFirstCheckUpata must be called before checkUpgrade to shape its
 * decisions.
 */
package com.welletix.jkysupgrade.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.activity.CommonTopActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.InstallUtil;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysupgrade.R;
import com.welletix.jkysupgrade.network.AppAPI;
import com.welletix.jkysupgrade.widget.LoadingDialog;
import com.welletix.jkysupgrade.widget.NoticeDialog;
import com.welletix.jkysupgrade.widget.UpgradeCustomProgressDialog;
import com.welletix.upgrade.listener.UpgradeCallback;
import com.welletix.upgrade.model.CheckUpgradeReq;
import com.welletix.upgrade.model.ValidationAppverPOJO;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;

public class UpgradeUtil {

    /**
     * Time in milliseconds of the last accepted tap on the confirm button of either upgrade
     * dialog. Zero means no tap yet, so the first tap always passes the 3000 ms debounce.
     */
    private long lastTime;
    /**
     * Held weakly so a pending network reply or download does not keep the activity alive; uses
     * check get() for null first.
     */
    private WeakReference<CommonTopActivity> activityWR;
    /**
     * Created afresh by initDownload on each download start; the loading dialog and the cancel
     * prompt read its state and cancel through it.
     */
    private DownLoadApkUtil apkUtil;
    /**
     * Spinner shown while the version check runs. It stays null until showLoadDialog first creates
     * it, and hideLoadDialog treats null as never shown.
     */
    private WeakReference<UpgradeCustomProgressDialog> mdialogWR;
    /**
     * Confirm dialog from showUpdateNewVersionDialog, kept so a second call while it is still open
     * returns early.
     */
    private WeakReference<NoticeDialog> mNoticeDialogwrf;
    /**
     * The stop-download prompt; its own listeners reach it through this reference to close it.
     */
    private WeakReference<NoticeDialog> commonCancelDialogwrf;
    /**
     * Created together with apkUtil in initDownload; LoadingListener posts to it, so it must exist
     * before the download starts.
     */
    private LoadHandler mHander;
    private LoadingDialog mLoadingDialog;
    /**
     * Bytes downloaded so far, written by LoadingListener.loadProgress and read by LoadHandler
     * when it computes the percentage.
     */
    private long length;
    /**
     * Total APK size reported by LoadingListener.totalLength; it is the divisor for the progress
     * percentage.
     */
    private long totalLengths;
    /**
     * When this is ZYWZ, main mode shows the prescription dialog instead of the standard version
     * dialog.
     */
    private CheckUpgradeReq.ClientType type;
    /**
     * Values passed to setMode. MAIN_MODE is the default, and together with the response code the
     * mode decides which dialog or toast checkUpgrade shows.
     */
    private static final int ABOUT_MODE = 0;
    private static final int MAIN_MODE = 1;
    private static final int IM_MODE = 2;
    private int modes = MAIN_MODE;


    //最新版本详细信息
    public ValidationAppverPOJO pojo;

    //判断是否是程序刚刚启动的时候的版本更新
    private boolean isFirstCheckUpata = true;

    /**
     * The most recently opened version or prescription dialog. A newer one overwrites the field,
     * and the loading dialog, the cancel prompt and the install listener dismiss it through here.
     */
    private AlertDialog upgradeDialog;

    /**
     * Only stores the activity weakly; nothing runs until checkUpgrade is called.
     */
    public UpgradeUtil(CommonTopActivity context) {
        activityWR = new WeakReference<>(context);
    }

    /**
     * 检查更新
     */
    public void checkUpgrade(final UpgradeCallback upgradeCallback, boolean isShow) {
        // Returns silently when the activity is gone, and no callback is invoked in that case.
        if (activityWR == null || activityWR.get() == null) {
            return;
        }
        final CommonTopActivity context = activityWR.get();
        // isShow only controls the spinner. The check runs either way, and the reply closes the
        // spinner regardless.
        if (isShow) {
            showLoadDialog();
        }
        // The request carries the installed app version from DeviceUtil; the reply arrives through
        // the listener below.
        AppAPI.getInstance().getValidationAppVer(context.getApplicationContext(), new GWResponseListener() {
            @Override
            public void successResult(Serializable data, String msg, int code, int arc) {
                // If the activity was destroyed while the request was in flight, the whole reply
                // is dropped without closing the spinner or calling back.
                if (activityWR != null && activityWR.get() != null) {
                    CommonTopActivity activity = activityWR.get();
                    hideLoadDialog();
                    // Becomes true when the caller's callback reports that it handled the result
                    // itself, in which case this class shows no dialog.
                    boolean isCallback = false;
                    // A payload of any other type is ignored, with no callback at all.
                    if (data instanceof ValidationAppverPOJO) {
                        pojo = (ValidationAppverPOJO) data;
                        if (pojo == null){
                            return;
                        }
                        // The callback is asked first. If it returns false, main mode shows a
                        // dialog without a cancel control. IM mode shows the plain confirm dialog,
                        // and about mode does so only when this is not the startup check.
                        if (pojo.getCode() == 6200) {//强制升级
                            if (upgradeCallback != null) {
                                isCallback = upgradeCallback.forceUpgrade(pojo);
                            }
                            if (modes == MAIN_MODE) {
                                if (!isCallback) {
                                    // The ZYWZ client type gets the prescription dialog, which
                                    // also reports back to the callback when the user declines or
                                    // refuses permission.
                                    if (type != null && type
                                            == CheckUpgradeReq.ClientType.ZYWZ) {
                                        showPrescriptionUpdateDialog(activity, pojo, upgradeCallback);
                                    } else {
                                        showCheckVersionDialog(activity, pojo);
                                    }
                                }
                            } else {
                                if (modes == ABOUT_MODE) {
                                    if (!isFirstCheckUpata) {
                                        if (!isCallback) {
                                            showUpdateNewVersionDialog();
                                        }
                                    }
                                } else {
                                    if (modes == IM_MODE) {
                                        if (!isCallback) {
                                            showUpdateNewVersionDialog();
                                        }
                                    }
                                }
                            }
                        } else {
                            // 6100 goes through recommonUpgrade. In main mode, a stored
                            // "version_<latestVer>" flag, written when the user cancels the dialog
                            // for that version, suppresses the dialog. Example: cancelling for
                            // latest version 3.2 stores version_3.2, so later checks only call
                            // recommonUpgrade(pojo, false) until a different version is offered.
                            if (pojo.getCode() == 6100) {
                                if (modes == MAIN_MODE) {
                                    if (TextUtils.isEmpty(SpUtil.getSP(activity, "version_" + pojo.getLatestVer(), ""))) {
                                        if (upgradeCallback != null) {
                                            isCallback = upgradeCallback.recommonUpgrade(pojo, true);
                                        }
                                        if (!isCallback) {
                                            if (type != null && type ==
                                                    CheckUpgradeReq.ClientType.ZYWZ) {
                                                showPrescriptionUpdateDialog(activity, pojo, upgradeCallback);
                                            } else {
                                                showCheckVersionDialog(activity, pojo);
                                            }

                                        }
                                    } else {
                                        // The callback still learns of the new version, with false
                                        // signalling that the dialog was suppressed.
                                        if (upgradeCallback != null) {
                                            upgradeCallback.recommonUpgrade(pojo, false);
                                        }
                                    }

                                } else {
                                    // About mode ignores the decline flag and always asks the
                                    // callback. Its dialog still waits until isFirstCheckUpata is
                                    // false.
                                    if (modes == ABOUT_MODE) {
                                        if (upgradeCallback != null) {
                                            isCallback = upgradeCallback.recommonUpgrade(pojo, true);
                                        }
                                        if (!isFirstCheckUpata && !isCallback) {
                                            showUpdateNewVersionDialog();
                                        }
                                    } else {
                                        if (modes == IM_MODE) {
                                            if (upgradeCallback != null) {
                                                isCallback = upgradeCallback.recommonUpgrade(pojo, true);
                                            }

                                            if (!isCallback) {
                                                showUpdateNewVersionDialog();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // 6000 always calls latestVer. Main mode stays silent. IM mode,
                                // and about mode after the startup check, show a toast with the
                                // server message, or with a fixed text when that message is empty.
                                if (pojo.getCode() == 6000) {
                                    if (upgradeCallback != null) {
                                        upgradeCallback.latestVer(pojo);
                                    }
                                    if (modes != MAIN_MODE) {
                                        if (modes == ABOUT_MODE) {
                                            if (!isFirstCheckUpata) {
                                                if (!TextUtils.isEmpty(pojo.getMessage())) {
                                                    ZernToast.showToast(activity.getApplicationContext(), "" + pojo.getMessage());
                                                } else {
                                                    ZernToast.showToast(activity.getApplicationContext(), "当前已是最新版本");
                                                }
                                            }
                                        } else {
                                            if (modes == IM_MODE) {
                                                if (!TextUtils.isEmpty(pojo.getMessage())) {
                                                    ZernToast.showToast(activity.getApplicationContext(), "" + pojo.getMessage());
                                                } else {
                                                    ZernToast.showToast(activity.getApplicationContext(), "当前已是最新版本");
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    // Any other code goes straight to other(pojo) and shows no UI.
                                    if (upgradeCallback != null) {
                                        upgradeCallback.other(pojo);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void errorResult(Serializable result, String requestName, int requestCode, int code) {
                // On a network failure the spinner is closed and other(null) is called, so the
                // caller can tell this apart from an unknown code, which passes the pojo.
                if (activityWR != null && activityWR.get() != null) {
                    hideLoadDialog();
                    if (upgradeCallback != null) {
                        upgradeCallback.other(null);
                    }
                }
            }
        }, DeviceUtil.getAppVer(context));
    }

    /**
     * 下载apk
     */
    private void downloadApk(final boolean isforce) {
        // initDownload must run first, because it creates apkUtil and mHander, which the loading
        // dialog's close button and the listener use.
        initDownload();
        // isforce is carried into the loading dialog, so closing it during a forced upgrade
        // finishes every activity.
        showLoadingDialog(isforce);

        apkUtil.downLoadStart();
    }

    public CheckUpgradeReq.ClientType getType() {
        return type;
    }

    /**
     * 关闭页面加载提示框
     */
    public void hideLoadDialog() {
        if (mdialogWR == null) {//该弹窗还未打开过
            return;
        }

        ProgressDialog progressDialog = mdialogWR.get();
        // A dismiss is scheduled only while the spinner is showing. It runs on the UI thread, so
        // callers on any thread can use this method.
        if (progressDialog != null && progressDialog.isShowing()) {
            final BaseTopActivity activity = activityWR.get();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The reference is read again inside the runnable because the dialog may
                        // have been collected between posting and running.
                        ProgressDialog progressDialog = mdialogWR.get();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 安装APP
     */
    public void installApk(Activity context, File apkFile) {
        int sdk = Build.VERSION.SDK_INT;

        Intent i = new Intent(Intent.ACTION_VIEW);

        Uri fileUri;
        // Below Android N a file Uri is passed directly. From N on, file Uris cannot be shared
        // with another app, so a FileProvider content Uri with a read grant is sent instead; the
        // authority must match a provider declared in the manifest.
        if (sdk < Build.VERSION_CODES.N) {
            fileUri = Uri.fromFile(apkFile);
        } else {
            fileUri = FileProvider.getUriForFile(context, BaseCommonUtil.getFileAuthority(), apkFile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        i.setDataAndType(fileUri, "application/vnd.android.package-archive");
        context.startActivity(i);
        // Every activity is finished once the installer is launched, so the app closes while the
        // install proceeds.
        BaseTopActivity.finishAll();
    }


    /**
     * Rebuilds the downloader and the handler on every call, so a new download replaces the
     * earlier ones. If the activity is gone, nothing is created and the earlier values stay in
     * place.
     */
    private void initDownload() {
        if (activityWR != null && activityWR.get() != null) {
            final CommonTopActivity context = activityWR.get();

            apkUtil = new DownLoadApkUtil(context.getApplicationContext(), new
                    LoadingListener(context));
            // A Handler built with no Looper argument binds to the calling thread's Looper, so
            // LoadHandler's dialog updates run on the thread that started the download.
            mHander = new LoadHandler(context);
        }
    }

    /**
     * Pass false for checks the user starts, so about mode shows its dialogs and toasts. The
     * default true keeps about mode quiet apart from callbacks.
     */
    public void setFirstCheckUpata(boolean firstCheckUpata) {
        isFirstCheckUpata = firstCheckUpata;
    }

    /**
     * Expects 0, 1 or 2, matching ABOUT_MODE, MAIN_MODE and IM_MODE. For any other value
     * checkUpgrade shows no UI, and for 6100 it makes no callback either.
     */
    public void setMode(int modes) {
        this.modes = modes;
    }

    public void setType(CheckUpgradeReq.ClientType type) {
        this.type = type;
    }

    /**
     * 版本升级弹出框
     */
    public void showCheckVersionDialog(final CommonTopActivity context, final ValidationAppverPOJO pojo) {
        if (pojo == null){
            return;
        }
        if (context == null || context.isFinishing()) {
            return;
        }

        // Captured for the cancel icon, which stores the decline flag under this version.
        final String versionFlag = pojo.getLatestVer();

        final boolean isforce;
        // Only 6200 counts as forced; 6100 or any other code passed in gives a cancellable dialog.
        if (pojo.getCode() == 6200) {
            isforce = true;
        } else {
            isforce = false;
        }

        // The window content is set after show(), because AlertDialog installs its own layout when
        // first shown and would overwrite an earlier setContentView.
        upgradeDialog = new AlertDialog.Builder(context).create();
        upgradeDialog.show();
        // Back presses and outside taps are disabled, so the only ways out are the cancel icon,
        // which is hidden when forced, and the download.
        upgradeDialog.setCancelable(false);
        upgradeDialog.getWindow().setContentView(R.layout.dialog_version_check);
        upgradeDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        final ImageView cancel = (ImageView) upgradeDialog.getWindow().findViewById(R.id.tv_cancel);
        final TextView updata = (TextView) upgradeDialog.getWindow().findViewById(R.id.tv_ok);
        final TextView message = (TextView) upgradeDialog.getWindow().findViewById(R.id.tv_version_detail);
        message.setText(pojo.getMessage());
        if (isforce){
            cancel.setVisibility(View.GONE);
        }else {
            cancel.setVisibility(View.VISIBLE);
        }
        updata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                long thisTime = System.currentTimeMillis();
                // Example debounce: with lastTime at 10000 ms, a tap at 12000 is refused with a
                // toast, while one at 13000 proceeds and becomes the new lastTime. The field is
                // shared with the prescription dialog.
                if (lastTime > 0) {
                    if (thisTime - lastTime < 3000) {
                        ZernToast.showToast(context, "点击太频繁");
                        return;
                    }
                }
                lastTime = thisTime;
                // When the permission check fails, the download is deferred to a proxy on the
                // activity that starts it once a write-storage grant is reported.
                if (PermissionUtil.checkWriteStoragePermission(context)) {
                    downloadApk(isforce);
                } else {
                    context.setRequestPermissionsResultProxy(new CommonTopActivity.RequestPermissionsResultProxy() {
                        @Override
                        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                            // Only the first entry of the permission result is checked. A denial
                            // starts nothing and leaves the dialog open for another try.
                            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    downloadApk(isforce);
                                }
                            }
                            return false;
                        }
                    });
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the decline, so main-mode checks skip the dialog for the same latestVer.
                SpUtil.inputSP(context, "version_" + versionFlag, "1");
                upgradeDialog.dismiss();
            }
        });

    }

    /**
     * 处方单位升级弹出框
     */
    private void showPrescriptionUpdateDialog(final CommonTopActivity context, final ValidationAppverPOJO pojo, final UpgradeCallback upgradeCallback) {
        if (pojo == null){
            return;
        }

        if (context == null || context.isFinishing()) {
            return;
        }

        final String versionFlag = pojo.getLatestVer();

        final boolean isforce;
        if (pojo.getCode() == 6200) {
            isforce = true;
        } else {
            isforce = false;
        }

        upgradeDialog = new AlertDialog.Builder(context).create();
        upgradeDialog.show();
        upgradeDialog.setCancelable(false);
        upgradeDialog.getWindow().setContentView(R.layout.prescription_dialog_layout);
        upgradeDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        final TextView cancel = (TextView) upgradeDialog.getWindow().findViewById(R.id.cancel);
        final TextView updata = (TextView) upgradeDialog.getWindow().findViewById(R.id.confirm);
        final TextView message = (TextView) upgradeDialog.getWindow().findViewById(R.id.content);
        message.setText(pojo.getMessage());
        if (isforce){
            cancel.setVisibility(View.GONE);
        }else {
            cancel.setVisibility(View.VISIBLE);
        }
        updata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                long thisTime = System.currentTimeMillis();
                if (lastTime > 0) {
                    if (thisTime - lastTime < 3000) {
                        ZernToast.showToast(context, "点击太频繁");
                        return;
                    }
                }
                lastTime = thisTime;
                if (PermissionUtil.checkWriteStoragePermission(context)) {
                    downloadApk(isforce);
                } else {
                    context.setRequestPermissionsResultProxy(new CommonTopActivity.RequestPermissionsResultProxy() {
                        @Override
                        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    downloadApk(isforce);
                                } else {
                                    // A refused permission is reported like a decline, but without
                                    // storing the version flag.
                                    if (upgradeCallback != null) {
                                        upgradeCallback.recommonUpgrade(pojo, false);
                                    }
                                }
                            }
                            return false;
                        }
                    });
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.inputSP(context, "version_" + versionFlag, "1");
                upgradeDialog.dismiss();
                // The callback learns of the decline after the flag is stored and the dialog is
                // closed.
                if (upgradeCallback != null) {
                    upgradeCallback.recommonUpgrade(pojo, false);
                }
            }
        });

    }

    /**
     * Opens the progress dialog at 0%. While apkUtil reports a running download, its close button
     * asks for confirmation; otherwise it closes at once and, for a forced upgrade, also dismisses
     * the upgrade dialog and finishes every activity.
     */
    private void showLoadingDialog(final boolean isforce) {
        try {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            BaseTopActivity context = activityWR.get();
            mLoadingDialog = new LoadingDialog.Builder().setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apkUtil.getLoadingState()) {//正在下载中
                        showCancelDialog(isforce);
                    } else {
                        mLoadingDialog.closeDialog();
                        if (isforce) {
                            if (upgradeDialog != null) {
                                upgradeDialog.dismiss();
                            }
                            BaseTopActivity.finishAll();
                        }
                    }
                }
            }).build(context);
            mLoadingDialog.setMsginfo("下载进度  0%");
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to confirm stopping the download. Confirming cancels apkUtil, closes this
     * prompt, the progress dialog and the upgrade dialog, and finishes all activities for a forced
     * upgrade. The close button only dismisses the prompt and leaves the download running.
     */
    private void showCancelDialog(final boolean isforce) {
        if (activityWR == null || activityWR.get() == null) {
            return;
        }
        BaseTopActivity context = activityWR.get();
        NoticeDialog commonCancelDialog = new NoticeDialog.Builder()
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//取消
                        if (commonCancelDialogwrf != null && commonCancelDialogwrf.get() != null) {
                            commonCancelDialogwrf.get().closeDialog();
                        }
                    }
                }).
                        setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//确认取消
                                apkUtil.cancelDownLoad();
                                if (commonCancelDialogwrf != null && commonCancelDialogwrf.get() != null) {
                                    commonCancelDialogwrf.get().closeDialog();
                                }
                                mLoadingDialog.closeDialog();
                                if (upgradeDialog != null) {
                                    upgradeDialog.dismiss();
                                }
                                if (isforce) {
                                    BaseTopActivity.finishAll();
                                }
                            }
                        }).build(context);

        // Stored after build, so both listeners, which run only when tapped, can find the prompt.
        commonCancelDialogwrf = new WeakReference<NoticeDialog>(commonCancelDialog);
        commonCancelDialog.setMsginfo("确定要中断下载吗？");
        commonCancelDialog.show();
    }

    /**
     * Maps each arg1 code posted by LoadingListener to a UI step: 1 updates progress, 2 is a
     * general error, 3 is success and install, 4 is no storage space and 5 is a missing file.
     */
    class LoadHandler extends Handler {
        WeakReference<BaseTopActivity> weakReference;

        LoadHandler(BaseTopActivity activity) {
            weakReference = new WeakReference<BaseTopActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (weakReference == null || weakReference.get() == null) {
                    return;
                }
                BaseTopActivity context = weakReference.get();
                switch (msg.arg1) {
                    case 1:
                        // The percentage is truncated. For example, 5,242,880 of 10,485,760 bytes
                        // gives a ratio of 0.5 and shows 50, while 1,000 of 3,000 gives 0.333 and
                        // shows 33.
                        double ratio = length;
                        int precent = 0;
                        try {
                            ratio = ratio * 1.0;
                            ratio = ratio / (totalLengths);
                            precent = (int) (ratio * 100);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mLoadingDialog.setMsginfo("下载进度  " + precent + "%");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        // Errors stop the animation but leave the dialog open, so the user closes
                        // it with its close button.
                        ZernToast.showToastForTime(context, "系统异常", Gravity.CENTER, 0, 0, 1500);
                        mLoadingDialog.stopAnimation();
                        break;
                    case 3:
                        // On success the progress dialog closes before installation starts, while
                        // the upgrade dialog stays open until InstallUtil reports an install.
                        mLoadingDialog.stopAnimation();
                        mLoadingDialog.closeDialog();
                        // The file path and the listener are handed to InstallUtil through static
                        // setters; once an install is confirmed, a still-showing upgrade dialog is
                        // dismissed.
                        InstallUtil.setApkFilePath(apkUtil.apkFile.getPath());
                        InstallUtil.setInstallListener(new InstallUtil.InstallListener() {
                            @Override
                            public void install(boolean isinstall) {
                                if (isinstall){
                                    if (upgradeDialog != null && upgradeDialog.isShowing()){
                                        upgradeDialog.dismiss();
                                    }
                                }
                            }
                        });
                        InstallUtil.installApkCheckIsAndroidO(context);

                        break;
                    case 4:
                        ZernToast.showToastForTime(context, "存储空间不足", Gravity.CENTER, 0, 0, 1500);
                        mLoadingDialog.stopAnimation();
                        break;
                    case 5:
                        try {
                            // From Android M, storage is a runtime permission, so the user is sent
                            // to grant it; earlier versions only get a toast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PermissionUtil.showSpecialPermissionsJumpDialog(context, "存储");
                            } else {
                                ZernToast.showToastForTime(context, "apk下载失败，本地文件不存在", Gravity.CENTER, 0, 0, 1500);
                            }
                            mLoadingDialog.stopAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 确认更新版本弹出框
     */
    public void showUpdateNewVersionDialog() {
        // If the previous dialog still reports itself open, no second one is stacked on top of it.
        if (mNoticeDialogwrf != null && mNoticeDialogwrf.get() != null) {//防止连击
            if (mNoticeDialogwrf.get().getDialogState()) {
                return;
            }
        }
        if (activityWR == null || activityWR.get() == null) {
            return;
        }
        BaseTopActivity context = activityWR.get();
        NoticeDialog noticeDialog = new NoticeDialog.Builder().
                setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNoticeDialogwrf != null && mNoticeDialogwrf.get() != null) {
                            mNoticeDialogwrf.get().closeDialog();
                        }
                    }
                }).setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击更新，开始下载
                if (activityWR == null || activityWR.get() == null) {
                    return;
                }
                final CommonTopActivity context = activityWR.get();
                if (PermissionUtil.checkWriteStoragePermission(context)) {
                    // The dialog closes only once the download starts. While the permission is
                    // pending it stays open until a grant arrives.
                    downloadApk(false);
                    if (mNoticeDialogwrf != null && mNoticeDialogwrf.get() != null) {
                        mNoticeDialogwrf.get().closeDialog();
                    }
                } else {
                    context.setRequestPermissionsResultProxy(new CommonTopActivity.RequestPermissionsResultProxy() {
                        @Override
                        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    downloadApk(false);
                                    if (mNoticeDialogwrf != null && mNoticeDialogwrf.get() != null) {
                                        mNoticeDialogwrf.get().closeDialog();
                                    }
                                }
                            }
                            return false;
                        }
                    });
                }

            }
        }).setDismissListener(new NoticeDialog.MessageDialogDismissListener() {
            @Override
            public void dismiss() {

            }
        }).build(context);
        noticeDialog.setMsginfo("确定要更新版本吗？");
        noticeDialog.show();
        // The listeners read this field when tapped, which happens after it has been set here.
        mNoticeDialogwrf = new WeakReference<NoticeDialog>(noticeDialog);
    }


    /**
     * Bridges DownLoadApkUtil callbacks to the UI. Each callback stores data in the outer fields
     * or posts an arg1 code to mHander, so UI work happens on the handler's thread whichever
     * thread the downloader calls from. Every callback is dropped once the activity is gone.
     */
    class LoadingListener implements DownLoadApkUtil.DownLoadListener {
        WeakReference<BaseTopActivity> weakReference;

        LoadingListener(BaseTopActivity activity) {
            weakReference = new WeakReference<BaseTopActivity>(activity);
        }

        @Override
        public void totalLength(long len) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            // Stored without posting a message; the next progress message uses it.
            totalLengths = len;
        }

        @Override
        public void loadProgress(long loadlen) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            // Only the latest count is kept, and the handler reads the field when it runs, so
            // several quick updates may show as the newest value.
            length = loadlen;
            Message message = new Message();
            message.arg1 = 1;
            mHander.sendMessage(message);
        }

        @Override
        public void loadSuccess() {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            Message message = new Message();
            message.arg1 = 3;
            mHander.sendMessage(message);
        }

        @Override
        public void loadError() {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            Message message = new Message();
            message.arg1 = 2;//其他异常
            mHander.sendMessage(message);
        }

        @Override
        public void loadErrorNoSpare() {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            Message message = new Message();
            message.arg1 = 4;//存储空间不足
            mHander.sendMessage(message);
        }

        @Override
        public void fileNotFound() {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            Message message = new Message();
            message.arg1 = 5;//文件未找到
            mHander.sendMessage(message);
        }
    }

    /**
     * Posts to the UI thread. It creates the spinner the first time, or cancels a still-held one
     * before showing it again, so repeated checks reuse one dialog.
     */
    public void showLoadDialog() {
        final BaseTopActivity activity = activityWR.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    ProgressDialog progressDialog = null;
                    if (mdialogWR == null || mdialogWR.get() == null) {
                        BaseTopActivity activity = activityWR.get();
                        if (activity == null) {
                            return;
                        }
                        progressDialog = UpgradeCustomProgressDialog.creatDialog(activity, R.style.ImageloadingDialogStyle);
                        mdialogWR = new WeakReference<UpgradeCustomProgressDialog>((UpgradeCustomProgressDialog) progressDialog);
                    } else {
                        progressDialog = mdialogWR.get();
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                    }
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
