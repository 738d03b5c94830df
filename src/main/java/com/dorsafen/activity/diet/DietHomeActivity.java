/*
 * Diet home screen that shows a service header and, for one day at a time, four meal slots with
 * text and images. onCreate starts two requests, one for the service head and one for a batch of
 * days. successResult tells their replies apart by URL, fills serviceHead and dietIndexList, and
 * refreshDietView draws the day at currentIndex. The left and right tabs move currentIndex through
 * dietIndexList, and a further batch is requested when the first entry is reached. A DietData
 * handed back in the "dietData" intent extra is merged into the shown day in onResume and redrawn.
 */
package com.dorsafen.activity.diet;

import org.apache.commons.lang.StringUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.example.yangxiaolong.commonlib.util.DateUtil;
import com.google.gson.reflect.TypeToken;
import com.welletix.tools.CollectionUtil;
import com.welletix.tools.PreferenceUtil;
import com.welletix.tools.ToastUtil;
import com.dorsafen.activity.other.ReportEntranceActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.DietBodyData;
import com.dorsafen.result.DietData;
import com.dorsafen.result.DietIndexData;
import com.dorsafen.result.ServiceHeadData;
import com.dorsafen.model.TaskIncentiveData;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class DietHomeActivity extends BaseActivity implements MedicalVolleyListener{
	
	private TextView backButton;//返回
	private TextView reportButton;//报告
	/**-----头部-----*/
	private TextView titleText;//标题
	private TextView contentText;//内容
	private TextView popularityText;//人气
	private TextView learnNumText;//学习人数
	private ImageView headBgImage;//背景
	
	private TextView treatmentButton;//诊疗规则
	private View redPointView;//红点
	
	/**
	 * Days loaded so far. Each new batch is inserted at the front, so every time one arrives the
	 * days already held move up by the batch size.
	 */
	private List<DietIndexData> dietIndexList = new LinkedList<>();
	private TextView tabContentText;
	private RelativeLayout tabLeftLayout;
	private RelativeLayout tabRightLayout;
	
	private TextView breakfastTitleText;//早餐
	private TextView lunchTitleText;//午餐
	private TextView supperTitleText;//晚餐
	private TextView addTitleText;//加餐
	private TextView breakfastContentText;//早餐
	private TextView lunchContentText;//午餐
	private TextView supperContentText;//晚餐
	private TextView addContentText;//加餐
	private ImageView breakfastImage;//早餐
	private ImageView lunchImage;//午餐
	private ImageView supperImage;//晚餐
	private ImageView addImage;//加餐
	private ImageView breakfastBgImage;//早餐背景
	private ImageView breakfastBgImage3;//加餐背景
	private ImageView lunchBgImage;
	private ImageView supperBgImage;
	
	private ServiceHeadData serviceHead;
	
	private Toast toast;
	/**
	 * Index into dietIndexList of the day on screen; it is set to the last entry of each newly
	 * added batch.
	 */
	private int currentIndex = 6;
	private DietData currentDiet;
	/**
	 * Date sent with the day-batch request. It is null for the first load and is later set to the
	 * first loaded day's date when paging left.
	 */
	private Long currentDate = null;
	/**
	 * Set by refreshDietView to true for nowSign "0" and false for "1"; the right tab refuses to
	 * advance while it is false.
	 */
	private boolean hasNextDay = false;
	/**
	 * Scratch flag for the merge in onResume, reset to false after each merge so the next one
	 * starts clean.
	 */
	private boolean dietUpdated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet_home);
		initViews();
		PreferenceUtil.put(this, "page-medical-meal", true);
		setListeners();
		// Both requests run at once, and their replies are told apart by URL in successResult.
		loadServiceHead();
		loadDietIndex();
		
		LogUtil.addLog(context, "page-medical-meal"); //记录
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume read the dietData extra from the intent that
		// brought this screen back, not from the one it was created with.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// DietGuideActivity writes this flag when it opens, so coming back from it hides the red
		// point.
		boolean dietRedPoint = (boolean) PreferenceUtil.get(this, "dietRedpoint", false);
		if(dietRedPoint){
			redPointView.setVisibility(View.GONE);
		}
		
		currentDiet = (DietData) getIntent().getSerializableExtra("dietData");
		if(currentDiet == null){
			return;
		}
		// Removing the extra keeps a later onResume from merging the same meal again.
		getIntent().removeExtra("dietData");
		// Only a meal with a dine type is merged. It also sends the FOOD_INPUT incentive request,
		// whose reply becomes a toast in successResult.
		if(!StringUtils.isEmpty(currentDiet.getDineType())){
			MedicalApiManager.getInstance().getIncentiveTask(this, "FOOD_INPUT");
			List<DietData> dietList = dietIndexList.get(currentIndex).getDietList();
			if(CollectionUtil.isEmpty(dietList)){
				dietList.add(currentDiet);
			}else{
				// Every entry with the same dine type is overwritten field by field, and the meal
				// is appended only if none matched. For example, a day holding BREAKFAST and
				// SUPPER that receives a LAUNCH meal ends up with three entries.
				for(int i=0; i<dietList.size(); i++){
					if(currentDiet.getDineType().equals(dietList.get(i).getDineType())){
						DietData diet = dietList.get(i);
						diet.setCid(currentDiet.getCid());
						diet.setDineType(currentDiet.getDineType());
						diet.setImageUrl(currentDiet.getImageUrl());
						diet.setIntroduceInfo(currentDiet.getIntroduceInfo());
						diet.setTitle(currentDiet.getTitle());
						diet.setImageUrlOne(currentDiet.getImageUrlOne());
						dietUpdated = true;
					}
				}
				if(!dietUpdated){
					dietList.add(currentDiet);
				}
				dietUpdated = false;
			}
			refreshDietView();
		}
		
	}


	/**
	 *	加载顶部标题信息
	 */
	private void loadServiceHead() {
		showLoadDialog();
		MedicalApiManager.getInstance().getServiceHeadInfo(this, "FOOD");
	}

	/**
	 * 饮食首页接口
	 */
	private void loadDietIndex(){
		showLoadDialog();
		// The reply is handled in successResult, which prepends its days to dietIndexList.
		MedicalApiManager.getInstance().dietIndex(this, currentDate);
	}
	private void setListeners() {
		backButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		treatmentButton.setOnClickListener(this);
		tabLeftLayout.setOnClickListener(this);
		tabRightLayout.setOnClickListener(this);
		breakfastImage.setOnClickListener(this);
		lunchImage.setOnClickListener(this);
		supperImage.setOnClickListener(this);
		addImage.setOnClickListener(this);
	}
	
	private void initViews() {
		backButton = (TextView) findViewById(R.id.health_head_back);
		reportButton = (TextView) findViewById(R.id.health_head_report);
		titleText = (TextView) findViewById(R.id.health_head_title);
		contentText = (TextView) findViewById(R.id.health_head_content);
		popularityText = (TextView) findViewById(R.id.health_head_popularity);
		learnNumText = (TextView) findViewById(R.id.health_head_learnNum);
		headBgImage = (ImageView) findViewById(R.id.health_head_bg);
		treatmentButton = (TextView) findViewById(R.id.health_head_treament);
		redPointView = findViewById(R.id.health_head_redPoint);
		
		tabContentText = (TextView) findViewById(R.id.diet_home_tab_content);
		tabLeftLayout = (RelativeLayout) findViewById(R.id.diet_home_tab_l);
		tabRightLayout = (RelativeLayout) findViewById(R.id.diet_home_tab_r);
		
		breakfastTitleText = (TextView) findViewById(R.id.diet_home_typeTitle0);
		lunchTitleText = (TextView) findViewById(R.id.diet_home_typeTitle1);
		supperTitleText = (TextView) findViewById(R.id.diet_home_typeTitle2);
		addTitleText = (TextView) findViewById(R.id.diet_home_typeTitle3);
		breakfastContentText = (TextView) findViewById(R.id.diet_home_typeContent0);
		lunchContentText = (TextView) findViewById(R.id.diet_home_typeContent1);
		supperContentText = (TextView) findViewById(R.id.diet_home_typeContent2);
		addContentText = (TextView) findViewById(R.id.diet_home_typeContent3);
		breakfastImage = (ImageView) findViewById(R.id.diet_home_typeImg0);
		lunchImage = (ImageView) findViewById(R.id.diet_home_typeImg1);
		supperImage = (ImageView) findViewById(R.id.diet_home_typeImg2);
		addImage = (ImageView) findViewById(R.id.diet_home_typeImg3);
		breakfastBgImage = (ImageView) findViewById(R.id.diet_home_typeImgBg0);
		lunchBgImage = (ImageView) findViewById(R.id.diet_home_typeImgBg1);
		supperBgImage = (ImageView) findViewById(R.id.diet_home_typeImgBg2);
		breakfastBgImage3 = (ImageView) findViewById(R.id.diet_home_typeImgBg3);
		
		// The right tab starts hidden; refreshDietView shows it only when nowSign is "0".
		tabRightLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.diet_home_tab_l:
			// Moving left leaves a later entry to return to, so the right tab is shown before the
			// move.
			tabRightLayout.setVisibility(View.VISIBLE);
			if (CollectionUtil.isEmpty(dietIndexList) || currentIndex <= -1) {
				return;
			}
			// At index 0 there is no older day loaded. The view is refreshed only
			// when the older batch arrives, and that batch is prepended.
			if (currentIndex == 0) {
				currentDate = dietIndexList.get(0).getDateTime();
				loadDietIndex();
				return;
			} else {
				--currentIndex;
				refreshDietView();
			}
			break;
		case R.id.diet_home_tab_r:
			// Advancing needs a later entry in the list and hasNextDay set. Otherwise the tab is
			// hidden and currentIndex stays put.
			if(CollectionUtil.isEmpty(dietIndexList) || currentIndex >= dietIndexList.size()-1 || !hasNextDay){
				tabRightLayout.setVisibility(View.INVISIBLE);
				return;
			}
			++currentIndex;
			refreshDietView();
			break;
		case R.id.diet_home_typeImg0://早餐
			if(CollectionUtil.isEmpty(dietIndexList) || dietIndexList.get(currentIndex) == null){
				return;
			}
			// -1000 tells openMealPage that no meal is recorded. If several BREAKFAST entries
			// exist, the loop keeps the cid of the last one.
			int cid = -1000;
			List<DietData> dietList = dietIndexList.get(currentIndex).getDietList();
			if(CollectionUtil.isEmpty(dietList)){
				openMealPage("BREAKFAST", dietIndexList.get(currentIndex).getDateTime(), cid);
				return;
			}
			for(int i=0; i<dietList.size(); i++){
				if("BREAKFAST".equals(dietList.get(i).getDineType())){
					cid = dietList.get(i).getCid();
				}
			}
			openMealPage("BREAKFAST", dietIndexList.get(currentIndex).getDateTime(), cid);
			break;
		case R.id.diet_home_typeImg1://午餐
			if(CollectionUtil.isEmpty(dietIndexList) || dietIndexList.get(currentIndex) == null){
				return;
			}
			// Same lookup as breakfast, using the dine type LAUNCH, which refreshDietView also
			// matches for the lunch slot.
			int cid1 = -1000;
			List<DietData> dietList1 = dietIndexList.get(currentIndex).getDietList();
			if(CollectionUtil.isEmpty(dietList1)){
				openMealPage("LAUNCH", dietIndexList.get(currentIndex).getDateTime(), cid1);
				return;
			}
			for(int i=0; i<dietList1.size(); i++){
				if("LAUNCH".equals(dietList1.get(i).getDineType())){
					cid1 = dietList1.get(i).getCid();
				}
			}
			openMealPage("LAUNCH", dietIndexList.get(currentIndex).getDateTime(), cid1);
			break;
		case R.id.diet_home_typeImg2://晚餐
			if(CollectionUtil.isEmpty(dietIndexList) || dietIndexList.get(currentIndex) == null){
				return;
			}
			// Same lookup for the SUPPER slot, with -1000 kept when no entry matches.
			int cid2 = -1000;
			List<DietData> dietList2 = dietIndexList.get(currentIndex).getDietList();
			if(CollectionUtil.isEmpty(dietList2)){
				openMealPage("SUPPER", dietIndexList.get(currentIndex).getDateTime(), cid2);
				return;
			}
			for(int i=0; i<dietList2.size(); i++){
				if("SUPPER".equals(dietList2.get(i).getDineType())){
					cid2 = dietList2.get(i).getCid();
				}
			}
			openMealPage("SUPPER", dietIndexList.get(currentIndex).getDateTime(), cid2);
			break;
		case R.id.diet_home_typeImg3://加餐
			if(CollectionUtil.isEmpty(dietIndexList) || dietIndexList.get(currentIndex) == null){
				return;
			}
			// Same lookup for the ADD slot, with -1000 kept when no entry matches.
			int cid3 = -1000;
			List<DietData> dietList3 = dietIndexList.get(currentIndex).getDietList();
			if(CollectionUtil.isEmpty(dietList3)){
				openMealPage("ADD", dietIndexList.get(currentIndex).getDateTime(), cid3);
				return;
			}
			for(int i=0; i<dietList3.size(); i++){
				if("ADD".equals(dietList3.get(i).getDineType())){
					cid3 = dietList3.get(i).getCid();
				}
			}
			openMealPage("ADD", dietIndexList.get(currentIndex).getDateTime(), cid3);
			break;
		case R.id.health_head_back:
			finish();
			break;
		case R.id.health_head_treament:
			startActivity(new Intent(this,DietGuideActivity.class));
			break;
		case R.id.health_head_report:
			startActivity(new Intent(this,ReportEntranceActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * 【饮食首页】点击饮食内容，跳转到加餐界面或者饮食详情页
	 * @param dineType 餐点类型
	 * @param eatingTime 饮食时间  
	 * @param cid 用于判断有餐无餐, -1000为无餐
	 * */
	private void openMealPage(String dineType, long eatingTime, int cid) {
		// Neither screen opens until the header request has answered and set serviceHead; until
		// then a toast is shown instead.
		if(serviceHead != null){
			if(cid == -1000){//加餐
				Intent intent = new Intent(this, DietChoiceActivity.class);
				intent.putExtra("bean", serviceHead);
				intent.putExtra("dineType", dineType);
				intent.putExtra("eatingTime", eatingTime);
				startActivity(intent);
			}else{//详情页
				// A recorded meal opens the detail screen with its cid and changeFlag 1, and no
				// service head is passed.
				Intent intent = new Intent(this, DietDetailPlateActivity.class);
				intent.putExtra("dineType", dineType);
				intent.putExtra("eatingTime", eatingTime);
				intent.putExtra("changeFlag", 1);
				intent.putExtra("cid", cid);
				startActivity(intent);
			}
		}else{
			Toast("网络加载.........");
		}
	}

	@Override
	public void onBackPressed() {
		cancelToast();
		finish();
	}

	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/** The gateway's answers (the service head) go on to successResult(String, String), past the base screen's. */
	@Override
	public void successResult(java.io.Serializable result, String url, int code, int requestCode) {
		MedicalVolleyListener.super.successResult(result, url, code, requestCode);
	}

	@Override
	public void successResult(String result, String url) {
		hideLoadDialog();
		// The view jumps to the batch's last entry. For example, with 7 days loaded and index 0
		// shown, a 7-day batch makes the list 14 long and currentIndex 6, the entry just before
		// the former first day, which is now at 7. An empty batch leaves both the list and the
		// view unchanged.
		if("http://api.health-app.example/medical/diet/index".equals(url)){
			Type	type = new TypeToken<DietBodyData>() {
			}.getType();
			DietBodyData dietIndexBean = GSON.fromJson(result, type);
			if (!CollectionUtil.isEmpty(dietIndexBean.getDietIndexList())) {
				dietIndexList.addAll(0,dietIndexBean.getDietIndexList());
				currentIndex = dietIndexBean.getDietIndexList().size() -1;
				refreshDietView();
			}
		}else if ("api/servicePack/1.0/md_servicePacks_head".equals(url)) {
			Type	type = new TypeToken<ServiceHeadData>() {
			}.getType();
			serviceHead = GSON.fromJson(result, type);
			if(serviceHead != null){
				titleText.setText(""+serviceHead.getTitle());
				contentText.setText(""+serviceHead.getSynopsis());
				int popularityCount = serviceHead.getPopularityCount();
				int usedCount = serviceHead.getUsedCount();
				// Counts above 10000 are shown in units of 10000 using integer division, so 25300
				// becomes 2万 while exactly 10000 is shown in full.
				if(popularityCount > 10000){
					popularityCount = popularityCount / 10000;
					popularityText.setText("人气 "+ popularityCount +"万");
				}else{
					popularityText.setText("人气 "+ popularityCount);
				}
				if(usedCount > 10000){
					usedCount = usedCount / 10000;
					learnNumText.setText("记录饮食 " +usedCount + "万人");
				}else{
					learnNumText.setText("记录饮食 "+ usedCount + "人");
				}
				if("YES".equals(serviceHead.getHasReport())){
					reportButton.setVisibility(View.VISIBLE);
				}
				// The red point is shown with the guide button unless the guide screen has already
				// set the dietRedpoint preference.
				if("YES".equals(serviceHead.getHasDietRule()) ){
					treatmentButton.setVisibility(View.VISIBLE);
					redPointView.setVisibility(View.VISIBLE);
					boolean dietRedPoint = (boolean) PreferenceUtil.get(this, "dietRedpoint", false);
					if(dietRedPoint){
						redPointView.setVisibility(View.GONE);
					}
				}
				// The image path from the response is appended to the static image host, and
				// diet_background is passed as the default image.
				ImageManager.loadImageByDefaultImage("http://static-image.health-app.example"+serviceHead.getImageUrl(), this, headBgImage , R.drawable.diet_background);
			}
		}
		
		// This check is separate from the branches above. It handles the reply to the incentive
		// request sent from onResume and shows its message as a toast when present.
		if("api/medication/1.0/md_incentive_task".equals(url)){
			Type type = new TypeToken<TaskIncentiveData>() {}.getType();
			TaskIncentiveData bean = GSON.fromJson(result,type);
			if(bean != null && bean.getMessage() != null){
				String string = bean.getMessage();
				ToastUtil.showToast(context, string);
			}
		}
		
	}
	/**
	 * 刷新饮食界面
	 */
	private void refreshDietView() {
		// Resetting first makes meals missing from this day fall back to their default titles,
		// images and hidden text instead of keeping the previous day's.
		resetDietViews();
		String nowSign = dietIndexList.get(currentIndex).getNowSign();
		// For any nowSign other than "0" or "1", the tab label, hasNextDay and the right tab keep
		// their previous state.
		if("0".equals(nowSign)){
			tabContentText.setText(DateUtil.format(dietIndexList.get(currentIndex).getDateTime(),"yyyy-MM-dd"));
			hasNextDay = true;
			tabRightLayout.setVisibility(View.VISIBLE);
		}else if("1".equals(nowSign)){
			tabContentText.setText("今天");
			hasNextDay = false;
			tabRightLayout.setVisibility(View.INVISIBLE);
		}
		List<DietData> dietList = dietIndexList.get(currentIndex).getDietList();
		if(!CollectionUtil.isEmpty(dietList)){
			// Each entry is routed to its slot by dine type. An unknown type is skipped, and a
			// later entry of the same type overwrites an earlier one.
			for(int i=0; i<dietList.size(); i++){
				String introduceInfo = dietList.get(i).getIntroduceInfo();
				if("BREAKFAST".equals(dietList.get(i).getDineType())){
					breakfastTitleText.setText("早餐");
					if(!StringUtils.isEmpty(introduceInfo)) {
						breakfastContentText.setVisibility(View.VISIBLE);
						breakfastContentText.setText(""+introduceInfo);
					}
					ImageManager.loadImageByDefaultImage("http://static-image.health-app.example" + dietList.get(i).getImageUrl(), this, breakfastImage, R.drawable.breakfast);
					ImageManager.loadImage("http://static-image.health-app.example"+dietList.get(i).getImageUrlOne(), this, breakfastBgImage);
				}else if("LAUNCH".equals(dietList.get(i).getDineType())){
					lunchTitleText.setText("午餐");
					if(!StringUtils.isEmpty(introduceInfo)) {
						lunchContentText.setVisibility(View.VISIBLE);
						lunchContentText.setText(""+introduceInfo);
					}
					ImageManager.loadImageByDefaultImage("http://static-image.health-app.example" + dietList.get(i).getImageUrl(), this, lunchImage, R.drawable.lunch);
					ImageManager.loadImage("http://static-image.health-app.example"+dietList.get(i).getImageUrlOne(), this, lunchBgImage);
				}else if("SUPPER".equals(dietList.get(i).getDineType())){
					supperTitleText.setText("晚餐");
					if(!StringUtils.isEmpty(introduceInfo)) {
						supperContentText.setVisibility(View.VISIBLE);
						supperContentText.setText(""+introduceInfo);
					}
					ImageManager.loadImageByDefaultImage("http://static-image.health-app.example" + dietList.get(i).getImageUrl(), this, supperImage, R.drawable.dinner);
					ImageManager.loadImage("http://static-image.health-app.example"+dietList.get(i).getImageUrlOne(), this, supperBgImage);
				}else if("ADD".equals(dietList.get(i).getDineType())){
					addTitleText.setText("加餐");
					if(!StringUtils.isEmpty(introduceInfo)) {
						addContentText.setVisibility(View.VISIBLE);
						addContentText.setText(""+introduceInfo);
					}
					ImageManager.loadImageByDefaultImage("http://static-image.health-app.example" + dietList.get(i).getImageUrl(), this, addImage, R.drawable.add_meal);
					// The ADD slot's background image goes into breakfastBgImage3.
					ImageManager.loadImage("http://static-image.health-app.example"+dietList.get(i).getImageUrlOne(), this, breakfastBgImage3);
				}
			}
		}
		
	}

	private void resetDietViews() {
		breakfastTitleText.setText("早餐");
		lunchTitleText.setText("午餐");
		supperTitleText.setText("晚餐");
		addTitleText.setText("加餐");
		breakfastContentText.setText("");
		lunchContentText.setText("");
		supperContentText.setText("");
		addContentText.setText("");
		breakfastContentText.setVisibility(View.GONE);
		lunchContentText.setVisibility(View.GONE);
		supperContentText.setVisibility(View.GONE);
		addContentText.setVisibility(View.GONE);
		// Backgrounds are set to the white color resource, and the meal images go back to their
		// drawables.
		breakfastBgImage.setImageResource(R.color.white);
		lunchBgImage.setImageResource(R.color.white);
		supperBgImage.setImageResource(R.color.white);
		breakfastBgImage3.setImageResource(R.color.white);
		breakfastImage.setImageResource(R.drawable.breakfast);
		lunchImage.setImageResource(R.drawable.lunch);
		supperImage.setImageResource(R.drawable.dinner);
		addImage.setImageResource(R.drawable.add_meal);
	}

	@Override
	public void errorResult(String result, String url) {
		// On failure, dietIndexList, serviceHead and the views keep their previous state.
		hideLoadDialog();
	}

}
