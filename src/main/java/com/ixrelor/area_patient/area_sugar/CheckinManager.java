package com.ixrelor.area_patient.area_sugar;

import android.content.Context;

import com.ralrelor.OnResponsePresent;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.network.OnResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Daily check-in (the reply, a CheckinPOJO, lists the month's check-ins) and the upload of
 * readings that counts as one (the reply is an UpdateSugarPOJO).
 */
public class CheckinManager {
    public static final String ACTION_CHECKIN = "checkin";
    public static final String ACTION_SYNC = "bloodsugar-collection-20";
    private static CheckinManager instance;

    private CheckinManager(Context context) {
    }

    public static synchronized CheckinManager getInstance(Context context) {
        if (instance == null) {
            instance = new CheckinManager(context);
        }
        return instance;
    }

    /** Checks in for today, for the given task. */
    public void checkin(OnResponseListener listener, int taskId) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("taskId", taskId);
        new OnResponsePresent(listener).commonPost(body, CheckinPOJO.class, ACTION_CHECKIN, "api/checkin/1.0/checkin");
    }

    /** Uploads the readings taken by hand (mac empty) or by the meter with that address. */
    public void checkin(OnResponseListener listener, List<SugarData> sugarDatas, String mac) {
        syncSugarData(listener, sugarDatas, mac);
    }

    public void syncSugarData(OnResponseListener listener, List<SugarData> sugarDatas, String mac) {
        List<Object> cbsl = new ArrayList<Object>();
        if (sugarDatas != null) {
            for (SugarData data : sugarDatas) {
                cbsl.add(data.convert2SugarData());
            }
        }
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("mac", mac == null ? "" : mac);
        body.put("cbsl", cbsl);
        new OnResponsePresent(listener).commonPut(body, UpdateSugarPOJO.class, ACTION_SYNC, "api/bloodsugar/1.0/bloodsugar_collection_20");
    }
}
