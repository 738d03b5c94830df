package com.ixrelor.area_patient.area_mine;

import android.content.Context;

import com.ixrelor.area_patient.entity.Cpx;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.network.OnResponseListener;

/**
 * Saves measurements and diabetes data into the local health file and sends them to the server.
 */
public class CpxSaver {
    private static CpxSaver instance;
    private final Context context;

    private CpxSaver(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CpxSaver getInstance(Context context) {
        if (instance == null) {
            instance = new CpxSaver(context);
        }
        return instance;
    }

    public void saveCpx(OnResponseListener listener, Cpx cpx, Diabetes diabetes) {
        MineInfoLoader loader = new MineInfoLoader(context);
        MyInfoPOJO info = loader.load();
        if (info == null) {
            info = new MyInfoPOJO();
        }
        info.setCpx(cpx);
        info.setDiabetes(diabetes);
        loader.save(info);
        HealthFileSubmitter.getInstance(context).submit(listener, cpx, diabetes);
    }
}
