/*
 * Builds the network requests of the recipe sharing screens: the shared food list, the comment
 * list, comment and reply posting, likes, removal of a shared food, and the favorite list. Each
 * call either fills a GWRequestModel and hands it to NetworkActionUtil, or passes a parameter map
 * to PTApiManager. The model carries an action name, API path, HTTP method, query map and response
 * class. Answers go to the caller's GWResponseListener, and the screens tell them apart by API
 * path. The three comment entry points all lead into submitComment, which fixes the shape of the
 * parameter map.
 */
package com.welletix.area_patient.area_recipe;

import com.welletix.action.NetworkActionUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.model.ActionBase;
import com.welletix.patient.network.PTApiManager;
import com.ixrelor.App;

import java.io.Serializable;
import java.util.HashMap;

public class RecipeAPI {

    /**
     * Created on the first getInstance call and reused after that. The class holds no other state,
     * so each call works only from its arguments.
     */
    private static RecipeAPI instance;

    public static RecipeAPI getInstance() {
        if (null == instance) {
            instance = new RecipeAPI();
        }

        return instance;
    }

    /**
     * Reply to a reply: ctype 2, with byreplycid as the first reply id and byreplycid2 as the
     * second. No object type or id is sent.
     */
    public void ReplyReply(GWResponseListener GWResponseListener, int byreplycid, int byreplycid2, String content) {
        submitComment(GWResponseListener,2,null,null,byreplycid,byreplycid2,content);
    }

    /**
     * 添加评论
     * @param GWResponseListener
     * @param objecttype
     * @param objectid
     * @param content
     */

    public void SubmitComment(GWResponseListener GWResponseListener, String objecttype, int objectid, String content) {
        // ctype 1 is a top-level comment on the object given by objecttype and objectid. Both
        // reply ids are left null.
        submitComment(GWResponseListener,1,objecttype,objectid,null,null,content);
    }

    public void SubmitReply(GWResponseListener GWResponseListener, int byreplycid, String content) {
        // ctype 2 marks a reply to comment byreplycid, with no second reply id.
        submitComment(GWResponseListener,2,null,null,byreplycid,null,content);
    }

    public void getCommentList(GWResponseListener gwResponseListener,int objId,String objecttype) {

        HashMap<String, String> params = new HashMap<>();
        params.put("orderField", "1");
        params.put("orderSort", "1");
        // No page number is sent, so one request returns at most 500 comments.
        params.put("pageSize", "500");
        params.put("queryType", "1");
        params.put("objecttype",objecttype);
        params.put("objectid",objId+"");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(gwResponseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("mess_commentList");
        gwRequestModel.setApiPath("api/message/1.0/mess_commentList");
        gwRequestModel.setQueryMap(params);
        // The response is parsed into CommentListPOJO. ShareFoodDetailActivity checks for that
        // type under this API path.
        gwRequestModel.settClass(CommentListPOJO.class);
        NetworkActionUtil.gwRequest(App.context, gwRequestModel);
    }

    public void getMyFavoriteList(GWResponseListener gwResponseListener) {
        PTApiManager.my_favor_list(gwResponseListener);
    }

    /**
     * 获取分享的美食列表
     */
    public void getShareFoodList(GWResponseListener gwResponseListener,int pageNo){
        HashMap<String,String> params = new HashMap<>();
        params.put("pageNo",pageNo+"");
        // Pages hold 10 items. pageNo is sent as given, so the caller keeps the page counter.
        params.put("pageSize","10");
        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(gwResponseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("dietary-food-list");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_food_list");
        gwRequestModel.settClass(ShareFoodPOJO.class);
        gwRequestModel.setQueryMap(params);
        NetworkActionUtil.gwRequest(App.context, gwRequestModel);
    }

    /**
     * 移除我分享的美食
     *
     * @param gwResponseListener
     * @param foodId
     */
    public void removeMyShareFood(GWResponseListener gwResponseListener, final int foodId){

        HashMap<String,String> params = new HashMap<>();
        params.put("foodId",foodId+"");

        GWRequestModel gwRequestModel = new GWRequestModel();
        gwRequestModel.setResponseListener(gwResponseListener);
        gwRequestModel.setMethodType(HttpMethodType.GET);
        gwRequestModel.setAction("dietary-my-food-remove");
        gwRequestModel.setApiPath("api/dietary/1.0/dietary_my_food_remove");
        gwRequestModel.settClass(ActionBase.class);
        gwRequestModel.setQueryMap(params);
        gwRequestModel.setRequestCode(foodId);
        NetworkActionUtil.gwRequest(App.context, gwRequestModel);
    }

    public void submitComment(GWResponseListener GWResponseListener, int ctype, String objecttype, Integer objectid, Integer byreplyCId, Integer byreplyCID2, String content){
        // A raw map lets both the strings and the Integer reply ids go in as they are. objectid
        // becomes a string, or null when absent. Null values stay in the map as entries, so all
        // six keys are present for every comment type.
        HashMap params = new HashMap<>();
        params.put("ctype", ctype+"");
        params.put("objecttype",objecttype);
        params.put("objectid",objectid==null?null:(objectid+""));
        params.put("content",content);
        params.put("byreplycid",byreplyCId);
        params.put("byreplycid2",byreplyCID2);
        PTApiManager.Comment(GWResponseListener,params);
    }

    public void toDianZan(int id,String pointtype,String objecttype){
        HashMap<String, Object> params = new HashMap<>();
        params.put("pointType",pointtype);
        params.put("objectid",id);
        params.put("objecttype", objecttype);
        // The answer to a like is ignored because both callbacks are empty. The caller updates its
        // own display without waiting for the server.
        PTApiManager.messPoint(new GWResponseListener() {
            @Override
            public void successResult(Serializable serializable, String s, int i, int i1) {

            }

            @Override
            public void errorResult(Serializable serializable, String s, int i, int i1) {

            }
        },params);
    }
}
