/*
 * Lets a page pick one image, optionally crop it, upload it, and receive the uploaded URL.
 * handlerUrl stores the listener, upload mode, call id and view in static fields, then shows
 * TakePhotoDialog on the UI thread. The host activity must pass its activity results to
 * pickImgForActivityResult, which branches on request codes 258, 257 and 259 and hands a file path
 * to upLoadImg. UploadGWListener answers the page and clears the stored call id and view. All of
 * this state is static, so a second request started before the first finishes overwrites the first
 * one's call id and listener.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.welletix.jkysbase.BitmapUtil;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidget.TakePhotoDialog;
import com.welletix.jkyswidgetactivity.util.CropUtil;
import com.welletix.model.OpenCameraCallBackData;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.welletix.tools.LanvavioUploadFileManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.json.JSONException;

public class ChooseSingleImageActionHandler extends LanvavioActionHandler {
    /**
     * Set only inside the UI-thread task in handlerUrl; the 258 branch reads mPhotoPath from it,
     * so it must exist before such a result is handled.
     */
    public static TakePhotoDialog takePhoto;
    /**
     * Last URI returned by a 257 result; it is stored even when the storage permission check
     * fails, so albumProcess can still use it afterwards.
     */
    private static Uri albumUrl;
    /**
     * Replaced on every handlerUrl call and shared by both upload paths in upLoadImg.
     */
    private static UploadGWListener gwListener;
    /**
     * Picks LanvavioUploadFileManager instead of upLoadPicForLanvavio. It is reset after one avatar
     * upload or when the dialog setup throws.
     */
    private static boolean isUploadAvatar = false;//若是上传头像弹框

    /**
     * 相册响应
     *
     * @return
     */
    public static boolean albumProcess(Activity activity) {
        // Returns false when no URI has been saved or it cannot be resolved to a path; the caller
        // reacts to false by offering the storage-permission dialog.
        if (albumUrl == null)
            return false;

        // The path is resolved with the application context rather than the activity.
        String sourcePath = BitmapUtil.uri2StringPath(activity.getApplicationContext(),albumUrl);

        if (TextUtils.isEmpty(sourcePath)) {
            return false;
        }

        CropUtil.enterCropActivity(activity,sourcePath);
        return true;
    }

    /**
     * Must be called from the host's activity-result handling; any request code other than 257,
     * 258 or 259 is ignored.
     */
    public static void pickImgForActivityResult(Activity activity,int requestCode, int resultCode,
                                          Intent data) {
        if (requestCode == 258) {
            // 拍照上传过来的,
            if (resultCode == Activity.RESULT_OK) {
                // 是否需要裁剪
                if (TakePhotoDialog.editable) {
                    // With TakePhotoDialog.editable set, the photo goes to the crop screen; if
                    // that cannot start and data is non-null on Android 6.0 or later, the
                    // storage-permission dialog is offered instead.
                    if (!CropUtil.enterCropActivity(activity,
                            takePhoto.mPhotoPath)) {
                        if (data != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            PermissionUtil.showSpecialPermissionsJumpDialog(activity,"存储");
                    }
                } else {
                    // Without cropping, the photo path goes straight to upload.
                    upLoadImg(activity,takePhoto.mPhotoPath);
                }
            } else {
                // 相机很快返回时提示相机权限
                if (System.currentTimeMillis()
                        - ImageUtil.startCameraTime <= 800 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A cancelled camera result counts as a likely permission block when it
                    // arrives within 800 ms of ImageUtil.startCameraTime: started at 10,000 and
                    // back at 10,500 gives 500, so the camera-permission dialog shows; back at
                    // 10,900 gives 900, so nothing is shown.
                    PermissionUtil.showSpecialPermissionsJumpDialog(activity,"相机");
                }
            }
        } else if (requestCode == 257) {
            // A result that is not OK, or that has no data, is ignored and the page gets no reply.
            if (resultCode == Activity.RESULT_OK&&data!=null) {
                    // When this permission check fails, only the URI is kept and nothing is
                    // uploaded here.
                    if(PermissionUtil.checkWriteStoragePermission(activity,10)) {
                        albumUrl = data.getData();
                        // 是否需要裁剪
                        if (TakePhotoDialog.editable) {
                            if (!albumProcess(activity)) {
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                                    PermissionUtil.showSpecialPermissionsJumpDialog(activity,"存储");
                            }
                        } else {
                            // If the URI cannot be turned into a path, upLoadImg skips the upload
                            // and the page is not answered.
                            String path = BitmapUtil.uri2StringPath(activity.getApplicationContext(), albumUrl);
                            upLoadImg(activity, path);
                        }
                    }else {
                        albumUrl = data.getData();
                    }
            }
        } else if (requestCode == 259) {
            // This branch reads the image path from the "path" extra and uploads it; with no data,
            // nothing happens.
            if (data != null) {
                String path = data.getStringExtra("path");
                upLoadImg(activity,path);
            }
        }
    }


    /**
     * A null or empty path is dropped silently, so the page gets no reply. Otherwise a one-element
     * list is uploaded, either through LanvavioUploadFileManager in avatar mode or through
     * upLoadPicForLanvavio.
     */
    public static void upLoadImg(Activity activity,String path){
        if (!TextUtils.isEmpty(path)) {
            LinkedList<String> list = new LinkedList<>();
            list.add(path);
            // 上传调接口
            if (isUploadAvatar) {
                // The flag is still true when it is passed to the uploader and is cleared only
                // afterwards.
                new LanvavioUploadFileManager(gwListener,list,activity.getApplicationContext(), isUploadAvatar).start();
                // Cleared after one avatar upload so that the next pick uses upLoadPicForLanvavio
                // unless uploadAvatar is called again.
                isUploadAvatar = false;
            } else
                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().upLoadPicForLanvavio(gwListener,list,activity.getApplicationContext());
        }
    }

    /**
     * Handles both "chooseSingleImage" and "uploadAvatar"; they differ only in the upload mode
     * stored in isUploadAvatar.
     */
    @Override
    public boolean handlerUrl(String action, final String info, final Activity activity, View currentXWalkView, String currentCallId) throws JSONException {
        if ("chooseSingleImage".equals(action) || "uploadAvatar".equals(action)) {
            try {
                // The listener, mode, call id and view are all set before the dialog is shown, so
                // every later activity result finds them in place.
                gwListener = new UploadGWListener(activity);
                isUploadAvatar = "uploadAvatar".equals(action);
                LanvavioActionHandler.currentCallId = currentCallId;
                LanvavioActionHandler.currentXWalkView = currentXWalkView;
                // takePhoto is created inside this posted task, so when handlerUrl runs off the UI
                // thread it can return before takePhoto is assigned.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        takePhoto = new TakePhotoDialog(activity);
                        // The page's info string is handed to the dialog unchanged.
                        takePhoto.TakePhotoForLanvavioDialog(info);
                        // BaseTopActivity hosts are given the dialog so they can track it as the
                        // page's dialog.
                        if (activity instanceof BaseTopActivity) {
                            ((BaseTopActivity) activity).setDialogForH5(takePhoto.getDialog());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the flag on failure keeps a later "chooseSingleImage" from being
                // uploaded in avatar mode.
                isUploadAvatar = false;
            }
            // True is returned even when setup threw, and in that case the page gets no reply.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds the activity weakly; if it has been collected, the page is not answered and the stored
     * call id and view stay set.
     */
    private static class UploadGWListener implements GWResponseListener {
        private WeakReference<Activity> activityWR;

        public UploadGWListener(Activity activity) {
            this.activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(final Serializable result, String message, int reqState, int subCode) {
            final Activity activity = activityWR.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fail reply carries the uploader's result object, and the call id and
                        // view are cleared afterwards so a stale id is not answered twice.
                        LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnFailCallBack(currentCallId, activity, currentXWalkView, result);
                        currentCallId = null;
                        currentXWalkView = null;
                    }
                });
            }
        }

        @Override
        public void successResult(final Serializable result, String message, int reqState, int subCode) {
            final Activity activity = activityWR.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only OpenCameraCallBackData results are handled; any other type produces
                        // no reply and leaves the call id and view stored.
                        if (result instanceof OpenCameraCallBackData) {
                            OpenCameraCallBackData callBackData = (OpenCameraCallBackData) result;
                            if (callBackData.getUrls() != null&&callBackData.getUrls().size()>0) {
                                // Only the first URL is returned, wrapped in CallBackData; an
                                // empty or null URL list sends no reply, but the state below is
                                // still cleared.
                                CallBackData data = new CallBackData(callBackData.getUrls().get(0));
                                LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(currentCallId, activity, currentXWalkView, data);
                            }
                            currentCallId = null;
                            currentXWalkView = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Serializable payload for the success reply, holding just the uploaded image URL.
     */
    static class CallBackData implements Serializable{
        private String url;

        public CallBackData(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
