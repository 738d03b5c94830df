/*
 * Links widget activities back to the web view layer. It answers the pending JavaScript call and
 * closes the activity, and it starts picture uploads through LanvavioUploadFileManager.
 */
package com.welletix.proxy;

import android.app.Activity;
import android.content.Context;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.proxy.WidgetActivityProxyImpl;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.welletix.tools.LanvavioUploadFileManager;

import java.util.List;

public class PatientWidgetActivityProxy implements WidgetActivityProxyImpl.WidgetActivityProxy {
    @Override
    public <T> void callLanvavioSuccessListener(Activity activity, T jsonObj) {
        // Replies to the pending JavaScript call with the call id and view held in
        // LanvavioActionHandler's static fields.
        LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(LanvavioActionHandler.currentCallId, activity, LanvavioActionHandler.currentXWalkView, jsonObj);
        // The callback has already read the static call id and view, so clearing them here keeps a
        // later success from answering the same call again.
        LanvavioActionHandler.currentCallId = null;
        LanvavioActionHandler.currentXWalkView = null;
        activity.finish();
    }

    @Override
    public void upLoadPicForLanvavio(GWResponseListener listener, List<String> imgList, Context context) {
        new LanvavioUploadFileManager(listener, imgList, context).start();
    }
}
