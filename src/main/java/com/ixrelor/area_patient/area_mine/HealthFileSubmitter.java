package com.ixrelor.area_patient.area_mine;

import android.content.Context;

import com.ralrelor.OnResponsePresent;
import com.ixrelor.area_patient.entity.Cpx;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the health file (measurements and diabetes data) to the server; the listener gets the
 * reply under "clt-edit-cpx". Also fetches the coin bills.
 */
public class HealthFileSubmitter {
    public static final String ACTION_EDIT_CPX = "clt-edit-cpx";
    private static HealthFileSubmitter instance;
    private final Context context;

    private HealthFileSubmitter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HealthFileSubmitter getInstance(Context context) {
        if (instance == null) {
            instance = new HealthFileSubmitter(context);
        }
        return instance;
    }

    public void submit(OnResponseListener listener, Cpx cpx, Diabetes diabetes) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("cpx", cpx);
        body.put("diabetes", diabetes);
        new OnResponsePresent(listener).commonPost(body, BasePOJO.class, ACTION_EDIT_CPX, "api/myinfo/1.0/clt_edit_cpx");
    }

    /** The coin bills before the given bill id (a time), at most size of them. */
    public void requestBills(OnResponseListener listener, Long bId, int size) {
        MineAPI.getInstance(context).getCoinBills(listener, bId, size);
    }
}
