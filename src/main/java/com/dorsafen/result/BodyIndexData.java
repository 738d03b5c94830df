/*
 * Holds a list of BMIData.BmilistData entries together with the inputTypeValue and typeValue
 * strings, all read and written through plain getters and setters.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

public class BodyIndexData implements Serializable{

    /**
     * The getter returns this stored list itself, so changes made through it are seen by this
     * object.
     */
    private List<BMIData.BmilistData> bodyIndexList;
    private String inputTypeValue;
    private String typeValue;

    public List<BMIData.BmilistData> getBodyIndexList() {
        return bodyIndexList;
    }

    public void setBodyIndexList(List<BMIData.BmilistData> bodyIndexList) {
        this.bodyIndexList = bodyIndexList;
    }

    public String getInputTypeValue() {
        return inputTypeValue;
    }

    public void setInputTypeValue(String inputTypeValue) {
        this.inputTypeValue = inputTypeValue;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }
}
