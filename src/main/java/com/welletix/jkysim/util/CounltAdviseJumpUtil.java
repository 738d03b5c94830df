/*
 * Sends the user from a consultation order to the web page that fits the order's state, after
 * checking the doctor's status over the network. The three-argument jumptoTarget asks for the
 * doctor detail. For an inactive doctor it opens a doctor-recommendation H5 page; otherwise it
 * passes the doctor's prescribing flag to the four-argument overload. That overload starts a web
 * activity, loaded by class name, with a page address built from the state code and doctor id.
 */
package com.welletix.jkysim.util;

import android.app.Activity;
import android.content.Intent;

import com.welletix.area_patient.area_clinic.DoctorDetailPOJO;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.network.MedicalApiManager;
import com.welletix.jkyslog.LogController;
import com.welletix.model.Consultant;
import com.welletix.model.OrderAdvisoryInfo;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class CounltAdviseJumpUtil {
    public static void jumptoTarget(OrderAdvisoryInfo data, Activity context, long doctorId) {
        // The activity is held weakly, so the callback can drop the response if the activity is
        // gone by the time it arrives.
        WeakReference<Activity> mWeakReference = new WeakReference<>(context);
        MedicalApiManager.getInstance().getDoctorDetail(new GWResponseListener() {
            @Override
            public void successResult(Serializable serializable, String s, int i, int i1) {
                // The callback stops here when the weak reference has been cleared.
                if (mWeakReference.get() == null) {
                    return;
                }
                try {
                    DoctorDetailPOJO doctorDetailPOJO = (DoctorDetailPOJO) serializable;
                    // An unsuccessful result opens nothing, and errorResult does nothing either.
                    if (!doctorDetailPOJO.isResultSuccess()) {
                        return;
                    }
                    Consultant consultant = doctorDetailPOJO.getConsultant();
                    if (!consultant.isActive()) {
                        // A log entry is written before the recommendation page opens.
                        LogController.insertLog("page-doctor-recommend1");
                        String url = IMGlobal.h5Path  + "wechat-official-account/build/disease/#/recommendDoctor?doctorId=" + doctorId;
                        CommonProxyImpl.getCommonProxy().openH5Page(context, url);
                        return;
                    }
                    // Passes the activity from the weak reference, which was found non-null at the
                    // start of the callback.
                    jumptoTarget(data, mWeakReference.get(), doctorId, consultant.getCanPrescribe());
                } catch (Exception e) {
                    // Any exception while handling the response, including a failed cast of the
                    // payload, is printed and swallowed.
                    e.printStackTrace();
                }
            }

            @Override
            public void errorResult(Serializable serializable, String s, int i, int i1) {

            }
        }, doctorId);
    }

    public static void jumptoTarget(OrderAdvisoryInfo data, Activity context, long doctorId, Integer canPrescribe) {
        JkysLog.e("doctorId", doctorId + "");
        if (data == null) {
            return;
        }
        int stateCode = data.getStateCode();
        // State 3 and state 2 each open their own page; every other state opens nothing.
        switch (stateCode) {
            case 3:
                try {
                    // The activity class is looked up by name, so if it cannot be found the
                    // exception is printed and no page opens.
                    Intent intent = new Intent(context,
                            Class.forName("com.welletix.sailerxwalkview.activity.LanvavioWebActivity"));
                    // Only a canPrescribe equal to 1 picks the first page; null or any other value
                    // picks the second page, whose address also carries version=2.
                    if (canPrescribe != null && canPrescribe == 1) {
                        intent.putExtra("pageToUrl", "https://static.health-app.example/wechat-official-account/build/disease/#/netBaseInfo?doctorId=" + doctorId);
                    } else {
                        intent.putExtra("pageToUrl", "https://static.health-app.example/wechat-official-account/build/disease/#/baseInfo?doctorId=" + doctorId + "&version=2");
                    }
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    Intent intent = new Intent(context,
                            Class.forName("com.welletix.sailerxwalkview.activity.LanvavioWebActivity"));
                    // State 2 opens the consult page whatever the value of canPrescribe.
                    intent.putExtra("pageToUrl", "https://static.health-app.example/wechat-official-account/build/disease/#/consult?doctorId=" + doctorId + "&version=2");
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }
}
