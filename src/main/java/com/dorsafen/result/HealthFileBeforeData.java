/*
 * Holds option lists for a health file, grouped by category: diabetes, diseases, insulin methods,
 * symptoms, therapies, complications split into acute and chronic, and diagnose_symptoms as a list
 * of lists. Each option is a DefineListBean with code, desc, name and imgUrl strings. All fields
 * are plain values behind getters and setters, so any list may be null or empty when read.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class HealthFileBeforeData extends BaseModel {

    /**
     * A fixed serialVersionUID means deserialization does not reject older data after field
     * changes as long as this number stays the same; changing it makes earlier serialized forms
     * unreadable.
     */
    private static final long serialVersionUID = 8876002552280576162L;

    private ComplicationsBean complications;
    private List<DefineListBean> diabetes;
    /**
     * A nested list: each inner list is one group of DefineListBean entries, so callers iterate
     * twice, and either level may be null or empty.
     */
    private List<List<DefineListBean>> diagnose_symptoms;
    private List<DefineListBean> diseases;
    private List<DefineListBean> insulin_methods;
    private List<DefineListBean> symptoms;
    private List<DefineListBean> therapies;

    public ComplicationsBean getComplications() {
        return complications;
    }

    public List<DefineListBean> getDiabetes() {
        return diabetes;
    }

    public List<List<DefineListBean>> getDiagnose_symptoms() {
        return diagnose_symptoms;
    }

    public List<DefineListBean> getDiseases() {
        return diseases;
    }

    public List<DefineListBean> getInsulin_methods() {
        return insulin_methods;
    }

    public List<DefineListBean> getSymptoms() {
        return symptoms;
    }

    public List<DefineListBean> getTherapies() {
        return therapies;
    }

    public void setComplications(ComplicationsBean complications) {
        this.complications = complications;
    }

    public void setDiabetes(List<DefineListBean> diabetes) {
        this.diabetes = diabetes;
    }

    public void setDiagnose_symptoms(List<List<DefineListBean>> diagnose_symptoms) {
        this.diagnose_symptoms = diagnose_symptoms;
    }

    public void setDiseases(List<DefineListBean> diseases) {
        this.diseases = diseases;
    }

    public void setInsulin_methods(List<DefineListBean> insulin_methods) {
        this.insulin_methods = insulin_methods;
    }

    public void setSymptoms(List<DefineListBean> symptoms) {
        this.symptoms = symptoms;
    }

    public void setTherapies(List<DefineListBean> therapies) {
        this.therapies = therapies;
    }

    /**
     * Splits complications into two lists, acute and chronic, each made of the same DefineListBean
     * type as the other categories.
     */
    public static class ComplicationsBean {
        private List<DefineListBean> acute;
        private List<DefineListBean> chronic;

        public List<DefineListBean> getAcute() {
            return acute;
        }

        public List<DefineListBean> getChronic() {
            return chronic;
        }

        public void setAcute(List<DefineListBean> acute) {
            this.acute = acute;
        }

        public void setChronic(List<DefineListBean> chronic) {
            this.chronic = chronic;
        }

    }

    /**
     * The shared option type for every list in this file; code, desc, name and imgUrl are plain
     * strings with no checks.
     */
    public static class DefineListBean implements Serializable {

        /**
         * Declared separately from the outer class's value, so this bean carries its own
         * serialization identity.
         */
        private static final long serialVersionUID = -2284524210582005669L;

        private String code;
        private String desc;
        private String name;
        private String imgUrl;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
