/*
 * Shows a diabetes education topic screen whose topic comes from the intent's "type" extra,
 * defaulting to BASE_TEACH. onCreate builds the views and shows a loading dialog, then sends one
 * index request through MedicalApiManager with a listener that holds the activity only weakly. On
 * success the listener fills the header texts and image and builds two fragments, a course list
 * and a comments list, behind a ViewPager. Tab styling is kept in step whether the user taps a tab
 * or swipes a page, and scrolling the sticky layout fades in the toolbar title bar.
 */
package com.dorsafen.activity.trilogy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.base.PTTopActivity;
import com.welletix.adapter.FragmentViewPagerAdapter;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.fragment.CommentsFragment;
import com.dorsafen.fragment.TutorialsFragment;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.MedicalResult;
import com.dorsafen.result.TrilogyIndexData;
import com.dorsafen.view.StickyNavlayoutForToolbar;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 糖尿病三学
 * 扫码三学
 */
public class DiabeteTrilogyActivity extends PTTopActivity implements StickyNavlayoutForToolbar.StickTopListener,ViewPager.OnPageChangeListener,View.OnClickListener{

    /**
     * The two tab labels and the banner and toolbar titles, all found in initUI; the toolbar title
     * shows the same topic title as the banner.
     */
    private TextView tvTutoiral,tvComments,tvTitlemain,tvTitleBar;
    private TextView tvTitleSynopsis,tvHot,tvAlltime,tvKnowLoedgePoints,tvBloodSugar,tvTeachTitle,tvTeachSynopsis;
    private StickyNavlayoutForToolbar stickylayout;
    private ImageView ivTrilogtImage;
    private View barView;
    private ViewPager pager;
    /**
     * Rebuilt on every successful response, before the null-data check, so a failed parse leaves
     * an empty list rather than the old pages.
     */
    private List<Fragment> fragments;
    private FragmentViewPagerAdapter adapter;
    private MedicalResult<TrilogyIndexData> medicalResult;
    private TrilogyIndexData trilogyIndexData;
    /**
     * Topic key used for the request, the shared-preference key and both log events; set once in
     * onCreate, never null afterwards.
     */
    private String type;

