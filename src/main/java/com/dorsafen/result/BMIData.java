/*
 * Holds a type value, an input type value and a list of BmilistData entries, each entry being a
 * cid, a type value and an int value. Both classes implement Serializable, so a BMIData whose list
 * is serializable can be written out whole.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

public class BMIData implements Serializable{
    private String typeValue;
    private String inputTypeValue;
    private List<BmilistData> bmilist;

    public List<BmilistData> getBmilist() {
        return bmilist;
    }

    public String getInputTypeValue() {
        return inputTypeValue;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setBmilist(List<BmilistData> bmilist) {
        this.bmilist = bmilist;
    }

    public void setInputTypeValue(String inputTypeValue) {
        this.inputTypeValue = inputTypeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    /**
     * Static nested, so serializing an entry does not pull in a BMIData. Its only constructor
     * takes all three fields, leaving no no-argument constructor.
     */
    public static class BmilistData implements Serializable {
        private int cid;
        private String typeValue;
        /**
         * The value is an int, so fractional numbers cannot be stored here.
         */
        private int value;

        public BmilistData(int cid, String typeValue, int value) {
            this.cid = cid;
            this.typeValue = typeValue;
            this.value = value;
        }

        public int getCid() {
            return cid;
        }

        public String getTypeValue() {
            return typeValue;
        }

        public int getValue() {
            return value;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public void setTypeValue(String typeValue) {
            this.typeValue = typeValue;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
