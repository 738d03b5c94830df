/*
 * Holds the network requests behind the home and check-in screens. Each method fills a new
 * GWRequestModel with the caller's listener, an HTTP method, an API path, a response class and
 * either query or body parameters. It then hands the model to NetworkActionUtil.gwRequest with the
 * application context. Results go to the listener, which can tell responses apart by API path. No
 * request state is kept between calls.
 */
package com.welletix.activity.home;

import android.text.TextUtils;

import com.welletix.action.NetworkActionUtil;
import com.welletix.area_patient.area_home.AddressPOJO;
import com.welletix.area_patient.area_home.CheckinRankPOJO;
import com.welletix.area_patient.area_home.CommitOrderPOJO;
import com.welletix.area_patient.area_home.MallCoinOrderResult;
import com.welletix.area_patient.area_home.MallGiftPointResult;
import com.welletix.area_patient.area_home.OrderListPOJO;
import com.welletix.bean.CheckIn_30;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.ixrelor.App;

import java.util.HashMap;

/**
 * 跟首页有关的接口
 */

public class HomeAPI {

    private static HomeAPI mInstance;

    private HomeAPI() {
    }

    /**
     * Creates the instance on the first call; every later call returns that same instance.
     */
    public static HomeAPI getInstance() {
        if (mInstance == null) {
            mInstance = new HomeAPI();
        }
        return mInstance;
    }

    /**
     * 本月累计签到豆
     *
     * @param listener
     * @param date
     */
    public void getChenckin_30(GWResponseListener listener, Long date) {

        HashMap<String, Object> params = new HashMap<>();
        // date is a boxed Long and may be null. The sign-in screen passes null, so the key is sent
        // with a null value.
        params.put("checkInDate", date);
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setAction("checkin-30");
        requestModel.setApiPath("api/user/1.0/checkin_30");
        // The response is parsed into CheckIn_30. The listener receives that object, or null.
        requestModel.settClass(CheckIn_30.class);
        requestModel.setBodyMap(params);
        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * 首页获取礼品列表
     *
     * @param listener
     * @param pageNo
     */
    public void getMallItemPoints(GWResponseListener listener, int pageNo) {
        HashMap<String, String> params = new HashMap<>();
        // pageNo is sent as text, and every page holds 20 items. Unlike the POST calls, these
        // parameters go in the query string.
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "20");
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.GET);
        requestModel.setApiPath("api/mall/1.0/mall_item_points");
        requestModel.settClass(MallGiftPointResult.class);
        requestModel.setQueryMap(params);
        NetworkActionUtil.gwRequest(App.context, requestModel);
    }


    /**
     * 获取兑换记录列表
     *
     * @param filedValue
     */
    public void getOrderList(GWResponseListener listener, String filedValue) {

        HashMap<String, String> params = new HashMap<>();
        // Sort field and sort order are both fixed at "1", with up to 100 orders returned in one
        // page.
        params.put("orderField", "1");
        params.put("orderSort", "1");
        params.put("pageSize", "100");
        // With a null or empty filedValue the key is left out entirely. Otherwise type is
        // overwritten by filedValue, so the value sent always equals the argument.
        if (!TextUtils.isEmpty(filedValue)) {
            String type = "0";
            if (!TextUtils.isEmpty(filedValue)) {
                type = filedValue;
            }
            params.put("filedValue", type);
        }
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.GET);
        requestModel.setAction("store_ordersList");
        requestModel.setApiPath("api/orders/1.0/store_ordersList");
        requestModel.settClass(OrderListPOJO.class);
        requestModel.setQueryMap(params);
        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * 获取糖豆兑换记录
     *
     * @param listener
     * @param pageNo
     */
    public void getSugarCoinExchangeRecord(GWResponseListener listener, int pageNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "20");
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.GET);
        // Pages of 20 coin orders, parsed into MallCoinOrderResult. Unlike most calls here, no
        // action name is set.
        requestModel.setApiPath("api/mall/1.0/mall_coin_orders");
        requestModel.settClass(MallCoinOrderResult.class);
        requestModel.setQueryMap(params);
        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * 获取积分排行
     *
     * @param listener
     */
    public void getcheckinRank(GWResponseListener listener) {
        // Takes no parameters. The response is parsed into CheckinRankPOJO.
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.GET);
        requestModel.setAction("sysconf-checkinRank");
        requestModel.setApiPath("api/sysconf/1.0/sysconf_checkinRank");
        requestModel.settClass(CheckinRankPOJO.class);
        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    /**
     * 获取所有城市和区
     *
     * @param listener
     */
    public void getproCityDistAddress(GWResponseListener listener) {
        // Fetches the full province, city and district address data in one request, with no
        // parameters.
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.GET);
        requestModel.setAction("sysconf-proCityDistAddress");
        requestModel.setApiPath("api/sysconf/1.0/sysconf_proCityDistAddress");
        requestModel.settClass(AddressPOJO.class);
        NetworkActionUtil.gwRequest(App.context, requestModel);
    }

    public void ordersSubmit(GWResponseListener listener, OrderListPOJO.ordersJson entity) {
        // Copies six fields from entity into the POST body, using the values its getters return.
        // entity must not be null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("vouchertype", entity.getVouchertype());
        params.put("giftid", entity.getGiftid());
        params.put("receivename", entity.getReceivename());
        params.put("receivemobile", entity.getReceivemobile());
        params.put("receiveaddres", entity.getReceiveaddres());
        params.put("giftnum", entity.getGiftnum());
        GWRequestModel requestModel = new GWRequestModel();
        requestModel.setResponseListener(listener);
        requestModel.setMethodType(HttpMethodType.POST);
        requestModel.setAction("store_ordersSubmit");
        requestModel.setApiPath("api/orders/1.0/store_ordersSubmit");
        // A successful submit is parsed into CommitOrderPOJO.
        requestModel.settClass(CommitOrderPOJO.class);
        requestModel.setBodyMap(params);
        NetworkActionUtil.gwRequest(App.context, requestModel);
    }
}
