/*
 * Thin BaseAPI subclass. getInstance builds a new instance on every call and stores it in the
 * static field, replacing any earlier one.
 */
package com.ixrelor.area_patient.area_sugar;

import android.content.Context;

import com.ixrelor.base.BaseAPI;

public class SugarAPI extends BaseAPI {
    private static SugarAPI instance;

    public SugarAPI(Context context) {
        super(context);
    }

    public static SugarAPI getInstance(Context context) {
        instance = new SugarAPI(context);
        return instance;
    }

    public static final class TASKID {
    }

}
