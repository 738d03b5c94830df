/*
 * Body for DrugGuide messages: a list of DrugDetail items and a medId, both exposed to Gson. JSON
 * without items leaves the list null, not empty.
 */
package com.welletix.im.aidl.body;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DrugGuideBody extends BaseBody {
    @Expose
    private List<DrugDetail> items;

    public List<DrugDetail> getItems() {
        return items;
    }

    public void setItems(List<DrugDetail> items) {
        this.items = items;
    }

    public long getMedId() {
        return medId;
    }

    public void setMedId(long medId) {
        this.medId = medId;
    }

    @Expose
    private long medId;
}
