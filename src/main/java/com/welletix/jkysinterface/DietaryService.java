/*
 * Wraps the dietary gateway endpoints. Each public method builds query parameters, headers or a
 * JSON body, then passes the Retrofit Observable from InDietaryService and the caller's subscriber
 * to NetworkController.gwApiCall. The constructor builds the InDietaryService proxy once, and
 * every later call reuses it along with the stored context. Query maps start from an ActionUtil
 * common map and are extended per endpoint. Some endpoints send their action name inside a header
 * map from ActionUtil, others as a single ACTION header argument. The methods return nothing, so
 * results and errors reach the caller only through the subscriber.
 */
package com.welletix.jkysinterface;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysinterface.model.req.DietaryFavorReq;
import com.welletix.jkysinterface.model.resp.pt.DietaryDetailPOJO;
import com.welletix.jkysinterface.model.resp.pt.DietaryListPOJO;
import com.welletix.jkysinterface.model.resp.pt.DietaryRelateFoodListPOJO;
import com.welletix.jkysinterface.model.resp.pt.FoodHotResponse;
import com.welletix.jkysinterface.model.resp.pt.FoodListResponse;
import com.welletix.jkysinterface.model.resp.pt.FoodTypeResponse;
import com.welletix.jkysinterface.model.resp.pt.MyShareFoodPOJO;
import com.welletix.jkysinterface.model.resp.pt.ShareFoodDetailPOJO;
import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.ixrelor.area_patient.area_recipe.MyFavoritePOJO;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

public class DietaryService {
    /**
     * Used to build the Retrofit client. It is also read on every call to get the
     * NetworkController instance and, for some endpoints, the header map.
     */
    private Context context;
    private InDietaryService inDietaryService;

    public DietaryService(Context context) {
        this.context = context;
        // Retrofit generates the InDietaryService implementation from its annotations. It is built
        // once per DietaryService and shared by all methods below.
        inDietaryService = new RetrofitUtil(context).getGWRetrofit().create(InDietaryService.class);
    }

    //精准饮食菜谱详情
    public void dietary_detail(Subscriber<DietaryDetailPOJO> subscriber, long id) {
        HashMap<String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();
        queryMap.put("clientType", "2");
        // Numbers become strings by concatenation. For example, id 1024 is sent as id=1024 next to
        // the common parameters and clientType=2.
        queryMap.put("id", id + "");

        // The interface method for this endpoint declares no ACTION header of its own, so every
        // header it sends comes from this map.
        HashMap<String, String> headerMap = ActionUtil.getCommonHeaderMapTwo(context, "dietary-detail");

        NetworkController.getInstance(context).gwApiCall(subscriber, inDietaryService.dietary_detail(headerMap,queryMap));
    }

    //精准饮食饮食详情
    public void dietary_food_detail(Subscriber<ShareFoodDetailPOJO> subscriber, long foodId) {
        HashMap<String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();
        queryMap.put("foodId", foodId + "");

        // Here the action name travels as the single ACTION header argument instead of a header
        // map.
        NetworkController.getInstance(context).gwApiCall(subscriber, inDietaryService.dietary_food_detail("dietary-food-detail", queryMap));
    }

    //精准饮食收藏
    public void dietary_favor(Subscriber<ActionBase> subscriber, long dietaryId, int favorAction) {
        DietaryFavorReq dietaryFavorReq = new DietaryFavorReq();
        dietaryFavorReq.setOs(2);
        dietaryFavorReq.setDietaryId(dietaryId);
        dietaryFavorReq.setFavorAction(favorAction);

        // Runs before serialisation, so any common fields it fills in on the request are captured
        // by the JSON built on the next line. Moving it after that line would leave them out of
        // the body.
        ActionUtil.setCommonRequestBody(dietaryFavorReq);

        // Turns the request into a Gson JsonObject tree, which Retrofit sends as the PUT body.
        JsonObject reqData = new JsonParser().parse(GsonUtil.getGson().toJson(dietaryFavorReq)).getAsJsonObject();

        HashMap<String, String> headerMap = ActionUtil.getCommonHeaderMapTwo(context, "dietary-favor");

        NetworkController.getInstance(context).gwApiCall(subscriber, inDietaryService.dietary_favor(headerMap,reqData));
    }

