/*
 * Checks Android runtime permissions for an Activity and shows a dialog that sends the user to the
 * app's permission settings. Each single-permission helper forwards to checkPermission, either
 * with the shared code 222 or with a code the caller passes. On API 23 and later, checkPermission
 * requests a denied permission and returns false, so the caller must wait for the activity's
 * permission-result callback; on older versions it returns true. checkPermissions does the same
 * for an array and requests only the entries that are denied. The dialog methods share a static
 * map of CommonDialog, keyed by permission name plus "_" plus a flag, so callers reuse one dialog
 * per key across calls.
 */
package com.welletix.jkysbase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.welletix.jkysbase.widget.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 运行时权限申请工具
 * */
public class PermissionUtil {
    //requestPermissions requestCode
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 222;
    /**
     * Second public request code that callers can pass to the two-argument checks, so their result
     * callback can tell this request apart from ones made with 222.
     */
    public static final int SCAN_CODE_REQUEST_PERMISSIONS_REQUEST_CODE = 223;


    /**
     * @Description 判断相机权限，没权限时请求权限
     */
    public static boolean checkCameraPermission(Activity context) {
        // Every one-argument check in this group passes REQUEST_PERMISSIONS_REQUEST_CODE. A caller
        // that must tell results apart in its callback needs the two-argument overload.
        return  checkCameraPermission(context,REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * @Description 判断位置权限，没权限时请求权限
     */
    public static boolean checkLocationPermission(Activity context) {
        return  checkLocationPermission(context,REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * @Description 判断音频权限，没权限时请求权限
     */
    public static boolean checkAudioPermission(Activity context) {
        return  checkAudioPermission(context,REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * @Description 判断定位权限
     */
    public static boolean checkAccessCoarseLocationPermission(Activity context) {
        return  checkAccessCoarseLocationPermission(context,REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * @Description 判断读写权限
     */
    public static boolean checkStoragePermission(Activity context) {
        return  checkStoragePermission(context,REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * @Description 判断拨打电话权限，没权限时请求权限
     */
    public static boolean checkPhonePermission(Activity context) {
        return  checkPhonePermission(context, REQUEST_PERMISSIONS_REQUEST_CODE);
    }
    /**
     * @Description 判断读写sdcard权限，没权限时请求权限
     */
    public static boolean checkWriteStoragePermission(Activity context) {
        return  checkWriteStoragePermission(context, REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * @Description 判断安装权限，没权限时请求权限
     */
    public static boolean checkRequestInstallPackagesPermission(Activity context) {
        return  checkRequestInstallPackagesPermission(context, REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * @Description 判断读取短信权限，没权限时请求权限
     */
    public static boolean checkReadSMSPermission(Activity context) {
        return  checkReadSMSPermission(context, REQUEST_PERMISSIONS_REQUEST_CODE);
    }


    /**
     * @Description 判断相机权限，没权限时请求权限
     */
    public static boolean checkCameraPermission(Activity context,int requestCode) {
        return  checkPermission(context, Manifest.permission.CAMERA,requestCode);
    }

    /**
     * @Description 判断位置权限，没权限时请求权限
     */
    public static boolean checkLocationPermission(Activity context,int requestCode) {
        return  checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION,requestCode);
    }

    /**
     * @Description 判断定位权限
     */
    public static boolean checkAccessCoarseLocationPermission(Activity context, int requestCode) {
        return checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, requestCode);
    }

    /**
     * @Description 判断拨打电话权限，没权限时请求权限
     */
    public static boolean checkPhonePermission(Activity context, int requestCode) {
        return checkPermission(context, Manifest.permission.CALL_PHONE, requestCode);
    }

    /**
     * Like the other two-argument checks, returns true when REQUEST_INSTALL_PACKAGES is granted or
     * the device is below API 23. Otherwise it requests the permission under requestCode and
     * returns false.
     */
    public static boolean checkRequestInstallPackagesPermission(Activity context, int requestCode){
        return checkPermission(context, Manifest.permission.REQUEST_INSTALL_PACKAGES, requestCode);
    }
    public static boolean checkReadSMSPermission(Activity context, int requestCode){
        return checkPermission(context, Manifest.permission.READ_SMS, requestCode);
    }

    /**
     * @Description 判断读写sdcard权限，没权限时请求权限
     */
    public static boolean checkWriteStoragePermission(Activity context, int requestCode) {
        return  checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
    }


    /**
     * @Description 判断音频权限，没权限时请求权限
     */
    public static boolean checkAudioPermission(Activity context,int requestCode) {
        return  checkPermission(context, Manifest.permission.RECORD_AUDIO,requestCode);
    }

    /**
     * @Description 判断读写权限
     */
    public static boolean checkStoragePermission(Activity context,int requestCode) {
        return  checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE,requestCode);
    }

    /**
     * 检查指定的权限，没权限时请求权限
     * @param mActivity Activity
     * @param permissionId 权限ID
     * @param requestId requestId
     * @return true有权限，false 无权限并已请求权限
     */
    public static boolean checkPermission(Activity mActivity,String permissionId,int requestId) {
        // Runtime permission requests exist only from API 23 (M). Below that, this method reports
        // the permission as held without checking it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // At most one entry ever goes into this list, because only permissionId is checked.
            // The list is then copied into the array form that requestPermissions takes.
            ArrayList<String> mPermissionList = new ArrayList<>();
            int grantState = ContextCompat.checkSelfPermission(mActivity, permissionId);
            if (grantState == PackageManager.PERMISSION_DENIED) {
                // 如果应用之前请求过此权限但用户拒绝了请求，返回true
                boolean result = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionId);
                // The rationale flag from the line above is only logged. The permission is added
                // and requested whatever the flag's value.
                JkysLog.d("devtag","checkSelfPermission result="+result);
                mPermissionList.add(permissionId);
            }
            if (mPermissionList.size() > 0) { //有权限没有通过，需要申请
                String[] permissionsNew = new String[mPermissionList.size()];
                for(int i=0;i<mPermissionList.size();i++){
                    permissionsNew[i] = mPermissionList.get(i);
                }
                //申请权限
                ActivityCompat.requestPermissions(mActivity, permissionsNew,requestId);
                // False means the request is pending. The user's answer arrives later in the
                // activity's permission-result callback with requestId, so the caller has to
                // resume its action there.
                return false;
            }else {
                return true;
            }
        }else {
            return true;
        }
    }

    /**
     *
     * @param activity
     * @param permissionArr 要权限的权限数组
     * @return  true 全部通过  false 不完全通过
     */
    public static boolean checkPermissions(Activity activity,String permissionArr[]){
        // A null or empty array returns false and requests nothing. Callers therefore see it as
        // "not all granted".
        if (permissionArr == null || permissionArr.length == 0){
            return false;
        }

        ArrayList<String> mPermissionList = new ArrayList<>();

        // Every denied entry is collected before any request is made, so the user sees a single
        // system prompt for the whole batch.
        for (int i = 0;i<permissionArr.length;i++){
            int grantState = ContextCompat.checkSelfPermission(activity,permissionArr[i]);
            if (grantState == PackageManager.PERMISSION_DENIED) {
                // 如果应用之前请求过此权限但用户拒绝了请求，返回true
                boolean result = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionArr[i]);
                JkysLog.d("devtag","checkSelfPermission result="+result);
                //权限没有通过，加入到待申请List中

                mPermissionList.add(permissionArr[i]);
            }
        }

        // Example: for {CAMERA, RECORD_AUDIO} with only CAMERA granted, the method requests only
        // RECORD_AUDIO under code 222 and returns false. There is no SDK_INT check here, unlike
        // checkPermission.
        if (mPermissionList.size() > 0) { //有权限没有通过，需要申请
            String[] needRequestPermissionArr = new String[mPermissionList.size()];
            for(int i=0;i<mPermissionList.size();i++){
                needRequestPermissionArr[i] = mPermissionList.get(i);
            }
            //申请权限
            ActivityCompat.requestPermissions(activity, needRequestPermissionArr,REQUEST_PERMISSIONS_REQUEST_CODE);
            return false;
        }else {
            return true;
        }

    }

    /**
     * Maps a key to the last dialog built for it; the permission name "Camera" with flag 1 gives
     * the key "Camera_1". The map is static, so an entry stays until the cancel listener removes
     * its own key or dismissDialog clears them all.
     */
    static HashMap<String,CommonDialog> permissionsMap = new HashMap<String, CommonDialog>();

    /**
     * True only when a dialog is cached under the key and is currently showing. A missing key, or
     * a cached dialog that has been dismissed, gives false.
     */
    public static boolean isAlreadyShowDialog(String name, int dialogflag) {
        CommonDialog dialog = permissionsMap.get(name + "_" + dialogflag);
        return dialog != null && dialog.isShowing();
    }

    /**
     * 展示权限申请被禁止，跳转至权限申请Dialog
     * @param activity
     * @param permissionsName 展示权限的名字
     */
    public static void showPermissionsJumpDialog(final Activity activity, final String permissionsName){
        // Flag 0 selects the standard wording. Flags 0 and 1 make different keys, so dialogs for
        // the same permission name from this method and the next one are cached separately.
        showPermissionsJumpDialog(activity, "无法启用" + permissionsName + "权限", "请为当前APP开放" + permissionsName + "权限", permissionsName, 0);

    }

    public static void showSpecialPermissionsJumpDialog(final Activity activity, final String permissionsName){

        // Same as above, but with flag 1 and a title worded as a possible block.
        showPermissionsJumpDialog(activity, "可能" + permissionsName + "权限被禁止", "请为当前APP开放" + permissionsName + "权限", permissionsName, 1);
    }

    /**
     * 展示无权限的Toast
     * @param permissionsName
     */
    public static void showPermissionsToast(final Context context, final String permissionsName) {
        // Shows the message only and does not touch the dialog map. Because it takes a plain
        // Context, it can be called where no Activity is available.
        Toast.makeText(context, "禁用" + permissionsName + "权限后将导致某些功能无法正常使用哦",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * @param des
     * @param permissions
     * @param dialogflag 0：权限弹框，1：特殊适配手机弹框
     */
    public static void showPermissionsJumpDialog(final Activity activity, String title, String des, final String permissions, final int dialogflag){
        // A showing dialog is dismissed first. A cached dialog that is not showing is rebuilt for
        // the current activity with the title and des passed on this call.
        if(isAlreadyShowDialog(permissions,dialogflag)) {

            // isAlreadyShowDialog just returned true, so this lookup finds a non-null dialog.
            CommonDialog dialog = permissionsMap.get(permissions + "_" + dialogflag);
            dialog.dissmiss();
        }

        // The lookup runs again after the optional dismiss, so it sees the dialog's state after
        // that dismiss.
        CommonDialog dialog = permissionsMap.get(permissions + "_" + dialogflag);

        if(dialog == null || !dialog.isShowing()) {
            CommonDialog settingsDialog = new CommonDialog.Builder()
                    .setDes(des)
                    .setTwobutton(true)
                    .setCheckable(false)
                    .setButtonText("取消", "去设置")
                    .setTitle(title)
                    .setImportantPosLeftOrRight(false)
                    .setClickListenerfirtst(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Looks the dialog up by key when clicked instead of holding
                            // settingsDialog. It then removes only its own key, so dialogs cached
                            // under other keys stay in the map.
                            CommonDialog targetDialog = permissionsMap.get(permissions + "_" + dialogflag);
                            if(targetDialog != null) {
                                targetDialog.dissmiss();
                            }
                            permissionsMap.remove(permissions + "_" + dialogflag);
                        }
                    })
                    .setClickListenersecond(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens settings for the activity passed when this dialog was built.
                            // dismissDialog then closes and forgets every cached dialog, not only
                            // this one.
                            PermissionSettingJump.gotoPermission(activity);
                            dismissDialog();
                        }
                    })
                    .build(activity);
            // put replaces any earlier dialog stored under the same key, so that older dialog can
            // no longer be reached through the map.
            permissionsMap.put(permissions + "_" + dialogflag, settingsDialog);
            settingsDialog.show();
        }else {
            // Reached only when the cached dialog still reports showing. It is shown again rather
            // than rebuilt, so the title and des from this call are not applied.
            dialog.show();
        }
    }

    /**
     * Dismisses all cached dialogs inside the loop and clears the map after it. Removing keys
     * during the keySet iteration would throw ConcurrentModificationException.
     */
    private static void dismissDialog(){
        Set<String> keys = permissionsMap.keySet();
        for (String key:keys){
            CommonDialog dialog = permissionsMap.get(key);
            if(dialog != null)
                dialog.dissmiss();
        }
        permissionsMap.clear();
    }



}
