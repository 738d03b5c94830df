/*
 * Builds and sends the app's gateway requests for comments, ads, blood sugar uploads, account
 * changes, check-in, alarms, diet and food lists, consultants, reports, coins, tasks, messages,
 * the littleQ question feature and operation records. Each static method fills a fresh
 * GWRequestModel with the caller's listener, an HTTP method, an action name, an API path and a
 * result type, plus one parameter map, then passes it to NetworkActionUtil.gwRequest with the
 * shared BaseCommonUtil.context. In every method here, GET requests carry their parameters in a
 * query map, and PUT and POST requests carry them in a body map. The class keeps no state of its
 * own, and every method returns void, so the caller gets the outcome only through the listener it
 * supplies. Apart from getreward, which can return before building anything, the methods have no
 * ordering rules between them.
 */
package com.welletix.patient.network;

import android.content.Context;

import com.welletix.action.NetworkActionUtil;
import com.welletix.app_model_library.ChangeMobilePOJO;
import com.welletix.area_patient.entity.Alarm;
import com.welletix.data.LittleQCommitResult;
import com.welletix.data.LittleQConfig;
import com.welletix.data.LittleQHistoryResult;
import com.welletix.data.LittleQResult;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.welletix.model.AlarmListResult;
import com.welletix.model.AlarmPOJO;
import com.welletix.model.CheckInfoPOJO;
import com.welletix.model.CommentPOJO;
import com.welletix.model.CstServicePOJO;
import com.welletix.model.DietaryDetailPOJO;
import com.welletix.model.DietaryListPOJO;
import com.welletix.model.DietaryRelateFoodListPOJO;
import com.welletix.model.DoctorListPOJO;
import com.welletix.model.FoodHotResponse;
import com.welletix.model.FoodListResponse;
import com.welletix.model.FoodTypeResponse;
import com.welletix.model.IndexAdResult;
import com.welletix.model.ListReportPOJO;
import com.welletix.model.MsgListPOJO;
import com.welletix.model.MsgUnreadCountPOJO;
import com.welletix.model.MyCoinPOJO;
import com.welletix.model.MyFavoritePOJO;
import com.welletix.model.MyInfo;
import com.welletix.model.MyShareFoodPOJO;
import com.welletix.model.OperationDetailPOJOResult;
import com.welletix.model.OperationListResult;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.model.SampleUserData;
import com.welletix.model.ShareFoodDetailPOJO;
import com.welletix.model.TaskListPOJO;
import com.welletix.model.TaskRewardPOJO;
import com.welletix.model.UpdateSugarResult;
import com.welletix.tools.RouterCommonUtil;
import com.dorsafen.model.SugarData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only holder: no fields and no instances are used, so each call builds its own request
 * model and maps and shares nothing with other calls except BaseCommonUtil.context.
 */
