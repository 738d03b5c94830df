/*
 * Serializable holder for a report's health guidance text and its recommended checks, passed
 * between screens as an intent extra or inside a ReportPOJO. ReportPreviewActivityNew shows the
 * three text fields and builds the check text from the nested groups, keeping only the items
 * marked selected.
 */
package com.ixrelor.area_patient.area_clinic;

import com.ixrelor.area_patient.area_mine.HealthGuidePOJO;

import java.io.Serializable;
import java.util.List;

public class ReportPreview implements Serializable {

    /**
     * A fixed id keeps serialized instances readable between builds whose fields have not changed.
     */
    private static final long serialVersionUID = 653809851327881103L;
    private int version;
    private String glucoseControlLevel; // 血糖疾病控制程度
    private String glucoseControlDesc; // 血糖疾病控制程度描述
    private String glucoseSuggestDesc; // 监测指导
    private String medicationSuggest; // 机遇血糖监测数据的用药指导
    /**
     * Groups of suggested checks, each holding its own item list; the preview activity may replace
     * a group's items with only the selected ones.
     */
    private List<HealthGuidePOJO.SuggestCheckInfoList> suggestCheckItemList; // 推荐检查列表


    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    public String getGlucoseControlLevel() {
        return glucoseControlLevel;
    }

    public void setGlucoseControlLevel(String glucoseControlLevel) {
        this.glucoseControlLevel = glucoseControlLevel;
    }

    public String getGlucoseControlDesc() {
        return glucoseControlDesc;
    }

    public void setGlucoseControlDesc(String glucoseControlDesc) {
        this.glucoseControlDesc = glucoseControlDesc;
    }

    public String getGlucoseSuggestDesc() {
        return glucoseSuggestDesc;
    }

    public void setGlucoseSuggestDesc(String glucoseSuggestDesc) {
        this.glucoseSuggestDesc = glucoseSuggestDesc;
    }

    public String getMedicationSuggest() {
        return medicationSuggest;
    }

    public void setMedicationSuggest(String medicationSuggest) {
        this.medicationSuggest = medicationSuggest;
    }

    public List<HealthGuidePOJO.SuggestCheckInfoList> getSuggestCheckItemList() {
        return suggestCheckItemList;
    }

    public void setSuggestCheckItemList(List<HealthGuidePOJO.SuggestCheckInfoList> suggestCheckItemList) {
        this.suggestCheckItemList = suggestCheckItemList;
    }

}