    //精准饮食热门搜索食材名称
    public void dietary_hot_searchName(Subscriber<FoodHotResponse> subscriber) {
        HashMap<String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();

        // Only the common parameters are sent; this call has no search-specific input.
        NetworkController.getInstance(context).gwApiCall(subscriber, inDietaryService.dietary_hot_searchName("dietary-hot-searchName",queryMap));
    }

    //精准饮食菜谱列表
    public void dietary_list(Subscriber<DietaryListPOJO> subscriber, int orderField,int pageSize, int isrecommend, int orderSort,int version, String filedValue) {
        HashMap<String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();
        queryMap.put("orderField", orderField + "");//排序字段
        queryMap.put("pageSize", pageSize + "");
        queryMap.put("isrecommend", isrecommend + "");
        queryMap.put("orderSort", orderSort + "");
        queryMap.put("version", version + "");//版本号
        // filedValue must not be null, because isEmpty() is called on it. An empty string leaves
        // the filedValue parameter out entirely rather than sending an empty value.
        if (!filedValue.isEmpty()) queryMap.put("filedValue", filedValue);

        NetworkController.getInstance(context).gwApiCall(subscriber, inDietaryService.dietary_list("dietary-list",queryMap));
    }

    //精准饮食菜谱列表(新)
    public void dietary_list_new(Subscriber<FoodListResponse> subscriber, int orderField,int pageSize, int orderSort,String dietaryType,int pageNo) {
        HashMap<String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();
        queryMap.put("orderField", orderField + "");//排序字段
        queryMap.put("pageSize", pageSize + "");
        queryMap.put("orderSort", orderSort + "");
        // A null dietaryType is sent as the text null, because string concatenation turns null
        // into that word.
        queryMap.put("dietaryType", dietaryType + "");
        queryMap.put("pageNo", pageNo + "");//页码

        NetworkController.getInstance(context).gwApiCall(subscriber, inDietaryService.dietary_list_new("dietary-list-new",queryMap));
    }

    //获取饮食大牛我的菜谱
    public void dietary_my_food_list(Subscriber<MyShareFoodPOJO> subscriber,int orderField,int pageSize, int pageNo) {
        HashMap<String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();
        queryMap.put("orderField",orderField+"");//排序字段
        queryMap.put("pageSize", pageSize + "");
        queryMap.put("pageNo", pageNo + "");

        // Unlike the other list calls, no orderSort is sent here; only the sort field, page size
        // and page number are added.
        NetworkController.getInstance(context).gwApiCall(subscriber, inDietaryService.dietary_my_food_list("dietary-my-food-list",queryMap));
    }

    //精准饮食根据名称获取饮食列表
    public void dietary_name_search(Subscriber<FoodListResponse> subscriber, int orderField,int pageSize, int pageNo,String dietaryName,int orderSort) {
        HashMap<String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();
        queryMap.put("orderField", orderField + "");
        queryMap.put("pageSize", pageSize + "");
        queryMap.put("orderSort", orderSort + "");
        // The name is passed as given; Retrofit URL-encodes query values, so spaces or non-ASCII
        // characters are encoded in the request.
        queryMap.put("dietaryName", dietaryName + "");
        queryMap.put("pageNo", pageNo + "");

        NetworkController.getInstance(context).gwApiCall(subscriber, inDietaryService.dietary_name_search("dietary-name-search",queryMap));
    }

    //精准饮食获取相关推荐列表
    public void dietary_relate_food_list(Subscriber<DietaryRelateFoodListPOJO> subscriber, int dietaryId) {
        HashMap<String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();
        queryMap.put("clientType", "2");
        // dietaryId is an int here, while dietary_favor takes a long dietaryId.
        queryMap.put("dietaryId", dietaryId + "");//饮食Id

        // As in dietary_detail, this endpoint has no ACTION header on its interface method, so all
        // headers come from this map.
        HashMap<String, String> headerMap = ActionUtil.getCommonHeaderMapTwo(context, "dietary-relate-food-list");

        NetworkController.getInstance(context).gwApiCall(subscriber, inDietaryService.dietary_relate_food_list(headerMap,queryMap));
    }