public class PTApiManager {
    /**
     * Sends the caller's bodyMap unchanged as the PUT body, so the caller alone decides which keys
     * and values the comment carries; CommentPOJO is the type given to settClass.
     */
    public static void Comment(GWResponseListener responseListener, Map<String, Object> bodyMap) {
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.PUT);
        gwRequestModel.setAction("mess-comment");
        gwRequestModel.setApiPath("api/message/1.0/mess_comment");
        gwRequestModel.settClass(CommentPOJO.class);
        gwRequestModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Sends a GET with an empty query map, so every parameter the endpoint receives has to come
     * from elsewhere in the request pipeline rather than from this method.
     */
    public static void app_index_ad(GWResponseListener responseListener) {
        Map hahm = new HashMap();
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("app-index-ad");
        gwRequestModel.setApiPath("api/index/1.0/app_index_ad");
        gwRequestModel.settClass(IndexAdResult.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Uploads readings from one meter: the body holds the device mac string and the SugarData list
     * itself, under "cbsl", rather than a converted copy.
     */
    public static void bloodsugar_collection_20(GWResponseListener responseListener, String mac, List<SugarData> cbsl) {
        Map hahm = new HashMap();
        hahm.put("mac", mac);
        // The list object goes into the body as is, so changes the caller makes to it before the
        // request is serialized could still show up in what is sent.
        hahm.put("cbsl", cbsl);

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.PUT);
        gwRequestModel.setAction("bloodsugar-collection-20");
        gwRequestModel.setApiPath("api/bloodsugar/1.0/bloodsugar_collection_20");
        gwRequestModel.settClass(UpdateSugarResult.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Deletes readings by key code; the whole list is sent in the body under "keyCodeList", and an
     * empty or null list is passed on without any local check.
     */
    public static void bloodsugar_delete(GWResponseListener responseListener, List<String> keyCodeList) {
        Map hahm = new HashMap();
        hahm.put("keyCodeList", keyCodeList);

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("bloodsugar-delete");
        gwRequestModel.setApiPath("api/bloodsugar/1.0/bloodsugar_delete");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Raw-typed passthrough: the caller's map is the POST body, so the new mobile number and any
     * verification fields must already be in it.
     */
    public static void changeMobile(GWResponseListener responseListener, Map bodyMap) {
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("modify-mobile");
        gwRequestModel.setApiPath("api/user/1.0/modify_mobile");
        gwRequestModel.settClass(ChangeMobilePOJO.class);
        gwRequestModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The only request here that starts from NetworkActionUtil.getCommonQueryMap instead of an
     * empty map, so the shared query fields stay and the two puts below add to them or overwrite
     * them.
     */
    public static void checkin_info(Context cxt, GWResponseListener responseListener) {
        Map hashMap = NetworkActionUtil.getCommonQueryMap(BaseCommonUtil.context);
        hashMap.put("platform", "android");
        // clientType is sent as the string "2" here; messPoint sends the same key as the Integer
        // 2, so the type depends on which method builds the map.
        hashMap.put("clientType", "2");

        Map<String, String> version = new HashMap();
        version.put("version", DeviceUtil.getAppVer(cxt));
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("checkin-info");
        gwRequestModel.setApiPath("api/checkin/1.0/checkin_info");
        gwRequestModel.settClass(CheckInfoPOJO.class);
        gwRequestModel.setQueryMap(hashMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Sends a profile edit that changes only the name but also resends the stored birthday and
     * sex, so those fields keep their stored values on the server.
     */
    public static void clt_edit_myName(GWResponseListener responseListener, String newName) {
        // Two maps are needed because the endpoint expects the profile fields nested under a
        // "myinfo" key rather than at the top level of the body.
        Map hahm = new HashMap();
        Map map = new HashMap();
        // The name is put before the try block so it is still in the body even when the profile
        // lookup below fails.
        map.put("name", newName);
        try {
            // Reads the current profile through RouterCommonUtil; a null result, a wrong result
            // type or a null MyInfo throws here, and the catch below swallows it.
            PTMyInfoPOJO result = (PTMyInfoPOJO) RouterCommonUtil.getResult("userinfo", "UserInfoAction", "getPTMyInfo").getResult();
            MyInfo myInfo = result.getMyinfo();
            // A birthday of 0 is treated as unset and left out, so for bday 0 and sex 1 the body
            // becomes {"myinfo":{"name":newName,"sex":1}}.
            if (myInfo.getBday() != 0) {
                map.put("bday", Long.valueOf(myInfo.getBday()));
            }
            map.put("sex", Integer.valueOf(myInfo.getSex()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        hahm.put("myinfo", map);
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("clt-edit-myinfo");
        gwRequestModel.setApiPath("api/myinfo/1.0/clt_edit_myinfo");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Deletes one alarm by id; "os" is always the Integer 2 and the id is boxed as an Integer, so
     * both go into the POST body as numbers, not strings.
     */
    public static void del_alarm(GWResponseListener responseListener, int alarmId) {
        Map hahm = new HashMap();
        hahm.put("os", Integer.valueOf(2));
        hahm.put("alarmId", Integer.valueOf(alarmId));

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("del-alarm");
        gwRequestModel.setApiPath("api/alarm/1.0/del_alarm");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Like checkin_info, this builds on the common query map and then adds clientType "2" and the
     * record id.
     */
    public static void dietary_detail(GWResponseListener responseListener, long id) {
        Map hashMap = NetworkActionUtil.getCommonQueryMap(BaseCommonUtil.context);
        hashMap.put("clientType", "2");
        // id + "" converts the long to its decimal text, so an id of 42 is sent as the query value
        // "42".
        hashMap.put("id", id + "");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("dietary-detail");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_detail");
        gwRequestModel.settClass(DietaryDetailPOJO.class);
        gwRequestModel.setQueryMap(hashMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Favors or unfavors a recipe in one PUT; favorAction is passed through as given, with no
     * check of its range here, and "os" is fixed at 2.
     */
    public static void dietary_favor(GWResponseListener responseListener, long dietaryId, int favorAction) {
        Map hahm = new HashMap();
        hahm.put("os", Integer.valueOf(2));
        hahm.put("dietaryId", Long.valueOf(dietaryId));
        hahm.put("favorAction", Integer.valueOf(favorAction));

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.PUT);
        gwRequestModel.setAction("dietary-favor");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_favor");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Unlike dietary_detail this starts from an empty map, so only foodId is in the query and none
     * of the common query fields are added here.
     */
    public static void dietary_food_detail(GWResponseListener responseListener, long foodId) {
        Map hashMap = new HashMap();
        hashMap.put("foodId", foodId + "");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("dietary-food-detail");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_food_detail");
        gwRequestModel.settClass(ShareFoodDetailPOJO.class);
        gwRequestModel.setQueryMap(hashMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * GET with an empty query map; the endpoint needs no input from the caller.
     */
    public static void dietary_hot_searchName(GWResponseListener responseListener) {
        Map hahm = new HashMap();

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("dietary-hot-searchName");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_hot_searchName");
        gwRequestModel.settClass(FoodHotResponse.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * All five ints are turned into strings for the query, so a call with (1, 20, 1, 0, 3) sends
     * orderField "1", pageSize "20", isrecommend "1", orderSort "0" and version "3".
     */
    public static void dietary_list(GWResponseListener responseListener, int orderField, int pageSize,
            int isrecommend, int orderSort, int version) {
        Map hahm = new HashMap();
        hahm.put("orderField", orderField + "");
        hahm.put("pageSize", pageSize + "");
        hahm.put("isrecommend", isrecommend + "");
        hahm.put("orderSort", orderSort + "");
        hahm.put("version", version + "");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("dietary-list");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_list");
        gwRequestModel.settClass(DietaryListPOJO.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Paged list filtered by type; pageNo and pageSize are sent as given, so the caller tracks
     * which page comes next.
     */
    public static void dietary_list_new(GWResponseListener responseListener, int orderField, int pageSize,
            int orderSort, String dietaryType, int pageNo) {
        Map hahm = new HashMap();
        hahm.put("orderField", orderField + "");
        hahm.put("pageSize", pageSize + "");
        hahm.put("orderSort", orderSort + "");
        // dietaryType + "" turns a null argument into the four-character string "null", so a null
        // type is still sent as a parameter rather than left out.
        hahm.put("dietaryType", dietaryType + "");
        hahm.put("pageNo", pageNo + "");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("dietary-list-new");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_list_new");
        gwRequestModel.settClass(FoodListResponse.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Lists the user's own shared foods one page at a time; no user id is put in the map, so the
     * user has to be identified outside this method.
     */
    public static void dietary_my_food_list(GWResponseListener responseListener, int orderField, int pageSize, int pageNo) {
        Map hahm = new HashMap();
        hahm.put("orderField", orderField + "");
        hahm.put("pageSize", pageSize + "");
        hahm.put("pageNo", pageNo + "");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("dietary-my-food-list");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_my_food_list");
        gwRequestModel.settClass(MyShareFoodPOJO.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Search by name with paging; the map is filled in a different order from the parameters,
     * which has no effect because a HashMap keeps no order.
     */
    public static void dietary_name_search(GWResponseListener responseListener, int orderField, int pageSize, int pageNo, String dietaryName,
            int orderSort) {
        Map hahm = new HashMap();
        hahm.put("orderField", orderField + "");
        hahm.put("pageSize", pageSize + "");
        hahm.put("orderSort", orderSort + "");
        // As with dietaryType, a null dietaryName is sent as the text "null" instead of being left
        // out.
        hahm.put("dietaryName", dietaryName + "");
        hahm.put("pageNo", pageNo + "");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("dietary-name-search");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_name_search");
        gwRequestModel.settClass(FoodListResponse.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Unlike the other dietary id methods this takes an int id, and it adds clientType "2" to an
     * empty map instead of the common query map.
     */
    public static void dietary_relate_food_list(GWResponseListener responseListener, int dietaryId) {
        Map hahm = new HashMap();
        hahm.put("clientType", "2");
        hahm.put("dietaryId", dietaryId + "");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("dietary-relate-food-list");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_relate_food_list");
        gwRequestModel.settClass(DietaryRelateFoodListPOJO.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * GET with an empty query map that fetches the food type list.
     */
    public static void dietary_type_list(GWResponseListener responseListener) {
        Map hahm = new HashMap();

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("dietary-type-list");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_type_list");
        gwRequestModel.settClass(FoodTypeResponse.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The whole Alarm object goes into the body under "alarm" next to os 2, so its fields are
     * serialized as they are when the request is built.
     */
    public static void edit_alarm(GWResponseListener responseListener, Alarm alarm) {
        Map hahm = new HashMap();
        hahm.put("os", Integer.valueOf(2));
        hahm.put("alarm", alarm);

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("edit-alarm");
        gwRequestModel.setApiPath("api/alarm/1.0/edit_alarm");
        gwRequestModel.settClass(AlarmPOJO.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Resets a password with three strings in the POST body; mobile, code and new password are not
     * checked locally, so empty or null values reach the request as given.
     */
    public static void forget_password(GWResponseListener responseListener, String mobile, String verifyCode, String newPassword) {
        Map hahm = new HashMap();
        hahm.put("mobile", mobile);
        hahm.put("verifyCode", verifyCode);
        hahm.put("newPassword", newPassword);

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("forget-password");
        gwRequestModel.setApiPath("api/user/1.0/forget_password");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Consultant list paged by baseline and count, both sent as decimal strings, so a baseline of
     * 0 with count 10 gives "0" and "10".
     */
    public static void getListConsultant(GWResponseListener responseListener, int baseline, int count) {
        Map hahm = new HashMap();
        hahm.put("baseline", baseline + "");
        hahm.put("count", count + "");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("list-consultant");
        gwRequestModel.setApiPath("api/consultant/1.0/list_consultant");
        gwRequestModel.settClass(DoctorListPOJO.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Name search pages by baseline only; there is no count parameter, so the page size is left to
     * the server.
     */
    public static void getListConsultantSearchName(GWResponseListener responseListener, String searchName, int baseline) {
        Map hahm = new HashMap();
        hahm.put("searchName", searchName);
        // searchName is put as is, unlike the + "" conversions elsewhere, so a null name stays
        // null in the map instead of becoming "null".
        hahm.put("baseline", baseline + "");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("list-consultant-searchName");
        gwRequestModel.setApiPath("api/consultant/1.0/list_consultant_searchName");
        gwRequestModel.settClass(DoctorListPOJO.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * GET with an empty query map that returns the customer service list.
     */
    public static void getListCstService(GWResponseListener responseListener) {
        Map hahm = new HashMap();

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("list-cstService");
        gwRequestModel.setApiPath("api/index/1.0/list_cstService");
        gwRequestModel.settClass(CstServicePOJO.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * latest and last_sync are stringified ints next to clientType "2"; a call with (1, 0) sends
     * "1" and "0".
     */
    public static void getListReport(GWResponseListener responseListener, int latest, int last_sync) {
        Map hahm = new HashMap();
        hahm.put("clientType", "2");
        hahm.put("latest", latest + "");
        hahm.put("last_sync", last_sync + "");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("list-report");
        gwRequestModel.setApiPath("api/report/1.0/list_report");
        gwRequestModel.settClass(ListReportPOJO.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The caller's map is used directly as the query, so all paging and filter keys must already
     * be in it as strings.
     */
    public static void getMyCoinBill(GWResponseListener responseListener, Map<String, String> map) {
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("mycoin-bill-20");
        gwRequestModel.setApiPath("api/myinfo/1.0/mycoin_bill_20");
        gwRequestModel.settClass(MyCoinPOJO.class);
        gwRequestModel.setQueryMap(map);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * GET with an empty query map that returns the task list typed as TaskListPOJO.
     */
    public static void getTaskLists(GWResponseListener responseListener) {
        Map hahm = new HashMap();

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("list-task-20");
        gwRequestModel.setApiPath("api/index/1.0/list_task_20");
        gwRequestModel.settClass(TaskListPOJO.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * GET with an empty query map that returns all alarms; pair it with edit_alarm and del_alarm
     * to refresh after changes.
     */
    public static void get_list_alarm(GWResponseListener responseListener) {
        Map hahm = new HashMap();

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("list-alarm");
        gwRequestModel.setApiPath("api/alarm/1.0/list_alarm");
        gwRequestModel.settClass(AlarmListResult.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * The only method that can send nothing: when BaseCommonUtil.getUid() is 0 or negative it
     * returns before building a request, so the listener gets no callback at all for that call.
     */
    public static void getreward(final GWResponseListener responseListener, String taskName) {
        if (BaseCommonUtil.getUid() <= 0) {
            return;
        }

        Map hahm = new HashMap();
        // taskName is put as is, so a null name stays null in the PUT body.
        hahm.put("taskName", taskName);

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.PUT);
        gwRequestModel.setAction("get-reward");
        gwRequestModel.setApiPath("api/coin/1.0/get_reward");
        gwRequestModel.settClass(TaskRewardPOJO.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * GET with an empty query map; SampleUserData is the type given to settClass.
     */
    public static void is_new_version(GWResponseListener responseListener) {
        Map hahm = new HashMap();

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("is-new-version");
        gwRequestModel.setApiPath("api/index/1.0/is_new_version");
        gwRequestModel.settClass(SampleUserData.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * A POST with an empty body map; its API path starts with a slash, unlike every other path in
     * this class.
     */
    public static void little_q_config(GWResponseListener responseListener) {
        Map hahm = new HashMap();

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("little-q-config");
        gwRequestModel.setApiPath("/api/littleQ/1.0/little_q_config");
        gwRequestModel.settClass(LittleQConfig.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Pages the question history backwards from baseId; both values are sent as strings in the
     * POST body.
     */
    public static void little_q_history(GWResponseListener responseListener, long baseId, int count) {
        Map hahm = new HashMap();
        // A negative baseId is the way to leave the key out, so -1 sends only count, while 0 is
        // still sent as "0".
        if (baseId >= 0) {
            hahm.put("baseId", String.valueOf(baseId));
        }
        hahm.put("count", String.valueOf(count));

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("little-q-history");
        gwRequestModel.setApiPath("api/littleQ/1.0/little_q_history");
        gwRequestModel.settClass(LittleQHistoryResult.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Fetches the result for one question; qId is sent as a decimal string in a POST body, not as
     * a GET query.
     */
    public static void little_q_result(GWResponseListener responseListener, long qId) {
        Map hahm = new HashMap();
        hahm.put("qId", String.valueOf(qId));

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("little-q-result");
        gwRequestModel.setApiPath("api/littleQ/1.0/little_q_result");
        gwRequestModel.settClass(LittleQResult.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Submits a question together with a type string; both are put as given, so null values stay
     * null in the body.
     */
    public static void little_q_submit(GWResponseListener responseListener, String diabatesType, String question) {
        Map hahm = new HashMap();
        hahm.put("diabatesType", diabatesType);
        hahm.put("question", question);

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("little-q-submit");
        gwRequestModel.setApiPath("api/littleQ/1.0/little_q_submit");
        gwRequestModel.settClass(LittleQCommitResult.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Unlike the other passthrough methods this writes into the caller's map: it sets clientType
     * to the Integer 2, overwriting any value already there.
     */
    public static void messPoint(GWResponseListener responseListener, Map<String, Object> bodyMap) {
        // Because of this put, the map must be mutable and non-null; an unmodifiable map makes put
        // throw, and a null map throws NullPointerException before any request is built.
        bodyMap.put("clientType", Integer.valueOf(2));

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.PUT);
        gwRequestModel.setAction("mess-point");
        gwRequestModel.setApiPath("api/message/1.0/mess_point");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Passthrough POST: the caller's map is the body, so old and new passwords must already be in
     * it under the keys the endpoint expects.
     */
    public static void modifyPassword(GWResponseListener responseListener, Map<String, Object> map) {
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("modify-password");
        gwRequestModel.setApiPath("api/user/1.0/modify_password");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(map);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Page size is fixed at "20" here, so callers can choose only baseId; each later page needs
     * the next baseId from the caller.
     */
    public static void msgList(GWResponseListener responseListener, String baseId) {
        Map hahm = new HashMap();
        hahm.put("baseId", baseId);
        hahm.put("count", "20");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("msg-list");
        gwRequestModel.setApiPath("api/message/1.0/msg_list");
        gwRequestModel.settClass(MsgListPOJO.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Marks messages read by sending the id list in a POST body; an empty list is still sent.
     */
    public static void msgRead(GWResponseListener responseListener, List<Long> informIdList) {
        Map hahm = new HashMap();
        hahm.put("informIdList", informIdList);

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.POST);
        gwRequestModel.setAction("msg-read");
        gwRequestModel.setApiPath("api/message/1.0/msg_read");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setBodyMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Counts unread messages relative to baseId, which is sent as given, so a null baseId stays
     * null in the query.
     */
    public static void msgUnreadCount(GWResponseListener responseListener, String baseId) {
        Map hahm = new HashMap();
        hahm.put("baseId", baseId);

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("msg-unread-count");
        gwRequestModel.setApiPath("api/message/1.0/msg_unread_count");
        gwRequestModel.settClass(MsgUnreadCountPOJO.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Always asks for page 1 with pageSize 100, so at most that one page is requested; later pages
     * cannot be reached through this method.
     */
    public static void my_favor_list(GWResponseListener onListResponseListener) {
        Map hashMap = new HashMap();
        hashMap.put("pageSize", "100");
        hashMap.put("pageNo", "1");
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(onListResponseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("my-favor-list");
        gwRequestModel.setApiPath("api/dietary/1.0/my_favor_list");
        gwRequestModel.settClass(MyFavoritePOJO.class);
        gwRequestModel.setQueryMap(hashMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * GET with an empty query map that returns the operation list.
     */
    public static void operationList(GWResponseListener responseListener) {
        Map hahm = new HashMap();

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("operation-list");
        gwRequestModel.setApiPath("api/index/1.0/operation_list");
        gwRequestModel.settClass(OperationListResult.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * code + "" turns the Integer into text, so 5 is sent as "5" and a null code as "null",
     * without any unboxing error.
     */
    public static void operationTimeList(GWResponseListener responseListener, Integer code) {
        Map hahm = new HashMap();
        hahm.put("code", code + "");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("operation-time-list");
        gwRequestModel.setApiPath("api/index/1.0/operation_time_list");
        gwRequestModel.settClass(OperationDetailPOJOResult.class);
        gwRequestModel.setQueryMap(hahm);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }

    /**
     * Passthrough PUT: the caller's map is the body, and the result is typed as
     * OperationDetailPOJOResult, the same as operationTimeList.
     */
    public static void operationTimeSave(GWResponseListener responseListener, Map<String, Object> bodyMap) {
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(responseListener);
        gwRequestModel.setMethodType(HttpMethodType.PUT);
        gwRequestModel.setAction("operation-time-save");
        gwRequestModel.setApiPath("api/index/1.0/operation_time_save");
        gwRequestModel.settClass(OperationDetailPOJOResult.class);
        gwRequestModel.setBodyMap(bodyMap);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, gwRequestModel);
    }
}
