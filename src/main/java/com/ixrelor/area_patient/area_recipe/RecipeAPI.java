/*
 * Builds request parameters for shared recipes, favorites, comments and likes, and hands them to a
 * presenter that makes the network call and reports back through an OnResponseListener. List and
 * removal calls go through OnResponsePresent.commonGet with a result class, a TASKID string and an
 * endpoint path. Comment submission, favorites and likes go through the nested Present, which
 * wraps CommentsService or DietaryService subscribers. Every call creates its own presenter, and
 * listeners tell answers apart only by the task id string passed to onResponse.
 */
package com.ixrelor.area_patient.area_recipe;

import android.content.Context;

import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysinterface.CommentsService;
import com.welletix.jkysinterface.DietaryService;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.ralrelor.OnResponsePresent;
import com.ixrelor.App;
import com.ixrelor.base.BaseAPI;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

public class RecipeAPI extends BaseAPI {
    public RecipeAPI(Context context) {
        super(context);

    }

    /**
     * getInstance replaces this field with a new RecipeAPI on every call, so it only holds the
     * object built with the last Context passed in.
     */
    private static RecipeAPI instance;
    public static RecipeAPI getInstance(Context context){
        instance=new RecipeAPI(context);
        return instance;
    }

    /**
     * Strings passed as tId to onResponse so a listener that issues several requests can tell
     * which one answered; each value must differ from the others for that to work.
     */
    public static final class TASKID {
        public static final String DIETARYFOODLIST="dietary-food-list";
        public static final String DIETARYMYFOODLIST="dietary-my-food-list";
        public static final String DIETARYRELATEFOODLIST="dietary-relate-food-list";
        public static final String DIETARYFOODDETAIL="dietary-food-detail";
        public static final String DIETARYMYFOODREMOVE="dietary-my-food-remove";
        public static final String MYFAVORLIST="my-favor-list";
        public static final String MESSCOMMENT="mess-comment";
        public static final String MESSCOMMENTLIST="mess_commentList";
        public static final String MESSPOINT="mess-point";
    }

    //分享菜谱列表
    public void getShareFoodList(OnResponseListener listener,int pageno){
        // The page size is fixed at 10 and the page number is only what the caller passes;
        // ShareFoodActivity increments it itself. Values go out as strings, e.g. pageno 3 is sent
        // as "3".
        HashMap<String,String> requestMap=new HashMap<>();


        requestMap.put("pageNo",pageno+"");
        requestMap.put("pageSize","10");
        OnResponsePresent onRespPresent=new OnResponsePresent(listener);
        onRespPresent.commonGet(requestMap,ShareFoodPOJO.class, TASKID.DIETARYFOODLIST, "api/dietary/1.0/dietary_food_list");

    }

    public void removeMyShareFood(OnResponseListener listener,int foodid){
        HashMap<String,String> requestMap=new HashMap<>();


        // The result is parsed into BasePOJO, which carries only the base response fields, and is
        // reported under DIETARYMYFOODREMOVE.
        requestMap.put("foodId",foodid+"");
        OnResponsePresent onRespPresent=new OnResponsePresent(listener);
        onRespPresent.commonGet(requestMap,BasePOJO.class, TASKID.DIETARYMYFOODREMOVE, "api/dietary/1.0/dietary_my_food_remove");
    }

    public void getMyFavoriteList(OnResponseListener listener){
        // Unlike the other list calls this goes through Present, whose subscriber reports under
        // MYFAVORLIST on both success and failure.
        Present present = new Present(listener);
        present.getMyFavorFood();
    }

    //统一评论提交
    public void submitComment(OnResponseListener listener, int ctype, String objecttype
    , Integer objectid, Integer byreplycid, Integer byreplycid2, String content) {

        Present present = new Present(listener);
        // The map holds Object values so the reply ids can stay Integer or null while the other
        // entries are strings; a null objectid is stored as null rather than becoming the string
        // "null".
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("ctype", ctype + "");
        requestMap.put("objecttype", objecttype);
        requestMap.put("objectid", objectid == null ? null : objectid + "");
        requestMap.put("content", content);
        requestMap.put("byreplycid", byreplycid);
        requestMap.put("byreplycid2", byreplycid2);
        present.Comment(requestMap);
    }


