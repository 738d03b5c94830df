/*
 * Shows a paged list of recommended meal plates for one meal type and lets the user pick one.
 * onCreate binds the views and the header, then requests the first page of plates for the
 * "dineType" extra. Replies come back through successResult, which appends them to receipeList,
 * moves the lastCid cursor and tells the XRefreshView whether more pages exist; a pull-up
 * load-more repeats the request from that cursor. dispatchTouchEvent slides the main layout up by
 * as much as 140dp over the header before the list scrolls, fading the toolbar in as it goes.
 * Tapping a plate opens DietDetailPlateActivity in selection mode.
 */
package com.dorsafen.activity.diet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.andview.refreshview.XRefreshView;
import com.welletix.tools.CollectionUtil;
import com.welletix.tools.PreferenceUtil;
import com.welletix.tools.ClickUtil;
import com.dorsafen.activity.other.ReportEntranceActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.DietChoiceData;
import com.dorsafen.result.ReceipeData;
import com.dorsafen.result.ServiceHeadData;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/*
* 推荐餐盘活动
* */
public class DietChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, MedicalVolleyListener {

    private TextView contentText;
    private TextView titleText;
    private TextView popularityText;
    private TextView learnNumText;
    private ImageView bgImage;
    private TextView backButton;
    /**
     * Page size sent with each list request; a reply with at least this many items means another
     * page may exist.
     */
    private int pageSize = 20;//分页参数：每页数量
    /**
     * Paging cursor: the cid of the last plate held, 0 for the first request; successResult moves
     * it after each non-empty page.
     */
    private int lastCid = 0;   //分页参数：上次饮食方案编号
    private TextView reportButton;
    private TextView treatmentButton;
    private ListView listView;
    private XRefreshView refreshView;
    private TextView messageText;
    private TextView choiceTitle;
    /**
     * All plates loaded so far across pages; ChoiceAdapter reads it directly, so it must change
     * only together with notifyDataSetChanged.
     */
    private List<ReceipeData> receipeList;
    private ChoiceAdapter adapter;
    private View redPointView;
    private View backToolbarButton;
    private TextView toolbarTitle;

