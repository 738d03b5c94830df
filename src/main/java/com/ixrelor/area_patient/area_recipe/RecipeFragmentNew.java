/*
 * Runs a recipe screen whose list header shows today's date and weekday and a banner pager of up
 * to six recommended dishes that advances by itself, above a load-more list of dishes with like
 * toggles. When the view is created, both parts are first filled from cached JSON, and then two
 * requests are sent through Present: a recommended list and a first page of seven entries. Both
 * responses come back through parsePojo, which tells them apart by isrecommend. The recommended
 * branch rebuilds pageview, recommendPicId and the dots, then restarts TimeCount, whose ticks
 * drive the handler to turn pages. The list branch merges entries into dietarieList without
 * duplicate ids and records LastDietarie, which onLoadMore uses as the cursor for the next page.
 */
package com.ixrelor.area_patient.area_recipe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.present.BaseFragmentPresent;
import com.welletix.jkysinterface.DietaryService;
import com.welletix.jkysinterface.model.resp.pt.DietaryListPOJO;
import com.welletix.jkysinterface.model.resp.pt.DietaryListPOJO.Dietary;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.dorreza.LoginHelper;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.widget.LoadMoreListView;
import com.ixrelor.widget.LoadMoreListView.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import com.welletix.area_patient.area_recipe.FoodDetailActivity;
import com.welletix.area_patient.area_recipe.ShareFoodActivity;

