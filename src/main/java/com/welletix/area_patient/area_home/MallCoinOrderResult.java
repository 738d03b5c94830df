/*
 * Wraps a MallCoinOrderData payload in an ActionBase result, with data null until setData is
 * called.
 */
package com.welletix.area_patient.area_home;

import com.welletix.model.ActionBase;

public class MallCoinOrderResult extends ActionBase {

    private MallCoinOrderData data;

    public MallCoinOrderData getData() {
        return data;
    }

    public void setData(MallCoinOrderData data) {
        this.data = data;
    }


}
