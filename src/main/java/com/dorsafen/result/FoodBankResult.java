package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * The food bank (api/diet/1.0/md_diet_home_foodBank): its categories, each with a name, an icon and its foods.
 */
public class FoodBankResult implements Serializable {
    private java.util.ArrayList<FoodBankBean> foodBank;

    public java.util.ArrayList<FoodBankBean> getFoodBank() {
        return foodBank;
    }

    public static class FoodBankBean implements Serializable {
        private String name;
        private String url;
        private List<DietDetailBean> foods;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public List<DietDetailBean> getFoods() {
            return foods;
        }
    }
}