    /**
     * Counts below 10000 are shown as they are; larger counts are divided by 10000 and shown with
     * one decimal plus 万, so 9999 gives "9999" and 12345 gives "1.2万".
     */
    private String getViewCount(int count){
        String views="";
        if(count<10000){
            views=String.valueOf(count);
        }else{
            double v = Double.valueOf((double) count / 10000f);
            views=String.format("%.1f",v)+"万";
        }
        return views;
    }
    /**
     * Must run before any other view access, because every view field is assigned here and the
     * success callback writes to them.
     */
    private void initUI() {
        setContentView(R.layout.activity_diabete_trilogy);
        barView=findViewById(R.id.actiontitle_bar);
        // The title bar starts fully transparent; onTopMove raises its alpha as the sticky header
        // scrolls.
        barView.setAlpha(0.0f);
        tvTutoiral= (TextView) findViewById(R.id.tv_tutorial);
        tvComments= (TextView) findViewById(R.id.tv_comments_tutorial);
        tvTutoiral.setOnClickListener(this);
        tvComments.setOnClickListener(this);
        tvTitlemain= (TextView) findViewById(R.id.tv_commenbanner_title);
        tvTitleBar= (TextView) findViewById(R.id.tv_title_toolbar);

        tvTitleSynopsis= (TextView) findViewById(R.id.tv_description);
        tvHot= (TextView) findViewById(R.id.tv_hot);
        tvAlltime= (TextView) findViewById(R.id.tv_timespan);
        tvKnowLoedgePoints= (TextView) findViewById(R.id.tv_knowledges);
        tvBloodSugar= (TextView) findViewById(R.id.tv_sugar);
        tvTeachTitle= (TextView) findViewById(R.id.tv_description_explain);
        tvTeachSynopsis= (TextView) findViewById(R.id.tv_explain);

        ivTrilogtImage= (ImageView) findViewById(R.id.iv_trilogyimage);

        stickylayout= (StickyNavlayoutForToolbar) findViewById(R.id.stickynavlayout);
        stickylayout.setToolBarHeight(50);
        stickylayout.setStickTopListener(this);
        findViewById(R.id.img_back_diabete_trilogy).setOnClickListener(this);

        pager= (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        pager.addOnPageChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        // A tab tap styles its label first; setCurrentItem then fires onPageSelected if the page
        // actually changes, which applies the same style again.
        int id = v.getId();
        if (id == R.id.img_back_diabete_trilogy) {//返回按钮
            onBackPressed();
        } else if (id == R.id.tv_tutorial) {//课程
            setTvColor(0);
            pager.setCurrentItem(0);
        } else if (id == R.id.tv_comments_tutorial) {
            setTvColor(1);
            pager.setCurrentItem(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        // A missing or empty extra falls back to BASE_TEACH, so type is never null in the request
        // or in the keys built from it.
        type = getIntent().getStringExtra("type");
        if(TextUtils.isEmpty(type)){
            type = "BASE_TEACH";
        }
        //请求数据
        showLoadDialog();
        // The loading dialog shown just before stays up until the listener hides it on either
        // success or error.
        MedicalApiManager.getInstance().trilogyIndexRequest(new MedicalListenerImpl(this),type);

        // Stores true under a key built from the topic type, so each topic gets its own flag.
        SpUtil.inputSP(BaseCommonUtil.context,"page-diabetes-education&"+type,true);
    }

    @Override
    protected void onDestroy() {
        // Hides the dialog before teardown in case the request is still outstanding when the
        // screen closes.
        hideLoadDialog();
        super.onDestroy();
    }

    @Override
    public void onTopMove(double percentage) {
        // percentage comes from the sticky layout and is used directly as alpha, so it is expected
        // to lie between 0 and 1.
        barView.setAlpha((float)percentage);
    }

    /**
     * Reports page end with the topic type as topicId, matching the page key logged in onResume.
     */
    @Override
    public void pageStopTime(){
        HashMap<String,Object> data = new HashMap<>();
        data.put("topicId",type);
        LogController.onPageEnd(this,data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab styling in step when the user swipes instead of tapping.
     */
    @Override
    public void onPageSelected(int position) {
        setTvColor(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 两个textview状态的切换
     *
     * @param currentPage 当前textview的角标
     */
    public void setTvColor(int currentPage) {
        // Only index 0 highlights the course tab; every other index highlights the comments tab,
        // which fits the two-page pager.
        if (currentPage==0){
            tvTutoiral.setTextColor(getResources().getColor(R.color.food_text_blue));
            tvTutoiral.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            tvComments.setTextColor(getResources().getColor(R.color.text_333333));
            tvComments.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        }else{
            tvTutoiral.setTextColor(getResources().getColor(R.color.text_333333));
            tvTutoiral.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            tvComments.setTextColor(getResources().getColor(R.color.food_text_blue));
            tvComments.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-diabetes-education-"+type);
    }

    /**
     * 接口请求实现类
     *
     */
    static class MedicalListenerImpl implements GWResponseListener {
        /**
         * The weak reference keeps a pending request from holding a closed activity; once it is
         * cleared, both callbacks do nothing.
         */
        private WeakReference<DiabeteTrilogyActivity> activityWR;

        public MedicalListenerImpl(DiabeteTrilogyActivity trilogyActivity) {
            this.activityWR = new WeakReference<DiabeteTrilogyActivity>(trilogyActivity);
        }

        @Override
        public void errorResult(Serializable data, String api, int status, int requestCode) {
            // On error only the dialog is hidden; the header and pager stay empty.
            if(activityWR!=null&&activityWR.get()!=null) {
                activityWR.get().hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable data, String api, int status, int requestCode) {
            if(activityWR!=null&&activityWR.get()!=null) {
                DiabeteTrilogyActivity activity =activityWR.get();
                // Responses reported under the incentive-task API are ignored, so only the index
                // response fills the screen.
                if (!"api/medication/1.0/md_incentive_task".equals(api)){
                    // The fragment list is replaced before the null check. A null result hides the
                    // loading dialog and returns before any view or adapter is touched.
                    activity.fragments=new ArrayList<>();
                    // 获取数据
                    activity.trilogyIndexData = (TrilogyIndexData) data;
                    // 没有数据应处理结果
                    if (activity.trilogyIndexData==null) {
                        activity.hideLoadDialog();
                        return;
                    }
                    // Saves the topic id to shared preferences under a fixed key.
                    SpUtil.inputSP(BaseCommonUtil.context,"trilogyIndexData", activity.trilogyIndexData.getId());
                    activity.tvTitlemain.setText(activity.trilogyIndexData.getTrilogTitle());
                    activity.tvTitleBar.setText(activity.trilogyIndexData.getTrilogTitle());
                    activity.tvTitleSynopsis.setText(activity.trilogyIndexData.getTitleSynopsis());
                    // Both counts go through getViewCount, so 15000 popularity and 300 learners
                    // read "人气 1.5万  完成课程 300人".
                    activity.tvHot.setText("人气 "+activity.getViewCount(activity.trilogyIndexData.getPopularityCount())+"  完成课程 "+activity.getViewCount(activity.trilogyIndexData.getLearnedCount())+"人");
                    // Divides the length by 60 and then by 1000; with an integer length this
                    // truncates, so 150000 shows 2.
                    activity.tvAlltime.setText(activity.trilogyIndexData.getLength()/60/1000+"");
                    activity.tvKnowLoedgePoints.setText(activity.trilogyIndexData.getUnitCount()+"");
                    activity.tvBloodSugar.setText(activity.trilogyIndexData.getChapterCount()+"");
                    activity.tvTeachTitle.setText(activity.trilogyIndexData.getTeachTitle());
                    activity.tvTeachSynopsis.setText(activity.trilogyIndexData.getTeachSynopsis());
                    // A non-empty image path is appended to a fixed host prefix and loaded; an
                    // empty or null path sets the default drawable directly.
                    if(!TextUtils.isEmpty(activity.trilogyIndexData.getImageUrl())){
                        OpenActionUtil.loadImage(activity,"http://static.host.example"+activity.trilogyIndexData.getImageUrl(),activity.ivTrilogtImage,R.drawable.app_defalut_new);
                    }else{
                        activity.ivTrilogtImage.setImageResource(R.drawable.app_defalut_new);
                    }
                    TutorialsFragment tutorialsFragment = new TutorialsFragment();//课程Fragment
                    Bundle bundle = new Bundle();
                    // Course knowledge items are handed to the first fragment under the key
                    // "teaches"; the comments fragment below reads "comments".
                    bundle.putSerializable("teaches", (Serializable) activity.trilogyIndexData.getKnowledges());
                    tutorialsFragment.setArguments(bundle);
                    activity.fragments.add(tutorialsFragment);

                    CommentsFragment commentsFragment = new CommentsFragment();//评论Fragment
                    Bundle evaluatesBundle = new Bundle();
                    evaluatesBundle.putSerializable("comments", (Serializable) activity.trilogyIndexData.getEvaluates());
                    commentsFragment.setArguments(evaluatesBundle);
                    activity.fragments.add(commentsFragment);
                    // A new adapter is built on each success and replaces any previous one on the
                    // pager.
                    activity.adapter=new FragmentViewPagerAdapter(activity.getSupportFragmentManager(),activity.pager,activity.fragments);
                    activity.pager.setAdapter(activity.adapter);
                    activity.adapter.notifyDataSetChanged();
                    // Resets tab styling to the first page, since a fresh adapter starts on page
                    // 0.
                    activity.setTvColor(0);
                    activity.hideLoadDialog();
                }

            }
        }
    }

}
