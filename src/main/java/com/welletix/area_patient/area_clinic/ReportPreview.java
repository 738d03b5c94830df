/*
 * Holds the text of a health guide: the glucose control target, glucose monitoring and medication
 * advice, a control level, a version, and grouped check suggestions. The preview screen fills its
 * views from these fields and filters the check groups in place.
 */
package com.welletix.area_patient.area_clinic;

import com.welletix.area_patient.area_mine.HealthGuidePOJO;

import java.io.Serializable;
import java.util.List;

/**
 * It is Serializable because the preview screen reads it with getSerializableExtra, both directly
 * under "entity" and nested inside ReportPOJO.
 */
public class ReportPreview implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable when this class changes without
     * breaking compatibility, where a computed one would change.
     */
    private static final long serialVersionUID = 653809851327881103L;

    private String glucoseControlDesc;
    private String glucoseControlLevel;
    private String glucoseSuggestDesc;
    private String medicationSuggest;
    /**
     * Each group holds its own list of check items. The preview screen replaces that inner list
     * with a copy that has no null entries, so the objects here change after display.
     */
    private List<HealthGuidePOJO.SuggestCheckInfoList> suggestCheckItemList;
    private int version;

    public String getGlucoseControlDesc() {
        return glucoseControlDesc;
    }

    public String getGlucoseControlLevel() {
        return glucoseControlLevel;
    }

    public String getGlucoseSuggestDesc() {
        return glucoseSuggestDesc;
    }

    public String getMedicationSuggest() {
        return medicationSuggest;
    }

    public List<HealthGuidePOJO.SuggestCheckInfoList> getSuggestCheckItemList() {
        return suggestCheckItemList;
    }

    public int getVersion() {
        return version;
    }

    public void setGlucoseControlDesc(String glucoseControlDesc) {
        this.glucoseControlDesc = glucoseControlDesc;
    }

    public void setGlucoseControlLevel(String glucoseControlLevel) {
        this.glucoseControlLevel = glucoseControlLevel;
    }

    public void setGlucoseSuggestDesc(String glucoseSuggestDesc) {
        this.glucoseSuggestDesc = glucoseSuggestDesc;
    }

    public void setMedicationSuggest(String medicationSuggest) {
        this.medicationSuggest = medicationSuggest;
    }

    public void setSuggestCheckItemList(List<HealthGuidePOJO.SuggestCheckInfoList> suggestCheckItemList) {
        this.suggestCheckItemList = suggestCheckItemList;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
