/*
 * Holds the diabetes section as int and long codes plus lists of nested records, with Diabetes and
 * every nested type implementing Serializable. Numbers left unset stay 0 and lists stay null. The
 * class decodes no code and checks no field against another. Each nested type is a bean with a
 * getter and setter for each field; Diet alone adds a second getter for its name.
 */
package com.ixrelor.area_patient.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The diabetes part of the health file: type, time of diagnosis, family history, treatment,
 * smoking, complications, symptoms, medication and check results.
 */
public class Diabetes implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * diabeteType, withDiabetes and confirmed are int codes whose meanings this class does not
     * define. Because 0 is what an unset field holds, an unset value cannot be told apart from a
     * sent 0.
     */
    private int diabeteType;
    private int withDiabetes;
    private int confirmed;
    /**
     * Both diagnosis times are longs, 0 when unset, and this class does not fix their unit.
     */
    private long diagnosisTime;
    private long diagnosisTime2;
    /**
     * familyHistory, treatment and smoke are also int codes, kept as received.
     */
    private int familyHistory;
    private int treatment;
    private int smoke;
    /**
     * complication and complication2List share the Complication type but are separate lists;
     * setting one does not touch the other.
     */
    private List<Complication> complication;
    private List<Complication> complication2List;
    private List<Symptom> symptom;
    /**
     * medicationSchemeList holds the drugs in use as MedicationScheme entries, each carrying its
     * own dose and time strings.
     */
    private List<MedicationScheme> medicationSchemeList;
    /**
     * Every list field is null until set and is stored by reference, so a caller that later
     * changes the list it passed in also changes this object.
     */
    private List<Checkresult> checkresultList;

    public int getDiabeteType() {
        return diabeteType;
    }

    public void setDiabeteType(int diabeteType) {
        this.diabeteType = diabeteType;
    }

    public int getWithDiabetes() {
        return withDiabetes;
    }

    public void setWithDiabetes(int withDiabetes) {
        this.withDiabetes = withDiabetes;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public long getDiagnosisTime() {
        return diagnosisTime;
    }

    public void setDiagnosisTime(long diagnosisTime) {
        this.diagnosisTime = diagnosisTime;
    }

    public long getDiagnosisTime2() {
        return diagnosisTime2;
    }

    public void setDiagnosisTime2(long diagnosisTime2) {
        this.diagnosisTime2 = diagnosisTime2;
    }

    public int getFamilyHistory() {
        return familyHistory;
    }

    public void setFamilyHistory(int familyHistory) {
        this.familyHistory = familyHistory;
    }

    public int getTreatment() {
        return treatment;
    }

    public void setTreatment(int treatment) {
        this.treatment = treatment;
    }

    public int getSmoke() {
        return smoke;
    }

    public void setSmoke(int smoke) {
        this.smoke = smoke;
    }

    public List<Complication> getComplication() {
        return complication;
    }

    public void setComplication(List<Complication> complication) {
        this.complication = complication;
    }

    public List<Complication> getComplication2List() {
        return complication2List;
    }

    public void setComplication2List(List<Complication> complication2List) {
        this.complication2List = complication2List;
    }

    public List<Symptom> getSymptom() {
        return symptom;
    }

    public void setSymptom(List<Symptom> symptom) {
        this.symptom = symptom;
    }

    public List<MedicationScheme> getMedicationSchemeList() {
        return medicationSchemeList;
    }

    public void setMedicationSchemeList(List<MedicationScheme> medicationSchemeList) {
        this.medicationSchemeList = medicationSchemeList;
    }

    public List<Checkresult> getCheckresultList() {
        return checkresultList;
    }

    public void setCheckresultList(List<Checkresult> checkresultList) {
        this.checkresultList = checkresultList;
    }

    /** The second list of complications (the other diseases). */
    public List<Complication> getComplication2() {
        // Returns the same list object as getComplication2List. There is no setComplication2, so
        // writes go through setComplication2List.
        return complication2List;
    }

    /** A complication or disease, by its code. */
    public static class Complication implements Serializable {
        /**
         * Each nested class declares its own serialVersionUID and implements Serializable.
         * Serializing a Diabetes with filled lists needs every element to be serializable, or it
         * fails with NotSerializableException.
         */
        private static final long serialVersionUID = 1L;
        private String code;
        private String name;
        /**
         * type and level are int codes. levelName holds the level's text beside it rather than
         * looking it up.
         */
        private int type;
        private int level;
        private String levelName;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** A current symptom. */
    public static class Symptom implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * symId is the symptom's number and symName its text; the two are not checked against each
         * other.
         */
        private int symId;
        private String symName;

        public int getSymId() {
            return symId;
        }

        public void setSymId(int symId) {
            this.symId = symId;
        }

        public String getSymName() {
            return symName;
        }

        public void setSymName(String symName) {
            this.symName = symName;
        }
    }

    /** A drug of the drug list. */
    public static class Drug implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * code and name are strings and type is an int code; MedicationScheme repeats these and
         * the two unit fields, then adds number, time and remark.
         */
        private String code;
        private String name;
        private int type;
        private String unit;
        private String unitname;
        /**
         * times and amount are ints, so a fractional dose cannot be stored in a Drug. unit and
         * unitname are two separate strings.
         */
        private int times;
        private int amount;

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getUnitname() {
            return unitname;
        }

        public void setUnitname(String unitname) {
            this.unitname = unitname;
        }
    }

    /** A drug the patient takes: how much, when, and a remark. */
    public static class MedicationScheme implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The first five fields have the same names and types as Drug's.
         */
        private String code;
        private String name;
        private int type;
        private String unit;
        private String unitname;
        /**
         * Unlike Drug, number and time are strings here, so a dose such as 0.5 or a time written
         * as text keeps its form. No parsing happens in this class.
         */
        private String number;
        private String time;
        /**
         * remark is free text, stored as given.
         */
        private String remark;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getUnitname() {
            return unitname;
        }

        public void setUnitname(String unitname) {
            this.unitname = unitname;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /** The results of one category of checks. */
    public static class Checkresult implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * categoryName and categoryCode are separate strings, and the class does not tie one to
         * the other.
         */
        private String categoryName;
        private String categoryCode;
        /**
         * categoryUrl is a string held for the category; this class neither opens nor checks it.
         */
        private String categoryUrl;
        /**
         * The items of this category; null until set, like the other lists.
         */
        private List<SuggestCheckItem> suggestCheckItemList;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public void setCategoryCode(String categoryCode) {
            this.categoryCode = categoryCode;
        }

        public String getCategoryUrl() {
            return categoryUrl;
        }

        public void setCategoryUrl(String categoryUrl) {
            this.categoryUrl = categoryUrl;
        }

        public List<SuggestCheckItem> getSuggestCheckItemList() {
            return suggestCheckItemList;
        }

        public void setSuggestCheckItemList(List<SuggestCheckItem> suggestCheckItemList) {
            this.suggestCheckItemList = suggestCheckItemList;
        }
    }

    /** One check item and its value. */
    public static class SuggestCheckItem implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * code and content are separate strings, so the item's text travels apart from its code.
         */
        private String code;
        private String content;
        /**
         * value is a string with its unit kept in a separate field, so a reading such as 6.5 is
         * never parsed or converted here.
         */
        private String value;
        private String unit;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /** A diet option. */
    public static class Diet implements Serializable {
        private static final long serialVersionUID = 1L;
        private int code;
        /**
         * code is an int here, while Complication and Drug use string codes.
         */
        private String name;

        /** The name of the diet (the doctor's report lists diets by it). */
        public String getDietName() {
            // Reads the same field as getName. There is no setDietName, so the name is written
            // through setName.
            return name;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** A blood sugar control option. */
    public static class GlucoseCtl implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * code is an int and name its text, as in Diet.
         */
        private int code;
        private String name;
        /**
         * level is a string here, unlike Complication's int level. desc and comment are separate
         * texts stored as given.
         */
        private String level;
        private String desc;
        private String comment;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
