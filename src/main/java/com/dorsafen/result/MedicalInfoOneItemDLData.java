package com.dorsafen.result;

import java.io.Serializable;

/**
 * A health file record holding one value (weight, HbA1c) as downloaded.
 */
public class MedicalInfoOneItemDLData extends BaseMedicalInfoDLData {
    private String value;

    public String getValue() {
        return value;
    }
}
