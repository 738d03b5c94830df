package com.ixrelor.area_patient.area_recipe;

/**
 * A page of the meals users shared. The same as the framework's ShareFoodPOJO.
 */
public class ShareFoodPOJO extends com.welletix.area_patient.area_recipe.ShareFoodPOJO {
    private static final long serialVersionUID = 1L;
}
