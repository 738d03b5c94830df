package com.welletix.action;

import android.content.Context;

import com.welletix.area_patient.area_mine.alarm.AlarmUtil;
import com.welletix.jkysbase.model.BaseJkysMaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

/**
 * Router action for the user's alarms: "saveMyAlarmsFroNet" pulls the alarm list from the server
 * and stores it locally.
 */
public class AlarmAction extends BaseJkysMaAction {

    public static final String NAME = "AlarmAction";

    @Override
    protected MaActionResult doWithTarget(Context context, String actionName, RouterRequest routerRequest, MaActionResult.Builder builder) {
        if ("saveMyAlarmsFroNet".equals(actionName)) {
            AlarmUtil.saveMyAlarmsFroNet();
        }
        return builder.build();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
