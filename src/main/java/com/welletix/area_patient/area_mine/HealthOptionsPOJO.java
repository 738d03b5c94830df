/*
 * Response entity on ActionBase for health option lists. One Content holds five lists of
 * valueContext, for treatment, diabetes_type, symptom, complication and complication2, and each
 * entry is a code, a content text and a selected flag. Separate nested classes named treatment,
 * diabetes_type, symptom and complication2 repeat that three-field shape, but Content's lists are
 * typed with valueContext, not with them. setContent and setHealthOption both write the single
 * content field, and getContent returns it.
 */
package com.welletix.area_patient.area_mine;

import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

public class HealthOptionsPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;

    /**
     * Plain long stamp, stored and returned without conversion.
     */
    private long responseDataTime;
    private Content content;
    private String contentJson;

    public Content getContentJson() {
        return content;
    }

    public Content getContent() {
        return content;
    }

    public long getResponseDataTime() {
        return responseDataTime;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    /**
     * Same effect as setContent: both assign the one content field, so whichever runs last wins.
     */
    public void setHealthOption(Content content2) {
        this.content = content2;
    }

    public void setResponseDataTime(long responseDataTime) {
        this.responseDataTime = responseDataTime;
    }

    /**
     * Five independent option lists, each null until set; complication and complication2 are
     * separate lists with the same element type.
     */
    public static final class Content implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * A field and a nested class can both be named treatment because Java keeps field names
         * and type names apart; the element type here is valueContext.
         */
        private List<valueContext> treatment;
        private List<valueContext> diabetes_type;
        private List<valueContext> symptom;
        private List<valueContext> complication;
        private List<valueContext> complication2;

        public List<valueContext> getComplication2() {
            return complication2;
        }

        public void setComplication2(List<valueContext> complication2) {
            this.complication2 = complication2;
        }

        public List<valueContext> getTreatment() {
            return treatment;
        }

        public void setTreatment(List<valueContext> treatment) {
            this.treatment = treatment;
        }

        public List<valueContext> getDiabetes_type() {
            return diabetes_type;
        }

        public void setDiabetes_type(List<valueContext> diabetes_type) {
            this.diabetes_type = diabetes_type;
        }

        public List<valueContext> getSymptom() {
            return symptom;
        }

        public void setSymptom(List<valueContext> symptom) {
            this.symptom = symptom;
        }

        public List<valueContext> getComplication() {
            return complication;
        }

        public void setComplication(List<valueContext> complication) {
            this.complication = complication;
        }
    }

    /**
     * Element type of every list in Content: a code, a content text and a selected flag for one
     * option.
     */
    public static final class valueContext implements Serializable {
        private static final long serialVersionUID = 1L;

        private String code;
        private String content;
        /**
         * Primitive boolean, so an option with no selected value in the incoming data reads as
         * false.
         */
        private boolean selected;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * 治疗方式
     */
    public static final class treatment implements Serializable {
        /**
         * Same three fields and accessors as valueContext; Content holds no lists of this class.
         */
        private static final long serialVersionUID = 1L;
        private String code;
        private String content;
        private boolean selected;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * 糖尿病类型
     */

    public static final class diabetes_type implements Serializable {
        /**
         * Matches valueContext field for field; Content.getDiabetes_type returns valueContext
         * entries, not these.
         */
        private static final long serialVersionUID = 1L;
        private String code;
        private String content;
        private boolean selected;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }


    /**
     * 症状
     */
    public static final class symptom implements Serializable {
        /**
         * Same shape again; Content.getSymptom yields valueContext entries.
         */
        private static final long serialVersionUID = 1L;
        private String code;
        private String content;
        private boolean selected;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * 并发症
     */
    public static final class complication2 implements Serializable {
        /**
         * Same shape as the others; of Content's five lists, only complication has no same-named
         * class here.
         */
        private static final long serialVersionUID = 1L;
        private String code;
        private String content;
        private boolean selected;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

}
