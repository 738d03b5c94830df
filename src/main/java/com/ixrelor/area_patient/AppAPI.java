/*
 * Sends a GET with the single query parameter appVer to the version endpoint through
 * OnResponsePresent. It asks for the reply to be parsed as ValidationAppverPOJO and tagged with
 * ACTION_VALIDATION_APPVER for the listener.
 */
package com.ixrelor.area_patient;

import android.content.Context;

import com.ralrelor.OnResponsePresent;
import com.ixrelor.area_patient.area_login.ValidationAppverPOJO;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the latest app version; the reply (a ValidationAppverPOJO) goes to the
 * listener under "validation-appver".
 */
public class AppAPI {
    public static final String ACTION_VALIDATION_APPVER = "validation-appver";
    private static AppAPI instance;

    /**
     * The context is not used. The first call creates the one instance and later calls return it,
     * and synchronized keeps two threads from each creating one.
     */
    public static synchronized AppAPI getInstance(Context context) {
        if (instance == null) {
            instance = new AppAPI();
        }
        return instance;
    }

    public void getValidationAppVer(OnResponseListener listener, String appVer) {
        Map<String, String> query = new HashMap<String, String>();
        query.put("appVer", appVer);
        // A new OnResponsePresent on each call binds this listener to this request.
        new OnResponsePresent(listener).commonGet(query, ValidationAppverPOJO.class, ACTION_VALIDATION_APPVER,
                "api/index/1.0/validation_appver");
    }
}
