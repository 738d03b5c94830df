/*
 * Builds a home screen as a ListView whose header holds a blood sugar summary, a reminder clock
 * row, cookbook, course and task shortcuts, a recommend block and a question list, with social
 * dynamic rows below the header. onCreateView creates the two listeners, binds the views and fills
 * placeholder content. onResume fires one social request and five medical requests on every
 * resume. The two static listener classes hold the fragment weakly and write each response into
 * its views and fields. onClick later reads the saved link types, URLs, lists and blood entry to
 * decide where each tap goes.
 */
package com.welletix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.adapter.TrumpHomeSocialAdapter;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.fragment.BaseTopFragment;
import com.welletix.model.TaskAndRecommendData;
import com.welletix.model.TrumpHomeRecommedData;
import com.welletix.model.TrumpQueryAndAskData;
import com.welletix.model.TrumpSignData;
import com.welletix.tools.IntentUtil;
import com.welletix.view.LooperView;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.TrumpSugarBloodData;
import com.dorsafen.view.CustomGif;
import com.dorreza.LoginHelper;
import com.cyrera.activity.NewSocialMainActivity;
import com.cyrera.common.manager.ApiManager;
import com.cyrera.common.manager.RequestManager;
import com.welletix.jkysbase.ZernToast;
import com.cyrera.data.Dynamic;
import com.cyrera.data.TrumpHomeSocialData;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welletix.area_patient.area_mine.alarm.MyAlarms;
import com.dorsafen.area_sugar.SugarActivity;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.ixrelor.util.SugarDataUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The link type and URL fields start null and are filled only by responses, so a shortcut tapped
 * before its response arrives makes startActivityLinkType show the retry toast instead of
 * navigating.
 */
public class TrumpHomeFragment extends BaseTopFragment implements View.OnClickListener {
    private LinearLayout fAQll;
    private SocialListTopicDynamicLis socialLis;
    private TrumpHomeSocialAdapter  adapter;
    private String keyCode ;
    private  ImageView weeklyfoodIcon,mycourseIcon,taskIcon,mycourseImg,weeklyfoodImg,fAQImg;
    private  TextView weeklyfoodTitle,mycourseTitle;
    private TextView weeklyfoodContentTv,mycourseContentTv,clockTv;
    private ImageView clockIcon;
    private RelativeLayout weeklyfoodRl,myCourseRl,taskRl;
    private LooperView looperView;
    /**
     * Holds only the single placeholder tip set in initDefalutData; the task response passes its
     * own list to looperView instead of this one.
     */
    private List<String> looperList = new LinkedList<String>();
    private TaskAndRecommendLis medicalLis;
    private String taskweeklyfoodLinkType,taskweeklyfoodLinkUrl,taskmyCourseLinkType,taskmyCourseLinkUrl,taskTaskLinkType,taskTaskLinkUrl;
    private TextView recommendTitle;
    private LinearLayout recommendll;
    /**
     * Rebuilt from each recommend response; the Integer tag on every recommend row is an index
     * into this list, so its order must match the order the rows were added.
     */
    private List<TrumpHomeRecommedData.InfoEntity> infoLists =  new LinkedList<TrumpHomeRecommedData.InfoEntity>();
    private  TextView  fAQtitleTv,fAQcontentTv,fAQaskNowTv, fAQmorequestion;
   /**
    * Replaced, not copied into, by the question response's list; the Integer tag on each question
    * row indexes into it.
    */
   private List<TrumpQueryAndAskData.ListEntity> listEntities =  new LinkedList<TrumpQueryAndAskData.ListEntity>();
    /**
     * The first two come from the question config and drive the header block tap; the third opens
     * the more-questions page.
     */
    private String fAQlinkType,fAQlinkUrl,fAQMorelinkUrl;
    private RelativeLayout fAQRL,meterSugarRl,questionRl;
    private RelativeLayout trumpClockRl;
    private  RelativeLayout trumpHomeRl;
    private TextView sugarNum,sugarUnitTv,sugarTimeTv,sugarWeeklyCountNum,sugarPercent;
    private FrameLayout sugarNumbgFl;
    private CustomGif signIn;

