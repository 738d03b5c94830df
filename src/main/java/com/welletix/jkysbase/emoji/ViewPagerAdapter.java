/*
 * Shows a fixed list of prebuilt views as ViewPager pages. Position i is element i of the list.
 * Each page is added to the pager when it is created and removed when it is released, and the view
 * itself is the page key.
 */
package com.welletix.jkysbase.emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> pageViews;

	public ViewPagerAdapter(List<View> pageViews) {
		super();
		this.pageViews = pageViews;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Delegating keeps the base answer, which treats every page as unchanged, so
		// notifyDataSetChanged does not rebuild pages that already exist.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		// Returning the same view as the key lets isViewFromObject match it by reference.
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
