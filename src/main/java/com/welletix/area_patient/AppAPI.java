package com.welletix.area_patient;

import com.welletix.action.NetworkActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.ixrelor.area_patient.area_home.OrderAddressPOJO;

/**
 * Requests of the patient screens that belong to no area: the user's saved delivery addresses.
 */
public class AppAPI {
    private static AppAPI instance;

    public static AppAPI getInstance() {
        if (instance == null) {
            instance = new AppAPI();
        }
        return instance;
    }

    /**
     * The user's delivery addresses; the reply is an OrderAddressPOJO.
     */
    public void getAddress(GWResponseListener listener) {
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.GET);
        requestModel.setAction("orders-address");
        requestModel.setApiPath("api/orders/1.0/orders_address");
        requestModel.settClass(OrderAddressPOJO.class);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, requestModel);
    }
}
