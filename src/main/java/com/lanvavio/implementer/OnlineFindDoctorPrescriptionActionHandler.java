/*
 * Answers the page's "onlineFindDoctorPrescription" action at once, then looks up the user's
 * doctor and opens a matching page. The lookup runs only when the host is a CommonTopActivity: the
 * handler shows loading, calls MedicalApiManager.getMyDoctor, and OnlineMedicalLis hides loading
 * and picks the page. The reply to the web page does not depend on the lookup's result.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.activity.CommonTopActivity;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;
import com.welletix.tools.IntentUtil;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.MyDoctorResult;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * description: 获取我的在线用药医生或开处方接口
 */

public class OnlineFindDoctorPrescriptionActionHandler extends LanvavioActionHandler {
    /**
     * 获取我的医生并跳转对应页面
     *
     * @param action
     * @param info
     * @param currentActivity
     * @param currentXwalkView
     * @param callId
     * @return
     * @throws JSONException
     */
    @Override
    public boolean handlerUrl(String action, final String info, final Activity currentActivity, View currentXwalkView, final String callId) throws JSONException {
        if ("onlineFindDoctorPrescription".equals(action)) {
            // The success reply is sent before the lookup starts, so the page is told success even
            // if the lookup later fails.
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(callId, currentActivity, currentXwalkView);
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hosts that are not CommonTopActivity do nothing beyond the success reply.
                    if (currentActivity instanceof CommonTopActivity) {
                        final CommonTopActivity activity = (CommonTopActivity) currentActivity;
                        // Loading is shown before the request and hidden in both listener
                        // callbacks, as long as the activity is still reachable.
                        activity.showLoading();
                        MedicalApiManager.getInstance().getMyDoctor(new OnlineMedicalLis(activity));
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the activity weakly so a pending request does not hold it; once it has been collected,
     * both callbacks do nothing.
     */
    static class OnlineMedicalLis implements GWResponseListener {
        private WeakReference<CommonTopActivity> activityWR;

        public OnlineMedicalLis(CommonTopActivity commonTopActivity) {
            this.activityWR = new WeakReference<>(commonTopActivity);
        }

        @Override
        public void errorResult(Serializable serializable, String requestName, int requestCode, int code) {
            if (activityWR != null && activityWR.get() != null) {
                // On error the spinner is hidden and nothing else happens: no page is opened and
                // no message is shown.
                activityWR.get().hideLoading();
            }
        }

        @Override
        public void successResult(Serializable serializable, String requestName, int requestCode, int code) {
            if (activityWR != null && activityWR.get() != null) {
                CommonTopActivity activity = activityWR.get();
                activity.hideLoading();
                // Any result type other than MyDoctorResult hides loading and opens nothing.
                if (serializable instanceof MyDoctorResult) {
                    MyDoctorResult myDoctorResult = (MyDoctorResult) serializable;
                    if (myDoctorResult.isPrivateConsultant()) {// 是否为私人顾问医生
                        // The id is concatenated into a single-quoted object string: an id of 42
                        // gives "{'toId':'42'}".
                        IntentUtil.startIntent("page-customer-service-im", activity, "{'toId':'" + myDoctorResult.getId() + "'}");
                    } else {
                        // Every other doctor result opens "page-doctor" with no parameters.
                        IntentUtil.startIntent("page-doctor",activity,null);
                    }
                }
            }
        }
    }
}