public class RecipeFragmentNew extends BaseFragment implements
		OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, OnLoadMoreListener {
	/**
	 * getDate fills these four fields; mWay ends up holding the weekday character that tvWeek
	 * shows.
	 */
	private String mYear;
	private String mMonth;
	private String mDay;
	private String mWay;
	private TextView tvTime;
	private TextView tvWeek;
	private int index;
	private ViewPager viewPager;
	private LinearLayout llt;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Six banner pages are inflated once; pageview holds only those that currently have a picture.
	 */
	private View view1, view2, view3, view4, view5, view6;

	/**
	 * These are the picture views inside the six pages, in page order; each one's view id is a key
	 * in recommendPicId.
	 */
	private ImageView mIndexed1, mIndexed2, mIndexed3, mIndexed4, mIndexed5,
			mIndexed6;
	/**
	 * Backs MainRecipeAdapter; it only grows, and initDietaryListData keeps its ids unique against
	 * each new batch.
	 */
	private List<DietaryListPOJO.Dietary> dietarieList;
	/**
	 * Page size used by onLoadMore, which also adds it to listCount.
	 */
	private int loadStep = 14;
	/**
	 * Pages shown by MyPagerAdapter; every recommended rebuild replaces it with a new list that
	 * starts with view1, so it is never empty when the handler divides by its size.
	 */
	private ArrayList<View> pageview;
	private LoadMoreListView lvRecipe;
	private RelativeLayout relCenter;
	/**
	 * One indicator dot per banner page; a dot is made visible as its page is added, and
	 * onPageSelected marks the current one.
	 */
	private ImageView imgPoint1;
	private ImageView imgPoint2;
	private ImageView imgPoint3;
	private ImageView imgPoint4;
	private ImageView imgPoint5;
	private ImageView imgPoint6;

	/**
	 * Holds the last parsed list of either kind, because both parse branches share it.
	 */
	private List<DietaryListPOJO.Dietary> dietaries;
	private int bannerPageCount;

	/**
	 * Last entry of dietarieList; its display number is the cursor for the next page.
	 */
	private DietaryListPOJO.Dietary LastDietarie;
	/**
	 * The recommended list that onClick indexes by the clicked picture's position in imgs.
	 */
	private List<DietaryListPOJO.Dietary> dietarieRecommends;

	/**
	 * Starts at the first page size of 7 and grows by loadStep on each load-more (7, 21, 35…).
	 * cashDietaryListData caches only while it is still 7.
	 */
	private int listCount = 7;

	private MainRecipeAdapter mainRecipeAdapter;

	/**
	 * Read in onViewCreated to show or hide the top bar, and set back to true in onDestroy, so a
	 * false value affects only instances created before the next destroy.
	 */
	public static boolean showTitle = true;

	/**
	 * Maps a banner picture's view id, as a string, to the recommended dish id, as a string;
	 * onClick reads it back.
	 */
	Map<String, String> recommendPicId = new HashMap<String, String>();

	/**
	 * Weekday labels given to list entries by position: entry 0 gets the first and entry 6 the
	 * last; entries past 6 get an empty label.
	 */
	private String[] weeks = new String[] { "周一", "周二", "周三", "周四", "周五", "周六",
			"周日" };
	/**
	 * Nothing shown here sets this to true, so labels are given again after every merge.
	 */
	boolean weekFlag = false;

	/**
	 * Same picture views as mIndexed1 to mIndexed6, in page order, so a clicked view's index
	 * equals its recommended entry's index.
	 */
	private ImageView[] imgs = new ImageView[6];

	private boolean isLoop = true;

	private Map<String, String> recipeMap = new HashMap<String, String>();

	/**
	 * The running carousel timer; setView replaces it and onDestroy cancels it.
	 */
	private TimeCount timeCount;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated with no parent, so it is not attached to the container here.
		return inflater.inflate(R.layout.fragment_main_recipe_new, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lvRecipe = (LoadMoreListView) view.findViewById(R.id.lv_recipe);
		// The header is inflated on its own and added as the list's first row, so all header views
		// are looked up through header and not through view.
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_main_recipe_new_header, null);
		llt = (LinearLayout) view.findViewById(R.id.llt_rel_top);

		if (showTitle)
			llt.setVisibility(View.VISIBLE);
		else
			llt.setVisibility(View.GONE);
		viewPager = (ViewPager) header.findViewById(R.id.recipe_view_pager);
		relCenter = (RelativeLayout) header.findViewById(R.id.rel_center);

		tvTime = (TextView) header.findViewById(R.id.tv_time);
		tvWeek = (TextView) header.findViewById(R.id.tv_week);
		imgPoint1 = (ImageView) header.findViewById(R.id.img_point_1);
		imgPoint2 = (ImageView) header.findViewById(R.id.img_point_2);
		imgPoint3 = (ImageView) header.findViewById(R.id.img_point_3);
		imgPoint4 = (ImageView) header.findViewById(R.id.img_point_4);
		imgPoint5 = (ImageView) header.findViewById(R.id.img_point_5);
		imgPoint6 = (ImageView) header.findViewById(R.id.img_point_6);

		lvRecipe.addHeaderView(header);
		lvRecipe.setOnLoadMoreListener(this);

		// getDate must run before the next line because it is what sets mWay.
		tvTime.setText(getDate());
		tvWeek.setText("星期" + mWay);
		myPagerAdapter = new MyPagerAdapter();
		pageview = new ArrayList<View>();
		view1 = getActivity().getLayoutInflater().inflate(R.layout.item01, null);
		view2 = getActivity().getLayoutInflater().inflate(R.layout.item02, null);
		view3 = getActivity().getLayoutInflater().inflate(R.layout.item03, null);
		view4 = getActivity().getLayoutInflater().inflate(R.layout.item04, null);
		view5 = getActivity().getLayoutInflater().inflate(R.layout.item05, null);
		view6 = getActivity().getLayoutInflater().inflate(R.layout.item06, null);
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

		// Until recommended data arrives the pager has only the first page.
		pageview.add(view1);

		relCenter.setOnClickListener(this);
		lvRecipe.setOnItemClickListener(this);
		// The pager reports page changes to this fragment, which keeps the dots in step with the
		// visible page.
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
		mainRecipeAdapter = new MainRecipeAdapter();
		lvRecipe.setAdapter(mainRecipeAdapter);
		lvRecipe.setFooterVisibel(true);
		// Cached data is shown first; the responses to the two requests below overwrite it when
		// they arrive.
		setRecommendFromCashe();
		setDietaryListFromCashe();

		// The first call asks for the recommended list (isrecommend 1, up to 100 entries, empty
		// cursor). The second asks for the first plain page of listCount entries, with null sent
		// as 0.
		new Present(this).getDietaryList("", 100, 1);
		new Present(this).getDietaryList("", listCount, null);
	}

	/**
	 * Rebuilds the banner from the JSON that parsePojo stores under "dietaryListPOJO". parsePojo
	 * stores only non-empty lists, so get(0) has an entry.
	 */
	private void setRecommendFromCashe() {

		String findValue = CasheDBService.getInstance(context).findValue(
				"dietaryListPOJO");
		if (findValue != null) {
			DietaryListPOJO cashePojo = GSON.fromJson(findValue,
					DietaryListPOJO.class);
			if (cashePojo.getIsrecommend() != null
					&& cashePojo.getIsrecommend() == 1) {
				dietaries = cashePojo.getDietaryList();
				dietarieRecommends = dietaries;
				String url = dietaries.get(0).getRecommendurl();
				if (!TextUtils.isEmpty(url)) {
					ImageLoadManager.loadImageByDefaultImage(
							"http://static-image.91jkys.com" + url, mIndexed1,
							R.drawable.beijingtu);
				}

				pageview = new ArrayList<View>();
				pageview.add(view1);

				imgPoint1.setVisibility(View.VISIBLE);
				mIndexed1.setOnClickListener(this);
				bannerPageCount = 1;
				recommendPicId.put(mIndexed1.getId() + "", dietaries.get(0)
						.getId() + "");

				// Example: with three entries where the second has an empty URL, pageview becomes
				// [view1, view3]. The dot at index 1 is shown for view3, and mIndexed2 gets no
				// click listener.
				if (dietaries.size() > 1) {
					url = dietaries.get(1).getRecommendurl();
					if (!TextUtils.isEmpty(url)) {
						ImageLoadManager.loadImageByDefaultImage(
								"http://static-image.91jkys.com" + url,
								mIndexed2, R.drawable.banner1);
						pageview.add(view2);
						mIndexed2.setOnClickListener(this);
						recommendPicId.put(mIndexed2.getId() + "", dietaries
								.get(1).getId() + "");
						// The dot index follows the page count and not the entry index, so visible
						// dots stay contiguous when an entry is skipped.
						pointAt(pageview.size() - 1).setVisibility(View.VISIBLE);
					}
					bannerPageCount = 2;

					if (dietaries.size() > 2) {
						url = dietaries.get(2).getRecommendurl();
						if (!TextUtils.isEmpty(url)) {
							ImageLoadManager.loadImageByDefaultImage(
									"http://static-image.91jkys.com" + url,
									mIndexed3, R.drawable.banner1);
							mIndexed3.setOnClickListener(this);
							pageview.add(view3);
							pointAt(pageview.size() - 1).setVisibility(View.VISIBLE);
						}
						bannerPageCount = 3;
						recommendPicId.put(mIndexed3.getId() + "", dietaries.get(2)
								.getId() + "");
					}

					if (dietaries.size() > 3) {
						url = dietaries.get(3).getRecommendurl();
						if (!TextUtils.isEmpty(url)) {
							ImageLoadManager.loadImageByDefaultImage(
									"http://static-image.91jkys.com" + url,
									mIndexed4, R.drawable.banner1);
							mIndexed4.setOnClickListener(this);
							pageview.add(view4);
							pointAt(pageview.size() - 1).setVisibility(View.VISIBLE);
						}
						bannerPageCount = 4;
						recommendPicId.put(mIndexed4.getId() + "", dietaries.get(3)
								.getId() + "");

					}

					if (dietaries.size() > 4) {
						url = dietaries.get(4).getRecommendurl();
						if (!TextUtils.isEmpty(url)) {
							ImageLoadManager.loadImageByDefaultImage(
									"http://static-image.91jkys.com" + url,
									mIndexed5, R.drawable.banner1);
							mIndexed5.setOnClickListener(this);
							pageview.add(view5);
							pointAt(pageview.size() - 1).setVisibility(View.VISIBLE);
						}
						bannerPageCount = 5;
						recommendPicId.put(mIndexed5.getId() + "", dietaries.get(4)
								.getId() + "");

					}

					if (dietaries.size() > 5) {
						url = dietaries.get(5).getRecommendurl();
						if (!TextUtils.isEmpty(url)) {
							ImageLoadManager.loadImageByDefaultImage(
									"http://static-image.91jkys.com" + url,
									mIndexed6, R.drawable.banner1);
							mIndexed6.setOnClickListener(this);
							pageview.add(view6);
							pointAt(pageview.size() - 1).setVisibility(View.VISIBLE);
						}
						bannerPageCount = 6;
						recommendPicId.put(mIndexed6.getId() + "", dietaries.get(5)
								.getId() + "");

					}

				}

				// Because getItemPosition returns POSITION_NONE, this makes the pager drop every
				// page and rebuild from the new pageview. The first dot is then marked and the
				// timer restarted.
				myPagerAdapter.notifyDataSetChanged();
				this.onPageSelected(0);
				setView();
			}
		}

	}

	/**
	 * Loads the first list page that cashDietaryListData stored and merges it like a fresh
	 * response.
	 */
	private void setDietaryListFromCashe() {
		String findValue = CasheDBService.getInstance(context).findValue(
				"dietary_LIST");
		if (findValue != null) {
			DietaryListPOJO cashePojo = GSON.fromJson(findValue,
					DietaryListPOJO.class);
			dietaries = cashePojo.getDietaryList();
			initDietaryListData(dietaries);
			lvRecipe.setStateOriginal();
		}
	}

	/**
	 * Works in GMT+8 whatever the device's zone is, and fills mYear to mWay as a side effect.
	 * Calendar.MONTH counts from 0, hence the +1. DAY_OF_WEEK 1 is Sunday, so 1 maps to "天" and 2
	 * to 7 map to 一 to 六. Numbers are not zero-padded.
	 */
	private String getDate() {
		final Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(c.get(Calendar.YEAR));
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return mYear + "年" + mMonth + "月" + mDay + "日";
	}

	@Override
	public void onResponse(Object response, String taskIdentifier, boolean error) {
		super.onResponse(response, taskIdentifier, error);
	}

	/**
	 * Receives both responses from Present.onNext. A null or empty list hides the footer, and
	 * isrecommend == 1 decides between the banner branch and the list branch.
	 */
	private void parsePojo(Object response) {
		DietaryListPOJO responsePojo = (DietaryListPOJO) response;
		if (responsePojo != null && responsePojo.getDietaryList() != null
				&& responsePojo.getDietaryList().size() > 0) {
			if (responsePojo.getIsrecommend() != null
					&& responsePojo.getIsrecommend() == 1) {
				dietaries = responsePojo.getDietaryList();
				dietarieRecommends = dietaries;
				// The raw response is cached only after the non-empty check, which
				// setRecommendFromCashe relies on.
				CasheDBService.getInstance(context).put("dietaryListPOJO",
						GSON.toJson(response));
				String url = dietaries.get(0).getRecommendurl();
				if (!TextUtils.isEmpty(url)) {
					ImageLoadManager.loadImageByDefaultImage(
							"http://static-image.91jkys.com" + url, mIndexed1,
							R.drawable.beijingtu);
				}

				// Starting a new list drops the pages from any earlier build.
				pageview = new ArrayList<View>();
				pageview.add(view1);

				imgPoint1.setVisibility(View.VISIBLE);
				mIndexed1.setOnClickListener(this);
				bannerPageCount = 1;
				recommendPicId.put(mIndexed1.getId() + "", dietaries.get(0)
						.getId() + "");

				// Each size check stands alone. recommendPicId records the entry's id even when an
				// empty URL leaves its page out.
				if (dietaries.size() > 1) {
					url = dietaries.get(1).getRecommendurl();
					if (!TextUtils.isEmpty(url)) {
						ImageLoadManager.loadImageByDefaultImage(
								"http://static-image.91jkys.com" + url,
								mIndexed2, R.drawable.banner1);
						pageview.add(view2);
						mIndexed2.setOnClickListener(this);
						pointAt(pageview.size() - 1).setVisibility(View.VISIBLE);
					}
					bannerPageCount = 2;
					recommendPicId.put(mIndexed2.getId() + "", dietaries.get(1)
							.getId() + "");

				}
				if (dietaries.size() > 2) {
					url = dietaries.get(2).getRecommendurl();
					if (!TextUtils.isEmpty(url)) {
						ImageLoadManager.loadImageByDefaultImage(
								"http://static-image.91jkys.com" + url,
								mIndexed3, R.drawable.banner1);
						mIndexed3.setOnClickListener(this);
						pageview.add(view3);
						pointAt(pageview.size() - 1).setVisibility(View.VISIBLE);
					}
					bannerPageCount = 3;
					recommendPicId.put(mIndexed3.getId() + "", dietaries.get(2)
							.getId() + "");

				}
				if (dietaries.size() > 3) {
					url = dietaries.get(3).getRecommendurl();
					if (!TextUtils.isEmpty(url)) {
						ImageLoadManager.loadImageByDefaultImage(
								"http://static-image.91jkys.com" + url,
								mIndexed4, R.drawable.banner1);
						mIndexed4.setOnClickListener(this);
						pageview.add(view4);
						pointAt(pageview.size() - 1).setVisibility(View.VISIBLE);
					}
					bannerPageCount = 4;
					recommendPicId.put(mIndexed4.getId() + "", dietaries.get(3)
							.getId() + "");

				}
				if (dietaries.size() > 4) {
					url = dietaries.get(4).getRecommendurl();
					if (!TextUtils.isEmpty(url)) {
						ImageLoadManager.loadImageByDefaultImage(
								"http://static-image.91jkys.com" + url,
								mIndexed5, R.drawable.banner1);
						mIndexed5.setOnClickListener(this);
						pageview.add(view5);
						pointAt(pageview.size() - 1).setVisibility(View.VISIBLE);
					}
					bannerPageCount = 5;
					recommendPicId.put(mIndexed5.getId() + "", dietaries.get(4)
							.getId() + "");

				}
				if (dietaries.size() > 5) {
					url = dietaries.get(5).getRecommendurl();
					if (!TextUtils.isEmpty(url)) {
						ImageLoadManager.loadImageByDefaultImage(
								"http://static-image.91jkys.com" + url,
								mIndexed6, R.drawable.banner1);
						mIndexed6.setOnClickListener(this);
						pageview.add(view6);
						pointAt(pageview.size() - 1).setVisibility(View.VISIBLE);
					}
					bannerPageCount = 6;
					recommendPicId.put(mIndexed6.getId() + "", dietaries.get(5)
							.getId() + "");

				}

				this.onPageSelected(0);
				myPagerAdapter.notifyDataSetChanged();

				setView();
			} else {
				// A plain page is cached (first page only) and then merged; dietaries is replaced,
				// but dietarieList keeps all earlier pages.
				cashDietaryListData(responsePojo);
				dietaries = responsePojo.getDietaryList();
				initDietaryListData(dietaries);
				lvRecipe.setStateOriginal();
			}
		} else
			lvRecipe.setFooterVisibel(false);
	}

	/**
	 * Adds each input entry whose id is not already in dietarieList. Example: the list holds ids
	 * 1,2 and the input has 2,3, so only 3 is added. Duplicates inside one input are both kept,
	 * because only dietarieList is checked.
	 */
	private void initDietaryListData(List<DietaryListPOJO.Dietary> input) {
		if (dietarieList == null)
			dietarieList = new ArrayList<Dietary>();

		if (input != null) {
			List<Dietary> datas = new ArrayList<Dietary>();
			for (Dietary dietaryone : input) {
				boolean flag = false;
				for (Dietary dietaryMe : dietarieList) {
					if (dietaryone.getId() == dietaryMe.getId()) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					datas.add(dietaryone);
				}
			}
			dietarieList.addAll(datas);

			// Labels go by list position after the merge. With nine entries, the first seven get
			// weekday labels and the caught out-of-bounds exception gives the last two "".
			if (!weekFlag) {
				for (int i = 0; i < dietarieList.size(); i++) {
					try {
						dietarieList.get(i).setShowWeek(weeks[i]);
					} catch (ArrayIndexOutOfBoundsException e) {
						dietarieList.get(i).setShowWeek("");
					} catch (Exception e) {
						dietarieList.get(i).setShowWeek("");
					}

				}
			}

			// When parsePojo calls this, the input had at least one entry, so dietarieList is
			// non-empty here.
			LastDietarie = dietarieList.get(dietarieList.size() - 1);

			mainRecipeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 缓存第一页数据
	 * 
	 * @param response
	 */
	private void cashDietaryListData(DietaryListPOJO response) {
		if (listCount == 7)
			CasheDBService.getInstance(context).put("dietary_LIST",
					GSON.toJson(response));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The centre area opens the share screen; a banner picture opens the detail screen for its
		// dish.
		if (v == relCenter) {
			Intent intent = new Intent(getActivity(), ShareFoodActivity.class);
			startActivity(intent);
		} else if (v == mIndexed1 || v == mIndexed2 || v == mIndexed3
				|| v == mIndexed4 || v == mIndexed5 || v == mIndexed6) {
			Intent intent = new Intent(getActivity(), FoodDetailActivity.class);
			// If the id is missing or not numeric, parseInt throws. The catch prints it, and the
			// activity still starts with whatever extras were already set.
			String s = recommendPicId.get(v.getId() + "");
			try {
				intent.putExtra("dietaryid", Integer.parseInt(s));
				intent.putExtra("foodName", dietarieRecommends.get(
						Arrays.asList(imgs).indexOf(v)).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}

			startActivity(intent);
		}
	}

	/**
	 * Pages are the View objects themselves, which is why isViewFromObject compares identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter() {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return pageview.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which is needed
			// because pageview is replaced as a whole.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The view passed as object is removed. Any failure is caught and printed.
			try {
				((ViewPager) container).removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Adds the page from pageview to the pager. If that throws (for example, addView on a view
		 * that already has a parent), the error is printed and null is returned.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			Object o = null;
			try {
				((ViewPager) container).addView(pageview.get(position));
				o = pageview.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return o;
		}
	}

	/**
	 * Row taps are handled by listeners set in MainRecipeAdapter.getView, so nothing is done here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops the ticks that make the handler turn pages after the fragment
		// is gone.
		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}
		isLoop = false;
		showTitle = true;
		super.onDestroy();
	}

	/**
	 * Cancels any earlier timer before starting a new one, so rebuilds never leave two carousels
	 * running. The second argument makes a tick every 5000 ms.
	 */
	public void setView() {
		if (timeCount != null)
			timeCount.cancel();
		timeCount = new TimeCount(1471228928L, 5000);
		timeCount.start();
	}

	/**
	 * Each tick only posts a message; the page change itself happens in the handler.
	 */
	class TimeCount extends CountDownTimer {
		int color;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Moves to the next page and wraps at the end: with three pages, index 2 goes to 0.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1)
					% pageview.size());
		}
	};

	/**
	 * Maps a page index from 0 to 5 to its dot. Callers pass pageview.size() - 1, which is at most
	 * 5 because there are at most six pages.
	 */
	private ImageView pointAt(int position) {
		ImageView[] points = { imgPoint1, imgPoint2, imgPoint3, imgPoint4,
				imgPoint5, imgPoint6 };
		return points[position];
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Clears every dot first, so exactly one is marked for positions 0 to 5 and none for any
	 * other.
	 */
	@Override
	public void onPageSelected(int position) {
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
		} else if (position == 2) {
			imgPoint3.setSelected(true);
		} else if (position == 3) {
			imgPoint4.setSelected(true);
		} else if (position == 4) {
			imgPoint5.setSelected(true);
		} else if (position == 5) {
			imgPoint6.setSelected(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Raising listCount before the request is what keeps cashDietaryListData from caching
		// later pages.
		listCount = listCount + loadStep;
		// Requests the next loadStep (14) entries after the last loaded entry's display number,
		// or the first ones while no entry is loaded.
		new Present(this).getDietaryList(LastDietarie == null ? "" : LastDietarie.getDisplayno() + "",
				loadStep, null);
		lvRecipe.setFooterVisibel(true);
	}

	/**
	 * Rows come from dietarieList; a null list counts as zero rows.
	 */
	class MainRecipeAdapter extends BaseAdapter {
		private int i = 0;

		public MainRecipeAdapter() {

		}

		public void setData(List<Dietary> dietaries) {

		}

		@Override
		public int getCount() {
			return dietarieList == null ? 0 : dietarieList.size();
		}

		@Override
		public Object getItem(int position) {
			return dietarieList == null ? 0 : dietarieList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses a Holder stored in the row's tag. Reused rows get their texts, icon and both
		 * listeners set again on every bind.
		 */
		@Override
		public View getView(final int position, View converView,
				ViewGroup parent) {
			Holder holder;

			if (converView == null) {
				converView = getActivity().getLayoutInflater().inflate(
						R.layout.item_main_recipe_list, null);
				holder = new Holder();
				holder.ivRecipe = (ImageView) converView
						.findViewById(R.id.iv_recipe);
				holder.imgDianZan = (ImageView) converView
						.findViewById(R.id.img_zan);
				holder.tvName = (TextView) converView.findViewById(R.id.tv_name);
				 holder.tvWeek = (TextView)converView.findViewById(R.id.tv_week);
				holder.tvDianZanNum = (TextView) converView
						.findViewById(R.id.tv_zan_num);
				holder.rootRecipeItem = (RelativeLayout) converView
						.findViewById(R.id.root_recipe_item);
				holder.rltItemZan = (RelativeLayout) converView
						.findViewById(R.id.rlt_item_zan);
				converView.setTag(holder);
			} else {
				holder = (Holder) converView.getTag();

			}

			// Kept final so the row listeners below act on the dish bound at this position.
			final DietaryListPOJO.Dietary d = dietarieList.get(position);

			holder.tvName.setText(d.getName());
			 holder.tvWeek.setText(d.getShowWeek());
			holder.tvDianZanNum.setText(d.getPoint() + "");

			if (!TextUtils.isEmpty(d.getNewpicurl())) {
				ImageLoadManager.loadImageRoundedByDefaultImage(
						"http://static-image.91jkys.com" + d.getNewpicurl(),
						holder.ivRecipe, 10, R.drawable.beijingtu);
			}
			// "1" marks a dish this user has liked; any other value shows the default icon.
			if ("1".equals(d.getIsPoint())) {
				holder.imgDianZan.setImageResource(R.drawable.dianzan);
			} else {
				holder.imgDianZan.setImageResource(R.drawable.morendianzan);
			}

			holder.rootRecipeItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int dietaryid = d.getId();
					Intent intent = new Intent(getActivity(),
							FoodDetailActivity.class);
					intent.putExtra("dietaryid", dietaryid);
					intent.putExtra("foodName", d.getName());
					startActivity(intent);
				}
			});

			final Holder holder1 = holder;
			// The tag holds the same list object as dietarieList, so the click handler can update
			// the entry at this position and the change survives when the row is bound again.
			holder.rltItemZan.setTag(dietarieList);
			holder.rltItemZan.setOnClickListener(new OnClickListener() {
				// isPoint holds this row's like state for its listener. Each tap flips it between "1"
				// and "0", so taps alternate between unlike and like. Any other value makes a tap
				// do nothing.
				String isPoint = d.getIsPoint();

				@Override
				public void onClick(View v) {
					// The like changes only when showLoginActivity returns false.
					if (!LoginHelper.getInstance().showLoginActivity(
							getActivity())) {
						List<DietaryListPOJO.Dietary> dietarieListone = (List<DietaryListPOJO.Dietary>) v
								.getTag();
						// The new count comes from the displayed text. Example: showing 12 while
						// liked gives 11 and sends "0"; showing 12 while not liked gives 13 and
						// sends "1".
						String num = holder1.tvDianZanNum.getText().toString();
						if ("1".equals(isPoint)) {
							holder1.imgDianZan
									.setImageResource(R.drawable.morendianzan);
							RecipeAPI.getInstance(context).toDianZan(
									RecipeFragmentNew.this, d.getId(), "0",
									"0001");
							holder1.tvDianZanNum.setText(Integer.valueOf(num)
									.intValue() - 1 + "");
							isPoint = "0";
							dietarieListone.get(position).setIsPoint("0");
							dietarieListone.get(position).setPoint(
									Integer.valueOf(num).intValue() - 1);
							dietarieList = dietarieListone;
						} else if ("0".equals(isPoint)) {
							holder1.imgDianZan
									.setImageResource(R.drawable.dianzan);
							RecipeAPI.getInstance(context).toDianZan(
									RecipeFragmentNew.this, d.getId(), "1",
									"0001");
							holder1.tvDianZanNum.setText(Integer.valueOf(num)
									.intValue() + 1 + "");
							isPoint = "1";
							dietarieListone.get(position).setIsPoint("1");
							dietarieListone.get(position).setPoint(
									Integer.valueOf(num).intValue() + 1);
							dietarieList = dietarieListone;
						}
					}
				}
			});
			return converView;
		}
	}

	class Holder {
		ImageView ivRecipe;
		ImageView imgDianZan;
		TextView tvName;
		TextView tvWeek;
		TextView tvDianZanNum;
		DietaryListPOJO.Dietary dietary;
		RelativeLayout rootRecipeItem;
		RelativeLayout rltItemZan;
	}

	/**
	 * A static nested class, so it holds no implicit reference to the fragment; it reaches the
	 * fragment through getFragment().
	 */
	private static class Present extends
			BaseFragmentPresent<RecipeFragmentNew> {
		public Present(RecipeFragmentNew fragment) {
			super(fragment);
		}

		/**
		 * filedValue is the paging cursor (empty for the first page). A null isrecommend is sent
		 * as 0, which is how plain list pages are asked for.
		 */
		public void getDietaryList(String filedValue, int pageSize,
				Integer isrecommend) {
			DietaryService dietaryService = new DietaryService(getFragment()
					.getContext());
			dietaryService.dietary_list(new GWApiSubscriber<DietaryListPOJO>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onNext(DietaryListPOJO dietaryListPOJO) {
					// Hands the result to parsePojo only when isAvaiable() returns true.
					if (isAvaiable()) {
						getFragment().parsePojo(dietaryListPOJO);
					}
				}
			}, 2, pageSize, isrecommend == null ? 0 : isrecommend, 1, 1, filedValue);
		}
	}

}
