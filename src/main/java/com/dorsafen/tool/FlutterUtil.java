/*
 * Opens Flutter pages through PageRouter at the same flutterPage URL, passing a page name and an
 * argument map.
 */
package com.dorsafen.tool;

import android.app.Activity;

import com.welletix.flutter.boost.PageRouter;

import java.util.HashMap;

public class FlutterUtil {

    public static void healthRecordsReportPage(Activity context, String diseaseClass, int diseaseTypeId, String fieldName) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("diseaseClass", diseaseClass);
        data.put("diseaseTypeId", diseaseTypeId);
        data.put("fieldName", fieldName);
        // The three values arrive as named arguments. heartRatePage passes an empty map.
        PageRouter.openPageByUrl(context, "sample://flutterPage", "health_records_report", data);
    }

    public static void heartRatePage(Activity context) {
        HashMap<String,Object> data = new HashMap<>();
        PageRouter.openPageByUrl(context, "sample://flutterPage", "heart_rate_edit", data);
    }
}
