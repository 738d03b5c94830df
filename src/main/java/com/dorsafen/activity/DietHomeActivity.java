/*
 * Home screen for daily meal records: it shows a service header and, one day at a time, the
 * breakfast, lunch, supper and extra-meal slots. onCreate fires two requests, one for the service
 * header and one for the diet index, and successResult routes each reply by its URL. Loaded days
 * live in dietIndexList, with earlier days at lower indices, and currentIndex selects the shown
 * one. Paging back past the first day fetches an earlier batch and prepends it. Tapping a meal
 * slot opens the choice screen or the plate detail screen, and onResume merges into the current
 * day any DietData that comes back through the intent.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.ListUtils;
import com.welletix.tools.PreferenceUtils;
import com.welletix.tools.ToastUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.DietBodyData;
import com.dorsafen.result.DietData;
import com.dorsafen.result.DietIndexData;
import com.dorsafen.result.ServiceHeadData;
import com.dorsafen.result.TaskIncentiveData;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class DietHomeActivity extends BaseActivity implements MedicalVolleyListener {

    private Toast toast;
    private TextView backText, reportText, titleText, synopsisText, popularityText, usedCountText, dateText, breakfastLabel, lunchLabel;
    private TextView supperLabel, addLabel, breakfastIntro, lunchIntro, supperIntro, addIntro, guideText;
    private RelativeLayout prevDayLayout, nextDayLayout;
    private ImageView breakfastImage, lunchImage, supperImage, addImage, headerImage, breakfastThumb, lunchThumb, supperThumb, addThumb;
    /**
     * Set by the service-header reply. openMealPage refuses to navigate while it is still null.
     */
    private ServiceHeadData mServiceHead;
    /**
     * DietData read from the current intent's "dietData" extra in onResume. The extra is removed
     * once merged, so it is applied only once.
     */
    private DietData mPendingDietData;
    /**
     * Each earlier batch is inserted at position 0, so the indices of days already loaded shift up
     * by the batch size.
     */
    private List<DietIndexData> dietIndexList = new LinkedList<>();
    /**
     * Index of the shown day. The first non-empty index reply replaces the initial 6. While an
     * earlier batch loads the index is -1, and the click guards treat that as no day selected.
     */
    private int currentIndex = 6;
    /**
     * Date sent with the index request: null on the first load, then the date of the earliest
     * loaded day when paging back.
     */
    private Long currentDate = null;
    /**
     * True only when the shown day's nowSign is "0"; next_day moves forward only while it is set.
     */
    private boolean can = false;
    /**
     * Scratch flag for the merge loop in onResume, reset to false after each use.
     */
    private boolean isMerger = false;
    private View redPoint;

    /**
     * Chooses the target screen by cid. The value -1000 means the day has no meal of this type, so
     * DietChoiceActivity opens with the service header. Any other cid opens
     * DietDetailPlateActivity for that record with changeFlag 1. Both intents carry the meal type
     * and the day's time.
     */
    private void openMealPage(String dineType, long mealTime, int cid) {
        if (mServiceHead != null) {
            if (cid == -1000) {
                Intent intent = new Intent(DietHomeActivity.this, DietChoiceActivity.class);
                intent.putExtra("bean", mServiceHead);
                intent.putExtra("dineType", dineType);
                intent.putExtra("eatingTime", mealTime);
                startActivity(intent);
            } else {
                Intent intent = new Intent(DietHomeActivity.this, DietDetailPlateActivity.class);
                intent.putExtra("dineType", dineType);
                intent.putExtra("eatingTime", mealTime);
                intent.putExtra("changeFlag", 1);
                intent.putExtra("cid", cid);
                startActivity(intent);
            }

        } else {
            // With no header yet, nothing opens and a loading notice is shown instead.
            Toast("网络加载.........");
        }
    }

    private void loadServiceHead() {
        showLoadDialog();
        MedicalApiManager.getServiceHeadInfo(DietHomeActivity.this, "FOOD");
    }

    private void loadDietIndex() {
        showLoadDialog();
        // Sends currentDate as it stands, so a caller paging back must set it before this call.
        MedicalApiManager.dietIndex(DietHomeActivity.this, currentDate);
    }

    private void bindListeners() {
        backText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        guideText.setOnClickListener(this);
        prevDayLayout.setOnClickListener(this);
        nextDayLayout.setOnClickListener(this);
        breakfastImage.setOnClickListener(this);
        lunchImage.setOnClickListener(this);
        supperImage.setOnClickListener(this);
        addImage.setOnClickListener(this);
    }

    private void initViews() {
        backText = (TextView) findViewById(R.id.txt_back);
        reportText = (TextView) findViewById(R.id.txt_report);
        titleText = (TextView) findViewById(R.id.medical_title);
        synopsisText = (TextView) findViewById(R.id.txt_synopsis);
        popularityText = (TextView) findViewById(R.id.popularity_count);
        usedCountText = (TextView) findViewById(R.id.used_count);
        headerImage = (ImageView) findViewById(R.id.image_head);
        guideText = (TextView) findViewById(R.id.diet_guide);
        redPoint = findViewById(R.id.red_point);
        dateText = (TextView) findViewById(R.id.date_view);
        prevDayLayout = (RelativeLayout) findViewById(R.id.prev_day);
        nextDayLayout = (RelativeLayout) findViewById(R.id.next_day);
        breakfastLabel = (TextView) findViewById(R.id.breakfast_label);
        lunchLabel = (TextView) findViewById(R.id.lunch_label);
        supperLabel = (TextView) findViewById(R.id.supper_label);
        addLabel = (TextView) findViewById(R.id.add_label);
        breakfastIntro = (TextView) findViewById(R.id.breakfast_intro);
        lunchIntro = (TextView) findViewById(R.id.lunch_intro);
        supperIntro = (TextView) findViewById(R.id.supper_intro);
        addIntro = (TextView) findViewById(R.id.add_intro);
        breakfastImage = (ImageView) findViewById(R.id.breakfast_gray_image);
        lunchImage = (ImageView) findViewById(R.id.lunch_gray_image);
        supperImage = (ImageView) findViewById(R.id.supper_gray_image);
        addImage = (ImageView) findViewById(R.id.add_gray_image);
        breakfastThumb = (ImageView) findViewById(R.id.breakfast_image);
        lunchThumb = (ImageView) findViewById(R.id.lunch_image);
        supperThumb = (ImageView) findViewById(R.id.supper_image);
        addThumb = (ImageView) findViewById(R.id.add_image);
        // Hidden at start; showDietDay shows it only for a day whose nowSign is "0".
        nextDayLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Renders the day at currentIndex, which must be a valid index. The views are reset first
     * because the loop below only touches slots whose dine type appears, and without the reset a
     * previous day's meals would stay on screen. If several entries share a dine type, the last
     * one wins.
     */
    private void showDietDay() {
        resetMealViews();
        String sign = dietIndexList.get(currentIndex).getNowSign();
        // A nowSign of "0" shows the formatted date and allows moving forward, while "1" shows
        // today and blocks it. Any other value leaves the date text, can and the next button as
        // they were.
        if ("0".equals(sign)) {
            //时间格式转换
            dateText.setText(com.example.yangxiaolong.commonlib.util.TimeUtils.formatTime(dietIndexList.get(currentIndex).getDateTime(), "yyyy-MM-dd"));
            can = true;
            nextDayLayout.setVisibility(View.VISIBLE);
        } else if ("1".equals(sign)) {
            dateText.setText("今天");
            can = false;
            nextDayLayout.setVisibility(View.INVISIBLE);
        }

        List<DietData> list = dietIndexList.get(currentIndex).getDietList();
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                String intro = list.get(i).getIntroduceInfo();
                if ("BREAKFAST".equals(list.get(i).getDineType())) {
                    breakfastLabel.setText("早餐");
                    if (!org.common.text.TextChecks.isEmpty(intro)) {
                        breakfastIntro.setVisibility(View.VISIBLE);
                        breakfastIntro.setText(intro + "");
                    }

                    // Server image paths are relative and get the static host prefix; the slot's
                    // default drawable is the fallback image.
                    ImageManager.loadImageByDefaultImage("http://static.healthapp.example" + list.get(i).getImageUrl(),
                            DietHomeActivity.this, breakfastImage, R.drawable.defaultmeal);

                    ImageManager.loadImage("http://static.healthapp.example" + list.get(i).getImageUrlOne(), DietHomeActivity.this, breakfastThumb);

                } else if ("LAUNCH".equals(list.get(i).getDineType())) {
                    lunchLabel.setText("午餐");
                    if (!org.common.text.TextChecks.isEmpty(intro)) {
                        lunchIntro.setVisibility(View.VISIBLE);
                        lunchIntro.setText(intro + "");
                    }
                    ImageManager.loadImageByDefaultImage("http://static.healthapp.example" + list.get(i).getImageUrl(),
                            DietHomeActivity.this, lunchImage, R.drawable.lunch);
                    ImageManager.loadImage("http://static.healthapp.example" + list.get(i).getImageUrlOne(), DietHomeActivity.this, lunchThumb);

                } else if ("SUPPER".equals(list.get(i).getDineType())) {
                    supperLabel.setText("晚餐");
                    if (!org.common.text.TextChecks.isEmpty(intro)) {
                        supperIntro.setVisibility(View.VISIBLE);
                        supperIntro.setText(intro + "");
                    }
                    ImageManager.loadImageByDefaultImage("http://static.healthapp.example" + list.get(i).getImageUrl(),
                            DietHomeActivity.this, supperImage, R.drawable.dinner);
                    ImageManager.loadImage("http://static.healthapp.example" + list.get(i).getImageUrlOne(), DietHomeActivity.this, supperThumb);

                } else if ("ADD".equals(list.get(i).getDineType())) {
                    addLabel.setText("加餐");
                    if (!org.common.text.TextChecks.isEmpty(intro)) {
                        addIntro.setVisibility(View.VISIBLE);
                        addIntro.setText(intro + "");
                    }
                    ImageManager.loadImageByDefaultImage("http://static.healthapp.example" + list.get(i).getImageUrl(),
                            DietHomeActivity.this, addImage, R.drawable.add_meal);
                    ImageManager.loadImage("http://static.healthapp.example" + list.get(i).getImageUrlOne(), DietHomeActivity.this, addThumb);
                }

            }
        }
    }

    /**
     * Puts every slot back to its default label, a hidden empty intro, and the placeholder and
     * default images.
     */
    private void resetMealViews() {
        breakfastLabel.setText("早餐");
        lunchLabel.setText("午餐");
        supperLabel.setText("晚餐");
        addLabel.setText("加餐");
        breakfastIntro.setText("");
        lunchIntro.setText("");
        supperIntro.setText("");
        addIntro.setText("");
        breakfastIntro.setVisibility(View.GONE);
        lunchIntro.setVisibility(View.GONE);
        supperIntro.setVisibility(View.GONE);
        addIntro.setVisibility(View.GONE);
        breakfastThumb.setImageResource(2131558561);
        lunchThumb.setImageResource(2131558561);
        supperThumb.setImageResource(2131558561);
        addThumb.setImageResource(2131558561);
        breakfastImage.setImageResource(R.drawable.defaultmeal);
        lunchImage.setImageResource(R.drawable.lunch);
        supperImage.setImageResource(R.drawable.dinner);
        addImage.setImageResource(R.drawable.add_meal);
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void errorResult(String result, String url) {
        hideLoadDialog();
        // A failed index request while paging back leaves currentIndex at -1. Resetting it to 0
        // brings back the previous-day button and the meal taps on the earliest loaded day.
        if ("http://api.healthapp.example/medical/diet/index".equals(url) && currentIndex < 0) {
            currentIndex = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Drops any pending toast before the screen closes.
        cancelToast();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                this.finish();
                break;
            case R.id.txt_report:
                Intent intent = new Intent(this, ReportEntranceActivity.class);
                startActivity(intent);
                break;
            case R.id.diet_guide:
                Intent guide = new Intent(this, DietGuideActivity.class);
                startActivity(guide);
                break;
            case R.id.prev_day:
                // Made visible before the checks, since any step back leaves a later day to return
                // to.
                nextDayLayout.setVisibility(View.VISIBLE);
                // The currentIndex > -1 guard blocks repeat taps while an earlier batch is still
                // loading.
                if (!ListUtils.isEmpty(dietIndexList) && currentIndex > -1) {
                    currentIndex--;
                    // Stepping back from index 0 leaves -1 and requests the days before the
                    // earliest loaded one. Example: with 7 days loaded, a reply of 7 more makes
                    // the list 14 long. successResult then sets currentIndex to 6, the day just
                    // before the old first day, which now sits at index 7.
                    if (currentIndex < 0) {
                        currentDate = dietIndexList.get(0).getDateTime();
                        loadDietIndex();
                    } else {
                        showDietDay();
                    }
                }
                break;
            case R.id.next_day:
                // Moves forward only within the list and only when the shown day allowed it;
                // otherwise the button is hidden.
                if (!ListUtils.isEmpty(dietIndexList) && currentIndex < (dietIndexList.size() - 1) && can) {
                    currentIndex++;
                    showDietDay();
                } else {
                    nextDayLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.breakfast_gray_image:
                // Finds the cid of the day's breakfast entry, keeping -1000 when there is none; if
                // several match, the last one is used. The same pattern repeats below for lunch,
                // supper and the extra meal.
                if (!ListUtils.isEmpty(dietIndexList) && currentIndex > -1 && dietIndexList.get(currentIndex) != null) {
                    List<DietData> dietList = dietIndexList.get(currentIndex).getDietList();
                    int cid = -1000;
                    if (!ListUtils.isEmpty(dietList)) {
                        for (int i = 0; i < dietList.size(); i++) {
                            if ("BREAKFAST".equals(dietList.get(i).getDineType())) {
                                cid = dietList.get(i).getCid();
                            }
                        }
                        openMealPage("BREAKFAST", dietIndexList.get(currentIndex).getDateTime(), cid);
                    } else {
                        openMealPage("BREAKFAST", dietIndexList.get(currentIndex).getDateTime(), -1000);
                    }

                }
                break;
            case R.id.lunch_gray_image:
                if (!ListUtils.isEmpty(dietIndexList) && currentIndex > -1 && dietIndexList.get(currentIndex) != null) {
                    List<DietData> dietList = dietIndexList.get(currentIndex).getDietList();
                    int cid = -1000;
                    if (!ListUtils.isEmpty(dietList)) {
                        for (int i = 0; i < dietList.size(); i++) {
                            // Lunch entries carry the dine type "LAUNCH", the same string
                            // showDietDay matches.
                            if ("LAUNCH".equals(dietList.get(i).getDineType())) {
                                cid = dietList.get(i).getCid();
                            }
                        }
                        openMealPage("LAUNCH", dietIndexList.get(currentIndex).getDateTime(), cid);
                    } else {
                        openMealPage("LAUNCH", dietIndexList.get(currentIndex).getDateTime(), -1000);
                    }
                }
                break;
            case R.id.supper_gray_image:
                if (!ListUtils.isEmpty(dietIndexList) && currentIndex > -1 && dietIndexList.get(currentIndex) != null) {
                    List<DietData> dietList = dietIndexList.get(currentIndex).getDietList();
                    int cid = -1000;
                    if (!ListUtils.isEmpty(dietList)) {
                        for (int i = 0; i < dietList.size(); i++) {
                            if ("SUPPER".equals(dietList.get(i).getDineType())) {
                                cid = dietList.get(i).getCid();
                            }
                        }
                        openMealPage("SUPPER", dietIndexList.get(currentIndex).getDateTime(), cid);
                    } else {
                        openMealPage("SUPPER", dietIndexList.get(currentIndex).getDateTime(), -1000);
                    }
                }
                break;
            case R.id.add_gray_image:
                if (!ListUtils.isEmpty(dietIndexList) && currentIndex > -1 && dietIndexList.get(currentIndex) != null) {
                    List<DietData> dietList = dietIndexList.get(currentIndex).getDietList();
                    int cid = -1000;
                    if (!ListUtils.isEmpty(dietList)) {
                        for (int i = 0; i < dietList.size(); i++) {
                            if ("ADD".equals(dietList.get(i).getDineType())) {
                                cid = dietList.get(i).getCid();
                            }
                        }
                        openMealPage("ADD", dietIndexList.get(currentIndex).getDateTime(), cid);
                    } else {
                        openMealPage("ADD", dietIndexList.get(currentIndex).getDateTime(), -1000);
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_home);
        initViews();
        PreferenceUtils.put(DietHomeActivity.this, "page-medical-meal", true);
        bindListeners();
        loadServiceHead();
        // Both requests run at the same time, and each callback calls hideLoadDialog.
        loadDietIndex();
        LogUtil.addLog(context, "page-medical-meal");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent in onResume sees a "dietData" extra delivered to
        // an instance that is already running.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // DietGuideActivity sets this flag, so the red dot is hidden once the guide has been
        // opened.
        Object disRedPoint = PreferenceUtils.get(this, "dietRedpoint", false);
        if ((Boolean) disRedPoint)
            redPoint.setVisibility(View.GONE);
        mPendingDietData = (DietData) getIntent().getSerializableExtra("dietData");
        // Merges only when the entry has a meal type and a day is selected. A result that arrives
        // before the index loads is skipped, and its extra is kept for a later resume.
        if (mPendingDietData != null && !org.common.text.TextChecks.isEmpty(mPendingDietData.getDineType())
                && !ListUtils.isEmpty(dietIndexList) && currentIndex > -1) {
            // Removed first, so a later onResume does not merge the same meal again.
            getIntent().removeExtra("dietData");
            MedicalApiManager.getIncentiveTask(DietHomeActivity.this, "FOOD_INPUT");
            List<DietData> is = dietIndexList.get(currentIndex).getDietList();
            if (ListUtils.isEmpty(is)) {
                is.add(mPendingDietData);
            } else {
                // An entry with the same dine type is updated in place, field by field. If nothing
                // matches, the new entry is appended after the loop.
                for (int i = 0; i < is.size(); i++) {
                    if (mPendingDietData.getDineType().equals(is.get(i).getDineType())) {
                        DietData tem = is.get(i);
                        tem.setCid(mPendingDietData.getCid());
                        tem.setDineType(mPendingDietData.getDineType());
                        tem.setImageUrl(mPendingDietData.getImageUrl());
                        tem.setIntroduceInfo(mPendingDietData.getIntroduceInfo());
                        tem.setTitle(mPendingDietData.getTitle());
                        tem.setImageUrlOne(mPendingDietData.getImageUrlOne());
                        isMerger = true;
                    }
                }
                if (!isMerger)
                    is.add(mPendingDietData);
                isMerger = false;
            }
            // Redraws so the merged meal appears without a new request.
            showDietDay();
        }
    }

    @Override
    public void successResult(String result, String url) {
        hideLoadDialog();
        if ("http://api.healthapp.example/medical/diet/index".equals(url)) {
            DietBodyData diet = (DietBodyData) GSON.a(result, new TypeToken<DietBodyData>() {
            }.getType());
            // New days go in front of those already loaded, and currentIndex moves to the last of
            // them; on the first load that is the newest day of the batch.
            if (!ListUtils.isEmpty(diet.getDietIndexList())) {
                dietIndexList.addAll(0, diet.getDietIndexList());
                currentIndex = diet.getDietIndexList().size() - 1;
                showDietDay();
            } else if (currentIndex < 0) {
                currentIndex = 0;
            }
        } else if ("http://api.healthapp.example/medical/servicePacks/head".equals(url)) {
            mServiceHead = (ServiceHeadData) GSON.a(result, new TypeToken<ServiceHeadData>() {
            }.getType());
            if (mServiceHead != null) {
                titleText.setText(mServiceHead.getTitle() + "");
                synopsisText.setText(mServiceHead.getSynopsis() + "");
                int pulish = mServiceHead.getPopularityCount();
                int used = mServiceHead.getUsedCount();
                // Counts above 10000 are shown in units of 万 (ten thousand) using integer
                // division: 25000 gives "人气 2万", while 10000 itself is shown in full.
                if (pulish > 10000) {
                    int pl = pulish / 10000;
                    popularityText.setText("人气 " + pl + "万");
                } else {
                    popularityText.setText("人气 " + pulish);
                }
                if (used > 10000) {
                    int us = used / 10000;
                    usedCountText.setText("记录饮食 " + us + "万人");
                } else {
                    usedCountText.setText("记录饮食 " + used + "人");
                }
                if ("YES".equals(mServiceHead.getHasReport())) {
                    reportText.setVisibility(View.VISIBLE);
                }
                // The red dot appears together with the guide entry, then is hidden again if the
                // guide has already been opened.
                if ("YES".equals(mServiceHead.getHasDietRule())) {
                    guideText.setVisibility(View.VISIBLE);
                    redPoint.setVisibility(View.VISIBLE);
                    Object disRedPoint = PreferenceUtils.get(this, "dietRedpoint", false);
                    if ((Boolean) disRedPoint)
                        redPoint.setVisibility(View.GONE);
                }
                ImageManager.loadImageByDefaultImage("http://static.healthapp.example" + mServiceHead.getImageUrl(), DietHomeActivity.this, headerImage, 2130837766);
            }
        }
        // Reply to the incentive task request sent from onResume. Its message, if present, is
        // shown as a toast.
        if ("http://api.healthapp.example/medical/incentive/task".equals(url)) {
            TaskIncentiveData mIncentiveTask = (TaskIncentiveData) GSON.a(result, new TypeToken<TaskIncentiveData>() {
            }.getType());
            if (mIncentiveTask != null && mIncentiveTask.getMessage() != null) {
                String msg = mIncentiveTask.getMessage();
                ToastUtils.show(context, msg);
            }
        }
    }

}
