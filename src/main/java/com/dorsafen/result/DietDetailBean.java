/*
 * Describes one food: its ids, name, three image addresses, the size of one portion with its
 * energy and nutrient amounts, each with its own unit string, and two fields the screens change,
 * the portions eaten and the chosen flag.
 */
package com.dorsafen.result;

import java.io.Serializable;

/**
 * A food of the diet records and of the food bank: the amount of one portion (count) with its energy and nutrients,
 * and the amount eaten (foodCount, in portions). selected is the food choice screen's state.
 */
public class DietDetailBean implements Serializable {
    /**
     * FoodBankFragment.notifyFoodChange matches beans by this id, so beans with the same id end up
     * sharing their chosen state and count.
     */
    private long id;
    private long detailId;
    private String name;
    private String iconImgUrl;
    private String frontImgUrl;
    private String sideImgUrl;
    /**
     * Portions eaten; FoodBankFragment treats 0.09 or less as unset and opens the dialog at 1.
     */
    private float foodCount;
    /**
     * Size of one portion in countUnit, shown by FoodBankFragment next to the portion's energy,
     * heatCount in heatCountUnit.
     */
    private float count;
    private String countUnit;
    private float heatCount;
    private String heatCountUnit;
    private float carbohydrateCount;
    private String carbohydrateCountUnit;
    private float proteinCount;
    private String proteinCountUnit;
    private float fatCount;
    private String fatCountUnit;
    private int recommend;
    /**
     * Only setSelected and setFoodCount write fields here; the food bank page copies both together
     * onto matching beans.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public long getDetailId() {
        return detailId;
    }

    public String getName() {
        return name;
    }

    public String getIconImgUrl() {
        return iconImgUrl;
    }

    public String getFrontImgUrl() {
        return frontImgUrl;
    }

    public String getSideImgUrl() {
        return sideImgUrl;
    }

    public float getFoodCount() {
        return foodCount;
    }

    public void setFoodCount(float foodCount) {
        this.foodCount = foodCount;
    }

    public float getCount() {
        return count;
    }

    public String getCountUnit() {
        return countUnit;
    }

    public float getHeatCount() {
        return heatCount;
    }

    public String getHeatCountUnit() {
        return heatCountUnit;
    }

    public float getCarbohydrateCount() {
        return carbohydrateCount;
    }

    public String getCarbohydrateCountUnit() {
        return carbohydrateCountUnit;
    }

    public float getProteinCount() {
        return proteinCount;
    }

    public String getProteinCountUnit() {
        return proteinCountUnit;
    }

    public float getFatCount() {
        return fatCount;
    }

    public String getFatCountUnit() {
        return fatCountUnit;
    }

    public int getRecommend() {
        return recommend;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
