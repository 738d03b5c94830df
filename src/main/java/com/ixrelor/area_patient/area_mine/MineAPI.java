/*
 * Issues network requests for invite codes, shop info, password change, alarm edits, glucose
 * targets and coin bills. Each public method builds a new presenter around the caller's
 * OnResponseListener and fires one request. The reply comes back through onResponse with a TASKID
 * string, so one listener can tell which request finished. Simple calls go through
 * OnResponsePresent's commonGet, commonPost or commonPut with a path and a result class. Password,
 * alarm and bill calls use the inner Present, which subscribes to service calls and turns errors
 * into failure objects.
 */
package com.ixrelor.area_patient.area_mine;

import android.content.Context;

import com.welletix.bean.MyCodeResponse;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseObjectPresent;
import com.google.gson.Gson;
import com.welletix.jkysinterface.AlarmRESTService;
import com.welletix.jkysinterface.UserService;
import com.welletix.jkysinterface.model.resp.pt.AlarmPOJO;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.tools.MainSelector;
import com.ralrelor.OnResponsePresent;
import com.ixrelor.App;
import com.welletix.area_patient.entity.Alarm;
import com.ixrelor.base.BaseAPI;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

public class MineAPI extends BaseAPI {

    private static MineAPI sInstance;

    /**
     * Builds a fresh MineAPI and stores it in sInstance on every call, so the field only ever
     * holds the latest one and callers never share an instance.
     */
    public static MineAPI getInstance(Context context) {
        sInstance = new MineAPI(context);
        return sInstance;
    }

    public MineAPI(Context context) {
        super(context);
    }


    /**
     * 获取邀请码状态及邀请码
     *
     * @param onResponseListener
     */
    public void queyMyCodeState(OnResponseListener onResponseListener) {
        OnResponsePresent present = new OnResponsePresent(onResponseListener);

        // Sends a GET with no parameters; the body is parsed as MyCodeResponse and reported under
        // MY_CODE.
        present.commonGet(null, MyCodeResponse.class, TASKID.MY_CODE, "api/user/1.0/my_code");
    }

    /**
     * 填写邀请人
     * @param onResponseListener
     * @param code 邀请码
     */
    public void changeInViteCode(OnResponseListener onResponseListener, String code) {

        HashMap<String, Object> params = new HashMap<>();
        // The invite code is sent as the referer field.
        params.put("referer", code);

        OnResponsePresent present = new OnResponsePresent(onResponseListener);
        present.commonPost(params, ActionBase.class, TASKID.CHANGE_CODE, "api/user/1.0/change_code");
    }


    /**
     * 获取商城信息
     *
     * @param onResponseListener
     */
    public void getMyShopInfo(OnResponseListener onResponseListener) {

        OnResponsePresent present = new OnResponsePresent(onResponseListener);
        // Sends a GET with no parameters; the body is parsed into MyInfoShopPOJO and reported
        // under MYINFO_SHOP.
        present.commonGet(null, MyInfoShopPOJO.class, TASKID.MYINFO_SHOP, "api/myinfo/1.0/my_info");

    }

    /**
     * 修改密码
     *
     * @param onResponseListener
     * @param password
     */
    public void modifyPassword(OnResponseListener onResponseListener, String password) {

        HashMap<String, Object> params = new HashMap<>();
        // The new password goes in the newPassword field, and the outcome comes back as an
        // ActionBase under MODIFY_PASSWORD.
        params.put("newPassword", password);
        Present present = new Present(onResponseListener);
        present.modifyPassword(params);

    }

    /**
     * 编辑提醒
     *
     * @param onResponseListener
     * @param alarm
     */
    public void editAlarm(OnResponseListener onResponseListener, Alarm alarm) {
        // Logging happens only when MainSelector.isNeedNewMain() is true and the alarm status is
        // 1; the request below is sent either way.
        if(MainSelector.isNeedNewMain()){
            if(alarm.getAlarmStatus()==1){
                String pix = "";
                // Type 110 logs morning, 111 logs noon and any other type logs custom, so type 111
                // writes event-mywarn-trump-noon.
                if(alarm.getType()== 110){
                    pix = "morning";
                }else if(alarm.getType()==111){
                    pix = "noon";
                }else{
                    pix = "custom";
                }
                LogController.insertLog("event-mywarn-trump-"+pix);
            }
        }


        Present present = new Present(onResponseListener);
        // Copies the app's Alarm into the service's Alarm class by a Gson round trip: fields whose
        // JSON names match are carried over, and the others keep their defaults.
        present.editAlarms(new Gson().fromJson(new Gson().toJson(alarm), com.welletix.jkysinterface.model.resp.pt.Alarm.class));

    }