    //精准饮食获取饮食分类列表
    public void dietary_type_list(Subscriber<FoodTypeResponse> subscriber) {
        HashMap<String, String> queryMap = ActionUtil.getCommon_CHR_UID_QueryMap();

        // Only the common parameters are sent.
        NetworkController.getInstance(context).gwApiCall(subscriber, inDietaryService.dietary_type_list("dietary-type-list",queryMap));
    }


    //获取我收藏的
    public void getMyFavorList(GWApiSubscriber<MyFavoritePOJO> subscriber){
        // Starts from ActionUtil.getCommon_CHR_UID_ClientTYpe_QueryMap() rather than the map used
        // by the other methods, and adds no clientType by hand.
        HashMap<String, String> queryMap = ActionUtil.getCommon_CHR_UID_ClientTYpe_QueryMap();
        // Requests a single page of up to 100 favourites (pageNo=1, pageSize=100). Anything beyond
        // the first 100 is never requested by this method.
        queryMap.put("pageSize", "100");
        queryMap.put("pageNo", "1");

        // The header map here comes from a builder that takes no context. It is sent together with
        // the fixed my-favor-list action header declared on the interface.
        NetworkController.getInstance(context).gwApiCall(subscriber, inDietaryService.getFavotites(ActionUtil.getCommonHeaderMap_APPVersion_ClientInfo(), queryMap));
    }



    /**
     * Each method maps to one gateway path. With the RxJava adapter, the HTTP request runs when
     * the Observable is subscribed, and the parsed reply arrives wrapped in ResponseResult.
     */
    public interface InDietaryService {
        @Headers({"ACTION:my-favor-list"})
        @GET("api/dietary/1.0/my_favor_list")
        Observable<ResponseResult<MyFavoritePOJO>> getFavotites(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> map);

        @GET("api/dietary/1.0/dietary_detail")
        Observable<ResponseResult<DietaryDetailPOJO>> dietary_detail(@HeaderMap Map<String, String> header,@QueryMap Map<String, String> params);

        @GET("api/dietary/1.0/dietary_food_detail")
        Observable<ResponseResult<ShareFoodDetailPOJO>> dietary_food_detail(@Header("ACTION") String action, @QueryMap Map<String, String> params);

        /**
         * The only non-GET call in this interface. Its body is the JsonObject built in
         * dietary_favor.
         */
        @PUT("api/dietary/1.0/dietary_favor")
        Observable<ResponseResult<ActionBase>> dietary_favor(@HeaderMap Map<String, String> header, @Body JsonObject req);

        @GET("api/dietary/1.0/dietary_hot_searchName")
        Observable<ResponseResult<FoodHotResponse>> dietary_hot_searchName(@Header("ACTION") String action, @QueryMap Map<String, String> params);

        @GET("api/dietary/1.0/dietary_list")
        Observable<ResponseResult<DietaryListPOJO>> dietary_list(@Header("ACTION") String action, @QueryMap Map<String, String> params);

        @GET("api/dietary/1.0/dietary_list_new")
        Observable<ResponseResult<FoodListResponse>> dietary_list_new(@Header("ACTION") String action, @QueryMap Map<String, String> params);

        @GET("api/dietary/1.0/dietary_my_food_list")
        Observable<ResponseResult<MyShareFoodPOJO>> dietary_my_food_list(@Header("ACTION") String action, @QueryMap Map<String, String> params);

        @GET("api/dietary/1.0/dietary_name_search")
        Observable<ResponseResult<FoodListResponse>> dietary_name_search(@Header("ACTION") String action, @QueryMap Map<String, String> params);

        @GET("api/dietary/1.0/dietary_relate_food_list")
        Observable<ResponseResult<DietaryRelateFoodListPOJO>> dietary_relate_food_list(@HeaderMap Map<String, String> header,@QueryMap Map<String, String> params);

        @GET("api/dietary/1.0/dietary_type_list")
        Observable<ResponseResult<FoodTypeResponse>> dietary_type_list(@Header("ACTION") String action, @QueryMap Map<String, String> params);

    }
}
