package com.ixrelor.area_patient.area_mine;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrelor.database.CasheDBService;

/**
 * The options that the health file offers (diabetes types, treatments, symptoms ...); the same as
 * the framework's HealthOptionsPOJO. The last options fetched are kept in the cache under
 * CACHE_KEY.
 */
public class HealthOptionsPOJO extends com.welletix.area_patient.area_mine.HealthOptionsPOJO {
    private static final long serialVersionUID = 1L;
    public static final String CACHE_KEY = "health_file_setting";

    /** The cached options, or null when none were fetched yet. */
    public static Content getHealthOptionFromCashe(Context context) {
        String json = CasheDBService.getInstance(context).findValue(CACHE_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        HealthOptionsPOJO pojo = new Gson().fromJson(json, HealthOptionsPOJO.class);
        return pojo == null ? null : pojo.getContent();
    }
}
