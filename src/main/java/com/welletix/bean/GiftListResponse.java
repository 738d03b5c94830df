/*
 * Response built on ActionBase that carries a list of GiftListPOJO.giftJson items. The setter
 * stores the list reference as given, and the getter returns that same reference.
 */
package com.welletix.bean;

import com.welletix.area_patient.area_home.GiftListPOJO;
import com.welletix.model.ActionBase;

import java.util.List;

public class GiftListResponse extends ActionBase {

    private List<GiftListPOJO.giftJson> giftJsonList;

    public List<GiftListPOJO.giftJson> getGiftJsonList() {
        return giftJsonList;
    }

    public void setGiftJsonList(List<GiftListPOJO.giftJson> giftJsonList) {
        this.giftJsonList = giftJsonList;
    }
}
