/*
 * The pager asks for pages by position, and instantiateItem answers with the fragment's root view,
 * which isViewFromObject matches by identity. destroyItem only takes that view out of the
 * container, so the fragment stays added and keeps its view state for the next visit. The adapter
 * registers itself as the pager's page-change listener and forwards each of the three callbacks.
 */
package com.welletix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.welletix.listener.OnExtraPageChangeListener;

import java.util.List;

/**
 * Pages a fixed list of fragments in a ViewPager: the constructor sets itself as the pager's
 * adapter. Each fragment is added once and then shown or hidden, so it keeps its state; page
 * changes go on to the OnExtraPageChangeListener, when one is set.
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final List<Fragment> fragments;
    private final FragmentManager fragmentManager;
    private final ViewPager viewPager;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    /**
     * Fragments are read from the caller's list by position each time, so the list's order fixes
     * the page order and getCount follows its size.
     */
    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.addOnPageChangeListener(this);
    }

    /**
     * Events that arrive while no listener is set are dropped.
     */
    public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
        this.onExtraPageChangeListener = onExtraPageChangeListener;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        // The fragment is added only once, with a tag but no container id, so the manager does not
        // place its view itself. executePendingTransactions runs the add now, so getView() below
        // already returns the created view. The tag is the simple class name plus the position,
        // e.g. a class A on page 2 gets A2.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName() + position);
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        View view = fragment.getView();
        // A view still in the container from an earlier visit is not added twice. A fragment with
        // no view yields null.
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
        }
    }
}
