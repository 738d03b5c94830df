/*
 * Shows a recipe screen with an auto-rotating banner of recommended dishes on top and a tabbed
 * pager of per-type food lists below. onCreate first fills the banner from a JSON copy saved on
 * disk, then requests the dish list and the type list. successResult routes each reply by its flag
 * string, to parsePojo for dishes and to initViewPager for types. A recommended-dish reply
 * rebuilds the banner pages, saves itself as the new disk copy and restarts the TimeCount timer,
 * whose ticks post to the handler that moves the banner forward one page. The tab radio buttons
 * and the lower pager keep each other in step through onCheckedChanged and onExtraPageSelected,
 * and a tap on a banner image opens the detail screen for the dish id recorded in recommendPicId.
 */
package com.welletix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.adapter.FragmentViewPagerAdapter;
import com.welletix.area_patient.area_recipe.FoodDetailActivity;
import com.welletix.area_patient.area_recipe.ShareFoodActivity;
import com.welletix.fragment.FoodFragment;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.MD5;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.listener.OnExtraPageChangeListener;
import com.welletix.model.DietaryListPOJO;
import com.welletix.model.FoodTypeResponse;
import com.welletix.patient.network.PTApiManager;
import com.welletix.view.StickyNavLayout;
import com.ixrelor.util.PatientConst;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 描述：低糖[享]美味
 */
public class NewRecipeActivity extends BaseSetMainContentViewActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener,OnExtraPageChangeListener {
	private int loadStep = 14;

	private int listCount = 7;

	private ImageView backImg;
    private ImageView imgPoint1,imgPoint2,imgPoint3,imgPoint4,imgPoint5,imgPoint6;
    private ImageView mIndexed1,mIndexed2,mIndexed3,mIndexed4,mIndexed5,mIndexed6;
	private ViewPager mFoodViewPager;
	private RelativeLayout relCenter;

	/**顶端筛选指示器**/
	private RadioGroup radioGroup;
	private RadioButton mAllRadioBt;
	private RadioButton mChuLeiRadioBt;
	private RadioButton mQinLeiRadioBt;
	private RadioButton mShuiChanRadioBt;
	private RadioButton mSuCaiRadioBt;
	private RadioButton mDanLeiRadioBt;
	private RadioButton mOthersRadioBt;

	/**筛选字段**/
	public static String FOOD_TAG_ALL = "all";
	public static String FOOD_TAG_CHULEI = "chulei";
	public static String FOOD_TAG_QINLEI = "qinlei";
	public static String FOOD_TAG_SHUICHAN = "shuichan";
	public static String FOOD_TAG_SUCAI = "sucai";
	public static String FOOD_TAG_DANLEI = "danlei";
	public static String FOOD_TAG_OTHERS = "others";

	private StickyNavLayout stickyNavLayout;

	/**默认字体大小**/
	private static float TEXT_TAG_SIZE_NORMAL = 16;
	/**被选中字体大小**/
	private static float TEXT_TAG_SIZE_BIG = 18;

	/**
	 * Maps a banner ImageView id, as a string, to the id of the recommended dish shown in it, also
	 * as a string; onClick reads it to fill the detail intent. Entries are overwritten on each
	 * rebuild, never cleared.
	 */
	Map<String, String> recommendPicId = new HashMap<String, String>();

	/**
	 * One FoodFragment per dish type, in the order of the type list, each carrying that type's
	 * code as its "dietaryType" argument.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * The seven tab radio buttons in tab order, so index k is both the button for type k and page
	 * k of the lower pager; updateRadioBtSize walks this list to resize every tab.
	 */
	private List<View> views = new ArrayList<View>();
	private ViewPager viewPager;
	private View view1, view2, view3, view4, view5, view6;
	private MyPagerAdapter myPagerAdapter;

	private int bannerPageCount;
	
	/**
	 * 列表项按下标依次显示的星期
	 */
	private String[] weeks = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/**
	 * While false, initDietaryListData stamps weekday labels onto the merged list; nothing in this
	 * file sets it to true.
	 */
	boolean weekFlag = false;

	/**
	 * The running banner timer; setView replaces it and onDestroy cancels it.
	 */
	private TimeCount timeCount;

	private int index;

