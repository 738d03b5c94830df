package com.ixrelor.area_patient.area_mine;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.model.PTMyInfoPOJO;
import com.ixrelor.area_patient.entity.Cpx;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.myinfo.model.DrInfoPOJO;

/**
 * The local copy of the patient's profile and health file (kept in the key-value store), and of
 * the doctor's profile (kept by MyInfoUtil). Without a saved health file the profile that
 * MyInfoUtil holds is used.
 */
public class MineInfoLoader {
    static final String KEY = "MINE_INFO";
    /** Number of health file parts; all filled completes the health file task. */
    public static final int HEALTH_FILE_PARTS = 6;
    private static final Gson GSON = new Gson();

    public MineInfoLoader(Context context) {
    }

    public MyInfoPOJO load() {
        try {
            String json = KeyValueDBService.getInstance().find(KEY);
            if (TextUtils.isEmpty(json)) {
                PTMyInfoPOJO profile = MyInfoUtil.getInstance().getMyInfo();
                json = profile == null ? null : GSON.toJson(profile);
            }
            return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, MyInfoPOJO.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public MyInfoPOJO getMyInfo() {
        return load();
    }

    public void save(MyInfoPOJO info) {
        KeyValueDBService.getInstance().put(KEY, GSON.toJson(info));
    }

    public void saveMyInfo(MyInfoPOJO info) {
        save(info);
    }

    /**
     * How many parts of the health file are filled: height and weight, waist and hip, blood
     * pressure, diabetes type, time of diagnosis, and medication.
     */
    public int getCompletedCount() {
        MyInfoPOJO info = load();
        if (info == null) {
            return 0;
        }
        int count = 0;
        Cpx cpx = info.getCpx();
        if (cpx != null) {
            if (cpx.getHeight() > 0 && cpx.getWeight() > 0) {
                count++;
            }
            if (cpx.getWaist() > 0 && cpx.getHip() > 0) {
                count++;
            }
            if (cpx.getSbp() > 0 && cpx.getDbp() > 0) {
                count++;
            }
        }
        Diabetes diabetes = info.getDiabetes();
        if (diabetes != null) {
            if (diabetes.getDiabeteType() > 0) {
                count++;
            }
            if (diabetes.getDiagnosisTime2() > 0) {
                count++;
            }
            if (diabetes.getMedicationSchemeList() != null && !diabetes.getMedicationSchemeList().isEmpty()) {
                count++;
            }
        }
        return count;
    }

    public DrInfoPOJO getDrInfo() {
        return MyInfoUtil.getInstance().getDrInfo();
    }

    public DrInfoPOJO getCachedInfo() {
        return getDrInfo();
    }

    public DrInfoPOJO loadDrInfo() {
        return getDrInfo();
    }

    public void saveDrInfo(DrInfoPOJO info) {
        MyInfoUtil.getInstance().saveDrInfo(info);
    }

    public void saveInfo(DrInfoPOJO info) {
        saveDrInfo(info);
    }
}
