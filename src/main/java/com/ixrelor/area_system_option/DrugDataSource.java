package com.ixrelor.area_system_option;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ixrelor.area_patient.entity.Diabetes;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the system settings (kept by the key-value store under
 * SystemOptionAPI.TASKID.SYSCONF_SYSTEMSETTING): drugs, diets, exercises and sport rates, and the
 * code of an option by its name (-1 when there is none).
 */
public class DrugDataSource {
    private static DrugDataSource instance;

    /** The shape of the saved system settings. */
    static class Options {
        List<Diabetes.Drug> drugs;
        List<Diabetes.Diet> diets;
        List<Diabetes.Diet> exercises;
        List<Diabetes.Diet> sportsRates;
    }

    public DrugDataSource(Context context) {
    }

    public static synchronized DrugDataSource getInstance(Context context) {
        if (instance == null) {
            instance = new DrugDataSource(context);
        }
        return instance;
    }

    private Options options() {
        String json = KeyValueDBService.getInstance().find(SystemOptionAPI.TASKID.SYSCONF_SYSTEMSETTING);
        Options options = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                options = new Gson().fromJson(json, Options.class);
            } catch (RuntimeException e) {
                options = null;
            }
        }
        return options == null ? new Options() : options;
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    private static int codeOf(List<Diabetes.Diet> list, String name) {
        for (Diabetes.Diet option : orEmpty(list)) {
            if (option.getName() != null && option.getName().equals(name)) {
                return option.getCode();
            }
        }
        return -1;
    }

    public List<Diabetes.Drug> getDrugs() {
        return orEmpty(options().drugs);
    }

    public List<Diabetes.Diet> getDiets() {
        return orEmpty(options().diets);
    }

    public int getDietId(String name) {
        return codeOf(options().diets, name);
    }

    public int getExerciseId(String name) {
        return codeOf(options().exercises, name);
    }

    public int getSportRateId(String name) {
        return codeOf(options().sportsRates, name);
    }
}
