/*
 * For "callTangBiGift", the handler answers the page at once and then asks TaskAPI to grant the
 * mall-consumption task rewards.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.view.View;

import com.welletix.area_patient.area_task.TaskAPI;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import org.json.JSONException;

public class CallTangBiGiftActionHandler extends LanvavioActionHandler {
    /**
     * 调用唐币发放接口
     *
     * @param action
     * @param info
     * @param currentActivity
     * @param currentXWalkView
     * @param currentCallId
     * @return
     * @throws JSONException
     */
    @Override
    public boolean handlerUrl(String action, final String info, final Activity currentActivity, View currentXWalkView, String currentCallId) throws JSONException {
        if ("callTangBiGift".equals(action)) {
            // The success reply is sent before the reward call, so it does not reflect whether
            // CallAPITaskReward succeeds.
            LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(currentCallId, currentActivity, currentXWalkView);
            // Two task titles and two task keys are passed, one pair for a first mall purchase and
            // one for the daily purchase.
            TaskAPI.getInstance().CallAPITaskReward(currentActivity,"首次在商城消费","每天在商城完成一次消费", "mall/consume", "mall/consume_daily");
            return true;
        } else {
            return false;
        }
    }

}
