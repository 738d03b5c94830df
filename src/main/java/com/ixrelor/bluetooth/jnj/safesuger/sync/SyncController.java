/*
 * Asks the DAO for this meter's readings that are not yet synced and hands them to CheckinManager
 * for upload, along with the caller's listener and the meter's mac. When none are found nothing is
 * sent, so this call brings the listener no reply.
 */
package com.ixrelor.bluetooth.jnj.safesuger.sync;

import android.content.Context;

import com.ixrelor.area_patient.area_sugar.CheckinManager;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.dao.SugarDataDao;
import com.ixrelor.network.OnResponseListener;

import java.util.List;

/**
 * Sends the meter readings not yet sent to the server; the reply goes to the listener.
 */
public class SyncController {
    private final Context context;
    private final OnResponseListener listener;
    private final String mac;

    public SyncController(Context context, OnResponseListener listener, String mac) {
        // The application context is kept so a screen context is not held.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.mac = mac;
    }

    public void sync() {
        List<SugarData> unsynced = SugarDataDao.getInstance(context).getUnsyncedData(mac);
        if (!unsynced.isEmpty()) {
            CheckinManager.getInstance(context).syncSugarData(listener, unsynced, mac);
        }
    }
}
