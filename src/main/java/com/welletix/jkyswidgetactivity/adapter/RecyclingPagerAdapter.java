/*
 * Lets a ViewPager reuse page views the way a list adapter does. destroyItem detaches a page's
 * view and pushes it onto a stack. instantiateItem pops the latest view, or null when the stack is
 * empty, and hands it to the subclass's getView as convertView. It then adds whatever getView
 * returns, and that view doubles as the page's key object.
 */
package com.welletix.jkyswidgetactivity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A pager adapter that hands removed page views back to {@link #getView} for reuse, like a list
 * adapter does.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final Deque<View> recycled = new ArrayDeque<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, recycled.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged,
        // which refills the stack with reusable views.
        return POSITION_NONE;
    }
}
