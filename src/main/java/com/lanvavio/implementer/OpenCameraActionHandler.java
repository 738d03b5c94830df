/*
 * Handles "openCamera" by opening the photo picker with a selection limit read from JSON,
 * defaulting to 1. Only a CommonTopActivity whose Lanvavio fragment is non-null reaches the
 * picker. The storage-permission check decides whether the picker opens now or later through a
 * permission-result proxy. Before launch, the call id and view go into the shared static fields so
 * the result, returned to the fragment under request code 13284, can be matched to the waiting
 * page.
 */
package com.lanvavio.implementer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.welletix.activity.CommonTopActivity;
import com.welletix.fragment.BaseTopFragment;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenCameraActionHandler extends LanvavioActionHandler {
    @Override
    public boolean handlerUrl(String scheme, String openCameraParam, final Activity activity, final View currentXWalkView, final String callId) throws JSONException {
        if ("openCamera".equals(scheme)) {
            int maxNumber = 1;
            if (!TextUtils.isEmpty(openCameraParam)) {
                JSONObject jsonObject = new JSONObject(openCameraParam);
                // optInt keeps 1 when the key is absent; {"maxNumber":3} allows up to three
                // images.
                maxNumber = jsonObject.optInt("maxNumber", maxNumber);
            }

            if (activity instanceof CommonTopActivity) {
                final int finalMaxNumber = maxNumber;
                final CommonTopActivity targetActivity = (CommonTopActivity) activity;
                final BaseTopFragment fragment = targetActivity.getLanvavioFragment();

                if (fragment != null) {
                    if (PermissionUtil.checkWriteStoragePermission(targetActivity)) {
                        intentToPicSelectorActivity(callId, currentXWalkView, activity, finalMaxNumber, fragment);
                    } else {
                        // Nothing launches now. The proxy registered here opens the picker only if
                        // the first permission in the result is write storage and it was granted.
                        targetActivity.setRequestPermissionsResultProxy(new CommonTopActivity.RequestPermissionsResultProxy() {
                            @Override
                            public boolean onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
                                if (permission[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                                    intentToPicSelectorActivity(callId, currentXWalkView, activity, finalMaxNumber, fragment);
                                }
                                return false;
                            }
                        });
                    }
                }
                // true is returned for any CommonTopActivity, even when the fragment is null and
                // nothing opens; other activities fall through to false.
                return true;


            }
        }
        return false;
    }

    private void intentToPicSelectorActivity(String callId, View currentXWalkView, Activity activity, int maxNumber, BaseTopFragment fragment) {
        LanvavioActionHandler.currentCallId = callId;
        LanvavioActionHandler.currentXWalkView = currentXWalkView;

        Intent intent = new Intent(activity, PhotoSelectedThumbnailActivity.class);
        intent.putExtra("maxImageSelectCount", maxNumber);
        intent.putExtra("LANVAVIO_INTENT_KEY", true);
        // Starting from the fragment rather than the activity sends the result to the fragment.
        fragment.startActivityForResult(intent, 13284);
    }
}
