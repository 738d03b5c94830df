package com.ixrelor.db;

import android.content.Context;

import com.ixrelor.database.PinfoDBService;
import com.ixrelor.database.SQLiteHelper;
import com.ixrelor.myinfo.entity.PaitentEntity;

import java.util.List;

/**
 * The doctor's patients kept on the phone (the patient table of PinfoDBService).
 */
public class PatientCache extends PinfoDBService {
    private static PatientCache instance;

    private final SQLiteHelper helper;

    private PatientCache(Context context) {
        super(context);
        helper = SQLiteHelper.getInstance(context);
    }

    /** The cache of the database open now (SQLiteHelper.getNewInstance opens another at each login). */
    public static synchronized PatientCache getInstance(Context context) {
        if (instance == null || instance.helper != SQLiteHelper.getInstance(context)) {
            instance = new PatientCache(context.getApplicationContext());
        }
        return instance;
    }

    public void addPatients(List<PaitentEntity> patients) {
        insertList(patients);
    }

    public void deletePatients(List<PaitentEntity> patients) {
        deleteList(patients);
    }

    public void updatePatient(PaitentEntity patient) {
        update(patient);
    }

    public List<PaitentEntity> getAllPatients() {
        return getPinfoList();
    }
}
