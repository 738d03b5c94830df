package com.dorsafen.result;

import java.io.Serializable;

/**
 * A blood pressure record of the health file as downloaded: systolic (sbp) and diastolic (dbp) pressure in mmHg.
 */
public class BloodPressureDLData extends BaseMedicalInfoDLData {
    private int sbp;
    private int dbp;

    public int getSbp() {
        return sbp;
    }

    public int getDbp() {
        return dbp;
    }
}
