/*
 * A response holding a list of entries that each wrap one food name; callers read
 * getDietaryHotNameList and then getName on each entry.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer listing the foods that people search for most.
 */
public class FoodHotResponse extends ActionBase {
    private static final long serialVersionUID = 1L;
    /**
     * Null when the response leaves it out.
     */
    private List<DietaryHotName> dietaryHotNameList;

    public List<DietaryHotName> getDietaryHotNameList() {
        return dietaryHotNameList;
    }

    public void setDietaryHotNameList(List<DietaryHotName> dietaryHotNameList) {
        this.dietaryHotNameList = dietaryHotNameList;
    }

    /**
     * A much-searched food name.
     */
    public static class DietaryHotName implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
