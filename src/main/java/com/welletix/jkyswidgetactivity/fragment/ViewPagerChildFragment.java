package com.welletix.jkyswidgetactivity.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

/**
 * A page of a tab screen that knows the pager it sits in.
 */
public class ViewPagerChildFragment extends Fragment {
    protected ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
