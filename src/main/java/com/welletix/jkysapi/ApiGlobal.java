/*
 * Static, process-wide settings for API access: the application context and the base URLs of the
 * medical and IM services. The URLs start with defaults and can be replaced through the setters;
 * setContext must be called before anything reads the context.
 */
package com.welletix.jkysapi;

import android.content.Context;

public class ApiGlobal {
    private static Context context;

    private static String medicalBaseUrl = "http://api.qa.health.example/medical/";

    private static String imBaseUrl = "http://chatnew.qa.health.example:20001/api/";

    public static String getMedicalBaseUrl() {
        return medicalBaseUrl;
    }

    public static void setMedicalBaseUrl(String medicalBaseUrl) {
        ApiGlobal.medicalBaseUrl = medicalBaseUrl;
    }

    public static String getImBaseUrl() {
        return imBaseUrl;
    }

    public static void setImBaseUrl(String imBaseUrl) {
        ApiGlobal.imBaseUrl = imBaseUrl;
    }

    public static Context getContext() {
        // Fails fast with a NullPointerException rather than returning null, so a missing
        // setContext call surfaces at the first use.
        if (context == null) {
            throw new NullPointerException("DTApiGlobal context is null");
        }
        return context;
    }

    public static void setContext(Context context) {
        ApiGlobal.context = context;
    }
}
