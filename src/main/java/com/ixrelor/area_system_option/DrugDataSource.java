/*
 * Reads the system-setting options from the key-value store and parses the JSON with Gson into
 * Options on every call, so each getter reflects what is stored at that moment and nothing parsed
 * is kept between calls. Every list getter passes its field through orEmpty, so callers never get
 * null. The name lookups walk the diet, exercise or sport-rate list and give the code of the first
 * match, or -1.
 */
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
    /**
     * Created lazily by getInstance and then shared.
     */
    private static DrugDataSource instance;

    /** The shape of the saved system settings (the fields of SysconfReportPOJO), as SystemOptionAPI fetches them. */
    static class Options extends com.ixrelor.base.BasePOJO {
        List<Diabetes.GlucoseCtl> glucoseCtl;
        List<Diabetes.Complication> complication;
        List<Diabetes.Drug> drug;
        List<Diabetes.Diet> diet;
        List<Diabetes.Diet> exercise;
        List<Diabetes.Diet> sports_rate;
    }

    public DrugDataSource(Context context) {
    }

    public static synchronized DrugDataSource getInstance(Context context) {
        if (instance == null) {
            instance = new DrugDataSource(context);
        }
        return instance;
    }

    /**
     * Missing or empty text, or text Gson cannot read (it throws a RuntimeException such as
     * JsonSyntaxException), ends as a fresh Options whose lists are all null, so callers get empty
     * lists rather than an exception.
     */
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

    /**
     * A null list becomes a new empty list on each call.
     */
    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * The first option with an equal name wins, and options with a null name are skipped. A null
     * name never matches, since equals(null) is false. Example: diets named "A" with code 2 and
     * "A" with code 5 give 2 for "A" and -1 for "B".
     */
    private static int codeOf(List<Diabetes.Diet> list, String name) {
        for (Diabetes.Diet option : orEmpty(list)) {
            if (option.getName() != null && option.getName().equals(name)) {
                return option.getCode();
            }
        }
        return -1;
    }

    public List<Diabetes.Drug> getDrugs() {
        return orEmpty(options().drug);
    }

    public List<Diabetes.Diet> getDiets() {
        return orEmpty(options().diet);
    }

    public int getDietId(String name) {
        return codeOf(options().diet, name);
    }

    public int getExerciseId(String name) {
        return codeOf(options().exercise, name);
    }

    public int getSportRateId(String name) {
        return codeOf(options().sports_rate, name);
    }

    /** The levels of blood sugar control, best first. */
    public List<Diabetes.GlucoseCtl> getGlucoseCtls() {
        return orEmpty(options().glucoseCtl);
    }

    public List<Diabetes.Complication> getComplications() {
        return orEmpty(options().complication);
    }

    public List<Diabetes.Diet> getExercises() {
        return orEmpty(options().exercise);
    }

    public List<Diabetes.Diet> getSportsRates() {
        return orEmpty(options().sports_rate);
    }
}
