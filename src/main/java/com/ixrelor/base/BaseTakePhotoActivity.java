/*
 * Gets a photo for subclass screens from the camera or the album through TakePhotoDialog. Results
 * come back in onActivityResult, where the image is decoded into photoBitmap and a copy is saved
 * with BitmapUtil.saveBitmapBigPic, and the inherited mPhotoPath then points at that copy. If
 * storage access is missing, the album uri is kept until onRequestPermissionsResult reports the
 * grant and finishes the work. mPhotoPath is saved and restored with the instance state, so a
 * camera path survives the screen being recreated while the camera app is open.
 */
package com.ixrelor.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.welletix.jkysbase.BitmapUtil;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkyswidget.TakePhotoDialog;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;

public class BaseTakePhotoActivity extends BaseSetMainContentViewActivity {

    /**
     * Kept between the album result and the permission callback so albumProcess can still read it.
     */
    private Uri albumUri;
    public Bitmap photoBitmap;
    private TakePhotoDialog takePhoto;

    public void showTakePhotoDialog() {
        takePhoto = new TakePhotoDialog(this);
        takePhoto.showTakePhotoDialog();
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }

    private boolean albumProcess() {
        // Steps run in order and stop at the first failure: uri to path, path to bitmap, then
        // save; on success mPhotoPath names the saved copy rather than the album file.
        mPhotoPath = BitmapUtil.uri2StringPath(context,albumUri);
        if (TextUtils.isEmpty(mPhotoPath)) return false;
        photoBitmap = BitmapUtil.getBitmapFromPath(mPhotoPath); //图片路径获取bitmap
        if (photoBitmap == null) return false;
        mPhotoPath = BitmapUtil.saveBitmapBigPic(getApplicationContext(),photoBitmap);//保存图片
        return true;
    }

    private boolean cameraProcess() {
        // Reads the file the camera wrote at mPhotoPath and replaces the path with that of the
        // saved copy.
        photoBitmap = BitmapUtil.getBitmapFromPath(mPhotoPath);
        if (photoBitmap == null) return false;
        mPhotoPath = BitmapUtil.saveBitmapBigPic(getApplicationContext(),photoBitmap);//保存图片
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TakePhotoDialog.REQUEST_CAMERA) {//相机请求
            if (resultCode == RESULT_OK) {
                // The dialog's path is preferred; if the dialog is gone after recreation, the path
                // restored in onRestoreInstanceState is used.
                if (takePhoto != null && !TextUtils.isEmpty(takePhoto.mPhotoPath)) mPhotoPath = takePhoto.mPhotoPath;
                if (!cameraProcess()) {//相机处理失败
                    // A camera file that cannot be read is taken as missing storage access, so the
                    // storage permission dialog is shown on Android M and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionUtil.showSpecialPermissionsJumpDialog(this,"存储");
                    }
                }
            } else {//取消相机
                //返回过快时提示开启相机权限
                if(System.currentTimeMillis() - ImageUtil.startCameraTime <= 800){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PermissionUtil.showSpecialPermissionsJumpDialog(this,"相机");
                }
            }
        } else if (requestCode == TakePhotoDialog.REQUEST_ALBUM) {//相册请求
            if (resultCode == RESULT_OK && data != null) {
                if (PermissionUtil.checkWriteStoragePermission(this)) {
                    albumUri = data.getData();
                    if (!albumProcess()) {//相册获取图片失败
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PermissionUtil.showSpecialPermissionsJumpDialog(this,"存储");
                        }
                    }
                } else {
                    // Without write permission only the uri is stored; albumProcess runs later
                    // when the grant arrives.
                    albumUri = data.getData();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Set before super so the base class sees that this result has been handled.
        isRequestPermissionsResultProcessed = true;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtil.REQUEST_PERMISSIONS_REQUEST_CODE) {
            // Only the first requested permission and its result are checked.
            if (permissions != null && permissions.length != 0) {
                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        albumProcess();
                    }else{
                        permissionsResultProcess(grantResults[0],"存储",Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }else if(permissions[0].equals(Manifest.permission.CAMERA)){
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The dialog is rebuilt if it was lost, so the camera can start after the
                        // grant.
                        if (takePhoto == null) takePhoto = new TakePhotoDialog(this);
                        takePhoto.startTakePhoto();
                    }else{
                        permissionsResultProcess(grantResults[0],"拍照",Manifest.permission.CAMERA);
                    }
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JkysLog.e("IMTAG_crash", "BaseTakePhotoActivity onRestoreInstanceState");
        // Brings back the camera path saved below, which a camera result arriving after recreation
        // needs.
        mPhotoPath = savedInstanceState.getString("mPhotoPath");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // No super: the screens add their fragments anew in onCreate, so no fragment state is carried over.
        JkysLog.e("IMTAG_crash", "BaseTakePhotoActivity onSaveInstanceState");
        // Only the photo path is saved; the bitmap is rebuilt from it when needed.
        outState.putString("mPhotoPath", mPhotoPath);
    }
}
