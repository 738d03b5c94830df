/*
 * Wraps three asynchronous server calls for operations: the list of types, one operation's detail
 * with its visit times, and saving an operation time. Each reply goes to the one
 * OnOperationResultListener given at construction. Every public method builds a new Present around
 * that listener and sends one request through PTApiManager. On success the reply is tagged with an
 * action string before it reaches onOpertationResult, so a listener that handles several requests
 * in one callback can tell them apart; any failure goes to onOperationResultError, which carries
 * no details.
 */
package com.welletix.area_patient.area_opration;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.model.ActionBase;
import com.welletix.model.OperationDetailPOJOResult;
import com.welletix.patient.network.PTApiManager;

import java.io.Serializable;
import java.util.Map;

public class OperationAPI {
    /**
     * Shared by every request this instance starts; both callbacks of each reply go here.
     */
    OnOperationResultListener mListen;
    public OperationAPI(OnOperationResultListener listener){
        this.mListen=listener;
    }
    /**
     * Success passes the server object with its action already set to operation-list,
     * operation-time-list or operation-time-save; the error callback carries nothing.
     */
    public interface OnOperationResultListener {
        void onOpertationResult(ActionBase actionBase);
        void onOperationResultError();
    }

    /**
     * 获取操作类型List
     */
    public void QueryOperation() {
        new OperationAPI.Present(mListen).operationList();
    }

    /**
     * 获取操作详情及复查时间
     * 用到的参数为code
     */
    public void QueryOperationDetail(Map<String, Object> params) {
        // Only the code entry is read, and other keys such as name are ignored. A value that is
        // not an Integer throws ClassCastException before any request is sent.
        final Integer operation_code = (Integer) params.get("code");
        new OperationAPI.Present(mListen).operationTimeList(operation_code);
    }
    public void SaveOperationTime(Map<String,Object> params){
        new OperationAPI.Present(mListen).operationTimeSave(params);
    }

    /**
     * Each Present serves one request; its callbacks return early when isAvaiable() is false, and
     * the listener is then not called.
     */
    private static class Present extends BaseObjectPresent<OnOperationResultListener> {


        public Present(OnOperationResultListener obj) {
            super(obj);
        }

        public void operationList() {
            PTApiManager.operationList(new GWResponseListener() {


                @Override
                public void errorResult(Serializable data, String msg, int type, int ErrorType) {
                    if (!isAvaiable()) {
                        return;
                    }
                    getRefObj().onOperationResultError();
                }

                @Override
                public void successResult(Serializable data, String msg, int type, int ErrorType) {
                    if (!isAvaiable()) {
                        return;
                    }
                    ActionBase base = (ActionBase) data;
                    // Listeners route on this tag, and OperationDetailActivity matches the other
                    // two tag strings exactly, so renaming one breaks its dispatch.
                    base.setAction("operation-list");
                    getRefObj().onOpertationResult(base);
                }
            });
        }

        public void operationTimeList(Integer code) {
            PTApiManager.operationTimeList(new GWResponseListener() {
                @Override
                public void errorResult(Serializable data, String msg, int type, int ErrorType) {
                    if (!isAvaiable()) {
                        return;
                    }
                    getRefObj().onOperationResultError();
                }

                @Override
                public void successResult(Serializable data, String msg, int type, int ErrorType) {
                    if (!isAvaiable()) {
                        return;
                    }
                    ActionBase base = (ActionBase) data;
                    base.setAction("operation-time-list");
                    // The reply object itself is passed on, cast to OperationDetailPOJOResult, so
                    // a reply of any other type throws here.
                    getRefObj().onOpertationResult((OperationDetailPOJOResult) data);
                }
            }, code);
        }

        public void operationTimeSave(Map<String,Object> params) {

            PTApiManager.operationTimeSave(new GWResponseListener() {
                @Override
                public void errorResult(Serializable data, String msg, int type, int ErrorType) {
                    if (!isAvaiable()) {
                        return;
                    }
                    getRefObj().onOperationResultError();
                }

                @Override
                public void successResult(Serializable data, String msg, int type, int ErrorType) {
                    if (!isAvaiable()) {
                        return;
                    }

                    ActionBase base = (ActionBase) data;
                    base.setAction("operation-time-save");
                    getRefObj().onOpertationResult((OperationDetailPOJOResult) data);
                }
            }, params);
        }
    }
}