    /**
     * 上传目标控制
     *
     * @param onResponseListener
     */
    public void uploadTarget(OnResponseListener onResponseListener, GlucoseLimitsPOJO.GlucoseLimits glucoseLimits) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The limits object is put in the map as is, under the same glucose-limits key that the
        // Result class binds.
        hashMap.put("glucose-limits", glucoseLimits);
        OnResponsePresent present = new OnResponsePresent(onResponseListener);
        present.commonPut(hashMap, BasePOJO.class, TASKID.CLT_SET_GLUCOSE_LIMITS, "api/bloodsugar/1.0/set_glucose_limits");

    }

    /**
     * 获取账单
     * @param onResponseListener
     * @param bId
     * @param size
     */
    public void getCoinBills(OnResponseListener onResponseListener,Long bId,int size){
        Present present = new Present(onResponseListener);
        present.getBillCoins(bId,size);
    }

    /**
     * Per-call presenter that wraps the listener; every callback forwards to getRefObj() only
     * while isAvaiable() is true, so results for a listener that is no longer available are
     * dropped.
     */
    private static class Present extends BaseObjectPresent<OnResponseListener> {

        public Present(OnResponseListener object) {
            super(object);
        }

        public void editAlarms(com.welletix.jkysinterface.model.resp.pt.Alarm alarm) {
            new AlarmRESTService(App.getContext()).edit_alarm(new GWApiSubscriber<AlarmPOJO>() {
                // Does nothing on completion, so the listener hears only from onNext or onError.
                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(AlarmPOJO pojo) {
                    if (Present.this.isAvaiable()) {
                        // The listener gets the EDIT_ALARM task id here and in onError. The third
                        // argument is true on both paths, so the listener must inspect the object
                        // it receives.
                        getRefObj().onResponse(pojo, TASKID.EDIT_ALARM, true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (Present.this.isAvaiable()) {
                        getRefObj().onResponse(new BasePOJO(), TASKID.EDIT_ALARM, true);
                    }
                }
            }, alarm);
        }

        public void modifyPassword(Map<String, Object> params) {

            new UserService(App.getContext()).modifyPassword(new GWApiSubscriber<ActionBase>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(ActionBase actionBase) {
                    // The base subscriber's handling runs before the result is forwarded.
                    super.onNext(actionBase);
                    if (Present.this.isAvaiable()) {
                        getRefObj().onResponse(actionBase, TASKID.MODIFY_PASSWORD, true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The base subscriber's error handling runs first; the listener then gets an
                    // ActionBase with ok set to false, so it must read failure from that flag.
                    super.onError(e);
                    if (Present.this.isAvaiable()) {
                        ActionBase base = new ActionBase();
                        base.setOk(false);
                        getRefObj().onResponse(base, TASKID.MODIFY_PASSWORD, true);
                    }
                }
            }, params);
        }

        //获取账单
        public void getBillCoins(Long bId,int size){
            // size is always sent as text, while bId is added only when non-null, so a null bId
            // leaves it out of the request.
            Map<String ,String> param = new HashMap<>();
            param.put("size",size + "");
            if(bId!=null){
                param.put("bId",(bId!=null?bId+"":"0"));
            }
            new UserService(App.getContext()).getMyCoinBill(new GWApiSubscriber<MyCoinPOJO>() {
                @Override
                public void onNext(MyCoinPOJO myCoinPOJO) {
                    super.onNext(myCoinPOJO);
                    if (Present.this.isAvaiable()) {
                        getRefObj().onResponse(myCoinPOJO, TASKID.MYCOIN_BILL_20, true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors reach the listener as an empty MyCoinPOJO with ok set to false, under
                    // the same MYCOIN_BILL_20 id as a success.
                    super.onError(e);
                    if (Present.this.isAvaiable()) {
                        MyCoinPOJO base = new MyCoinPOJO();
                        base.setOk(false);
                        getRefObj().onResponse(base, TASKID.MYCOIN_BILL_20, true);
                    }
                }
            },param);
        }
    }

    /**
     * Task ids passed to onResponse; a listener compares against these strings to route each
     * reply.
     */
    public static final class TASKID {

        public static final String MY_CODE = "my-code";

        /**
         * 更改邀请码状态，是否可填写邀请码
         */
        public static final String CHANGE_CODE = "change-code";
        /**
         * 商城信息
         */
        public static final String MYINFO_SHOP = "my-info";
        /**
         * 修改密码
         */
        public static final String MODIFY_PASSWORD = "modify-password";

        /**
         * 编辑提醒
         */
        public static final String EDIT_ALARM = "edit-alarm";
        /**
         * 关闭提醒
         */
        public static final String SWITCH_ALARM = "switch-alarm";

        /**
         * 删除提醒
         */
        public static final String DEL_ALARM = "del-alarm";

        /**
         * 客户端获取血糖控制目标
         */
        public static final String CLT_GET_GLUCOSE_LIMITS = "get-glucose-limits";
        /**
         * 客户端上传血糖控制目标
         */
        public static final String CLT_SET_GLUCOSE_LIMITS = "set-glucose-limits";

        //获取我的糖币账单
        public static final String MYCOIN_BILL_20 = "mycoin-bill-20";
    }
}
