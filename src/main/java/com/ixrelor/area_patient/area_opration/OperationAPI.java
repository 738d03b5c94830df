/*
 * Sends the three gateway requests of the surgery screens (load the operation list, load one
 * operation's dates, save its operation date) and hands each reply to one listener. Each public
 * method builds a fresh Present around that listener, and Present passes a GWApiSubscriber to
 * IndexService. On success, the reply is tagged with an action string before it reaches
 * onOpertationResult; on failure, onOperationResultError is called instead. Both callbacks fire
 * only while isAvaiable() holds, so a caller tells replies apart by getAction(), not by the order
 * of calls.
 */
package com.ixrelor.area_patient.area_opration;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.utils.IndexService;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;

import java.util.Map;

public class OperationAPI {
    /**
     * Receives every reply of every request this object starts; it is fixed at construction and
     * handed to each Present built later.
     */
    OnOperationResultListener mListen;

    public OperationAPI(OnOperationResultListener mListen) {
        this.mListen = mListen;
    }

    public void QueryOperation(Map<String, Object> map, Context context) {
        Present present = new Present(mListen);
        present.operationList();
    }

    public void QueryOperationDetail(Map<String, Object> map, Context context) {
        Present present = new Present(mListen);
        // The map must hold an Integer under "code"; any other type there makes this cast throw
        // before a request is sent, and no other entry is forwarded.
        Integer code = (Integer) map.get("code");
        present.operationTimeList(code);
    }

    /**
     * Unlike the detail query, the whole map goes to IndexService.operationTimeSave as given, so
     * the caller picks its keys; the detail screen sends code, operationTime and name.
     */
    public void SaveOperationTime(Map<String, Object> map, Context context) {
        Present present = new Present(mListen);
        present.operationTimeSave(map);
    }

    /**
     * Callback pair shared by both surgery screens; one listener may receive all three reply
     * kinds, told apart by the action string set in Present.
     */
    public interface OnOperationResultListener {
        /**
         * 操作成功
         *
         * @param result 返回的结果对象依据请求类型来定
         */
        public void onOpertationResult(ActionBase result);

        /**
         * 操作失败
         */
        public void onOperationResultError();
    }

    /**
     * Per-request wrapper: the listener given to BaseObjectPresent is read back through
     * getRefObj(), and each callback is guarded by isAvaiable().
     */
    private static class Present extends BaseObjectPresent<OnOperationResultListener> {

        public Present(OnOperationResultListener onOperationResultListener) {
            super(onOperationResultListener);
        }

        public void operationList() {
            IndexService.operationList(new GWApiSubscriber<OperationListResult>() {
                @Override
                public void onNext(OperationListResult operationListResult) {
                    super.onNext(operationListResult);
                    // The screens tell the replies apart by the request's action, which the gateway reply does not carry.
                    operationListResult.setAction("operation-list");
                    if (isAvaiable()) {
                        getRefObj().onOpertationResult(operationListResult);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (isAvaiable()) {
                        getRefObj().onOperationResultError();
                    }
                }
            });
        }

        public void operationTimeList(Integer code) {
            IndexService.operationTimeList(new GWApiSubscriber<OperationDetailPOJOResult>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (isAvaiable()) {
                        getRefObj().onOperationResultError();
                    }
                }

                @Override
                public void onNext(OperationDetailPOJOResult operationDetailPOJOResult) {
                    super.onNext(operationDetailPOJOResult);
                    // OperationDetailActivity matches this exact string to cache and bind the
                    // loaded dates, so the two must change together.
                    operationDetailPOJOResult.setAction("operation-time-list");
                    if (isAvaiable()) {
                        getRefObj().onOpertationResult(operationDetailPOJOResult);
                    }
                }
            }, code);
        }

        public void operationTimeSave(Map<String, Object> map) {
            IndexService.operationTimeSave(new GWApiSubscriber<OperationDetailPOJOResult>() {
                @Override
                public void onNext(OperationDetailPOJOResult operationDetailPOJOResult) {
                    super.onNext(operationDetailPOJOResult);
                    // Matched by the save branch of the detail screen, which caches this result
                    // and closes the screen.
                    operationDetailPOJOResult.setAction("operation-time-save");
                    if (isAvaiable()) {
                        getRefObj().onOpertationResult(operationDetailPOJOResult);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (isAvaiable()) {
                        getRefObj().onOperationResultError();
                    }
                }
            }, map);
        }
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(
                VolleyError error) {
            mListen.onOperationResultError();

        }
    };
}