    private ListView listView;
    private TextView socialTip;
    private TextView socialMore;

    /**
     * Request code passed to listTopDynamic; processResult accepts a result only when its
     * requestCode equals this value.
     */
    private final int SOCIAL_DATA = 10086;
    /**
     * Used both as the number of dynamics requested and as the number of placeholder rows added
     * before the response arrives.
     */
    private final int SOCIAL_DATA_COUNT = 2;

    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place and
     * then notifyDataSetChanged is called; reassigning the field would detach it from the adapter.
     */
    private List<Dynamic> dynamicList = new LinkedList<Dynamic>();

    /**
     * Passed through to trumpHomeQueryAsk; it is not read anywhere else in this class.
     */
    private final int QUERY_AND_ASK_ACTION = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view =  inflater.inflate(R.layout.fragment_trump_home, container, false);
        // initView must run before initDefalutData, because that method uses looperView,
        // recommendll, fAQll and the adapter that initView creates.
        initListener();
        initView(view);
        initDefalutData();
        return view;
    }

    /**
     * Fills the header and list with offline placeholders that the responses replace: one tip, two
     * default recommend rows, one default question block and empty social rows.
     */
    private void initDefalutData() {
        looperList.clear();
        looperList.add("网络不稳定，请稍后来做任务哦~");
        looperView.setTipList(looperList);

        recommendll.removeAllViews();
        // Each row shows its default part and hides its content part; the recommend response later
        // removes these and adds one content row per entry instead.
        for (int i = 0; i < 2; i++) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.trump_recommend_layout, null);
            linearLayout.findViewById(R.id.trump_home_recommend_item_have_net).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.trump_home_recommend_item_default).setVisibility(View.VISIBLE);
            recommendll.addView(linearLayout);
        }
        fAQll.removeAllViews();
        LinearLayout fAQdefalutll = (LinearLayout) LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.trump_query_ask_default, null);
        fAQll.addView(fAQdefalutll);

        // Adds SOCIAL_DATA_COUNT null entries, here 2, so the adapter has that many rows before
        // the social response; how a null entry is drawn depends on the adapter.
        dynamicList.clear();
        for (int i = 0; i < SOCIAL_DATA_COUNT; i++) {
            dynamicList.add(null);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The reading whose period matches the current time slot, set by the blood response; null when
     * there is no match, and then the sugar page gets no "trumpblood" extra.
     */
    private TrumpSugarBloodData.BloodEntity fbloodEntity;
    private void initListener(){
        medicalLis = new TaskAndRecommendLis(this);
        socialLis = new SocialListTopicDynamicLis(this);
    }
    /**
     * Shows or hides the clock row and sets its text together, so the two always change at the
     * same time.
     */
    private void setClockVisible(int visible, String data){
        trumpClockRl.setVisibility(visible);
        clockTv.setText(data);
    }

    /**
     * Only signIn and the ListView come from the fragment layout; every other view lives in
     * headView. The header is added before setAdapter, an order that older ListView versions
     * require.
     */
    private void initView(View view){
        signIn = (CustomGif)view.findViewById(R.id.trump_home_signin);
        signIn.setOnClickListener(this);

        // Inflated with a null parent, so the root's layout params are not taken from any
        // container; the ListView supplies its own when the header is added.
        View headView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.trump_home_lv_headview, null);
        clockTv = (TextView) headView.findViewById(R.id.trump_home_clockTv);
        clockIcon = (ImageView) headView.findViewById(R.id.trump_home_clock_icon);
        trumpClockRl = (RelativeLayout)  headView.findViewById(R.id.trump_home_clockTv_Rl);
        trumpHomeRl = (RelativeLayout)  headView.findViewById(R.id.trump_home_right_rl);
        sugarNum = (TextView)  headView.findViewById(R.id.meter_sugar_blood_numTv);
        sugarUnitTv = (TextView)  headView.findViewById(R.id.meter_sugar_blood_unitTv);
        sugarTimeTv = (TextView)  headView.findViewById(R.id.meter_sugar_blood_timeTv);
        sugarWeeklyCountNum =  (TextView)  headView.findViewById(R.id.weekly_countNum);
        sugarPercent =  (TextView)  headView.findViewById(R.id.sugar_percent);
        sugarNumbgFl =  (FrameLayout)  headView.findViewById(R.id.meter_sugar_blood_bgFl);
        meterSugarRl =  (RelativeLayout)  headView.findViewById(R.id.meter_sugar_blood_rll);

        trumpHomeRl.setOnClickListener(this);
        sugarNumbgFl.setOnClickListener(this);
        trumpClockRl.setOnClickListener(this);

        weeklyfoodIcon = (ImageView) headView.findViewById(R.id.trump_home_weeklyfood_icon);
        weeklyfoodTitle = (TextView)  headView.findViewById(R.id.trump_home_weeklyfood_title);
        weeklyfoodContentTv = (TextView)  headView.findViewById(R.id.trump_home_weeklyfood_contentTv);
        weeklyfoodImg = (ImageView) headView.findViewById(R.id.trump_home_weeklyfood_img);

        mycourseIcon = (ImageView) headView.findViewById(R.id.trump_home_mycourse_icon);
        mycourseTitle = (TextView)  headView.findViewById(R.id.trump_home_mycourse_titile);
        mycourseContentTv = (TextView)  headView.findViewById(R.id.trump_home_mycourse_contentTv);
        mycourseImg = (ImageView) headView.findViewById(R.id.trump_home_mycourse_img);

        taskIcon = (ImageView) headView.findViewById(R.id.trump_home_taskicon_img);
        looperView = (LooperView)  headView.findViewById(R.id.trump_home_taskicon_content);
        taskRl = (RelativeLayout)  headView.findViewById(R.id.trump_home_taskRl);

        weeklyfoodRl = (RelativeLayout)  headView.findViewById(R.id.trump_home_weeklyfood_rl);
        myCourseRl = (RelativeLayout)  headView.findViewById(R.id.trump_home_mycourse_rl);

        weeklyfoodRl.setOnClickListener(this);
        myCourseRl.setOnClickListener(this);
        taskRl.setOnClickListener(this);

        recommendTitle = (TextView) headView.findViewById(R.id.trump_home_recommendtitleTv);
        recommendll = (LinearLayout) headView.findViewById(R.id.trump_home_recommend_ll);

        fAQtitleTv  = (TextView) headView.findViewById(R.id.trump_home_FAQtitleTv);
        fAQImg  = (ImageView) headView.findViewById(R.id.trump_home_FAQImg);
        fAQcontentTv  = (TextView) headView.findViewById(R.id.trump_home_FAQcontentTv);
        fAQaskNowTv  = (TextView) headView.findViewById(R.id.trump_home_FAQaskNowTv);
        fAQll = (LinearLayout) headView.findViewById(R.id.trump_home_query_and_ask_item_ll);
        fAQRL = (RelativeLayout)  headView.findViewById(R.id.trump_home_FAQ_RL);
        fAQmorequestion = (TextView) headView.findViewById(R.id.trump_home_more_question);
        questionRl = (RelativeLayout)  headView.findViewById(R.id.trump_home_more_questionRl);
        questionRl.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.trump_home_social_lv);
        socialTip  = (TextView) headView.findViewById(R.id.trump_home_social_head_titleTv);
        socialMore  = (TextView) headView.findViewById(R.id.trump_home_social_more);
        socialMore.setOnClickListener(this);

        listView.addHeaderView(headView);
        // The adapter gets dynamicList itself, which is why the social listener can update rows by
        // mutating that list.
        adapter = new TrumpHomeSocialAdapter(getContext().getApplicationContext(), dynamicList);
        listView.setAdapter(adapter);

    }


    @Override
    public void onResume() {
        super.onResume();
        ApiManager.listTopDynamic(socialLis, SOCIAL_DATA, getActivity(),null, SOCIAL_DATA_COUNT);
        MedicalApiManager.getInstance().taskAndRecommend(medicalLis);
        MedicalApiManager.getInstance().trumpHomeRecommend(medicalLis);
        MedicalApiManager.getInstance().trumpHomeQueryAsk(medicalLis, QUERY_AND_ASK_ACTION);
        MedicalApiManager.getInstance().trumpSignToday(medicalLis);
        MedicalApiManager.getInstance().trumpSugarBlood_46(medicalLis);
        // The getter is called twice, once for the check and once for the text; a non-empty value
        // shows the row with that text, otherwise it is hidden with empty text.
        if (!TextUtils.isEmpty(MyAlarms.getLastAlarmTimeStr())) {
            setClockVisible(View.VISIBLE, "" + MyAlarms.getLastAlarmTimeStr());
        } else {
            setClockVisible(View.GONE, "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.trump_home_signin:
                LogController.insertLog("event-sign-trump");
                // The sign page opens and the sign icon hides only when showLoginActivity returns
                // false; otherwise nothing else happens here.
                if (!LoginHelper.getInstance().showLoginActivity(getActivity())) {
                    IntentUtil.startIntent("page-sign", (BaseTopActivity)getActivity(),null);
                    signIn.setVisibility(View.GONE);
                }
                break;
            case R.id.trump_home_clockTv_Rl:
                // The same alarm check as onResume is repeated, so a row that is still visible
                // after the alarm was cleared does not navigate.
                if (!TextUtils.isEmpty(MyAlarms.getLastAlarmTimeStr())) {
                    LogController.insertLog("event-click-mywarn-trump");
                    IntentUtil.startIntent("page-mywarn-trump",(BaseTopActivity)getActivity(),null);
                }
                break;
            case R.id.trump_home_right_rl:
                //点击全部
                LogController.insertLog("event-short-all-glucose-trump");
                // Uses a fixed NATIVE type, so the page key itself is the link URL passed to the
                // helper.
                startActivityLinkType("NATIVE","page-sugar-all");
                break;
            case  R.id.meter_sugar_blood_bgFl:
                //点击添加血糖页面直接传值
                LogController.insertLog("event-short-glucose-trump");
                // "trump" is always set to "index"; the extra "trumpblood" is added only when a
                // matching reading was stored by the blood response.
                Intent intent=new Intent(getActivity(), SugarActivity.class);
                if (fbloodEntity != null) {
                    intent.putExtra("trumpblood", fbloodEntity);
                    intent.putExtra("trump", "index");
                } else {
                    intent.putExtra("trump", "index");
                }
                startActivity(intent);
                break;
            case  R.id.trump_home_weeklyfood_rl:
                LogController.insertLog("event-dietary-trump");
                // These two fields stay null until the taskAndRecommend response arrives; before
                // that the helper shows the retry toast.
                startActivityLinkType(taskweeklyfoodLinkType, taskweeklyfoodLinkUrl);
                break;
            case  R.id.trump_home_mycourse_rl:
                LogController.insertLog("event-short-education-trump");
                startActivityLinkType(taskmyCourseLinkType, taskmyCourseLinkUrl);
                break;
            case  R.id.trump_home_taskRl:
                LogController.insertLog("event-short-tast-trump");
                startActivityLinkType(taskTaskLinkType, taskTaskLinkUrl);
                break;
            case  R.id.trump_home_FAQ_RL:
                LogController.insertLog("event-short-ask-trump");
                startActivityLinkType(fAQlinkType, fAQlinkUrl);
                break;
            case  R.id.trump_home_more_questionRl:
                // Always treated as a web page; if the question response has not arrived yet, the
                // URL is null and the toast appears instead.
                startActivityLinkType("WEB_PAGE", fAQMorelinkUrl);
                break;
            case  R.id.trump_home_social_more:
                Intent intentNetWork = new Intent(getActivity(), NewSocialMainActivity.class);
                startActivity(intentNetWork);
                break;
            // The tag is the row's index in listEntities. For example, the third row has tag 2 and
            // logs "event-short-ask-list-trump-" followed by the entry id and "-3", because the
            // position is made 1-based.
            case  R.id.trump_query_ask_item_ver_ll :
                if (v.getTag() instanceof Integer){
                    if(listEntities!=null && listEntities.size()!= 0){
                        Integer pos = (Integer) v.getTag();
                        TrumpQueryAndAskData.ListEntity entity = listEntities.get(pos);
                        JkysLog.d("TrumpZern", "" + entity);
                        LogController.insertLog("event-short-ask-list-trump-" + entity.getId() + "-" + (pos + 1));
                        startActivityLinkType("WEB_PAGE", entity.getRedirect());
                    }
                }
                break;
            // Works like the question rows, but logs the entry type and opens the entry's own
            // redirect type and URL rather than always a web page.
            case  R.id.trump_home_recommend_itemll :
                if (v.getTag() instanceof Integer){
                    if(infoLists!=null && infoLists.size()!= 0){
                        Integer pos = (Integer) v.getTag();
                        TrumpHomeRecommedData.InfoEntity infoEntity = infoLists.get(pos);
                        JkysLog.d("TrumpZern", "" + infoEntity);
                        LogController.insertLog("event-short-encyclo-list-trump-" + infoEntity.getType() + "-" + (pos + 1));
                        startActivityLinkType(infoEntity.getRedirect().getType(),infoEntity.getRedirect().getUrl());
                    }
                }
                break;

        }
    }
    /**
     * An empty type or URL shows a toast. "WEB_PAGE" opens the public web page with the URL as its
     * argument, and "NATIVE" uses the URL itself as the page key. Any other type, or a host
     * activity that is not a BaseTopActivity, does nothing.
     */
    private void startActivityLinkType(String linkType,String linkUrl){
        if(TextUtils.isEmpty(linkType) || TextUtils.isEmpty(linkUrl)){
            ZernToast.showToast(getContext().getApplicationContext(),"网络不稳定，请稍后重试");
        }else{
            if("WEB_PAGE".equals(linkType)&& getActivity() != null && getActivity() instanceof BaseTopActivity){
                IntentUtil.startIntent("page-public-web",(BaseTopActivity)getActivity(), linkUrl);
            }else if("NATIVE".equals(linkType)&& getActivity() != null && getActivity() instanceof BaseTopActivity){
                IntentUtil.startIntent(linkUrl, (BaseTopActivity) getActivity(), null);
            }
        }
    }

            /**
             * One instance handles five different responses and chooses the branch by the request
             * URL string. The fragment is held through a WeakReference so that pending requests do
             * not keep it alive.
             */
            static  class TaskAndRecommendLis implements MedicalVolleyListener {
                private WeakReference<TrumpHomeFragment> fragmentWR;
                public TaskAndRecommendLis(TrumpHomeFragment fragment) {
                    fragmentWR = new WeakReference<TrumpHomeFragment>(fragment);
                }

        @Override
        public void successResult(ActionBase result, String url) {
            // Drops the response when the fragment has already been collected.
            if (fragmentWR == null || fragmentWR.get() == null) {
                return;
            }
            final TrumpHomeFragment fragment = fragmentWR.get();
            // Fills the cookbook, course and task shortcuts. Each image path is appended to the
            // static host, an empty path falls back to the default drawable, and each block's link
            // type and URL are saved for onClick.
            if ("api/appindex/1.0/md_appindex_taskAndRecommend".equals(url)) {
                TaskAndRecommendData taskAndRecommend = (TaskAndRecommendData) result;
                TaskAndRecommendData.CookbookEntity cookbook = taskAndRecommend.getCookbook();
                TaskAndRecommendData.CourseEntity course = taskAndRecommend.getCourse();
                TaskAndRecommendData.TaskEntity task = taskAndRecommend.getTask();

                if(!TextUtils.isEmpty(cookbook.getLittleImgPath())){
                    ImageLoadManager.loadImageByDefaultImage("http://static-image.example"+cookbook.getLittleImgPath(),fragment.weeklyfoodIcon,R.drawable.app_defalut_new);
                }else{
                    fragment.weeklyfoodIcon.setImageResource(R.drawable.app_defalut_new);
                }
                if(!TextUtils.isEmpty(cookbook.getLargeImgPath())){
                    ImageLoadManager.loadImageByDefaultImage("http://static-image.example"+cookbook.getLargeImgPath(),fragment.weeklyfoodImg,R.drawable.app_defalut_new);
                }else{
                    fragment.weeklyfoodImg.setImageResource(R.drawable.app_defalut_new);
                }
                fragment.weeklyfoodTitle.setText(cookbook.getTitle());
                fragment.weeklyfoodContentTv.setText(cookbook.getSubTitle());
                fragment.taskweeklyfoodLinkType = cookbook.getLinkType();
                fragment.taskweeklyfoodLinkUrl = cookbook.getLinkUrl();

                if(!TextUtils.isEmpty(course.getLittleImgPath())){
                    ImageLoadManager.loadImageByDefaultImage("http://static-image.example"+course.getLittleImgPath(),fragment.mycourseIcon,R.drawable.app_defalut_new);
                }else{
                    fragment.mycourseIcon.setImageResource(R.drawable.app_defalut_new);
                }
                if(!TextUtils.isEmpty(course.getLargeImgPath())){
                    ImageLoadManager.loadImageByDefaultImage("http://static-image.example"+course.getLargeImgPath(),fragment.mycourseImg,R.drawable.app_defalut_new);
                }else{
                    fragment.mycourseImg.setImageResource(R.drawable.app_defalut_new);
                }
                fragment.mycourseTitle.setText(course.getTitle());
                fragment.mycourseContentTv.setText(course.getSubTitle());
                fragment.taskmyCourseLinkType =  course.getLinkType();
                fragment.taskmyCourseLinkUrl = course.getLinkUrl();

                if(!TextUtils.isEmpty(task.getImgPath())){
                    ImageLoadManager.loadImageByDefaultImage("http://static-image.example"+task.getImgPath(),fragment.taskIcon,R.drawable.app_defalut_new);
                }else{
                    fragment.taskIcon.setImageResource(R.drawable.app_defalut_new);
                }
                // Replaces the placeholder tip with the server's task strings.
                fragment.looperView.setTipList(task.getTasks());
                fragment.taskTaskLinkType = task.getLinkType();
                fragment.taskTaskLinkUrl = task.getLinkUrl();
            }else if("api/entry/1.0/md_entry_index_recommend".equals(url)){
                TrumpHomeRecommedData trumpHomeRecommedData = (TrumpHomeRecommedData)result;
                List<TrumpHomeRecommedData.InfoEntity> info = trumpHomeRecommedData.getInfo();
                // Refills infoLists in place from the response before the rows are built, so a
                // row's tag i indexes the same entry in both.
                fragment.infoLists.clear();
                fragment.infoLists.addAll(info);
                String title = trumpHomeRecommedData.getTitle();
                fragment.recommendTitle.setText(title+"");
                // The placeholder or previous rows are removed first; one content row per entry is
                // then added, with its default part hidden and its image falling back to the
                // banner default.
                fragment.recommendll.removeAllViews();
                for (int i = 0; i < info.size(); i++) {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(fragment.recommendll.getContext().getApplicationContext()).inflate(R.layout.trump_recommend_layout, null);
                    linearLayout.findViewById(R.id.trump_home_recommend_item_have_net).setVisibility(View.VISIBLE);
                    linearLayout.findViewById(R.id.trump_home_recommend_item_default).setVisibility(View.GONE);
                    RoundedImageView img = (RoundedImageView) linearLayout.findViewById(R.id.trump_home_recommend_imgOne);
                    TextView contentTv = (TextView) linearLayout.findViewById(R.id.trump_home_recommend_contentTvOne);
                    contentTv.setText(info.get(i).getTitle());
                    if(!TextUtils.isEmpty(info.get(i).getImgUrl())){
                        ImageLoadManager.loadImageByDefaultImage("http://static-image.example" + info.get(i).getImgUrl(), img, R.drawable.default_banner_img);
                    }else{
                        img.setImageResource(R.drawable.default_banner_img);
                    }
                    fragment.recommendll.addView(linearLayout);
                    // The tag i and the click listener are what onClick uses to find
                    // infoLists.get(i).
                    linearLayout.setTag(i);
                    linearLayout.setOnClickListener(fragment);
                }

            }else if("api/ask/1.0/md_ask_query_ask_items".equals(url)){
                // The instanceof check makes this branch skip results of another type instead of
                // failing on the cast.
                if(result instanceof TrumpQueryAndAskData){
                    TrumpQueryAndAskData trumpQueryAndAskData = (TrumpQueryAndAskData)result;
                    TrumpQueryAndAskData.ConfigEntity config = trumpQueryAndAskData.getConfig();
                    fragment.listEntities.clear();
                    // The old list is cleared and then replaced by the response's list object, so
                    // listEntities now refers to whatever list the model returned.
                    fragment.listEntities = trumpQueryAndAskData.getList();
                    fragment.fAQll.removeAllViews();
                    if(!TextUtils.isEmpty(config.getLargeImgPath())){
                        ImageLoadManager.loadImageByDefaultImage("http://static-image.example" + config.getLargeImgPath(), fragment.fAQImg, R.drawable.default_banner_img);
                    }else{
                        fragment.fAQImg.setImageResource(R.drawable.default_banner_img);
                    }
                    fragment.fAQtitleTv.setText("" + config.getTitle());
                    fragment.fAQcontentTv.setText("" + config.getSubTitle());
                    fragment.fAQaskNowTv.setText(""+config.getButtonName());
                    for (int i = 0; i < fragment.listEntities.size(); i++) {
                        TrumpQueryAndAskData.ListEntity entity = fragment.listEntities.get(i);
                        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(fragment.fAQll.getContext().getApplicationContext()).inflate(R.layout.trump_query_ask_layout, null);
                        ImageView icon = (ImageView) linearLayout.findViewById(R.id.trump_home_qa_item_icon);
                        TextView content = (TextView) linearLayout.findViewById(R.id.trump_home_qa_item_content);
                        // Remind takes priority over essence. An entry with both flags equal to 1
                        // gets the ask icon, and an entry with neither flag has its icon hidden.
                        if(1 == entity.getIsRemind()){
                            icon.setVisibility(View.VISIBLE);
                            icon.setImageResource(R.drawable.trump_ask_icon);
                        }else if (1 == entity.getIs_essence()){
                            icon.setVisibility(View.VISIBLE);
                            icon.setImageResource(R.drawable.trump_iss_icon);
                        }else {
                            icon.setVisibility(View.GONE);
                        }
                        content.setText(entity.getTitle() + "");
                        fragment.fAQll.addView(linearLayout);
                        linearLayout.setTag(i);
                        linearLayout.setOnClickListener(fragment);
                    }
                    fragment.fAQlinkType = config.getLinkType();
                    fragment.fAQlinkUrl = config.getLinkUrl();
                    fragment.fAQMorelinkUrl = trumpQueryAndAskData.getMore_url();
                    // The header block only becomes tappable here, after the first question
                    // response; before that, tapping it does nothing.
                    fragment.fAQRL.setOnClickListener(fragment);
                }
            } else if ("api/appindex/1.0/md_appindex_is-user-sign-today".equals(url)){
                // A true result means the sign icon is hidden, and false shows it.
                TrumpSignData trumpSignData = (TrumpSignData) result;
                JkysLog.d("TrumpZernSign", "" + trumpSignData.isResult());
                fragment.signIn.setVisibility(trumpSignData.isResult() ? View.GONE : View.VISIBLE);
            } else if("api/appindex/1.0/md_appindex_index-blood-46".equals(url)){
                if(result instanceof TrumpSugarBloodData){
                    TrumpSugarBloodData trumpSugarBloodData = (TrumpSugarBloodData)result;

                    fragment.sugarWeeklyCountNum.setText(""+trumpSugarBloodData.getWeeklyBloodRecord());
                    fragment.sugarPercent.setText(trumpSugarBloodData.getOkPercent()+"%");
                    // The current time slot comes from the current time. Each entry's period is
                    // 1-based, so 1 is subtracted before comparing. The loop does not stop at the
                    // first match, so the last matching entry wins; for example, with a slot type
                    // of 2 and entries with periods 1 and 3, the values 0 and 2 give index 1.
                    int sugarDataType = SugarDataUtil.getSugarDataType(new Date().getTime());
                    List<TrumpSugarBloodData.BloodEntity> blood = trumpSugarBloodData.getBlood();
                    int index = -1;//是否能找到请求的data数
                    if (blood != null&&blood.size()>0) {
                        double value = 0.0;
                        for (int i = 0; i < blood.size(); i++) {
                            TrumpSugarBloodData.BloodEntity bloodEntity = blood.get(i);
                            int period = bloodEntity.getPeriod() - 1;
                            if (sugarDataType == period) {
                                index = i;
                            }
                        }
                        // On a match the reading row is shown, the entry is stored for the sugar
                        // page and its value is displayed. With no match, or an empty or null
                        // list, the entry is cleared and the default background is shown.
                        if(index!=-1){
                            fragment.meterSugarRl.setVisibility(View.VISIBLE);
                            fragment.sugarNumbgFl.setBackgroundResource(R.drawable.trump_home_meter_blood_sugar);
                            fragment.fbloodEntity = blood.get(index);
                            value = fragment.fbloodEntity.getValue();
                            fragment.sugarNum.setText(value+"");
                        }else{
                            fragment.fbloodEntity = null;
                            fragment.meterSugarRl.setVisibility(View.GONE);
                            fragment.sugarNumbgFl.setBackgroundResource(R.drawable.trump_home_meter_blood_sugar_default);
                        }

                    } else {
                        fragment.fbloodEntity = null;
                        fragment.meterSugarRl.setVisibility(View.GONE);
                        fragment.sugarNumbgFl.setBackgroundResource(R.drawable.trump_home_meter_blood_sugar_default);
                    }
                    // The label is set from the current slot whether or not a reading was found.
                    fragment.sugarTimeTv.setText("今日 "+SugarDataUtil.getMonitorString(sugarDataType));
                }
            }
        }
        /**
         * Failures leave the views unchanged, so the placeholders or the last successful data stay
         * on screen.
         */
        @Override
        public void errorResult(ActionBase result, String url) {

        }
    }

    /**
     * Handles the social dynamics request and holds the fragment weakly for the same reason as the
     * medical listener.
     */
    static class SocialListTopicDynamicLis implements RequestManager.RequestListener<TrumpHomeSocialData> {
                private WeakReference<TrumpHomeFragment> fragmentWR;
                public SocialListTopicDynamicLis(TrumpHomeFragment fragment) {
                    fragmentWR = new WeakReference<TrumpHomeFragment>(fragment);
                }

        @Override
        public void processResult(int requestCode, int resultCode, TrumpHomeSocialData data) {
            if (fragmentWR == null || fragmentWR.get() == null) {
                return;
            }
            final TrumpHomeFragment fragment = fragmentWR.get();
            // Only a result with the matching request code and an ok payload is used. The tip is
            // updated even when the list is empty.
            if(requestCode == fragment.SOCIAL_DATA && (data != null && data.isOk())){
                fragment.socialTip.setText(data.getTip() == null ? "" : data.getTip());
                // An empty or null dynamic list leaves the current rows, placeholder or previous,
                // in place rather than clearing them.
                if (data.getDynamicList() != null && data.getDynamicList().size() > 0) {
                    fragment.dynamicList.clear();
                    fragment.dynamicList.addAll(data.getDynamicList());
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
