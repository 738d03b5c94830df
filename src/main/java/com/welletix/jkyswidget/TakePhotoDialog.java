package com.welletix.jkyswidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.PermissionUtil;

import org.json.JSONObject;

/**
 * Lets the user take a photo (result 258) or pick one from the album (result 257).
 */
public class TakePhotoDialog {
    public static final int REQUEST_CAMERA = 258;
    public static final int REQUEST_ALBUM = 257;
    /** Whether the picked picture goes through the crop screen. */
    public static boolean editable = true;
    /** Path of the last photo that the camera was asked to take. */
    public static String mPhotoPath;

    private final Activity activity;
    private Dialog dialog;

    public TakePhotoDialog(Activity activity) {
        this.activity = activity;
    }

    public void showTakePhotoDialog() {
        dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == 0) {
                            startTakePhoto();
                        } else if (which == 1) {
                            startAlbum();
                        }
                        d.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * The dialog of a web page's picture request; the request's "editable" flag decides cropping.
     */
    public void TakePhotoForLanvavioDialog(String info) {
        try {
            JSONObject json = new JSONObject(info);
            editable = json.optBoolean("editable", json.optInt("editable", 1) == 1);
        } catch (Exception e) {
            editable = true;
        }
        showTakePhotoDialog();
    }

    public void startTakePhoto() {
        if (PermissionUtil.checkCameraPermission(activity, PermissionUtil.REQUEST_PERMISSIONS_REQUEST_CODE)) {
            mPhotoPath = ImageUtil.takePhoto(activity, REQUEST_CAMERA);
        }
    }

    public void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }
}
