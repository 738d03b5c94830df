package com.welletix.activity.home;

import android.content.Context;

import com.ixrelor.area_patient.area_home.AddressPOJO;
import com.ixrelor.area_patient.area_home.CommitOrderPOJO;
import com.ixrelor.area_patient.area_home.OrderListPOJO;
import com.ixrelor.base.BaseAPI;
import com.ixrelor.network.OnResponseListener;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * The coin shop requests of the older server protocol: the province, city and district list for
 * the address picker, and the submission of a gift order.
 */
public class StoreApi extends BaseAPI {
    private static StoreApi instance;

    private StoreApi(Context context) {
        super(context);
    }

    public static StoreApi getInstance(Context context) {
        if (instance == null) {
            instance = new StoreApi(context.getApplicationContext());
        }
        return instance;
    }

    /** The reply is an AddressPOJO, under the action "sysconf-proCityDistAddress". */
    public void getAddressData(OnResponseListener listener) {
        executeHttpMethod(listener, "sysconf-proCityDistAddress", new BasicHttpParams(), AddressPOJO.class);
    }

    /** Sends the gift, count, voucher type and consignee of the order; the reply is a CommitOrderPOJO. */
    public void submitOrder(OnResponseListener listener, OrderListPOJO.ordersJson order) {
        HttpParams params = new BasicHttpParams();
        params.setParameter("vouchertype", order.getVouchertype());
        params.setParameter("giftid", order.getGiftid());
        params.setParameter("receivename", order.getReceivename());
        params.setParameter("receivemobile", order.getReceivemobile());
        params.setParameter("receiveaddres", order.getReceiveaddres());
        params.setParameter("giftnum", order.getGiftnum());
        executeHttpMethod(listener, "store_ordersSubmit", params, CommitOrderPOJO.class);
    }
}
