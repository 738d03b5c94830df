/*
 * Shows a swipeable guide of three full-screen images with a row of dots marking the current page.
 * onCreate inflates the pages, builds the dots and attaches an adapter that hands the prebuilt
 * views to the pager, and MyPager moves the lit dot as pages change. startButton records that the
 * guide was seen for the running app version, switches to the guest uid, opens the main screen and
 * finishes so back does not return here.
 */
package com.welletix.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.tools.MainSelector;
import com.dorreza.LoginHelper;
import com.ixrelor.App;

import java.util.ArrayList;

public class GlideActivity extends PTTopActivity {
	ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;


	private ViewPager mViewPager;
	private LinearLayout llDot;
	// 导航用的布局
	private ArrayList<View> array = new ArrayList<View>();

	// 上一个红点的位置
	private int preDotPosition = 0;

	// 初始化小红点
	private void initDot() {
		View view = null;
		LinearLayout.LayoutParams params = null;

		// Exactly three dots, one per page in array; onPageSelected uses the page position as the
		// child index in llDot, so the dot count must stay equal to the page count.
		for (int i = 0; i < 3; i++) {
			view = new View(this);
			view.setBackgroundResource(R.drawable.dot_bg_selector);
			// Size and margin are raw pixels, as LinearLayout.LayoutParams takes them.
			params = new LinearLayout.LayoutParams(30, 30);
			params.leftMargin = 15;
			//默认暗色
			view.setEnabled(false);
			view.setLayoutParams(params);

			llDot.addView(view);
		}
		// 默认第一个红点正常
		llDot.getChildAt(0).setEnabled(true);
	}


	public void guestLogin(){
		LoginHelper.getInstance().setUidToGuest(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew);

		mViewPager = (ViewPager) findViewById(com.welletix.jkysim.R.id.view_pager);
		llDot = (LinearLayout) findViewById(R.id.ll_dot);
		mViewPager.setOnPageChangeListener(new MyPager());
		View view1, view2, view3;
		LayoutInflater lif = LayoutInflater.from(context);
		view1 = lif.inflate(R.layout.start_one, mViewPager, false);
		imageView1 = (ImageView) view1;
        OpenActionUtil.loadImageFromDrawable(getApplicationContext(), R.drawable.start_one, imageView1);

		view2 = lif.inflate(R.layout.start_three, mViewPager, false);
        imageView3 = (ImageView) view2;
        OpenActionUtil.loadImageFromDrawable(getApplicationContext(), R.drawable.start_two, imageView3);

		view3 = lif.inflate(R.layout.start_two, mViewPager, false);
        // This layout's root is not cast; the image is looked up by id inside it, whereas the
        // first two layouts are used as ImageViews directly.
        imageView2 = (ImageView) view3.findViewById(R.id.imageView2);
        OpenActionUtil.loadImageFromDrawable(getApplicationContext(), R.drawable.start_three, imageView2);

		initDot();

		array.add(view1);
		array.add(view2);
		array.add(view3);

		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key is its own view, because instantiateItem returns the view it
				// adds.
				return view == object;
			}

			@Override
			public int getCount() {
				return array.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(array.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(array.get(position));
				return array.get(position);
			}
		};
		mViewPager.setAdapter(pagerAdapter);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	public void startButton(View view) {
		// The key joins "is_first_load" with the app version, so the false stored here applies to
		// the running version only.
		SpUtil.inputSP(App.context, "is_first_load" + DeviceUtil.getAppVer(context), false);
		guestLogin();
		startActivity(MainSelector.getMainIntent(this));
		finish();
	}


	public class MyPager implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// 把之前选中的设为false
			llDot.getChildAt(preDotPosition).setEnabled(false);
			// 设置当前选中的position对应的小圆点设置为可用
			llDot.getChildAt(position).setEnabled(true);
			// Remembering the last lit dot lets the next selection dim just that one, e.g. going
			// from page 0 to 2 dims child 0 and lights child 2.
			preDotPosition = position;
		}
	}
}
