/*
 * Holds the user's health file as parsed from JSON, with ActionBase as its parent. Boxed fields
 * (Long, Double, Integer, Float) read null when their key is absent, while primitive ones read 0,
 * so only the boxed ones can tell a missing value from a zero. Most lists and single items share
 * the nested EntityBase code-and-text pair, whose empty subclasses only mark which item is which.
 * A few setters let callers change height, weight, the baby's data, the confirmed time and the
 * diabetes type in place; the other fields are only filled by parsing.
 */
package com.dorsafen.result;

import com.welletix.jkysbase.model.ActionBase;

import java.io.Serializable;
import java.util.List;

/**
 * The user's health file (api/user/2.0/md_user_basic_info): diabetes type and history, body data, pregnancy and baby
 * data, complications and treatment. Field names are the JSON keys.
 */
public class HealthFileBaseData extends ActionBase {
    private String name;
    private int sex;
    /**
     * Boxed, so this reads null when the key is missing, unlike confirmedTime and dueDate, which
     * read 0.
     */
    private Long birthday;
    private String imgUrl;
    private String province;
    private String city;
    private String districtCode;
    private String card;
    /**
     * Height and weight are primitives, so an answer without them reads 0 and cannot be told apart
     * from a stated 0.
     */
    private int height;
    private double weight;
    /**
     * Null when the key is absent; its setter also takes null, so a caller can clear the value.
     */
    private Double preconceptionWeight;
    private double hba1c;
    private Double vitaminD25;
    private String ketone;
    /**
     * These Integer codes read null when unknown, which a primitive int could not show.
     */
    private Integer smoke;
    private Integer diabetesGenerationType;
    private Integer diabetesHistory;
    private long confirmedTime;
    private Integer preStatus;
    private Integer postDiabetesType;
    private long dueDate;
    private int postOgttTesting;
    /**
     * The key is spelled as written here, so renaming the field would stop Gson from filling it.
     */
    private Long babyBrithday;
    /**
     * Boxed Float, so null means the baby's weight or sugar was not given; both have setters for
     * editing.
     */
    private Float babyWeight;
    private Float babySugar;
    private DiabetesTypeEntity diabetesType;
    private TreatmentEntity treatment;
    /**
     * Typed as plain EntityBase, so it parses only a code and a text.
     */
    private EntityBase insulinScheme;
    private BloodPressureEntity bloodPressure;
    private UserDiseaseBean userDisease;
    /**
     * Each of these lists is null when its key is absent and empty when the answer sends an empty
     * array.
     */
    private List<EntityBase> symptoms;
    private List<EntityBase> chronicComplications;
    private List<EntityBase> acuteComplications;
    private List<EntityBase> combineDiseases;
    private List<HighFiltersEntity> highFilters;

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public Long getBirthday() {
        return birthday;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getCard() {
        return card;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Double getPreconceptionWeight() {
        return preconceptionWeight;
    }

    public void setPreconceptionWeight(Double preconceptionWeight) {
        this.preconceptionWeight = preconceptionWeight;
    }

    public double getHba1c() {
        return hba1c;
    }

    public Double getVitaminD25() {
        return vitaminD25;
    }

    public String getKetone() {
        return ketone;
    }

    public Integer getSmoke() {
        return smoke;
    }

    public Integer getDiabetesGenerationType() {
        return diabetesGenerationType;
    }

    public Integer getDiabetesHistory() {
        return diabetesHistory;
    }

    public long getConfirmedTime() {
        return confirmedTime;
    }

    public void setConfirmedTime(long confirmedTime) {
        this.confirmedTime = confirmedTime;
    }

    public Integer getPreStatus() {
        return preStatus;
    }

    public Integer getPostDiabetesType() {
        return postDiabetesType;
    }

    public long getDueDate() {
        return dueDate;
    }

    public int getPostOgttTesting() {
        return postOgttTesting;
    }

    public Long getBabyBrithday() {
        return babyBrithday;
    }

    public Float getBabyWeight() {
        return babyWeight;
    }

    public void setBabyWeight(Float babyWeight) {
        this.babyWeight = babyWeight;
    }

    public Float getBabySugar() {
        return babySugar;
    }

    public void setBabySugar(Float babySugar) {
        this.babySugar = babySugar;
    }

    public DiabetesTypeEntity getDiabetesType() {
        return diabetesType;
    }

    public void setDiabetesType(DiabetesTypeEntity diabetesType) {
        this.diabetesType = diabetesType;
    }

    public TreatmentEntity getTreatment() {
        return treatment;
    }

    public EntityBase getInsulinScheme() {
        return insulinScheme;
    }

    public BloodPressureEntity getBloodPressure() {
        return bloodPressure;
    }

    public UserDiseaseBean getUserDisease() {
        return userDisease;
    }

    public List<EntityBase> getSymptoms() {
        return symptoms;
    }

    public List<EntityBase> getChronicComplications() {
        return chronicComplications;
    }

    public List<EntityBase> getAcuteComplications() {
        return acuteComplications;
    }

    public List<EntityBase> getCombineDiseases() {
        return combineDiseases;
    }

    public List<HighFiltersEntity> getHighFilters() {
        return highFilters;
    }

    /**
     * A code-and-text pair reused by several fields here and as the element type of
     * SelectedSymData's list; it has setters, so callers can also build one by hand.
     */
    public static class EntityBase implements Serializable {
        private String code;
        private String text;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Adds no field, so it parses exactly like EntityBase; the same holds for the two classes
     * below.
     */
    public static class DiabetesTypeEntity extends EntityBase {
    }

    public static class TreatmentEntity extends EntityBase {
    }

    public static class HighFiltersEntity extends EntityBase {
    }

    /**
     * Both values are ints and read 0 when missing.
     */
    public static class BloodPressureEntity implements Serializable {
        private int high;
        private int low;

        public int getHigh() {
            return high;
        }

        public int getLow() {
            return low;
        }
    }

    /**
     * Holds two names of the user's disease as text only, with no code.
     */
    public static class UserDiseaseBean implements Serializable {
        private String diseaseName;
        private String typeName;

        public String getDiseaseName() {
            return diseaseName;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