    //添加评论
    public void SubmitComment(OnResponseListener listener, String objecttype,int objectid,String content){
        // A top-level comment uses ctype 1 with the object type and id and no reply ids.
        submitComment(listener, 1, objecttype, objectid, null, null, content);
    }

    //回复评论
    public void SubmitReply(OnResponseListener listener,int byreplycid,String content){
        // A reply uses ctype 2 with no object type or id and only the first reply id set.
        submitComment(listener, 2, null, null, byreplycid, null, content);
    }

    //回复回复评论
    public void ReplyReply(OnResponseListener listener,int byreplycid,int byreplycid2,String content){
        // Same ctype 2 as SubmitReply; it differs only in also sending byreplycid2.
        submitComment(listener, 2, null, null, byreplycid, byreplycid2, content);
    }


    //评论列表
    public void getCommentList(OnResponseListener listener,int objectid,String objecttpe){

        // There is no page number, so one request returns at most 500 comments, with fixed
        // ordering and query flags.
        HashMap<String,String> requestMap=new HashMap<>();
        requestMap.put("orderField","1");
        requestMap.put("orderSort","1");
        requestMap.put("pageSize","500");
        requestMap.put("queryType","1");
        requestMap.put("objecttype",objecttpe);
        requestMap.put("objectid",objectid+"");

        OnResponsePresent onRespPresent=new OnResponsePresent(listener);
        onRespPresent.commonGet(requestMap,CommentListPOJO.class, TASKID.MESSCOMMENTLIST, "api/message/1.0/mess_commentList");
    }

    //赞
    public void toDianZan(final OnResponseListener listener, int objectid, final String pointType, String objecttype) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put("pointType",pointType);
        // Unlike submitComment, objectid goes in as an Integer, not a string.
        hashMap.put("objectid",objectid);
        hashMap.put("objecttype",objecttype);

        Present present = new Present(listener);
        // The messPoint subscriber overrides only onCompleted and never reaches the listener, so
        // this listener gets no onResponse for a like.
        present.messPoint(hashMap);
    }

    /**
     * Presenter bound to one listener; each callback checks isAvaiable() before calling
     * getRefObj().
     */
    private static class Present extends BaseObjectPresent<OnResponseListener>{
        public Present(OnResponseListener refObj) {
            super(refObj);
        }

        public void Comment(Map<String,Object> requestMap){
            CommentsService.Comment(new GWApiSubscriber<CommentPOJO>(){
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(CommentPOJO commentPOJO) {
                    // super.onNext runs first so the base subscriber handling happens before the
                    // listener is told.
                    super.onNext(commentPOJO);
                    if (isAvaiable()){
                        getRefObj().onResponse(commentPOJO,TASKID.MESSCOMMENT,true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (isAvaiable()){
                        // A failed request still reaches the listener with isSuccessed true but
                        // with a fresh CommentPOJO whose ok flag is false, so listeners must test
                        // that flag to detect failure.
                        CommentPOJO commentPOJO4Fail = new CommentPOJO();
                        commentPOJO4Fail.setOk(false);
                        getRefObj().onResponse(commentPOJO4Fail,TASKID.MESSCOMMENT,true);
                    }
                }
            }, requestMap);
        }

        public void messPoint(Map requestMap) {
            CommentsService.messPoint(new GWApiSubscriber<ActionBase>() {
                @Override
                public void onCompleted() {

                }
            }, requestMap );
        }

        public void getMyFavorFood(){
            // Uses App.getContext() rather than a caller's context; failure is reported the same
            // way, with a MyFavoritePOJO whose ok flag is false.
            new DietaryService(App.getContext()).getMyFavorList(new GWApiSubscriber<MyFavoritePOJO>(){
                @Override
                public void onNext(MyFavoritePOJO myFavoritePOJO) {
                    super.onNext(myFavoritePOJO);
                    if (isAvaiable()){
                        getRefObj().onResponse(myFavoritePOJO,TASKID.MYFAVORLIST,true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if(isAvaiable()){
                        MyFavoritePOJO myFavoritePOJO = new MyFavoritePOJO();
                        myFavoritePOJO.setOk(false);
                        getRefObj().onResponse(myFavoritePOJO,TASKID.MYFAVORLIST,true);
                    }
                }
            });
        }


    }
}
