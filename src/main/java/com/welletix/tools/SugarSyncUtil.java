/*
 * qrcodeProcess reads the code either as a JSON object or as query parameters and takes
 * hospitalId, departmentId, wardId and bedNumber from it. It opens VerifySyncNameActivity with
 * these as extras only when hospitalId is positive.
 */
package com.welletix.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welletix.area_patient.area_login.VerifySyncNameActivity;
import com.welletix.jkysbase.ZernToast;

import org.json.JSONObject;

/**
 * Reads a hospital bed's QR code (hospital, department, ward and bed) and goes on to the screen
 * that asks for the patient's name before the hospital's sugar records are synchronised.
 */
public class SugarSyncUtil {

    public static void qrcodeProcess(Activity activity, String qrcode) {
        if (activity == null) {
            return;
        }
        long hospitalId = 0, departmentId = 0, wardId = 0;
        String bedNumber = null;
        if (!TextUtils.isEmpty(qrcode)) {
            String code = qrcode.trim();
            try {
                // A trimmed code starting with "{" is read as JSON; absent numeric fields become
                // 0, and an absent bedNumber stays null.
                if (code.startsWith("{")) {
                    JSONObject json = new JSONObject(code);
                    hospitalId = json.optLong("hospitalId");
                    departmentId = json.optLong("departmentId");
                    wardId = json.optLong("wardId");
                    bedNumber = json.optString("bedNumber", null);
                } else {
                    // A bare query such as hospitalId=3&wardId=5 gets a prefix so Uri can parse
                    // it, giving hospitalId 3 and wardId 5; a code that already holds "?" is
                    // parsed as it is.
                    Uri uri = Uri.parse(code.contains("?") ? code : "qr://sync?" + code);
                    hospitalId = parseLong(uri.getQueryParameter("hospitalId"));
                    departmentId = parseLong(uri.getQueryParameter("departmentId"));
                    wardId = parseLong(uri.getQueryParameter("wardId"));
                    bedNumber = uri.getQueryParameter("bedNumber");
                }
            } catch (Exception e) {
                // Any parse error sets hospitalId to 0, so the code is then rejected as invalid.
                hospitalId = 0;
            }
        }
        if (hospitalId <= 0) {
            ZernToast.showToast(activity, "无效的二维码");
            return;
        }
        Intent intent = new Intent(activity, VerifySyncNameActivity.class);
        intent.putExtra("hospitalId", hospitalId);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("wardId", wardId);
        intent.putExtra("bedNumber", bedNumber);
        activity.startActivity(intent);
    }

    /**
     * Empty, missing or non-numeric text reads as 0.
     */
    private static long parseLong(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
