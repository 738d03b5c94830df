/*
 * Holds medication plans. Each MedicationPlanListEntity has a start and end time, an id, a status,
 * a remark and a list of DrugPlanListEntity rows, one per drug, with dose amounts and names. Of
 * the nested types, only DrugPlanListEntity implements Parcelable, so a single drug row can be
 * passed through an Android Parcel on its own. Writing to and reading from a Parcel go through
 * writeToParcel and the Parcel constructor, and the two must keep the same field order.
 */
package com.dorsafen.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welletix.model.BaseModel;

import java.util.List;

public class MedicalPlanListData extends BaseModel {

    private List<MedicationPlanListEntity> medicationPlanList;

    public List<MedicationPlanListEntity> getMedicationPlanList() {
        return medicationPlanList;
    }

    public void setMedicationPlanList(List<MedicationPlanListEntity> medicationPlanList) {
        this.medicationPlanList = medicationPlanList;
    }

    /**
     * A plan entry. startTime and endTime are primitive longs, so unset values read as 0, and
     * nothing here checks that the start comes before the end.
     */
    public static class MedicationPlanListEntity {

        private long endTime;
        private int id;
        private String remark;
        private long startTime;
        private int status;
        /**
         * drugPlanList is stored as given, so it may be null or empty when read.
         */
        private List<DrugPlanListEntity> drugPlanList;

        public List<DrugPlanListEntity> getDrugPlanList() {
            return drugPlanList;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public String getRemark() {
            return remark;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }

        public void setDrugPlanList(List<DrugPlanListEntity> drugPlanList) {
            this.drugPlanList = drugPlanList;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * A Parcelable drug row. CREATOR and the Parcel constructor rebuild exactly what
         * writeToParcel wrote.
         */
        public static class DrugPlanListEntity implements Parcelable{

            private int id;
            private int medicineId;
            private int planId;
            private int rate;
            /**
             * amount and the bfAmount, luAmount, suAmount and slAmount fields are independent
             * doubles; nothing here sums them or checks them against amount.
             */
            private double amount;
            private double bfAmount;
            private double luAmount;
            private double suAmount;
            private double slAmount;                // 睡前用药
            private String unit;
            private int status;
            private String name;
            private String chemicalName;
            private String norm;

            /**
             * Reads fields in exactly the order writeToParcel writes them: four ints (id,
             * medicineId, planId, rate), five doubles (amount, bfAmount, luAmount, suAmount,
             * slAmount), then unit, status, name, chemicalName and norm. A Parcel stores no field
             * names, so one swapped or missing read shifts every later value. For example, reading
             * status before unit would take the unit string's data as an int.
             */
            public DrugPlanListEntity(Parcel in) {
                id = in.readInt();
                medicineId = in.readInt();
                planId = in.readInt();
                rate = in.readInt();
                amount = in.readDouble();
                bfAmount = in.readDouble();
                luAmount = in.readDouble();
                suAmount = in.readDouble();
                slAmount = in.readDouble();
                unit = in.readString();
                status = in.readInt();
                name = in.readString();
                chemicalName = in.readString();
                norm = in.readString();
            }

            /**
             * A no-argument constructor for building a row directly. All numbers start at 0 and
             * all strings at null.
             */
            public DrugPlanListEntity() {}

            /**
             * Android reads this static CREATOR field when unparceling. createFromParcel hands off
             * to the Parcel constructor, and newArray allocates an empty array of the requested
             * size for arrays of rows.
             */
            public static final Creator<DrugPlanListEntity> CREATOR = new Creator<DrugPlanListEntity>() {
                @Override
                public DrugPlanListEntity createFromParcel(Parcel in) {
                    return new DrugPlanListEntity(in);
                }

                @Override
                public DrugPlanListEntity[] newArray(int size) {
                    return new DrugPlanListEntity[size];
                }
            };

            public double getAmount() {
                return amount;
            }

            public double getBfAmount() {
                return bfAmount;
            }

            public String getChemicalName() {
                return chemicalName;
            }
            public int getId() {
                return id;
            }

            public double getLuAmount() {
                return luAmount;
            }

            public int getMedicineId() {
                return medicineId;
            }

            public String getName() {
                return name;
            }

            public String getNorm() {
                return norm;
            }

            public int getPlanId() {
                return planId;
            }

            public int getRate() {
                return rate;
            }

            public double getSlAmount() {
                return slAmount;
            }

            public int getStatus() {
                return status;
            }

            public double getSuAmount() {
                return suAmount;
            }

            public String getUnit() {
                return unit;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public void setBfAmount(double bfAmount) {
                this.bfAmount = bfAmount;
            }

            public void setChemicalName(String chemicalName) {
                this.chemicalName = chemicalName;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLuAmount(double luAmount) {
                this.luAmount = luAmount;
            }

            public void setMedicineId(int medicineId) {
                this.medicineId = medicineId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNorm(String norm) {
                this.norm = norm;
            }

            public void setPlanId(int planId) {
                this.planId = planId;
            }

            public void setRate(int rate) {
                this.rate = rate;
            }

            public void setSlAmount(double slAmount) {
                this.slAmount = slAmount;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setSuAmount(double suAmount) {
                this.suAmount = suAmount;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            /**
             * Returns 0 because the row holds no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes all 14 fields in a fixed order, which the Parcel constructor mirrors, and
             * does not use flags. A field added to the class must be written here and read in the
             * constructor at the same position. The string fields may be null, and writeString and
             * readString carry null through.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeInt(medicineId);
                dest.writeInt(planId);
                dest.writeInt(rate);
                dest.writeDouble(amount);
                dest.writeDouble(bfAmount);
                dest.writeDouble(luAmount);
                dest.writeDouble(suAmount);
                dest.writeDouble(slAmount);
                dest.writeString(unit);
                dest.writeInt(status);
                dest.writeString(name);
                dest.writeString(chemicalName);
                dest.writeString(norm);
            }
        }
    }
}
