package com.ixrelor.area_patient.area_mine;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrelor.database.CasheDBService;

/**
 * The checks a patient is advised to take, by category; the same as the framework's
 * HealthGuidePOJO. The last guide received is kept in the cache under CACHE_KEY.
 */
public class HealthGuidePOJO extends com.welletix.area_patient.area_mine.HealthGuidePOJO {
    private static final long serialVersionUID = 1L;
    public static final String CACHE_KEY = "health_guide";

    /** The cached guide, or null when there is none. */
    public static HealthGuidePOJO getHealthGuidePOJO(Context context) {
        String json = CasheDBService.getInstance(context).findValue(CACHE_KEY);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, HealthGuidePOJO.class);
    }
}
