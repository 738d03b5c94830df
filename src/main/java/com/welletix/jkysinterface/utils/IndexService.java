/*
 * Static wrappers that each send one request through CommonPTService.ptRequest and deliver the
 * parsed result to the given GWApiSubscriber. The two list calls use GET with a query map, and the
 * save call uses PUT with a body map; each also passes a path and a second string name.
 */
package com.welletix.jkysinterface.utils;

import com.welletix.jkysinterface.CommonPTService;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.ixrelor.area_patient.area_opration.OperationDetailPOJOResult;
import com.ixrelor.area_patient.area_opration.OperationListResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The operation (surgery) requests of the home page: the list of operations, the dates of one
 * and saving the user's date.
 */
public class IndexService {

    public static void operationList(GWApiSubscriber<OperationListResult> subscriber) {
        // Sends an empty query map rather than null, and no body.
        CommonPTService.ptRequest(CommonPTService.HttpMethodType.GET, subscriber, OperationListResult.class,
                "api/index/1.0/operation_list", "operation-list", null, new HashMap<String, String>(), null);
    }

    public static void operationTimeList(GWApiSubscriber<OperationDetailPOJOResult> subscriber, Integer code) {
        Map<String, String> query = new HashMap<>();
        // code + "" turns the Integer into text, so a null code becomes the string "null" instead
        // of failing.
        query.put("code", code + "");
        CommonPTService.ptRequest(CommonPTService.HttpMethodType.GET, subscriber, OperationDetailPOJOResult.class,
                "api/index/1.0/operation_time_list", "operation-time-list", null, query, null);
    }

    public static void operationTimeSave(GWApiSubscriber<OperationDetailPOJOResult> subscriber, Map<String, Object> bodyMap) {
        CommonPTService.ptRequest(CommonPTService.HttpMethodType.PUT, subscriber, OperationDetailPOJOResult.class,
                "api/index/1.0/operation_time_save", "operation-time-save", null, null, bodyMap);
    }
}
