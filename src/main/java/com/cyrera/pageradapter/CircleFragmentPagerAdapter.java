/*
 * Supplies a one-page tab pager whose only page is a new HotRecommendFragment, titled from the
 * one-entry tabTitles array. The pager asks getCount for the page total, then calls getItem and
 * getPageTitle for each index below it.
 */
package com.cyrera.pageradapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyrera.Fragment.HotRecommendFragment;

public class CircleFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Fixes the pager at one page, so position 0 is the only index asked of getItem and tabTitles.
     */
    final int PAGE_COUNT = 1;
    private String tabTitles[] = new String[]{"糖友社区"};
    private Context context;

    public CircleFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return HotRecommendFragment.newInstance();
        } else {
            return null;
        }
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
