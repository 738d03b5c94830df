/*
 * Lets the user pick the recipe plate closest to a meal of the type given by the intent's
 * `dineType`, in a list that pages on pull-up. The header comes from a `ServiceHeadData` extra, or
 * from a "FOOD" head request when that extra is absent. Recipes are fetched with `lastCid` as a
 * cursor; each response is appended in `successResult`, and `loadMore` asks for the next page.
 * Tapping a plate opens `DietDetailPlateActivity` in select mode. A red dot on the diet rule
 * button follows the shared `dietRedpoint` preference, which is checked again in `onResume`.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.reflect.TypeToken;
import com.welletix.tools.ClickUtils;
import com.welletix.tools.ListUtils;
import com.welletix.tools.PreferenceUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.DietChoiceData;
import com.dorsafen.result.ReceipeData;
import com.dorsafen.result.ServiceHeadData;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DietChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, MedicalVolleyListener {

    private TextView backBtn;
    private TextView reportBtn;
    private TextView dietGuideBtn;
    private ListView listView;
    private View redPoint;

    private TextView title;
    private TextView des;
    private TextView pop;
    private TextView usedNum;
    private TextView dinnerType;
    private ImageView iv;

    private XRefreshView xRefreshView;
    private TextView nullText;
    /**
     * Accumulates every page received so far; the adapter created in `initViews` lists it and
     * `onItemClick` indexes into it by position.
     */
    List<ReceipeData> receipeList;

    /**
     * Sent as the page size with each recipe request; the response handler's threshold of 20
     * equals it.
     */
    private int pageSize = 20;
    /**
     * Paging cursor: 0 for the first page, then the cid of the last recipe appended, so each
     * request continues after the last row shown.
     */
    private int lastCid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_choice);
        initViews();
        // Runs after `initViews` because it writes to `dinnerType` and its response needs the
        // adapter and refresh view that `initViews` sets up.
        initDineType();
        bindListeners();

        LogUtil.addLog(context, "page-medical-meal-choose");
    }

    private void initDineType() {
        String dineType = getIntent().getStringExtra("dineType");
        // With no `dineType` extra, no recipe request is made at all, so the list stays empty and
        // `nullText` is never shown.
        if (dineType != null) {
            switch (dineType) {
                case "BREAKFAST":
                    dinnerType.setText("请选择与早餐最接近的餐盘");
                    break;
                case "LAUNCH":
                    dinnerType.setText("请选择与午餐最接近的餐盘");
                    break;
                case "SUPPER":
                    dinnerType.setText("请选择与晚餐最接近的餐盘");
                    break;
                case "ADD":
                    dinnerType.setText("请选择与加餐最接近的餐盘");
                    break;
                default:
                    break;
            }

            showLoadDialog();
            // First page: `lastCid` is still 0 here.
            MedicalApiManager.receipeList(this, dineType, lastCid, pageSize);
        }
    }

    private void initViews() {
        bindServiceHead();
        receipeList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.list);
        nullText = (TextView) findViewById(R.id.null_text);
        xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        dinnerType = (TextView) findViewById(R.id.dinner_type);

        // Pull-down refresh is off and loading is not automatic, so new pages are fetched only
        // when the user pulls up, which reaches `loadMore` through the listener below.
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);
        // The listener overrides only `onLoadMore`, running the superclass call before `loadMore`.
        xRefreshView.setXRefreshViewListener(new com.andview.refreshview.g() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                loadMore();
            }
        });

        // Created before any data arrives; rows appear once `successResult` appends to
        // `receipeList` and notifies it.
        adapter = new ReceipeListAdapter(this);
        listView.setAdapter(adapter);
    }

    @SuppressWarnings("ConstantConditions")
    private void bindServiceHead() {
        backBtn = (TextView) findViewById(R.id.diet_back);
        reportBtn = (TextView) findViewById(R.id.diet_report_btn);
        title = (TextView) findViewById(R.id.title);
        des = (TextView) findViewById(R.id.des);
        pop = (TextView) findViewById(R.id.pop);
        usedNum = (TextView) findViewById(R.id.used_num);
        iv = (ImageView) findViewById(R.id.iv);
        dietGuideBtn = (TextView) findViewById(R.id.diet_guide_btn);
        redPoint = findViewById(R.id.red_point);

        // A caller that passes the "bean" extra spares a request; without it, the head info is
        // fetched for "FOOD" and rendered in `successResult` by a copy of this code.
        ServiceHeadData serviceHeadData = (ServiceHeadData) getIntent().getSerializableExtra("bean");
        if (serviceHeadData != null) {
            title.setText(serviceHeadData.getTitle() + "");
            des.setText(serviceHeadData.getSynopsis() + "");
            int popularityCount = serviceHeadData.getPopularityCount(); // 人气
            int usedCount = serviceHeadData.getUsedCount(); // 记录饮食次数
            // Counts above 10000 are shown in units of 万 using integer division, e.g. 25300 gives
            // "人气 2万", while exactly 10000 still shows "人气 10000".
            if (popularityCount > 10000) {
                int i = popularityCount / 10000;
                pop.setText("人气 " + i + "万");
            } else {
                pop.setText("人气 " + popularityCount);
            }

            if (usedCount > 10000) {
                int k = usedCount / 10000;
                usedNum.setText("记录饮食 " + k + "万人");
            } else {
                usedNum.setText("记录饮食 " + usedCount + "人");
            }

            // 饮食报告
            if ("YES".equals(serviceHeadData.getHasReport())) {
                reportBtn.setVisibility(View.VISIBLE);
            }

            // 饮食规则
            if ("YES".equals(serviceHeadData.getHasDietRule())) {
                dietGuideBtn.setVisibility(View.VISIBLE);
                // The dot is shown first and then hidden only if `dietRedpoint` is stored as true;
                // `DiagnosisReportActivity` writes false.
                redPoint.setVisibility(View.VISIBLE);  // 默认状态显示
                boolean redPointStatus = (boolean) PreferenceUtils.get(this, "dietRedpoint", false);  // 飘红状态
                if (redPointStatus) {
                    redPoint.setVisibility(View.GONE);
                }
            }
            ImageManager.loadImageByDefaultImage("http://static.app.example" + serviceHeadData.getImageUrl(), this, iv, R.drawable.img_diet_target_default);
        } else {
            showLoadDialog();
            MedicalApiManager.getServiceHeadInfo(this, "FOOD");
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        backBtn.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
        dietGuideBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing unless `ClickUtils.isClickAllowed()` returns true.
        if (ClickUtils.isClickAllowed()) {
            Intent intent;
            switch (view.getId()) {
                case R.id.diet_back:
                    finish();
                    break;
                case R.id.diet_report_btn:
                    // 饮食报告
                    startActivity(new Intent(this, ReportEntranceActivity.class));
                    break;
                case R.id.diet_guide_btn:
                    intent = new Intent(this, DietGuideActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Declared here but created in `initViews`, which runs before any response can reach it.
     */
    private ReceipeListAdapter adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing eatingTime becomes -1 here, which the detail screen treats as missing.
        // changeFlag 0 opens the detail screen in select mode.
        long eatingTime = getIntent().getLongExtra("eatingTime", -1);
        String dineType = getIntent().getStringExtra("dineType");
        Intent intent = new Intent(this, DietDetailPlateActivity.class);
        intent.putExtra("eatingTime", eatingTime);
        // The list position is used directly as an index into `receipeList`.
        intent.putExtra("cid", receipeList.get(position).getCid());
        intent.putExtra("dineType", dineType);
        intent.putExtra("changeFlag", 0);
        startActivity(intent);
    }

    @Override
    public void errorResult(String responseString, String tag) {
        hideLoadDialog();
        // Only a failed recipe page reaches `xRefreshView.e()`; a failed head request only closes
        // the dialog.
        if ("http://api.app.example/medical/diet/receipeList".equals(tag)) {
            xRefreshView.e();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void successResult(String responseString, String tag) {
        // Load-more responses also pass through here even though `loadMore` opens no dialog.
        hideLoadDialog();

        // 我的餐盘列表
        if ("http://api.app.example/medical/diet/receipeList".equals(tag)) {
            Type type = new TypeToken<DietChoiceData>() {
            }.getType();
            DietChoiceData dietChoiceData = GSON.fromJson(responseString, type);
            List<ReceipeData> receipeRespList = dietChoiceData.getReceipeRespList();

            // A full page of 20 means more rows may follow, so loading stays open and the cursor
            // moves to the cid of the last row appended.
            if (!ListUtils.isEmpty(receipeRespList) && receipeRespList.size() >= 20) {
                receipeList.addAll(receipeRespList);
                adapter.notifyDataSetChanged();
                lastCid = receipeList.get(receipeList.size() - 1).getCid();
                xRefreshView.e();
            } else if (!ListUtils.isEmpty(receipeRespList) && receipeRespList.size() < 20 && receipeRespList.size() > 0) {
                receipeList.addAll(receipeRespList);
                adapter.notifyDataSetChanged();
                lastCid = receipeList.get(receipeList.size() - 1).getCid();
                xRefreshView.setLoadComplete(true);
            } else if (ListUtils.isEmpty(receipeRespList) && ListUtils.isEmpty(receipeList)) {
                nullText.setVisibility(View.VISIBLE);
                xRefreshView.setLoadComplete(true);
            } else {
                xRefreshView.setLoadComplete(true);
            }
        } else if ("http://api.app.example/medical/servicePacks/head".equals(tag)) {
            // service的head信息
            Type type = new TypeToken<ServiceHeadData>() {
            }.getType();
            ServiceHeadData serviceHeadData = GSON.fromJson(responseString, type);

            // Mirrors the rendering in `bindServiceHead` line for line, so a change to how the
            // header is rendered has to be made in both places.
            if (serviceHeadData != null) {
                title.setText(serviceHeadData.getTitle() + "");
                des.setText(serviceHeadData.getSynopsis() + "");
                int popularityCount = serviceHeadData.getPopularityCount(); // 人气
                int usedCount = serviceHeadData.getUsedCount(); // 记录饮食次数
                if (popularityCount > 10000) {
                    int i = popularityCount / 10000;
                    pop.setText("人气 " + i + "万");
                } else {
                    pop.setText("人气 " + popularityCount);
                }

                if (usedCount > 10000) {
                    int k = usedCount / 10000;
                    usedNum.setText("记录饮食 " + k + "万人");
                } else {
                    usedNum.setText("记录饮食 " + usedCount + "人");
                }

                if ("YES".equals(serviceHeadData.getHasReport())) {
                    reportBtn.setVisibility(View.VISIBLE);
                }

                if ("YES".equals(serviceHeadData.getHasDietRule())) {
                    dietGuideBtn.setVisibility(View.VISIBLE);
                    redPoint.setVisibility(View.VISIBLE);  // 默认状态显示
                    boolean redPointStatus = (boolean) PreferenceUtils.get(this, "dietRedpoint", false);  // 飘红状态
                    if (redPointStatus) {
                        redPoint.setVisibility(View.GONE);
                    }
                }
                ImageManager.loadImageByDefaultImage("http://static.app.example" + serviceHeadData.getImageUrl(), this, iv, R.drawable.img_diet_target_default);
            }
        }
    }

    /**
     * Asks for the next page only when a `dineType` exists and at least one row has already
     * loaded, so no paging happens before a first page succeeds.
     */
    void loadMore() {
        String dineType = getIntent().getStringExtra("dineType");
        if (dineType != null && !ListUtils.isEmpty(receipeList)) {
            MedicalApiManager.receipeList(this, dineType, lastCid, pageSize);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read again on each resume so a change made while another screen was on top
        // takes effect; this path can only hide the dot, never show it.
        boolean redPointStatus = (boolean) PreferenceUtils.get(this, "dietRedpoint", false);  // 飘红状态
        if (redPointStatus) {
            redPoint.setVisibility(View.GONE);
        }
    }
}
