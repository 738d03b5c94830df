/*
 * Groups condition data on top of BaseModel into lists of AllSymptomListBeanData. Diabetes,
 * diseases, insulin methods, symptoms and therapies are flat lists, diagnose_symptoms is a list of
 * lists, and complications is a nested object holding acute and chronic lists. Nothing has a
 * default, so any list that is never set is null and must be checked before iterating.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.util.List;

public class AllSymptomListData extends BaseModel {

    /**
     * Unlike the other fields this is an object rather than a list, and it stays null until
     * setComplications is called.
     */
    private ComplicationsEntity complications;
    private List<AllSymptomListBeanData> diabetes;
    /**
     * Nested one level deeper than the other fields: each inner list is one group of items, so
     * reaching an item takes two loops.
     */
    private List<List<AllSymptomListBeanData>> diagnose_symptoms;
    private List<AllSymptomListBeanData> diseases;
    private List<AllSymptomListBeanData> insulin_methods;
    private List<AllSymptomListBeanData> symptoms;
    private List<AllSymptomListBeanData> therapies;

    public ComplicationsEntity getComplications() {
        return complications;
    }

    public List<AllSymptomListBeanData> getDiabetes() {
        return diabetes;
    }

    public List<List<AllSymptomListBeanData>> getDiagnose_symptoms() {
        return diagnose_symptoms;
    }

    public List<AllSymptomListBeanData> getDiseases() {
        return diseases;
    }

    public List<AllSymptomListBeanData> getInsulin_methods() {
        return insulin_methods;
    }

    public List<AllSymptomListBeanData> getSymptoms() {
        return symptoms;
    }

    public List<AllSymptomListBeanData> getTherapies() {
        return therapies;
    }

    /**
     * Setters keep the passed object itself, and getters return the stored reference, so later
     * changes a caller makes to a list show up here.
     */
    public void setComplications(ComplicationsEntity complications) {
        this.complications = complications;
    }

    public void setDiabetes(List<AllSymptomListBeanData> diabetes) {
        this.diabetes = diabetes;
    }

    public void setDiagnose_symptoms(List<List<AllSymptomListBeanData>> diagnose_symptoms) {
        this.diagnose_symptoms = diagnose_symptoms;
    }

    public void setDiseases(List<AllSymptomListBeanData> diseases) {
        this.diseases = diseases;
    }

    public void setInsulin_methods(List<AllSymptomListBeanData> insulin_methods) {
        this.insulin_methods = insulin_methods;
    }

    public void setSymptoms(List<AllSymptomListBeanData> symptoms) {
        this.symptoms = symptoms;
    }

    public void setTherapies(List<AllSymptomListBeanData> therapies) {
        this.therapies = therapies;
    }

    /**
     * Static, so it can be created without an enclosing AllSymptomListData; it only splits
     * complications into the acute and chronic lists below.
     */
    public static class ComplicationsEntity {
        /**
         * 急性并发症列表
         */
        private List<AllSymptomListBeanData> acute;
        /**
         * 慢性并发症列表
         */
        private List<AllSymptomListBeanData> chronic;

        public List<AllSymptomListBeanData> getAcute() {
            return acute;
        }

        public List<AllSymptomListBeanData> getChronic() {
            return chronic;
        }

        public void setAcute(List<AllSymptomListBeanData> acute) {
            this.acute = acute;
        }

        public void setChronic(List<AllSymptomListBeanData> chronic) {
            this.chronic = chronic;
        }
    }
}
