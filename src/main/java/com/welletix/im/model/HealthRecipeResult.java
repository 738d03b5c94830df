package com.welletix.im.model;

import com.google.gson.annotations.Expose;
import com.welletix.model.BaseModel;

import java.util.List;

/**
 * The health recipes a doctor can send.
 */
public class HealthRecipeResult extends BaseModel {
    @Expose
    private List<HealthRecipePojo> result;

    public List<HealthRecipePojo> getResult() {
        return result;
    }
}
