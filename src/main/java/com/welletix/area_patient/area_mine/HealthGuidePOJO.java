/*
 * Response entity on ActionBase for a health guide: a responseDataTime stamp plus one
 * HealthGuideInfo. HealthGuideInfo holds glucose and medication suggestions as lists of Content
 * and recheck suggestions as a list of SuggestCheckInfoList categories. It also holds an utime
 * value and a GlucoseControl. Each SuggestCheckInfoList owns its own list of SuggestCheckItemList
 * entries, so recheck data forms a two-level tree of category, then check items. Every nested type
 * is Serializable.
 */
package com.welletix.area_patient.area_mine;

import android.content.Context;

import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

public class HealthGuidePOJO extends ActionBase {
    private static final long serialVersionUID = 1L;

    /**
     * Stored and returned unchanged; nothing in this class compares or converts it.
     */
    private long responseDataTime;
    private HealthGuideInfo healthGuideInfo;

    public void saveHealthGuideInfoToCashe(Context context, Object entity) {
    }

    public HealthGuideInfo getHealthGuideInfo() {
        return healthGuideInfo;
    }

    public long getResponseDataTime() {
        return responseDataTime;
    }

    public void setHealthGuideInfo(HealthGuideInfo healthGuideInfo) {
        this.healthGuideInfo = healthGuideInfo;
    }

    public void setResponseDataTime(long responseDataTime) {
        this.responseDataTime = responseDataTime;
    }

    /**
     * One suggestion line; content is package-private, so code outside this package goes through
     * the accessors.
     */
    public static final class Content implements Serializable {
        private static final long serialVersionUID = 1L;
        String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * A single check item within a category. Code, content, unit and value are all strings, so any
     * number in value arrives as text.
     */
    public static final class SuggestCheckItemList implements Serializable {
        private static final long serialVersionUID = 1L;

        String code;
        String content;
        /**
         * Public as well as wrapped by isSelected and setSelected; either path changes the same
         * flag, which starts false.
         */
        public boolean isSelected;
        String unit;
        String value;

        public String getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }

        public String getUnit() {
            return unit;
        }

        public String getValue() {
            return value;
        }

        public boolean isSelected() {
            return isSelected;
        }


        public void setCode(String code) {
            this.code = code;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setValue(String value) {
            this.value = value;
        }


    }

    /**
     * One category of suggested checks: code, name and URL, plus the items under it.
     */
    public static final class SuggestCheckInfoList implements Serializable {
        private static final long serialVersionUID = 1L;

        String categoryCode;
        String categoryName;
        String categoryUrl;
        /**
         * Null until set; neither this class nor its setter supplies an empty list, so callers
         * iterating it should check first.
         */
        List<SuggestCheckItemList> suggestCheckItemList;


        public String getCategoryCode() {
            return categoryCode;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryUrl() {
            return categoryUrl;
        }

        public List<SuggestCheckItemList> getSuggestCheckItemList() {
            return suggestCheckItemList;
        }


        public void setCategoryCode(String categoryCode) {
            this.categoryCode = categoryCode;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setCategoryUrl(String categoryUrl) {
            this.categoryUrl = categoryUrl;
        }

        public void setSuggestCheckItemList(List<SuggestCheckItemList> suggestCheckItemList) {
            this.suggestCheckItemList = suggestCheckItemList;
        }
    }

    /**
     * Root of the guide content; each of its lists and glucoseControl stays null when never set.
     */
    public static final class HealthGuideInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<Content> glucoseSuggestList;      //血糖建议
        private List<Content> medicationSuggestList;   //用药建议
        private List<SuggestCheckInfoList> suggestCheckInfoList;  //复检建议
        /**
         * Kept apart from the outer responseDataTime; both are plain long values with no unit
         * fixed by this class.
         */
        private long utime;
        private GlucoseControl glucoseControl;//血糖控制

        public GlucoseControl getGlucoseControl() {
            return glucoseControl;
        }

        public List<Content> getGlucoseSuggestList() {
            return glucoseSuggestList;
        }

        public List<Content> getMedicationSuggestList() {
            return medicationSuggestList;
        }

        public List<SuggestCheckInfoList> getSuggestCheckInfoList() {
            return suggestCheckInfoList;
        }

        public long getUtime() {
            return utime;
        }

        public void setGlucoseControl(GlucoseControl glucoseControl) {
            this.glucoseControl = glucoseControl;
        }

        public void setGlucoseSuggestList(List<Content> glucoseSuggestList) {
            this.glucoseSuggestList = glucoseSuggestList;
        }

        public void setMedicationSuggestList(List<Content> medicationSuggestList) {
            this.medicationSuggestList = medicationSuggestList;
        }

        public void setSuggestCheckInfoList(List<SuggestCheckInfoList> suggestCheckInfoList) {
            this.suggestCheckInfoList = suggestCheckInfoList;
        }

        public void setUtime(long utime) {
            this.utime = utime;
        }
    }
}
