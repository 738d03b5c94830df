/*
 * A response holding a list of recipe kinds, each a nested Serializable pair of a string code and
 * a display name.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer listing the kinds of recipes (a code and a name each).
 */
public class FoodTypeResponse extends ActionBase {
    private static final long serialVersionUID = 1L;
    private List<DietaryType> dietaryTypeList;

    public List<DietaryType> getDietaryTypeList() {
        return dietaryTypeList;
    }

    public void setDietaryTypeList(List<DietaryType> dietaryTypeList) {
        this.dietaryTypeList = dietaryTypeList;
    }

    /**
     * A kind of recipe.
     */
    public static class DietaryType implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The code is a string, so match it with equals, not ==.
         */
        private String code;
        private String name;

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
}
