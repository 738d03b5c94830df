/*
 * Fetches the home-page ads and the mall recommendations from two gateway GET endpoints. The
 * constructor builds an InADService proxy once from RetrofitUtil's gateway Retrofit. Each public
 * method builds an Observable with the shared query map from ActionUtil and passes it to
 * NetworkController.gwApiCall with the caller's Subscriber. The interface returns ResponseResult
 * wrappers while the subscribers are typed with the inner payload, so gwApiCall connects the two.
 */
package com.welletix.jkysinterface;

import android.content.Context;

import com.welletix.jkysinterface.model.resp.pt.IndexAdResult;
import com.welletix.jkysinterface.utils.ActionUtil;
import com.welletix.jkysnetwork.NetworkController;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.gallador.model.HomeStoreResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

public class ADService {
    private Context context;
    private InADService inADService;

    public ADService(Context context) {
        this.context = context;
        // Created once per ADService instance and shared by both calls, so reuse one instance
        // rather than building a new one per request.
        inADService = new RetrofitUtil(context).getGWRetrofit().create(InADService.class);
    }

    /**
     * 获取首页广告
     */
    public void app_index_ad(Subscriber<IndexAdResult> subscriber){
        NetworkController.getInstance(context).gwApiCall(subscriber,
                inADService.app_index_ad(ActionUtil.getCommon_CHR_UID_QueryMap()));
    }

    /**
     * 获取商城推荐
     */
    public void mall_recommend(Subscriber<HomeStoreResult> homeStoreResultSubscriber){
        NetworkController.getInstance(context).gwApiCall(homeStoreResultSubscriber,
                inADService.mall_recommend(ActionUtil.getCommon_CHR_UID_QueryMap()));
    }

    public interface InADService {
        /**
         * ACTION comes from the static annotation here. Only app_index_ad also sends the
         * Content-Type-temp header.
         */
        @GET("api/index/1.0/app_index_ad")
        @Headers({"ACTION:app-index-ad", "Content-Type-temp:application/json;charset=utf-8"})
        Observable<ResponseResult<IndexAdResult>> app_index_ad(@QueryMap Map<String, String> queryMap);

        @GET("api/index/1.0/mall_recommend")
        @Headers({"ACTION:mall-recommend"})
        Observable<ResponseResult<HomeStoreResult>> mall_recommend(@QueryMap Map<String, String> queryMap);
    }

}