	// 创建私有的pageview
	private ArrayList<View> pageview;
	/**
	 * Banner images by slot, so imgs[i] shows dietaries.get(i); onClick uses this index to find
	 * the dish name for a tapped image.
	 */
	private ImageView[] imgs = new ImageView[6];

	private Map<String, String> recipeMap = new HashMap<String, String>();
	private String mMonth, mDay, mWay,mYear;
	/**
	 * Last element of dietarieList after each merge.
	 */
	private DietaryListPOJO.Dietary LastDietarie;
	private List<DietaryListPOJO.Dietary> dietarieRecommends;
	/**
	 * Non-recommended dishes merged across replies, with dishes whose id is already present left
	 * out.
	 */
	private List<DietaryListPOJO.Dietary> dietarieList;
	/**
	 * Recommended dishes from the latest reply or disk copy; banner slot i shows element i.
	 */
	private List<DietaryListPOJO.Dietary> dietaries;
	/**
	 * Dish types from the type-list reply; initViewPager reads the code and name of each by index.
	 */
	private List<FoodTypeResponse.DietaryType> types;

	/**
	 * Each message moves the banner one page forward and wraps at the end: with 3 pages, page 2
	 * goes to 0. pageview.size() is read at each message, so it follows the latest rebuild; with
	 * one page the banner stays on page 0.
	 */
	@SuppressLint("HandlerLeak")
	private android.os.Handler handler = new android.os.Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1)
					% pageview.size());
		}

	};

	/**
	 * Timer whose only job is to post a message to the handler on every tick; the ticks rotate the
	 * banner, and nothing happens when it finishes.
	 */
	class TimeCount extends CountDownTimer {

		int color;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// onDestroy nulls the handler, so a tick that arrives after teardown posts nothing.
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.new_fragment_main_recipe_new_header);
		setTitle("低糖 [ 享 ] 美味");
		initview();
		// Fills the banner from the disk copy first so it can show before the network replies; it
		// touches the views found by initview, so it must run after it.
		setRecommendFromCashe();
		// Both requests answer through successResult, in whatever order they complete.
		PTApiManager.dietary_list(this, 2, 100, 1, 1, 1);
		PTApiManager.dietary_type_list(this);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer and dropping pending messages stops the banner rotation from
		// touching views after the activity is gone.
		if(timeCount != null){
			timeCount.cancel();
			timeCount = null;
		}
		if(handler != null){
			handler.removeMessages(0);
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	public void onExtraPageSelected(int index) {
		// Positions 0 to 6 map to the seven tab tags in tab order; any other position is ignored.
		// setRadioButton enlarges and checks that tab, and the resulting onCheckedChanged asks for
		// the page that is already showing.
		switch (index+1) {
		case 1:
			setRadioButton(FOOD_TAG_ALL);
			break;
		case 2:
			setRadioButton(FOOD_TAG_CHULEI);
			break;
		case 3:
			setRadioButton(FOOD_TAG_QINLEI);
			break;
		case 4:
			setRadioButton(FOOD_TAG_SHUICHAN);
			break;
		case 5:
			setRadioButton(FOOD_TAG_SUCAI);
			break;
		case 6:
			setRadioButton(FOOD_TAG_DANLEI);
			break;
		case 7:
			setRadioButton(FOOD_TAG_OTHERS);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onPageSelected(int position) {
		// Clears every dot and then marks the one for this position; a position past 5 leaves all
		// dots clear.
		imgPoint1.setSelected(false);
		imgPoint2.setSelected(false);
		imgPoint3.setSelected(false);
		imgPoint4.setSelected(false);
		imgPoint5.setSelected(false);
		imgPoint6.setSelected(false);
		if (position == 0) {
			imgPoint1.setSelected(true);
		} else if (position == 1) {
        	imgPoint2.setSelected(true);
		} else if(position == 2){
        	imgPoint3.setSelected(true);
        }else if(position==3){
        	imgPoint4.setSelected(true);
		} else if (position == 4) {
        	imgPoint5.setSelected(true);
		} else if (position == 5) {
        	imgPoint6.setSelected(true);
		}
	}

	/**
	 * 初始化列表数据源
	 * @param dietaries
	 */
	private void initDietaryListData(List<DietaryListPOJO.Dietary> dietaries) {
		if (dietarieList == null) {
			dietarieList = new ArrayList<DietaryListPOJO.Dietary>();
		}
		if (dietaries != null ) {

			boolean breakFlag = false;

			List<DietaryListPOJO.Dietary> tempList = new ArrayList<DietaryListPOJO.Dietary>();

			// Keeps only dishes whose id is not already in dietarieList, comparing ids with ==. A
			// reply that repeats earlier dishes adds nothing. Repeats within a single reply are
			// all kept, because tempList itself is not checked.
			for (DietaryListPOJO.Dietary dietary : dietaries) {
				breakFlag = false;
				for (DietaryListPOJO.Dietary didl : dietarieList) {
					if (dietary.getId() == didl.getId()) {
						breakFlag = true;
						break;
					}
				}

				if (!breakFlag) {
					tempList.add(dietary);
				}

			}

			dietarieList.addAll(tempList);

			if (!weekFlag) {
				// Labels go by list position: entries 0 to 6 get Monday to Sunday, and from 7 on
				// the array index overflows and the label becomes empty. For example, a 9-entry
				// list leaves entries 7 and 8 blank. The whole list is relabelled on every merge.
				for (int i = 0; i < dietarieList.size(); i++) {
					try {
						 dietarieList.get(i).setShowWeek(weeks[i]);
					} catch (ArrayIndexOutOfBoundsException e) {
						dietarieList.get(i).setShowWeek("");
						e.printStackTrace();
					} catch (Exception e) {
						dietarieList.get(i).setShowWeek("");
						e.printStackTrace();
					}
				}

			}
			// Needs at least one entry; parsePojo only calls this method with a non-empty reply
			// list, which guarantees one.
			LastDietarie = dietarieList.get(dietarieList.size() - 1);
		}

	}

	/**
	 * Expects types to be set already, with size equal to its length; tabs past size keep the
	 * visibility the layout gives them.
	 */
	private void initViewPager(int size) {
		List<Fragment> list=new ArrayList<Fragment>();
		radioGroup = (RadioGroup) findViewById(R.id.id_stickynavlayout_indicator);
		radioGroup.setOnCheckedChangeListener(this);
		mAllRadioBt = (RadioButton) findViewById(R.id.food_all_id);
		mChuLeiRadioBt = (RadioButton) findViewById(R.id.food_chulei_id);
		mQinLeiRadioBt = (RadioButton) findViewById(R.id.food_qinlei_id);
		mShuiChanRadioBt = (RadioButton) findViewById(R.id.food_shuichan_id);
		mSuCaiRadioBt = (RadioButton) findViewById(R.id.food_sucai_id);
		mDanLeiRadioBt = (RadioButton) findViewById(R.id.food_danlei_id);
		mOthersRadioBt = (RadioButton) findViewById(R.id.food_others_id);
		mFoodViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

		views.add(mAllRadioBt);
		views.add(mChuLeiRadioBt);
		views.add(mQinLeiRadioBt);
		views.add(mShuiChanRadioBt);
		views.add(mSuCaiRadioBt);
		views.add(mDanLeiRadioBt);
		views.add(mOthersRadioBt);

		for (int i = 0; i < size; i++) {
			Fragment fragment;
			fragment = new FoodFragment();
			Bundle data = new Bundle();
			data.putString("dietaryType",types.get(i).getCode());
			fragment.setArguments(data);
			fragments.add(fragment);
		}
		
		for (int i = 0; i < size; i++) {
			RadioButton radioButton = (RadioButton) views.get(i);
			radioButton.setVisibility(View.VISIBLE);
			radioButton.setText(types.get(i).getName());
			// Pages are added in type order. The type at position k gets fragments.get(k), which
			// holds that type's code.
			switch (String.valueOf(i)) {
			case "0":
				list.add(fragments.get(0));
				break;
			case "1":
				list.add(fragments.get(1));
				break;
			case "2":
				list.add(fragments.get(2));
				break;
			case "3":
				list.add(fragments.get(3));
				break;
			case "4":
				list.add(fragments.get(4));
				break;
			case "5":
				list.add(fragments.get(5));
				break;
			case "6":
				list.add(fragments.get(6));
				break;
			default:
				break;
			}
		}
		// Checking the first tab fires onCheckedChanged before the adapter is attached, and the
		// pager opens on page 0 once the adapter is set. Text size is not changed here; only
		// setRadioButton changes it.
		mAllRadioBt.setChecked(true);
		FragmentViewPagerAdapter adapter=new FragmentViewPagerAdapter(getSupportFragmentManager(),mFoodViewPager, list);
		// The adapter reports page changes back through onExtraPageSelected, which keeps the tabs
		// in step when the user swipes.
		adapter.setOnExtraPageChangeListener(this);
		mFoodViewPager.setAdapter(adapter);
	}

	/**
	 * 初始化相关控件
	 */
	private void initview() {

		// The right title-bar icon opens the food search screen in onClick.
		backImg = getRightImageView(com.welletix.jkysim.R.drawable.search_alphabet);
		backImg.setOnClickListener(this);
		stickyNavLayout = (StickyNavLayout) findViewById(R.id.stickynavlayout);

		viewPager = (ViewPager) findViewById(R.id.recipe_view_pager);
		relCenter = (RelativeLayout) findViewById(R.id.rel_center);

		imgPoint1 = (ImageView) findViewById(R.id.img_point_1);
		imgPoint2 = (ImageView) findViewById(R.id.img_point_2);
		imgPoint3 = (ImageView) findViewById(R.id.img_point_3);
		imgPoint4 = (ImageView) findViewById(R.id.img_point_4);
		imgPoint5 = (ImageView) findViewById(R.id.img_point_5);
		imgPoint6 = (ImageView) findViewById(R.id.img_point_6);

		myPagerAdapter = new MyPagerAdapter();
		// Until data arrives the banner holds only view1, so the adapter reports one page.
		pageview = new ArrayList<View>();
		view1 = getLayoutInflater().inflate(R.layout.item01, null);
		view2 = getLayoutInflater().inflate(R.layout.item02, null);
		view3 = getLayoutInflater().inflate(R.layout.item03, null);
		view4 = getLayoutInflater().inflate(R.layout.item04, null);
		view5 = getLayoutInflater().inflate(R.layout.item05, null);
		view6 = getLayoutInflater().inflate(R.layout.item06, null);
		
		
		// All six banner images are found once here; later rebuilds only choose which of the six
		// inflated pages go into pageview.
		mIndexed1 = (ImageView) view1.findViewById(R.id.iv_indexed1);
		mIndexed2 = (ImageView) view2.findViewById(R.id.iv_indexed2);
		mIndexed3 = (ImageView) view3.findViewById(R.id.iv_indexed3);
		mIndexed4 = (ImageView) view4.findViewById(R.id.iv_indexed4);
		mIndexed5 = (ImageView) view5.findViewById(R.id.iv_indexed5);
		mIndexed6 = (ImageView) view6.findViewById(R.id.iv_indexed6);
		imgs[0] = mIndexed1;
		imgs[1] = mIndexed2;
		imgs[2] = mIndexed3;
		imgs[3] = mIndexed4;
		imgs[4] = mIndexed5;
		imgs[5] = mIndexed6;

		// 默认显示第一页
		pageview.add(view1);
		
		relCenter.setOnClickListener(this);
		// Banner page changes drive the dot indicator through onPageSelected.
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
	}

	/**
	 * 解析dietary_list 返回的json数据，判断是否有推荐图
	 * 
	 * @param object
	 *            DietaryListPOJO
	 */
	private void parsePojo(Object object) {
		DietaryListPOJO pojo = null;
		if (object != null) {
			pojo = (DietaryListPOJO) object;
			if (pojo != null && pojo.getDietaryList() != null
					&& pojo.getDietaryList().size() > 0) {

				// A reply flagged as recommended feeds the banner and becomes the new disk copy
				// that setRecommendFromCashe reads. Any other non-empty reply is merged into the
				// plain dish list.
				if (pojo.getIsrecommend() != null
						&& pojo.getIsrecommend() == 1) {// 推荐
					dietaries = pojo.getDietaryList();
					FileUtil.saveJson(this,
							BaseActivity.GSON.toJson(pojo),
							MD5.getMD5Str(PatientConst.DIETARY_LIST_JSON));
					// Slot 0 always gets a page and shows the beijingtu image when it has no URL;
					// the other slots get a page only when their URL is non-empty.
					String url = dietaries.get(0).getRecommendurl();
					if (TextUtils.isEmpty(url)) {
						mIndexed1.setImageResource(R.drawable.beijingtu);
					} else {
						OpenActionUtil.loadImage(this,
								"http://static-image.example" + url,
								mIndexed1, R.drawable.beijingtu);
					}

					// The adapter reads the pageview field on every call, so swapping in a new
					// list only takes effect on the notifyDataSetChanged below. A slot gets a page
					// only when its URL is non-empty, but its recommendPicId entry is set either
					// way. This means bannerPageCount can be larger than pageview.size(). The
					// visible dots are matched to pageview.size() before the first dot is selected.
					pageview = new ArrayList<View>();
					pageview.add(view1);
					imgPoint1.setVisibility(View.VISIBLE);
					mIndexed1.setOnClickListener(this);
					bannerPageCount = 1;

					recommendPicId.put(mIndexed1.getId() + "",
							dietaries.get(0).getId() + "");

					// Example: four dishes with an empty URL only at index 2 give pageview [view1,
					// view2, view4], bannerPageCount 4 and four recommendPicId entries. Three dots
					// are shown, and view3 is never part of the pager.
					if (dietaries.size() > 1) {
						String reUrl = dietaries.get(1).getRecommendurl();
						if (!TextUtils.isEmpty(reUrl)) {
							OpenActionUtil.loadImage(this,
									"http://static-image.example"
											+ reUrl, mIndexed2,
									R.drawable.banner1);
							pageview.add(view2);
							mIndexed2.setOnClickListener(this);

						}

						imgPoint2.setVisibility(View.VISIBLE);
						bannerPageCount = 2;

						recommendPicId.put(mIndexed2.getId() + "", dietaries
								.get(1).getId()
								+ "");
					}
					if (dietaries.size() > 2) {
						String reUrl = dietaries.get(2).getRecommendurl();
						if (!TextUtils.isEmpty(reUrl)) {
							OpenActionUtil.loadImage(this,
									"http://static-image.example"
											+ reUrl, mIndexed3,
									R.drawable.banner1);
                            mIndexed3.setOnClickListener(this);
                            pageview.add(view3);
						} else {
							mIndexed3.setImageResource(R.drawable.banner1);
						}

						imgPoint3.setVisibility(View.VISIBLE);
						bannerPageCount = 3;

						recommendPicId.put(mIndexed3.getId() + "", dietaries
								.get(2).getId()
								+ "");
					}
					
					if (dietaries.size() > 3) {
						String reUrl = dietaries.get(3).getRecommendurl();
						if (!TextUtils.isEmpty(reUrl)) {
							OpenActionUtil.loadImage(this,
									"http://static-image.example"
											+ reUrl, mIndexed4,
									R.drawable.banner1);
							mIndexed4.setOnClickListener(this);
							pageview.add(view4);
						} else {
							mIndexed4.setImageResource(R.drawable.banner1);
						}

						imgPoint4.setVisibility(View.VISIBLE);
						bannerPageCount = 4;

						recommendPicId.put(mIndexed4.getId() + "", dietaries
								.get(3).getId()
								+ "");
					}

					if (dietaries.size() > 4) {
						String reUrl = dietaries.get(4).getRecommendurl();
						if (!TextUtils.isEmpty(reUrl)) {
							OpenActionUtil.loadImage(this,
									"http://static-image.example"
											+ reUrl, mIndexed5,
									R.drawable.banner1);
							mIndexed5.setOnClickListener(this);
							pageview.add(view5);
							
						} else {
							mIndexed5.setImageResource(R.drawable.banner1);
						}

						imgPoint5.setVisibility(View.VISIBLE);
						bannerPageCount = 5;

						recommendPicId.put(mIndexed5.getId() + "", dietaries
								.get(4).getId()
								+ "");
					}

					if (dietaries.size() > 5) {
						String reUrl = dietaries.get(5).getRecommendurl();
						if (!TextUtils.isEmpty(reUrl)) {
							OpenActionUtil.loadImage(this,
									"http://static-image.example"
											+ reUrl, mIndexed6,
									R.drawable.banner1);
							mIndexed6.setOnClickListener(this);
							pageview.add(view6);
							
						} else {
							mIndexed6.setImageResource(R.drawable.banner1);
						}

						imgPoint6.setVisibility(View.VISIBLE);
						bannerPageCount = 6;

						recommendPicId.put(mIndexed6.getId() + "", dietaries
								.get(5).getId()
								+ "");
					}
					// Dots are matched to the new page list and the first is selected. The adapter
					// rebuilds every page, because getItemPosition returns POSITION_NONE, and the
					// rotation timer restarts.
					showBannerPoints();
					onPageSelected(0);
					myPagerAdapter.notifyDataSetChanged();
					setView();
				} else {

					initDietaryListData(pojo.getDietaryList());

				}

			}

		}
	}

	private void setRecommendFromCashe() {
		// The disk copy is keyed by an MD5 of a constant name, the same key parsePojo writes with.
		String resPojo = FileUtil.getJsonString(this,
				MD5.getMD5Str(PatientConst.DIETARY_LIST_JSON));
		if (!TextUtils.isEmpty(resPojo)) {
			DietaryListPOJO pojo = BaseActivity.GSON.fromJson(resPojo,
					DietaryListPOJO.class);

			// Uses the same slot rules as parsePojo, written as nested checks so each slot is
			// reached only when the list is long enough. Slot 1 records its recommendPicId entry
			// only when it has a URL, unlike the other slots.
			if (pojo.getIsrecommend() != null
					&& pojo.getIsrecommend() == 1) {// 推荐
				dietaries = pojo.getDietaryList();
				String url = dietaries.get(0).getRecommendurl();
				if (!TextUtils.isEmpty(url)) {
					OpenActionUtil.loadImage(this,
							"http://static-image.example" + url,
							mIndexed1, R.drawable.beijingtu);
				} else {
					mIndexed1.setImageResource(R.drawable.beijingtu);
				}
		
				pageview = new ArrayList<View>();
				pageview.add(view1);
                imgPoint1.setVisibility(View.VISIBLE);
                mIndexed1.setOnClickListener(this);
                bannerPageCount = 1;
				recommendPicId.put(mIndexed1.getId() + "",
						dietaries.get(0).getId() + "");

				if (dietaries.size() > 1) {
					String reUrl = dietaries.get(1).getRecommendurl();
					if (!TextUtils.isEmpty(reUrl)) {
						OpenActionUtil.loadImage(this,
								"http://static-image.example"
										+ reUrl, mIndexed2,
								R.drawable.banner1);						
						pageview.add(view2);
						mIndexed2.setOnClickListener(this);
						recommendPicId.put(mIndexed2.getId() + "", dietaries
								.get(1).getId()
								+ "");
					} else {
						mIndexed2.setImageResource(R.drawable.banner1);
					}

					imgPoint2.setVisibility(View.VISIBLE);
					bannerPageCount = 2;
					
					if (dietaries.size() > 2) {
						String reUrl2 = dietaries.get(2).getRecommendurl();
						if (!TextUtils.isEmpty(reUrl2)) {
							OpenActionUtil.loadImage(this,
									"http://static-image.example"
											+ reUrl2, mIndexed3,
									R.drawable.banner1);
							mIndexed3.setOnClickListener(this);
							pageview.add(view3);
						} else {
							mIndexed3.setImageResource(R.drawable.banner1);
						}

						imgPoint3.setVisibility(View.VISIBLE);
						bannerPageCount = 3;

						recommendPicId.put(mIndexed3.getId() + "", dietaries
								.get(2).getId() + "");
						
						if (dietaries.size() > 3) {
							String reUrl3 = dietaries.get(3).getRecommendurl();
							if (!TextUtils.isEmpty(reUrl3)) {
								OpenActionUtil.loadImage(this,
										"http://static-image.example"
												+ reUrl3, mIndexed4,
										R.drawable.banner1);
								mIndexed4.setOnClickListener(this);
								pageview.add(view4);
							}

							imgPoint4.setVisibility(View.VISIBLE);
							bannerPageCount = 4;

							recommendPicId.put(mIndexed4.getId() + "", dietaries
									.get(3).getId() + "");
							
							if (dietaries.size() > 4) {
								String reUrl4 = dietaries.get(4).getRecommendurl();
								if (!TextUtils.isEmpty(reUrl4)) {
									OpenActionUtil.loadImage(this,
											"http://static-image.example"
													+ reUrl4, mIndexed5,
											R.drawable.banner1);
									mIndexed5.setOnClickListener(this);
									pageview.add(view5);
								}

								imgPoint5.setVisibility(View.VISIBLE);
								bannerPageCount = 5;

								recommendPicId.put(mIndexed5.getId() + "", dietaries
										.get(4).getId() + "");
								if (dietaries.size() > 5) {
									String reUrl5 = dietaries.get(5).getRecommendurl();
									if (!TextUtils.isEmpty(reUrl5)) {
										OpenActionUtil.loadImage(this,
												"http://static-image.example"
														+ reUrl5, mIndexed6,
												R.drawable.banner1);
										mIndexed6.setOnClickListener(this);
										pageview.add(view6);
									}

									imgPoint6.setVisibility(View.VISIBLE);
									bannerPageCount = 6;
									recommendPicId.put(mIndexed6.getId() + "", dietaries
											.get(5).getId() + "");	
								}
							}
						}
						
						
					}
					
					// The adapter refresh, dots and timer start sit inside the size > 1 branch. A
					// disk copy with one dish therefore leaves the banner at its initial single
					// page, with no rotation.
					myPagerAdapter.notifyDataSetChanged();
					showBannerPoints();
					onPageSelected(0);
					setView();
				}
			}
		}
	}

	/**
	 * Matches tabs by view id: the given tab gets 18 and every other tab gets 16, in the sp unit
	 * that TextView.setTextSize(float) uses.
	 */
	private void updateRadioBtSize(RadioButton rb) {
		for (int i = 0; i < views.size(); i++) {
			if (rb.getId() == views.get(i).getId()) {
				((RadioButton) views.get(i)).setTextSize(TEXT_TAG_SIZE_BIG);
			} else {
				((RadioButton) views.get(i)).setTextSize(TEXT_TAG_SIZE_NORMAL);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button maps to a fixed page index from 0 to 6. This matches the page order, since
		// page k belongs to the type shown on button k.
		switch (checkedId) {
		case R.id.food_all_id:
			mFoodViewPager.setCurrentItem(0);
			break;
		case R.id.food_chulei_id:
			mFoodViewPager.setCurrentItem(1);
			break;
		case R.id.food_qinlei_id:
			mFoodViewPager.setCurrentItem(2);
			break;
		case R.id.food_shuichan_id:
			mFoodViewPager.setCurrentItem(3);
			break;
		case R.id.food_sucai_id:
			mFoodViewPager.setCurrentItem(4);
			break;
		case R.id.food_danlei_id:
			mFoodViewPager.setCurrentItem(5);
			break;
		case R.id.food_others_id:
			mFoodViewPager.setCurrentItem(6);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		// Runs the base class click handling first; the branches below react only to this screen's
		// views.
		super.onClick(v);

		if (v == relCenter) {
			startActivity(new Intent(this,ShareFoodActivity.class));
		} else if (v == mIndexed1 || v==mIndexed2 
				|| v == mIndexed3 || v == mIndexed4
				|| v == mIndexed5 || v == mIndexed6) {
			Intent intent = new Intent(this, FoodDetailActivity.class);
			// The key is the tapped view's id as a string, as the banner builders stored it. If no
			// id was recorded, parseInt throws, the catch logs it and the detail screen still
			// opens without extras.
			String id = recommendPicId.get(v.getId() + "");
			try {
				intent.putExtra("dietaryid",Integer.parseInt(id ));
				// 横幅图片的下标对应推荐列表中的位置
				for (int i = 0; i < imgs.length; i++) {
					// The size check stops a shorter dish list from being indexed past its end.
					if (v == imgs[i] && i < dietaries.size()) {
						intent.putExtra("foodName", dietaries.get(i).getName());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivity(intent);
		} else if (v == backImg) {
			Intent intent = new Intent(this,FoodSearchActivity.class);
			LogController.insertLog("event-dietary-search-click");//插入日志
            startActivity(intent);
		}


	}

	/**
	 * Returns POSITION_NONE for every page, so notifyDataSetChanged makes the pager drop and
	 * re-add all pages; this lets a rebuilt pageview replace the old one.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageview.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {//判断要显示的view和加载的数据是否一致
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The view passed as object is removed. Any failure is caught and logged.
			try {
				((ViewPager) container).removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Adding a view that already has a parent throws; the catch logs the error and returns
			// null instead of a page.
			try {
				((ViewPager) container).addView(pageview.get(position));
				return pageview.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Tags are compared first by reference, then by value, in tab order, and an unknown tag
	 * changes nothing. The button is checked only when it is not already checked.
	 */
	public void setRadioButton(String tag) {

		if (tag == FOOD_TAG_ALL || tag.equals(FOOD_TAG_ALL)) {

			updateRadioBtSize(mAllRadioBt);
			if (!mAllRadioBt.isChecked()) {
				mAllRadioBt.setChecked(true);
			}

		} else if (tag == FOOD_TAG_CHULEI || tag.equals(FOOD_TAG_CHULEI)) {
			updateRadioBtSize(mChuLeiRadioBt);
			if (!mChuLeiRadioBt.isChecked()) {
				mChuLeiRadioBt.setChecked(true);
			}
		} else if (tag == FOOD_TAG_QINLEI || tag.equals(FOOD_TAG_QINLEI)) {
			updateRadioBtSize(mQinLeiRadioBt);
			if (!mQinLeiRadioBt.isChecked()) {
				mQinLeiRadioBt.setChecked(true);
			}

		} else if (tag == FOOD_TAG_SHUICHAN || tag.equals(FOOD_TAG_SHUICHAN)) {
			updateRadioBtSize(mShuiChanRadioBt);
			if (!mShuiChanRadioBt.isChecked()) {
				mShuiChanRadioBt.setChecked(true);
			}

		} else if (tag == FOOD_TAG_SUCAI || tag.equals(FOOD_TAG_SUCAI)) {
			updateRadioBtSize(mSuCaiRadioBt);
			if (!mSuCaiRadioBt.isChecked()) {
				mSuCaiRadioBt.setChecked(true);
			}

		} else if (tag == FOOD_TAG_DANLEI || tag.equals(FOOD_TAG_DANLEI)) {
			updateRadioBtSize(mDanLeiRadioBt);
			if (!mDanLeiRadioBt.isChecked()) {
				mDanLeiRadioBt.setChecked(true);
			}

		} else if (tag == FOOD_TAG_OTHERS || tag.equals(FOOD_TAG_OTHERS)) {
			updateRadioBtSize(mOthersRadioBt);
			if (!mOthersRadioBt.isChecked()) {
				mOthersRadioBt.setChecked(true);
			}

		}

	}

	/**
	 * Cancelling the previous timer first stops the disk-copy load and the network reply from
	 * leaving two timers that would each move the banner every 5000 ms.
	 */
	public void setView() {
		if (timeCount != null) {
			timeCount.cancel();
		}
		timeCount = new TimeCount(1471228928L, (long) 5000);// 构造CountDownTimer对象
		timeCount.start();// 开始计时
	}

	/**
	 * Dot i shows only while i is below the page count: with three pages, dots 0 to 2 show and
	 * dots 3 to 5 are gone.
	 */
	private void showBannerPoints() {
		ImageView[] points = { imgPoint1, imgPoint2, imgPoint3, imgPoint4, imgPoint5, imgPoint6 };
		for (int i = 0; i < points.length; i++) {
			points[i].setVisibility(i < pageview.size() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onExtraPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onExtraPageScrollStateChanged(int arg0) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogController.insertLog("page-dietary");//插入日志
	}

	@Override
	public void successResult(Serializable info, String flag, int statusCode,
			int id) {
		super.successResult(info, flag, statusCode, id);
		// Replies without a body are ignored; otherwise the flag string chooses the handler.
		if (info == null) {
			return;
		}

		if (flag.equals("api/dietary/1.0/dietary_list")) {
			DietaryListPOJO pojo = (DietaryListPOJO) info;
			parsePojo(pojo);

		}else if (flag.equals("api/dietary/1.0/dietary_type_list")) {
			FoodTypeResponse mResponse=(FoodTypeResponse) info;
			types=mResponse.getDietaryTypeList();
			// An empty or missing type list builds no tabs or pages.
			if (types!=null&&types.size()>0) {
				initViewPager(types.size());
			}
		}
	}

	/**
	 * Scrolls the sticky layout back to its origin.
	 */
	public void toTop() {
		stickyNavLayout.scrollTo(0, 0);
	}

}