    private RelativeLayout toolbar;
    private LinearLayout mainLayout;
    /**
     * Pixel distance a move must exceed before dispatchTouchEvent treats it as a drag.
     */
    private int touchSlop;       //最小滑动距离
    /**
     * Raw screen Y of the last touch point used for header dragging; reset on each ACTION_DOWN and
     * advanced after each header scroll step.
     */
    private float lastY;
    /**
     * True once the current gesture has scrolled the header, so its ACTION_UP is not forwarded to
     * the refresh view.
     */
    private boolean moved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_choice);
        // initViews must run first: it creates the adapter and choiceTitle, and loadInitialData
        // writes to choiceTitle and starts a request whose reply uses the adapter.
        initViews();
        loadInitialData();
        bindListeners();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LogUtil.addLog(context,"page-medical-meal-choose");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red point is hidden whenever the stored "dietRedpoint" flag is true; checking again
        // here means a flag set while this screen was in the background takes effect on return.
        boolean dietRedPoint = (Boolean) PreferenceUtil.getValue(this, "dietRedpoint", false);
        if (dietRedPoint) {
            redPointView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        treatmentButton.setOnClickListener(this);
    }

    private void loadInitialData() {
        // Without a "dineType" extra no title is set and no request is made, so the list stays
        // empty; a value outside the four cases keeps the layout's title but still loads plates.
        String dineType = getIntent().getStringExtra("dineType");
        if (dineType != null) {
            switch (dineType) {
                case "BREAKFAST":
                    choiceTitle.setText("请选择与早餐最接近的餐盘");
                    break;
                case "LAUNCH":
                    choiceTitle.setText("请选择与午餐最接近的餐盘");
                    break;
                case "SUPPER":
                    choiceTitle.setText("请选择与晚餐最接近的餐盘");
                    break;
                case "ADD":
                    choiceTitle.setText("请选择与加餐最接近的餐盘");
                    break;
            }
            showLoadDialog();
            // First page: lastCid is still 0 here.
            MedicalApiManager.getInstance().receipeList(DietChoiceActivity.this,
                    dineType, lastCid, pageSize);
        }

    }


    private void initViews() {
        toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        backToolbarButton = findViewById(R.id.img_back_toolbar);
        backToolbarButton.setOnClickListener(this);
        toolbarTitle = (TextView) findViewById(R.id.tv_title_toolbar);

        initHeaderViews();
        receipeList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.diet_choice_ScListView);
        messageText = (TextView) findViewById(R.id.diet_messge);
        refreshView = (XRefreshView) findViewById(R.id.diet_xrefresh);
        choiceTitle = (TextView) findViewById(R.id.diet_choice_title);
        refreshView.setAutoLoadMore(false);      //设置是否滚动自动加载更多
        refreshView.setPullRefreshEnable(false); //设置是否可以下拉刷新
        refreshView.setPullLoadEnable(true);     //设置是否可以上拉加载
        // Load-more fires only on pull-up, because auto load and pull-down refresh are both off.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSlience) {
                super.onLoadMore(isSlience);
                loadMoreData();
            }
        });
        adapter = new ChoiceAdapter();
        listView.setAdapter(adapter);

        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        // The main layout is made 120dp taller than the screen, which leaves room for scrollHeader
        // to move it up over the header while the list still fills the view.
        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        mainLayout.setLayoutParams(params);
        params.height = getResources().getDisplayMetrics().heightPixels + dp2px(120);
    }

    private void loadMoreData() {
        String dineType = getIntent().getStringExtra("dineType");
        // Load-more needs at least one loaded page, because the request continues from lastCid,
        // which is set only once plates exist.
        if (dineType != null && !CollectionUtil.isEmpty(receipeList)) {
            MedicalApiManager.getInstance().receipeList(DietChoiceActivity.this,
                    dineType, lastCid, pageSize);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                lastY = ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float eY = ev.getRawY();
                // Only moves longer than touchSlop count. The header is dragged unless it is fully
                // shown (scrollY 0) while the finger moves down, or fully hidden (scrollY at least
                // 140dp) while the finger moves up; in those two cases the event goes on to the
                // list. E.g. lastY 500, eY 480, touchSlop 8, scrollY 0: the finger moved up 20px,
                // so scrollHeader(20) runs and the event is consumed.
                if (Math.abs(eY - lastY) > touchSlop) {
                    //如果是向上滑动
                    if (mainLayout.getScrollY() > 0 || !(lastY < eY)) {
                        //如果是向下滑动
                        if (mainLayout.getScrollY() >= dp2px(140) && lastY > eY) {
                        } else {
                            // A positive y scrolls the layout up; lastY advances so that each step
                            // applies only the new distance.
                            scrollHeader(-eY + lastY);
                            lastY = eY;
                            moved = true;
                            return true;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A release below the top 60dp is consumed here and is forwarded to refreshView
                // only if the gesture did not drag the header. A release within the top 60dp goes
                // through normal dispatch.
                if (ev.getRawY() > dp2px(60)) {
                    if (!moved) {
                        refreshView.dispatchTouchEvent(ev);
                    }
                    return true;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Scrolls the main layout by y pixels, clamped to 0..140dp, and sets the toolbar alpha to the
     * share of that range covered: 0 at the top, 1 at 140dp. E.g. if 140dp is 420px and scrollY is
     * 210 after the step, alpha is 0.5; the step itself is truncated to whole pixels.
     */
    private void scrollHeader(float y) {
        if (mainLayout.getScrollY() + y <= 0) {
            mainLayout.scrollTo(0, 0);
            toolbar.setAlpha(0.0f);
        } else if (mainLayout.getScrollY() + y > dp2px(140)) {
            mainLayout.scrollTo(0, dp2px(140));
            toolbar.setAlpha(1.0f);
        } else {
            mainLayout.scrollBy(0, (int) (y));
            toolbar.setAlpha((float) mainLayout.getScrollY() / dp2px(140));
        }
    }

    /**
     * 初始化头部
     */
    private void initHeaderViews() {
        backButton = (TextView) findViewById(R.id.health_head_back);
        reportButton = (TextView) findViewById(R.id.health_head_report);
        titleText = (TextView) findViewById(R.id.health_head_title);
        contentText = (TextView) findViewById(R.id.health_head_content);
        popularityText = (TextView) findViewById(R.id.health_head_popularity);
        learnNumText = (TextView) findViewById(R.id.health_head_learnNum);
        bgImage = (ImageView) findViewById(R.id.health_head_bg);
        treatmentButton = (TextView) findViewById(R.id.health_head_treament);
        redPointView = findViewById(R.id.health_head_redPoint);

        // The header comes from the "bean" extra when present; otherwise a service-head request
        // for "FOOD" fills the same views later in successResult.
        Intent intent = getIntent();
        if (intent != null) {
            ServiceHeadData bean = (ServiceHeadData) intent.getSerializableExtra("bean");
            if (bean != null) {

                titleText.setText("" + bean.getTitle());
                toolbarTitle.setText("" + bean.getTitle());
                contentText.setText("" + bean.getSynopsis());
                int popularityCount = bean.getPopularityCount();
                int usedCount = bean.getUsedCount();
                // Counts above 10000 are shown in units of 万 with integer division: 25000 gives
                // "人气 2万", while exactly 10000 is shown in full.
                if (popularityCount > 10000) {
                    popularityCount = popularityCount / 10000;
                    popularityText.setText("人气 " + popularityCount + "万");
                } else {
                    popularityText.setText("人气 " + popularityCount);
                }
                if (usedCount > 10000) {
                    usedCount = usedCount / 10000;
                    learnNumText.setText("记录饮食 " + usedCount + "万人");
                } else {
                    learnNumText.setText("记录饮食 " + usedCount + "人");
                }

                if ("YES".equals(bean.getHasReport())) {
                    reportButton.setVisibility(View.VISIBLE);
                }

                if ("YES".equals(bean.getHasDietRule())) {
                    treatmentButton.setVisibility(View.VISIBLE);
                    redPointView.setVisibility(View.VISIBLE);
                    // The red point stays hidden once the "dietRedpoint" flag is true.
                    boolean dietRedPoint = (Boolean) PreferenceUtil.getValue(this, "dietRedpoint", false);
                    if (dietRedPoint) {
                        redPointView.setVisibility(View.GONE);
                    }
                }
                // The image path from the reply is appended to the static host; the default
                // drawable is passed as the fallback.
                ImageManager.loadImageByDefaultImage("http://static-image.example" + bean.getImageUrl(), this, bgImage, R.drawable.diet_background);
            } else {
                showLoadDialog();
                MedicalApiManager.getInstance().getServiceHeadInfo(this, "FOOD");
            }
        }
    }

    /** The gateway's answers (the service head) go on to successResult(String, String), past the base screen's. */
    @Override
    public void successResult(java.io.Serializable result, String url, int code, int requestCode) {
        MedicalVolleyListener.super.successResult(result, url, code, requestCode);
    }

    @Override
    public void successResult(String result, String url) {
        // Hides the dialog for either request; the URL below tells which one replied.
        hideLoadDialog();
        if ("http://api.example/medical/diet/receipeList".equals(url)) {
            DietChoiceData bean = GSON.fromJson(result, new com.google.gson.reflect.TypeToken<DietChoiceData>() {
            }.getType());
            List<ReceipeData> receipeList = bean.getReceipeRespList();
            // A full page (size at least pageSize) means more may follow, so load-more stays open.
            // A short page is appended and loading is marked complete. An empty first reply shows
            // messageText, and an empty later page just ends loading. E.g. with pageSize 20, 20
            // items keep paging from the new lastCid, while 7 items end it.
            if (!CollectionUtil.isEmpty(receipeList) && receipeList.size() >= pageSize) {
                this.receipeList.addAll(receipeList);
                adapter.notifyDataSetChanged();
                // The cursor for the next request is the cid of the last plate now held.
                lastCid = this.receipeList.get(this.receipeList.size() - 1).getCid();
                refreshView.stopLoadMore();
            } else if (!CollectionUtil.isEmpty(receipeList) && receipeList.size() < pageSize && receipeList.size() > 0) {
                this.receipeList.addAll(receipeList);
                adapter.notifyDataSetChanged();
                lastCid = this.receipeList.get(this.receipeList.size() - 1).getCid();
                refreshView.setLoadComplete(true);
            } else if (CollectionUtil.isEmpty(receipeList) && CollectionUtil.isEmpty(this.receipeList)) {
                messageText.setVisibility(View.VISIBLE);
                refreshView.setLoadComplete(true);
            } else {
                refreshView.setLoadComplete(true);
            }
        } else if ("api/servicePack/1.0/md_servicePacks_head".equals(url)) {
            // Fills the header the same way initHeaderViews does, for when no bean extra was
            // passed.
            ServiceHeadData bean = GSON.fromJson(result, new com.google.gson.reflect.TypeToken<ServiceHeadData>() {
            }.getType());

            if (bean != null) {
                titleText.setText("" + bean.getTitle());
                toolbarTitle.setText("" + bean.getTitle());
                contentText.setText("" + bean.getSynopsis());
                int popularityCount = bean.getPopularityCount();
                int usedCount = bean.getUsedCount();
                if (popularityCount > 10000) {
                    popularityCount = popularityCount / 10000;
                    popularityText.setText("人气 " + popularityCount + "万");
                } else {
                    popularityText.setText("人气 " + popularityCount);
                }
                if (usedCount > 10000) {
                    usedCount = usedCount / 10000;
                    learnNumText.setText("记录饮食 " + usedCount + "万人");
                } else {
                    learnNumText.setText("记录饮食 " + usedCount + "人");
                }

                if ("YES".equals(bean.getHasReport())) {
                    reportButton.setVisibility(View.VISIBLE);
                }

                if ("YES".equals(bean.getHasDietRule())) {
                    treatmentButton.setVisibility(View.VISIBLE);
                    redPointView.setVisibility(View.VISIBLE);
                    boolean dietRedPoint = (Boolean) PreferenceUtil.getValue(this, "dietRedpoint", false);
                    if (dietRedPoint) {
                        redPointView.setVisibility(View.GONE);
                    }
                }
                ImageManager.loadImageByDefaultImage("http://static-image.example" + bean.getImageUrl(), this, bgImage, R.drawable.diet_background);
            }
        }
    }

    @Override
    public void errorResult(String result, String url) {
        hideLoadDialog();
        // Stops the load-more spinner so the user can pull again; lastCid is unchanged, so another
        // try asks for the same page.
        if ("http://api.example/medical/diet/receipeList".equals(url)) {
            refreshView.stopLoadMore();
        }
    }

    /**
     * Renders receipeList rows; each position indexes straight into that list.
     */
    class ChoiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return receipeList.size();
        }

        @Override
        public Object getItem(int position) {
            return receipeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView;
            ViewHolder viewHolder;
            if (convertView != null) {
                mView = convertView;
            } else {
                mView = LayoutInflater.from(DietChoiceActivity.this).inflate(R.layout.item_diet_choice, parent, false);
            }
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only once for
            // each inflated row.
            viewHolder = (ViewHolder) mView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.img = (ImageView) mView.findViewById(R.id.item_diet_choice_img);
                viewHolder.imgP = (ImageView) mView.findViewById(R.id.item_diet_choice_imgP);
                viewHolder.titleText = (TextView) mView.findViewById(R.id.item_diet_choice_title);
                viewHolder.desText = (TextView) mView.findViewById(R.id.item_diet_choice_des);
                mView.setTag(viewHolder);
            }
            viewHolder.titleText.setText("" + receipeList.get(position).getTitle());
            viewHolder.desText.setText("" + receipeList.get(position).getIntroduceInfo());
            // Each row loads two images, imageUrlOne into img and imageUrl into imgP, each with
            // its own fallback drawable.
            ImageManager.loadImageByDefaultImage("http://static-image.example" + receipeList.get(position).getImageUrlOne(), DietChoiceActivity.this, viewHolder.img, R.drawable.breakfast);
            ImageManager.loadImageByDefaultImage("http://static-image.example" + receipeList.get(position).getImageUrl(), DietChoiceActivity.this, viewHolder.imgP, R.drawable.out_circle);
            return mView;
        }

        private class ViewHolder {
            private ImageView img;
            private ImageView imgP;
            private TextView titleText;
            private TextView desText;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // eatingTime defaults to 0 when absent, which still passes the detail page's -1 check.
        // changeFlag 0 puts that page in selection mode, where commit saves this plate through
        // chooseMyDiet.
        long eatingTime = getIntent().getLongExtra("eatingTime", 0);
        String dineType = getIntent().getStringExtra("dineType");
        Intent intent = new Intent(this, DietDetailPlateActivity.class);
        intent.putExtra("eatingTime", eatingTime);
        intent.putExtra("cid", receipeList.get(position).getCid());
        intent.putExtra("dineType", dineType);
        intent.putExtra("changeFlag", 0);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // A click acts only when ClickUtil.isClickAllowed() returns true; the header back button
        // and the toolbar back button both finish the screen.
        if (ClickUtil.isClickAllowed()) {
            switch (v.getId()) {
                case R.id.health_head_back:
                    finish();
                    break;
                case R.id.health_head_treament:   //饮食指导
                    startActivity(new Intent(this, DietGuideActivity.class));
                    break;
                case R.id.health_head_report:     //报告列表
                    startActivity(new Intent(this, ReportEntranceActivity.class));
                    break;
                case R.id.img_back_toolbar:
                    finish();
                    break;
            }
        }
    }
}
